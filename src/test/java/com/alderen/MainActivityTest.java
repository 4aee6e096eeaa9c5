/*
 * Robolectric tests of MainActivity's entry behavior. They cover the app password dialog and its
 * error texts, and the push-permission notice that returns on each resume until acknowledged. They
 * also cover the preference flags changed while leaving, Back from each section, and the
 * double-press exit on the menu. Each test starts from the state AppTestSupport resets, sets
 * Commons.features itself and drives the lifecycle by hand. Dialogs are found through
 * ShadowDialog.getLatestDialog, so each check depends on which dialog opened last.
 */
package com.alderen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.alderen.fragment.MainMenuFragment;
import com.alderen.fragment.SchoolMaterialsFragment;
import com.alderen.fragment.StudentResourcesFragment;
import com.alderen.helper.Commons;
import com.alderen.helper.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;

/** The app password, the push-permission notice and Back. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest extends AppTestSupport {

    private static final String PASSWORD_SET = "com.alderen.highkicktdk.IS_APP_PASSWORD_SET";

    /**
     * Types into the latest dialog's password field and presses OK, and returns that dialog so
     * later checks can use it even after another dialog opens.
     */
    private static Dialog enter(String password) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_protected_password)).setText(password);
        dialog.findViewById(R.id.btn_ok).performClick();
        return dialog;
    }

    /**
     * Reads the error text set on the field after a rejected entry; it is null when none is set.
     */
    private static CharSequence error(Dialog dialog) {
        return ((EditText) dialog.findViewById(R.id.et_protected_password)).getError();
    }

    @Test
    public void appPasswordIsAskedUntilTheRightOneIsGiven() {
        HashMap<String, String> features = new HashMap<>();
        features.put("app_access", "1234");
        ActivityController<MainActivity> main = startMain(features);
        // Kept so the test can later confirm that this first dialog, not a second one opened on
        // resume, is the one the right password closes.
        Dialog first = ShadowDialog.getLatestDialog();
        main.userLeaving().pause().resume(); // Home and back: still the one prompt

        // An empty entry and then a wrong one go to the same dialog, which stays open after each,
        // so both messages are checked in turn.
        Dialog dialog = enter("");
        assertEquals("Password required to access content.", error(dialog).toString());
        enter("4321");
        assertEquals("Password is incorrect.", error(dialog).toString());
        assertTrue(dialog.isShowing());
        enter("1234");
        assertFalse(first.isShowing());
        assertTrue(prefs().getBoolean(PASSWORD_SET));

        // With the password flag now true, resuming opens nothing new, so the latest dialog is
        // still the closed one.
        main.pause().resume();
        idle();
        assertEquals(dialog, ShadowDialog.getLatestDialog());
    }

    @Test
    public void appPasswordTakesTheSuperPasswordAndCancelClosesTheApp() {
        HashMap<String, String> features = new HashMap<>();
        features.put("app_access", "1234");
        features.put("super_p", "master");
        startMain(features);
        // The super_p value is accepted in place of the app_access value and also sets the flag.
        Dialog dialog = enter("master");
        assertFalse(dialog.isShowing());
        assertTrue(prefs().getBoolean(PASSWORD_SET));

        // Clearing the flag by hand makes the next MainActivity ask again; Cancel on that prompt
        // finishes the activity.
        prefs().save(PASSWORD_SET, false);
        MainActivity other = startMain(features).get();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void leavingKeepsTheFlagsAsDocumented() {
        // Starts true so the clearing done by destroy can be seen.
        PrefManager.IS_APP_OPEN = true;
        ActivityController<MainActivity> main = startMain(new HashMap<String, String>());
        prefs().save("ACCESS_EVENTS", true);
        prefs().save("IS_APP_OPEN", true);
        prefs().save("IS_ON_APP_SUB_SCREEN", true);

        // pause clears ACCESS_EVENTS. userLeaving keeps IS_APP_OPEN while IS_ON_APP_SUB_SCREEN is
        // true: the first call leaves it true, and the second, after the sub-screen flag is set to
        // false, clears it.
        main.pause();
        assertFalse(prefs().getBoolean("ACCESS_EVENTS"));
        main.userLeaving();
        assertTrue(prefs().getBoolean("IS_APP_OPEN"));
        prefs().save("IS_ON_APP_SUB_SCREEN", false);
        main.userLeaving();
        assertFalse(prefs().getBoolean("IS_APP_OPEN"));
        main.stop().destroy();
        assertFalse(PrefManager.IS_APP_OPEN);
    }

    @Test
    public void pushNoticeShowsOnEveryResumeUntilItsButtonIsPressed() {
        Commons.features = new HashMap<>();
        // Built without startMain, so the notice preference keeps its default of true and the
        // notice appears.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertTrue(((TextView) first.findViewById(R.id.tv_dialog_message)).getText().toString()
                .startsWith("In order to receive Push Notifications from Martial Arts School"));

        // Resuming closes the first notice and shows a new one in its place.
        main.pause().resume();
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertTrue(second.isShowing());

        second.findViewById(R.id.btn_ok).performClick();
        assertFalse(second.isShowing());
        // After OK, resuming shows nothing new, so the latest dialog is still the closed second
        // one.
        main.pause().resume();
        assertEquals(second, ShadowDialog.getLatestDialog());
    }

    @Test
    public void backGoesToEachScreensParentAndTwiceOnTheMenuExits() {
        MainActivity main = startMain(new HashMap<String, String>()).get();
        // Each of these returns straight to the menu on Back; SchoolMaterialsFragment is checked
        // separately because it returns to StudentResourcesFragment.
        String[] toMenu = {"AnnouncementFragment", "EventNewsFragment", "ContactsFragment", "NewVideoFragment",
                "ScheduleFragment", "StudentResourcesFragment"};
        for (String screen : toMenu) {
            main.get_fragmentManager().switchTo(fragment(screen), null, 0, 0);
            idle();
            main.onBackPressed();
            idle();
            // The screen name is the assertion message, so a failure names the section whose Back
            // went astray.
            assertEquals(screen, MainMenuFragment.class.getName(), shown(main));
        }
        main.get_fragmentManager().switchTo(SchoolMaterialsFragment.class, null, 0, 0);
        idle();
        main.onBackPressed();
        idle();
        assertEquals(StudentResourcesFragment.class.getName(), shown(main));
        main.get_fragmentManager().switchTo(MainMenuFragment.class, null, 0, 0);
        idle();

        main.onBackPressed();
        assertEquals("Double press BACK to exit", ShadowToast.getTextOfLatestToast());
        // A second press 600 ms after the first does not exit, so it found the window closed and
        // opened it again; the press 300 ms after that exits, so the window is longer than 300 ms
        // and shorter than 600 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        main.onBackPressed();
        assertFalse(main.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    private static Class<? extends android.support.v4.app.Fragment> fragment(String name) {
        try {
            // A missing class becomes an AssertionError, so a renamed fragment fails the test
            // rather than going unchecked.
            return (Class<? extends android.support.v4.app.Fragment>) Class.forName("com.alderen.fragment." + name);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
