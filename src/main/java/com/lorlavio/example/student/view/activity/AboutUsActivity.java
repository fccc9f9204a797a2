/*
 * Shows an institute's profile screen. On creation it binds the layout's views and, if the device
 * is online, shows a progress dialog and requests the about-us data with the stored JWT token. The
 * Retrofit callback dismisses the dialog and passes a successful body to showAboutData, which
 * fills the picture, name, address and email and keeps the object in aboutUsData. onClick reads
 * that shared field to open social links in a browser or start an email chooser, so those taps do
 * nothing until a response has arrived. Failures are only printed, except for the offline toast.
 */
package com.lorlavio.example.student.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.student.dao.AboutUsData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutUsActivity extends BaseActivity {

    private Toolbar toolbar;
    private ImageButton imbBack;
    private TextView txtInstagram, txtWebsite, txtFacebook, txtYoutube, txtCall;
    private TextView txtTelegram, txtEmailClick, txtAddress, txtName, txtEmail;
    private CircleImageView civProfileImage;
    /**
     * Display options shared by every profile-picture load, built once in initViews: images are
     * cached in memory and on disk, and EXIF orientation is applied.
     */
    private DisplayImageOptions options;
    /**
     * Holds the last successful response. It stays null until showAboutData runs, and every
     * onClick branch except back checks it before building an intent.
     */
    private AboutUsData aboutUsData = null;

    private void initViews() {
        try {
            options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            // --------------- Toolbar ----------
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("About Us");
            // ---------------- ImageButton ----------
            imbBack = (ImageButton) findViewById(R.id.imbBack);
            // ---------------- CircleImageView ----------
            civProfileImage = findViewById(R.id.civProfileImage);
            // ---------------- TextView ----------
            txtInstagram = (TextView) findViewById(R.id.txtInstagram);
            txtWebsite = (TextView) findViewById(R.id.txtWebsite);
            txtFacebook = (TextView) findViewById(R.id.txtFacebook);
            txtTelegram = (TextView) findViewById(R.id.txtTelegram);
            txtYoutube = (TextView) findViewById(R.id.txtYoutube);
            txtCall = (TextView) findViewById(R.id.txtCall);
            txtEmailClick = (TextView) findViewById(R.id.txtEmailClick);
            txtAddress = (TextView) findViewById(R.id.txtAddress);
            txtName = (TextView) findViewById(R.id.txtName);
            txtEmail = (TextView) findViewById(R.id.txtEmail);
            TextView txtMobile = (TextView) findViewById(R.id.txtMobile);
            // ---------------- OnClick ----------
            imbBack.setOnClickListener(this);
            // These texts, like the back button above, are routed to onClick by view id. txtName,
            // txtAddress and txtEmail get no listener and only display data.
            txtInstagram.setOnClickListener(this);
            txtWebsite.setOnClickListener(this);
            txtFacebook.setOnClickListener(this);
            txtYoutube.setOnClickListener(this);
            txtTelegram.setOnClickListener(this);
            txtEmailClick.setOnClickListener(this);
            txtCall.setOnClickListener(this);
            // The request starts only when online. The progress dialog is shown before
            // fetchAboutData so that either callback path can dismiss it.
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                fetchAboutData();
            } else {
                Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Any exception, including a null view being dereferenced, is printed, and the setup
            // steps after it are skipped.
            e.printStackTrace();
        }
    }

    /**
     * Stores the response, then fills only the fields whose values are non-empty, so a blank value
     * leaves that view showing whatever the layout set. getInstitute() is used without a null
     * check; an exception there is caught below and no field is filled, although aboutUsData has
     * already been assigned.
     */
    private void showAboutData(AboutUsData aboutUsData) {
        try {
            this.aboutUsData = aboutUsData;
//            Profile picture
            if (!TextUtils.isEmpty(aboutUsData.getInstitute().getPicture())) {
                // The picture value is appended to a fixed base URL as a relative path, and
                // ImageLoader loads it asynchronously into the circular view using the cached
                // options.
                ImageLoader.getInstance().displayImage("https://api2.service.example/" + aboutUsData.getInstitute().getPicture(), civProfileImage, options);
            }
//            Name
            if (!TextUtils.isEmpty(aboutUsData.getInstitute().getName())) {
                txtName.setText(aboutUsData.getInstitute().getName());
            }
//            Address
            if (!TextUtils.isEmpty(aboutUsData.getInstitute().getAddress())) {
                txtAddress.setText(aboutUsData.getInstitute().getAddress());
            }
//            Email
            if (aboutUsData.getInstitute().getContact_info() != null) {
                if (!TextUtils.isEmpty(aboutUsData.getInstitute().getContact_info().getEmail())) {
                    txtEmail.setText(aboutUsData.getInstitute().getContact_info().getEmail());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the API proxy and sends the request asynchronously with the current JWT token.
     * Retrofit on Android delivers the callbacks on the main thread, so they can update views
     * directly.
     */
    public void fetchAboutData() {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        String token = Config.getJwtToken();
        apiInterface.getAbout(token).enqueue(new Callback<AboutUsData>() {
            @Override
            public void onResponse(Call<AboutUsData> call, Response<AboutUsData> response) {
                // Dismissed first so the dialog closes for every HTTP status, including error
                // responses that are otherwise ignored.
                Util.dismissProDialog();
                try {
                    // A non-2xx status or an empty body leaves the screen unchanged and shows no
                    // message.
                    if (response.isSuccessful() && response.body() != null) {
                        AboutUsData data = response.body();
                        showAboutData(data);
                    }
                } catch (Exception e) {
                    Util.dismissProDialog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<AboutUsData> call, Throwable t) {
                // Network or conversion failures are only logged; the user sees no message.
                t.printStackTrace();
                Util.dismissProDialog();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.txtInstagram:
                if (aboutUsData != null && aboutUsData.getInstitute().getSocial_media() != null) {
                    if (!TextUtils.isEmpty(aboutUsData.getInstitute().getSocial_media().getInstagram())) {
                        String url = "http://" + aboutUsData.getInstitute().getSocial_media().getInstagram();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                }
                break;
            case R.id.txtWebsite:
                if (aboutUsData != null && aboutUsData.getInstitute().getSocial_media() != null) {
                    if (!TextUtils.isEmpty(aboutUsData.getInstitute().getSocial_media().getWebsite())) {
                        String url = "http://" + aboutUsData.getInstitute().getSocial_media().getWebsite();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                }
                break;
            case R.id.txtFacebook:
                if (aboutUsData != null && aboutUsData.getInstitute().getSocial_media() != null) {
                    if (!TextUtils.isEmpty(aboutUsData.getInstitute().getSocial_media().getFacebook())) {
                        String url = "http://" + aboutUsData.getInstitute().getSocial_media().getFacebook();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                }
                break;
            case R.id.txtYoutube:
                if (aboutUsData != null && aboutUsData.getInstitute().getSocial_media() != null) {
                    if (!TextUtils.isEmpty(aboutUsData.getInstitute().getSocial_media().getYoutube())) {
                        String url = "http://" + aboutUsData.getInstitute().getSocial_media().getYoutube();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                }
                break;
            case R.id.txtTelegram:
                if (aboutUsData != null && aboutUsData.getInstitute().getSocial_media() != null) {
                    if (!TextUtils.isEmpty(aboutUsData.getInstitute().getSocial_media().getTelegram())) {
                        String url = "http://" + aboutUsData.getInstitute().getSocial_media().getTelegram();
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(url));
                        startActivity(i);
                    }
                }
                break;
            case R.id.txtEmailClick:
                if (aboutUsData != null && aboutUsData.getInstitute().getContact_info() != null) {
                    if (!TextUtils.isEmpty(aboutUsData.getInstitute().getContact_info().getEmail())) {
                        // ACTION_SENDTO with a bare "mailto:" URI limits handlers to email apps.
                        // The recipient goes in EXTRA_EMAIL as a one-element array, and the
                        // subject and body are fixed strings.
                        Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                        emailIntent.setData(Uri.parse("mailto:"));
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{aboutUsData.getInstitute().getContact_info().getEmail()});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Subject");
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "I'm email body.");
                        // The chooser asks the user to pick an email app each time instead of
                        // using a default.
                        startActivity(Intent.createChooser(emailIntent, "Send Email"));
                    }
                }
                break;
        }
    }

    /**
     * The layout must be set before initViews, because initViews looks up every view with
     * findViewById and then starts the fetch.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        initViews();
    }
}
