/*
 * Tests the student resources screens. The handbook button opens resources, which lead on to
 * school materials, and the back text walks back one screen at a time. Materials are the handbook
 * records whose school_id matches the saved school, listed by updated_at. A tap starts the reader
 * with the record's title, and the reader fetches the file from the local server into its cache
 * under the record's file_name before showing it.
 */
package com.alderen;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alderen.fragment.MainMenuFragment;
import com.alderen.fragment.SchoolMaterialsFragment;
import com.alderen.fragment.StudentResourcesFragment;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

/** Student resources and school materials. */
@RunWith(RobolectricTestRunner.class)
public class StudentResourcesTest extends AppTestSupport {

    @Before
    public void startServer() throws IOException {
        serve("%PDF handbook ");
    }

    /**
     * Writes one handbook record; file_name decides the cached copy's name and updated_at decides
     * the order.
     */
    private void handbook(String key, String school, String title, String updatedAt) {
        put("files/handbook/" + key, map("school_id", school, "title", title, "updated_at", updatedAt,
                "created_at", "2026-01-01 08:00:00", "file_url", served("/" + key + ".pdf"), "file_name", key + ".pdf"));
    }

    private static String title(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_toolbar_title)).getText().toString();
    }

    @Test
    public void handbookButtonLeadsToSchoolMaterialsAndBackToTheMenu() {
        registerDevice();
        MainActivity main = startMain(new HashMap<String, String>()).get();

        click(main, R.id.view_handbook_btn);
        assertEquals(StudentResourcesFragment.class.getName(), shown(main));
        assertEquals("Student Resources", title(main));
        click(main, R.id.view_school_materials_btn);
        assertEquals(SchoolMaterialsFragment.class.getName(), shown(main));
        assertEquals("School Materials", title(main));

        // tv_back goes back one level: materials to resources, then resources to the menu.
        click(main, R.id.tv_back);
        assertEquals(StudentResourcesFragment.class.getName(), shown(main));
        click(main, R.id.tv_back);
        assertEquals(MainMenuFragment.class.getName(), shown(main));
    }

    @Test
    public void materialsOfTheSavedSchoolAreListedNewestFirstAndATapOpensADownloadedCopy() throws IOException {
        prefs().save("com.alderen.highkicktdk.SAVED_SCHOOL", "north");
        // Three records are for "north", one of them with no updated_at, and one is for "south".
        // The expected list is Belt Guide (newest), Dojo Rules, then Notes last; the south record
        // is left out, giving 3 rows.
        handbook("rules", "north", "Dojo Rules", "2026-01-05 10:00:00");
        handbook("belts", "north", "Belt Guide", "2026-03-01 10:00:00");
        handbook("away", "south", "Elsewhere", "2026-04-01 10:00:00");
        handbook("notes", "north", "Notes", null);
        MainActivity main = startMain(new HashMap<String, String>()).get();
        // Switches straight to the materials screen, skipping the two button taps of the test
        // above.
        main.get_fragmentManager().switchTo(SchoolMaterialsFragment.class, null, 0, 0);
        idle();

        RecyclerView list = (RecyclerView) main.findViewById(R.id.rv_handbook);
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Notes", ((TextView) list.getChildAt(2).findViewById(R.id.tv_title)).getText().toString());
        View first = list.getChildAt(0);
        assertEquals("Belt Guide", ((TextView) first.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("Dojo Rules", ((TextView) list.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());

        first.performClick();
        Intent pdf = shadowOf(main).getNextStartedActivity();
        assertEquals(PDFActivity.class.getName(), pdf.getComponent().getClassName());
        assertEquals("Belt Guide", pdf.getStringExtra(PDFActivity.KEY_DOCUMENT_TITLE));

        // The reader is built from the started intent, so its fetch and display follow from what
        // the tap passed.
        PDFActivity reader = Robolectric.buildActivity(PDFActivity.class, pdf).setup().get();
        idle();
        File file = new File(((PDFView) reader.findViewById(R.id.pdf_view)).getUri().getPath());
        // The copy lands in the cache's offline_files folder under file_name and holds the first
        // fetched body.
        assertEquals(new File(reader.getCacheDir(), "offline_files/belts.pdf"), file);
        assertEquals("%PDF handbook 1", new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        assertEquals(View.GONE, reader.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void noMaterialsShowTheEmptyState() {
        prefs().save("com.alderen.highkicktdk.SAVED_SCHOOL", "north");
        // The only record is for another school.
        handbook("away", "south", "Elsewhere", "2026-04-01 10:00:00");
        MainActivity main = startMain(new HashMap<String, String>()).get();
        main.get_fragmentManager().switchTo(SchoolMaterialsFragment.class, null, 0, 0);
        idle();

        assertEquals(View.VISIBLE, main.findViewById(R.id.ll_no_resources).getVisibility());
        View list = main.findViewById(R.id.rv_handbook);
        assertEquals(View.GONE, list.getVisibility());

        // a screen left behind stops listening
        click(main, R.id.tv_back);
        handbook("rules", "north", "Dojo Rules", "2026-01-05 10:00:00");
        // The new record matches the saved school, so a listening screen would show the list; it
        // stays hidden.
        assertEquals(View.GONE, list.getVisibility());
    }
}
