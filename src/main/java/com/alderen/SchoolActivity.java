/*
 * Lists the organisation's schools and saves the one the user picks as the home school. onCreate
 * builds the list from a key-to-name map passed in the SCHOOLS intent extra. getSchools builds the
 * same kind of list from a database query on schools whose organization_id matches
 * BuildConfig.ORGANIZATION_ID. In both paths the saved school is pre-checked. A tap stores the
 * choice in preferences, records it under this device's FCM token in the database, marks the first
 * launch done, and replaces this screen with MainActivity.
 */
package com.alderen;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.ValueEventListener;
import com.google.firebase.iid.FirebaseInstanceId;
import com.alderen.adapter.SchoolAdapter;
import com.alderen.helper.PrefManager;
import com.alderen.model.School;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SchoolActivity extends AppCompatActivity implements View.OnClickListener {

    private TextView tvToolbarTitle;
    private static RecyclerView rvSchool;
    private SchoolAdapter adapter;
    private TextView tvSchoolName;
    private LinearLayoutManager llm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_school);

        tvToolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText(getResources().getString(R.string.world_class));

        rvSchool = (RecyclerView) findViewById(R.id.rv_school);
        tvSchoolName = (TextView) findViewById(R.id.tv_school_welcome);
        tvSchoolName.setText("Welcome to " + getString(R.string.world_class) + ". \nPlease select your home school below.");
        llm = new LinearLayoutManager(this);

        // The extra must be a HashMap of school key to name. Each entry becomes one School, in the
        // map's iteration order rather than in any sorted order.
        HashMap<String, String> schools = (HashMap<String, String>) getIntent().getSerializableExtra("SCHOOLS");
        Log.d("abcdefg", String.valueOf(schools));

        final List<School> list = new ArrayList<>();

        for (Map.Entry<String, String> entry : schools.entrySet()) {
            System.out.println("SCHOOL KEY: " + entry.getKey());
            System.out.println("SCHOOL NAME: " + entry.getValue());

            School s = new School();
            s.setKey(entry.getKey());
            s.setName(entry.getValue());

            list.add(s);
        }

        adapter = new SchoolAdapter(this, list);

        final PrefManager preferences = PrefManager.getInstance(this);

        // Pre-checks the school whose key matches the saved one; map keys are unique, so at most
        // one row starts checked.
        for (int i = 0; i < list.size(); i++) {
            if (preferences.getString("com.alderen.highkicktdk.SAVED_SCHOOL").equals(list.get(i).getKey())) {
                list.get(i).setChecked(true);
            }
        }

        adapter.SetOnItemClickListener(new SchoolAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, School school) {
                // The choice is saved to preferences first, so it is kept even when the database
                // write below is skipped for lack of a token.
                preferences.save("com.alderen.highkicktdk.IS_FIRST_SCHOOL_LAUNCH", true);
                preferences.save("com.alderen.highkicktdk.SAVED_SCHOOL", school.getKey());

                // Every row is unchecked and then only the tapped position is checked, so exactly
                // one school shows as selected.
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).setChecked(false);
                }

                list.get(position).setChecked(true);

                String schoolId = list.get(position).getKey();
                String fcmToken = FirebaseInstanceId.getInstance().getToken();
                System.out.println("SCHOOL ID: " + schoolId);

                // Writes devices/<ORGANIZATION_ID>/<FCM token>/school_id, keyed by this device's
                // token. No completion listener is attached, so failures go unnoticed here.
                // Before the token is generated there is no device entry to write.
                if (fcmToken != null) {
                    AppController.getFBDatabaseReference().child("devices").child(BuildConfig.ORGANIZATION_ID).child(fcmToken).child("school_id").setValue(schoolId);
                }

                adapter.notifyDataSetChanged();
                PrefManager.getInstance(SchoolActivity.this).setIsFirstTimeLaunch("com.alderen.highkicktdk.IS_FIRST_TIME_LAUNCH", false);
                // Finishing after starting MainActivity removes this screen from the back stack,
                // so Back from MainActivity does not return to the school list.
                Intent intent = new Intent(SchoolActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            }
        });

        rvSchool.setLayoutManager(llm);
        rvSchool.setAdapter(adapter);
    }

    private void getSchools() {
        final List<School> list = new ArrayList<>();
        // addValueEventListener fires once with the current results and again on each later
        // change; every call creates a new adapter and sets it on the RecyclerView.
        AppController.getFBDatabaseReference().child("schools").orderByChild("organization_id").equalTo(BuildConfig.ORGANIZATION_ID).addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                for (DataSnapshot schoolSnapshot : dataSnapshot.getChildren()) {
                    String key = schoolSnapshot.getKey();
                    // The name is read from each school's name child and cast to String, and the
                    // child's key becomes the School key.
                    String name = (String) schoolSnapshot.child("name").getValue();

                    School s = new School(name);
                    s.setKey(key);

                    list.add(s);
                }

                adapter = new SchoolAdapter(SchoolActivity.this, list);

                final PrefManager preferences = PrefManager.getInstance(SchoolActivity.this);

                for (int i = 0; i < list.size(); i++) {
                    if (preferences.getString("com.alderen.highkicktdk.SAVED_SCHOOL").equals(list.get(i).getKey())) {
                        list.get(i).setChecked(true);
                    }
                }

                // Same tap handling as in onCreate, bound to the adapter built from the query
                // results.
                adapter.SetOnItemClickListener(new SchoolAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, School school) {
                        preferences.save("com.alderen.highkicktdk.IS_FIRST_SCHOOL_LAUNCH", true);
                        preferences.save("com.alderen.highkicktdk.SAVED_SCHOOL", school.getKey());

                        for (int i = 0; i < list.size(); i++) {
                            list.get(i).setChecked(false);
                        }

                        list.get(position).setChecked(true);

                        String schoolId = list.get(position).getKey();
                        String fcmToken = FirebaseInstanceId.getInstance().getToken();
                        System.out.println("SCHOOL ID: " + schoolId);

                        if (fcmToken != null) {
                            AppController.getFBDatabaseReference().child("devices").child(BuildConfig.ORGANIZATION_ID).child(fcmToken).child("school_id").setValue(schoolId);
                        }

                        adapter.notifyDataSetChanged();
                        PrefManager.getInstance(SchoolActivity.this).setIsFirstTimeLaunch("com.alderen.highkicktdk.IS_FIRST_TIME_LAUNCH", false);
                        Intent intent = new Intent(SchoolActivity.this, MainActivity.class);
                        startActivity(intent);
                        finish();
                    }
                });

                // The layout manager created in onCreate is reused here, so this path needs
                // onCreate to have run first.
                rvSchool.setLayoutManager(llm);
                rvSchool.setAdapter(adapter);
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {

            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
