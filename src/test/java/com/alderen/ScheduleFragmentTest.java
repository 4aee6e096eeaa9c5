/*
 * Tests the class schedule screen against a local file server and the test database. entry writes
 * the schedule record for a school, openSchedule grants storage and opens the screen, and the
 * downloads counter shows how often the file was fetched. Each test starts with "north" saved as
 * the school, so whether a record is used depends on its school_id. A later updated_at, a lost
 * file, a changed school or a failed fetch each decide when the file is fetched again.
 */
package com.alderen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alderen.fragment.ScheduleFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

/** The class schedule, downloaded once per school and update from a server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public class ScheduleFragmentTest extends AppTestSupport {

    /**
     * The served body starts with this prefix; after the first fetch the saved file reads the
     * prefix followed by 1.
     */
    @Before
    public void startServer() throws IOException {
        serve("%PDF schedule ");
        prefs().save("com.alderen.highkicktdk.SAVED_SCHOOL", "north");
    }

    /**
     * Writes the one schedule record for a school; its updated_at is what later loads compare
     * against.
     */
    private void entry(String school, String updatedAt) {
        put("files/class_schedule/" + school, map("school_id", school, "title", "Spring Classes",
                "description", "Mon-Fri", "created_at", "2026-01-01 08:00:00", "updated_at", updatedAt,
                "file_url", served("/spring classes.pdf")));
    }

    private MainActivity openSchedule() {
        // Granted before start so the screen does not stop at the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity main = startMain(new HashMap<String, String>()).get();
        click(main, R.id.view_schedule_btn);
        return main;
    }

    private static RecyclerView rows(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.rv_schedules);
    }

    @Test
    public void downloadsTheFirstEntryAndATapOpensIt() throws IOException {
        entry("north", "2026-02-01 09:00:00");
        MainActivity main = openSchedule();

        assertEquals(ScheduleFragment.class.getName(), shown(main));
        assertEquals(1, downloads.get());
        // The saved file's path is kept in preferences, and a tap hands that path to the reader
        // rather than the web address.
        File file = new File(prefs().getString("com.alderen.highkicktdk.KEY_CLASS_SCHEDULE_FILE"));
        assertEquals("%PDF schedule 1", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals(View.VISIBLE, rows(main).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.progress_bar).getVisibility());
        View row = rows(main).getChildAt(0);
        assertEquals("Spring Classes", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

        row.performClick();
        Intent pdf = shadowOf(main).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals(file.toString(), pdf.getStringExtra(PDFActivity.KEY_DOCUMENT_URL));
    }

    @Test
    public void laterLoadsReuseTheFileUnlessItIsNewerOrTheSchoolChanged() {
        entry("north", "2026-02-01 09:00:00");
        MainActivity main = openSchedule();
        assertEquals(1, downloads.get());
        click(main, R.id.iv_back); // a screen left behind no longer downloads
        click(main, R.id.view_schedule_btn);
        entry("north", "2026-03-01 09:00:00");
        // One fetch for the newer record, not two: only the screen that is open fetched it.
        assertEquals(2, downloads.get());

        // Same updated_at as the saved file, so the new screen reuses it and still lists the one
        // row.
        main = openSchedule();
        assertEquals(2, downloads.get());
        assertEquals(1, rows(main).getAdapter().getItemCount());
        new File(prefs().getString("com.alderen.highkicktdk.KEY_CLASS_SCHEDULE_FILE")).delete(); // cache cleared
        openSchedule();
        assertEquals(3, downloads.get());

        // A record for another school is fetched even with the same updated_at.
        prefs().save("com.alderen.highkicktdk.SAVED_SCHOOL", "south");
        entry("south", "2026-03-01 09:00:00");
        openSchedule();
        assertEquals(4, downloads.get());
    }

    @Test
    public void aFailedDownloadIsTriedAgainOnTheNextLoad() throws IOException {
        entry("north", "2026-02-01 09:00:00");
        openSchedule();
        // With the server stopped, the newer record can't be fetched. Writing the same record
        // again once serving resumes gives the second fetch, so a failed fetch is not taken as
        // done.
        server.stop(0);
        entry("north", "2026-03-01 09:00:00");
        serve("%PDF schedule ");
        entry("north", "2026-03-01 09:00:00");
        assertEquals(2, downloads.get());
    }

    @Test
    public void noEntryForTheSchoolShowsTheEmptyState() {
        // The only record belongs to "south" while "north" is saved, so nothing is fetched and the
        // empty state shows.
        entry("south", "2026-02-01 09:00:00");
        MainActivity main = openSchedule();

        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_no_schedules).getVisibility());
        assertEquals(View.GONE, rows(main).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.progress_bar).getVisibility());
        assertEquals(0, downloads.get());
    }

    @Test
    public void refusingTheStoragePermissionShowsTheToast() {
        entry("north", "2026-02-01 09:00:00");
        // No permission is granted here, so opening the schedule requests it.
        MainActivity main = startMain(new HashMap<String, String>()).get();
        click(main, R.id.view_schedule_btn);

        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // The request is answered with two denials; the screen shows its toast and fetches
        // nothing.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertEquals("Please allow the permission to optimize displaying speed.", ShadowToast.getTextOfLatestToast());
        assertEquals(0, downloads.get());
    }
}
