/*
 * Shows the PDF named by the "url" intent extra as vertically paged views, downloading it into the
 * app cache first unless a file under the name derived from the URL is already there. onCreate
 * reads the extras and runs initViews, which either starts the download with this activity as the
 * DownloadFile.Listener or calls showPdf at once. The listener methods drive the progress dialog
 * and the final display, and they remove the partial file on failure. A page indicator card slides
 * away for a second when a page is selected and shows "page/total". onDestroy reports the time
 * spent when online and closes the adapter.
 */
package com.lorlavio.example.student.view.activity;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.views.VerticalViewPager;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import es.voghdev.pdfviewpager.library.adapter.PDFPagerAdapter;
import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

import java.io.File;

/**
 * To view Pdf
 */

public class ViewPdfStudentActivity extends BaseActivity implements DownloadFile.Listener {

    private PDFPagerAdapter pdfAdapter;
    private VerticalViewPager pdfViewPager;
    private LinearLayout rootLayout;
    private String url = "";
    private ProgressDialog progressDialog;
    private CoordinatorLayout coordinatorLayout;
    private ImageView backIcon;

    private FirebaseAnalytics firebaseAnalytics;
    private long startTime = -1;
    private String materialId = "";

    private CardView indicatorCard;
    private TextView indicatorText;
    private boolean indicatorVisible = true;

    /**
     * Called after a failed download so that a partial file is not taken for a cached copy by
     * isFileCached on the next visit; the logged status is false when no file existed.
     */
    private void deleteDownloadedFile() {
        try {
            File file = new File(Env.currentActivity.getCacheDir(),
                    FileUtil.extractFileNameFromURL(url));
            boolean success = false;
            if (file.exists()) {
                success = file.delete();
            }
            Log.e("Error", "Error While downloading data, delete downloading file status: " + success);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Existence is the only test, so any file under the extracted name counts as cached; an
     * exception during the lookup counts as not cached and leads to a fresh download.
     */
    private boolean isFileCached(String finalUrl) {
        try {
            File file = new File(Env.currentActivity.getCacheDir(),
                    FileUtil.extractFileNameFromURL(finalUrl));
            return file.exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    private void showIndicator() {
        indicatorVisible = true;
        // The single value is an absolute translationY target reached from the current position,
        // so repeated show or hide calls do not add up; hideIndicator moves it to +100.
        ObjectAnimator animator = ObjectAnimator.ofFloat(indicatorCard, "translationY", -100);
        animator.setDuration(200);
        animator.start();
    }

    private void initViews() {
        try {
            // The start time is read back in onDestroy to compute seconds spent on this screen.
            startTime = System.currentTimeMillis();
            firebaseAnalytics = FirebaseAnalytics.getInstance(this);
            progressDialog = new ProgressDialog(Env.currentActivity);
            backIcon = findViewById(R.id.ic_back);
            rootLayout = findViewById(R.id.llRoot);
            indicatorCard = findViewById(R.id.indicatorCard);
            indicatorText = findViewById(R.id.indicatorText);
            showIndicator();
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            backIcon.setOnClickListener(this);

            // With an empty url, only the error snackbar is shown and no pager is ever added to
            // the layout.
            if (!TextUtils.isEmpty(url)) {
                if (!isFileCached(url)) {
                    showProgress(getResources().getString(R.string.Opening_File));
                    // The pager is created with this activity as its listener, and showPdf later
                    // reuses this same instance because it is then non-null.
                    pdfViewPager = new VerticalViewPager(Env.currentActivity, url, this);
                } else {
                    showPdf(url);
                }
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Url_not_supported), Env.currentActivity);
            }

            firebaseAnalytics.setCurrentScreen(this, "Student Material Pdf", null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For example, 512000 of 2048000 bytes gives 25.0; a total of 0 yields Infinity or NaN in
     * double arithmetic rather than an exception.
     */
    public double calculatePercentage(double obtained, double total) {
        return obtained * 100 / total;
    }

    private void showPdf(String finalUrl) {
        try {
            hideProgress();
            // The adapter gets the file name derived from the URL, the same derivation that
            // isFileCached and deleteDownloadedFile use.
            pdfAdapter = new PDFPagerAdapter(Env.currentActivity, FileUtil.extractFileNameFromURL(finalUrl), this.getWindow());

            if (pdfViewPager == null) {
                pdfViewPager = new VerticalViewPager(this);
            }

            pdfViewPager.setAdapter(pdfAdapter);

            // The page count is read once here and captured by the listener below.
            int total = pdfAdapter.getCount();

            pdfViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {

                    // The flag is false during the one-second hidden period, so further page
                    // changes in that window only update the text and do not schedule another
                    // show.
                    if (indicatorVisible) {
                        hideIndicator();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showIndicator();
                            }
                        }, 1000);
                    }

                    // Positions start at 0, so the first page of a 12-page file reads "1/12".
                    indicatorText.setText((position + 1) + "/" + total);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // The pager is added to the layout only here, so nothing shows until the PDF is ready.
            rootLayout.addView(pdfViewPager, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            // The activity's own dialog was already hidden at the start, so only the dialog held
            // by Util is dismissed here.
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    private void hideIndicator() {
        indicatorVisible = false;
        ObjectAnimator animator = ObjectAnimator.ofFloat(indicatorCard, "translationY", 100);
        animator.setDuration(200);
        animator.start();
    }

    public void hideProgress() {
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showStorageSettingsDialog() {
        // Opens the system storage management screen
        Intent intent = new Intent();
        // The intent is only started when OK is pressed, and the dialog cannot be cancelled, so
        // the user must press OK to leave it.
        intent.setAction("android.os.storage.action.MANAGE_STORAGE");
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(Env.currentActivity);
            builder.setTitle(Env.currentActivity.getResources().getString(R.string.exo_download_failed) + "!");
            builder.setMessage(Env.currentActivity.getResources().getString(R.string.out_of_memory))
                    .setCancelable(false)
                    .setPositiveButton(Env.currentActivity.getResources().getString(R.string.OK),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                    startActivity(intent);
                                }
                            })
            ;

            AlertDialog alertDialog = builder.create();
            alertDialog.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

        // Only the back icon is handled, and it just closes the screen.
        switch (view.getId()) {

            case R.id.ic_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE is set before the content is shown, which blocks screenshots of the PDF when
        // the config asks for it.
        if (Config.getScreenShotMode()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                    WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_view_pdf);

        // The extras are read before initViews runs, because initViews chooses between download,
        // cache and error by url.
        if (getIntent().hasExtra("url")) {
            url = getIntent().getStringExtra("url");
        }

        if (getIntent().hasExtra("id")) {
            materialId = getIntent().getStringExtra("id");
        }

        // onCreate already runs on the UI thread, so runOnUiThread executes initViews immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (Util.hasInternet(getApplicationContext())) {
            long endTime = System.currentTimeMillis();
            // Integer division truncates, so 95400 ms becomes 95 seconds; the report is sent only
            // when internet is available.
            long timeSpentInSec = (endTime - startTime) / 1000;
            Util.updateReport(Config.getUserType(), 2, timeSpentInSec, materialId);
        }

        super.onDestroy();

        // pdfAdapter is still null when the PDF was never shown, for example after a failed
        // download.
        if (pdfAdapter != null) {
            pdfAdapter.close();
        }
    }

    @Override
    public void onFailure(Exception e) {
        e.printStackTrace();
        hideProgress();
        deleteDownloadedFile();
        Util.showErrorSnackBar(coordinatorLayout,
                getResources().getString(R.string.Url_not_supported),
                Env.currentActivity);
    }

    @Override
    public void onProgressUpdate(long downloadedBytes, long totalBytes) {
        // For example, 25.0 percent sets the bar to 25 on the maximum of 100 set in showProgress.
        double percentage = calculatePercentage(downloadedBytes, totalBytes);
        progressDialog.setProgress((int) percentage);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These checks repeat on every resume, not only when the screen is first opened.
        if (Util.isDeveloperOption()) {
            Util.showPermissionDenied();
        }

        String packageName = Util.appInstalledOrNot();

        if (!TextUtils.isEmpty(packageName)) {
            Util.showOKSettingIntentDialog(packageName);
        }

        if (Util.isEmulatorDetect()) {
            Util.showPermissionDenied();
        }
    }

    @Override
    public void onSuccess(String url, String destinationPath) {
        // The url passed back by the download is shown; showPdf hides the progress dialog first.
        showPdf(url);
    }

    /**
     * The dialog is reconfigured on each call and is dismissed before being shown, so an open
     * dialog is replaced with the new message.
     */
    public void showProgress(String message) {
        try {
            progressDialog.setCancelable(true);
            progressDialog.setTitle(getResources().getString(R.string.Please_wait));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setMessage(message);

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Error error) {
        error.printStackTrace();
        hideProgress();
        deleteDownloadedFile();
        showStorageSettingsDialog();
        Util.showErrorSnackBar(coordinatorLayout,
                getResources().getString(R.string.Device_is_out_of_memory),
                Env.currentActivity);
    }
}
