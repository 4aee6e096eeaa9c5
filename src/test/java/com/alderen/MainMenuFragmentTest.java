/*
 * Tests the main menu against the test database and preferences from AppTestSupport. Badge counts
 * are written under the device's badges path and read back from the count views. Section buttons
 * open password dialogs whose passwords come from the features map passed to startMain, and each
 * section is checked through shown and the toolbar title. Badges are written before startMain so
 * the menu's first read already sees them; later writes check that a showing menu keeps listening
 * and a menu left behind does not.
 */
package com.alderen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alderen.fragment.AnnouncementFragment;
import com.alderen.fragment.ContactsFragment;
import com.alderen.fragment.EventNewsFragment;
import com.alderen.fragment.MainMenuFragment;
import com.alderen.fragment.NewVideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;

/** Menu badges, section passwords and the other sections. */
@RunWith(RobolectricTestRunner.class)
public class MainMenuFragmentTest extends AppTestSupport {

    /**
     * Path prefix of this device's badge counts; each section's counts sit under it as
     * byOrganization and bySchool.
     */
    private String badges() {
        return "devices/" + ORG + "/" + token + "/badges/";
    }

    /**
     * Reads a badge as its text while visible and as "hidden" otherwise, so a hidden badge can't
     * pass for one whose old text is still set.
     */
    private static String badge(MainActivity main, int id) {
        TextView count = (TextView) main.findViewById(id);
        return count.getVisibility() == View.VISIBLE ? count.getText().toString() : "hidden";
    }

    @Test
    public void badgesShowTheDatabaseCountsAndHideAtZero() {
        // Worked numbers from the assertions below: announcements show 2 + 1 = 3 and events show
        // 4. The class schedule shows 3 although byOrganization is 7, so only its school count
        // reaches that badge. Videos at 0 stay hidden, and the handbook's organization count of 1
        // fills the resources badge.
        put(badges() + "announcements", map("byOrganization", 2, "bySchool", 1));
        put(badges() + "events", map("bySchool", 4));
        put(badges() + "classSchedule", map("byOrganization", 7, "bySchool", 3));
        put(badges() + "requirementVideos", map("bySchool", 0));
        put(badges() + "studentHandbook", map("byOrganization", 1));
        MainActivity main = startMain(new HashMap<String, String>()).get();

        assertEquals("3", badge(main, R.id.tv_announcement_count));
        assertEquals("4", badge(main, R.id.tv_events_count));
        assertEquals("3", badge(main, R.id.tv_class_count));
        assertEquals("hidden", badge(main, R.id.tv_videos_count));
        assertEquals("1", badge(main, R.id.tv_resources_count));

        // Removing the organization count leaves the school count alone at 1, so a missing count
        // reads as zero; setting that one to 0 then hides the badge.
        put(badges() + "announcements/byOrganization", null);
        assertEquals("1", badge(main, R.id.tv_announcement_count));
        put(badges() + "announcements/bySchool", 0);
        assertEquals("hidden", badge(main, R.id.tv_announcement_count));

        // a menu left behind stops listening
        View announcements = main.findViewById(R.id.tv_announcement_count);
        View classes = main.findViewById(R.id.tv_class_count);
        // Opening another section replaces the menu. After that, the announcements badge stays
        // hidden even at 5 and the class badge stays visible at 0.
        click(main, R.id.view_contact_btn);
        put(badges() + "announcements/bySchool", 5);
        put(badges() + "classSchedule/bySchool", 0);
        assertEquals(View.GONE, announcements.getVisibility());
        assertEquals(View.VISIBLE, classes.getVisibility());
    }

    @Test
    public void openingASectionResetsItsBadgeAndAsksForItsPassword() {
        put(badges() + "events", map("byOrganization", 2, "bySchool", 1));
        Map<String, String> features = new HashMap<>();
        features.put("event", "kata");
        MainActivity main = startMain(features).get();

        // Opening the section writes both counts back to 0, as longs, and hides the badge before
        // any password is given.
        click(main, R.id.view_events_btn);
        assertEquals(map("byOrganization", 0L, "bySchool", 0L), get(badges() + "events"));
        assertEquals("hidden", badge(main, R.id.tv_events_count));
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText password = (EditText) dialog.findViewById(R.id.et_protected_password);
        assertTrue(((TextView) dialog.findViewById(R.id.tv_dialog_message)).getText().toString().contains("News & Events"));

        // An empty entry and a wrong one each leave the dialog up with an error on the field;
        // cancel closes it and keeps the menu.
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Password required to access this section.", password.getError().toString());
        password.setText("kumite");
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals("Password is incorrect.", password.getError().toString());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(MainMenuFragment.class.getName(), shown(main));

        click(main, R.id.view_events_btn);
        // A new dialog; "kata" is the password the features map sets for events.
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_protected_password)).setText("kata");
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
        assertFalse(dialog.isShowing());
        assertEquals(EventNewsFragment.class.getName(), shown(main));

        // remembered: the next visit asks for nothing
        main.onBackPressed();
        idle();
        click(main, R.id.view_events_btn);
        // Still the earlier dialog object, so no new dialog was made and the section opened
        // straight away.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals(EventNewsFragment.class.getName(), shown(main));
    }

    @Test
    public void theSuperPasswordOpensAnySection() {
        // The section's own password is "dojo", yet the super password opens it and sets the same
        // remembered flag for contacts.
        Map<String, String> features = new HashMap<>();
        features.put("contact", "dojo");
        features.put("super_p", "master");
        MainActivity main = startMain(features).get();

        click(main, R.id.view_contact_btn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_protected_password)).setText("master");
        dialog.findViewById(R.id.btn_ok).performClick();
        idle();
        assertEquals(ContactsFragment.class.getName(), shown(main));
        assertTrue(prefs().getBoolean("com.alderen.highkicktdk.PWD_CONTACT"));
    }

    @Test
    public void otherSectionsOpenWithTheirTitleAndBackReturnsToTheMenu() {
        registerDevice();
        MainActivity main = startMain(new HashMap<String, String>()).get();
        // Each row holds a button id, the fragment class it must show and the toolbar title it
        // must set.
        Object[][] sections = {
                {R.id.view_announcement_btn, AnnouncementFragment.class, "Announcements"},
                {R.id.view_events_btn, EventNewsFragment.class, "News & Events"},
                {R.id.view_contact_btn, ContactsFragment.class, "Contact Us"},
                {R.id.view_video_btn, NewVideoFragment.class, "Requirement Videos"}};
        // Each pass returns to the menu through the back icon, so the next button is clicked on
        // the menu again.
        for (Object[] section : sections) {
            click(main, (Integer) section[0]);
            assertEquals(((Class<?>) section[1]).getName(), shown(main));
            assertEquals(section[2], ((TextView) main.findViewById(R.id.tv_toolbar_title)).getText().toString());
            click(main, R.id.iv_back);
            assertEquals(MainMenuFragment.class.getName(), shown(main));
        }
    }
}
