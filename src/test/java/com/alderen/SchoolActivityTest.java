/*
 * Tests school selection. The activity lists the schools map passed in its intent and marks the
 * saved school with a check. A tap on another row saves that school in preferences and on the
 * device record, clears the first-launch flag, starts the menu and finishes.
 */
package com.alderen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** Picking a school. */
@RunWith(RobolectricTestRunner.class)
public class SchoolActivityTest extends AppTestSupport {

    @Test
    public void theSavedSchoolIsCheckedAndATapSavesTheChoice() {
        prefs().save("com.alderen.highkicktdk.SAVED_SCHOOL", "north");
        HashMap<String, String> schools = new HashMap<>();
        schools.put("north", "North Dojo");
        schools.put("south", "South Dojo");
        // SCHOOLS maps a school id to its display name.
        Intent intent = new Intent().putExtra("SCHOOLS", schools);
        SchoolActivity activity = Robolectric.buildActivity(SchoolActivity.class, intent).setup().get();
        idle();

        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rv_school);
        View south = null;
        // Row order is not fixed, so each row is matched by name: only North Dojo shows the check,
        // and the other row is kept as south.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            boolean isNorth = ((TextView) row.findViewById(R.id.tv_name)).getText().toString().equals("North Dojo");
            assertEquals(isNorth, row.findViewById(R.id.iv_check).getVisibility() == View.VISIBLE);
            south = isNorth ? south : row;
        }
        assertEquals(2, list.getChildCount());

        south.performClick();
        idle();
        assertEquals("south", prefs().getString("com.alderen.highkicktdk.SAVED_SCHOOL"));
        assertFalse(prefs().getBoolean("com.alderen.highkicktdk.IS_FIRST_TIME_LAUNCH"));
        // The choice is also written to this device's school_id in the database.
        assertEquals("south", get("devices/" + ORG + "/" + token + "/school_id"));
        assertEquals(MainActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
