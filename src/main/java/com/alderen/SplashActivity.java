/*
 * Reads the organization's features and then its schools, each with a one-time database read, and
 * only then picks the next screen. Control runs along a chain of callbacks: onCreate starts the
 * features read, its callback stores the map and calls getSchools, and that callback opens the
 * next activity and finishes this one. Because of this order, Commons.features is filled before
 * SchoolActivity or MainActivity is started from here. The school map travels to the picker as an
 * intent extra, and the first-launch preference chooses between picker and main screen.
 */
package com.alderen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.alderen.helper.Commons;
import com.alderen.helper.PrefManager;

import java.util.HashMap;

/**
 * The launcher. Loads the organization's features and schools once, then opens the school
 * selection until a school has been picked, else the main screen.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppController.getFBDatabaseReference().child("features").child(BuildConfig.ORGANIZATION_ID)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        HashMap<String, String> features = new HashMap<>();
                        for (DataSnapshot feature : dataSnapshot.getChildren()) {
                            // String.valueOf turns stored numbers and booleans into text, so a
                            // password stored as the number 1234 is read back as "1234".
                            features.put(feature.getKey(), String.valueOf(feature.getValue()));
                        }
                        Commons.features = features;
                        // Started only from inside this callback, so the schools read always
                        // follows the features write.
                        getSchools();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }

    private void getSchools() {
        AppController.getFBDatabaseReference().child("schools").orderByChild("organization_id").equalTo(BuildConfig.ORGANIZATION_ID)
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(DataSnapshot dataSnapshot) {
                        HashMap<String, String> schools = new HashMap<>();
                        for (DataSnapshot school : dataSnapshot.getChildren()) {
                            // Keyed by the school's database key; a school with no name child maps
                            // its key to null.
                            schools.put(school.getKey(), (String) school.child("name").getValue());
                        }

                        PrefManager.IS_APP_OPEN = true;
                        PrefManager preferences = PrefManager.getInstance(SplashActivity.this);
                        // SchoolActivity sets the flag false once a school is picked.
                        Intent intent;
                        // The picker opens when the flag was never saved or is still true; only a
                        // saved false leads to the main screen.
                        if (!preferences.contains("com.alderen.highkicktdk.IS_FIRST_TIME_LAUNCH")
                                || preferences.getBoolean("com.alderen.highkicktdk.IS_FIRST_TIME_LAUNCH")) {
                            intent = new Intent(SplashActivity.this, SchoolActivity.class);
                            intent.putExtra("SCHOOLS", schools);
                        } else {
                            intent = new Intent(SplashActivity.this, MainActivity.class);
                        }
                        startActivity(intent);
                        // Finishing removes the splash from the back stack, so Back on the next
                        // screen does not return here.
                        finish();
                    }

                    @Override
                    public void onCancelled(DatabaseError databaseError) {

                    }
                });
    }
}
