/*
 * Lets a teacher schedule a new live class for a chosen teacher and batch, then submits it as
 * plain-text multipart parts to one of two create endpoints. onCreate builds the screen through
 * initViews, which wires clicks, fills the teacher and batch spinners from JSON cached in Config
 * (or from the API when that cache is empty) and opens a Socket.IO connection. Picking a batch
 * sets batchId, isSubBatch and isFree, which decide whether the month spinner shows and which
 * endpoint submitNewClass calls. On a 200 reply it emits a "refresh" socket event, sets result 104
 * and finishes after half a second. onDestroy disconnects the socket.
 */
package com.lorlavio.example.teacher.views.activity.liveclass;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.github.nkzawa.emitter.Emitter;
import com.github.nkzawa.engineio.client.transports.WebSocket;
import com.github.nkzawa.socketio.client.IO;
import com.github.nkzawa.socketio.client.Socket;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlavio.example.R;
import com.lorlavio.example.adapters.CustomSpinnerAdapter;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.FingerPrint.Teacher;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.dao.UserTeachersResponseData;
import com.lorlavio.example.teacher.dao.ClassListData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class NewLiveClassActivity extends BaseActivity {

    private Toolbar toolbar;
    private EditText classNameInput;
    private ImageButton backButton;
    private LinearLayout timeLayout, dateLayout;
    private CoordinatorLayout coordinatorLayout;
    private Spinner teacherSpinner, batchSpinner, monthSpinner;
    private FloatingActionButton createButton;
    private TextView dateText, timeText;
    private Socket socket;
    /**
     * selectedMonth and selectedYear start empty and are filled only by the month spinner, which
     * exists only for subscription batches.
     */
    private String selectedTeacherName, selectedMonth = "", selectedYear = "";
    /**
     * teacherId and batchId stay empty until a spinner item is selected; submitNewClass refuses to
     * send while teacherId is empty.
     */
    private String jwtToken = "", teacherId = "", batchId = "";
    /**
     * batchNames, batchIds and batches are parallel lists filled in the same loop, so spinner
     * position i points at the same batch in all three.
     */
    private ArrayList<String> batchNames = new ArrayList<>();
    private ArrayList<String> batchIds = new ArrayList<>();
    private ArrayList<ClassListData.BatchesBean> batches = new ArrayList<>();
    /**
     * Both flags are recomputed on every batch selection from that batch's payment type and steer
     * the submit request.
     */
    private boolean isSubBatch = false, isFree = false;
    private TextView batchMonthLabel;
    private TextInputLayout batchMonthInputLayout;
    private SwitchMaterial freeSwitch;
    private RelativeLayout freeBatchLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_new_live_class);
        // onCreate already runs on the main thread, so runOnUiThread runs initViews at once, after
        // setContentView has inflated the views it looks up.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id; the four ids handled here are exactly the views registered in
        // setClickListeners.
        switch (v.getId()) {
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;

            case R.id.fbCreateNew:
                // The create request is only attempted with a connection; otherwise a toast is
                // shown and nothing is validated.
                if (Util.hasInternet(Env.currentActivity)) {
                    submitNewClass();
                } else {
                    Util.showToast(getResources().getString(R.string.no_internet));
                }
                break;

            case R.id.llDate:
                Util.showDatePicker(dateText);
                break;

            case R.id.llTime:
                Util.showTimePicker(timeText);
                break;


        }
    }

    /**
     * Loads the batch list with the stored token; on success it replaces batches, caches them as
     * JSON through Config.setAllBatchTeacher so later visits use setBatches instead, and appends
     * names and ids for the spinner.
     */
    private void fetchBatches() {
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        Call<ClassListData> callGetBatch = apiService.getClassList(Config.getJwtToken());
        callGetBatch.enqueue(new Callback<ClassListData>() {
            @Override
            public void onFailure(Call<ClassListData> call, Throwable t) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                Util.dismissProDialog();
            }

            @Override
            public void onResponse(Call<ClassListData> call, Response<ClassListData> response) {
                Util.dismissProDialog();
                ClassListData classListData = response.body();
                // A null body, a null batch list and an empty list all end in the same snack bar
                // asking the user to add a batch first.
                if (classListData != null && classListData.getBatches() != null && classListData.getBatches().size() > 0) {
                    batches.clear();
                    batches.addAll(classListData.getBatches());
                    Config.setAllBatchTeacher(new Gson().toJson(batches));
                    for (ClassListData.BatchesBean batchesBean : classListData.getBatches()) {
                        batchNames.add(batchesBean.getName());
                        batchIds.add(batchesBean.get_id());
                    }
                    if (batchNames.size() > 0) {
                        setupBatchSpinner(batchNames);
                    }
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_add_a_batch_first), Env.currentActivity);
                }
            }
        });
    }

    /**
     * Shows the progress dialog before fetchTeachers, whose success and failure callbacks both
     * dismiss it.
     */
    private void loadTeachers() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                fetchTeachers(jwtToken);
            } else {
                Util.showToast(getResources().getString(R.string.no_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // Back press hands result code 504 to the caller, distinct from the 104 set after a
        // successful create.
        setResult(504);
        super.onBackPressed();
    }

    /**
     * Reads the form, converts the date and time, validates in a fixed order and, if everything
     * passes, enqueues the create call; the first failing check shows its snack bar and stops.
     */
    private void submitNewClass() {
        try {
            String className = classNameInput.getText().toString().trim();
            String scheduledDate = dateText.getText().toString().trim();
            String time = timeText.getText().toString().trim();
            // The date text and time text are joined by one space, so together they must match the
            // dd/MM/yyyy HH:mm pattern below for the conversion to work.
            String combinedDateTime = scheduledDate + " " + time;

            String originalDateFormat = "dd/MM/yyyy HH:mm";
            String expectedDateFormat = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
            // Conversion runs before validation, so empty date or time fields are still passed to
            // Util.changeDateFormatUTC; the catch below handles anything it throws.
            String convertedStr = Util.changeDateFormatUTC(originalDateFormat, expectedDateFormat, combinedDateTime);

            // Checks run name, teacher, date and time, then month and year, and the month check
            // applies only when the selected batch is a subscription batch.
            if (TextUtils.isEmpty(className)) {
                classNameInput.setSelection(0);
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.please_enter_class_name), Env.currentActivity);
            } else if (TextUtils.isEmpty(teacherId)) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.please_enter_teacher_id), Env.currentActivity);
            } else if (TextUtils.isEmpty(scheduledDate) || TextUtils.isEmpty(time)) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.please_select_start_date_time), Env.currentActivity);
            } else if (isSubBatch && TextUtils.isEmpty(selectedMonth) && TextUtils.isEmpty(selectedYear)) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.please_select_month_year), Env.currentActivity);
            } else {
                Util.showProDialog(Env.currentActivity);
                // Every field is sent as a separate text/plain RequestBody, as the create
                // endpoints take multipart parts rather than a JSON body.
                RequestBody rbClassName = RequestBody.create(MediaType.parse("text/plain"), className);
                RequestBody rbScheduleDatTime = RequestBody.create(MediaType.parse("text/plain"), convertedStr);
                RequestBody rbTeacherId = RequestBody.create(MediaType.parse("text/plain"), teacherId);
                // The description part is a single space instead of empty text.
                RequestBody rbDescription = RequestBody.create(MediaType.parse("text/plain"), " ");
                RequestBody rbBatchId = RequestBody.create(MediaType.parse("text/plain"), batchId);
                // For a free batch the literal "free" is sent; otherwise the switch state goes as
                // "true" or "false" from String.valueOf.
                RequestBody rbIsFree = isFree ? RequestBody.create(MediaType.parse("text/plain"), "free") : RequestBody.create(MediaType.parse("text/plain"), String.valueOf(freeSwitch.isChecked()));

                APIInterface apiService = APIClient.getClient().create(APIInterface.class);
                Call<GenericData> call;

                // Subscription batches use the endpoint that also takes month and year; the month
                // is the number produced by Util.getMonthNumber, sent as text.
                if (isSubBatch) {
                    RequestBody rbMonth = RequestBody.create(MediaType.parse("text/plain"), selectedMonth);
                    RequestBody rbYear = RequestBody.create(MediaType.parse("text/plain"), selectedYear);
                    call = apiService.createNewLiveClassSub(jwtToken, rbClassName, rbScheduleDatTime, rbTeacherId, rbDescription, rbBatchId, rbIsFree, rbMonth, rbYear);

                } else {
                    call = apiService.createNewLiveClass(jwtToken, rbClassName, rbScheduleDatTime, rbTeacherId, rbDescription, rbBatchId, rbIsFree);
                }
                call.enqueue(new Callback<GenericData>() {
                    @Override
                    public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                        Util.dismissProDialog();
                        // A reply counts only if it is 2xx with a body; any other reply shows the
                        // retry snack bar.
                        if (response.isSuccessful() && response.body() != null) {
                            GenericData genericObject = response.body();
                            // Only exactly 200 triggers the refresh, success message and exit;
                            // another 2xx code just closes the dialog and leaves the screen open.
                            if (response.code() == 200) {
                                // The refresh event goes out before closing, so other clients on
                                // the socket learn about the new class.
                                emitRefresh();
                                Util.showSuccessSnackBar(coordinatorLayout, genericObject.getStatus(), Env.currentActivity);
                                // The 500 ms delay lets the success snack bar appear before result
                                // 104 is set and the activity finishes.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        setResult(104);
                                        finish();
                                        Util.endAct(Env.currentActivity);
                                    }
                                }, 500);
                            }
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericData> call, Throwable t) {
                        Log.e("fail", t.toString());
                        Util.dismissProDialog();
                    }
                });
            }
        } catch (Exception e) {
            // Closes the dialog in case the exception came after showProDialog was called.
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    /**
     * Requests the teacher list with the given token; a non-empty list is cached as JSON under
     * "all_teacher" and bound to the spinner, while an empty list leaves the spinner unset.
     */
    private void fetchTeachers(String jwtToken) {
        try {
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            Call<UserTeachersResponseData> callTeachers = apiInterface.userTeachersResponse(jwtToken);
            callTeachers.enqueue(new Callback<UserTeachersResponseData>() {
                @Override
                public void onResponse(Call<UserTeachersResponseData> call, Response<UserTeachersResponseData> response) {
                    Util.dismissProDialog();
                    UserTeachersResponseData userTeachersResponse = response.body();
                    if (userTeachersResponse != null) {
                        List<Teacher> teachers = new ArrayList<>();
                        teachers = userTeachersResponse.getTeachers();
                        if (teachers.size() > 0) {
                            String json = new Gson().toJson(teachers);
                            Config.editor.putString("all_teacher", json);
                            // commit writes the preference synchronously, so the cache is on disk
                            // before the spinner is set up.
                            Config.editor.commit();
                            setupTeacherSpinner(teachers);
                        }
                    }
                }

                @Override
                public void onFailure(Call<UserTeachersResponseData> call, Throwable t) {
                    Util.dismissProDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds all views, reads the token, sets the free-switch row visibility, registers clicks,
     * loads teachers and batches from cache or network, and connects the socket last.
     */
    private void initViews() {
        try {
            backButton = findViewById(R.id.imbBack);
            batchMonthLabel = findViewById(R.id.txtBatchMonth);
            batchMonthInputLayout = findViewById(R.id.txtInput);
            freeSwitch = findViewById(R.id.swtFree);
            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.new_live_class));
            batchSpinner = findViewById(R.id.spnBatchName);
            monthSpinner = findViewById(R.id.spnBatchMonth);
            createButton = findViewById(R.id.fbCreateNew);
            dateLayout = findViewById(R.id.llDate);
            timeLayout = findViewById(R.id.llTime);
            dateText = findViewById(R.id.txtDate);
            timeText = findViewById(R.id.txtTime);
            classNameInput = (EditText) findViewById(R.id.txtName);
            teacherSpinner = findViewById(R.id.spnTeacherName);
            freeBatchLayout = findViewById(R.id.rlFreeBatch);
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
            // The token must be read here before connectSocket, which puts it in the socket query
            // string.
            jwtToken = Config.getJwtToken();
            // This sets only the starting visibility; setupBatchSpinner overrides it from the
            // payment type of whichever batch gets selected.
            if (Config.getSelectedBatchType().equalsIgnoreCase("free")) {
                freeBatchLayout.setVisibility(View.GONE);
            } else {
                freeBatchLayout.setVisibility(View.VISIBLE);
            }
            setClickListeners();
            // An empty "all_teacher" preference means no cached list, so the teachers are fetched;
            // otherwise the cached JSON is used with no network call.
            if (TextUtils.isEmpty(Config.preferences.getString("all_teacher", ""))) {
                if (Util.hasInternet(Env.currentActivity))
                    loadTeachers();
                else
                    Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            } else {
                try {
                    String json = Config.preferences.getString("all_teacher", "");
                    // The anonymous TypeToken keeps the generic type at runtime, so Gson builds a
                    // List of Teacher objects instead of untyped maps.
                    List<Teacher> teachers = new Gson().fromJson(json, new TypeToken<List<Teacher>>() {
                    }.getType());
                    setupTeacherSpinner(teachers);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Batches follow the same cache-first rule as teachers, keyed by
            // Config.getAllBatchTeacher.
            if (TextUtils.isEmpty(Config.getAllBatchTeacher())) {
                if (Util.hasInternet(Env.currentActivity)) {
                    fetchBatches();
                } else {
                    Util.showNoInternetToast();
                }
            } else {
                try {
                    setBatches(new Gson().fromJson(Config.getAllBatchTeacher(), new TypeToken<List<ClassListData.BatchesBean>>() {
                    }.getType()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            connectSocket();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds labels of the form "monthName year" from the batch's monthly entries, and on
     * selection splits the label back into selectedMonth and selectedYear.
     */
    private void setupMonthSpinner(List<ClassListData.BatchesBean.PaymentsBean.MonthlyBean> months) {
        try {
            List<String> monthNames = new ArrayList<>();
            for (ClassListData.BatchesBean.PaymentsBean.MonthlyBean monthlyBean : months) {
                String month = Util.getMonthName(monthlyBean.getMonth()) + " " + monthlyBean.getYear();
                monthNames.add(month);
            }
            CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(Env.currentActivity, monthNames);
            monthSpinner.setAdapter(customSpinnerAdapter);
            monthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    // Child 0 of the spinner is the view showing the current selection; it is
                    // painted black, and the null check covers calls made before that view is laid
                    // out.
                    TextView selectedText = (TextView) adapterView.getChildAt(0);
                    if (selectedText != null) {
                        selectedText.setTextColor(Color.BLACK);
                    }
                    String month = monthNames.get(i);
                    // Splitting on a space gives the month name at index 0 and the year at index
                    // 1, which holds as long as Util.getMonthName returns a name without spaces.
                    String[] monthYear = month.split(" ");

                    selectedMonth = String.valueOf(Util.getMonthNumber(monthYear[0]));
                    selectedYear = monthYear[1];
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }


    /**
     * Binds batch names to the spinner; each selection looks up the batch at the same position and
     * derives the month row, the free-switch row and both flags from its payment type.
     */
    private void setupBatchSpinner(ArrayList<String> batchNames) {
        try {
            CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(Env.currentActivity, batchNames);
            batchSpinner.setAdapter(customSpinnerAdapter);
            batchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    TextView selectedText = (TextView) adapterView.getChildAt(0);
                    if (selectedText != null) {
                        selectedText.setTextColor(Color.BLACK);
                    }
                    // Position i indexes batchIds and batches alike, because both were filled from
                    // the same list in the same order.
                    batchId = batchIds.get(i);
                    ClassListData.BatchesBean object = batches.get(i);
                    // The id check makes sure both lists agree at position i before any flag or
                    // visibility is changed.
                    if (object.get_id().equalsIgnoreCase(batchId)) {
                        // Payment type "sub" shows the month row, sets isSubBatch and fills the
                        // month spinner from that batch's monthly list; any other type, or missing
                        // payments, hides the row.
                        if (object.getPayments() != null && object.getPayments().getType() != null && object.getPayments().getType().equalsIgnoreCase("sub")) {
                            batchMonthLabel.setVisibility(View.VISIBLE);
                            batchMonthInputLayout.setVisibility(View.VISIBLE);
                            isSubBatch = true;
                            setupMonthSpinner(object.getPayments().getMonthly());
                        } else {
                            batchMonthLabel.setVisibility(View.GONE);
                            batchMonthInputLayout.setVisibility(View.GONE);
                            isSubBatch = false;
                        }
                        // Payment type "free" hides the free switch and sets isFree, so
                        // submitNewClass sends "free" instead of the switch state.
                        if (object.getPayments() != null && object.getPayments().getType() != null && object.getPayments().getType().equalsIgnoreCase("free")) {
                            freeBatchLayout.setVisibility(View.GONE);
                            isFree = true;
                        } else {
                            freeBatchLayout.setVisibility(View.VISIBLE);
                            isFree = false;

                        }

                    }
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
     * Teacher names are added in list order, so spinner position i maps straight to
     * teachers.get(i) for the id.
     */
    private void setupTeacherSpinner(List<Teacher> teachers) {
        try {
            List<String> teacherNames = new ArrayList<>();
            for (Teacher teacher : teachers) {
                teacherNames.add(teacher.getName());
            }
            CustomSpinnerAdapter customSpinnerAdapter = new CustomSpinnerAdapter(Env.currentActivity, teacherNames);
            teacherSpinner.setAdapter(customSpinnerAdapter);
            teacherSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                    TextView selectedText = (TextView) adapterView.getChildAt(0);
                    if (selectedText != null) {
                        selectedText.setTextColor(Color.BLACK);
                    }
                    selectedTeacherName = teacherSpinner.getSelectedItem().toString();

                    teacherId = teachers.get(i).getId();
                }

                @Override
                public void onNothingSelected(AdapterView<?> adapterView) {

                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

    /**
     * Opens a fresh Socket.IO connection authenticated by the token in the query string; the
     * listeners only log state changes.
     */
    private void connectSocket() {
        try {
            IO.Options options = new IO.Options();
            // forceNew makes a new manager instead of sharing a cached one, so this connection is
            // not reused by other sockets.
            options.forceNew = true;
            options.query = "token=" + jwtToken;

            // Only the WebSocket transport is allowed, so the client does not start with HTTP
            // long-polling.
            options.transports = new String[]{WebSocket.NAME}; // to use only websocket
            // The URL comes from the "socket.url" system property, with a built-in default when
            // that property is unset.
            socket = IO.socket(System.getProperty("socket.url", "https://api2.liveclass.example/"), options);
            socket.on(Socket.EVENT_CONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("Socket", "Connected Now");
                }
            }).on(Socket.EVENT_DISCONNECT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("Socket", "DisConnected Now");
                }
            }).on(Socket.EVENT_CONNECT_ERROR, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("Socket", "EVENT_CONNECT_ERROR Now");
                }
            }).on(Socket.EVENT_RECONNECTING, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("Socket", "EVENT_RECONNECTING Now");
                }
            }).on(Socket.EVENT_CONNECT_TIMEOUT, new Emitter.Listener() {
                @Override
                public void call(Object... args) {
                    Log.e("Socket", "EVENT_CONNECT_TIMEOUT Now");
                }
            });
            socket.connect();
        } catch (URISyntaxException ex) {
            // A malformed URL is only printed, and socket then stays null.
            ex.printStackTrace();
        }
    }

    /**
     * Sends "refresh" only while connected; an event is dropped, not queued, when the socket is
     * down.
     */
    private void emitRefresh() {
        try {
            if (socket.connected())
                socket.emit("refresh");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The activity itself is the listener, so every click goes to onClick and its id switch.
     */
    private void setClickListeners() {
        try {
            backButton.setOnClickListener(this);
            createButton.setOnClickListener(this);
            dateLayout.setOnClickListener(this);
            timeLayout.setOnClickListener(this);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does the same as the success path of fetchBatches for a list decoded from cache, re-saving
     * it as JSON; a null or empty list changes nothing and shows no message.
     */
    private void setBatches(List<ClassListData.BatchesBean> bathes) {
        try {
            if (bathes != null && bathes.size() > 0) {
                batches.clear();
                batches.addAll(bathes);
                Config.setAllBatchTeacher(new Gson().toJson(batches));
                for (ClassListData.BatchesBean bean : bathes) {
                    batchNames.add(bean.getName());
                    batchIds.add(bean.get_id());
                }
                if (batchNames.size() > 0) {
                    setupBatchSpinner(batchNames);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // disconnect closes the connection and off then removes every listener registered in
        // connectSocket.
        super.onDestroy();
        socket.disconnect();
        socket.off();
    }

}
