/*
 * Builds the app's main menu: six section buttons, each with a badge showing unseen-item counts
 * read live from the Firebase Realtime Database under devices/orgId/deviceId. initView wires the
 * buttons and starts the badge listeners, and onDestroyView removes those listeners again. A click
 * zeroes that section's server-side counters (where it has any) and then applies a password gate.
 * The gate reads per-section flags from PrefManager and the section passwords in Commons.features,
 * and either opens the section through MainActivity's fragment manager or shows a password dialog.
 * A correct password stores an unlock flag, so later clicks pass straight through.
 */
package com.alderen.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.alderen.AppController;
import com.alderen.BuildConfig;
import com.alderen.MainActivity;
import com.alderen.R;
import com.alderen.helper.Commons;
import com.alderen.helper.PrefManager;

/**
 * Acts as its own click listener for all six menu buttons. One instance owns the badge listeners
 * added for its current view.
 */
public class MainMenuFragment extends Fragment implements View.OnClickListener {

    /**
     * Public string equal to this class's fully qualified name, available to callers as a tag for
     * this fragment.
     */
    public static final String FRAG_TAG = "com.alderen.fragment.MainMenuFragment";

    // Firebase
    private final String BY_ORGANIZATION = "byOrganization";
    /**
     * Together with BY_ORGANIZATION, names the two counters kept under each badge node. The
     * listeners add the two together, and opening a section writes 0 to the counters it clears.
     */
    private final String BY_SCHOOL = "bySchool";
    /**
     * Build-time organization id, used as the path segment between "devices" and the device token
     * in every badge path.
     */
    private String orgId = BuildConfig.ORGANIZATION_ID;
    // Null until Firebase has generated the token; the device's badge paths are skipped until then.
    private String deviceId = FirebaseInstanceId.getInstance().getToken();

    /**
     * Dialog kinds passed to Commons.getPasswordDialog and matched again in the password check
     * switch. Each value selects which stored password and which unlock flag apply.
     */
    private static final int ANNOUNCEMENTS = 0;
    private static final int NEWS = 1;
    private static final int CLASS = 2;
    private static final int REQUIREMENTS = 3;
    private static final int STUDENT = 4;
    private static final int CONTACT = 5;

    /**
     * Set once in initView to the world_class string resource.
     */
    private TextView tvToolbarTitle;

    //to keep track of badge count
    private TextView tvAnnouncementCount;
    private TextView tvNewsEventCount;
    private TextView tvClassCount;
    /**
     * Only hidden in initNotificationsBadges; none of the listeners below write to this badge.
     */
    private TextView tvContactCount;
    private TextView tvVideosCount;
    private TextView tvStudentResourcesCount;
    static int announcementCount;
    static int newsEventCount;
    static int classScheduleCount;
    static int requirementVideoCount;
    static int studentResourcesCount;
    static int contactUsCount;

    /**
     * Obtained when the fragment object is constructed, so MainActivity.getInstance() must already
     * return the activity at that point.
     */
    private PrefManager preferences = PrefManager.getInstance(MainActivity.getInstance());
    /**
     * Scratch value overwritten on each protected click with that section's ACCESS_ pref; it holds
     * nothing between clicks.
     */
    boolean isAccessGranted = false;
    /**
     * Holds the most recently built password dialog; the two click listeners inside
     * showPasswordDialog read this field when clicked, not when created.
     */
    Dialog passwordDialog;
    // The badge listeners added with this view, removed with it.
    private ValueEventListener announcementsListener;
    /**
     * Each of these stays null when deviceId is null, because both listener-adding methods return
     * before registering anything in that case.
     */
    private ValueEventListener eventsListener;
    private ValueEventListener videosListener;
    private ValueEventListener handbookListener;
    private ValueEventListener deviceListener;

    /**
     * Inflates without attaching to the container; the fragment manager attaches the returned
     * view.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_main_menu,
                container, false);

        // Must run before the view is returned, so the badge listeners are active as soon as the
        // menu is shown.
        initView(view);
        return view;
    }

    /**
     * Order matters here: every badge TextView must be looked up before initNotificationsBadges,
     * which hides them all and whose callbacks write to them.
     */
    private void initView(View view){

        tvToolbarTitle = (TextView) view.findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText(getResources().getString(R.string.world_class));

        LinearLayout eventsButton = (LinearLayout) view.findViewById(R.id.view_events_btn);
        LinearLayout announcementButton = (LinearLayout) view.findViewById(R.id.view_announcement_btn);
        LinearLayout contactButton = (LinearLayout) view.findViewById(R.id.view_contact_btn);
        LinearLayout handbookButton = (LinearLayout) view.findViewById(R.id.view_handbook_btn);
        LinearLayout scheduleButton = (LinearLayout) view.findViewById(R.id.view_schedule_btn);
        LinearLayout videoButton = (LinearLayout) view.findViewById(R.id.view_video_btn);

        tvAnnouncementCount = (TextView) view.findViewById(R.id.tv_announcement_count);
        tvNewsEventCount = (TextView) view.findViewById(R.id.tv_events_count);
        tvClassCount = (TextView) view.findViewById(R.id.tv_class_count);

        tvVideosCount = (TextView) view.findViewById(R.id.tv_videos_count);
        tvStudentResourcesCount = (TextView) view.findViewById(R.id.tv_resources_count);
        tvContactCount = (TextView) view.findViewById(R.id.tv_contact_count);


        // All six buttons share this fragment as their listener; onClick tells them apart by view
        // id.
        eventsButton.setOnClickListener(this);
        announcementButton.setOnClickListener(this);
        contactButton.setOnClickListener(this);
        handbookButton.setOnClickListener(this);
        scheduleButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);

        // Two separate listener setups: four per-section listeners on badge nodes, plus one on the
        // whole device node for the class schedule count.
        initNotificationsBadges();
        badgeCounterForClassSchedule();
    }

    /**
     * Each case follows one gate. If the section's PWD_ flag is true, it opens. If
     * Commons.features has no value (null or empty) for the section, it opens. Otherwise, if the
     * ACCESS_ pref is true it opens, and if not, the password dialog is shown. Contact is the only
     * case that writes no badge counters.
     */
    @Override
    public void onClick(View view) {
        // True once the section was unlocked by a correct password (see showPasswordDialog), which
        // skips the rest of the gate.
        boolean passwordCheck;
        switch (view.getId()){
            case R.id.view_events_btn:

                passwordCheck = PrefManager.getInstance(MainActivity.getInstance())
                        .getBoolean("com.alderen.highkicktdk.PWD_NEWS_EVENTS");
                // Hidden locally right away; the events listener also hides it once it sees both
                // counters at 0.
                tvNewsEventCount.setVisibility(View.GONE);     //hide the view count

                //inform firebase that i have seen the events
                if (deviceId != null) {
                    // Both counters are zeroed. Because the listener sums them, clearing only one
                    // would leave the badge showing the other. The write is skipped entirely while
                    // the device token is unknown.
                    AppController.getFBDatabaseReference()
                            .child("devices")
                            .child(orgId)
                            .child(deviceId)
                            .child("badges")
                            .child("events")
                            .child(BY_SCHOOL)
                            .setValue(0);

                    AppController.getFBDatabaseReference()
                            .child("devices")
                            .child(orgId)
                            .child(deviceId)
                            .child("badges")
                            .child("events")
                            .child(BY_ORGANIZATION)
                            .setValue(0);
                }


                // Only reached when the section has not been unlocked before on this device.
                if (!passwordCheck){

                    // The feature value is the section's password. A missing key gives null, and
                    // TextUtils.isEmpty treats null like "", so either one disables the password.
                    if (!TextUtils.isEmpty(Commons.features.get("event"))) {

                        // Only the announcement unlock path stores this key in the shown code;
                        // otherwise it stays at whatever PrefManager returns for an unset key.
                        isAccessGranted = PrefManager.getInstance(MainActivity.getInstance())
                                .getBoolean("ACCESS_EVENTS");

                        if (!isAccessGranted){
                            // show dialog only when password exists and access has not been granted yet
                            showPasswordDialog(NEWS, EventNewsFragment.class);

                        }else{
                            // login the user using the pref data
                            MainActivity.getInstance().get_fragmentManager()
                                    .switchTo(EventNewsFragment.class, null, 0, 0);
                        }

                    }else{
                        // no stored password, so password logic is disabled
                        MainActivity.getInstance().get_fragmentManager()
                                .switchTo(EventNewsFragment.class, null, 0, 0);
                    }

                } else{
                    // let user through to the section
                    MainActivity.getInstance().get_fragmentManager()
                            .switchTo(EventNewsFragment.class, null, 0, 0);

                }
                break;

            // Same flow as events, except the badge is cleared before the unlock flag is read; the
            // two steps do not depend on each other.
            case R.id.view_announcement_btn:
                tvAnnouncementCount.setVisibility(View.GONE);   //hide the view count

                //inform firebase that i have seen the announcements
                if (deviceId != null) {
                    AppController.getFBDatabaseReference()
                            .child("devices")
                            .child(orgId)
                            .child(deviceId)
                            .child("badges")
                            .child("announcements")
                            .child(BY_SCHOOL)
                            .setValue(0);

                    AppController.getFBDatabaseReference()
                            .child("devices")
                            .child(orgId)
                            .child(deviceId)
                            .child("badges")
                            .child("announcements")
                            .child(BY_ORGANIZATION)
                            .setValue(0);
                }

                // Set to true by the ANNOUNCEMENTS case of the password dialog after a correct
                // entry.
                passwordCheck = PrefManager.getInstance(MainActivity.getInstance())
                        .getBoolean("com.alderen.highkicktdk.PWD_ANNOUNCEMENT");

                if (!passwordCheck) {

                    if (!TextUtils.isEmpty(Commons.features.get("announcement"))) {

                        isAccessGranted = PrefManager.getInstance(MainActivity.getInstance())
                                .getBoolean("ACCESS_ANNOUNCEMENT");

                        if (!isAccessGranted){
                            // show dialog if password exists and access has not been granted yet
                            showPasswordDialog(ANNOUNCEMENTS, AnnouncementFragment.class);

                        }else {
                            MainActivity.getInstance().get_fragmentManager()
                                    .switchTo(AnnouncementFragment.class, null, 0, 0);
                        }

                    }else {
                        // let user through to the section
                        MainActivity.getInstance().get_fragmentManager()
                                .switchTo(AnnouncementFragment.class, null, 0, 0);
                    }

                }else {
                    // let user through to the section
                    MainActivity.getInstance().get_fragmentManager()
                            .switchTo(AnnouncementFragment.class, null, 0, 0);

                }
                break;
            // No badge write here: the contact badge has no counter path in this class.
            case R.id.view_contact_btn:

                // Set by the CONTACT case of the password dialog.
                passwordCheck = PrefManager.getInstance(MainActivity.getInstance()).getBoolean("com.alderen.highkicktdk.PWD_CONTACT");
                

                if (!passwordCheck) {
                    
                    if (!TextUtils.isEmpty(Commons.features.get("contact"))) {

                        isAccessGranted = PrefManager.getInstance(MainActivity.getInstance())
                                .getBoolean("ACCESS_CONTACT");

                        if (!isAccessGranted) {
                            showPasswordDialog(CONTACT, ContactsFragment.class);
                        } else {
                            MainActivity.getInstance().get_fragmentManager()
                                    .switchTo(ContactsFragment.class, null, 0, 0);
                        }

                    }else {
                        // let user through to the section
                        MainActivity.getInstance().get_fragmentManager()
                                .switchTo(ContactsFragment.class, null, 0, 0);
                    }

                }else {
                    // let user through to the section
                    MainActivity.getInstance().get_fragmentManager()
                            .switchTo(ContactsFragment.class, null, 0, 0);

                }

                break;
            // The handbook badge view is not hidden here. handbookListener hides
            // tvStudentResourcesCount when it receives the zeroed counts from the writes below.
            case R.id.view_handbook_btn:

                //inform firebase that i have seen the student handbook
                if (deviceId != null) {
                    AppController.getFBDatabaseReference()
                            .child("devices")
                            .child(orgId)
                            .child(deviceId)
                            .child("badges")
                            .child("studentHandbook")
                            .child(BY_SCHOOL)
                            .setValue(0);

                    AppController.getFBDatabaseReference()
                            .child("devices")
                            .child(orgId)
                            .child(deviceId)
                            .child("badges")
                            .child("studentHandbook")
                            .child(BY_ORGANIZATION)
                            .setValue(0);
                }
                // Set by the STUDENT case of the password dialog; the handbook button and the
                // STUDENT kind share this flag.
                passwordCheck = PrefManager.getInstance(MainActivity.getInstance()).getBoolean("com.alderen.highkicktdk.PWD_STUDENT_RESOURCES");

                if (!passwordCheck) {
                    
                    if (!TextUtils.isEmpty(Commons.features.get("resource"))) {

                        isAccessGranted = PrefManager.getInstance(MainActivity.getInstance())
                                .getBoolean("ACCESS_STUDENT");

                        if (!isAccessGranted) {
                            showPasswordDialog(STUDENT, StudentResourcesFragment.class);
                        } else {
                            MainActivity.getInstance().get_fragmentManager()
                                    .switchTo(StudentResourcesFragment.class, null, 0, 0);
                        }

                    }else {
                        // let user through to the section
                        MainActivity.getInstance().get_fragmentManager()
                                .switchTo(StudentResourcesFragment.class, null, 0, 0);
                    }

                }else {
                    // let user through to the section
                    MainActivity.getInstance().get_fragmentManager()
                            .switchTo(StudentResourcesFragment.class, null, 0, 0);

                }

                break;
            // Unlike the other sections, the flag is read before the badge write and only one
            // counter is cleared.
            case R.id.view_schedule_btn:

                passwordCheck = PrefManager.getInstance(MainActivity.getInstance()).getBoolean("com.alderen.highkicktdk.PWD_CLASS_SCHEDULE");

                //inform firebase that i have seen the class schedule
                if (deviceId != null) {
                    // Only bySchool is zeroed, matching badgeCounterForClassSchedule, which reads
                    // nothing but bySchool for this badge.
                    AppController.getFBDatabaseReference()
                            .child("devices")
                            .child(orgId)
                            .child(deviceId)
                            .child("badges")
                            .child("classSchedule")
                            .child(BY_SCHOOL)
                            .setValue(0);
                }

                if (!passwordCheck) {

                    if (!TextUtils.isEmpty(Commons.features.get("schedule"))) {

                        isAccessGranted = PrefManager.getInstance(MainActivity.getInstance())
                                .getBoolean("ACCESS_SCHEDULE");

                        if (!isAccessGranted) {
                            showPasswordDialog(CLASS, ScheduleFragment.class);
                        } else {
                            MainActivity.getInstance().get_fragmentManager()
                                    .switchTo(ScheduleFragment.class, null, 0, 0);
                        }

                    }else {
                        // let user through to the section
                        MainActivity.getInstance().get_fragmentManager()
                                .switchTo(ScheduleFragment.class, null, 0, 0);
                    }

                }else{
                    // let user through to the section
                    MainActivity.getInstance().get_fragmentManager()
                            .switchTo(ScheduleFragment.class, null, 0, 0);

                }

                break;
            // The video button maps to the requirementVideos badge node and the REQUIREMENTS
            // dialog kind.
            case R.id.view_video_btn:
                //inform firebase that i have seen the requirement videos
                if (deviceId != null) {
                    AppController.getFBDatabaseReference()
                            .child("devices")
                            .child(orgId)
                            .child(deviceId)
                            .child("badges")
                            .child("requirementVideos")
                            .child(BY_SCHOOL)
                            .setValue(0);

                    //byOrganization
                    AppController.getFBDatabaseReference()
                            .child("devices")
                            .child(orgId)
                            .child(deviceId)
                            .child("badges")
                            .child("requirementVideos")
                            .child(BY_ORGANIZATION)
                            .setValue(0);
                }
                // Set by the REQUIREMENTS case of the password dialog.
                passwordCheck = PrefManager.getInstance(MainActivity.getInstance()).getBoolean("com.alderen.highkicktdk.PWD_VIDEO");

                if(!passwordCheck){

                    if (!TextUtils.isEmpty(Commons.features.get("video"))) {

                        isAccessGranted = PrefManager.getInstance(MainActivity.getInstance())
                                .getBoolean("ACCESS_VIDEO");

                        if (!isAccessGranted) {
                            showPasswordDialog(REQUIREMENTS, NewVideoFragment.class);
                        } else {
                            MainActivity.getInstance().get_fragmentManager()
                                    .switchTo(NewVideoFragment.class, null, 0, 0);
                        }

                    }else{
                        // let user through to the section
                        MainActivity.getInstance().get_fragmentManager()
                                .switchTo(NewVideoFragment.class, null, 0, 0);
                    }

                } else {
                    // let user through to the section
                    MainActivity.getInstance().get_fragmentManager()
                            .switchTo(NewVideoFragment.class, null, 0, 0);

                }


                break;
        }
    }

    /**
     * Builds and shows the dialog for one section. whichDialog selects the password and flag to
     * check, and whichFragment is opened after a correct entry. Callers reach this only after
     * seeing a non-empty feature value for the section.
     */
    private void showPasswordDialog(final int whichDialog, final Class<? extends Fragment> whichFragment){
        // The first listener validates the entry; the second only dismisses. Both close over
        // whichDialog and whichFragment, which are final for that reason.
        passwordDialog = Commons.getPasswordDialog(MainActivity.getInstance(), whichDialog,
                new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looked up through the passwordDialog field at click time. The field is assigned
                // before show() below, so it is non-null by the time a button can be pressed.
                EditText etSectionPassword = (EditText) passwordDialog
                        .findViewById(R.id.et_protected_password);

                // get the protected password entered by user
                String enteredPassword = etSectionPassword.getText().toString();

                // An empty entry never reaches the comparison and gets the "required" error
                // instead. For example, "" shows "Password required to access this section."
                if (!TextUtils.isEmpty(enteredPassword)){

                    // Stays false unless the matching case finds the section password or the super
                    // password equal to the entry.
                    boolean isPasswordCorrect = false;
                    // A whichDialog value with no case here leaves isPasswordCorrect false, so the
                    // entry is reported as incorrect.
                    switch (whichDialog){
                        case ANNOUNCEMENTS:

                            // features.get is called on the stored value, so this depends on the
                            // key still having a value. The caller checked that it was non-empty
                            // before opening the dialog.
                            if (Commons.features.get("announcement").equals(enteredPassword)){

                                // indicate what the user has logged in
                                PrefManager.getInstance(MainActivity.getInstance())
                                        .save("ACCESS_ANNOUNCEMENT", true);

                                // remember that this section has been unlocked
                                PrefManager.getInstance(MainActivity.getInstance())
                                        .save("com.alderen.highkicktdk.PWD_ANNOUNCEMENT", true);

                                // Both keys are set in this case, so both the first gate check and
                                // the ACCESS_ check pass on the next click.
                                isPasswordCorrect = true;

                            }else if (Commons.features.containsKey("super_p")){
                                //the password is not correct, but if the 'super password' exists,
                                //the app will be matched against it, in case user entered the super_p

                                if (Commons.features.get("super_p").equals(enteredPassword)){
                                    // The super password unlocks the section the same way as its
                                    // own password, storing the same keys.
                                    PrefManager.getInstance(MainActivity.getInstance())
                                            .save("ACCESS_ANNOUNCEMENT", true);

                                    // remember that this section has been unlocked
                                    PrefManager.getInstance(MainActivity.getInstance())
                                            .save("com.alderen.highkicktdk.PWD_ANNOUNCEMENT", true);

                                    isPasswordCorrect = true;
                                }

                            }
                            break;

                        // From here on, each case stores only its section's PWD_ flag, which is
                        // enough because the gate checks that flag first.
                        case NEWS:
                            // Compares exactly, with case and surrounding spaces significant.
                            if (Commons.features.get("event").equals(enteredPassword)){

                                // remember that this section has been unlocked
                                PrefManager.getInstance(MainActivity.getInstance())
                                        .save("com.alderen.highkicktdk.PWD_NEWS_EVENTS", true);

                                isPasswordCorrect = true;

                            }else if (Commons.features.containsKey("super_p")){
                                //the password is not correct, but if the 'super password' exists,
                                //the app will be matched against it, in case user entered the super_p

                                if (Commons.features.get("super_p").equals(enteredPassword)){

                                    // remember that this section has been unlocked
                                    PrefManager.getInstance(MainActivity.getInstance())
                                            .save("com.alderen.highkicktdk.PWD_NEWS_EVENTS", true);

                                    isPasswordCorrect = true;
                                }

                            }
                            break;

                        // Schedule section: feature key "schedule", flag PWD_CLASS_SCHEDULE.
                        case CLASS:
                            if (Commons.features.get("schedule").equals(enteredPassword)){

                                // remember that this section has been unlocked
                                PrefManager.getInstance(MainActivity.getInstance())
                                        .save("com.alderen.highkicktdk.PWD_CLASS_SCHEDULE", true);

                                isPasswordCorrect = true;

                            }else if (Commons.features.containsKey("super_p")){
                                //the password is not correct, but if the 'super password' exists,
                                //the app will be matched against it, in case user entered the super_p

                                if (Commons.features.get("super_p").equals(enteredPassword)){

                                    // remember that this section has been unlocked
                                    PrefManager.getInstance(MainActivity.getInstance())
                                            .save("com.alderen.highkicktdk.PWD_CLASS_SCHEDULE", true);

                                    isPasswordCorrect = true;
                                }

                            }
                            break;

                        // Video section: feature key "video", flag PWD_VIDEO.
                        case REQUIREMENTS:
                            if (Commons.features.get("video").equals(enteredPassword)){

                                // remember that this section has been unlocked
                                PrefManager.getInstance(MainActivity.getInstance())
                                        .save("com.alderen.highkicktdk.PWD_VIDEO", true);

                                isPasswordCorrect = true;

                            }else if (Commons.features.containsKey("super_p")){
                                //the password is not correct, but if the 'super password' exists,
                                //the app will be matched against it, in case user entered the super_p

                                if (Commons.features.get("super_p").equals(enteredPassword)){

                                    // remember that this section has been unlocked
                                    PrefManager.getInstance(MainActivity.getInstance())
                                            .save("com.alderen.highkicktdk.PWD_VIDEO", true);

                                    isPasswordCorrect = true;
                                }

                            }
                            break;

                        // Handbook section: feature key "resource", flag PWD_STUDENT_RESOURCES.
                        case STUDENT:
                            if (Commons.features.get("resource").equals(enteredPassword)){

                                // remember that this section has been unlocked
                                PrefManager.getInstance(MainActivity.getInstance())
                                        .save("com.alderen.highkicktdk.PWD_STUDENT_RESOURCES", true);

                                isPasswordCorrect = true;

                            }else if (Commons.features.containsKey("super_p")){
                                //the password is not correct, but if the 'super password' exists,
                                //the app will be matched against it, in case user entered the super_p

                                if (Commons.features.get("super_p").equals(enteredPassword)){

                                    // remember that this section has been unlocked
                                    PrefManager.getInstance(MainActivity.getInstance())
                                            .save("com.alderen.highkicktdk.PWD_STUDENT_RESOURCES", true);

                                    isPasswordCorrect = true;
                                }

                            }
                            break;

                        // Contact section: feature key "contact", flag PWD_CONTACT.
                        case CONTACT:
                            if (Commons.features.get("contact").equals(enteredPassword)){

                                // remember that this section has been unlocked
                                PrefManager.getInstance(MainActivity.getInstance())
                                        .save("com.alderen.highkicktdk.PWD_CONTACT", true);

                                isPasswordCorrect = true;

                            }else if (Commons.features.containsKey("super_p")){
                                //the password is not correct, but if the 'super password' exists,
                                //the app will be matched against it, in case user entered the super_p

                                if (Commons.features.get("super_p").equals(enteredPassword)){

                                    // remember that this section has been unlocked
                                    PrefManager.getInstance(MainActivity.getInstance())
                                            .save("com.alderen.highkicktdk.PWD_CONTACT", true);

                                    isPasswordCorrect = true;
                                }

                            }
                            break;
                    }


                    // On success, the unlock flag is already saved by this point, so the switch
                    // below and all later clicks bypass the dialog.
                    if (isPasswordCorrect){
                        // Dismissed before the fragment switch, so the dialog does not stay over
                        // the new section.
                        passwordDialog.dismiss();
                        MainActivity.getInstance().get_fragmentManager()
                                .switchTo(whichFragment, null, 0, 0);
                    }else{
                        // wrong password supplied
                        etSectionPassword.setError("Password is incorrect.");
                    }

                }else {
                    // prompt the user to enter a password
                    etSectionPassword.setError("Password required to access this section.");
                }

            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the dialog without saving anything; the next click on the section shows a
                // fresh dialog.
                passwordDialog.dismiss();
            }
        });
        // Shown only after the assignment above, which the click listeners depend on.
        passwordDialog.show();
    }

    /**
     * Starts from all badges hidden, so a badge appears only after a listener reports a positive
     * count. With no device token nothing is registered, and the badges stay hidden.
     */
    private void initNotificationsBadges(){

        // set the visibility to false
        tvAnnouncementCount.setVisibility(View.GONE);
        tvNewsEventCount.setVisibility(View.GONE);
        tvClassCount.setVisibility(View.GONE);
        tvVideosCount.setVisibility(View.GONE);
        tvStudentResourcesCount.setVisibility(View.GONE);
        tvContactCount.setVisibility(View.GONE);
        // Without a token there is no device path, so all four listener fields stay null.
        if (deviceId == null)
            return;

        // The listener object is kept so onDestroyView can remove this exact instance from the
        // same path.
        announcementsListener = AppController.getFBDatabaseReference()
                .child("devices")
                .child(orgId)
                .child(deviceId)
                .child("badges")
                .child("announcements")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // A missing badge node leaves the badge in its current state instead of
                        // hiding it.
                        if(dataSnapshot.getValue() == null)
                            return;
                        long count = 0;
                        // Missing counters count as 0. For example, byOrganization 2 and bySchool
                        // 3 give 5, and only bySchool 4 gives 4. The values are cast straight to
                        // long.
                        count = ((dataSnapshot.hasChild(BY_ORGANIZATION))?(long)dataSnapshot.child(BY_ORGANIZATION).getValue():0)+
                                ((dataSnapshot.hasChild(BY_SCHOOL))?(long)dataSnapshot.child(BY_SCHOOL).getValue():0);
                        // Zero, including after onClick writes 0 to both counters, hides the badge
                        // rather than showing "0".
                        if(count >0 ){
                            tvAnnouncementCount.setText(String.valueOf(count));
                            tvAnnouncementCount.setVisibility(View.VISIBLE);
                        }else{
                            tvAnnouncementCount.setVisibility(View.GONE);
                        }
                    }

                    // Errors are ignored, so the badge keeps its last state.
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });


        // Events badge: same summing and visibility rule as announcements, written to
        // tvNewsEventCount.
        eventsListener = AppController.getFBDatabaseReference()
                .child("devices")
                .child(orgId)
                .child(deviceId)
                .child("badges")
                .child("events")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if(dataSnapshot.getValue() == null)
                            return;
                        long count = 0;

                        count = ((dataSnapshot.hasChild(BY_ORGANIZATION))?(long)dataSnapshot.child(BY_ORGANIZATION).getValue():0)+
                                ((dataSnapshot.hasChild(BY_SCHOOL))?(long)dataSnapshot.child(BY_SCHOOL).getValue():0);
                        if(count >0 ){
                            tvNewsEventCount.setText(String.valueOf(count));
                            tvNewsEventCount.setVisibility(View.VISIBLE);
                        }else{
                            tvNewsEventCount.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

        // Requirement videos badge: same rule, written to tvVideosCount.
        videosListener = AppController.getFBDatabaseReference()
                .child("devices")
                .child(orgId)
                .child(deviceId)
                .child("badges")
                .child("requirementVideos")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if(dataSnapshot.getValue() == null)
                            return;
                        long count = 0;

                        count  = ((dataSnapshot.hasChild(BY_ORGANIZATION))?(long)dataSnapshot.child(BY_ORGANIZATION).getValue():0)+
                                ((dataSnapshot.hasChild(BY_SCHOOL))?(long)dataSnapshot.child(BY_SCHOOL).getValue():0);
                        if(count >0 ){
                            tvVideosCount.setText(String.valueOf(count));
                            tvVideosCount.setVisibility(View.VISIBLE);
                        }else{
                            tvVideosCount.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });

        // The studentHandbook node drives the student resources badge (tvStudentResourcesCount),
        // which the handbook button clears.
        handbookListener = AppController.getFBDatabaseReference()
                .child("devices")
                .child(orgId)
                .child(deviceId)
                .child("badges")
                .child("studentHandbook")
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if(dataSnapshot.getValue() == null)
                            return;
                        long count = 0;

                        count  = ((dataSnapshot.hasChild(BY_ORGANIZATION))?(long)dataSnapshot.child(BY_ORGANIZATION).getValue():0)+
                                ((dataSnapshot.hasChild(BY_SCHOOL))?(long)dataSnapshot.child(BY_SCHOOL).getValue():0);
                        if(count >0 ){
                            tvStudentResourcesCount.setText(String.valueOf(count));
                            tvStudentResourcesCount.setVisibility(View.VISIBLE);
                        }else{
                            tvStudentResourcesCount.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {

                    }
                });
    }




    /**
     * Registered separately from the other badges, on the whole device node instead of a badge
     * child, so it fires on any change under this device.
     */
    private void badgeCounterForClassSchedule(){
        if (deviceId == null)
            return;
        // Kept so onDestroyView can remove it from the device reference itself.
        deviceListener = AppController.getFBDatabaseReference()
                .child("devices")
                .child(orgId)
                .child(deviceId)
                .addValueEventListener(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        // Stays 0 when the device node, its badges, or the bySchool counter is
                        // missing, which hides the badge.
                        long numOfClassInSchedules=0;
                        if(dataSnapshot.hasChild("badges")){
                            // Only the bySchool counter is read; any byOrganization value under
                            // classSchedule does not affect this badge.
                            if(dataSnapshot.child("badges").child("classSchedule").hasChild(BY_SCHOOL)){
                                 numOfClassInSchedules = (long)dataSnapshot.child("badges").child("classSchedule").child(BY_SCHOOL).getValue();
                            }
                        }


                        // Positive counts show the number; 0 hides the badge, as after the
                        // schedule click zeroes bySchool.
                        if(numOfClassInSchedules >0 ){
                            tvClassCount.setText(String.valueOf(numOfClassInSchedules));
                            tvClassCount.setVisibility(View.VISIBLE);
                        }else{
                            tvClassCount.setVisibility(View.GONE);
                        }
                    }

                    // Errors are ignored and the badge keeps its last state.
                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    /**
     * Removes the five listeners added for this view. Otherwise they would stay registered and
     * keep writing to TextViews of a destroyed view, and each new view would add another set.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Matches the early returns when adding listeners: with no token, nothing was registered
        // and the listener fields are null.
        if (deviceId == null)
            return;
        // Rebuilds the same paths used when registering, since each listener is removed from the
        // location it was added at.
        DatabaseReference device = AppController.getFBDatabaseReference().child("devices").child(orgId).child(deviceId);
        device.child("badges").child("announcements").removeEventListener(announcementsListener);
        device.child("badges").child("events").removeEventListener(eventsListener);
        device.child("badges").child("requirementVideos").removeEventListener(videosListener);
        device.child("badges").child("studentHandbook").removeEventListener(handbookListener);
        // The class schedule listener was added on the device node itself, so it is removed there
        // rather than under badges.
        device.removeEventListener(deviceListener);
    }
}
