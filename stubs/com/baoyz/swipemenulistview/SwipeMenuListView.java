// Stand-in for the SwipeMenuListView library: a ListView that reports a horizontal swipe on a
// row (in the set direction) to an OnSwipeListener; no swipe menu is drawn.
package com.baoyz.swipemenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

public class SwipeMenuListView extends ListView {
    public static final int DIRECTION_LEFT = 1;
    public static final int DIRECTION_RIGHT = -1;

    public interface OnSwipeListener {
        void onSwipeStart(int position);

        void onSwipeEnd(int position);
    }

    private OnSwipeListener mListener;
    private int mDirection = DIRECTION_LEFT;
    private int mPosition = INVALID_POSITION;
    private float mDownX;
    private float mDownY;
    private boolean mSwiping;

    public SwipeMenuListView(Context context) {
        super(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setSwipeDirection(int direction) {
        mDirection = direction;
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mPosition = pointToPosition((int) mDownX, (int) mDownY);
                mSwiping = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mSwiping) {
                    return true;
                }
                float dx = (mDownX - ev.getX()) * mDirection; // > 0 when moving the set way
                if (mPosition != INVALID_POSITION
                        && dx > ViewConfiguration.get(getContext()).getScaledTouchSlop()
                        && dx > Math.abs(ev.getY() - mDownY)) {
                    mSwiping = true;
                    // Let the list drop its press state and pending click.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    if (mListener != null) {
                        mListener.onSwipeStart(mPosition);
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mSwiping) {
                    mSwiping = false;
                    if (mListener != null) {
                        mListener.onSwipeEnd(mPosition);
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }
}
