/*
 * Shows one store course passed in the launching intent, lets the student like, share and buy it,
 * and plays the course's intro video. onCreate reads the course and initViews binds the views and
 * hands the course to showCourse, after which every click goes through onClick. Buying runs
 * through the bill dialog, applyCoupon and makePayment into Razorpay checkout, with payableAmount,
 * couponAmount, couponApplied and couponId shared between those steps. Video playback turns a
 * YouTube id into a list of FormatData entries by one of several extraction paths, picks a default
 * quality, then builds the fullscreen dialog and player controls before startPlayback. The fields
 * formats, audioUrl, dashUrl, hlsUrl, currentUrl and selectedFormatIndex are written by the
 * extraction paths and read again by the player's error listener when it retries.
 */
package com.lorlavio.example.student.view.activity.store;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.kotvertolet.youtubejextractor.JExtractorCallback;
import com.github.kotvertolet.youtubejextractor.YoutubeJExtractor;
import com.github.kotvertolet.youtubejextractor.exception.YoutubeRequestException;
import com.github.kotvertolet.youtubejextractor.models.AdaptiveAudioStream;
import com.github.kotvertolet.youtubejextractor.models.AdaptiveVideoStream;
import com.github.kotvertolet.youtubejextractor.models.StreamItem;
import com.github.kotvertolet.youtubejextractor.models.youtube.playerResponse.MuxedStream;
import com.github.kotvertolet.youtubejextractor.models.youtube.videoData.YoutubeVideoData;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.material.bottomappbar.BottomAppBar;
import com.google.android.material.button.MaterialButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.razorpay.Checkout;
import com.razorpay.PaymentData;
import com.razorpay.PaymentResultWithDataListener;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.CouponData;
import com.lorlavio.example.dao.FormatData;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.dao.RazorPayCourseOrderData;
import com.lorlavio.example.dao.RazorPayVerifyOrderRequest;
import com.lorlavio.example.dao.VideoPlayData;
import com.lorlavio.example.student.adapter.store.SyllabusCourseAdapter;
import com.lorlavio.example.student.dao.StoreStudentData;
import com.lorlavio.example.student.model.StoreViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;
import com.lorlavio.example.ytextractor.ExtractorException;
import com.lorlavio.example.ytextractor.YoutubeStreamExtractor;
import com.lorlavio.example.ytextractor.model.YTMedia;
import com.lorlavio.example.ytextractor.model.YTSubtitles;
import com.lorlavio.example.ytextractor.model.YoutubeMeta;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import static com.lorlavio.example.utils.Util.dismissProDialog;
import static com.lorlavio.example.utils.Util.getThumbnailUrl;
import static com.lorlavio.example.utils.Util.getYouTubeId;
import static com.lorlavio.example.utils.Util.hasInternet;

/**
 * Razorpay reports the checkout outcome to this activity through onPaymentSuccess and
 * onPaymentError; the screen's buttons also register the activity itself as their click listener,
 * so onClick below handles them.
 */
public class StoreDetailsStudentActivity extends BaseActivity implements PaymentResultWithDataListener {

    /**
     * Root layout used as the anchor for every snackbar this screen shows.
     */
    CoordinatorLayout coordinatorLayout;
    /**
     * The course being displayed, read from the "courseData" intent extra in onCreate; nearly
     * every method dereferences it, so it must be set before initViews runs.
     */
    StoreStudentData.CoursesBean course = null;

    private PopupWindow popupWindow = null;
    private FrameLayout mediaFrame;
    private ImageView backButton;
    private TextView nameText,teacherNameText,durationText,skillLevelText,typeText,testCountText,videoCountText,documentCountText,descriptionText;
    private ImageView thumbnailImage,thumbNailImage,playButton;
    private MaterialButton shareButton,buyNowButton;
    private RecyclerView recyclerView;
    private SyllabusCourseAdapter adapter;
    private ImageView heartButton;
    private View.OnClickListener clickListener;
    private DisplayImageOptions displayOptions;
    private RelativeLayout thumbnailLayout;
    private StoreViewModel storeViewModel;

    //Video
    private ImageView fullscreenIcon, settingsButton;
    private FrameLayout fullscreenButton;
    private Dialog fullscreenDialog;
    private SimpleExoPlayer player;
    private PlayerView playerView;
    private LinearLayout speedLayout;
    private TextView speedText;
    private DataSource.Factory dataSourceFactory;
    /**
     * Playable qualities for the intro video, rebuilt by each extraction path; each entry's pos is
     * the running index assigned while the list was built.
     */
    private List<FormatData> formats = new ArrayList<>();
    /**
     * URL of a separate audio stream; when it is non-empty, startPlayback merges it with the
     * progressive video source, and an empty value means the video URL is played alone.
     */
    private String audioUrl = "";
    /**
     * Manifest URLs reported by StreamFetchTask; the error listener and onPostExecute fall back to
     * them when no individual quality can be played.
     */
    private String dashUrl = "";
    private String hlsUrl = "";
    /**
     * URL of the quality currently chosen, replayed by onResume after the player was released in
     * onPause or onStop.
     */
    private String currentUrl = "";
    private boolean fullscreen = false;
    /**
     * Chosen quality; the error listener uses it as an index into formats, while showFormatMenu
     * compares it with each entry's pos to highlight the current choice.
     */
    private int selectedFormatIndex = 0;
    /**
     * Position of the current speed in the speed menu: 0 to 5 map to 0.75x, 1.0x, 1.25x, 1.5x,
     * 1.75x and 2.0x, so the default 1 means normal speed.
     */
    private int speedIndex = 1;
    /**
     * resumeWindow and resumePosition are filled in by onPause and switchFormat and saved across
     * recreation; retryCount counts playback errors since the last re-extraction.
     */
    private int resumeWindow, retryCount, streamCount;
    private long resumePosition;
    private ProgressBar progressBar;
    /**
     * Kept only for HLS playback, so a behind-live-window error can re-prepare the same source
     * instead of building a new one.
     */
    private MediaSource mediaSource = null;
    /**
     * Held so that each startPlayback call can detach the previous listener before adding a new
     * one; without this, repeated calls would stack listeners and each error would trigger several
     * retries.
     */
    private Player.Listener playerListener;

    /**
     * Coupon state: couponApplied chooses the coupon payment endpoint in makePayment, couponAmount
     * is a fixed amount taken off the base cost, and couponId is sent along with it.
     */
    private boolean couponApplied = false;
    /**
     * Amount the bill dialog shows as the total; makePayment opens checkout only when it is above
     * zero.
     */
    private float payableAmount = 0, couponAmount = 0;
    private String couponId = "";
    /**
     * Bill dialog views are kept as fields because applyCoupon's asynchronous callback updates
     * them after the dialog method has returned.
     */
    private TextView totalAmountText,applyText,taxText,taxAmountText;
    private RelativeLayout taxLayout;

    /**
     * Keeps the screen from sleeping while the course page is open; released in onDestroy if still
     * held.
     */
    protected PowerManager.WakeLock mWakeLock;

    @Override
    @SuppressLint("InvalidWakeLockTag")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When screenshot mode is configured, FLAG_SECURE stops screenshots and screen recording
        // of this window.
        if (Config.getScreenShotMode()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        // Restores the playback position and fullscreen state that onSaveInstanceState stored
        // before the activity was recreated.
        if (savedInstanceState != null) {
            resumeWindow = savedInstanceState.getInt("resumeWindow");
            resumePosition = savedInstanceState.getLong("resumePosition");
            fullscreen = savedInstanceState.getBoolean("playerFullscreen");
        }

        final PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // The wake lock is acquired with a 10 * 60 * 1000 = 600000 ms timeout, so it lets go on
        // its own after ten minutes even if onDestroy never releases it.
        mWakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "My Tag");
        mWakeLock.acquire(10 * 60 * 1000L /*10 minutes*/);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_store_details_student);

        // The course arrives as a Serializable extra under "courseData" and is cast straight to
        // CoursesBean.
        course = (StoreStudentData.CoursesBean) (getIntent().hasExtra("courseData") ? getIntent().getSerializableExtra("courseData") : "");

        // onCreate already runs on the UI thread, so runOnUiThread executes initViews at once,
        // before onCreate returns, rather than queuing it for later.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
             initViews();
            }
        });
    }

    /**
     * Binds the layout's views, sets up the syllabus list, registers click handling and renders
     * the course; any exception is printed and swallowed, which can leave the screen only partly
     * bound.
     */
    private void initViews() {
        try {
            displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
             backButton = findViewById(R.id.ic_back);
             mediaFrame = findViewById(R.id.main_media_frame);
             coordinatorLayout = findViewById(R.id.coordinatorLayout);
             playButton = findViewById(R.id.imvPlay);
            RelativeLayout topHeader = findViewById(R.id.rlMainHeader);
            LinearLayout content = findViewById(R.id.llContent);
            BottomAppBar bottomAppBar = findViewById(R.id.bottom_app_bar_batches);
            LinearLayout main = findViewById(R.id.llMain);
             thumbnailImage = findViewById(R.id.imvImage);

             shareButton = findViewById(R.id.mbShare);
             buyNowButton = findViewById(R.id.mbBuyNow);
             nameText = findViewById(R.id.txtName);
             thumbNailImage = findViewById(R.id.imvThumbNail);
             teacherNameText = findViewById(R.id.txtTeacherName);
             documentCountText = findViewById(R.id.txtDocument);
             skillLevelText = findViewById(R.id.txtSkillLevel);
             durationText = findViewById(R.id.txtTimeLine);
             testCountText = findViewById(R.id.txtTest);
             videoCountText = findViewById(R.id.txtVideo);
             descriptionText = findViewById(R.id.txtDescription);
             typeText= findViewById(R.id.txtType);
             heartButton = findViewById(R.id.imvHeart);
             recyclerView = findViewById(R.id.recycler_view);
            thumbnailLayout = findViewById(R.id.rlThumbnail);
            progressBar = findViewById(R.id.progressBar);

            recyclerView.setHasFixedSize(false);
            // Env.currentActivity is used as the context here and throughout, so it has to refer
            // to a live activity when this runs.
            LinearLayoutManager mLayoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(mLayoutManager);

            backButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            buyNowButton.setOnClickListener(this);
            heartButton.setOnClickListener(this);

            playerView = findViewById(R.id.playerView);

            // The course is rendered before the play button gets its listener, so a failure inside
            // showCourse does not stop the listener from being set, since showCourse catches its
            // own exceptions.
            showCourse(course);

            playButton.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fills every course view and picks the media header and the buy button label;
     * onCourseDataLoaded calls it again with a freshly loaded copy of the course.
     */
    final void showCourse(StoreStudentData.CoursesBean course) {
        try {
            // With an enabled intro video the header shows the video thumbnail with a play button,
            // and the player frame stays hidden until the play button is pressed.
            if (course.getIntro_video() != null && course.getIntro_video().isEnabled()) {
                thumbnailLayout.setVisibility(View.VISIBLE);
                thumbnailImage.setVisibility(View.GONE);
                mediaFrame.setVisibility(View.GONE);
                // getThumbnailUrl is derived from the video link; if it yields an empty string, a
                // fixed default image is shown instead.
                if (!TextUtils.isEmpty(getThumbnailUrl(course.getIntro_video().getLink()))) {
                    ImageLoader.getInstance().displayImage(getThumbnailUrl(course.getIntro_video().getLink()), thumbNailImage,displayOptions);
                } else {
                    ImageLoader.getInstance().displayImage("https://api.course-host.example/uploads/video-default.png", thumbNailImage,displayOptions);
                }
            } else {
                // Without an intro video the course picture is shown, its stored path appended to
                // the API host.
                ImageLoader.getInstance().displayImage("https://api.course-host.example/" + course.getPicture(), thumbnailImage, displayOptions);
                thumbnailLayout.setVisibility(View.GONE);
                thumbnailImage.setVisibility(View.VISIBLE);
                mediaFrame.setVisibility(View.GONE);
            }

            nameText.setText(course.getName());
            descriptionText.setText(course.getDescription());
            teacherNameText.setText(course.getTeacher_id() != null ? course.getTeacher_id().getName() : "");
            durationText.setText(course.getDuration());
            skillLevelText.setText(course.getSkill_level());
            typeText.setText(course.getType());

            // Totals across all lessons: tests add each lesson's test id count, documents add each
            // lesson's material link count, and videos count lessons whose video is enabled. For
            // example, lessons with 3 and 2 test ids, 1 and 0 links and one enabled video give 5
            // tests, 1 document and 1 video.
            int tests = 0, documents = 0, videos = 0;
            for (StoreStudentData.CoursesBean.LessonsBean d : course.getLessons()) {
                tests = tests + d.getTest().getIds().size();
                documents = documents + d.getMaterial().getLinks().size();
                if (d.getVideo().isEnabled()) {
                    videos ++;
                }
            }

            videoCountText.setText(""+videos);
            testCountText.setText(""+tests);
            documentCountText.setText("" + documents);
            // The lesson list itself is handed to the adapter, which renders the syllabus.
            adapter = new SyllabusCourseAdapter(Env.currentActivity, clickListener, course.getLessons());
            recyclerView.setAdapter(adapter);

            // Label precedence: an already purchased course shows "continue", then a course of
            // type "free", then a positive base cost with or without a discount, and anything else
            // falls back to the free label. onClick later compares the button text against the
            // free label.
            if (course.isPurchased()) {
                buyNowButton.setText(getResources().getString(R.string.continue_caps));
            } else if (course.getType().equalsIgnoreCase("free")) {
                buyNowButton.setText(getResources().getString(R.string.Buy_Now_For_Free));
            } else if (course.getCost() != null && course.getCost().getBase() > 0) {
                if (course.getCost().getDiscount() > 0) {
                    if (course.getCost() != null && course.getCost().getBase() > 0) {
                        // Discount is a percentage of the base cost: base 1000 with discount 20
                        // gives amount 0.20 * 1000 = 200 and price 800.0.
                        float amount = (((float) course.getCost().getDiscount() / 100) * ((float) course.getCost().getBase()));
                        float price = ((float) course.getCost().getBase()) - amount;
                        // The label carries the base price followed by the rupee symbol and the
                        // discounted price, so the old price can be struck through.
                        String updatePayNowFor = getResources().getString(R.string.BUY_NOW_FOR_Rupee) + " " + course.getCost().getBase() + " " + getString(R.string.rupee_symbol) + price;
                        SpannableString spannableString = new SpannableString(updatePayNowFor);
                        String courseBase = String.valueOf(course.getCost().getBase());
                        // The strikethrough starts at character 14 and runs for as many characters
                        // as the base price string, so it covers the base price only when the
                        // label prefix plus its space is exactly 14 characters; for base 1000 it
                        // spans characters 14 to 18.
                        spannableString.setSpan(new StrikethroughSpan(), 14, courseBase.length() + 14, 0);
                        buyNowButton.setText(spannableString);
                    }
                } else {
                    // Without a discount the base price is appended directly to the label text,
                    // with no separating space.
                    String updatePayNowFor = getResources().getString(R.string.BUY_NOW_FOR_Rupee) + course.getCost().getBase();
                    buyNowButton.setText(updatePayNowFor);
                }
            } else {
                buyNowButton.setText(getResources().getString(R.string.Buy_Now_For_Free));
            }

            // The heart's background reflects the course's liked flag; likeCourse flips both after
            // a successful call.
            if (course.isLiked()) {
                heartButton.setBackground(getResources().getDrawable(R.drawable.ic_heart));
            } else {
                heartButton.setBackground(getResources().getDrawable(R.drawable.ic_heart_unfill));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a full-screen bill with the base price, any percentage discount or coupon discount,
     * and the total, then starts payment from the OK button. The course's name comes from the
     * parameter, while every amount is read from the course field.
     */
    private void showBillDialog(StoreStudentData.CoursesBean course) {

        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Env.currentActivity);
            alertDialogBuilder.setTitle("");
            final View view = getLayoutInflater().inflate(R.layout.pop_up_course_bill, null);
            alertDialogBuilder.setView(view);

            final AlertDialog alertDialog = alertDialogBuilder.create();
            // Copying the dialog window's attributes and forcing MATCH_PARENT for width and height
            // makes the AlertDialog fill the screen.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(alertDialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            alertDialog.getWindow().setAttributes(lp);
            alertDialog.show();

            Button cancelButton = view.findViewById(R.id.btnCancel);
            Button okButton = view.findViewById(R.id.btnOk);
            TextView batchName = view.findViewById(R.id.txtBatchName);
            TextView amount = view.findViewById(R.id.txtAmount);
            totalAmountText = view.findViewById(R.id.txtAmountTotal);
            TextView promo = view.findViewById(R.id.txtPromo);
            applyText = view.findViewById(R.id.txtApply);
            taxText = view.findViewById(R.id.txtTax);
            RelativeLayout promoLayout = view.findViewById(R.id.rlPromo);
            EditText coupon = view.findViewById(R.id.edtCoupen);
            // AllCaps upper-cases coupon text as it is typed, so codes are sent to the server in
            // capitals.
            coupon.setFilters(new InputFilter[]{new InputFilter.AllCaps()});
            taxLayout = view.findViewById(R.id.rlTax);
            taxAmountText = view.findViewById(R.id.txtAmountTax);

            batchName.setText(course.getName());

            // Same percentage discount as showCourse: base 500 with discount 10 gives 50.0 off and
            // a payable amount of 450.0.
            float disAmount = (((float) this.course.getCost().getDiscount() / 100) * ((float) this.course.getCost().getBase()));

            amount.setText("\u20B9 " + this.course.getCost().getBase());

            // With a discount the tax row is reused to show the discount line; without one the row
            // is hidden and the payable amount is the full base cost.
            if (this.course.getCost().getDiscount() > 0) {
                taxLayout.setVisibility(View.VISIBLE);
                taxText.setText("Discount");
                taxAmountText.setText("- \u20B9"+disAmount);
                payableAmount = this.course.getCost().getBase() - disAmount;
                totalAmountText.setText("\u20B9" + (payableAmount));
            } else {
                taxLayout.setVisibility(View.GONE);
                payableAmount = this.course.getCost().getBase();
                totalAmountText.setText("\u20B9 " + payableAmount);
            }

            // Rewrites the total in the "₹ " format whichever branch ran, so the total line always
            // reads the same way when the dialog opens.
            totalAmountText.setText("\u20B9 " + payableAmount);

            // The promo link only reveals the coupon entry row and hides itself.
            promo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    promoLayout.setVisibility(View.VISIBLE);
                    promo.setVisibility(View.GONE);
                }
            });

            applyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Util.hideKeyboard(StoreDetailsStudentActivity.this,coupon);
                    // The apply button's own text acts as the coupon state: "Apply" means no
                    // coupon is active, and applyCoupon switches it to "Remove" after the server
                    // accepts a code.
                    if (applyText.getText().toString().trim().equalsIgnoreCase("Apply")) {
                        String couponCode = coupon.getText().toString().trim();
                        if (TextUtils.isEmpty(couponCode)) {
                            Util.showToast("Please enter your coupon code");
                        } else {
                            if (Util.hasInternet(Env.currentActivity)) {
                                Util.showProDialog(Env.currentActivity);
                                // applyCoupon is asynchronous and its callback dismisses the
                                // progress dialog; when there is no internet connection nothing
                                // happens and no message is shown.
                                applyCoupon(couponCode, StoreDetailsStudentActivity.this.course.get_id());
                            }
                        }
                    } else {
                        // Removing the coupon restores the pre-coupon view: with a course discount
                        // the discounted total is recomputed from the course, otherwise the coupon
                        // amount is added back. For example, base 500 with coupon 100 gives
                        // payable 400, and removing the coupon makes it 500 again.
                        promoLayout.setVisibility(View.GONE);
                        promo.setVisibility(View.VISIBLE);
                        applyText.setText("Apply");
                        coupon.setText("");
                        couponApplied = false;
                        if (StoreDetailsStudentActivity.this.course.getCost().getDiscount() > 0) {
                            taxLayout.setVisibility(View.VISIBLE);
                            taxText.setText("Discount");
                            float disAmount = (((float) StoreDetailsStudentActivity.this.course.getCost().getDiscount() / 100) * ((float) StoreDetailsStudentActivity.this.course.getCost().getBase()));
                            taxAmountText.setText("- \u20B9"+disAmount);
                            payableAmount = StoreDetailsStudentActivity.this.course.getCost().getBase() - disAmount;
                            totalAmountText.setText("\u20B9" + (payableAmount));
                        } else {
                            taxLayout.setVisibility(View.GONE);
                            payableAmount = payableAmount + couponAmount;
                            totalAmountText.setText("\u20B9 " + payableAmount);
                            // couponAmount is cleared only after it has been added back into
                            // payableAmount, since reversing the order would add zero.
                            couponAmount = 0;
                            taxAmountText.setText("-\u20B9 " + couponAmount);
                        }
                    }
                }
            });

            // The bill dialog closes before the order request, and makePayment reads couponApplied
            // and couponId at that moment to decide which endpoint to call.
            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    alertDialog.dismiss();
                    if (Util.hasInternet(Env.currentActivity)) {
                        Util.showProDialog(Env.currentActivity);
                        makePayment(StoreDetailsStudentActivity.this.course.get_id());
                    } else {
                        Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Single dispatcher for the views that registered this activity as their click listener in
        // initViews.
        switch (v.getId()) {
            case R.id.mbShare:
                // Shares a plain-text message with the institute name, the app's store listing and
                // the course name through the system chooser.
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.setType("text/plain");
                sendIntent.putExtra(Intent.EXTRA_SUBJECT, Config.getInstituteName());
                String text = getResources().getString(R.string.Hey_Check_out_this_amazing_app) + Config.getInstituteName() + " \n";
                sendIntent.putExtra(Intent.EXTRA_TEXT, text + "https://play.google.com/store/apps/details?id=YOUR_APP_ID" + "\n\n" + getResources().getString(R.string.Course_name) + " " + course.getName());
                Env.currentActivity.startActivity(Intent.createChooser(sendIntent, getResources().getString(R.string.Choose_one)));
                break;

            case R.id.ic_back:
                // Result code 110 tells the calling screen the user came back from the course
                // details; onBackPressed returns the same code.
                setResult(110);
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.mbBuyNow:
                String freeLabel =  getResources().getString(R.string.Buy_Now_For_Free);
                String currentLabel = buyNowButton.getText().toString().trim();
                String isPaymentString = getResources().getString(R.string.isPayment);
                // The course opens straight into its playlist when it is free, already purchased,
                // or its button shows the free label, which also covers a paid course with no
                // positive base cost.
                if (course.getType().equalsIgnoreCase("free") || course.isPurchased() || currentLabel.equalsIgnoreCase(freeLabel)) {
                    Intent intent = new Intent(Env.currentActivity, CoursePlaylistActivity.class);
                    intent.putExtra("courseId", course.get_id());
                    startActivity(intent);
                    Util.startAct(Env.currentActivity);
                } else {
                    // The isPayment string resource picks the purchase flow: "0" uses the in-app
                    // bill dialog and Razorpay, and any other value shows the account details
                    // returned by the server instead.
                    if (isPaymentString.equalsIgnoreCase("0")) {
                        if (!course.isPurchased()) {
                            showBillDialog(course);
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.You_already_purchase_this_course), Env.currentActivity);
                        }
                    } else {
                        if (Util.hasInternet(Env.currentActivity)) {
                            Util.showProDialog(Env.currentActivity);
                            fetchAccountDetails();
                        } else {
                            Util.showToast(getResources().getString(R.string.no_internet));
                        }
                    }

                }
                break;
            case R.id.imvHeart:
                if (Util.hasInternet(Env.currentActivity)) {
                    Util.showProDialog(Env.currentActivity);
                    likeCourse(course);
                } else {
                    Util.showToast(getResources().getString(R.string.no_internet));
                }
                break;
            case R.id.imvPlay:
                // Swaps the thumbnail for the player frame before extraction starts, so the
                // progress bar and player appear in place of the thumbnail.
                thumbnailLayout.setVisibility(View.GONE);
                mediaFrame.setVisibility(View.VISIBLE);
                String url = course.getIntro_video().getLink();
                String youtubeVideoIid = Util.getYouTubeId(url);

                if (!TextUtils.isEmpty(youtubeVideoIid)) {

                    // The isVideoExtractServer resource chooses where the video's formats come
                    // from: "1" asks the server API through loadVideoFormatsAlt, and any other
                    // value extracts them on the device through extractAndPlay.
                    String videoServerStatus = getResources().getString(R.string.isVideoExtractServer);
                    if (videoServerStatus.equalsIgnoreCase("1")) {
                        loadVideoFormatsAlt(youtubeVideoIid);
                    } else {
                        extractAndPlay(youtubeVideoIid);
                    }

                } else {
                    // An empty id means the intro link could not be read as a YouTube video, so
                    // nothing is played.
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Youtube_video_url_or_video_id_is_Invalid), Env.currentActivity);
                }
                break;
        }
    }

    /**
     * Toggles the course's liked state on the server and, on a successful response with a body,
     * flips the local flag and heart icon to match; the response content itself is not read.
     */
    private void likeCourse(StoreStudentData.CoursesBean storeBean) {
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        Call<GenericData> call = apiService.storeLike(Config.getJwtToken(), storeBean.get_id());
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();

                if (response.body() != null && response.isSuccessful()) {
                    GenericData res = response.body();

                    if (res != null && response.isSuccessful()) {
                        if (storeBean.isLiked()) {
                            heartButton.setBackground(getResources().getDrawable(R.drawable.ic_heart_unfill));
                            storeBean.setLiked(false);
                        } else {
                            heartButton.setBackground(getResources().getDrawable(R.drawable.ic_heart));
                            storeBean.setLiked(true);
                        }
                    }
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                // A failed call only prints the cause and closes the progress dialog, so the heart
                // stays as it was.
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }
        });

    }

    @Override
    public void onBackPressed() {
        setResult(110);
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (playerView != null && player != null) {
            resumeWindow = player.getCurrentWindowIndex();
            // Math.max clamps a negative content position to zero before it is stored.
            resumePosition = Math.max(0, player.getContentPosition());
            releasePlayer();
        }
        if (fullscreenDialog != null) {
            fullscreenDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Each resume re-runs the device checks from Util, in case developer options, a flagged
        // app or an emulator were detected while the screen was in the background.
        if (Util.isDeveloperOption()) {
            Util.showPermissionDenied();
        }

        String app = Util.appInstalledOrNot();
        if (!TextUtils.isEmpty(app)) {
            Util.showOKSettingIntentDialog(app);
        }

        if (Util.isEmulatorDetect()) {
            Util.showPermissionDenied();
        }

        // If the activity was left in fullscreen, the player view is moved back into the
        // fullscreen dialog, which needs createFullscreenDialog and initPlayerControls to have run
        // already.
        if (fullscreen) {
            ((ViewGroup) playerView.getParent()).removeView(playerView);
            fullscreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(Env.currentActivity, R.drawable.ic_fullscreen_exit));
            fullscreenDialog.show();
        }

        // A non-empty formats list means a video was already resolved, so playback restarts from
        // currentUrl; startPlayback builds a new player because the old one was released in
        // onPause or onStop.
        if (formats != null && formats.size() > 0) {
            startPlayback(currentUrl, audioUrl);
        }
    }

    @SuppressLint("SetTextI18n")
    private void setPlaybackSpeed(float v) {
        try {
            speedText.setText(v + "X");
            PlaybackParameters param = new PlaybackParameters(v);
            player.setPlaybackParameters(param);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("resumeWindow", resumeWindow);
        outState.putLong("resumePosition", resumePosition);
        outState.putBoolean("playerFullscreen", fullscreen);
        super.onSaveInstanceState(outState);
    }

    /**
     * Turns the format list from the server's getVideoFormat response into quality entries and
     * picks the audio URL; formats and audioUrl are cleared first so nothing from an earlier video
     * is kept.
     */
    private void parseFormats(List<VideoPlayData.FormatsBean> formatsBeans) {
        try {
            formats.clear();
            audioUrl = "";

            int index = 0;

            for (VideoPlayData.FormatsBean bean : formatsBeans) {
            // Live formats are accepted only in the "ts" container with one of the listed itags
            // and with both a quality label and a URL; they are added without checking for
            // duplicates.
            if (bean.isLive()) {
                if (!TextUtils.isEmpty(bean.getContainer()) && "ts".equals(bean.getContainer())) {
                    if (!TextUtils.isEmpty(bean.getItag()) && (bean.getItag().equals("91") || bean.getItag().equals("92") || bean.getItag().equals("93") || bean.getItag().equals("94")
                            || bean.getItag().equals("95") || bean.getItag().equals("160") || bean.getItag().equals("133") || bean.getItag().equals("134") || bean.getItag().equals("135")
                            || bean.getItag().equals("136") || bean.getItag().equals("22"))) {
                        FormatData data = new FormatData();
                        if (!TextUtils.isEmpty(bean.getQualityLabel()) && !TextUtils.isEmpty(bean.getUrl())) {
                            data.setUrl(bean.getUrl());
                            data.setFormat(bean.getQualityLabel());
                            data.setPos(index);
                            formats.add(data);
                            index ++;
                        }
                    }
                }
                // live formats never provide the separate audio track
                continue;
            } else {
                // Non-live entries are accepted only when the extension is "webm" and the format
                // id is one of the listed values.
                if (!TextUtils.isEmpty(bean.getExt()) && "webm".equals(bean.getExt())) {
                    if (!TextUtils.isEmpty(bean.getFormat_id()) && (bean.getFormat_id().equals("242") || bean.getFormat_id().equals("243") || bean.getFormat_id().equals("244") || bean.getFormat_id().equals("245") ||
                            bean.getFormat_id().equals("246") || bean.getFormat_id().equals("247") || bean.getFormat_id().equals("248") || bean.getFormat_id().equals("271") || bean.getFormat_id().equals("313"))) {
                        FormatData data = new FormatData();

                        // Deduplication by format note, ignoring case: two entries noted "720p"
                        // and "720P" yield only the first, and an entry without a note is never
                        // added.
                        boolean exists = false;
                        for (FormatData d : formats) {
                            if (!TextUtils.isEmpty(bean.getFormat_note())) {
                                if (d.getFormat().equalsIgnoreCase(bean.getFormat_note())) {
                                    exists = true;
                                }
                            }
                        }

                        if (!exists && !TextUtils.isEmpty(bean.getFormat_note())) {
                            data.setUrl(bean.getUrl());
                            data.setFormat(bean.getFormat_note());
                            // Here pos equals the entry's list index, because index only advances
                            // when an entry is added.
                            data.setPos(index);
                            formats.add(data);
                            index ++;
                        }
                    }
                }
            }
                // Format ids 249, 250 and 251 set the audio URL; when several appear, the last one
                // in the list wins.
                switch (bean.getFormat_id()) {
                    case "250":
                        audioUrl = bean.getUrl();
                        break;
                    case "251":
                        audioUrl = bean.getUrl();
                        break;
                    case "249":
                        audioUrl = bean.getUrl();
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same job as parseFormats for the getVideoFormat2 response, keyed on itag and quality label
     * instead of format id and format note, with no special handling for live formats.
     */
    private void parseItagFormats(List<VideoPlayData.FormatsBean> formatsBeans) {
        try {
            formats.clear();
            audioUrl = "";

            int index = 0;

            for (VideoPlayData.FormatsBean bean : formatsBeans) {
                // Only "webm" entries with one of the listed itags are kept, deduplicated by
                // quality label ignoring case, so the first entry for each label wins.
                if (!TextUtils.isEmpty(bean.getContainer()) && "webm".equals(bean.getContainer())) {
                    if (!TextUtils.isEmpty(bean.getItag()) && (bean.getItag().equals("242") || bean.getItag().equals("243") || bean.getItag().equals("244") || bean.getItag().equals("245") ||
                            bean.getItag().equals("246") || bean.getItag().equals("247") || bean.getItag().equals("248") || bean.getItag().equals("271") || bean.getItag().equals("278") || bean.getItag().equals("313"))) {
                        FormatData data = new FormatData();

                        boolean exists = false;
                        for (FormatData d : formats) {
                            if (!TextUtils.isEmpty(bean.getQualityLabel())) {
                                if (d.getFormat().equalsIgnoreCase(bean.getQualityLabel())) {
                                    exists = true;
                                }
                            }
                        }

                        if (!exists && !TextUtils.isEmpty(bean.getQualityLabel())) {
                            data.setUrl(bean.getUrl());
                            data.setFormat(bean.getQualityLabel());
                            data.setPos(index);
                            formats.add(data);
                            index ++;
                        }
                    }
                }
                // Itags 249, 250 and 251 set the audio URL; the last match in the list wins, so
                // audioUrl ends up as the final audio entry the server returned.
                switch (bean.getItag()) {
                    case "250":
                        audioUrl = bean.getUrl();
                        break;
                    case "251":
                        audioUrl = bean.getUrl();
                        break;
                    case "249":
                        audioUrl = bean.getUrl();
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the player view from the fullscreen dialog back into the page's media frame and
     * returns to portrait; the view must be removed from its current parent first, since a view
     * can have only one parent.
     */
    private void exitFullscreen() {
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            ((ViewGroup) playerView.getParent()).removeView(playerView);
            ((FrameLayout) findViewById(R.id.main_media_frame)).addView(playerView);
            fullscreen = false;
            // FLAG_SECURE is set on the dialog window before it is dismissed, so the dialog window
            // is blocked from screenshots here as well as in enterFullscreen.
            fullscreenDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            fullscreenDialog.dismiss();
            fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(Env.currentActivity, R.drawable.ic_fullscreen));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches to landscape and moves the player view into the full-screen dialog;
     * createFullscreenDialog and initPlayerControls must have run first, or the exception is only
     * printed.
     */
    private void enterFullscreen() {
        try {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            ((ViewGroup) playerView.getParent()).removeView(playerView);
            fullscreenDialog.addContentView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            fullscreenIcon.setImageDrawable(ContextCompat.getDrawable(Env.currentActivity, R.drawable.ic_fullscreen_exit));
            fullscreen = true;
            fullscreenDialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            fullscreenDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initPlayerControls() {
        try {
            // The fullscreen, settings and speed controls are custom views inside the PlayerView's
            // controller layout, so they exist only once the PlayerView is inflated; each
            // extraction path calls this again and re-binds the listeners.
            PlayerControlView controlView = playerView.findViewById(R.id.exo_controller);
            fullscreenIcon = controlView.findViewById(R.id.exo_fullscreen_icon);
            fullscreenButton = controlView.findViewById(R.id.exo_fullscreen_button);
            settingsButton = controlView.findViewById(R.id.imvSettings);
            speedLayout = controlView.findViewById(R.id.llSpeed);
            speedText = controlView.findViewById(R.id.txtSpeed);

            fullscreenButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!fullscreen) {
                        enterFullscreen();
                    } else {
                        exitFullscreen();
                    }
                }
            });

            settingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The settings button checks popupWindow, which stays null in this code, so a
                    // press always opens the format menu.
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        showFormatMenu();
                    }
                }
            });

            speedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showSpeedMenu();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a full-screen dialog listing one row per quality in formats, each followed by a
     * divider, and highlights the row whose pos equals selectedFormatIndex.
     */
    private void showFormatMenu() {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("");
            final View view = getLayoutInflater().inflate(R.layout.video_format_option_menu, null);
            alertDialogBuilder.setView(view);

            final AlertDialog alertDialog = alertDialogBuilder.create();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(alertDialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            alertDialog.getWindow().setAttributes(lp);
            alertDialog.show();

            Button cancelButton = view.findViewById(R.id.btnCancel);
            LinearLayout mainLayout = view.findViewById(R.id.llMain);

            for (FormatData d : formats) {
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                TextView txt = new TextView(this);
                txt.setText(d.getFormat());
                // The FormatData entry is stored as the row's tag so the click handler can read
                // its pos and URL without looking it up again.
                txt.setTag(d);
                txt.setGravity(Gravity.CENTER);
                txt.setTextSize(getResources().getDimension(R.dimen._6ssp));

                if (selectedFormatIndex == d.getPos()){
                    txt.setTextColor(Env.currentActivity.getResources().getColor(R.color.colorPrimary));
                }  else {
                    txt.setTextColor(Env.currentActivity.getResources().getColor(R.color.material_grey800));
                }
                param.setMargins(0,10,0,0);
                txt.setLayoutParams(param);

                txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        FormatData format = (FormatData) v.getTag();

                        // Picking a row records its pos as the selection and restarts playback on
                        // that URL at the current position through switchFormat.
                        selectedFormatIndex = format.getPos();
                        switchFormat(format.getUrl());
                    }
                });

                LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen._1sdp));
                View dividerView = new View(this);
                dividerParams.setMargins(0,10,0,0);
                dividerView.setBackgroundColor(getResources().getColor(R.color.material_grey300));
                dividerView.setLayoutParams(dividerParams);

                mainLayout.addView(txt);
                mainLayout.addView(dividerView);
            }

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the six speed choices with the current one highlighted; each choice sets the player
     * rate and records its index so the next opening highlights it.
     */
    private void showSpeedMenu() {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            alertDialogBuilder.setTitle("");
            final View view = getLayoutInflater().inflate(R.layout.pop_up_change_speed, null);
            alertDialogBuilder.setView(view);

            final AlertDialog alertDialog = alertDialogBuilder.create();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(alertDialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            alertDialog.getWindow().setAttributes(lp);
            alertDialog.show();

            Button cancelButton = view.findViewById(R.id.btnCancel);
            TextView txtFirst = view.findViewById(R.id.txtFirst);
            TextView txtSecound = view.findViewById(R.id.txtSecound);
            TextView txtThird = view.findViewById(R.id.txtThird);
            TextView txtFourth = view.findViewById(R.id.txtFourth);
            TextView txtFifth = view.findViewById(R.id.txtFifth);
            TextView txtSixth = view.findViewById(R.id.txtSixth);

            // speedIndex values outside 0 to 5 highlight nothing, and the dialog still works.
            switch (speedIndex) {
                case 0:
                    txtFirst.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;
                case 1:
                    txtSecound.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;
                case 2:
                    txtThird.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;
                case 3:
                    txtFourth.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;
                case 4:
                    txtFifth.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;
                case 5:
                    txtSixth.setTextColor(getResources().getColor(R.color.colorPrimary));
                    break;
            }

            txtFirst.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    setPlaybackSpeed(0.75f);
                    speedIndex = 0;
                }
            });

            txtSecound.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    setPlaybackSpeed(1.0f);
                    speedIndex = 1;
                }
            });

            txtThird.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    setPlaybackSpeed(1.25f);
                    speedIndex = 2;
                }
            });

            txtFourth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    setPlaybackSpeed(1.5f);
                    speedIndex = 3;
                }
            });

            txtFifth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    setPlaybackSpeed(1.75f);
                    speedIndex = 4;
                }
            });

            txtSixth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    setPlaybackSpeed(2.0f);
                    speedIndex = 5;
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Plays url, with audio as a separate track when given: it creates the player on first use,
     * seeks to the saved position, picks a DASH, HLS or progressive source from the shape of the
     * URL, and installs a listener that drives the progress bar and the retry chain.
     */
    private void startPlayback(String url, String audio) {
        try {
            if (player == null) {
                AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory();
                // Buffer settings in milliseconds: keep at least 15000 and at most 50000 buffered,
                // start playing after 2500, and resume after a rebuffer once 5000 are buffered.
                DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setBufferDurationsMs(15 * 1000, 50 * 1000, 2500, 5000).build();
                player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector(this, videoTrackSelectionFactory)).setLoadControl(loadControl).build();
                playerView.setShutterBackgroundColor(Color.TRANSPARENT);
                playerView.setPlayer(player);
                player.setPlayWhenReady(true);
                playerView.requestFocus();
            }
            // resumeWindow starts at 0 rather than C.INDEX_UNSET, so this seek runs on every call
            // and, before any position has been saved, goes to the start of the first window.
            boolean haveResumePosition = resumeWindow != C.INDEX_UNSET;
            if (haveResumePosition) {
                player.seekTo(resumeWindow, resumePosition);
            }

            DefaultBandwidthMeter bandwidthMeterA = new DefaultBandwidthMeter.Builder(this).build();

            // URLs with the DASH manifest prefix that do not end in ".m3u8" go to a
            // DashMediaSource, whose HTTP source reports transfers to the bandwidth meter.
            if (url.startsWith("https://manifest.googlevideo.com/api/manifest/dash/expire/") && !url.endsWith(".m3u8")) {
                final DataSource.Factory mediaDataSourceFactory = new DefaultHttpDataSource.Factory().setUserAgent(com.google.android.exoplayer2.util.Util.getUserAgent(this, "mediaPlayerSample")).setTransferListener(bandwidthMeterA);
                MediaSource mediaSource = new DashMediaSource.Factory(mediaDataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(url)));
                player.prepare(mediaSource, false, false);
            } else if (url.endsWith(".m3u8")) {
                dataSourceFactory = new DefaultDataSourceFactory(this, com.google.android.exoplayer2.util.Util.getUserAgent(this, "mediaPlayerSample"), bandwidthMeterA);
                MediaSource mediaSource = new HlsMediaSource.Factory(new DefaultHttpDataSource.Factory().setUserAgent("My Agent")).setAllowChunklessPreparation(true).createMediaSource(MediaItem.fromUri(Uri.parse(url)));
                player.prepare(mediaSource, false, false);
                this.mediaSource = mediaSource;
            } else {
                dataSourceFactory = new DefaultDataSourceFactory(this, com.google.android.exoplayer2.util.Util.getUserAgent(this, "mediaPlayerSample"), bandwidthMeterA);
                // A separate audio URL is played by merging a progressive video source with a
                // progressive audio source; the video side is wrapped in a LoopingMediaSource, so
                // the video repeats.
                if (!TextUtils.isEmpty(audio)) {
                    MediaSource audioSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(audio)));
                    MediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(url)));
                    MediaSource mediaSource;
                    mediaSource = new MergingMediaSource(new LoopingMediaSource(videoSource), audioSource);
                    // prepare with false and false keeps the position set by the seek above and
                    // the player's current state instead of resetting them.
                    player.prepare(mediaSource, false, false);
                } else {
                    MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(url)));
                    player.prepare(mediaSource, false, false);
                }
            }

            // The progress bar shows until the listener sees STATE_READY, and is hidden again on
            // any error.
            progressBar.setVisibility(View.VISIBLE);
            if (playerListener != null) {
                player.removeListener(playerListener);
            }
            playerListener = new Player.Listener() {
                @Override
                public void onTimelineChanged(Timeline timeline, int reason) {

                }

                @Override
                public void onTracksChanged(Tracks tracks) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    if (playbackState == Player.STATE_BUFFERING) {
                        progressBar.setVisibility(View.VISIBLE);
                    } else if (playbackState == Player.STATE_READY) {
                        progressBar.setVisibility(View.GONE);
                    }

                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

                }

                @Override
                public void onPlayerError(PlaybackException e) {
                    progressBar.setVisibility(View.GONE);
                    if (e instanceof ExoPlaybackException && Util.isBehindLiveWindow((ExoPlaybackException) e)) {
                        if (mediaSource != null) {
                            prepareSource(mediaSource);
                        } else if (!TextUtils.isEmpty(hlsUrl) || !TextUtils.isEmpty(dashUrl)) {
                            startPlayback(formats.get(0).getUrl(), audio);
                        } else {
                            startPlayback(formats.get(selectedFormatIndex).getUrl(), audio);
                        }
                    } else {
                        // Other errors step through retryCount: 1 to 3 restart the selected
                        // quality, 4 and 5 switch to the DASH manifest if one is known, 6 to 9
                        // move to the next quality when there is one, 10 restarts the selected
                        // quality, and 11 resets the count and re-extracts with StreamFetchTask.
                        // For example, at count 4 with no DASH URL none of the first branches
                        // match, so the selected quality is restarted.
                        retryCount ++;
                        if (retryCount > 3 && retryCount <= 5 && !TextUtils.isEmpty(dashUrl)) {
                            startPlayback(dashUrl, audio);
                        } else if (retryCount > 5 && retryCount < 10) {
                            if (formats.size() > (selectedFormatIndex + 1)) {
                                selectedFormatIndex = selectedFormatIndex + 1;
                            }
                            switchFormat(formats.get(selectedFormatIndex).getUrl());
                        } else if (retryCount > 10) {
                            retryCount = 0;
                            if (course.getIntro_video() != null && course.getIntro_video().isEnabled()) {
                                Util.showProDialog(Env.currentActivity);
                                String videoId = getYouTubeId(course.getIntro_video().getLink());
                                // An eleven-character value is passed on as a bare video id;
                                // anything else goes through getYouTubeId first.
                                if (videoId.length() == 11) {
                                    extractStreamsAsync(videoId);
                                } else {
                                    extractStreamsAsync(getYouTubeId(videoId));
                                }
                            }
                        } else {
                            startPlayback(formats.get(selectedFormatIndex).getUrl(), audio);
                        }
                    }
                }

                @Override
                public void onPositionDiscontinuity(int reason) {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }
            };
            player.addListener(playerListener);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes quality without losing place: the current window and position are captured while the
     * player is still alive, then startPlayback seeks to them on the new URL.
     */
    private void switchFormat(String url) {
        try {
            if (playerView != null && player != null) {
                resumeWindow = player.getCurrentWindowIndex();
                resumePosition = Math.max(0, player.getContentPosition());
            }
            // currentUrl is updated so onResume replays the newly chosen quality rather than the
            // old one.
            currentUrl = url;
            startPlayback(url, audioUrl);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-prepares a source with resetPosition and resetState both true, so playback starts over
     * from the source's default position.
     */
    private void prepareSource(MediaSource source) {
        try {
            player.prepare(source,true,true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timed wake lock may already have expired, so it is released only while still held.
        if (mWakeLock.isHeld()) {
            mWakeLock.release();
        }
        releasePlayer();
    }

    /**
     * Nulling the field after release makes the next startPlayback build a fresh player.
     */
    private void releasePlayer() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    /**
     * Asks the server to validate a coupon for this course; on code 200 the coupon's fixed amount
     * is taken off the base cost and the bill dialog's discount row, total and apply button switch
     * to coupon mode.
     */
    private void applyCoupon(String couponCode, String courseId) {
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        Call<CouponData> call = apiService.applyCoupan(Config.getJwtToken(), couponCode, courseId);
        call.enqueue(new Callback<CouponData>() {
            @Override
            public void onResponse(Call<CouponData> call, Response<CouponData> response) {
                Util.dismissProDialog();
                try {

                    if (response.body() != null && response.isSuccessful()) {
                        CouponData res = response.body();

                        if (res != null && response.isSuccessful()) {
                            if (res.getCode() == 200) {
                                Toast.makeText(Env.currentActivity, "Coupon Applied", Toast.LENGTH_LONG).show();
                                couponApplied = true;
                                couponAmount = res.getCoupon().getAmount();
                                couponId = res.getCoupon().get_id();
                                // The coupon is subtracted from the base cost, not from any
                                // percentage-discounted price: base 500 with a 10 percent discount
                                // and a 100 coupon gives 400, not 350.
                                payableAmount = course.getCost().getBase() - couponAmount;
                                taxLayout.setVisibility(View.VISIBLE);
                                taxText.setText("Coupon Discount");
                                taxAmountText.setText("-\u20B9 "+couponAmount);
                                totalAmountText.setText("\u20B9 "+payableAmount);
                                applyText.setText("Remove");

                            } else {
                                // A response with any code other than 200 shows the server's error
                                // text and leaves the coupon state unchanged.
                                Toast.makeText(Env.currentActivity, res.getErr(), Toast.LENGTH_LONG).show();
                            }
                        }

                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<CouponData> call, Throwable t) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                Util.dismissProDialog();
            }
        });
    }

    /**
     * Shows progress and fetches formats from the server's getVideoFormat endpoint;
     * StreamFetchTask falls back to this with the full intro link, which is why a value that is
     * not eleven characters is first passed through getYouTubeId.
     */
    private void loadVideoFormats(String videoId) {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                if (videoId.length() == 11) {
                    fetchVideoFormats(videoId);
                } else {
                    fetchVideoFormats(getYouTubeId(videoId));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same as loadVideoFormats but uses the getVideoFormat2 endpoint; nothing is fetched or shown
     * when there is no internet connection.
     */
    private void loadVideoFormatsAlt(String videoId) {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                if (videoId.length() == 11) {
                    fetchVideoFormatsAlt(videoId);
                } else {
                    fetchVideoFormatsAlt(getYouTubeId(videoId));
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Gets itag-based formats from the server and starts playback; every failure except an
     * IOException while reading the error body falls back to on-device extraction through
     * playIntroVideo.
     */
    private void fetchVideoFormatsAlt(String videoId) {
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        Call<VideoPlayData> call = apiService.getVideoFormat2(videoId);
        call.enqueue(new Callback<VideoPlayData>() {
            @Override
            public void onResponse(Call<VideoPlayData> call, Response<VideoPlayData> response) {
                Util.dismissProDialog();

                if (response.body() != null && response.isSuccessful()) {
                    VideoPlayData res = response.body();
                    if (res != null && res.getCode() == 200) {
                        if (res.getFormats().size() > 0) {
                            parseItagFormats(res.getFormats());
                            if (formats.size() > 0) {
                                // Default quality is the last entry, unless some label contains
                                // "360", in which case the last such entry wins: [240p, 360p,
                                // 480p] picks index 1, and [480p, 720p] picks index 1 as the last
                                // entry.
                                int pos = formats.size() - 1;
                                for (int i = 0; i < formats.size(); i++) {
                                    if (formats.get(i).getFormat().toLowerCase().contains("360")) {
                                        pos = i;
                                    }
                                }
                                selectedFormatIndex = pos;
                                currentUrl = formats.get(pos).getUrl();

                                // The fullscreen dialog and player controls have to exist before
                                // playback starts, since the controls' listeners and onResume use
                                // them.
                                createFullscreenDialog();
                                initPlayerControls();

                                startPlayback(formats.get(pos).getUrl(), audioUrl);

                            } else {
                                // The progress dialog is shown again because playIntroVideo starts
                                // another asynchronous extraction.
                                Util.showProDialog(Env.currentActivity);
                                playIntroVideo();
                            }
                        } else {
                            Util.showProDialog(Env.currentActivity);
                            playIntroVideo();
                        }
                    } else {
                        Util.showProDialog(Env.currentActivity);
                        playIntroVideo();
                    }
                } else {
                    Util.dismissProDialog();

                    try {
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Util.showProDialog(Env.currentActivity);
                        playIntroVideo();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Util.showProDialog(Env.currentActivity);
                        playIntroVideo();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<VideoPlayData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
                playIntroVideo();
            }
        });
    }

    /**
     * Same flow as fetchVideoFormatsAlt but parses with parseFormats and reports failures in a
     * snackbar instead of falling back to another extractor.
     */
    private void fetchVideoFormats(String videoId) {
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        Call<VideoPlayData> call = apiService.getVideoFormat(videoId);
        call.enqueue(new Callback<VideoPlayData>() {
            @Override
            public void onResponse(Call<VideoPlayData> call, Response<VideoPlayData> response) {
                Util.dismissProDialog();

                if (response.body() != null && response.isSuccessful()) {
                    VideoPlayData res = response.body();
                    if (res != null && res.getCode() == 200) {
                        if (res.getFormats().size() > 0) {
                            parseFormats(res.getFormats());
                            if (formats.size() > 0) {
                                int pos = formats.size() - 1;
                                for (int i = 0; i < formats.size(); i++) {
                                    if (formats.get(i).getFormat().toLowerCase().contains("360")) {
                                        pos = i;
                                    }
                                }
                                selectedFormatIndex = pos;
                                currentUrl = formats.get(pos).getUrl();

                                createFullscreenDialog();
                                initPlayerControls();

                                startPlayback(formats.get(pos).getUrl(), audioUrl);

                            } else {
                                Util.showErrorSnackBar(coordinatorLayout, "Video formats not found", Env.currentActivity);
                            }
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, "Video formats not found", Env.currentActivity);
                        }
                    }
                } else {
                    Util.dismissProDialog();

                    try {
                        // A failed response is expected to carry a JSON body with an "error"
                        // string, which is shown to the user; any other body is only printed.
                        JSONObject jObjError = new JSONObject(response.errorBody().string());
                        Util.showErrorSnackBar(coordinatorLayout, jObjError.getString("error"), Env.currentActivity);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<VideoPlayData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
            }
        });
    }

    /**
     * Fetches the account details for the payment flow selected by the isPayment resource and
     * shows the phone number and details in a dialog that only its OK button closes.
     */
    private void fetchAccountDetails() {
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        Call<GenericData> call = apiService.getAccountDetils(Config.getJwtToken());
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();

                try {

                    if (response.body() != null && response.isSuccessful()) {
                        GenericData res = response.body();

                        if (res != null && response.isSuccessful()) {

                            AlertDialog.Builder builder = new AlertDialog.Builder(Env.currentActivity);
                            builder.setTitle("Account Details:");
                            builder.setMessage("Phone Number: " + res.getPhone_number() + "\n" + "Details: " + res.getDetails())
                                    .setCancelable(false)
                                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.dismiss();
                                        }
                                    });
                            AlertDialog alert = builder.create();
                            alert.show();
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                Util.dismissProDialog();
            }
        });
    }

    /**
     * Creates a new full-screen dialog on every call, replacing any earlier one; its back press
     * first moves the player back into the page when fullscreen is on, then closes the dialog.
     */
    private void createFullscreenDialog() {
        try {
            fullscreenDialog = new Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen) {
                @Override
                public void onBackPressed() {
                    if (fullscreen) exitFullscreen();
                    super.onBackPressed();
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Falls back to on-device extraction of the course's intro video after the server could not
     * provide formats.
     */
    private void playIntroVideo() {
        try {
            if (course != null && !TextUtils.isEmpty(course.getIntro_video().getLink())) {
                String videoId = getYouTubeId(course.getIntro_video().getLink());
                extractAndPlay(videoId);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        releasePlayer();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Reloads the store list through StoreViewModel and hands the result to onCourseDataLoaded;
     * onPaymentError uses it to refresh the course after a failed payment.
     */
    private void observeStoreData() {
        try {
            if (hasInternet(Env.currentActivity)) {
                storeViewModel = ViewModelProviders.of(this).get(StoreViewModel.class);
                storeViewModel.init();
                storeViewModel.getStoreListData().observe(this, this::onCourseDataLoaded);
            } else {
                Toast.makeText(this, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            dismissProDialog();
            e.printStackTrace();
        }
    }

    /**
     * Finds this course in the freshly loaded store list by id, ignoring case, and re-renders the
     * screen with that copy; the screen stays as it is when the course is not in the list.
     */
    private void onCourseDataLoaded(StoreStudentData tmp) {
        dismissProDialog();
        if (tmp != null) {
            if (tmp.getCourses() != null && tmp.getCourses().size() > 0) {
                StoreStudentData.CoursesBean courses = null;
                for (StoreStudentData.CoursesBean d : tmp.getCourses()) {
                    if (course.get_id().equalsIgnoreCase(d.get_id())) {
                        courses = d;
                        break;
                    }
                }

                if (courses != null) {
                    showCourse(courses);
                }
            }
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
        }
    }

    @Override
    public void onPaymentSuccess(String s, PaymentData paymentData) {

        Util.showSuccessSnackBar(coordinatorLayout, "Payment has been successfully made.", Env.currentActivity);
        if (Util.hasInternet(Env.currentActivity)) {
            Util.showProDialog(Env.currentActivity);
            verifyPayment(paymentData, s);
        } else {
            Util.showToast(getResources().getString(R.string.no_internet));
        }
    }

    @Override
    public void onPaymentError(int i, String s, PaymentData paymentData) {
        try {
            JSONObject jsonData = new JSONObject(s);
            JSONObject errorOBJ = null;
            String error = "";
            if (jsonData.has("error")) {
                errorOBJ = jsonData.getJSONObject("error");
            }

            if (errorOBJ != null && errorOBJ.has("description")) {
                error = errorOBJ.getString("description");
            }


            Util.showErrorSnackBar(coordinatorLayout, error, Env.currentActivity);

            // Clears the coupon flag so the next payment uses the plain endpoint, then reloads the
            // store data so the screen reflects the course's current state.
            couponApplied = false;
            Util.showProDialog(Env.currentActivity);
            observeStoreData();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the verification request from the purchase id and the three Razorpay values and sends
     * it; DetailsPurchaseCallback receives the result, along with this activity, the payment data
     * and the id.
     */
    final void verifyPayment(PaymentData paymentData, String id) {
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        RazorPayVerifyOrderRequest request = new RazorPayVerifyOrderRequest();
        request.setPurchase_id(id);
        request.setRazorpay_order_id(paymentData.getOrderId());
        request.setRazorpay_payment_id(paymentData.getPaymentId());
        request.setRazorpay_signature(paymentData.getSignature());
        apiService.verifyOrder(Config.getJwtToken(), request).enqueue(new DetailsPurchaseCallback(this, paymentData, id));
    }

    /**
     * Opens Razorpay checkout for the order the server created; amount, currency and order id all
     * come from that order, which ties the payment to it, and the purchase id goes along in the
     * notes.
     */
    private void openRazorpayCheckout(RazorPayCourseOrderData razorPayOrder, float payable) {
        try {
            final Activity activity = this;
            final Checkout co = new Checkout();
            try {
                co.setImage(R.mipmap.ic_launcher);

                JSONObject options = new JSONObject();
                options.put("name", Env.currentActivity.getResources().getString(R.string.CoachingName));
                options.put("description", "Course Name: " + course.getName());
                options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
                options.put("currency", razorPayOrder.getOrder().getCurrency());
                options.put("amount", razorPayOrder.getOrder().getAmount());
                options.put("order_id", razorPayOrder.getOrder().getId());

                JSONObject prefill = new JSONObject();
                prefill.put("email", razorPayOrder.getUser().getEmail());
                prefill.put("contact", razorPayOrder.getUser().getPhone_number());
                options.put("prefill", prefill);

                JSONObject notesObj = new JSONObject();
                notesObj.put("purchase_id", razorPayOrder.getOrder().getNotes().getPurchase_id());

                options.put("notes", notesObj);

                JSONObject modal = new JSONObject();
                // backdropclose set to false means tapping outside the checkout does not close it.
                modal.put("backdropclose", false);

                options.put("modal", modal);

                co.setFullScreenDisable(true);
                co.open(activity, options);
            } catch (Exception e) {
                Toast.makeText(activity, "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT)
                        .show();
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the server to create a payment order, through the coupon endpoint when a coupon was
     * accepted and the plain one otherwise, and opens checkout only when the locally computed
     * payableAmount is above zero.
     */
    private void makePayment(String courseId) {
        final APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        Call<RazorPayCourseOrderData> call = null;

        if (couponApplied) {
            call = apiService.paymentWithCoupon(Config.getJwtToken(), couponId, courseId);
        } else {
            call = apiService.doPayment(Config.getJwtToken(), courseId);
        }

        call.enqueue(new Callback<RazorPayCourseOrderData>() {
            @Override
            public void onResponse(Call<RazorPayCourseOrderData> call, Response<RazorPayCourseOrderData> response) {
                Util.dismissProDialog();
                if (response.body() != null && response.isSuccessful()) {
                    RazorPayCourseOrderData orderData = response.body();
                    // When the course field is null, a successful response does nothing at all.
                    if (orderData != null) {
                        if (course != null) {
                            if (payableAmount > 0) {
                                openRazorpayCheckout(orderData, payableAmount);
                            } else {
                                Util.showErrorSnackBar(coordinatorLayout, getString(R.string.Payable_amount_is_zero), Env.currentActivity);
                            }
                        }
                    }
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<RazorPayCourseOrderData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();

                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
            }
        });
    }

    /**
     * Re-prepares the existing player with its current media; does nothing before the player is
     * created or after it is released.
     */
    public void preparePlayback() {
        if (player != null) {
            player.prepare();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private void extractStreamsAsync(String link) {

        try {
            new StreamFetchTask().execute(new String[]{link});
        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    /**
     * Extracts streams on the device with YoutubeStreamExtractor and plays a default quality; when
     * extraction fails or yields nothing playable, it hands over to StreamFetchTask.
     */
    private void extractAndPlay(String videoId) {

        try {
            YoutubeStreamExtractor extractor = new YoutubeStreamExtractor(new YoutubeStreamExtractor.ExtractorListner() {
                @Override
                public void onExtractionDone(List<YTMedia> adativeStream, List<YTMedia> muxedStream, List<YTSubtitles> subtitles, YoutubeMeta ytMeta) {

                    Util.dismissProDialog();
                    formats.clear();

                    // Adaptive streams are preferred; muxed streams are used only when there are
                    // no adaptive ones. In both cases only entries with an mp4 MIME type, a URL
                    // and a quality label are kept.
                    if (adativeStream != null && adativeStream.size() > 0) {
                        streamCount = 0;
                        int index = 0;
                        for (YTMedia y : adativeStream) {
                            if (y != null) {
                                if (!TextUtils.isEmpty(y.getMimeType()) && !TextUtils.isEmpty(y.getUrl()) && !TextUtils.isEmpty(y.getQualityLabel()) && y.getMimeType().contains("mp4")) {
                                    FormatData d = new FormatData();
                                    d.setUrl(y.getUrl());
                                    d.setFormat(y.getQualityLabel());
                                    d.setPos(index);
                                    formats.add(d);
                                    index++;
                                }
                            }
                            // Audio itags 249, 250 and 251 are read from every adaptive entry, so
                            // the last matching one sets audioUrl.
                            switch (y.getItag()) {
                                case 250:
                                    audioUrl = y.getUrl();
                                    break;
                                case 251:
                                    audioUrl = y.getUrl();
                                    break;
                                case 249:
                                    audioUrl = y.getUrl();
                                    break;
                            }
                        }
                        createFullscreenDialog();
                        initPlayerControls();

                        if (formats.size() > 0) {
                            // Default here is the first entry unless a label contains "360", in
                            // which case the last such entry wins; the server paths default to the
                            // last entry instead.
                            int pos = 0;
                            for (int i = 0; i < formats.size(); i++) {
                                if (formats.get(i).getFormat().toLowerCase().contains("360")) {
                                    pos = i;
                                }
                            }
                            selectedFormatIndex = pos;
                            currentUrl = formats.get(pos).getUrl();

                            startPlayback(formats.get(pos).getUrl(), audioUrl);

                        } else {
                            Util.showProDialog(Env.currentActivity);
                            if (videoId.length() == 11) {
                                extractStreamsAsync(videoId);
                            } else {
                                extractStreamsAsync(getYouTubeId(videoId));
                            }

                        }
                    } else if (muxedStream != null && muxedStream.size() > 0) {
                        streamCount = 0;
                        int index = 0;
                        for (YTMedia y : muxedStream) {
                            if (y != null) {
                                if (!TextUtils.isEmpty(y.getMimeType()) && !TextUtils.isEmpty(y.getUrl()) && !TextUtils.isEmpty(y.getQualityLabel()) && y.getMimeType().contains("mp4")) {
                                    FormatData d = new FormatData();
                                    d.setUrl(y.getUrl());
                                    d.setFormat(y.getQualityLabel());
                                    d.setPos(index);
                                    formats.add(d);
                                    index++;
                                }
                            }
                        }

                        createFullscreenDialog();
                        initPlayerControls();

                        // The muxed list is reversed before the default is chosen, so it runs
                        // opposite to the order the extractor returned.
                        Collections.reverse(formats);

                        if (formats.size() > 0) {
                            int pos = 0;
                            for (int i = 0; i < formats.size(); i++) {
                                if (formats.get(i).getFormat().toLowerCase().contains("360")) {
                                    pos = i;
                                }
                            }

                            selectedFormatIndex = pos;
                            currentUrl = formats.get(pos).getUrl();

                            startPlayback(formats.get(pos).getUrl(), audioUrl);

                        } else {
                            Util.showProDialog(Env.currentActivity);
                            if (videoId.length() == 11) {
                                extractStreamsAsync(videoId);
                            } else {
                                extractStreamsAsync(getYouTubeId(videoId));
                            }

                        }
                    } else {
                        Util.showProDialog(Env.currentActivity);
                        if (videoId.length() == 11) {
                            extractStreamsAsync(videoId);
                        } else {
                            extractStreamsAsync(getYouTubeId(videoId));
                        }

                    }
                }

                @Override
                public void onExtractionGoesWrong(final ExtractorException e) {
                    Util.dismissProDialog();
                    e.printStackTrace();
                    Util.showProDialog(Env.currentActivity);
                    if (videoId.length() == 11) {
                        extractStreamsAsync(videoId);
                    } else {
                        extractStreamsAsync(getYouTubeId(videoId));
                    }

                }
            });

            extractor.useDefaultLogin().Extract(videoId);
        } catch (Exception e) {
            Util.dismissProDialog();
            Util.showProDialog(Env.currentActivity);
            if (videoId.length() == 11) {
                extractStreamsAsync(videoId);
            } else {
                extractStreamsAsync(getYouTubeId(videoId));
            }

            e.printStackTrace();
        }
    }

    /**
     * Last extraction fallback, using YoutubeJExtractor off the main thread: it collects video
     * streams, audio and manifest URLs, and onPostExecute decides how to play what was found.
     */
    private class StreamFetchTask extends AsyncTask<String, String, List<AdaptiveVideoStream>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected List<AdaptiveVideoStream> doInBackground(String... urls) {

            YoutubeJExtractor youtubeJExtractor = new YoutubeJExtractor();
            List<AdaptiveVideoStream> result = new ArrayList<>();
            try {
                 if (!TextUtils.isEmpty(urls[0])) {
                     // result is filled inside the extractor's onSuccess callback, and
                     // doInBackground returns it once extract returns, so only streams delivered
                     // by then reach onPostExecute.
                     youtubeJExtractor.extract(urls[0], new JExtractorCallback() {
                         List<AdaptiveVideoStream> adaptiveVideoStreams = null;
                         List<MuxedStream> muxedStreams = null;

                         @Override
                         public void onSuccess(YoutubeVideoData youtubeVideoData) {
                             Util.dismissProDialog();
                             if (youtubeVideoData != null) {
                                 adaptiveVideoStreams = youtubeVideoData.getStreamingData().getAdaptiveVideoStreams();
                                 if (adaptiveVideoStreams == null) {
                                     adaptiveVideoStreams = new ArrayList<>();
                                 }
                                 muxedStreams = youtubeVideoData.getStreamingData().getMuxedStreams();

                                   // Live content drops its adaptive video streams, so the muxed
                                   // streams converted below are used instead.
                                   if (youtubeVideoData.getVideoDetails().isLiveContent()) {
                                       adaptiveVideoStreams.clear();
                                   }

                                 // Muxed streams are wrapped as AdaptiveVideoStream objects, with
                                 // empty strings and zeros for the fields they lack, so
                                 // applyAdaptiveStreams can handle both kinds the same way.
                                 if ((adaptiveVideoStreams == null || adaptiveVideoStreams.size() < 1) && muxedStreams != null) {
                                     for (MuxedStream muxStream : muxedStreams) {
                                         AdaptiveVideoStream adaptiveVideoStream = new AdaptiveVideoStream(muxStream.getMimeType(), "", muxStream.getBitrate(), muxStream.getItag(),
                                                 muxStream.getUrl(), muxStream.getAverageBitrate(), 0, 0, "", muxStream.getQualityLabel(),
                                                 muxStream.getProjectionType());
                                         adaptiveVideoStreams.add(adaptiveVideoStream);
                                     }

                                 }
                                 List<AdaptiveAudioStream> adaptiveAudioStreams = youtubeVideoData.getStreamingData().getAdaptiveAudioStreams();
                                 // The manifest URLs are written to the shared fields, where
                                 // onPostExecute and the player's error listener read them.
                                 dashUrl = youtubeVideoData.getStreamingData().getDashManifestUrl();
                                 hlsUrl = youtubeVideoData.getStreamingData().getHlsManifestUrl();

                                 if (adaptiveAudioStreams.size() > 0) {
                                     for (StreamItem streamItem : adaptiveAudioStreams) {
                                         AdaptiveAudioStream adaptiveAS = (AdaptiveAudioStream) streamItem;
                                         int tag = adaptiveAS.getiTag();
                                         switch (tag) {
                                             case 250:
                                                 audioUrl = streamItem.getUrl();
                                                 break;
                                             case 251:
                                                 audioUrl = streamItem.getUrl();
                                                 break;
                                             case 249:
                                                 audioUrl = streamItem.getUrl();
                                                 break;
                                         }
                                     }
                                 }

                             }
                             result.clear();
                             result.addAll(adaptiveVideoStreams);
                         }

                         @Override
                         public void onNetworkException(YoutubeRequestException exception) {
                             exception.printStackTrace();
                             Util.dismissProDialog();
                         }

                         @Override
                         public void onError(Exception e) {
                             e.printStackTrace();
                             Util.dismissProDialog();
                             // On an extractor error the server endpoint is tried with the full
                             // intro link, which loadVideoFormats reduces to an id.
                             loadVideoFormats(course.getIntro_video().getLink());
                         }
                     });
                 }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(List<AdaptiveVideoStream> result) {
            Util.dismissProDialog();
            super.onPostExecute(result);
            // Non-empty results become quality entries; with no streams and no manifest the server
            // is asked, otherwise one "Auto" entry plays the HLS manifest, or the DASH manifest
            // when no HLS URL is known.
            if(result.size()>0) {
                applyAdaptiveStreams(result);
            } else {
                if (TextUtils.isEmpty(hlsUrl) && TextUtils.isEmpty(dashUrl)) {
                    loadVideoFormats(course.getIntro_video().getLink());
                } else {
                    FormatData d = new FormatData();
                    if (!TextUtils.isEmpty(hlsUrl)) {
                        d.setUrl(hlsUrl);
                    } else {
                        d.setUrl(dashUrl);
                    }

                    d.setFormat("Auto");
                    d.setPos(0);
                    // The "Auto" entry is added to formats without clearing it first, and then
                    // played as entry 0.
                    formats.add(d);

                    selectedFormatIndex = 0;
                    currentUrl = formats.get(0).getUrl();

                    createFullscreenDialog();
                    initPlayerControls();

                    startPlayback(formats.get(0).getUrl(), audioUrl);
                }
            }
        }
    }

    /**
     * Turns extracted streams into quality entries and starts playback of a default quality; only
     * streams with a URL, a quality label and an extension containing "mp4" qualify.
     */
    private void applyAdaptiveStreams(List<AdaptiveVideoStream> adaptiveStreams) {
        formats.clear();
        try {
            if (adaptiveStreams.size() > 0) {
                int index = 0;
                for (AdaptiveVideoStream y :adaptiveStreams) {
                    if (y != null) {
                        if (!TextUtils.isEmpty(y.getUrl()) && !TextUtils.isEmpty(y.getQualityLabel()) && y.getExtension().contains("mp4")) {
                            // With no DASH manifest every qualifying stream is kept; with one,
                            // only labels containing 144, 240, 360, 720 or 1080 are kept, and the
                            // continue skips the index increment for the others.
                            if (TextUtils.isEmpty(dashUrl)) {
                                FormatData d = new FormatData();
                                d.setUrl(y.getUrl());
                                d.setFormat(y.getQualityLabel());
                                d.setPos(index);
                                formats.add(d);
                            } else {
                                if (y.getQualityLabel().contains("144") || y.getQualityLabel().contains("240") || y.getQualityLabel().contains("360") || y.getQualityLabel().contains("720") || y.getQualityLabel().contains("1080")) {
                                    FormatData d = new FormatData();
                                    d.setUrl(y.getUrl());
                                    d.setFormat(y.getQualityLabel());
                                    d.setPos(index);
                                    formats.add(d);
                                } else {
                                    continue;
                                }
                            }
                            index++;
                        }
                    }
                }

                createFullscreenDialog();
                initPlayerControls();

                if (formats.size() > 0) {
                    // Default is the last entry, unless some label contains "360", in which case
                    // the last such entry wins: labels 1080p, 720p, 360p and 240p pick index 2.
                    int pos = formats.size() - 1;
                    for (int i = 0; i < formats.size(); i++) {
                        if (formats.get(i).getFormat().toLowerCase().contains("360")) {
                            pos = i;
                        }
                    }
                    selectedFormatIndex = pos;
                    currentUrl = formats.get(pos).getUrl();

                    startPlayback(formats.get(pos).getUrl(), audioUrl);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
