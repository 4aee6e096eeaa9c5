package com.alderen.helper;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

/**
 * Shows one fragment at a time in the activity's container, each tagged with its full class name.
 */
public class CustomFragmentManager {

    private final AppCompatActivity activity;
    private final int containerId;

    public CustomFragmentManager(AppCompatActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    public FragmentManager getFragmentManager() {
        return activity.getSupportFragmentManager();
    }

    public void switchTo(Class<? extends Fragment> fragmentClass, Bundle args, int enterAnim, int exitAnim) {
        Fragment fragment = Fragment.instantiate(activity, fragmentClass.getName(), args);
        getFragmentManager().beginTransaction()
                .setCustomAnimations(enterAnim, exitAnim)
                .replace(containerId, fragment, fragmentClass.getName())
                .commit();
    }

    /** The full class name of the fragment shown, or null when there is none. */
    public String getCurrentFragment() {
        Fragment fragment = getFragmentManager().findFragmentById(containerId);
        return fragment == null ? null : fragment.getClass().getName();
    }
}
