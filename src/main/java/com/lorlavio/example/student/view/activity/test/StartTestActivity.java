/*
 * Runs a timed test screen: it receives a test with its questions and sections, shows one question
 * at a time in a WebView with either a grid of choice tiles or a text box, and lets the student
 * save, skip, mark for review, swipe between questions or open a review panel. Answers are kept on
 * the question beans in testData. The first successful sync sends one answer and returns an answer
 * id and a full answer list, which later saves edit locally. Submitting pushes that list in a
 * final sync, then calls the submit endpoint and opens a report screen. A CountDownTimer limits
 * answering, and in minimize mode the lifecycle hooks count how often the screen is left.
 */
package com.lorlavio.example.student.view.activity.test;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.button.MaterialButton;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.adapter.test.TestChoiceGridAdapter;
import com.lorlavio.example.student.dao.TestChoiceData;
import com.lorlavio.example.student.dao.TestStartData;
import com.lorlavio.example.student.dao.test.SubmitTestData;
import com.lorlavio.example.student.dao.test.SyncAnswerData;
import com.lorlavio.example.student.dao.test.TestAnswerSyncRequest;
import com.lorlavio.example.student.dao.test.TestAnswerSyncRequestFinal;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every button and choice tile is routed through onClick. The activity itself is handed to the
 * grid adapter as the listener, so tile taps arrive here with id llOption and carry their index in
 * the view tag.
 */
public class StartTestActivity extends BaseActivity {

    private ImageButton backButton;
    private ImageButton menuButton;
    private MaterialButton saveButton;
    private MaterialButton markButton;
    private MaterialButton markedButton;
    private MaterialButton skipButton;
    private LinearLayoutCompat oneWordLayout;
    private TextView correctAnswerView;
    private EditText answerEditText;




    /**
     * Test read from the test_data intent extra. Its question beans also hold the answers
     * (answerSelect, skip and review flags), so anything that reads progress, such as the review
     * panel, reads it here. onCreate may reorder its question list before any view is built.
     */
    private TestStartData.TestBean testData = null;

    private WebView webView;
    private TextView questionCountView;
    private View.OnClickListener clickListener;
    private TextView marksView;
    private TextView timerView;
    /**
     * Seconds left on the clock. Each timer tick subtracts one rather than reading
     * millisUntilFinished. It is the reference both for time spent per question and for the time
     * shown on the submit dialog.
     */
    private int remainingSeconds;
    private CountDownTimer countDownTimer;
    /**
     * Index into testData's question list of the question on screen. Every save, skip, mark and
     * sync acts on this entry, so it must be updated before showQuestion is called.
     */
    private int questionIndex = 0;
    /**
     * Choice tiles for the current question and their labels, kept as two parallel lists with
     * matching indexes. Both are cleared and refilled for each MCQ question and handed to a new
     * adapter, and a tile's tag index addresses both.
     */
    private List<TestChoiceData> choices = new ArrayList<>();
    private List<String> choiceLabels = new ArrayList<>();
    private TestChoiceGridAdapter choiceAdapter;
    /**
     * Value of remainingSeconds at the last baseline. It is set when a question is shown and reset
     * on each time measurement, and its difference from remainingSeconds is the seconds spent.
     * Example: a question shown at 1500 left and saved at 1455 left reports 45 seconds.
     */
    private int timeTakenSeconds = 0;

    private TextView titleView;
    private LinearLayout mainLayout;
    /**
     * Seconds already used before this screen opened, read from the time_used extra. It is
     * subtracted from the total so a resumed test keeps its clock.
     */
    private int timeUsedBefore = 0;
    /**
     * Answer-record id returned by the first successful sync; submission is refused while it is
     * empty. It is assigned only in the branch that also sets syncResponse, so a non-empty id
     * means syncResponse is not null.
     */
    private String serverAnswerId = "";
    /**
     * Server-provided value taken from a sync response and sent back in every later sync request
     * once it is known.
     */
    private String moId = "";
    /**
     * Set when the countdown finishes. From then on, option taps, save, skip, mark and swipes do
     * nothing, while the menu, back and the dialogs still work.
     */
    private boolean timeOver = false;
    /**
     * Stays true until a sync response arrives with a body. After that, syncCurrentAnswer returns
     * at once, and answers are written only into syncResponse by updateLocalAnswer, to be sent
     * later by syncFinalAnswers.
     */
    private boolean syncNeeded = true;
    /**
     * Answer list held from the first sync response. updateLocalAnswer edits its entries in place
     * and syncFinalAnswers sends them all, so both depend on it being set.
     */
    private SyncAnswerData syncResponse = null;
    private RecyclerView gridRecycler;
    private CoordinatorLayout coordinatorLayout;


    /**
     * Stops the countdown and drops the reference, so a second call, for example onFinish followed
     * by an exit, does nothing.
     */
    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * Binds the views, starts the clock, configures the WebView and shows the first question. It
     * must run after setContentView and after testData is set, because it reads the test name and
     * questions. The whole body is one try block, so an exception partway through skips the rest
     * of the setup and only prints the stack trace.
     */
    private void initViews() {
        try {
            // The activity's own listener is kept so the choice adapter can route tile taps back
            // to onClick.
            clickListener = this;
            backButton = findViewById(R.id.imbBack);
            menuButton = findViewById(R.id.imbMenu);
            LinearLayoutCompat questionLayout = findViewById(R.id.llQuestions);
            correctAnswerView = findViewById(R.id.txtCorrectAnswer);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            titleView = findViewById(R.id.txtTitle);
            answerEditText = findViewById(R.id.edtAnswer);
            questionCountView = findViewById(R.id.txtQuestionCount);
            timerView = findViewById(R.id.txtTimer);
            saveButton = findViewById(R.id.mbSave);
            gridRecycler = findViewById(R.id.recycler_viewGrid);
            gridRecycler.setHasFixedSize(false);
            gridRecycler.setNestedScrollingEnabled(false);
            ViewCompat.setNestedScrollingEnabled(gridRecycler, false);
            gridRecycler.setItemAnimator(new DefaultItemAnimator());
            // Choice tiles are laid out two per row.
            gridRecycler.setLayoutManager(new GridLayoutManager(Env.currentActivity, 2));
            markButton = findViewById(R.id.mbMark);
            skipButton = findViewById(R.id.mbSkip);
            marksView = findViewById(R.id.txtmarks);
            mainLayout = findViewById(R.id.llMain);
            oneWordLayout = findViewById(R.id.llOneWord);
            markedButton = findViewById(R.id.mbMarked);

            saveButton.setOnClickListener(this::onClick);
            skipButton.setOnClickListener(this::onClick);
            menuButton.setOnClickListener(this::onClick);
            backButton.setOnClickListener(this::onClick);
            markedButton.setOnClickListener(this::onClick);
            markButton.setOnClickListener(this::onClick);

            titleView.setText(testData.getName());

            // startTimer sets remainingSeconds synchronously, so the showQuestion call below
            // records a real baseline for the first question's time.
            startTimer();


            webView = findViewById(R.id.webview);
            webView.setWebChromeClient(new WebChromeClient());
            WebSettings webViewSettings = webView.getSettings();
            // Question markup can run its scripts, and LOAD_NO_CACHE stops the WebView from
            // answering requests out of its cache.
            webViewSettings.setJavaScriptEnabled(true);
            webViewSettings.setAppCacheEnabled(false);
            webViewSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_IMPORTANT, false);
            }
            webViewSettings.setUseWideViewPort(true);
            webViewSettings.setDomStorageEnabled(true);
            webViewSettings.setDatabaseEnabled(true);
            webViewSettings.setSupportZoom(true);
            webViewSettings.setBuiltInZoomControls(true);
            webViewSettings.setDisplayZoomControls(true);
            webViewSettings.setDefaultTextEncodingName("utf-8");
            webViewSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
            // From Lollipop on, http resources inside https content are also loaded.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                webView.getSettings().setMixedContentMode(
                        WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            }
            // Uses hardware layers from KitKat on and software rendering on older versions.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            } else {
                webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }
            WebAppInterface appInterface = new WebAppInterface(Env.currentActivity, this);
            // Page scripts reach the WebAppInterface object under the global name Android.
            webView.addJavascriptInterface(appInterface, "Android");
            webView.setWebViewClient(new WebViewClient() {

                // Any link the page tries to open is handed to the system as an ACTION_VIEW
                // intent. Returning true keeps the WebView itself on the question.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {

                }

                @Override
                public void onPageFinished(WebView view, String url) {

                }

                // On API 24 and newer, this request-based overload is called. It forwards the URL
                // string to the older overload, so both paths behave the same.
                @TargetApi(Build.VERSION_CODES.N)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    return shouldOverrideUrlLoading(view, request.getUrl().toString());
                }
            });

            // Long presses are consumed, and long-click and haptic feedback are turned off, so a
            // long press on the question never reaches the WebView's own handling.
            webView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            webView.setLongClickable(false);
            webView.setHapticFeedbackEnabled(false);


            // Shows the first question, since questionIndex starts at 0.
            showQuestion(questionIndex);

            // Swipes on the main layout navigate: right goes back one question, and left records
            // the current answer and moves forward. Both are ignored once time has run out.
            mainLayout.setOnTouchListener(new SwipeTouchListener(StartTestActivity.this) {
                @Override
                public void swipeRight() {
                    super.swipeRight();
                    if (timeOver) {

                    } else {
                        // Going back needs questionIndex above 0, and nothing is saved when going
                        // back.
                        if (testData.getQuestions().size() > (questionIndex) && questionIndex != 0) {
                            questionIndex = questionIndex - 1;
                            showQuestion(questionIndex);
                        }
                    }

                }

                @Override
                public void swipeLeft() {
                    super.swipeLeft();

                    if (timeOver) {

                    } else {

                        // Swiping forward syncs and updates the stored answer but does not call
                        // saveCurrentAnswer, so only what is already on the question bean is sent.
                        // Without internet a toast is shown and neither the sync nor the local
                        // update runs.
                        if (Util.hasInternet(Env.currentActivity)) {
                            syncCurrentAnswer();
                            updateLocalAnswer();
                        } else {
                            Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }

                        // On the last question the index stays where it is and no review panel
                        // opens, unlike with Save and Skip.
                        if (testData.getQuestions().size() > (questionIndex + 1)) {
                            questionIndex = questionIndex + 1;
                            showQuestion(questionIndex);
                        }
                    }

                }
            });


            // For fill-in-the-blank questions the text box decides which button shows: any
            // non-blank text shows Save, and an empty box or one with only spaces shows Skip.
            answerEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable editable) {
                    if (answerEditText.getVisibility() == View.VISIBLE && testData.getQuestions().get(questionIndex).getQ_id().getA_type().equalsIgnoreCase("fib")) {
                        if (!editable.toString().trim().isEmpty()) {
                            skipButton.setVisibility(View.GONE);
                            saveButton.setVisibility(View.VISIBLE);
                        } else {
                            skipButton.setVisibility(View.VISIBLE);
                            saveButton.setVisibility(View.GONE);
                        }


                    }
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Finds the first question whose id matches qid, ignoring case, and shows it. An unknown id
     * leaves the current question and index unchanged.
     */
    private void jumpToQuestionById(String qid) {
        try {

            int questionnumber = 0;
            for (TestStartData.TestBean.QuestionsBean questionsBean : testData.getQuestions()) {
                if (questionsBean.getQ_id().get_id().equalsIgnoreCase(qid)) {
                    questionIndex = questionnumber;
                    showQuestion(questionnumber);
                    break;
                }
                questionnumber = questionnumber + 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the on-screen selection into the current question's answerSelect. For single choice
     * the first selected tile wins, and if none is selected the old value stays. For multiple
     * choice the selected letters are joined with a trailing comma, so A and C give A,C, and no
     * selection gives an empty string. For fill-in-the-blank the trimmed box text is stored.
     */
    private void saveCurrentAnswer() {
        try {
            if (testData.getQuestions().get(questionIndex).getQ_id().getA_type().equalsIgnoreCase("mcqs")) {
                for (TestChoiceData newDa : choices) {
                    if (newDa.isSelect()) {
                        testData.getQuestions().get(questionIndex).getQ_id().setAnswerSelect(newDa.getChoice());
                        break;
                    }
                }
            } else if (testData.getQuestions().get(questionIndex).getQ_id().getA_type().equalsIgnoreCase("mcqm")) {
                StringBuilder answerS = new StringBuilder();
                for (TestChoiceData newDa : choices) {
                    if (newDa.isSelect()) {
                        answerS.append(newDa.getChoice()).append(",");
                    }
                }
                testData.getQuestions().get(questionIndex).getQ_id().setAnswerSelect(answerS.toString());
            } else if (testData.getQuestions().get(questionIndex).getQ_id().getA_type().equalsIgnoreCase("fib")) {
                String answer = answerEditText.getText().toString().trim();
                testData.getQuestions().get(questionIndex).getQ_id().setAnswerSelect(answer);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Starts a one-second countdown for the time left. Example: total_time of 30 minutes and 120
     * seconds used before give 1800 − 120 = 1680 seconds, a 1,680,000 ms timer, and
     * remainingSeconds of 1680.
     */
    private void startTimer() {
        try {
            remainingSeconds = testData.getTotal_time() * 60;
            remainingSeconds = remainingSeconds - timeUsedBefore;
            countDownTimer = new CountDownTimer((testData.getTotal_time() * 60 - timeUsedBefore) * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    // The counter is decremented on each tick instead of being derived from
                    // millisUntilFinished, so it reflects how many ticks have fired.
                    remainingSeconds = remainingSeconds - 1;
                    // Seconds are turned into a Date since the epoch and formatted in GMT, so 1679
                    // seconds prints as 00:27:59 with no time zone shift. The hour field wraps
                    // after 24 hours.
                    Date time = new Date((remainingSeconds * 1000L) + 0);
                    SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss");
                    dateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
                    String dateString = dateFormat.format(time);
                    timerView.setText(dateString);
                }

                public void onFinish() {
                    // timeOver blocks further answering, but the screen stays open so the student
                    // can still submit or leave.
                    timeOver = true;
                    cancelTimer();
                    Util.showErrorSnackBar(coordinatorLayout, "Times up", Env.currentActivity);
                }
            }.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows question number position + 1, with its marks, its HTML, the review button and the
     * answer area. Every call in this class passes questionIndex, and the body reads both values,
     * so the two must agree. It also resets the per-question time baseline to the current
     * remaining seconds.
     */
    private void showQuestion(int position) {
        try {


            timeTakenSeconds = remainingSeconds;

            questionCountView.setText("" + (position + 1));
            // Marks read as +correct, then -incorrect, for example +4   -1.
            marksView.setText("+" + testData.getQuestions().get(position).getQ_id().getCorrect_marks() + "   " + "-" + testData.getQuestions().get(position).getQ_id().getIncorrect_marks());
            // loadData is given a null encoding, so the string is not treated as base64 data.
            webView.loadData(testData.getQuestions().get(position).getQ_id().getMain_html(), "text/html", null);

            // Exactly one of Mark and Marked is visible, following the question's review flag.
            if (testData.getQuestions().get(questionIndex).getQ_id().isReview()) {
                markedButton.setVisibility(View.VISIBLE);
                markButton.setVisibility(View.GONE);
            } else {
                markedButton.setVisibility(View.GONE);
                markButton.setVisibility(View.VISIBLE);
            }
            // Single choice: tiles A to F are rebuilt from the count in getChoices, and counts
            // above six add nothing past F. A tile is selected when the stored answer equals its
            // letter, ignoring case.
            if (testData.getQuestions().get(questionIndex).getQ_id().getA_type().equalsIgnoreCase("mcqs")) {
                correctAnswerView.setText("Select one correct answer");
                oneWordLayout.setVisibility(View.GONE);
                gridRecycler.setVisibility(View.VISIBLE);
                choices.clear();
                choiceLabels.clear();
                for (int i = 1; i <= testData.getQuestions().get(questionIndex).getQ_id().getChoices(); i++) {
                    switch (i) {
                        case 1:
                            TestChoiceData choiceDa = new TestChoiceData();
                            choiceDa.setChoice("A");
                            choiceDa.setSelect(!TextUtils.isEmpty(testData.getQuestions().get(questionIndex).getQ_id().getAnswerSelect()) && testData.getQuestions().get(questionIndex).getQ_id().getAnswerSelect().equalsIgnoreCase("A"));
                            choices.add(choiceDa);
                            choiceLabels.add("Choice A");
                            // Skip replaces Save only while nothing is stored. With a stored
                            // answer these lines leave both buttons as the previous question left
                            // them.
                            if (TextUtils.isEmpty(testData.getQuestions().get(questionIndex).getQ_id().getAnswerSelect())) {
                                skipButton.setVisibility(View.VISIBLE);
                                saveButton.setVisibility(View.GONE);
                            }


                            break;
                        case 2:
                            TestChoiceData choiceData = new TestChoiceData();
                            choiceData.setChoice("B");
                            choiceData.setSelect(!TextUtils.isEmpty(testData.getQuestions().get(questionIndex).getQ_id().getAnswerSelect()) && testData.getQuestions().get(questionIndex).getQ_id().getAnswerSelect().equalsIgnoreCase("B"));
                            choices.add(choiceData);
                            choiceLabels.add("Choice B");
                            if (TextUtils.isEmpty(testData.getQuestions().get(questionIndex).getQ_id().getAnswerSelect())) {
                                skipButton.setVisibility(View.VISIBLE);
                                saveButton.setVisibility(View.GONE);
                            }


                            break;
                        case 3:
                            TestChoiceData choice = new TestChoiceData();
                            choice.setChoice("C");
                            choice.setSelect(!TextUtils.isEmpty(testData.getQuestions().get(questionIndex).getQ_id().getAnswerSelect()) && testData.getQuestions().get(questionIndex).getQ_id().getAnswerSelect().equalsIgnoreCase("C"));
                            choices.add(choice);
                            choiceLabels.add("Choice C");
                            if (TextUtils.isEmpty(testData.getQuestions().get(questionIndex).getQ_id().getAnswerSelect())) {
                                skipButton.setVisibility(View.VISIBLE);
                                saveButton.setVisibility(View.GONE);
                            }


                            break;
                        case 4:
                            TestChoiceData choice1 = new TestChoiceData();
                            choice1.setChoice("D");
                            choice1.setSelect(!TextUtils.isEmpty(testData.getQuestions().get(questionIndex).getQ_id().getAnswerSelect()) && testData.getQuestions().get(questionIndex).getQ_id().getAnswerSelect().equalsIgnoreCase("D"));
                            choices.add(choice1);
                            choiceLabels.add("Choice D");
                            if (TextUtils.isEmpty(testData.getQuestions().get(questionIndex).getQ_id().getAnswerSelect())) {
                                skipButton.setVisibility(View.VISIBLE);
                                saveButton.setVisibility(View.GONE);
                            }


                            break;
                        case 5:
                            TestChoiceData choice4 = new TestChoiceData();
                            choice4.setChoice("E");
                            choice4.setSelect(!TextUtils.isEmpty(testData.getQuestions().get(questionIndex).getQ_id().getAnswerSelect()) && testData.getQuestions().get(questionIndex).getQ_id().getAnswerSelect().equalsIgnoreCase("E"));
                            choices.add(choice4);
                            choiceLabels.add("Choice E");
                            if (TextUtils.isEmpty(testData.getQuestions().get(questionIndex).getQ_id().getAnswerSelect())) {
                                skipButton.setVisibility(View.VISIBLE);
                                saveButton.setVisibility(View.GONE);
                            }


                            break;
                        case 6:
                            TestChoiceData choice5 = new TestChoiceData();
                            choice5.setChoice("F");
                            choice5.setSelect(!TextUtils.isEmpty(testData.getQuestions().get(questionIndex).getQ_id().getAnswerSelect()) && testData.getQuestions().get(questionIndex).getQ_id().getAnswerSelect().equalsIgnoreCase("F"));
                            choices.add(choice5);
                            choiceLabels.add("Choice F");
                            if (TextUtils.isEmpty(testData.getQuestions().get(questionIndex).getQ_id().getAnswerSelect())) {
                                skipButton.setVisibility(View.VISIBLE);
                                saveButton.setVisibility(View.GONE);
                            }


                            break;
                    }
                }
                // A new adapter is built for each question so the grid shows the freshly filled
                // lists.
                choiceAdapter = new TestChoiceGridAdapter(Env.currentActivity, clickListener, choices, choiceLabels, this);
                gridRecycler.setAdapter(choiceAdapter);

            } else if (testData.getQuestions().get(questionIndex).getQ_id().getA_type().equalsIgnoreCase("mcqm")) {
                correctAnswerView.setText("Select one or more correct answer");
                oneWordLayout.setVisibility(View.GONE);
                gridRecycler.setVisibility(View.VISIBLE);
                choices.clear();
                choiceLabels.clear();
                for (int i = 1; i <= testData.getQuestions().get(questionIndex).getQ_id().getChoices(); i++) {
                    switch (i) {
                        case 1:
                            TestChoiceData choiceDa = new TestChoiceData();
                            choiceDa.setChoice("A");
                            choiceDa.setSelect(!TextUtils.isEmpty(testData.getQuestions().get(questionIndex).getQ_id().getAnswerSelect()) && testData.getQuestions().get(questionIndex).getQ_id().getAnswerSelect().contains("A"));
                            choices.add(choiceDa);
                            choiceLabels.add("Choice A");


                            break;
                        case 2:
                            TestChoiceData choiceData = new TestChoiceData();
                            choiceData.setChoice("B");
                            choiceData.setSelect(!TextUtils.isEmpty(testData.getQuestions().get(questionIndex).getQ_id().getAnswerSelect()) && testData.getQuestions().get(questionIndex).getQ_id().getAnswerSelect().contains("B"));
                            choices.add(choiceData);
                            choiceLabels.add("Choice B");


                            break;
                        case 3:
                            TestChoiceData choice = new TestChoiceData();
                            choice.setChoice("C");
                            choice.setSelect(!TextUtils.isEmpty(testData.getQuestions().get(questionIndex).getQ_id().getAnswerSelect()) && testData.getQuestions().get(questionIndex).getQ_id().getAnswerSelect().contains("C"));
                            choices.add(choice);
                            choiceLabels.add("Choice C");

                            break;
                        case 4:
                            TestChoiceData choice1 = new TestChoiceData();
                            choice1.setChoice("D");
                            choice1.setSelect(!TextUtils.isEmpty(testData.getQuestions().get(questionIndex).getQ_id().getAnswerSelect()) && testData.getQuestions().get(questionIndex).getQ_id().getAnswerSelect().contains("D"));
                            choices.add(choice1);
                            choiceLabels.add("Choice D");

                            break;
                        case 5:
                            TestChoiceData choice4 = new TestChoiceData();
                            choice4.setChoice("E");
                            choice4.setSelect(!TextUtils.isEmpty(testData.getQuestions().get(questionIndex).getQ_id().getAnswerSelect()) && testData.getQuestions().get(questionIndex).getQ_id().getAnswerSelect().contains("E"));
                            choices.add(choice4);
                            choiceLabels.add("Choice E");

                            break;
                        case 6:
                            TestChoiceData choice5 = new TestChoiceData();
                            choice5.setChoice("F");
                            choice5.setSelect(!TextUtils.isEmpty(testData.getQuestions().get(questionIndex).getQ_id().getAnswerSelect()) && testData.getQuestions().get(questionIndex).getQ_id().getAnswerSelect().contains("F"));
                            choices.add(choice5);
                            choiceLabels.add("Choice F");

                            break;
                    }
                }
                choiceAdapter = new TestChoiceGridAdapter(Env.currentActivity, clickListener, choices, choiceLabels, this);
                gridRecycler.setAdapter(choiceAdapter);
            } else if (testData.getQuestions().get(questionIndex).getQ_id().getA_type().equalsIgnoreCase("fib")) {
                correctAnswerView.setText("Enter your answer in the box below");
                oneWordLayout.setVisibility(View.VISIBLE);
                gridRecycler.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(testData.getQuestions().get(questionIndex).getQ_id().getAnswerSelect())) {
                    answerEditText.setText(testData.getQuestions().get(questionIndex).getQ_id().getAnswerSelect());
                } else {
                    answerEditText.setText("");
                }

            }


            // On the last question the button labels drop "& Next", because saving or skipping
            // there opens the review panel instead of moving on.
            if (testData.getQuestions().size() == (questionIndex + 1)) {
                saveButton.setText("Save");
                skipButton.setText("Skip");
            } else {
                saveButton.setText("Save & Next");
                skipButton.setText("Skip & Next");
            }
        } catch (
                Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Confirms leaving the test. If a sync response is held, all local answers are first sent with
     * syncFinalAnswers(true), which closes the screen once the call returns. Without one, the
     * timer stops and the screen closes at once with result code 110.
     */
    private void showExitDialog() {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(StartTestActivity.this);
            dialogBuilder.setTitle("");
            LayoutInflater inflater = this.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.pop_up_test_exit, null);
            dialogBuilder.setView(dialogView);
            final AlertDialog alertDialog = dialogBuilder.create();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(alertDialog.getWindow().getAttributes());
            // Touching outside does not dismiss the dialog, so leaving needs an explicit Yes or
            // No.
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            MaterialButton nobtn = dialogView.findViewById(R.id.btnNo);
            MaterialButton yesbtn = dialogView.findViewById(R.id.btnYes);
            nobtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    alertDialog.dismiss();
                }
            });
            yesbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    alertDialog.dismiss();
                    if (syncResponse != null) {
                        Util.showProDialog(Env.currentActivity);
                        syncFinalAnswers(true);
                    } else {
                        cancelTimer();
                        setResult(110);
                        finish();
                        Util.endAct(Env.currentActivity);
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Builds the review panel anchored to the top end of the window. It has one card per section
     * with a numbered ring for each of its questions, totals for marked and skipped questions, and
     * a submit button. Tapping a ring jumps to that question, and a right swipe or the close icon
     * dismisses the panel.
     */
    private void showReviewDialog() {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(StartTestActivity.this);
            dialogBuilder.setTitle("");
            LayoutInflater inflater = this.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.pop_up_test_question_review, null);
            dialogBuilder.setView(dialogView);
            final AlertDialog alertDialog = dialogBuilder.create();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(alertDialog.getWindow().getAttributes());
            alertDialog.getWindow().getAttributes().windowAnimations = R.style.DialogTheme;
            Window window = alertDialog.getWindow();
            window.setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.END | Gravity.TOP);
            alertDialog.setCanceledOnTouchOutside(true);
            alertDialog.show();

            MaterialButton submitBtn = dialogView.findViewById(R.id.btnSubmit);
            ImageView closeImV = dialogView.findViewById(R.id.imvClose);
            TextView reviewTV = dialogView.findViewById(R.id.txtReview);
            TextView leftView = dialogView.findViewById(R.id.txtLeft);
            LinearLayout reviewLayout = dialogView.findViewById(R.id.llReview);

            RelativeLayout mainlayout = dialogView.findViewById(R.id.rlMain);
            mainlayout.setOnTouchListener(new SwipeTouchListener(StartTestActivity.this) {
                @Override
                public void swipeRight() {
                    super.swipeRight();
                    alertDialog.dismiss();
                }

                @Override
                public void swipeLeft() {
                    super.swipeLeft();

                }
            });

            // Sections are matched by position: section i collects the questions whose s_id is i +
            // 1, so s_id is expected to be 1-based and in section order.
            for (int i = 0; i < testData.getSections().size(); i++) {
                LinearLayoutCompat layoutMain = new LinearLayoutCompat(StartTestActivity.this);
                layoutMain.setBackgroundColor(Color.WHITE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    layoutMain.setElevation(8f);
                }
                layoutMain.setOrientation(LinearLayout.VERTICAL);
                LinearLayout.LayoutParams layoutpara = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutpara.setMargins(0, 25, 0, 25);
                layoutMain.setLayoutParams(layoutpara);
                TextView txtSubHead = new TextView(StartTestActivity.this);
                txtSubHead.setText(testData.getSections().get(i).getName());

                txtSubHead.setTextSize(getResources().getDimension(R.dimen._6ssp));
                txtSubHead.setTextColor(getResources().getColor(R.color.material_grey600));

                LinearLayout.LayoutParams parameter = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT
                );
                parameter.setMargins(100, 30, 0, 80);
                int padding = 25;
                txtSubHead.setPadding(padding, 0, 0, 0);
                txtSubHead.setLayoutParams(parameter);


                LayoutInflater inflatert = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
                View viewOrder = inflatert.inflate(R.layout.flex_layout, null);

                FlexboxLayout container = viewOrder.findViewById(R.id.flexLayout);
                container.removeAllViews();
                // Ring numbers restart at 1 in each section and follow the order of the question
                // list.
                int number = 1;
                List<TestStartData.TestBean.QuestionsBean> sectionQuestion = new ArrayList<>();
                for (TestStartData.TestBean.QuestionsBean questionData : testData.getQuestions()) {
                    if (questionData.getS_id() == (i + 1)) {
                        sectionQuestion.add(questionData);
                    }
                }
                for (int j = 0; j < sectionQuestion.size(); j++) {
                    TextView rate = new TextView(Env.currentActivity);
                    rate.setText(number + "");
                    number = number + 1;
                    // The ring style is chosen by priority: attempted or not comes first, a skip
                    // flag overrides that, and a review flag overrides both. A question that is
                    // both skipped and marked for review shows as reviewed.
                    if (!TextUtils.isEmpty(sectionQuestion.get(j).getQ_id().getAnswerSelect())) {
                        rate.setBackground(getResources().getDrawable(R.drawable.test_attempt_ring));
                        rate.setTextColor(getResources().getColor(R.color.ring_attempt));

                    } else {
                        rate.setBackground(getResources().getDrawable(R.drawable.test_not_attempt_ring));
                        rate.setTextColor(getResources().getColor(R.color.material_grey500));

                    }

                    if (sectionQuestion.get(j).getQ_id().isSkip()) {
                        rate.setBackground(getResources().getDrawable(R.drawable.test_skip_ring));
                        rate.setTextColor(getResources().getColor(R.color.ring_skip));

                    }
                    if (sectionQuestion.get(j).getQ_id().isReview()) {
                        rate.setBackground(getResources().getDrawable(R.drawable.test_reviewd_ring));
                        rate.setTextColor(getResources().getColor(R.color.ring_reviewd));

                    }
                    LinearLayout.LayoutParams parameters = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
                    parameters.setMargins(10, 15, 10, 0);
                    parameters.gravity = Gravity.CENTER;
                    rate.setLayoutParams(parameters);
                    int horizontalPadding = 8;
                    rate.setPadding(horizontalPadding, 5, horizontalPadding, 5);
                    rate.setGravity(Gravity.CENTER);
                    // j is copied to a final local for the click handler, which dismisses the
                    // panel and jumps by question id rather than by index, since ring numbers
                    // count only within a section.
                    int finalJ = j;
                    rate.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            alertDialog.dismiss();
                            jumpToQuestionById(sectionQuestion.get(finalJ).getQ_id().get_id());
                        }
                    });
                    container.addView(rate);
                }
                layoutMain.addView(txtSubHead);
                layoutMain.addView(viewOrder);
                reviewLayout.addView(layoutMain);


            }


            // Counts cover all questions. "Left" counts skip flags, not unanswered questions, and
            // one question can add to all three counts.
            int reviewCount = 0;
            int leftCount = 0;
            int answeredCount = 0;
            for (TestStartData.TestBean.QuestionsBean questionsBean:testData.getQuestions()) {
                if (questionsBean.getQ_id().isSkip()){
                    leftCount=leftCount+1;
                }
                if (questionsBean.getQ_id().isReview()){
                    reviewCount=reviewCount+1;
                }
                if (!TextUtils.isEmpty(questionsBean.getQ_id().getAnswerSelect())){
                    answeredCount=answeredCount+1;
                }

            }
            reviewTV.setText("Marked for review: "+reviewCount);

            leftView.setText("Questions left: "+leftCount);
            closeImV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    alertDialog.dismiss();
                }
            });
            // The counts are frozen here and passed on, so the submit dialog does not recount.
            int finalReviewCount = reviewCount;
            int finalLeftCount = leftCount;
            int finalAnsweredCount = answeredCount;
            submitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    alertDialog.dismiss();
                    showSubmitConfirmDialog(finalReviewCount, finalLeftCount, finalAnsweredCount);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the totals from the review panel and the time left, then on Yes starts the final sync
     * that leads to submission. Submission needs internet and a non-empty serverAnswerId, meaning
     * at least one earlier sync returned an id. Otherwise a toast or snackbar is shown and nothing
     * is sent.
     */
    private void showSubmitConfirmDialog(int finalReviewCount, int finalLeftCount, int finalAnsweredCount) {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(StartTestActivity.this);
            dialogBuilder.setTitle("");
            LayoutInflater inflater = this.getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.pop_up_test_submit, null);
            dialogBuilder.setView(dialogView);
            final AlertDialog alertDialog = dialogBuilder.create();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(alertDialog.getWindow().getAttributes());
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

            MaterialButton nobtn = dialogView.findViewById(R.id.btnNo);
            MaterialButton yesbtn = dialogView.findViewById(R.id.btnYes);
            TextView testName = dialogView.findViewById(R.id.testName);

            TextView anwsered = dialogView.findViewById(R.id.txtAnswered);
            TextView skipped = dialogView.findViewById(R.id.txtSkipped);
            TextView review = dialogView.findViewById(R.id.txtReview);
            TextView time = dialogView.findViewById(R.id.txtTime);

            testName.setText(testData.getName());
            review.setText(finalReviewCount+"");
            skipped.setText(finalLeftCount+"");
            anwsered.setText(finalAnsweredCount+"");
            // Time left is formatted like the timer, as seconds shown as a GMT time of day; for
            // example, 600 gives 00:10:00.
            Date timer = new Date((remainingSeconds * 1000L) + 0);
            SimpleDateFormat dfTimer = new SimpleDateFormat("HH:mm:ss");
            dfTimer.setTimeZone(TimeZone.getTimeZone("GMT"));
            String formattedTime = dfTimer.format(timer);

            time.setText(formattedTime);


            nobtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    alertDialog.dismiss();
                }
            });
            yesbtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    alertDialog.dismiss();
                    if (Util.hasInternet(Env.currentActivity)) {
                        // A non-empty serverAnswerId implies syncResponse is set, which
                        // syncFinalAnswers reads.
                        if (!TextUtils.isEmpty(serverAnswerId)) {
                            Util.showProDialog(Env.currentActivity);

                            syncFinalAnswers(false);
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }

                    } else {
                        Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls the submit endpoint with the token and the answer id. A successful response with a
     * body opens the report screen with request code 104, passing the result and the test name.
     * Any other response shows a snackbar. The progress dialog is dismissed on every outcome.
     */
    private void submitTest() {


        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        apiInterface.submitTestApp(Config.getJwtToken(), serverAnswerId).enqueue(new Callback<SubmitTestData>() {
            @Override
            public void onResponse(Call<SubmitTestData> call, Response<SubmitTestData> response) {
                Util.dismissProDialog();
                try {
                    if (response.isSuccessful()) {

                        SubmitTestData responseO = response.body();

                        if (responseO != null) {
                            Intent intent = new Intent(Env.currentActivity, TestReportStudentV2Activity.class);
                            intent.putExtra("test_answer_data", responseO);
                            intent.putExtra("test_name", testData.getName());
                            // The report screen's result is handled in onActivityResult, where
                            // code 112 closes this screen as well.
                            startActivityForResult(intent, 104);
                            Util.startAct(Env.currentActivity);
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }

                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }

                } catch (Exception e) {
                    Util.dismissProDialog();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<SubmitTestData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();

            }
        });
    }

    /**
     * Sends every answer held in syncResponse in one request, with the test id and moId when
     * known. With isFinish true, the screen closes once any response arrives, success or not. With
     * false, a successful response leads to submitTest and an error shows a snackbar. A network
     * failure only dismisses the progress dialog and leaves the screen as it is.
     */
    private void syncFinalAnswers(boolean isFinish) {
        try {
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            TestAnswerSyncRequestFinal requestModels = new TestAnswerSyncRequestFinal();
            requestModels.setTest_id(testData.get_id());
            if (!TextUtils.isEmpty(moId)) {
                requestModels.setMo_id(moId);
            }

            // The answer entries go into a new list for the request. The entries themselves are
            // the same objects updateLocalAnswer edits.
            List<SyncAnswerData.DataBean.AnswersBean> answers = new ArrayList<>();
            answers.addAll(syncResponse.getData().getAnswers());
            requestModels.setAnswers(answers);
            apiInterface.syncTestAnswerFinal(Config.getJwtToken(), requestModels).enqueue(new Callback<SyncAnswerData>() {
                @Override
                public void onResponse(Call<SyncAnswerData> call, Response<SyncAnswerData> response) {

                    try {
                        Util.dismissProDialog();
                        if (isFinish) {
                            cancelTimer();
                            setResult(110);
                            finish();
                            Util.endAct(Env.currentActivity);
                        } else {
                            if (response.isSuccessful()) {
                                // The progress dialog dismissed above is shown again for the
                                // submit call.
                                Util.showProDialog(Env.currentActivity);
                                submitTest();
                            } else {
                                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);

                            }

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        Util.dismissProDialog();
                    }
                }

                @Override
                public void onFailure(Call<SyncAnswerData> call, Throwable t) {
                    System.out.println(t.getCause());
                    Util.dismissProDialog();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the current question's answer to the server, but only until one response with a body
     * has been received. The request carries the answer and question types, the stored answer or s
     * when nothing is stored, the seconds spent, and the question's section. A successful response
     * stores the answer id, moId and the whole response, and turns further syncing off. Errors
     * only show a snackbar or print, leaving syncNeeded true so the next save tries again.
     */
    private void syncCurrentAnswer() {
        try {
            if (!syncNeeded) {
                return;
            }

            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            TestAnswerSyncRequest requestModels = new TestAnswerSyncRequest();
            requestModels.setTest_id(testData.get_id());
            if (!TextUtils.isEmpty(moId)) {
                requestModels.setMo_id(moId);
            }
            TestAnswerSyncRequest.AnswerData answerData = new TestAnswerSyncRequest.AnswerData();
            TestStartData.TestBean.QuestionsBean questionsBean = testData.getQuestions().get(questionIndex);
            answerData.setA_type(questionsBean.getQ_id().getA_type());
            answerData.setQ_type(questionsBean.getQ_id().getQ_type());
            if (!TextUtils.isEmpty(questionsBean.getQ_id().getAnswerSelect())) {
                answerData.setAnswered(questionsBean.getQ_id().getAnswerSelect());
            } else {
                answerData.setAnswered("s");
            }
            answerData.setQ_id(questionsBean.getQ_id().get_id());
            // Time spent is the drop in remainingSeconds since the baseline, and the baseline then
            // moves to now, so a later measurement in updateLocalAnswer starts from this point.
            // Example: baseline 1500 and now 1455 give 45 seconds.
            int timeTaken = timeTakenSeconds - remainingSeconds;
            timeTakenSeconds = remainingSeconds;
            answerData.setTime_taken(timeTaken);
            // The section is found by comparing the question's s_id with the section's numeric id,
            // and its _id and name go into the request. If no section matches, the section fields
            // stay unset.
            for (TestStartData.TestBean.SectionsBean sectionsBean : testData.getSections()) {
                if (testData.getQuestions().get(questionIndex).getS_id() == sectionsBean.getId()) {
                    answerData.setSection_id(sectionsBean.get_id());
                    answerData.setSection_name(sectionsBean.getName());
                    break;
                }
            }
            List<TestAnswerSyncRequest.AnswerData> answers = new ArrayList<>();
            answers.add(answerData);
            requestModels.setAnswers(answers);
            apiInterface.syncTestAnswer(Config.getJwtToken(), requestModels).enqueue(new Callback<SyncAnswerData>() {
                @Override
                public void onResponse(Call<SyncAnswerData> call, Response<SyncAnswerData> response) {
                    try {

                        if (response.isSuccessful()) {

                            SyncAnswerData responseO = response.body();

                            if (responseO != null) {
                                // A response with an empty id or moId keeps the earlier values.
                                if (!TextUtils.isEmpty(responseO.getData().get_id())) {
                                    serverAnswerId = responseO.getData().get_id();
                                }
                                if (!TextUtils.isEmpty(responseO.getMo_id())) {
                                    moId = responseO.getMo_id();
                                }
                                syncResponse = responseO;

                                syncNeeded = false;
                            }

                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<SyncAnswerData> call, Throwable t) {
                    System.out.println(t.getCause());


                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the current question's on-screen answer into the matching entry of syncResponse,
     * found by question id ignoring case, along with the seconds spent since the baseline. It does
     * nothing before the first sync response, and nothing changes if the list has no entry for the
     * question.
     */
    private void updateLocalAnswer() {
        try {
            if (syncResponse == null) {
                return;
            }



            if (testData.getQuestions().get(questionIndex).getQ_id().getA_type().equalsIgnoreCase("mcqs")) {
                for (SyncAnswerData.DataBean.AnswersBean answersBean : syncResponse.getData().getAnswers()) {
                    if (answersBean.getQ_id().equalsIgnoreCase(testData.getQuestions().get(questionIndex).getQ_id().get_id())) {

                        // For single choice only a selected tile updates the entry. With none
                        // selected, both the answer and the time stay as they were.
                        for (TestChoiceData newDa : choices) {
                            if (newDa.isSelect()) {
                                answersBean.setAnswered(newDa.getChoice());
                                int timeTaken = timeTakenSeconds - remainingSeconds;
                                timeTakenSeconds = remainingSeconds;
                                answersBean.setTime_taken(timeTaken);
                                break;
                            }
                        }

                        break;
                    }
                }
            } else if (testData.getQuestions().get(questionIndex).getQ_id().getA_type().equalsIgnoreCase("mcqm")) {
                for (SyncAnswerData.DataBean.AnswersBean answersBean : syncResponse.getData().getAnswers()) {
                    if (answersBean.getQ_id().equalsIgnoreCase(testData.getQuestions().get(questionIndex).getQ_id().get_id())) {

                        // For multiple choice the letters are joined with trailing commas, as in
                        // saveCurrentAnswer, and no selection writes an empty string.
                        StringBuilder answerS = new StringBuilder();
                        for (TestChoiceData newDa : choices) {
                            if (newDa.isSelect()) {
                                answerS.append(newDa.getChoice()).append(",");
                            }


                        }
                        answersBean.setAnswered(answerS.toString());
                        int timeTaken = timeTakenSeconds - remainingSeconds;
                        timeTakenSeconds = remainingSeconds;
                        answersBean.setTime_taken(timeTaken);
                        break;
                    }
                }
            } else if (testData.getQuestions().get(questionIndex).getQ_id().getA_type().equalsIgnoreCase("fib")) {

                for (SyncAnswerData.DataBean.AnswersBean answersBean : syncResponse.getData().getAnswers()) {
                    if (answersBean.getQ_id().equalsIgnoreCase(testData.getQuestions().get(questionIndex).getQ_id().get_id())) {

                        answersBean.setAnswered(answerEditText.getText().toString().trim());
                        int timeTaken = timeTakenSeconds - remainingSeconds;
                        timeTakenSeconds = remainingSeconds;
                        answersBean.setTime_taken(timeTaken);
                        break;

                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Result code 112 from a child screen, such as the report opened by submitTest, closes this
     * screen with result 110, the same code used on exit.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 112) {
            setResult(110);
            finish();
        }
    }

    /**
     * Back opens the exit confirmation instead of closing at once.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    /**
     * Dispatches by view id. Option tiles, Save, Skip, Mark and Marked are ignored once time is
     * over, while Menu and Back always work.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.llOption:
                if (timeOver) {

                } else {
                    // The adapter puts the tile's index into the view tag, 0 for A through 5 for
                    // F.
                    int position = (int) view.getTag();
                    // Single choice rebuilds all tiles with only the tapped one selected and
                    // stores its letter on the question straight away, so the answer is kept even
                    // before Save.
                    if (testData.getQuestions().get(questionIndex).getQ_id().getA_type().equalsIgnoreCase("mcqs")) {
                        choices.clear();
                        choiceLabels.clear();
                        for (int i = 1; i <= testData.getQuestions().get(questionIndex).getQ_id().getChoices(); i++) {
                            switch (i) {
                                case 1:
                                    TestChoiceData choiceDa = new TestChoiceData();
                                    choiceDa.setChoice("A");
                                    if (position == 0) {
                                        testData.getQuestions().get(questionIndex).getQ_id().setAnswerSelect("A");
                                    }
                                    choiceDa.setSelect(position == 0);
                                    choices.add(choiceDa);
                                    choiceLabels.add("Choice A");


                                    break;
                                case 2:
                                    TestChoiceData choiceData = new TestChoiceData();
                                    choiceData.setChoice("B");
                                    if (position == 1) {
                                        testData.getQuestions().get(questionIndex).getQ_id().setAnswerSelect("B");
                                    }
                                    choiceData.setSelect(position == 1);
                                    choices.add(choiceData);
                                    choiceLabels.add("Choice B");
                                    break;
                                case 3:
                                    TestChoiceData choice = new TestChoiceData();
                                    choice.setChoice("C");
                                    if (position == 2) {
                                        testData.getQuestions().get(questionIndex).getQ_id().setAnswerSelect("C");
                                    }
                                    choice.setSelect(position == 2);
                                    choices.add(choice);
                                    choiceLabels.add("Choice C");


                                    break;
                                case 4:
                                    TestChoiceData choice1 = new TestChoiceData();
                                    choice1.setChoice("D");
                                    if (position == 3) {
                                        testData.getQuestions().get(questionIndex).getQ_id().setAnswerSelect("D");
                                    }
                                    choice1.setSelect(position == 3);
                                    choices.add(choice1);
                                    choiceLabels.add("Choice D");
                                    break;
                                case 5:
                                    TestChoiceData choice4 = new TestChoiceData();
                                    choice4.setChoice("E");
                                    if (position == 4) {
                                        testData.getQuestions().get(questionIndex).getQ_id().setAnswerSelect("E");
                                    }
                                    choice4.setSelect(position == 4);
                                    choices.add(choice4);
                                    choiceLabels.add("Choice E");
                                    break;
                                case 6:
                                    TestChoiceData choice5 = new TestChoiceData();
                                    choice5.setChoice("F");
                                    if (position == 5) {
                                        testData.getQuestions().get(questionIndex).getQ_id().setAnswerSelect("F");
                                    }
                                    choice5.setSelect(position == 5);
                                    choices.add(choice5);
                                    choiceLabels.add("Choice F");
                                    break;
                            }
                        }
                    } else if (testData.getQuestions().get(questionIndex).getQ_id().getA_type().equalsIgnoreCase("mcqm")) {
                        // Multiple choice only toggles the tile in choices. The letters reach the
                        // question when Save calls saveCurrentAnswer.
                        choices.get(position).setSelect(!choices.get(position).isSelect());
                    }

                    // choices was refilled in place, so the existing adapter picks up the new
                    // items through notifyDataSetChanged.
                    choiceAdapter.notifyDataSetChanged();
                    skipButton.setVisibility(View.GONE);
                    saveButton.setVisibility(View.VISIBLE);


                }
                break;
            // Skip syncs whatever answer the question already has, updates the local list, then
            // flags the question as skipped. updateLocalAnswer runs here even without internet,
            // unlike on a swipe, and on the last question the review panel opens instead of
            // advancing.
            case R.id.mbSkip:
                if (timeOver) {

                } else {
                    if (Util.hasInternet(Env.currentActivity)) {
                        syncCurrentAnswer();
                    } else {
                        Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                    updateLocalAnswer();
                    testData.getQuestions().get(questionIndex).getQ_id().setSkip(true);
                    if (testData.getQuestions().size() > (questionIndex + 1)) {
                        questionIndex = questionIndex + 1;
                        showQuestion(questionIndex);
                    } else {
                        showReviewDialog();
                    }
                }

                break;
            // Save stores the selection first so the sync and local update below send the new
            // answer. It then clears the skip flag and either moves on or, on the last question,
            // opens the review panel.
            case R.id.mbSave:
                if (timeOver) {

                } else {
                    saveCurrentAnswer();
                    testData.getQuestions().get(questionIndex).getQ_id().setSkip(false);


                    if (Util.hasInternet(Env.currentActivity)) {
                        syncCurrentAnswer();
                    } else {
                        Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                    updateLocalAnswer();

                    if (testData.getQuestions().size() > (questionIndex + 1)) {
                        questionIndex = questionIndex + 1;
                        showQuestion(questionIndex);
                    } else {
                        showReviewDialog();
                    }
                }


                break;

            case R.id.imbMenu:

                showReviewDialog();
                break;

            case R.id.imbBack:

                showExitDialog();
                break;
            // Marking only flips the review flag on the question bean and swaps the two buttons;
            // nothing is sent to the server.
            case R.id.mbMark:
                if (timeOver) {

                } else {
                    testData.getQuestions().get(questionIndex).getQ_id().setReview(true);
                    markButton.setVisibility(View.GONE);
                    markedButton.setVisibility(View.VISIBLE);
                }


                break;
            case R.id.mbMarked:
                if (timeOver) {

                } else {
                    testData.getQuestions().get(questionIndex).getQ_id().setReview(false);
                    markedButton.setVisibility(View.GONE);
                    markButton.setVisibility(View.VISIBLE);
                }


                break;
        }
    }

    /**
     * Resets the minimize warning count, reads the test and the time used from the intent, orders
     * the questions by section, optionally blocks screenshots and builds the views. The test_data
     * extra is required, because its sections are read right away.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Config.setTestWarnCount(0);

        this.testData = getIntent().hasExtra("test_data") ? (TestStartData.TestBean) getIntent().getSerializableExtra("test_data") : null;
        this.timeUsedBefore = getIntent().hasExtra("time_used") ? getIntent().getIntExtra("time_used", 0) : 0;

        // Sorting by section takes three steps: reverse, stable sort by s_id descending, then
        // reverse again. This gives ascending s_id with the original order kept inside each
        // section. Example: a(2), b(1), c(2), d(1) becomes d,c,b,a, then c,a,d,b, then b,d,a,c.
        if(testData.getSections().size()>1){
            Collections.reverse(testData.getQuestions());
            Collections.sort(testData.getQuestions(), new Comparator<TestStartData.TestBean.QuestionsBean>() {
                @Override public int compare(TestStartData.TestBean.QuestionsBean p1, TestStartData.TestBean.QuestionsBean p2) {
                    return Long.compare(p2.getS_id(),p1.getS_id());
                }
            });
            Collections.reverse(testData.getQuestions());
        }

        // FLAG_SECURE is set before setContentView, so this screen's window content is kept out of
        // screenshots and non-secure displays.
        if (Config.getScreenShotMode()) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_start_test);
        // When called on the main thread, runOnUiThread runs initViews immediately, so the views
        // are ready when onCreate returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

    /**
     * Clears the warning count so the next test starts at zero, then releases the WebView.
     */
    @Override
    protected void onDestroy() {
        Config.setTestWarnCount(0);
        super.onDestroy();
        webView.destroy();
    }

    /**
     * When minimize mode is on, every pause counts as leaving the test and increments the shared
     * warning count, which onResume reads back.
     */
    @Override
    protected void onPause() {
        super.onPause();
        webView.onPause();
        if (Config.getTestMinimizeMode()) {
            int count = Config.getTestWarnCount() + 1;
            Config.setTestWarnCount(count);
            Log.e("Test", "" + count);
        }

    }

    /**
     * Resumes the WebView and runs the device checks from Util. In minimize mode it warns after
     * one or two pauses and shows the error dialog from the third. Example: the first pause sets
     * the count to 1, so returning shows the warning with false; the third sets it to 3 and shows
     * the error with true.
     */
    @Override
    protected void onResume() {
        super.onResume();

        webView.onResume();
        // Developer options or an emulator lead to Util.showPermissionDenied, and a non-empty
        // message from appInstalledOrNot is shown in a settings dialog.
        if (Util.isDeveloperOption()) {
            Util.showPermissionDenied();
        }

        String message = Util.appInstalledOrNot();
        if (!TextUtils.isEmpty(message)) {
            Util.showOKSettingIntentDialog(message);
        }
        if (Util.isEmulatorDetect()) {
            Util.showPermissionDenied();
        }
        if (Config.getTestMinimizeMode()) {
            if (Config.getTestWarnCount() != 0) {
                if (Config.getTestWarnCount() < 3) {
                    Util.showOKDialogWithFinish(getResources().getString(R.string.warning), getResources().getString(R.string.permission_warning), StartTestActivity.this, false, getResources().getString(R.string.understood));
                } else {
                    Util.showOKDialogWithFinish(getResources().getString(R.string.sec_error), getResources().getString(R.string.sec_error_message), StartTestActivity.this,
                            true, getResources().getString(R.string.close));

                }
            }
        }
    }
}
