/*
 * Checks the app's push handling under Robolectric by handing messages straight to
 * FbMessagingService. Results are read back from three places: the shadow NotificationManager, the
 * broadcasts the application sent, and the int counters in prefs(). COUNTERS maps each
 * notification_type to its counter key, and its order also fixes the order of the counters()
 * summary that the assertions compare. Only an announcements message is expected to post a
 * notification and a launcher badge broadcast; the other types only count. The last test drives
 * registerDevice and reads back what is stored under devices/ORG/token.
 */
package com.alderen.firebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.alderen.AppTestSupport;
import com.alderen.MainActivity;
import com.alderen.SplashActivity;
import com.alderen.helper.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Push messages, notifications and device registration. */
@RunWith(RobolectricTestRunner.class)
public class FirebaseServicesTest extends AppTestSupport {

    /**
     * Pairs each notification_type value with the preference key of its counter. The first entry
     * must stay announcements, because the second test starts at index 1 to skip the one type that
     * also notifies.
     */
    private static final String[][] COUNTERS = {
            {"announcements", "com.alderen.highkicktdk.KEY_ANNOUNCEMENT_COUNTER"},
            {"events", "com.alderen.highkicktdk.KEY_EVENTS_COUNTER"},
            {"classSchedule", "com.alderen.highkicktdk.KEY_CLASS_COUNTER"},
            {"studentHandbook", "com.alderen.highkicktdk.KEY_RESOURCES_COUNTER"},
            {"requirementVideos", "com.alderen.highkicktdk.KEY_VIDEO_COUNTER"},
            {"contactUs", "com.alderen.highkicktdk.KEY_CONTACT_US_COUNTER"}};

    /**
     * Sends a message with a fixed title and body to a freshly created service. A null type leaves
     * notification_type out of the data map, which is how the second test makes its missing-type
     * case.
     */
    private static void receive(String type) {
        Map<String, String> data = new HashMap<>();
        data.put("title", "Grading day");
        data.put("body", "Saturday at 10");
        if (type != null) {
            data.put("notification_type", type);
        }
        Robolectric.buildService(FbMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
    }

    private static List<Notification> notifications() {
        Context app = RuntimeEnvironment.getApplication();
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Renders every counter as name=value in COUNTERS order, separated by single spaces; trim
     * drops the trailing space, so six zero counters give "announcements=0 events=0
     * classSchedule=0 studentHandbook=0 requirementVideos=0 contactUs=0".
     */
    private static String counters() {
        StringBuilder counts = new StringBuilder();
        for (String[] counter : COUNTERS) {
            counts.append(counter[0]).append('=').append(prefs().getInt(counter[1])).append(' ');
        }
        return counts.toString().trim();
    }

    @Test
    public void anAnnouncementIsCountedNotifiedAndBadgesTheLauncher() {
        // a launcher that takes the default badge broadcast
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName home = new ComponentName("test.launcher", "test.launcher.Home");
        packages.addActivityIfNotPresent(home);
        // CATEGORY_DEFAULT is added as well as CATEGORY_HOME because resolution that asks for
        // default matches only skips filters without it.
        IntentFilter homeFilter = new IntentFilter(Intent.ACTION_MAIN);
        homeFilter.addCategory(Intent.CATEGORY_HOME);
        homeFilter.addCategory(Intent.CATEGORY_DEFAULT);
        packages.addIntentFilterForActivity(home, homeFilter);
        ComponentName badges = new ComponentName("test.launcher", "test.launcher.Badges");
        packages.addReceiverIfNotPresent(badges);
        packages.addIntentFilterForReceiver(badges, new IntentFilter("android.intent.action.BADGE_COUNT_UPDATE"));

        receive("announcements");

        assertEquals("announcements=1 events=0 classSchedule=0 studentHandbook=0 requirementVideos=0 contactUs=0", counters());
        assertEquals(1, notifications().size());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the most recent broadcast is checked, so earlier broadcasts don't affect the test.
        // badge_count falls back to 0 when absent, so expecting 1 also proves the extra was set.
        Intent badge = broadcasts.get(broadcasts.size() - 1);
        assertEquals("android.intent.action.BADGE_COUNT_UPDATE", badge.getAction());
        assertEquals(1, badge.getIntExtra("badge_count", 0));
    }

    @Test
    public void eachOtherTypeRaisesOnlyItsCounterAndAMissingOrUnknownTypeNothing() {
        // A message with no notification_type and one with a type not in COUNTERS must both leave
        // all six counters at zero.
        receive(null);
        receive("billing");
        assertEquals("announcements=0 events=0 classSchedule=0 studentHandbook=0 requirementVideos=0 contactUs=0", counters());

        // Each remaining type must raise only its own counter to 1. The summary and the zero
        // notification count that follow show that none of these types posted a notification.
        for (int i = 1; i < COUNTERS.length; i++) {
            receive(COUNTERS[i][0]);
            assertEquals(COUNTERS[i][0], 1, prefs().getInt(COUNTERS[i][1]));
        }
        assertEquals("announcements=0 events=1 classSchedule=1 studentHandbook=1 requirementVideos=1 contactUs=1", counters());
        assertEquals(0, notifications().size());
    }

    @Test
    public void aNotificationIsCountedOnItsChannelAndOpensTheScreenForTheAppsState() {
        Context app = RuntimeEnvironment.getApplication();
        // This first send happens before PrefManager.IS_APP_OPEN is set to true, so its
        // notification is expected to open SplashActivity, and the second one MainActivity.
        NotifManager.sendNotification(app, "closed", "The app is closed");
        PrefManager.IS_APP_OPEN = true;
        NotifManager.sendNotification(app, "open", "The app is open");

        // The two sends are expected to leave the saved-message counter at 2.
        assertEquals(2, prefs().getInt("com.alderen.highkicktdk.SAVED_MSG_COUNTER"));
        assertEquals(2, notifications().size());
        for (Notification notification : notifications()) {
            assertEquals("uscma_channel", notification.getChannelId());
            String title = notification.extras.getString(Notification.EXTRA_TITLE);
            // The expected target is chosen by title: "open" expects MainActivity and "closed"
            // expects SplashActivity. The title doubles as the assertion message so a failure
            // shows which send broke.
            Class<?> target = title.equals("open") ? MainActivity.class : SplashActivity.class;
            assertEquals(title, target.getName(),
                    shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }

    @Test
    public void theDeviceIsRegisteredOncePerTokenWithEveryBadgeAtZero() throws Exception {
        // The first registration must write platform, school_id "0", and a byOrganization and
        // bySchool count of 0 for each of the six badge types; the counts are compared as Long 0.
        // It must also set APP_INSTALLED_TRACKER.
        registerDevice();
        String device = "devices/" + ORG + "/" + token;
        Map<String, Object> zero = map("byOrganization", 0L, "bySchool", 0L);
        assertEquals(map("platform", "android", "school_id", "0", "badges", map(
                "announcements", zero, "events", zero, "classSchedule", zero,
                "studentHandbook", zero, "requirementVideos", zero, "contactUs", zero)), get(device));
        assertTrue(prefs().getBoolean("com.alderen.highkicktdk.APP_INSTALLED_TRACKER"));

        // Registering again with the same token must keep the changed school_id, so a repeat
        // registration does not overwrite an existing entry.
        put(device + "/school_id", "north");
        registerDevice();
        assertEquals("north", get(device + "/school_id"));

        // Clearing the cached instance makes the next getInstance create a new random token, so
        // the third registration must write a fresh entry with school_id back at "0".
        setStatic(FirebaseInstanceId.class, "instance", null); // Firebase rotates the token
        registerDevice();
        assertEquals("0", get("devices/" + ORG + "/" + FirebaseInstanceId.getInstance().getToken() + "/school_id"));
    }
}
