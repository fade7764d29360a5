/*
 * Posts and clears one download-progress notification, always under id 3, so each
 * showDownloadProgress call replaces the previous notice and cancelNotification removes it.
 * Tapping it opens LoginActivity.
 */
package com.synedex.tuqiang2_ak100;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

public final class DownloadNotifier {
    private Context context;
    private NotificationManager notificationManager;

    public DownloadNotifier(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public final void cancelNotification() {
        // Id 3 must match the id used by notify, or the progress notice would stay.
        this.notificationManager.cancel(3);
    }

    public final void showDownloadProgress(int progress) {
        Notification notification = new Notification(R.drawable.download, this.context.getResources().getString(R.string.download_title), System.currentTimeMillis());
        String title = this.context.getResources().getString(R.string.download_title);
        // The text is prefix, number and suffix joined, e.g. progress 45 gives download_progress +
        // "45" + download_suffix.
        String text = this.context.getResources().getString(R.string.download_progress) + progress + this.context.getResources().getString(R.string.download_suffix);
        // Tapping the notification opens LoginActivity.
        notification.setLatestEventInfo(this.context, title, text, PendingIntent.getActivity(this.context, 0, new Intent(this.context, LoginActivity.class), PendingIntent.FLAG_UPDATE_CURRENT));
        // Reposting under the same id updates the shown notice instead of adding another.
        this.notificationManager.notify(3, notification);
    }
}
