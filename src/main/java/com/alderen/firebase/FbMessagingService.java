/*
 * Turns incoming push data messages into local badge state. Each known notification_type
 * increments its own counter in preferences. Announcements also post a system notification and set
 * the launcher icon badge. After every message, if MainActivity has an instance, its badges are
 * refreshed on the UI thread so the newly saved counts show at once.
 */
package com.alderen.firebase;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.alderen.MainActivity;
import com.alderen.helper.PrefManager;

import me.leolin.shortcutbadger.ShortcutBadger;

public class FbMessagingService extends FirebaseMessagingService {

    private static final String TAG = "FbMessagingService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if (remoteMessage.getData() != null) {
            System.out.println("TITLE: " + remoteMessage.getData().get("title"));
            System.out.println("MESSAGE: " + remoteMessage.getData().get("body"));
            System.out.println("NOTIFICATION_TYPE: " + remoteMessage.getData().get("notification_type"));
        }

        String notifType = remoteMessage.getData().get("notification_type");
        // A missing type becomes an empty string because switching on a null String throws. The
        // empty string matches no case, so only the badge refresh below runs.
        if (notifType == null) {
            notifType = "";
        }

        PrefManager prefManager = new PrefManager(FbMessagingService.this);
        // counter is declared in the first case but is in scope for the whole switch block, so
        // each later case assigns it before using it. Types not listed here, including other
        // spellings, change no counter.
        switch (notifType) {
            case "announcements":
                // Sets the launcher badge to exactly 1, not to the counter value, so repeated
                // announcements keep showing 1.
                ShortcutBadger.applyCount(FbMessagingService.this, 1);
                NotifManager.sendNotification(this,
                        remoteMessage.getData().get("title"),
                        remoteMessage.getData().get("body"));

                int counter = prefManager.getInt("com.alderen.highkicktdk.KEY_ANNOUNCEMENT_COUNTER");
                counter += 1;
                prefManager.save("com.alderen.highkicktdk.KEY_ANNOUNCEMENT_COUNTER", counter);


                break;
            case "events":
                counter = prefManager.getInt("com.alderen.highkicktdk.KEY_EVENTS_COUNTER");
                counter += 1;
                prefManager.save("com.alderen.highkicktdk.KEY_EVENTS_COUNTER", counter);
                break;
            case "classSchedule":
                counter = prefManager.getInt("com.alderen.highkicktdk.KEY_CLASS_COUNTER");
                counter += 1;
                prefManager.save("com.alderen.highkicktdk.KEY_CLASS_COUNTER", counter);
                break;
            case "studentHandbook":
                counter = prefManager.getInt("com.alderen.highkicktdk.KEY_RESOURCES_COUNTER");
                counter += 1;
                prefManager.save("com.alderen.highkicktdk.KEY_RESOURCES_COUNTER", counter);
                break;
            case "requirementVideos":
                counter = prefManager.getInt("com.alderen.highkicktdk.KEY_VIDEO_COUNTER");
                counter += 1;
                prefManager.save("com.alderen.highkicktdk.KEY_VIDEO_COUNTER", counter);
                break;
            case "contactUs":
                counter = prefManager.getInt("com.alderen.highkicktdk.KEY_CONTACT_US_COUNTER");
                counter += 1;
                prefManager.save("com.alderen.highkicktdk.KEY_CONTACT_US_COUNTER", counter);
                break;
        }

        // Runs for every message whatever its type; the refresh is posted to the UI thread because
        // the messaging callback does not run there.
        if (MainActivity.getInstance() != null) {
            MainActivity.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    MainActivity.updateBadges();
                }
            });
        }
    }
}
