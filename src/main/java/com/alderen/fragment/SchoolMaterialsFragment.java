/*
 * Lists the handbook PDFs for the saved school, newest first. Creating the view resets a resources
 * counter preference to 0, reads the saved school id and attaches a Firebase listener on
 * files/handbook filtered by school_id, with no permission check. Each change builds Handbook
 * items, sorts them by updated_at and installs a new HandbookAdapter wrapped in alpha and scale
 * animation adapters. Tapping a row opens PDFActivity with the entry's remote file URL. Back
 * returns to StudentResourcesFragment.
 */
package com.alderen.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.alderen.AppController;
import com.alderen.BuildConfig;
import com.alderen.EventSignupActivity;
import com.alderen.MainActivity;
import com.alderen.PDFActivity;
import com.alderen.R;
import com.alderen.adapter.HandbookAdapter;
import com.alderen.helper.PrefManager;
import com.alderen.model.Handbook;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class SchoolMaterialsFragment extends Fragment implements View.OnClickListener {

    public static final String FRAG_TAG = SchoolMaterialsFragment.class.getName();
    LinearLayout llHandbook;
    RecyclerView rvHandbook;
    TextView tvBack;
    ImageView ivBack;
    HandbookAdapter handbookAdapter;
    private TextView tvToolbarTitle;
    private ImageView ivHome;
    /**
     * Read once per view creation and used only as the query filter.
     */
    private String SCHOOL_ID;
    // The handbook listener added with this view, removed with it.
    private Query query;
    private ValueEventListener listener;

    public SchoolMaterialsFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_school_materials, container, false);
        // Written each time this view is created, before any data loads.
        PrefManager.getInstance(MainActivity.getInstance()).save("com.alderen.highkicktdk.KEY_RESOURCES_COUNTER", 0);
        // Same saved-school key that ScheduleFragment reads, fetched through the
        // EventSignupActivity instance.
        SCHOOL_ID = PrefManager.getInstance(EventSignupActivity.getInstance()).getString("com.alderen.highkicktdk.SAVED_SCHOOL");
        initView(v);
        return v;
    }

    private void initView(View view) {
        tvToolbarTitle = (TextView) view.findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText(getResources().getString(R.string.sr_school_materials));

        tvBack = (TextView) view.findViewById(R.id.tv_back);
        ivBack = (ImageView) view.findViewById(R.id.iv_back);

        tvBack.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        llHandbook = (LinearLayout) view.findViewById(R.id.ll_no_resources);
        rvHandbook = (RecyclerView) view.findViewById(R.id.rv_handbook);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MainActivity.getInstance());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvHandbook.setLayoutManager(linearLayoutManager);
        // Loading always starts here, so query and listener are set before onDestroyView can run.
        getHandbook();
    }

    private void getHandbook() {
        // Only logged. The query below filters by school, not by this organization id.
        Log.d("org_id", BuildConfig.ORGANIZATION_ID);
    	
        DatabaseReference firebaseDatabaseRef = AppController.getFBDatabaseReference();
        // Only entries whose school_id equals SCHOOL_ID are returned.
        query = firebaseDatabaseRef.child("files").child("handbook").orderByChild("school_id").equalTo(SCHOOL_ID);
        // The listener stays attached while the view lives. Every change rebuilds the list and
        // replaces the adapter.
        listener = query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                List<Handbook> results = new ArrayList<>();
                Handbook type;
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    String created_at = (String) ds.child("created_at").getValue();
                    String update_at = ds.child("updated_at").getValue(String.class);
                    String file_url = ds.child("file_url").getValue(String.class);
                    String file_name = ds.child("file_name").getValue(String.class);
                    String organization_id = ds.child("organization_id").getValue(String.class);
                    String title = ds.child("title").getValue(String.class);
                    type = new Handbook(created_at, file_url, file_name, organization_id, title, update_at);
                    results.add(type);
                }
                // Empty state by default, switched to the list only when something matched. On an
                // empty result the previous adapter is left in place but hidden.
                llHandbook.setVisibility(View.VISIBLE);
                rvHandbook.setVisibility(View.GONE);

                if (results.size() > 0) {
                    llHandbook.setVisibility(View.GONE);
                    rvHandbook.setVisibility(View.VISIBLE);
                    // Newest first
                    Collections.sort(results, new Comparator<Handbook>() {
                        @Override
                        public int compare(Handbook lhs, Handbook rhs) {
                            // Compares updated_at as text, with rhs first for descending order.
                            // This gives newest first only when text order matches time order, as
                            // with zero-padded "yyyy-MM-dd HH:mm:ss". A missing updated_at sorts
                            // last.
                            String lhsDate = lhs.getUpdatedAt() == null ? "" : lhs.getUpdatedAt();
                            String rhsDate = rhs.getUpdatedAt() == null ? "" : rhs.getUpdatedAt();
                            // Example with a missing date: lhs has no updated_at and rhs has one.
                            // Then rhs.compareTo("") is positive, so lhs sorts after rhs.
                            return rhsDate.compareTo(lhsDate);
                        }
                    });
                    // A new adapter is created for each change instead of updating the old one.
                    handbookAdapter = new HandbookAdapter(getActivity(), results);
                    handbookAdapter.SetOnItemClickListener(new HandbookAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position, Handbook obj) {
                            PrefManager.getInstance(MainActivity.getInstance()).save("IS_ON_APP_SUB_SCREEN", true);
                            Intent intent = new Intent(MainActivity.getInstance(), PDFActivity.class);
                            // Unlike ScheduleFragment, this passes the server's file_url and
                            // file_name as they are, with no local download.
                            intent.putExtra(PDFActivity.KEY_DOCUMENT_URL, obj.getFileUrl());
                            intent.putExtra(PDFActivity.KEY_DOCUMENT_TITLE, obj.getTitle());
                            intent.putExtra(PDFActivity.KEY_DOCUMENT_NAME, obj.getFileName());
                            MainActivity.getInstance().startActivity(intent);
                        }
                    });
                    AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(handbookAdapter);
                    ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(alphaInAnimationAdapter);
                    rvHandbook.setAdapter(scaleInAnimationAdapter);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A refused read shows the empty state.
                llHandbook.setVisibility(View.VISIBLE);
                rvHandbook.setVisibility(View.GONE);

                System.out.println("Failed to read value." + error.toException());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // No null check is needed, because initView always calls getHandbook before this can run.
        query.removeEventListener(listener);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
            case R.id.iv_back:
                // Both back controls return to StudentResourcesFragment rather than the main menu.
                MainActivity.getInstance()._fragmentManager.switchTo(StudentResourcesFragment.class, null, 0, 0);
                break;
        }
    }
}
