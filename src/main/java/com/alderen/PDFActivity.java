/*
 * onCreate reads the three extras and picks one of two paths. A local path goes straight to
 * loadPDF, while a network URL goes through downloadFile, whose background task saves the file and
 * then hands its path to loadPDF on the main thread. Both Back routes apply the same flag updates
 * before closing.
 */
package com.alderen;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.URLUtil;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.alderen.helper.FileInputStream;
import com.alderen.helper.PrefManager;

import java.io.File;

/**
 * Displays a PDF from the local file or remote URL that arrives in KEY_DOCUMENT_URL; a remote one is
 * downloaded into the cache first. On exit it restores the flags that MainActivity checks on resume.
 */
public class PDFActivity extends AppCompatActivity implements View.OnClickListener {
    private PDFView pdfView;
    private LinearLayout loadingView;

    TextView tvBack;
    ImageView ivBack;
    private TextView tvToolbarTitle;

    public static String KEY_DOCUMENT_NAME = "com.alderen.KEY_DOCUMENT_NAME";
    public static String KEY_DOCUMENT_TITLE = "com.alderen.KEY_DOCUMENT_TITLE";
    public static String KEY_DOCUMENT_URL = "com.alderen.KEY_DOCUMENT_URL";

    String documentName;
    String documentTitle;
    String documentUrl;
    boolean isLoadLocalFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf);

        tvBack = (TextView) findViewById(R.id.tv_back);
        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        tvBack.setOnClickListener(this);
        pdfView = (PDFView) findViewById(R.id.pdf_view);
        loadingView = (LinearLayout) findViewById(R.id.loading_view);
        tvToolbarTitle = (TextView) findViewById(R.id.tv_toolbar_title);

        Bundle bundle = getIntent().getExtras();

        // Without extras nothing is loaded and the loading view stays visible.
        if (bundle != null) {
            documentTitle = bundle.getString(KEY_DOCUMENT_TITLE);
            documentName = bundle.getString(KEY_DOCUMENT_NAME);
            documentUrl = bundle.getString(KEY_DOCUMENT_URL);
            tvToolbarTitle.setText(documentTitle);

            // isNetworkUrl picks the path: only http and https URLs are downloaded, and any other
            // value is used directly as a file path.
            isLoadLocalFile = !URLUtil.isNetworkUrl(documentUrl);
            if (isLoadLocalFile) {
                loadPDF(documentUrl);
            } else {
                downloadFile();
            }
        }
    }

    /** Downloads the remote document off the main thread, then loads the local copy. */
    private void downloadFile() {
        new AsyncTask<Void, Void, File>() {
            @Override
            protected void onPostExecute(File file) {
                super.onPostExecute(file);
                loadPDF(file.toString());
            }

            @Override
            protected File doInBackground(Void... arg0) {
                // Downloads go under offline_files in the cache directory and are named by
                // documentName, so two documents with the same name share one file. Spaces in the
                // URL are sent as %20, so a document called my doc.pdf is requested as
                // my%20doc.pdf.
                File folder = new File(getCacheDir(), "offline_files");
                if (!folder.exists()) {
                    folder.mkdir();
                }
                File pdfFile = new File(folder, documentName);
                try {
                    FileInputStream.downloadFile(documentUrl.replace(" ", "%20"), pdfFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return pdfFile;
            }
        }.execute();
    }

    public void loadPDF(String url) {
        // The value is a local file path; a remote document was downloaded before this.
        File file = new File(url);
        pdfView.fromUri(Uri.fromFile(file))
                .enableSwipe(true)
                .swipeHorizontal(false)
                .enableDoubletap(true)
                .defaultPage(0)
                .enableAnnotationRendering(false)
                .password(null)
                .scrollHandle(null)
                .enableAntialiasing(true)
                .load();

        // The viewer is shown and the loading view hidden as soon as load() returns.
        pdfView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Both back controls share this case. Like onBackPressed, they save IS_ON_APP_SUB_SCREEN
        // as false and IS_APP_OPEN as true, so MainActivity.onResume treats the return as an open
        // app and does not prompt for the password.
        switch (v.getId()) {
            case R.id.iv_back:
            case R.id.tv_back:
                PrefManager.getInstance(MainActivity.getInstance()).save("IS_ON_APP_SUB_SCREEN", false);
                PrefManager.getInstance(MainActivity.getInstance()).save("IS_APP_OPEN", true);
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        PrefManager.getInstance(MainActivity.getInstance()).save("IS_ON_APP_SUB_SCREEN", false);
        PrefManager.getInstance(MainActivity.getInstance()).save("IS_APP_OPEN", true);
        super.onBackPressed();
    }
}
