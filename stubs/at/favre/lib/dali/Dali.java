// Stand-in for the Dali blur library: draws a view into a bitmap, box-blurs it in plain Java
// and sets it into an ImageView, optionally on a background thread.
package at.favre.lib.dali;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class Dali {
    public static Dali create(Context context) {
        return new Dali();
    }

    public Builder load(View view) {
        return new Builder(view);
    }

    public static class Builder {
        private final View mView;
        private int mRadius = 8;
        private int mDownScale = 1;
        private boolean mConcurrent;
        private boolean mReScale;
        private boolean mSkipCache; // recorded only: there is no cache

        Builder(View view) {
            mView = view;
        }

        public Builder blurRadius(int radius) {
            mRadius = radius;
            return this;
        }

        public Builder downScale(int factor) {
            mDownScale = Math.max(1, factor);
            return this;
        }

        public Builder concurrent() {
            mConcurrent = true;
            return this;
        }

        public Builder reScale() {
            mReScale = true;
            return this;
        }

        public Builder skipCache() {
            mSkipCache = true;
            return this;
        }

        public void into(final ImageView target) {
            final Bitmap src = capture();
            if (src == null) {
                return;
            }
            if (!mConcurrent) {
                target.setImageBitmap(blur(src));
                return;
            }
            final Handler main = new Handler(Looper.getMainLooper());
            new Thread(() -> {
                final Bitmap out = blur(src);
                main.post(() -> target.setImageBitmap(out));
            }).start();
        }

        private Bitmap capture() {
            int w = mView.getWidth(), h = mView.getHeight();
            if (w > 0 && h > 0) {
                Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                mView.draw(new Canvas(b));
                return b;
            }
            if (mView instanceof ImageView) {
                Drawable d = ((ImageView) mView).getDrawable();
                if (d instanceof BitmapDrawable) {
                    return ((BitmapDrawable) d).getBitmap();
                }
            }
            return null;
        }

        private Bitmap blur(Bitmap src) {
            int w = src.getWidth(), h = src.getHeight();
            Bitmap small = Bitmap.createScaledBitmap(src,
                    Math.max(1, w / mDownScale), Math.max(1, h / mDownScale), true);
            int sw = small.getWidth(), sh = small.getHeight();
            int[] px = new int[sw * sh], tmp = new int[sw * sh];
            small.getPixels(px, 0, sw, 0, 0, sw, sh);
            if (mRadius > 0) {
                pass(px, tmp, sw, sh, true);
                pass(tmp, px, sw, sh, false);
            }
            Bitmap out = Bitmap.createBitmap(sw, sh, Bitmap.Config.ARGB_8888);
            out.setPixels(px, 0, sw, 0, 0, sw, sh);
            return mReScale ? Bitmap.createScaledBitmap(out, w, h, true) : out;
        }

        // One box-blur pass over all rows or all columns, per ARGB channel.
        private void pass(int[] in, int[] out, int w, int h, boolean horizontal) {
            int lines = horizontal ? h : w, len = horizontal ? w : h, step = horizontal ? 1 : w;
            for (int l = 0; l < lines; l++) {
                int base = horizontal ? l * w : l;
                for (int i = 0; i < len; i++) {
                    int from = Math.max(0, i - mRadius);
                    int to = Math.min(len - 1, i + mRadius);
                    int a = 0, r = 0, g = 0, b = 0, n = to - from + 1;
                    for (int k = from; k <= to; k++) {
                        int c = in[base + k * step];
                        a += c >>> 24;
                        r += (c >> 16) & 0xFF;
                        g += (c >> 8) & 0xFF;
                        b += c & 0xFF;
                    }
                    out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | b / n;
                }
            }
        }
    }
}
