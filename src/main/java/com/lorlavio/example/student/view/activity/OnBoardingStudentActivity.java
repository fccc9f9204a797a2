/*
 * Runs student onboarding, which ends either with a request for chosen courses or with one chosen
 * private batch. onCreate reads the "request" extra into requestMode, then initViews wires the
 * views. In request mode it goes straight to batch selection. Otherwise it loads course chips, and
 * the radio group either moves to batch selection or skips onboarding. loadBatches serves both
 * paths from one endpoint: it fills chips for courses or fills batchIds for the spinner. The
 * spinner writes selectedBatchId, which the batch finish button reads. Each exit to
 * StudentDashboardActivity finishes this activity.
 */
package com.lorlavio.example.student.view.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.shuhart.stepview.StepView;
import com.lorlavio.example.R;
import com.lorlavio.example.adapters.CustomSpinnerAdapter;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.student.dao.OnBoardingBatchData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OnBoardingStudentActivity extends BaseActivity {
    private StepView stepView;
    private ChipGroup courseChipGroup;
    private CoordinatorLayout coordinatorLayout;
    private RadioGroup optionsRadioGroup;
    private MaterialButton finishButton, finishBatchButton;
    private boolean showingBatch;
    private LinearLayout firstLayout;
    private RelativeLayout batchLayout;
    private Spinner batchSpinner;
    /**
     * Maps batch name to batch id. Names are the keys, so two batches with the same name keep only
     * the last id. The spinner lists names in HashMap key order, not server order.
     */
    private HashMap<String, String> batchIds = new HashMap<>();
    /**
     * Stays empty until the spinner reports a selection. The mbFinishBatch branch of onClick
     * refuses to submit while it is empty.
     */
    private String selectedBatchId = "";
    /**
     * Set once in onCreate. When true, initViews opens batch selection instead of the course list.
     */
    private boolean requestMode = false;


    private int currentStep;

    /**
     * Inflates with attachToRoot false and then adds the chip itself. The tag carries the course
     * id, which onClick reads back from each checked chip.
     */
    private void addCourseChip(String title, String id) {
        try {
            Chip chip = (Chip) getLayoutInflater().inflate(R.layout.row_chip_view, courseChipGroup, false);
            chip.setText(title);
            chip.setTag(id);
            courseChipGroup.addView(chip);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * When isRequest is true, it uses the response's private batches for the spinner; otherwise it
     * uses offered courses for chips. Both callbacks dismiss the progress dialog.
     * showBatchSelection opens that dialog before calling with true.
     */
    private void loadBatches(boolean isRequest) {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<OnBoardingBatchData> call = apiInterface.getPrivateBatch(Config.getJwtToken());
        call.enqueue(new Callback<OnBoardingBatchData>() {
            @Override
            public void onFailure(Call<OnBoardingBatchData> call, Throwable t) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                Util.dismissProDialog();
            }

            @Override
            public void onResponse(Call<OnBoardingBatchData> call, Response<OnBoardingBatchData> response) {
                Util.dismissProDialog();
                OnBoardingBatchData dataResponse = response.body();
                // A null body or a non-success HTTP status shows the "add a batch first" message
                // and leaves the screen as it is.
                if (dataResponse != null && response.isSuccessful()) {
                    if (isRequest) {
                        List<OnBoardingBatchData.PrivateBatchesBean> batchesBeans = dataResponse.getPrivate_batches();
                        // An empty or missing batch list counts as nothing to choose. The activity
                        // marks boarding as done with an empty boarding id and opens the
                        // dashboard.
                        if (batchesBeans != null && batchesBeans.size() > 0) {
                            for (OnBoardingBatchData.PrivateBatchesBean batchesBean : batchesBeans) {
                                // Entries are added without clearing the map first, so a second
                                // load merges into names kept from earlier loads.
                                batchIds.put(batchesBean.getName(), batchesBean.get_id());
                            }
                            // Builds the spinner only when at least one name was added.
                            if (batchIds.size() > 0) {
                                setupBatchSpinner(batchIds);
                            }
                        } else {
                            Config.setIsBoarding(true);
                            Config.setBoardingId("");
                            Intent dashboardActivity = new Intent(Env.currentActivity, StudentDashboardActivity.class);
                            startActivity(dashboardActivity);
                            finish();
                        }
                    } else {
                        List<OnBoardingBatchData.CourseOfferedBean> data = dataResponse.getCourses_offered();
                        // A response with no offered courses takes the same exit as an empty batch
                        // list: boarding is marked done and the dashboard opens.
                        if (data.size() > 0) {
                            for (OnBoardingBatchData.CourseOfferedBean courseOfferedBean : data) {
                                addCourseChip(courseOfferedBean.getName(), courseOfferedBean.get_id());
                            }
                        } else {
                            Config.setIsBoarding(true);
                            Config.setBoardingId("");
                            Intent dashboardActivity = new Intent(Env.currentActivity, StudentDashboardActivity.class);
                            startActivity(dashboardActivity);
                            finish();
                        }
                    }
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, OnBoardingStudentActivity.this.getResources().getString(R.string.Please_add_a_batch_first), Env.currentActivity);
                }
            }
        });

    }

    /**
     * Finds every view, attaches listeners, and only then picks the first screen. Any exception
     * stops the rest of the setup and is only printed.
     */
    private void initViews() {
        try {
            stepView = (StepView) findViewById(R.id.step_view);
            courseChipGroup = (ChipGroup) findViewById(R.id.categoryChipsView);
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
            finishButton = (MaterialButton) findViewById(R.id.mbFinish);
            finishBatchButton = (MaterialButton) findViewById(R.id.mbFinishBatch);
            optionsRadioGroup = (RadioGroup) findViewById(R.id.radioGroup);
            firstLayout = (LinearLayout) findViewById(R.id.llFirst);
            batchLayout = (RelativeLayout) findViewById(R.id.llBatch);
            RelativeLayout interestLayout = (RelativeLayout) findViewById(R.id.llIntrest);
            // The first step starts visible; showBatchSelection later hides it in favour of the
            // batch layout.
            firstLayout.setVisibility(View.VISIBLE);
            batchSpinner = (Spinner) findViewById(R.id.spnBatchName);

            finishButton.setOnClickListener(this);
            finishBatchButton.setOnClickListener(this);

            courseChipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(ChipGroup chipGroup, int i) {
                }
            });
            // Taps on the step indicator only record the tapped index in currentStep.
            stepView.setOnStepClickListener(new StepView.OnStepClickListener() {
                @Override
                public void onStepClick(int step) {
                    currentStep = step;
                }
            });

            // Only option1 moves on: it advances the step view to index 1 with animation and opens
            // batch selection. Any other checked id skips onboarding and goes to the dashboard,
            // the same way as an empty server list.
            optionsRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup radioGroup, int i) {
                    switch (i) {
                        case R.id.option1:
                            showingBatch = false;
                            stepView.go(1, true);
                            showBatchSelection();
                            break;
                        default:
                            Config.setIsBoarding(true);
                            Config.setBoardingId("");
                            Intent dashboardActivity = new Intent(Env.currentActivity, StudentDashboardActivity.class);
                            startActivity(dashboardActivity);
                            finish();
                            break;
                    }
                }
            });

            // Request mode skips the course chips and options and opens the batch spinner at once.
            if (requestMode) {
                showBatchSelection();
            } else {
                loadBatches(false);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Snapshots the map keys into items, so a spinner position maps back to a key and then to an
     * id. For example, with items ["A", "B"], choosing position 1 sets selectedBatchId to
     * data.get("B").
     */
    private void setupBatchSpinner(HashMap<String, String> data) {
        try {
            List<String> items = new ArrayList<>(data.keySet());
            CustomSpinnerAdapter adapter = new CustomSpinnerAdapter(Env.currentActivity, items);

            batchSpinner.setAdapter(adapter);
            batchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Child 0 is the view that shows the current selection. Its text is turned
                    // black, with a null check because that child may not exist.
                    TextView textView = (TextView) adapterView.getChildAt(0);
                    if (textView != null) {
                        textView.setTextColor(Color.BLACK);
                    }
                    String key = items.get(i);
                    selectedBatchId = data.get(key);

                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the ids of the checked course chips. On code 200 it shows a success snackbar, then
     * opens the dashboard after a 1500 ms delay so the message can be seen. Unlike
     * submitOldStudent, it does not call Config.setIsBoarding.
     */
    private void submitNewStudent(List<String> selectedBatches) {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<GenericData> call = apiInterface.onBoardNewStudent(Config.getJwtToken(), selectedBatches);
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }

            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {

                Util.dismissProDialog();
                GenericData dataResponse = response.body();
                if (dataResponse != null && response.isSuccessful()) {
                    // A successful HTTP response whose code is not 200 only dismisses the dialog
                    // and leaves the user on this screen.
                    if (dataResponse.getCode() == 200) {
                        Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Request_sent_successfully), Env.currentActivity);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startActivity(new Intent(Env.currentActivity, StudentDashboardActivity.class));
                                finish();
                            }
                        }, 1500);
                    }

                } else {
                    Util.showErrorSnackBar(coordinatorLayout, OnBoardingStudentActivity.this.getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            }
        });
    }

    /**
     * Sends the single selected batch id. On code 200 it marks boarding as done with an empty
     * boarding id and goes to the dashboard immediately.
     */
    private void submitOldStudent(String selectedBatchId) {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<GenericData> call = apiInterface.onBoardOldStudent(Config.getJwtToken(), selectedBatchId);
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }

            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {

                Util.dismissProDialog();
                GenericData dataResponse = response.body();
                if (dataResponse != null && response.isSuccessful()) {
                    if (dataResponse.getCode() == 200) {
                        Config.setIsBoarding(true);
                        Config.setBoardingId("");
                        Intent dashboardActivity = new Intent(Env.currentActivity, StudentDashboardActivity.class);
                        startActivity(dashboardActivity);
                        finish();
                    }

                } else {
                    Util.showErrorSnackBar(coordinatorLayout, OnBoardingStudentActivity.this.getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            }
        });
    }

    /**
     * The layouts are swapped before the connectivity check. Without internet the empty batch
     * layout stays visible and only a toast is shown.
     */
    private void showBatchSelection() {
        try {
            firstLayout.setVisibility(View.GONE);
            batchLayout.setVisibility(View.VISIBLE);
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                loadBatches(true);
            } else {
                Util.showToast(getResources().getString(R.string.no_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Both branches show the progress dialog before their request, and each request's callbacks
     * dismiss it.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mbFinish:

                List<String> selectedCourse = new ArrayList<>();

                // Walks every child of the chip group and keeps the tag of each checked Chip.
                // Children that are not chips are skipped. For example, with three chips where the
                // first and third are checked, two course ids are sent.
                for (int chipId = 0; chipId < courseChipGroup.getChildCount(); chipId++) {
                    View view = courseChipGroup.getChildAt(chipId);

                    if (view instanceof Chip) {
                        Chip chipView = (Chip) view;

                        if (chipView.isChecked()) {
                            selectedCourse.add(view.getTag().toString());
                        }
                    }
                }

                if (selectedCourse.size() == 0) {
                    Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Please_select_course_you_are_interested_in), Env.currentActivity);
                } else {
                    if (Util.hasInternet(Env.currentActivity)) {
                        Util.showProDialog(Env.currentActivity);
                        submitNewStudent(selectedCourse);
                    } else {
                        Util.showToast(getResources().getString(R.string.no_internet));
                    }
                }
                break;

            case R.id.mbFinishBatch:
                // TextUtils.isEmpty is true for both null and "", so no batch id reaches
                // submitOldStudent until the spinner has reported a selection.
                if (TextUtils.isEmpty(selectedBatchId)) {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.select_your_batch_first), Env.currentActivity);
                } else {
                    if (Util.hasInternet(Env.currentActivity)) {
                        Util.showProDialog(Env.currentActivity);
                        submitOldStudent(selectedBatchId);
                    } else {
                        Util.showToast(getResources().getString(R.string.no_internet));
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_on_boarding_student);
        // True only when the extra is present and set to true. A missing extra gives false.
        requestMode = (getIntent().hasExtra("request") && getIntent().getBooleanExtra("request", false));
        // onCreate already runs on the UI thread, and runOnUiThread runs the action at once on
        // that thread, so initViews completes inside onCreate.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

}
