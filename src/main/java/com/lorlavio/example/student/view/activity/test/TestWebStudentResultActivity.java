/*
 * Displays a student's test result in a WebView, using HTML from the server and a WebView
 * configured like those of the test screens, keyed by a result id string taken from the intent.
 * onCreate reads the id, builds the WebView with setupWebView and then calls loadTestResult, whose
 * callback passes the body to showHtml. This screen keeps no pause counter. It shows a try-again
 * snackbar both on unsuccessful statuses and on network failures. onResume still runs the
 * developer-option, app and emulator checks.
 */
package com.lorlavio.example.student.view.activity.test;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TestWebStudentResultActivity extends BaseActivity {
    private WebView webView;
    private FirebaseAnalytics analytics;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Replaced in onCreate by the resultId extra, or by an empty string when the extra is absent;
     * an empty value means no request is made.
     */
    private String resultId = "";


    /**
     * Offline, this only shows a toast. Online, it opens a progress dialog and requests the result
     * page with the stored JWT.
     */
    private void loadTestResult(String resultId) {
        if (Util.hasInternet(Env.currentActivity)) {
            Util.showProDialog(Env.currentActivity);
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            Call<ResponseBody> call = apiInterface.testResult(Config.getJwtToken(), resultId);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // The success path does not close the progress dialog here; from this point
                    // the page start and finish callbacks in the WebView client manage the dialog.
                    if (response.isSuccessful()) {
                        try {
                            String html = response.body().string();
                            showHtml(html);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Util.dismissProDialog();
                        // An unsuccessful status closes the dialog and asks the user to try again.
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e("FILE", "error");
                    // A network failure shows the same try-again snackbar as an unsuccessful
                    // status.
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    Util.dismissProDialog();
                }
            });
        } else {
            Util.showToast(getResources().getString(R.string.no_internet));
        }
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void setupWebView() {
        try {
            analytics = FirebaseAnalytics.getInstance(this);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            webView = (WebView) findViewById(R.id.webview);
            webView.setWebChromeClient(new WebChromeClient());
            WebSettings webSettings = webView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setDatabaseEnabled(true);

            //enable pinch to zoom
            webSettings.setSupportZoom(true);
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(true);


            webSettings.setDefaultTextEncodingName("utf-8");
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);


            final WebAppInterface webAppInterface = new WebAppInterface(Env.currentActivity, TestWebStudentResultActivity.this);
            // Page scripts reach webAppInterface through the global name Android.
            webView.addJavascriptInterface(webAppInterface, "Android");
            webView.setWebViewClient(new WebViewClient() {
                public void onPageFinished(WebView view, String url) {
                    Log.e("URL", url);
                    Util.dismissProDialog();
                }

                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    Log.e("URL", url);
                    // Each page start shows a Loading Result dialog, which onPageFinished closes.
                    Util.showProMessageDialog(Env.currentActivity, "Loading Result...");
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Any link the result page follows opens in an outside app, and returning true
                    // keeps the WebView where it is.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    Log.e("URL", url);
                    return true;
                }

                @TargetApi(Build.VERSION_CODES.N)
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // From level 24 requests arrive here and are forwarded as URL strings to the
                    // overload above.
                    return shouldOverrideUrlLoading(view, request.getUrl().toString());
                }
            });
            //disable copy and paste
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Consuming the long press blocks text selection on the result page.
                    return true;
                }
            });

            webView.setLongClickable(false);

            webSettings.setLightTouchEnabled(true);

            //disable touch feedback on webView
            webView.setHapticFeedbackEnabled(false);

            // Logged to Firebase Analytics under the screen name Student Result.
            analytics.setCurrentScreen(this, "Student Result", null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Base64 lets loadData take the HTML without escaping. With NO_PADDING, the two bytes of "hi"
     * become aGk instead of aGk=.
     */
    private void showHtml(String html) {
        try {
            String data = Base64.encodeToString(html.getBytes(), Base64.NO_PADDING);
            webView.loadData(data, "text/html; charset=UTF-8", "base64");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Config.getScreenShotMode()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Here the id is read as a plain string extra, where the test screens read Serializable
        // extras.
        resultId = getIntent().hasExtra("resultId") ? getIntent().getStringExtra("resultId") : "";

        setContentView(R.layout.activity_test_web_student);

        // This runs on the main thread, so setupWebView completes before loadTestResult is called.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupWebView();
            }
        });

        // An empty id leaves the WebView blank and makes no request.
        if (!TextUtils.isEmpty(resultId))
            loadTestResult(resultId);
    }

    @Override
    protected void onDestroy() {

        // No warning counter is reset here, since this screen never increments it.
        super.onDestroy();
        webView.destroy();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onBackPressed() {
        // Result code 105 is set before the default back handling finishes the activity.
        setResult(105);
        super.onBackPressed();
    }


    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();

        // Developer options or an emulator lead to the permission-denied handling, and a non-empty
        // string from appInstalledOrNot opens a settings dialog.
        if (Util.isDeveloperOption()) {
            Util.showPermissionDenied();
        }

        String str = Util.appInstalledOrNot();
        if (!TextUtils.isEmpty(str)) {
            Util.showOKSettingIntentDialog(str);
        }

        if (Util.isEmulatorDetect()) {
            Util.showPermissionDenied();
        }

    }
}
