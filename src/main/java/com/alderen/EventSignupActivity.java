package com.alderen;

import android.support.v7.app.AppCompatActivity;

/**
 * Other screens reach this activity through getInstance(), mostly to get a Context for PrefManager.
 */
public class EventSignupActivity extends AppCompatActivity {

    private static EventSignupActivity _instance;

    public static EventSignupActivity getInstance() {
        return _instance;
    }

    public EventSignupActivity() {
        _instance = this;
    }
}
