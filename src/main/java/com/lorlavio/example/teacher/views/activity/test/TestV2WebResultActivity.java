/*
 * Shows one test result in a WebView. onCreate reads the "result_id" extra, makes the window
 * secure and sets up the WebView, including JavaScript and a page bridge. If the id is not empty,
 * it then fetches the result HTML using the stored JWT and loads that HTML inline. A progress
 * dialog covers both the network fetch and the page load. It is dismissed when the page finishes
 * or when the server call fails or returns an error status. Links tapped in the page open in
 * another app, and the WebView follows the activity's pause, resume and destroy.
 */
package com.lorlavio.example.teacher.views.activity.test;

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

public class TestV2WebResultActivity extends BaseActivity {

    private WebView webView;
    private CoordinatorLayout coordinatorLayout;
    /**
     * An empty string means no result was requested, and onCreate then skips loadResult entirely.
     */
    private String resultId = "";
    private FirebaseAnalytics analytics;

    /**
     * Fetches the result asynchronously with the current JWT. Without connectivity it only shows a
     * toast: no dialog opens and nothing is loaded.
     */
    private void loadResult(String resultId) {
        if (Util.hasInternet(Env.currentActivity)) {
            Util.showProDialog(Env.currentActivity);
            Call<ResponseBody> call = APIClient.getClient().create(
                    APIInterface.class).testResultV2(Config.getJwtToken(), resultId);
            call.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            // Reads the whole body as text. On success the dialog is left open
                            // here and is closed by onPageFinished once the HTML has rendered.
                            String result = response.body().string();
                            showResultHtml(result);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        Util.dismissProDialog();
                        Util.showErrorSnackBar(coordinatorLayout, getResources()
                                .getString(R.string.server_error_try), Env.currentActivity);
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e("FILE", "error");
                    Util.showErrorSnackBar(coordinatorLayout, getResources()
                            .getString(R.string.server_error_try), Env.currentActivity);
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
            webView = findViewById(R.id.webview);
            webView.setWebChromeClient(new WebChromeClient());
            WebSettings settings = webView.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setDomStorageEnabled(true);
            settings.setDatabaseEnabled(true);
            settings.setDefaultTextEncodingName("utf-8");
            settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            WebAppResultInterface resultInterface = new WebAppResultInterface(Env.currentActivity, this);
            // Page scripts can reach resultInterface as the global object "Android".
            webView.addJavascriptInterface(resultInterface, "Android");
            WebViewClient webViewClient = new WebViewClient() {


                @Override
                public void onPageFinished(WebView view, String url) {
                    Log.e("URL", url);
                    Util.dismissProDialog();
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    Log.e("URL", url);
                    Util.showProMessageDialog(Env.currentActivity, "Loading Result...");
                }


                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    Log.e("URL", url);
                    return true;
                }


                // Newer platforms call this overload, and it forwards to the string version so
                // both paths behave identically.
                @TargetApi(Build.VERSION_CODES.N)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view,
                                                        WebResourceRequest request) {
                    return shouldOverrideUrlLoading(view, request.getUrl().toString());
                }
            };

            webView.setWebViewClient(webViewClient);
            analytics.setCurrentScreen(this, "Teacher Test Result", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showResultHtml(String result) {
        try {
            // Encoding the HTML as Base64 keeps characters such as '#' or '%' in the markup from
            // being read as URL syntax by loadData. The declared UTF-8 charset matches getBytes,
            // which uses UTF-8 on Android.
            byte[] webSource = result.getBytes();
            // NO_PADDING drops trailing '=' characters. For example, 4 input bytes encode to 6
            // characters instead of "xxxxxx==".
            String html_string = Base64.encodeToString(webSource, Base64.NO_PADDING);
            webView.loadData(html_string, "text/html; charset=UTF-8",
                    "base64");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onBackPressed() {
        // Hands result code 105 back to the launching activity before finishing.
        setResult(105);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("result_id")) {
            resultId = getIntent().getStringExtra("result_id");
        } else {
            resultId = "";
        }
        setContentView(R.layout.activity_test_web_student);
        // FLAG_SECURE blocks screenshots and screen recording of the result screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                WindowManager.LayoutParams.FLAG_SECURE);
        // onCreate already runs on the UI thread, so runOnUiThread executes setupWebView
        // immediately rather than queuing it. This guarantees the WebView exists before loadResult
        // below can call back.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupWebView();
            }
        });
        if (!TextUtils.isEmpty(resultId))
            loadResult(resultId);

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the WebView's resources. The view must not be used after this point.
        webView.destroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView's extra processing while the activity is not in the foreground.
        // onResume undoes this.
        webView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        webView.onResume();
    }

}
