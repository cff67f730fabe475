/*
 * Feeds a list of Notification rows to a list view. Each row shows the app's icon, the title, the
 * text and how many notifications were posted. The adapter keeps a reference to the caller's list
 * rather than a copy, so changes made to that list appear after the list view is told its data
 * changed.
 */
package com.velririx.windows.launcher.ten.LockScreen;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nokia.theme.windows.launcher.R;

import java.util.ArrayList;

public class CustomNotificationAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<Notification> notifications;

    public CustomNotificationAdapter(Context context, ArrayList<Notification> notifications) {
        this.context = context;
        this.notifications = notifications;
    }

    @Override
    public int getCount() {
        return notifications.size();
    }

    @Override
    public Object getItem(int position) {
        return notifications.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it does not follow a notification when rows are added or
        // removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflates a new row only when there is no recycled one. attachToRoot is false because
            // the list view adds the row itself.
            convertView = LayoutInflater.from(context).inflate(R.layout.notification_item, parent, false);
        }
        Notification notification = notifications.get(position);
        ImageView icon = (ImageView) convertView.findViewById(R.id.notif_icon);
        // Both branches set the image. A recycled row therefore never keeps the previous row's
        // icon, and a null icon shows the system's default app icon.
        if (notification.icon != null) {
            icon.setImageBitmap(notification.icon);
        } else {
            icon.setImageResource(android.R.drawable.sym_def_app_icon);
        }
        ((TextView) convertView.findViewById(R.id.notif_title)).setText(notification.title);
        ((TextView) convertView.findViewById(R.id.notif_text)).setText(notification.text);
        ((TextView) convertView.findViewById(R.id.notif_count)).setText(String.valueOf(notification.count));
        return convertView;
    }
}
