/*
 * Tests the launch screen. After idle it has loaded the organization's features into
 * Commons.features. It then sends a first launch to school selection with the organization's
 * schools, or sends a later launch to the menu.
 */
package com.alderen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.alderen.helper.Commons;
import com.alderen.helper.PrefManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Collections;

/** The launcher loads the features and schools, then opens the school selection or the menu. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void firstStartListsTheOrganizationsSchools() {
        registerDevice();
        // Two schools, one of another organization, so the filter by organization_id shows.
        put("features/" + ORG, map("app_access", "1234", "event", "ev"));
        put("schools/north", map("name", "North Dojo", "organization_id", ORG));
        put("schools/other", map("name", "Elsewhere", "organization_id", "another-org"));

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idle();

        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(SchoolActivity.class.getName(), next.getComponent().getClassName());
        // Only schools of ORG reach the intent, as an id-to-name map.
        assertEquals(Collections.singletonMap("north", "North Dojo"), next.getSerializableExtra("SCHOOLS"));
        assertEquals("1234", Commons.features.get("app_access"));
        assertTrue(PrefManager.IS_APP_OPEN);
        assertTrue(splash.get().isFinishing());

        // The started intent is fed to a real school screen to check the list it builds.
        SchoolActivity school = Robolectric.buildActivity(SchoolActivity.class, next).setup().get();
        idle();
        RecyclerView list = (RecyclerView) school.findViewById(R.id.rv_school);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView name = (TextView) list.getChildAt(0).findViewById(R.id.tv_name);
        System.out.println("School selection lists: " + name.getText());
        assertEquals("North Dojo", name.getText().toString());
    }

    @Test
    public void laterStartsOpenTheMenuWithEmptyFeatures() {
        // Clearing the first-launch flag sends the launch to the menu; no features are written, so
        // the loaded map is empty.
        prefs().setIsFirstTimeLaunch("com.alderen.highkicktdk.IS_FIRST_TIME_LAUNCH", false);

        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        idle();

        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(Commons.features.isEmpty());
    }
}
