/*
 * Hosts the app's fragment screens in one container, opening on the main menu, and maps the Back
 * button either to a parent screen or to a double-press exit. It also guards content with a
 * one-time password prompt and shows a push-notification notice, both driven by shared-preference
 * flags. IS_APP_OPEN and IS_ON_APP_SUB_SCREEN decide whether a resume counts as a fresh open:
 * PDFActivity sets them when it closes, and onUserLeaveHint clears IS_APP_OPEN when the user
 * leaves from the main screens. A static instance set in the constructor serves as the context
 * that this class and PDFActivity pass to PrefManager.
 */
package com.alderen;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alderen.fragment.MainMenuFragment;
import com.alderen.fragment.StudentResourcesFragment;
import com.alderen.helper.Commons;
import com.alderen.helper.CustomFragmentManager;
import com.alderen.helper.PrefManager;

public class MainActivity extends AppCompatActivity {

    /**
     * Set by the first Back press on the main menu and cleared 500 ms later by a posted Runnable;
     * a second press while it is true finishes the activity.
     */
    private boolean _doubleBackToExitPressedOnce = false;
    /**
     * Request code for the storage permission; onRequestPermissionsResult below only passes
     * results on to the superclass.
     */
    public static int STORAGE_PERMISSION = 100;
    private TextView tvToolbarTitle;

    /**
     * The constructor stores each new instance here, so getInstance returns the most recently
     * constructed activity, or null before the first one.
     */
    private static MainActivity _instance;

    public static MainActivity getInstance() {
        return _instance;
    }

    public MainActivity() {
        _instance = this;
    }

    public CustomFragmentManager _fragmentManager;

    public CustomFragmentManager get_fragmentManager() {
        return _fragmentManager;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The manager needs the container view, so it is created after setContentView; every
        // screen switch in this class goes through it.
        _fragmentManager = new CustomFragmentManager(this, R.id.container);
        _fragmentManager.switchTo(MainMenuFragment.class, null, 0, 0);
    }

    @Override
    public void onBackPressed() {
        // With no fragments attached, Back does nothing: the superclass is never called, so the
        // activity is not closed this way.
        if (_fragmentManager.getFragmentManager().getFragments().size() > 0) {
            // The current fragment is matched by its fully qualified class name, and a name not
            // listed falls through every case so Back is ignored. Top-level screens return to the
            // main menu, while SchoolMaterials, Invite and ProShop return to StudentResources.
            String cls = _fragmentManager.getCurrentFragment();
            switch (cls) {
                case "com.alderen.fragment.EventNewsFragment":
                    _fragmentManager.switchTo(MainMenuFragment.class, null, 0, 0);
                    break;
                case "com.alderen.fragment.AnnouncementFragment":
                    _fragmentManager.switchTo(MainMenuFragment.class, null, 0, 0);
                    break;
                case "com.alderen.fragment.ContactsFragment":
                    _fragmentManager.switchTo(MainMenuFragment.class, null, 0, 0);
                    break;
                case "com.alderen.fragment.StudentResourcesFragment":
                    _fragmentManager.switchTo(MainMenuFragment.class, null, 0, 0);
                    break;
                case "com.alderen.fragment.HandbookFragment":
                    _fragmentManager.switchTo(MainMenuFragment.class, null, 0, 0);
                    break;
                case "com.alderen.fragment.SchoolMaterialsFragment":
                    _fragmentManager.switchTo(StudentResourcesFragment.class, null, 0, 0);
                    break;
                case "com.alderen.fragment.InviteFragment":
                    _fragmentManager.switchTo(StudentResourcesFragment.class, null, 0, 0);
                    break;
                case "com.alderen.fragment.ScheduleFragment":
                    _fragmentManager.switchTo(MainMenuFragment.class, null, 0, 0);
                    break;
                case "com.alderen.fragment.NewVideoFragment":
                    _fragmentManager.switchTo(MainMenuFragment.class, null, 0, 0);
                    break;
                case "com.alderen.fragment.ProShopFragment":
                    _fragmentManager.switchTo(StudentResourcesFragment.class, null, 0, 0);
                    break;
                case "com.alderen.fragment.MainMenuFragment":
                    // The first press sets the flag, shows a toast and schedules a reset. A second
                    // press within 500 ms finishes the activity, but a press 600 ms later finds
                    // the flag cleared and starts over.
                    if (_doubleBackToExitPressedOnce) {
                        this.finish();
                        break;
                    }

                    this._doubleBackToExitPressedOnce = true;
                    Toast.makeText(this, "Double press BACK to exit", Toast.LENGTH_SHORT).show();

                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            _doubleBackToExitPressedOnce = false;
                        }
                    }, 500L);
                    break;
            }
        }
    }

    public static void updateBadges() {
        MainMenuFragment f = (MainMenuFragment) MainActivity.getInstance().getSupportFragmentManager().findFragmentByTag(MainMenuFragment.FRAG_TAG);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Each pause resets all six ACCESS_* flags to false, so any access granted through them
        // lasts only until the app is next paused.
        PrefManager.getInstance(MainActivity.getInstance()).save("ACCESS_ANNOUNCEMENT", false);
        PrefManager.getInstance(MainActivity.getInstance()).save("ACCESS_EVENTS", false);
        PrefManager.getInstance(MainActivity.getInstance()).save("ACCESS_CONTACT", false);
        PrefManager.getInstance(MainActivity.getInstance()).save("ACCESS_STUDENT", false);
        PrefManager.getInstance(MainActivity.getInstance()).save("ACCESS_SCHEDULE", false);
        PrefManager.getInstance(MainActivity.getInstance()).save("ACCESS_VIDEO", false);
        System.out.println("APP PAUSED");
    }

    @Override
    public void onResume() {
        // Both flags are read before the password check, but only isAppOpen takes part in it; the
        // other is just logged.
        boolean isAppOpen = PrefManager.getInstance(MainActivity.getInstance()).getBoolean("IS_APP_OPEN");
        boolean isOnAppSubScreen = PrefManager.getInstance(MainActivity.getInstance()).getBoolean("IS_ON_APP_SUB_SCREEN");
        System.out.println("IS APP OPEN: " + isAppOpen);
        System.out.println("IS APP ON SUBSCREEN: " + isOnAppSubScreen);

        // Prompt only when no password has been accepted on this device, the feature map has a
        // non-empty app_access, and the app is not marked open. The shown code only ever saves
        // IS_APP_PASSWORD_SET as true, so once accepted the prompt never returns. A prompt still
        // showing from an earlier resume is kept, not opened twice.
        if (!PrefManager.getInstance(MainActivity.getInstance()).getBoolean("com.alderen.highkicktdk.IS_APP_PASSWORD_SET")) {
            if (Commons.features != null) {
                if (Commons.features.containsKey("app_access") && !TextUtils.isEmpty(Commons.features.get("app_access"))) {
                    if (!isAppOpen && (passwordDialog == null || !passwordDialog.isShowing())) {
                        showPasswordDialog();
                    }
                }
            }
        }

        // An older notice dialog is dismissed first so that repeated resumes keep only one on
        // screen. Its button saves the first-time notice as false through setFirstTimeNotice and
        // then closes the dialog.
        if (PrefManager.getInstance(MainActivity.getInstance()).getFirstTimeNotice()) {
            if (pushDialog != null && pushDialog.isShowing()) {
                pushDialog.dismiss();
            }

            String appName = getResources().getString(R.string.app_name);
            String title = "In order to receive Push Notifications from " + appName + " you may need to allow notifications in your Phone Settings.\n\n" +
                    "Unfortunately, the notification's permission settings location depends on your device and Android version.\n\n" +
                    "To allow " + appName + " to send you notifications:\n" +
                    "Go to Settings and look for Auto-Start, then select Allow.\n\n" +
                    "For the latest android versions, you may go to Settings > Apps and look for " + appName + ", ensure Notifications is set to allowed.";
            pushDialog = Commons.getAllowPushDialog(MainActivity.getInstance(), title, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PrefManager.getInstance(MainActivity.getInstance()).setFirstTimeNotice("com.alderen.highkicktdk.IS_FIRST_TIME_NOTICE", false);
                    pushDialog.dismiss();
                }
            });
            pushDialog.show();
        }

        super.onResume();
    }

    /**
     * These are kept as fields so that onResume can tell whether a dialog from an earlier resume
     * is still showing.
     */
    Dialog pushDialog;
    Dialog passwordDialog;

    /**
     * The confirm listener checks the typed text against app_access first, then against super_p
     * when that key is present. Either match saves IS_APP_PASSWORD_SET as true, which stops
     * onResume from prompting again. Empty input and a wrong password only set an error on the
     * field and leave the dialog open. The second listener finishes the activity, so cancelling
     * the prompt leaves the app.
     */
    private void showPasswordDialog() {
        passwordDialog = Commons.getPasswordDialog(MainActivity.getInstance(), 6, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText etPassword = (EditText) passwordDialog.findViewById(R.id.et_protected_password);
                String enterPassword = etPassword.getText().toString();

                if (TextUtils.isEmpty(enterPassword)) {
                    etPassword.setError("Password required to access content.");
                    return;
                }


                boolean isPasswordCorrect = false;

                if (Commons.features.get("app_access").equals(enterPassword)) {
                    // if password is correct
                    PrefManager.getInstance(MainActivity.getInstance()).save("com.alderen.highkicktdk.IS_APP_PASSWORD_SET", true);
                    isPasswordCorrect = true;
                } else {
                    if (Commons.features.containsKey("super_p") && Commons.features.get("super_p").equals(enterPassword)) {
                        // if password is correct
                        PrefManager.getInstance(MainActivity.getInstance()).save("com.alderen.highkicktdk.IS_APP_PASSWORD_SET", true);

                        isPasswordCorrect = true;
                    }
                }

                if (isPasswordCorrect) {
                    passwordDialog.dismiss();
                } else {
                    etPassword.setError("Password is incorrect.");
                }
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        passwordDialog.show();
    }

    @Override
    protected void onUserLeaveHint() {
        System.out.println("APP MINIMIZED");
        // Leaving from a sub-screen keeps IS_APP_OPEN unchanged, so the return does not count as a
        // fresh open. Leaving from the main screens clears it, and the next resume may prompt for
        // the password again.
        if (!PrefManager.getInstance(MainActivity.getInstance()).getBoolean("IS_ON_APP_SUB_SCREEN")) {
            PrefManager.getInstance(MainActivity.getInstance()).save("IS_APP_OPEN", false);
        }
        super.onUserLeaveHint();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This clears the static IS_APP_OPEN field of PrefManager, which is separate from the
        // IS_APP_OPEN preference key read in onResume.
        PrefManager.IS_APP_OPEN = false;
    }
}
