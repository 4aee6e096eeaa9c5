/*
 * Shows the saved school's class schedule as a single PDF row, backed by a file cached on the
 * device. On Android M and later it asks for storage permissions only when neither is granted.
 * Otherwise, or once the write permission is granted, it attaches a Firebase listener on
 * files/class_schedule filtered by school_id. On each data change it compares the first result
 * with the cache record in PrefManager, then either downloads that file on an AsyncTask or
 * rebuilds the row from the record. A finished download rewrites that record and fills the list.
 * The listener is removed when the view is destroyed.
 */
package com.alderen.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.alderen.AppController;
import com.alderen.MainActivity;
import com.alderen.PDFActivity;
import com.alderen.R;
import com.alderen.adapter.ScheduleAdapter;
import com.alderen.helper.FileInputStream;
import com.alderen.helper.PrefManager;
import com.alderen.model.Schedule;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import jp.wasabeef.recyclerview.adapters.AlphaInAnimationAdapter;
import jp.wasabeef.recyclerview.adapters.ScaleInAnimationAdapter;

public class ScheduleFragment extends Fragment implements View.OnClickListener {

    public static final String FRAG_TAG = ScheduleFragment.class.getName();
    LinearLayout llSchedule;
    RecyclerView rvSchedules;
    ProgressBar progressBar;
    TextView tvBack;
    ImageView ivBack;
    ScheduleAdapter scheduleAdapter;
    private TextView tvToolbarTitle;
    private ImageView ivHome;
    /**
     * The adapter is built over this list. Later loads clear and refill it in place and then call
     * notifyDataSetChanged, rather than setting a new adapter.
     */
    private List<Schedule> scheduleList;
    /**
     * Read once per view creation. It is used as the query filter and saved with the cache record,
     * so a change of school forces a new download.
     */
    private String school_id;
    /**
     * Kept so onRequestPermissionsResult has a context for its Toast.
     */
    private View v;
    private final String WRITE_STORAGE_PERMISSION = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private final String READ_STORAGE_PERMISSION = android.Manifest.permission.READ_EXTERNAL_STORAGE;

    private PrefManager pref;
    // The schedule listener added with this view, removed with it; null until loading starts.
    private Query query;
    private ValueEventListener listener;

    public ScheduleFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.fragment_sched, container, false);
        pref = PrefManager.getInstance(MainActivity.getInstance());
        // Same saved-school key that SchoolMaterialsFragment reads.
        school_id = pref.getString("com.alderen.highkicktdk.SAVED_SCHOOL");
        initView(v);
        return v;
    }

    private void initView(View view) {
        tvToolbarTitle = (TextView) view.findViewById(R.id.tv_toolbar_title);
        tvToolbarTitle.setText(getResources().getString(R.string.class_sched));

        tvBack = (TextView) view.findViewById(R.id.tv_back);
        ivBack = (ImageView) view.findViewById(R.id.iv_back);

        tvBack.setOnClickListener(this);
        ivBack.setOnClickListener(this);

        llSchedule = (LinearLayout) view.findViewById(R.id.ll_no_schedules);
        rvSchedules = (RecyclerView) view.findViewById(R.id.rv_schedules);
        progressBar = (ProgressBar) view.findViewById(R.id.progress_bar);
        // A new list for each view creation, and the adapter created below receives this same
        // instance.
        scheduleList = new ArrayList<>();

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MainActivity.getInstance());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvSchedules.setLayoutManager(linearLayoutManager);
        scheduleAdapter = new ScheduleAdapter(MainActivity.getInstance(), scheduleList);
        scheduleAdapter.SetOnItemClickListener(new ScheduleAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Schedule obj) {
                PrefManager.getInstance(MainActivity.getInstance()).save("IS_ON_APP_SUB_SCREEN", true);
                Intent intent = new Intent(MainActivity.getInstance(), PDFActivity.class);
                // Every row in the list is built by getListFromCache or downloadFile, so this URL
                // is a local file path, not the remote file_url.
                intent.putExtra(PDFActivity.KEY_DOCUMENT_URL, obj.getFileUrl());
                intent.putExtra(PDFActivity.KEY_DOCUMENT_TITLE, obj.getTitle());
                intent.putExtra(PDFActivity.KEY_DOCUMENT_NAME, obj.getFileName());
                MainActivity.getInstance().startActivity(intent);
            }
        });
        // The alpha adapter wraps the schedule adapter, and the scale adapter wraps that, so both
        // animations apply to each row.
        AlphaInAnimationAdapter alphaInAnimationAdapter = new AlphaInAnimationAdapter(scheduleAdapter);
        ScaleInAnimationAdapter scaleInAnimationAdapter = new ScaleInAnimationAdapter(alphaInAnimationAdapter);
        rvSchedules.setAdapter(scaleInAnimationAdapter);

        // Runtime permissions exist only from API 23. Older versions load straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The request is made only when both are denied. If either one is granted, loading
            // starts without asking.
            if (view.getContext().checkSelfPermission(WRITE_STORAGE_PERMISSION) != PackageManager.PERMISSION_GRANTED
                    && view.getContext().checkSelfPermission(READ_STORAGE_PERMISSION) != PackageManager.PERMISSION_GRANTED) {
                // The answer arrives in onRequestPermissionsResult, which loads only if the first
                // entry, WRITE, was granted.
                requestPermissions(new String[]{WRITE_STORAGE_PERMISSION, READ_STORAGE_PERMISSION}, 500);
            } else {
                getSchedules();
            }
        } else {
            getSchedules();
        }
    }

    private void getSchedules() {
        DatabaseReference firebaseDatabaseRef = AppController.getFBDatabaseReference();
        // Keeps only entries whose school_id equals the saved school id. A null id would make this
        // call fail before any listener is attached.
        query = firebaseDatabaseRef.child("files").child("class_schedule").orderByChild("school_id").equalTo(school_id);
        // addValueEventListener stays attached while the view lives, so this callback runs on the
        // first load and again on every later change under the query.
        listener = query.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Rebuilt from scratch on every callback, so entries removed on the server
                // disappear too.
                List<Schedule> results = new ArrayList<>();
                Schedule type;
                for (DataSnapshot ds : dataSnapshot.getChildren()) {
                    String created_at = (String) ds.child("created_at").getValue();
                    String update_at = ds.child("updated_at").getValue(String.class);
                    String description = ds.child("description").getValue(String.class);
                    String file_url = ds.child("file_url").getValue(String.class);
                    String file_name = ds.child("file_name").getValue(String.class);
                    String organization_id = ds.child("organization_id").getValue(String.class);
                    String title = ds.child("title").getValue(String.class);

                    // updated_at is passed last, after title, to match the Schedule constructor
                    // order.
                    type = new Schedule(created_at, description, file_url, file_name, organization_id, title, update_at);
                    results.add(type);
                }

                // Starts from the empty state and switches to the list only when at least one
                // entry matched.
                llSchedule.setVisibility(View.VISIBLE);
                rvSchedules.setVisibility(View.GONE);

                // Only results.get(0) is ever used. Any further matches are ignored.
                if (results.size() > 0) {
                    llSchedule.setVisibility(View.GONE);
                    rvSchedules.setVisibility(View.VISIBLE);
                    // No cache record yet means nothing to compare against, so the first result is
                    // downloaded directly.
                    if (pref.contains("com.alderen.highkicktdk.KEY_CLASS_SCHEDULE_UPDATE_AT_DATE")) {
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String strNewDate = results.get(0).getUpdatedAt();
                        String strOldDate = pref.getString("com.alderen.highkicktdk.KEY_CLASS_SCHEDULE_UPDATE_AT_DATE");
                        String savedSchoolId = pref.getString("com.alderen.highkicktdk.KEY_CLASS_SCHEDULE_SCHOOL_ID");
                        Date newDate = null;
                        Date oldDate = null;
                        try {
                            // Both strings must match yyyy-MM-dd HH:mm:ss. A stored value of
                            // 09:00:00 against a server value of 09:05:00 on the same day makes
                            // before() true, which leads to a download.
                            oldDate = sdf.parse(strOldDate);
                            newDate = sdf.parse(strNewDate);
                            // Download again when the server copy is newer, the school changed or the cached file is gone; otherwise use the cached file
                            if (oldDate.before(newDate) || !school_id.equals(savedSchoolId)
                                    || !new File(pref.getString("com.alderen.highkicktdk.KEY_CLASS_SCHEDULE_FILE")).exists()) {
                                Schedule schedule = results.get(0);
                                downloadFile(schedule);
                            } else {
                                getListFromCache();
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Schedule schedule = results.get(0);
                        downloadFile(schedule);
                    }
                } else {
                    // With no matches the empty state stays visible and only the spinner is
                    // hidden.
                    progressBar.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(DatabaseError error) {
                // A refused read stops the spinner and shows the empty state.
                progressBar.setVisibility(View.GONE);
                llSchedule.setVisibility(View.VISIBLE);
                rvSchedules.setVisibility(View.GONE);
                System.out.println("Failed to read value." + error.toException());
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // query stays null when the permission dialog was shown and loading never started.
        if (query != null) {
            query.removeEventListener(listener);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
            case R.id.iv_back:
                // Both back controls return to MainMenuFragment.
                MainActivity.getInstance()._fragmentManager.switchTo(MainMenuFragment.class, null, 0, 0);
                break;
        }
    }

    /**
     * Rebuilds the single row purely from the cache record that downloadFile saved, without
     * network access.
     */
    private void getListFromCache() {
        ArrayList<Schedule> tempList;

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        // Guards against being called before initView has built the list and adapter.
        if (scheduleList != null && scheduleAdapter != null) {
            scheduleList.clear();
            tempList = new ArrayList<Schedule>();
            Schedule schedule = new Schedule();
            schedule.setFileUrl(pref.getString("com.alderen.highkicktdk.KEY_CLASS_SCHEDULE_FILE"));
            schedule.setUpdatedAt(pref.getString("com.alderen.highkicktdk.KEY_CLASS_SCHEDULE_UPDATE_AT_DATE"));
            schedule.setTitle(pref.getString("com.alderen.highkicktdk.KEY_CLASS_SCHEDULE_TITLE"));
            schedule.setDescription(pref.getString("com.alderen.highkicktdk.KEY_CLASS_SCHEDULE_DESCRIPTION"));
            tempList.add(schedule);
            scheduleList.addAll(tempList);
            scheduleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces the list's contents with tempList and refreshes the adapter. It is used only after
     * a successful download.
     */
    private void initScheduleAdapter(List<Schedule> tempList) {
        if (scheduleList != null && scheduleAdapter != null) {
            scheduleList.clear();
            scheduleList.addAll(tempList);
            scheduleAdapter.notifyDataSetChanged();
        }
    }

    /**
     * onPreExecute and onPostExecute run on the main thread and touch the views. doInBackground
     * only fetches the file.
     */
    private void downloadFile(final Schedule schedule) {
        new AsyncTask<Void, Void, File>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
                progressBar.setVisibility(View.GONE);
                // A failed download records nothing, so the next load tries again.
                if (file == null) {
                    return;
                }

                // These five keys form the cache record that the next onDataChange checks for
                // date, school and file existence.
                pref.save("com.alderen.highkicktdk.KEY_CLASS_SCHEDULE_FILE", file.toString());
                pref.save("com.alderen.highkicktdk.KEY_CLASS_SCHEDULE_UPDATE_AT_DATE", schedule.getUpdatedAt());
                pref.save("com.alderen.highkicktdk.KEY_CLASS_SCHEDULE_TITLE", schedule.getTitle());
                pref.save("com.alderen.highkicktdk.KEY_CLASS_SCHEDULE_DESCRIPTION", schedule.getDescription());
                pref.save("com.alderen.highkicktdk.KEY_CLASS_SCHEDULE_SCHOOL_ID", school_id);
                List<Schedule> schedules = new ArrayList<>();
                Schedule schedule1 = new Schedule();
                // The displayed row points at the downloaded local file, copying only the date,
                // title and description from the server entry.
                schedule1.setFileUrl(file.toString());
                schedule1.setUpdatedAt(schedule.getUpdatedAt());
                schedule1.setTitle(schedule.getTitle());
                schedule1.setDescription(schedule.getDescription());
                schedules.add(schedule1);
                initScheduleAdapter(schedules);
            }

            @Override
            protected File doInBackground(Void... arg0) {
                File SDCardRoot, folder, pdfFile = null;
                // The file goes in the app's cache directory under offline_files.
                SDCardRoot = MainActivity.getInstance().getCacheDir();
                folder = new File(SDCardRoot, "offline_files");
                if (!folder.exists()) {
                    folder.mkdir();
                }
                try {
                    // Every download writes to this same path.
                    pdfFile = new File(folder, "career_resources.pdf");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    // Only spaces are encoded: "a b.pdf" becomes "a%20b.pdf", and other characters
                    // pass through unchanged.
                    String url = schedule.getFileUrl().replace(" ", "%20");
                    System.out.println("DOWNLOAD URL: " + url);
                    // Any exception, including a null file URL, is logged and no File is returned.
                    FileInputStream.downloadFile(url, pdfFile);
                } catch (Exception e) {
                    e.printStackTrace();
                    pdfFile = null;
                }

                return pdfFile;
            }

        }.execute();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result, the write permission, decides whether loading starts.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            getSchedules();
        } else {
            // When the permission is refused nothing is loaded, and the user is told to allow it.
            Toast.makeText(v.getContext(), "Please allow the permission to optimize displaying speed.", Toast.LENGTH_LONG).show();
        }
    }
}
