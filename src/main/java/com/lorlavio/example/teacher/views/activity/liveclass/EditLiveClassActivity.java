/*
 * Lets a teacher edit or delete an existing live class that arrives in the intent as either a
 * scheduled or a streamed record. onCreate binds the views, which also opens a socket, then fills
 * the teacher and batch spinners from JSON cached in preferences or, when the cache is empty, from
 * the API; once batches are in place the form is prefilled from the passed record. Spinner
 * listeners write the chosen teacherId, batchId, subscription and free flags and month/year into
 * fields that submitLiveClass validates and sends as text parts to one of two edit endpoints. A
 * successful edit emits a socket refresh, and both edit and delete set result 104 and finish after
 * half a second, while a system back press sets 504.
 */
package com.lorlavio.example.teacher.views.activity.liveclass;

import android.content.DialogInterface;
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

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.github.nkzawa.emitter.Emitter;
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
import com.lorlavio.example.teacher.dao.LiveClassData;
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

/**
 * The activity registers itself as the click listener in setClickListeners, so BaseActivity must
 * supply the View.OnClickListener type whose onClick is overridden below.
 */
public class EditLiveClassActivity extends BaseActivity {

    private EditText nameInput;
    private Spinner teacherSpinner, batchSpinner, batchMonthSpinner;
    private TextView dateView, timeView, batchMonthView;
    private LinearLayout dateLayout, timeLayout;
    private RelativeLayout freeBatchLayout;
    private FloatingActionButton createButton;
    private ImageButton backButton, deleteButton;
    private SwitchMaterial freeSwitch;
    private CoordinatorLayout coordinatorLayout;
    /**
     * bindViews fills jwtToken from Config, and the spinner listeners set teacherId and batchId;
     * an empty teacherId blocks submission.
     */
    private String jwtToken = "", teacherId = "", batchId = "", teacherName;
    private Socket socket;
    /**
     * Only one of these two is normally set from the intent; a non-null scheduledBean selects the
     * scheduled prefill and supplies the id for delete and edit.
     */
    private LiveClassData.ScheduledBean scheduledBean = null;
    private LiveClassData.streamedBean streamedBean = null;
    private Toolbar toolbar;
    private TextInputLayout inputLayout;
    /**
     * fetchUserTeachers replaces this list wholesale with the server's list.
     */
    private ArrayList<Teacher> teachers = new ArrayList<>();
    /**
     * Kept in the same order as the teacher spinner entries, so indexOf on an id gives the spinner
     * position.
     */
    private ArrayList<String> teacherIds = new ArrayList<>();
    /**
     * batchNames, batchIds and batches are filled in the same loop and order, so spinner position
     * i refers to the same batch in all three.
     */
    private ArrayList<String> batchNames = new ArrayList<>();
    private ArrayList<String> batchIds = new ArrayList<>();
    private ArrayList<ClassListData.BatchesBean> batches = new ArrayList<>();
    /**
     * True while the selected batch has payment type "sub"; it makes month and year required and
     * selects editLiveClassSub.
     */
    private boolean isSubscription = false;
    /**
     * True while the selected batch has payment type "free"; the request then sends the literal
     * "free" instead of the switch state.
     */
    private boolean isFree = false;
    /**
     * Set from the month spinner label; both stay empty until a subscription batch's month is
     * chosen.
     */
    private String monthNumber = "", year = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_edit_live_class);

        // Extras that are absent leave the field null rather than failing the cast.
        scheduledBean = getIntent().hasExtra("scheduledBean") ? (LiveClassData.ScheduledBean) getIntent().getSerializableExtra("scheduledBean") : null;
        streamedBean = getIntent().hasExtra("streamedBean") ? (LiveClassData.streamedBean) getIntent().getSerializableExtra("streamedBean") : null;
        // onCreate already runs on the UI thread, so runOnUiThread executes bindViews immediately,
        // and the views exist before the lines below use them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bindViews();
            }
        });

        // Hides the free-batch switch row when the selected batch type is "free"; the batch
        // spinner listener may change this visibility again for the selected batch.
        if (Config.getSelectedBatchType().equalsIgnoreCase("free")) {
            freeBatchLayout.setVisibility(View.GONE);
        } else {
            freeBatchLayout.setVisibility(View.VISIBLE);
        }

        setClickListeners();

        // Teachers are cached as JSON under "all_teacher"; an empty value means no earlier fetch,
        // so the network is used instead.
        if (TextUtils.isEmpty(Config.preferences.getString("all_teacher", ""))) {
            if (Util.hasInternet(Env.currentActivity)) {
                loadTeachers();
            } else {
                Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        } else {
            try {
                // A TypeToken is needed so Gson restores the generic List<Teacher>; a parse error
                // is caught and the spinner simply stays empty.
                populateTeacherSpinner(new Gson().<List<Teacher>>fromJson(Config.preferences.getString("all_teacher", ""), new TypeToken<List<Teacher>>() {
                }.getType()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Batches use the same cache-or-network pattern through Config.getAllBatchTeacher.
        if (TextUtils.isEmpty(Config.getAllBatchTeacher())) {
            if (Util.hasInternet(Env.currentActivity)) {
                loadBatches();
            } else {
                Util.showNoInternetToast();
            }
        } else {
            try {
                // onBatchesLoaded fills the batch spinner and then prefills the form, the same way
                // as the network path.
                onBatchesLoaded(new Gson().<List<ClassListData.BatchesBean>>fromJson(Config.getAllBatchTeacher(), new TypeToken<List<ClassListData.BatchesBean>>() {
                }.getType()));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the class list; on a non-empty batch list it refreshes the cache, fills the
     * parallel lists and spinner, then prefills the form, otherwise it asks the user to add a
     * batch.
     */
    private void loadBatches() {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<ClassListData> dataCall = apiInterface.getClassList(
                Config.getJwtToken()
        );
        dataCall.enqueue(new Callback<ClassListData>() {
            @Override
            public void onResponse(Call<ClassListData> call, Response<ClassListData> response) {
                // Dismissed before the body is inspected, so the dialog closes on any HTTP status.
                Util.dismissProDialog();
                ClassListData classListData = response.body();
                if (classListData != null && classListData.getBatches() != null && classListData.getBatches().size() > 0) {
                    batches.clear();
                    batches.addAll(classListData.getBatches());
                    // Caching the list lets the next opening of this screen skip the network call.
                    Config.setAllBatchTeacher(new Gson().toJson(batches));
                    for (ClassListData.BatchesBean bean : classListData.getBatches()) {
                        batchNames.add(bean.getName());
                        batchIds.add(bean.get_id());
                    }
                    if (batchNames.size() > 0) {
                        populateBatchSpinner(batchNames);
                    }
                    // Prefill runs only after batchIds is filled, because fillScheduledForm finds
                    // the batch position with batchIds.indexOf.
                    if (scheduledBean != null) {
                        fillScheduledForm(scheduledBean);
                    } else {
                        fillStreamedForm(streamedBean);
                    }
                } else {
                    // Reached when the body is null, which Retrofit returns for non-2xx responses,
                    // or when the list is empty.
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_add_a_batch_first), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<ClassListData> call, Throwable t) {
                // Network or parsing failures show a generic server error; the form stays as it
                // is.
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                Util.dismissProDialog();
            }
        });
    }

    /**
     * Uses the jwtToken field, which bindViews sets, so it must run after bindViews; it shows the
     * progress dialog that fetchUserTeachers dismisses.
     */
    private void loadTeachers() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                fetchUserTeachers(jwtToken);
            } else {
                Util.showToast(getResources().getString(R.string.no_internet));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Deletes the class with the given id; a body code of 200 shows the server's status text and
     * closes the screen after 500 ms with result 104.
     */
    private void deleteLiveClass(String scheduled_class_id) {

        if (Util.hasInternet(Env.currentActivity)) {
            Util.showProDialog(Env.currentActivity);
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            Call<GenericData> stringCall = apiInterface.deleteLiveClass(
                    Config.getJwtToken(),
                    scheduled_class_id);
            stringCall.enqueue(new Callback<GenericData>() {
                @Override
                public void onFailure(Call<GenericData> call, Throwable t) {
                    Log.e("FILE", "error");
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                    // A non-2xx HTTP status shows a retry message and leaves the screen open.
                    if (!response.isSuccessful()) {
                        Util.dismissProDialog();
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    } else {
                        GenericData genericData = response.body();
                        // Success is judged by the code field inside the body, not by the HTTP
                        // status; any other code only dismisses the dialog.
                        if (genericData.getCode() == 200) {
                            Util.showSuccessSnackBar(coordinatorLayout, genericData.getStatus(), Env.currentActivity);
                            // A Handler created without arguments uses the current thread's
                            // Looper, which here is the main one because Retrofit delivers Android
                            // callbacks on the main thread.
                            Handler handler = new Handler();
                            Runnable r = new Runnable() {
                                public void run() {
                                    // Uses the same result code as a successful edit, distinct
                                    // from the 504 set in onBackPressed.
                                    setResult(104);
                                    EditLiveClassActivity.this.finish();
                                    Util.endAct(Env.currentActivity);
                                }
                            };
                            handler.postDelayed(r, 500);
                        }
                        Util.dismissProDialog();
                    }
                }
            });
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
        }
    }

    /**
     * Reads the form, converts the date and time, checks the fields in order, then sends the edit
     * as text/plain multipart parts.
     */
    private void submitLiveClass() {
        try {
            String scheduled_class_name = nameInput.getText().toString().trim();
            String scheduled_date = dateView.getText().toString().trim();
            String scheduled_time = timeView.getText().toString().trim();

            // Joins date and time as "dd/MM/yyyy HH:mm", e.g. "05/03/2024 14:30", and reformats it
            // into the yyyy-MM-dd'T'HH:mm:ss.SSS'Z' shape that is sent to the server.
            String dateTime = Util.changeDateFormatUTC("dd/MM/yyyy HH:mm", "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", scheduled_date + " " + scheduled_time);

            // Checks run in order: name, teacher, date/time, month/year; the first that fails
            // shows its snackbar and nothing is sent.
            if (TextUtils.isEmpty(scheduled_class_name)) {
                nameInput.setSelection(0);
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.please_enter_class_name), Env.currentActivity);
            } else if (TextUtils.isEmpty(teacherId)) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.please_enter_teacher_id), Env.currentActivity);
            } else if (TextUtils.isEmpty(scheduled_date) && TextUtils.isEmpty(scheduled_time)) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.please_select_start_date_time), Env.currentActivity);
            } else if (isSubscription && (TextUtils.isEmpty(monthNumber) && TextUtils.isEmpty(year))) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.please_select_month_year), Env.currentActivity);
            } else {
                Util.showProDialog(Env.currentActivity);
                RequestBody mScheduled_class_name = RequestBody.create(MediaType.parse("text/plain"), scheduled_class_name);

                RequestBody mScheduled_date = RequestBody.create(MediaType.parse("text/plain"), dateTime);

                RequestBody mTeacher_id = RequestBody.create(MediaType.parse("text/plain"), teacherId);

                // The link part is always sent as a single space.
                RequestBody mScheduled_link = RequestBody.create(MediaType.parse("text/plain"), " ");

                RequestBody batch_id = RequestBody.create(MediaType.parse("text/plain"), batchId);

                // For a free batch the value is "free"; otherwise it is the switch state as "true"
                // or "false".
                RequestBody is_free_batch = isFree ? RequestBody.create(MediaType.parse("text/plain"), "free") : RequestBody.create(MediaType.parse("text/plain"), String.valueOf(freeSwitch.isChecked()));

                // The id of the class being edited comes from the scheduled record.
                RequestBody scheduled_id = RequestBody.create(MediaType.parse("text/plain"), scheduledBean.get_id());
                Call<GenericData> call;
                APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
                // Subscription batches go to editLiveClassSub with the extra year and month parts;
                // all others use editLiveClass.
                if (isSubscription) {
                    RequestBody monthNo = RequestBody.create(MediaType.parse("text/plain"), monthNumber);
                    RequestBody yearNo = RequestBody.create(MediaType.parse("text/plain"), year);
                    call = apiInterface.editLiveClassSub(jwtToken, mScheduled_class_name, mScheduled_date, mTeacher_id, mScheduled_link, scheduled_id,
                            batch_id,
                            is_free_batch,
                            yearNo,
                            monthNo);
                } else {
                    call = apiInterface.editLiveClass(jwtToken, mScheduled_class_name, mScheduled_date, mTeacher_id, mScheduled_link, scheduled_id,
                            batch_id,
                            is_free_batch);
                }
                call.enqueue(new Callback<GenericData>() {
                    @Override
                    public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                        Util.dismissProDialog();
                        if (response.isSuccessful()) {
                            final GenericData createEventData = response.body();
                            if (createEventData != null) {
                                // Treated as success only with HTTP 200 and a non-null body; other
                                // outcomes just close the dialog and leave the form open.
                                if (response.code() == 200) {
                                    // Emitted before the delayed finish, because onDestroy
                                    // disconnects the socket that emitRefresh needs.
                                    emitRefresh();
                                    Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Edit_Successfully), Env.currentActivity);
                                    Handler handler = new Handler();
                                    Runnable r = new Runnable() {
                                        public void run() {
                                            setResult(104);
                                            EditLiveClassActivity.this.finish();
                                            Util.endAct(Env.currentActivity);
                                        }
                                    };
                                    handler.postDelayed(r, 500);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<GenericData> call, Throwable t) {
                        // Failures are only logged, so the user stays on the filled form and can
                        // retry.
                        Log.e("fail", t.toString());
                        Util.dismissProDialog();
                    }
                });
            }
        } catch (Exception ex) {
            // Any exception while building the request closes a dialog that may already be
            // showing.
            Util.dismissProDialog();
            ex.printStackTrace();
        }
    }


    /**
     * Fetches the teacher list with the given token, caches it as JSON under "all_teacher" and
     * fills the spinner; an empty or null result leaves the spinner unchanged.
     */
    private void fetchUserTeachers(String jwtToken) {
        try {
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            Call<UserTeachersResponseData> call = apiInterface.userTeachersResponse(
                    jwtToken);
            call.enqueue(new Callback<UserTeachersResponseData>() {
                @Override
                public void onResponse(Call<UserTeachersResponseData> call, Response<UserTeachersResponseData> response) {
                    Util.dismissProDialog();
                    UserTeachersResponseData responseData = response.body();
                    if (responseData != null) {
                        teachers = responseData.getTeachers();
                        if (teachers.size() > 0) {
                            String json = new Gson().toJson(teachers); // converting the teachers array list into json
                            Config.editor.putString("all_teacher", json);
                            Config.editor.commit(); // commit all changes of teachers array list into sharedPreference
                            // Preselects the edited class's teacher as well, which matters when
                            // teachers arrive after the form was prefilled.
                            populateTeacherSpinner(teachers);
                        }
                    }
                }

                @Override
                public void onFailure(Call<UserTeachersResponseData> call, Throwable t) {
                    Util.dismissProDialog();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Looks up every view and then starts the socket; any exception here is caught, leaving the
     * remaining fields null.
     */
    private void bindViews() {
        try {
            backButton = findViewById(R.id.imbBack);
            batchMonthView = findViewById(R.id.txtBatchMonth);
            inputLayout = findViewById(R.id.txtInput);
            toolbar = findViewById(R.id.toolbar);
            freeSwitch = findViewById(R.id.swtFree);
            batchMonthSpinner = findViewById(R.id.spnBatchMonth);
            toolbar.setTitle(getResources().getString(R.string.Edit_live_class));
            batchSpinner = findViewById(R.id.spnBatchName);
            deleteButton = findViewById(R.id.mbDelete);
            freeBatchLayout = findViewById(R.id.rlFreeBatch);
            createButton = findViewById(R.id.fbCreateNew);
            nameInput = findViewById(R.id.txtName);
            dateLayout = findViewById(R.id.llDate);
            timeLayout = findViewById(R.id.llTime);
            dateView = findViewById(R.id.txtDate);
            timeView = findViewById(R.id.txtTime);
            teacherSpinner = findViewById(R.id.spnTeacherName);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            // Must come before initSocket, which puts this token into the connection query.
            jwtToken = Config.getJwtToken();
            initSocket();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds one label per monthly payment entry and stores the picked month and year; the
     * listener turns the label back into numbers.
     */
    private void populateMonthSpinner(final List<ClassListData.BatchesBean.PaymentsBean.MonthlyBean> monthsList) {
        try {
            List<String> months = new ArrayList<String>();

            for (ClassListData.BatchesBean.PaymentsBean.MonthlyBean bean : monthsList) {
                // Each label is the month name, one space, then the year.
                String monthName = Util.getMonthName(bean.getMonth()) + " " + bean.getYear();
                months.add(monthName);
            }
            // Creating adapter for spinner
            final CustomSpinnerAdapter categoryAdapter = new CustomSpinnerAdapter(Env.currentActivity, months);
            batchMonthSpinner.setAdapter(categoryAdapter);
            batchMonthSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // On selecting a spinner item
                    TextView chosenPayItem = (TextView) parent.getChildAt(0);


                    // Child 0 is the spinner's displayed view; it can be null before layout, hence
                    // the check.
                    if (chosenPayItem != null) {
                        chosenPayItem.setTextColor(Color.BLACK);
                    }
                    // The listener captures the local months list, whose order matches monthsList,
                    // so position selects the right label.
                    String selectedMonth = months.get(position);
                    // Splitting on the single space gives the month name in [0] and the year in
                    // [1]; a label ending in "2024" sets year to "2024" and monthNumber to
                    // Util.getMonthNumber of the first word.
                    String[] separated = selectedMonth.split(" ");
                    monthNumber = String.valueOf(Util.getMonthNumber(separated[0]));
                    year = separated[1];
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * The parameter shadows the batches field, which is why the listener reaches the field through
     * EditLiveClassActivity.this.
     */
    private void populateBatchSpinner(final ArrayList<String> batches) {
        try {
            // Creating adapter for spinner
            final CustomSpinnerAdapter categoryAdapter = new CustomSpinnerAdapter(Env.currentActivity, batches);
            batchSpinner.setAdapter(categoryAdapter);
            batchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // On selecting a spinner item
                    TextView chosenPayItem = (TextView) parent.getChildAt(0);


                    if (chosenPayItem != null) {
                        chosenPayItem.setTextColor(Color.BLACK);
                    }
                    // Position indexes batchIds and batches, which were filled in the same loop
                    // and order.
                    batchId = batchIds.get(position);
                    ClassListData.BatchesBean bean = EditLiveClassActivity.this.batches.get(position);
                    // The flags and visibility change only when the bean's id matches the selected
                    // id.
                    if (bean.get_id().equalsIgnoreCase(batchId)) {
                        // A "sub" batch shows the month controls and rebuilds the month spinner
                        // from that batch's monthly list.
                        if (bean.getPayments() != null && bean.getPayments().getType() != null && bean.getPayments().getType().equalsIgnoreCase("sub")) {
                            batchMonthView.setVisibility(View.VISIBLE);
                            inputLayout.setVisibility(View.VISIBLE);
                            isSubscription = true;
                            populateMonthSpinner(bean.getPayments().getMonthly());
                        } else {
                            batchMonthView.setVisibility(View.GONE);
                            inputLayout.setVisibility(View.GONE);
                            isSubscription = false;

                        }
                        // Checked independently of the "sub" test; a "free" batch hides the free
                        // switch and forces the "free" request value.
                        if (bean.getPayments() != null && bean.getPayments().getType() != null && bean.getPayments().getType().equalsIgnoreCase("free")) {
                            isFree = true;
                            freeBatchLayout.setVisibility(View.GONE);
                        } else {
                            isFree = false;
                            freeBatchLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * teacherIds is cleared first so repeated calls do not grow it; the local teachers list
     * shadows the field and holds only display names.
     */
    private void populateTeacherSpinner(final List<Teacher> teacherList) {
        try {
            teacherIds.clear();
            List<String> teachers = new ArrayList<String>();

            for (Teacher t : teacherList) {
                teachers.add(t.getName());
                teacherIds.add(t.getId());
            }
            // Creating adapter for spinner
            final CustomSpinnerAdapter categoryAdapter = new CustomSpinnerAdapter(Env.currentActivity, teachers);
            teacherSpinner.setAdapter(categoryAdapter);
            teacherSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // On selecting a spinner item
                    TextView chosenPayItem = (TextView) parent.getChildAt(0);


                    if (chosenPayItem != null) {
                        chosenPayItem.setTextColor(Color.BLACK);
                    }
                    // getSelectedItem returns the label at the selected position, here the
                    // teacher's name.
                    teacherName = teacherSpinner.getSelectedItem().toString();
                    // The id is read from teacherList, which is in the same order as teacherIds
                    // and the spinner labels.
                    teacherId = teacherList.get(position).getId();
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }
            });
            // Reselects the edited class's teacher, since the teachers can load after
            // fillScheduledForm has already run.
            if (scheduledBean != null && scheduledBean.getTeacher_id() != null) {
                int teacherIdPosition = teacherIds.indexOf(scheduledBean.getTeacher_id().get_id());
                // indexOf returns -1 when the teacher is not in the list; the selection is then
                // left unchanged.
                if (teacherIdPosition >= 0) {
                    teacherSpinner.setSelection(teacherIdPosition, true);
                }
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Opens a new socket manager with the token in the query string and WebSocket as the only
     * transport; the URL comes from the "socket.url" system property, or from the default given
     * here.
     */
    private void initSocket() {
        try {
            IO.Options options = new IO.Options();
            options.forceNew = true;
            options.query = "token=" + jwtToken;
            options.transports = new String[]{"websocket"};
            socket = IO.socket(System.getProperty("socket.url", "https://api2.live-tutor.example/"), options);
            // These handlers only log connection state and change nothing else.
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
            // connect starts the connection in the background; emitRefresh checks connected before
            // it sends.
            socket.connect();
        } catch (URISyntaxException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Sends a "refresh" event without a payload only while connected; otherwise the event is
     * dropped and nothing is reported.
     */
    private void emitRefresh() {
        try {
            if (socket.connected())
                socket.emit("refresh");
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Converts the stored ISO time into local "dd/MM/yyyy HH:mm", splits it into the date and time
     * views, then selects the teacher, batch and free state.
     */
    private void fillScheduledForm(final LiveClassData.ScheduledBean scheduledClass) {
        try {
            nameInput.setText(scheduledClass.getName());
            String scheduledDateTime = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd/MM/yyyy HH:mm", scheduledClass.getTime().getScheduled_time());
            // The guard ensures the split yields both a date part and a time part.
            if(!TextUtils.isEmpty(scheduledDateTime) && scheduledDateTime.contains(" ")){
                String time[] = scheduledDateTime.split("\\s+");
                dateView.setText(time[0]);
                timeView.setText(time[1]);
            }

            // Depends on teacherIds being filled; populateTeacherSpinner repeats this lookup when
            // teachers arrive later.
            int teacherIdPosition = teacherIds.indexOf(scheduledClass.getTeacher_id().get_id());
            teacherSpinner.setSelection(teacherIdPosition, true);
            // The batch id is optional; without it the batch spinner keeps its current selection.
            if (!TextUtils.isEmpty(scheduledClass.getBatch_id())) {
                int position = batchIds.indexOf(scheduledClass.getBatch_id());
                batchSpinner.setSelection(position, true);
            }
            freeSwitch.setChecked(scheduledClass.isFree());

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A streamed record only prefills the name; the other fields stay as they are.
     */
    private void fillStreamedForm(final LiveClassData.streamedBean streamedClass) {
        try {
            nameInput.setText(streamedClass.getName());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Each registered view is dispatched by id in onClick.
     */
    private void setClickListeners() {
        try {
            backButton.setOnClickListener(this);
            createButton.setOnClickListener(this);
            dateLayout.setOnClickListener(this);
            timeLayout.setOnClickListener(this);
            deleteButton.setOnClickListener(this);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Cache-path counterpart of the loadBatches response: it refills the lists and spinner, writes
     * the same list back to Config and then prefills the form; a null or empty list does nothing.
     */
    private void onBatchesLoaded(List<ClassListData.BatchesBean> batchesBeanList) {
        try {
            if (batchesBeanList != null) {
                if (batchesBeanList.size() > 0) {
                    batches.clear();
                    batches.addAll(batchesBeanList);
                    Config.setAllBatchTeacher(new Gson().toJson(batches));
                    for (ClassListData.BatchesBean bean : batchesBeanList) {
                        batchNames.add(bean.getName());
                        batchIds.add(bean.get_id());
                    }
                    if (batchNames.size() > 0) {
                        populateBatchSpinner(batchNames);
                    }
                    if (scheduledBean != null) {
                        fillScheduledForm(scheduledBean);
                    } else {
                        fillStreamedForm(streamedBean);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }



    /**
     * Result 504 lets the caller tell a system back press apart from the 104 of an edit or delete.
     */
    @Override
    public void onBackPressed() {
        setResult(504);
        super.onBackPressed();
    }

    /**
     * Dispatches by view id: back, submit, date and time pickers, and delete with confirmation.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The toolbar back button finishes without calling setResult, unlike onBackPressed.
            case R.id.imbBack:
                this.finish();
                Util.endAct(Env.currentActivity);
                break;

            case R.id.fbCreateNew:

                // The internet check runs before any validation, so offline users see only the
                // toast.
                if (Util.hasInternet(Env.currentActivity)) {
                    submitLiveClass();
                } else {
                    Util.showToast(getResources().getString(R.string.no_internet));
                }

                break;
            case R.id.llDate:
                // The pickers write into dateView and timeView, which submitLiveClass reads as
                // text.
                Util.showDatePicker(dateView);
                break;
            case R.id.llTime:
                Util.showTimePicker(timeView);
                break;
            case R.id.mbDelete:
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                // Deletes using the id of whichever record was passed in,
                                // preferring the scheduled one.
                                if (scheduledBean != null) {
                                    deleteLiveClass(scheduledBean.get_id());
                                } else {
                                    deleteLiveClass(streamedBean.get_id());
                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                dialog.dismiss();
                                break;
                        }
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(Env.currentActivity);
                builder.setTitle(getResources().getString(R.string.Delete_Live_Class));
                builder.setMessage(getResources().getString(R.string.Are_you_sure)).setPositiveButton(getResources().getString(R.string.Yes), dialogClickListener)
                        .setNegativeButton(getResources().getString(R.string.No), dialogClickListener).show();
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // disconnect closes the connection and off removes every listener registered in
        // initSocket.
        socket.disconnect();
        socket.off();
    }
}
