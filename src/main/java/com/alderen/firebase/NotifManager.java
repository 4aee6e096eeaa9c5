/*
 * Builds and posts one system notification from a title and message. Each call first bumps a saved
 * message counter. It then picks the activity a tap opens from PrefManager.IS_APP_OPEN and wraps
 * it in a one-shot PendingIntent. On Android 8.0 and later it posts through a shared
 * high-importance channel; earlier versions use a builder without a channel. Ids come from a
 * process-wide atomic counter, so successive notifications stack rather than replace one another.
 */
package com.alderen.firebase;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;

import com.alderen.MainActivity;
import com.alderen.R;
import com.alderen.SplashActivity;
import com.alderen.helper.PrefManager;

import java.util.concurrent.atomic.AtomicInteger;

public class NotifManager {

    public static void sendNotification(Context mContext, String title, String message) {
        PrefManager prefManager = PrefManager.getInstance(mContext);
        int counter = prefManager.getInt("com.alderen.highkicktdk.SAVED_MSG_COUNTER");
        counter += 1;
        prefManager.save("com.alderen.highkicktdk.SAVED_MSG_COUNTER", counter);

        System.out.println("IS_APP_OPEN = " + String.valueOf(PrefManager.IS_APP_OPEN));
        Intent notificationIntent;
        // With the app open, a tap goes straight to MainActivity; otherwise it goes through
        // SplashActivity. SINGLE_TOP with CLEAR_TOP reuses an existing instance of the target and
        // clears activities above it instead of stacking a new copy.
        if (PrefManager.IS_APP_OPEN) {
            notificationIntent = new Intent(mContext, MainActivity.class);
        } else {
            notificationIntent = new Intent(mContext, SplashActivity.class);
        }

        notificationIntent.setAction("android.intent.action.MAIN");
        notificationIntent.addCategory("android.intent.category.LAUNCHER");
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The request code is the current time truncated to int, so different notifications get
        // distinct PendingIntents instead of one matching another. FLAG_ONE_SHOT lets each be
        // fired only once.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext,
                (int) System.currentTimeMillis(), notificationIntent, PendingIntent.FLAG_ONE_SHOT);


        Bitmap notifBitmap = BitmapFactory.decodeResource(mContext.getResources(),
                R.mipmap.ic_launcher);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder;
        NotificationManager notificationManager;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id is fixed, so every notification shares one channel, whose display
            // name is passed from the current title.
            String channelName = title;
            String channelId = "uscma_channel";
            int importance = NotificationManager.IMPORTANCE_HIGH;

            NotificationChannel mChannel = new NotificationChannel(
                    channelId, channelName, importance);

            // The vibrate pattern alternates wait and vibrate durations in milliseconds, starting
            // with a 1000 ms delay.
            notificationBuilder = new NotificationCompat.Builder(mContext, channelId)
                    .setSmallIcon(R.drawable.ic_notif_logo)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setLargeIcon(notifBitmap)
                    .setContentIntent(pendingIntent)
                    .setColor(ContextCompat.getColor(mContext, R.color.primary_dark))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message))
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000})
                    .setChannelId(channelId);

            notificationManager = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // On Android 8.0 and later a notification posted to a channel that does not exist is
            // not shown, so the channel is registered before notify. Registering the same id again
            // does not add a second channel.
            notificationManager.createNotificationChannel(mChannel);
        } else {
            notificationManager =
                    (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            notificationBuilder = new NotificationCompat.Builder(mContext)
                    .setSmallIcon(R.drawable.ic_notif_logo)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentText(message)
                    .setAutoCancel(true)
                    .setLargeIcon(notifBitmap)
                    .setContentIntent(pendingIntent)
                    .setColor(ContextCompat.getColor(mContext, R.color.primary_dark))
                    .setStyle(new NotificationCompat.BigTextStyle()
                            .bigText(message))
                    .setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        }

        notificationManager.notify(NotificationID.getID(), notificationBuilder.build());
    }

    static class NotificationID {
        private final static AtomicInteger c = new AtomicInteger(0);

        /**
         * Returns 1 on the first call, then 2, 3 and so on. The count starts over when the process
         * restarts.
         */
        public static int getID() {
            return c.incrementAndGet();
        }
    }
}
