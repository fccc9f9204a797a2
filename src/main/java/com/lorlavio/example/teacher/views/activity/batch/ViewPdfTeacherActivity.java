/*
 * Shows a PDF from a URL as vertical pages with a page-number indicator, and reports viewing time
 * when the activity closes. onCreate reads the "url" and "id" extras and runs initViews. If the
 * cache directory already holds a file named after the URL, initViews shows it at once. Otherwise
 * it opens a progress dialog and creates a VerticalViewPager with this activity as its
 * DownloadFile.Listener. The listener callbacks then update the progress, show the file through
 * showPdf, or delete the partial cache file and report an error.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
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

public class ViewPdfTeacherActivity extends BaseActivity implements DownloadFile.Listener {

    private LinearLayout rootLayout;
    private ProgressDialog progressDialog;
    private PDFPagerAdapter pdfAdapter;
    private CoordinatorLayout coordinatorLayout;
    private VerticalViewPager pdfViewPager;
    private FirebaseAnalytics analytics;
    private CardView indicatorCard;
    private TextView indicatorText;
    /**
     * This flag is true while the indicator card is in its shown position, and page changes hide
     * the card only while it is true.
     */
    private boolean indicatorVisible = true;
    private String url = "";
    /**
     * The value stays -1 until initViews runs, and onDestroy measures the viewing time from it.
     */
    private long startTimeMillis = -1;
    private String materialId = "";

    /**
     * This dialog is shown when the download fails with an Error. It cannot be cancelled, and its
     * OK button dismisses it and starts the MANAGE_STORAGE action. An exception while building it
     * is only printed.
     */
    private void showStorageFullDialog() {
        final Intent intent = new Intent();
        intent.setAction("android.os.storage.action.MANAGE_STORAGE");
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(Env.currentActivity);
            dialogBuilder.setTitle(Env.currentActivity.getResources().getString(R.string.exo_download_failed) + "!");
            dialogBuilder
                    .setMessage(Env.currentActivity.getResources().getString(R.string.out_of_memory))
                    .setCancelable(false)
                    .setPositiveButton(Env.currentActivity.getResources().getString(R.string.OK), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    startActivity(intent);
                }
            });
            AlertDialog dialogIsPause = dialogBuilder.create();
            dialogIsPause.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The method uses the same cache path as isDownloaded, so a failed download leaves no file
     * that a later visit would open as complete. The logged status is false when no file existed
     * or the deletion failed.
     */
    private void deleteIncompleteDownload(){
        try {
            boolean downloadCancelStatus = false;
            File shoutoutsDownloadFolder = new File(Env.currentActivity.getCacheDir(), FileUtil.extractFileNameFromURL(url));
            if (shoutoutsDownloadFolder.exists()) {
                downloadCancelStatus = shoutoutsDownloadFolder.delete();
            }
            Log.e("Error", "Error While downloading data, delete downloading file status: " + downloadCancelStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the file's existence under the name taken from the URL is checked. An exception, such
     * as one from an unusable URL, counts as not downloaded.
     */
    private boolean isDownloaded(String url) {
        try {
            File shoutoutsDownloadFolder = new File(Env.currentActivity.getCacheDir(), FileUtil.extractFileNameFromURL(url));
            return shoutoutsDownloadFolder.exists();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Moves the card to translationY -100 over 200 ms. hideIndicator moves it to 100, so the card
     * only swaps between these two fixed offsets.
     */
    private void showIndicator() {
        indicatorVisible = true;
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(indicatorCard, "translationY", -100);
        objectAnimator.setDuration(200);
        objectAnimator.start();
    }

    private void initViews() {
        try {
            startTimeMillis = System.currentTimeMillis();
            analytics = FirebaseAnalytics.getInstance(this);

            progressDialog = new ProgressDialog(Env.currentActivity);

            ImageView myIcon = findViewById(R.id.ic_back);
            rootLayout = findViewById(R.id.llRoot);
            indicatorCard = findViewById(R.id.indicatorCard);
            indicatorText = findViewById(R.id.indicatorText);
            showIndicator();
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            myIcon.setOnClickListener(this);
            // An empty url, for example from a missing "url" extra, shows an error snackbar and
            // opens nothing.
            if (!TextUtils.isEmpty(url)) {
                if (!isDownloaded(url)) {
                    showProgress(getResources().getString(R.string.Opening_File));
                    // On this path the pager is created with the URL and this activity as
                    // listener; on the cached path, showPdf creates it instead.
                    pdfViewPager = new VerticalViewPager(Env.currentActivity, url, this);
                } else {
                    showPdf(url);
                }
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Url_not_supported),Env.currentActivity);
            }
            analytics.setCurrentScreen(this, "Teacher Material Pdf", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs both for a cached file and from onSuccess. The adapter gets only the file name taken
     * from the URL, the same name that isDownloaded checks, and a pager created earlier by the
     * download path is reused.
     */
    private void showPdf(String url) {
        try {
            hideProgress();
            pdfAdapter = new PDFPagerAdapter(Env.currentActivity, FileUtil.extractFileNameFromURL(url), getWindow());
            if (pdfViewPager == null) {
                pdfViewPager = new VerticalViewPager(ViewPdfTeacherActivity.this);
            }
            pdfViewPager.setAdapter(pdfAdapter);

            // The count is read once, so the indicator total stays fixed: selecting position 4 of
            // a 12-page file shows "5/12".
            final int pdfPageCount = pdfAdapter.getCount();

            pdfViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(final int position) {
                    // Hiding sets indicatorVisible to false, so further page changes within the
                    // next second post no more delayed shows. The card returns one second after
                    // the first change.
                    if (indicatorVisible) {
                        hideIndicator();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                showIndicator();
                            }
                        }, 1000);
                    }
                    indicatorText.setText((position + 1) + "/" + pdfPageCount);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }

            });

            // The pager is added at full width and wrapped height. A failure anywhere above calls
            // Util.dismissProDialog and prints the exception.
            rootLayout.addView(pdfViewPager, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    private void hideIndicator() {
        indicatorVisible = false;
        final ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(indicatorCard, "translationY", 100);
        objectAnimator.setDuration(200);
        objectAnimator.start();
    }

    /**
     * Used to hide the progress bar
     */
    public void hideProgress() {
        try {
            // With this guard, calling the method when nothing is showing, as from showPdf on the
            // cached path, does nothing.
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ic_back) {
            finish();
            Util.endAct(Env.currentActivity);
        }
    }

    /**
     * @param savedInstanceState bundle
     *                           Used to get the intent values
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE is set before the layout, so from the first frame the window content is kept
        // out of screenshots and off non-secure displays.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_view_pdf);
        // A missing extra becomes an empty string rather than null.
        url = getIntent().hasExtra("url") ? getIntent().getStringExtra("url") : "";
        materialId = getIntent().hasExtra("id") ? getIntent().getStringExtra("id") : "";
        // Called on the main thread, runOnUiThread runs the runnable at once, so initViews
        // finishes inside onCreate.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

    /**
     * Reports the viewing time and closes the PDFAdapter used by the activity
     */
    @Override
    protected void onDestroy() {
        // The report is sent only when a connection exists. Integer division truncates to whole
        // seconds: a start of 1,000,000 ms and an end of 1,095,500 ms give 95.
        if (Util.hasInternet(getApplicationContext())) {
            long endTime = System.currentTimeMillis();
            long time = (endTime - startTimeMillis) / 1000;
            Util.updateReport(Config.getUserType(), 2, time, materialId);
        }
        super.onDestroy();
        // The adapter is still null if showPdf never reached it, for example after a failed
        // download.
        if (pdfAdapter != null)
            pdfAdapter.close();
    }

    /**
     * Used to handle the failure case when view the content
     * @param e the exception that occurred
     */
    @Override
    public void onFailure(Exception e) {
        // Exceptions during the download are reported as an unsupported URL. Errors go to the
        // overload below, which shows the storage message.
        e.printStackTrace();
        hideProgress();
        deleteIncompleteDownload();
        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Url_not_supported),Env.currentActivity);
    }

    /**
     * Use by download PDF API to share information about the status of downloading the PDF
     * @param downloadedBytes bytes downloaded
     * @param totalBytes bytes total
     */
    @Override
    public void onProgressUpdate(long downloadedBytes, long totalBytes) {
        // For 512,000 of 2,048,000 bytes this gives 25.0, which is cast to 25 against the maximum
        // of 100 set in showProgress.
        double progress = calculatePercentage(downloadedBytes, totalBytes);
        progressDialog.setProgress((int) (progress));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // These checks repeat on every resume, and each check that passes calls its own Util
        // dialog method.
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

    /**
     * Used to show the content when the file is downloaded
     * @param url the download file path
     * @param fileName the name of the file
     */
    @Override
    public void onSuccess(String url, String fileName) {
        // Uses the url handed back by the callback, from which showPdf takes the file name.
        showPdf(url);
    }

    /**
     * Used to show the progress bar
     * @param title the title of the progress
     */
    public void showProgress(String title) {
        try {
            // All properties are set before showing so a reused dialog picks up the new message,
            // and a dialog already on screen is dismissed and shown again.
            progressDialog.setCancelable(true);
            progressDialog.setTitle(getResources().getString(R.string.Please_wait));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setMessage(title);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(Error e) {
        e.printStackTrace();
        hideProgress();
        deleteIncompleteDownload();
        showStorageFullDialog();
        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Device_is_out_of_memory),Env.currentActivity);
    }

    /**
     * Use to calculate progress percentage
     * @param complete bytes completed
     * @param total bytes total
     * @return total percentage
     */
    public double calculatePercentage(double complete, double total) {
        // Doubles keep the fraction, and a total of 0 gives NaN or Infinity instead of throwing.
        return (complete * 100) / total;
    }
}
