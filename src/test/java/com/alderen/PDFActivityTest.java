/*
 * Tests the reader screen. open builds it with a document path and a title, and the test checks
 * the title, the file the PDF view shows and the loading view. It then checks the two preference
 * flags, which both the back icon and the system back must leave as not on a sub screen and app
 * open.
 */
package com.alderen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

/** Reading a PDF. */
@RunWith(RobolectricTestRunner.class)
public class PDFActivityTest extends AppTestSupport {

    /**
     * setup takes the activity through its start-up lifecycle, so the views are filled when it
     * returns.
     */
    private static ActivityController<PDFActivity> open(File file) {
        Intent intent = new Intent()
                .putExtra(PDFActivity.KEY_DOCUMENT_URL, file.toString())
                .putExtra(PDFActivity.KEY_DOCUMENT_TITLE, "Belt Requirements");
        return Robolectric.buildActivity(PDFActivity.class, intent).setup();
    }

    @Test
    public void showsTheLocalFileAndBothBackControlsRestoreTheFlags() {
        // A plain file path rather than a web address; the view gets its file URI and the loading
        // view is already gone.
        File file = new File("/data/cache/offline_files/career_resources.pdf");
        prefs().save("IS_ON_APP_SUB_SCREEN", true);
        PDFActivity pdf = open(file).get();

        assertEquals("Belt Requirements", ((TextView) pdf.findViewById(R.id.tv_toolbar_title)).getText().toString());
        PDFView view = (PDFView) pdf.findViewById(R.id.pdf_view);
        assertEquals(Uri.fromFile(file), view.getUri());
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(View.GONE, pdf.findViewById(R.id.loading_view).getVisibility());

        pdf.findViewById(R.id.iv_back).performClick();
        assertTrue(pdf.isFinishing());
        assertFalse(prefs().getBoolean("IS_ON_APP_SUB_SCREEN"));
        assertTrue(prefs().getBoolean("IS_APP_OPEN"));

        // The flags are set against the expected result, so the system back is shown to restore
        // both rather than just keep them.
        prefs().save("IS_ON_APP_SUB_SCREEN", true);
        prefs().save("IS_APP_OPEN", false);
        PDFActivity again = open(file).get();
        again.onBackPressed();
        assertTrue(again.isFinishing());
        assertFalse(prefs().getBoolean("IS_ON_APP_SUB_SCREEN"));
        assertTrue(prefs().getBoolean("IS_APP_OPEN"));
    }
}
