/*
 * Keeps this device's push token registered in the Firebase realtime database. onTokenRefresh
 * passes the current token to sendRegistrationToServer. That method writes a Device record under
 * devices, then the organization id, then the token, and saves to preferences that registration
 * happened and for which token. Those two preference values decide whether a later refresh writes
 * again.
 */
package com.alderen.firebase;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.alderen.AppController;
import com.alderen.BuildConfig;
import com.alderen.badges.Announcement;
import com.alderen.badges.Badges;
import com.alderen.badges.ClassSchedule;
import com.alderen.badges.ContactUs;
import com.alderen.badges.Device;
import com.alderen.badges.Events;
import com.alderen.badges.RequirementVideos;
import com.alderen.badges.StudentHandbook;
import com.alderen.helper.DojoConfig;
import com.alderen.helper.PrefManager;

/**
 * Registers this device's push token under the devices node once per install, with every badge
 * counter at zero, and again whenever Firebase hands out a new token.
 */
public class FbInstanceIdService extends FirebaseInstanceIdService {

    private static final String TAG = "FbInstanceIdService";

    /**
     * Assigned at the start of sendRegistrationToServer and read again by the listener callback,
     * which runs after that method has returned.
     */
    private PrefManager prefManager;

    @Override
    public void onTokenRefresh() {
        //Get updated InstanceID token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        sendRegistrationToServer(refreshedToken, "");
    }


    /**
     * Save/Register device token to dashboard.
     *
     * @param token        FB Token
     */
    private void sendRegistrationToServer(final String token, final String ipdfFileName) {
        prefManager = PrefManager.getInstance(this);
        boolean app_installed = prefManager.getBoolean("com.alderen.highkicktdk.APP_INSTALLED_TRACKER");

        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        // check if app is just installed, or its token was rotated since it registered
        if (refreshedToken != null && !refreshedToken.isEmpty()
                && (!app_installed || !refreshedToken.equals(prefManager.getString("com.alderen.highkicktdk.REGISTERED_TOKEN")))) {
            // Example: with the installed flag true and saved token "A", a new token "B" passes
            // the check and is registered, while "A" again does nothing. A null or empty token
            // never registers.
            Device device = new Device();

            Badges badges = new Badges();
            Announcement announcement = new Announcement(0, 0);
            ClassSchedule classSchedule = new ClassSchedule(0, 0);
            ContactUs contactUs = new ContactUs(0, 0);
            Events events = new Events(0, 0);
            RequirementVideos requirementVideos = new RequirementVideos(0, 0);
            StudentHandbook studentHandbook = new StudentHandbook(0, 0);

            badges.setAnnouncement(announcement);
            badges.setClassSchedule(classSchedule);
            badges.setContactUs(contactUs);
            badges.setEvents(events);
            badges.setRequirementVideos(requirementVideos);
            badges.setStudentHandbook(studentHandbook);

            device.setBadges(badges);
            device.setPlatform(DojoConfig.PLATFORM);
            // The record starts with school id "0" and the platform string from DojoConfig.
            device.setSchool_id("0");

            // The single-value listener reads the organization node once and then detaches. The
            // snapshot is never inspected, so the read only delays the write until the database
            // answers. On cancellation nothing is written and neither preference is saved, so the
            // next token refresh tries again.
            AppController.getFBDatabaseReference().child("devices")
                    .child(BuildConfig.ORGANIZATION_ID).addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    System.out.println("PUSH DEVICE TOKEN: " + token);
                    AppController.getFBDatabaseReference().child("devices")
                            .child(BuildConfig.ORGANIZATION_ID).child(token).setValue(device);
                    // mark the app as installed so the device is registered only once per token
                    prefManager.save("com.alderen.highkicktdk.APP_INSTALLED_TRACKER", true);
                    // Both preferences are saved as soon as setValue is issued, without waiting
                    // for the write to finish.
                    prefManager.save("com.alderen.highkicktdk.REGISTERED_TOKEN", token);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {

                }
            });
        }
    }
}
