/*
 * Shows one batch's attendance on a month calendar and lets permitted users take or edit a day's
 * record. onCreate reads the batch and date extras, then initViews binds the views and requests
 * the current month through loadAttendance. The page-change listeners and onActivityResult request
 * the month on the visible page again. Each result goes through onAttendanceLoaded into
 * attendanceData, and showAttendanceData then fills the percentage, marks the calendar and shows
 * the record for selectedDate. Day clicks reuse the stored attendanceData, and the edit label's
 * text ("Take" or another) decides which permission onClick checks before opening
 * TakeAttendanceActivity.
 */
package com.lorlavio.example.teacher.views.activity.attendance;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.listeners.OnCalendarPageChangeListener;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;
import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.attendence.AttendanceListV2Data;
import com.lorlavio.example.teacher.adapter.AttendanceV2ListAdapter;
import com.lorlavio.example.teacher.model.AttendanceViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AttendanceV2Activity extends BaseActivity {

    private View.OnClickListener clickListener;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private ImageButton backButton, editButton;
    private CalendarView calendarView;
    private TextView batchNameText, takenByText, dateText, percentageText, noStudentText, editLabel;
    private RecyclerView studentsRecycler;
    private RelativeLayout viewStudentLayout;
    /**
     * Each defaults to an empty string, so a missing intent extra leaves it as "" and never null.
     */
    private String batchId = "", attendanceDate = "", batchName="";
    private AttendanceListV2Data attendanceData = null;
    private AttendanceV2ListAdapter attendanceAdapter;
    private SkeletonScreen skeletonScreen;
    /**
     * Set to today in initViews and changed on each past-day click; only the part before "T" is
     * used to match a record's date by prefix.
     */
    private String selectedDate="";
    /**
     * One list reused on every calendar refresh; markCalendarDays clears it before refilling it.
     */
    private List<EventDay> events = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * Set only when showAttendanceDetails shows a record the user may edit, and sent as an extra
     * to TakeAttendanceActivity. Nothing else in this class resets it, so it keeps the last
     * editable record shown.
     */
    private AttendanceListV2Data.AttendanceBean attendanceBean=null;

    // Marks each of the 31 days from the current calendar page as taken or not taken
    private void markCalendarDays(List<AttendanceListV2Data.AttendanceBean> attendance) {
        try {
            Calendar currentCalendar = calendarView.getCurrentPageDate();
            events.clear();
            long currentDate = currentCalendar.getTimeInMillis();
            // Milliseconds in one day (24 × 60 × 60 × 1000), added once per loop step to move to
            // the next day.
            long oneDay = 86400000L;
            for (int i = 0; i < 31; i++) {
                // Formats the current step's day as yyyy-MM-dd, the prefix a record's date must
                // start with to count as taken.
                String date = Util.getDateFromSeconds(currentDate / 1000, "yyyy-MM-dd");
                Calendar calendar = Calendar.getInstance();
                boolean isFound = false;
                for (AttendanceListV2Data.AttendanceBean bean : attendance) {
                    // Every matching record adds its own "taken" event, and these events share one
                    // Calendar instance set to the same time.
                    if (bean.getDate().startsWith(date)) {
                        isFound = true;
                        calendar.setTimeInMillis(currentDate);
                        events.add(new EventDay(calendar, R.drawable.ic_taken));
                    }
                }
                // A day with no matching record gets the "not taken" icon, so each of the 31 steps
                // adds at least one event.
                if (!isFound) {
                    calendar.setTimeInMillis(currentDate);
                    events.add(new EventDay(calendar, R.drawable.ic_not_taken));
                }
                currentDate = currentDate + oneDay;
            }
            calendarView.setEvents(events);
        } catch (Exception e) {
            // An exception, such as one from a null list, is printed, and setEvents is then not
            // called.
            e.printStackTrace();
        }
    }

    private void showAttendanceDetails(AttendanceListV2Data.AttendanceBean bean) {
        try {
            // The student list and the "Taken by" line appear only for a non-empty student list.
            // Otherwise the else branch shows the empty-state message.
            if(bean.getStudents()!=null && bean.getStudents().size()>0){
                // taken_at is parsed as an ISO UTC time with milliseconds and shown as day and
                // short month.
                takenByText.setText("Taken by "+bean.getTaken_by().getName()+" Sir on "+Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","dd MMM",bean.getTaken_at()));
                noStudentText.setVisibility(View.GONE);
                studentsRecycler.setVisibility(View.VISIBLE);
                takenByText.setVisibility(View.VISIBLE);
                attendanceAdapter = new AttendanceV2ListAdapter(Env.currentActivity, clickListener, bean.getStudents());
                studentsRecycler.setAdapter(attendanceAdapter);
                // Editing here needs admin or the retake flag, not the take flag that initViews
                // checks. Setting the label to "Edit" sends the next edit-button click to the
                // retake branch of onClick.
                if(Config.getIsAdmin() || Config.getIsAttendanceReTake()){
                    editLabel.setVisibility(View.VISIBLE);
                    editLabel.setText("Edit");
                    editButton.setVisibility(View.VISIBLE);
                    attendanceBean=bean;
                }else {
                    editLabel.setVisibility(View.GONE);
                    editButton.setVisibility(View.GONE);
                }
            }else{
                noStudentText.setVisibility(View.VISIBLE);
                studentsRecycler.setVisibility(View.GONE);
                takenByText.setVisibility(View.GONE);
                editLabel.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void loadAttendance(String batchId,String startDate,String endDate){
        try {
            // When offline, only a toast is shown: no skeleton is bound and no request is made.
            if (Util.hasInternet(Env.currentActivity)) {
                // Covers the recycler with placeholder rows until onAttendanceLoaded hides them,
                // so skeletonScreen must be set here before any result arrives.
                skeletonScreen= Skeleton.bind(studentsRecycler)
                        .adapter(attendanceAdapter)
                        .load(R.layout.item_skeleton)
                        .show();
                // ViewModelProviders scopes the model to this activity, so every call returns the
                // same instance. Each call still runs init() and adds another observer to the
                // LiveData that getAttendance returns.
                AttendanceViewModel model = ViewModelProviders.of(this).get(AttendanceViewModel.class);
                model.init();
                model.getAttendance(batchId,startDate,endDate).observe(this, attendanceData -> {
                    onAttendanceLoaded(attendanceData);
                });
            } else {
                Util.showNoInternetToast();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initViews() {
        try {
            // The activity itself is the click listener and is passed on to each new list adapter.
            clickListener = this;
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.attendance));

            backButton = findViewById(R.id.imbBack);
            percentageText = findViewById(R.id.txtAttendance);
            viewStudentLayout = findViewById(R.id.rlViewStudent);
            batchNameText = findViewById(R.id.txtBatchName);
            batchNameText.setText(batchName);
            noStudentText = findViewById(R.id.txtnoStudent);
            editButton = findViewById(R.id.imbEdit);
            editLabel = findViewById(R.id.txtEdit);
            takenByText = findViewById(R.id.txtTakenBy);
            dateText = findViewById(R.id.txtDate);
            // The first date label comes from the "date" extra, read with a minute-precision UTC
            // pattern.
            dateText.setText(Util.parseDateFormat(attendanceDate,"yyyy-MM-dd'T'HH:mm'Z'","dd MMM"));
            studentsRecycler = findViewById(R.id.recycler_view);
            studentsRecycler.setHasFixedSize(false);
            layoutManager = new LinearLayoutManager(Env.currentActivity);
            studentsRecycler.setLayoutManager(layoutManager);
            backButton.setOnClickListener(this::onClick);
            editButton.setOnClickListener(this::onClick);
            viewStudentLayout.setOnClickListener(this::onClick);
            calendarView = (CalendarView) findViewById(R.id.calendarView);
            calendarView.setSwipeEnabled(true);
            // Sets the first visibility of the edit controls from the take permission, before any
            // record is loaded.
            if(Config.getIsAdmin() || Config.getIsAttendanceTake()){
                editLabel.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.VISIBLE);
            }else {
                editLabel.setVisibility(View.GONE);
                editButton.setVisibility(View.GONE);
            }
            // Uses the current moment as the calendar's maximum date.
            Calendar calendarMax=Calendar.getInstance();
            calendarMax.setTimeInMillis(System.currentTimeMillis());
            calendarView.setMaximumDate(calendarMax);
            // The range is the current yyyy-MM with "-01" and "-31" added plus one fixed time
            // suffix. The page listeners and onActivityResult build the same range for their
            // month.
            String strDate =Util.getDateFromSeconds(System.currentTimeMillis() / 1000, "yyyy-MM");
            loadAttendance(batchId,strDate+"-01T06:24Z",strDate+"-31T06:24Z");
            // Util.getTodayDate's format is not parsed here. The "T" split later reduces both it
            // and the minute-precision format to the date part.
            selectedDate=Util.getTodayDate();
            // Swiping to the next or previous month reloads attendance for the month of the newly
            // shown page.
            calendarView.setOnForwardPageChangeListener(new OnCalendarPageChangeListener() {
                @Override
                public void onChange() {
                    Calendar currentCalendar = calendarView.getCurrentPageDate();
                    String strDate = Util.getDateFromSeconds(currentCalendar.getTimeInMillis() / 1000, "yyyy-MM");
                    loadAttendance(batchId,strDate+"-01T06:24Z",strDate+"-31T06:24Z");
                }
            });
            calendarView.setOnPreviousPageChangeListener(new OnCalendarPageChangeListener() {
                @Override
                public void onChange() {
                    Calendar currentCalendar = calendarView.getCurrentPageDate();
                    String strDate = Util.getDateFromSeconds(currentCalendar.getTimeInMillis() / 1000, "yyyy-MM");
                    loadAttendance(batchId,strDate+"-01T06:24Z",strDate+"-31T06:24Z");
                }
            });

            calendarView.setOnDayClickListener(new OnDayClickListener() {
                @Override
                public void onDayClick(EventDay eventDay) {
                    Date date = eventDay.getCalendar().getTime();
                    Calendar today = Calendar.getInstance();
                    Calendar now = eventDay.getCalendar();

                    // Passing an empty list clears any days the calendar marked as selected.
                    List<Calendar> calendarList = new ArrayList<>();
                    calendarView.setSelectedDates(calendarList);
                    // Only handles days whose calendar time is before now. Other clicks change
                    // nothing.
                    if (date.getTime() < System.currentTimeMillis()) {
                        // Stores the clicked day in minute-precision UTC form. date1 then keeps
                        // only the yyyy-MM-dd part for prefix matching.
                        selectedDate=Util.dateToString(date,"yyyy-MM-dd'T'HH:mm'Z'");
                        dateText.setText(Util.parseDateFormat(selectedDate,"yyyy-MM-dd'T'HH:mm'Z'","dd MMM"));
                        String date1=selectedDate;
                        if(selectedDate.contains("T")){
                            date1=selectedDate.split("T")[0];
                        }
                        // The loop goes through the records in order. Each record that does not
                        // match resets the views to the "Take" state. A later match calls
                        // showAttendanceDetails, which overwrites that state and stops the loop.
                        if (attendanceData != null && attendanceData.getAttendance() != null && attendanceData.getAttendance().size() > 0) {
                            for(AttendanceListV2Data.AttendanceBean bean:attendanceData.getAttendance()){
                                if (bean.getDate().startsWith(date1)){
                                    showAttendanceDetails(bean);
                                    break;
                                }else{
                                    noStudentText.setVisibility(View.VISIBLE);
                                    studentsRecycler.setVisibility(View.GONE);
                                    takenByText.setVisibility(View.GONE);
                                    editLabel.setText("Take");
                                    if(Config.getIsAdmin() || Config.getIsAttendanceTake()){
                                        editLabel.setVisibility(View.VISIBLE);
                                        editButton.setVisibility(View.VISIBLE);
                                    }else {
                                        editLabel.setVisibility(View.GONE);
                                        editButton.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }else{
                            noStudentText.setVisibility(View.VISIBLE);
                            studentsRecycler.setVisibility(View.GONE);
                            takenByText.setVisibility(View.GONE);
                            editLabel.setText("Take");
                            if(Config.getIsAdmin() || Config.getIsAttendanceTake()){
                                editLabel.setVisibility(View.VISIBLE);
                                editButton.setVisibility(View.VISIBLE);
                            }else {
                                editLabel.setVisibility(View.GONE);
                                editButton.setVisibility(View.GONE);
                            }
                        }

                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void onAttendanceLoaded(AttendanceListV2Data arrayListAttendanceList){
        // Hides the placeholder first, which relies on loadAttendance having bound skeletonScreen
        // before it observed the result.
        skeletonScreen.hide();
        // A null result shows the server-error snackbar and keeps the previous attendanceData, so
        // day clicks still use the last good month.
        if(arrayListAttendanceList!=null){
            attendanceData=arrayListAttendanceList;
            showAttendanceData(arrayListAttendanceList);
        }else{
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    private void showAttendanceData(AttendanceListV2Data data) {
        try {
            // Zero shows as "0 %". Any other value is the float joined with "%", so 75.5 becomes
            // "75.5%".
            if(data.getPercentage()==0.0f) {
                percentageText.setText( "0 %");
            }else{
                percentageText.setText(data.getPercentage()+"%");
            }
            // Marks the calendar before the details, so icons update even when no record matches
            // selectedDate.
            markCalendarDays(data.getAttendance());
            String date1=selectedDate;
            if(selectedDate.contains("T")){
                date1=selectedDate.split("T")[0];
            }
            if (data.getAttendance() != null && data.getAttendance().size() > 0) {
                for (AttendanceListV2Data.AttendanceBean bean:data.getAttendance()) {
                    if (bean.getDate().startsWith(date1)){
                        showAttendanceDetails(bean);
                        break;
                    }
                }
            }else{
                noStudentText.setVisibility(View.VISIBLE);
                studentsRecycler.setVisibility(View.GONE);
                takenByText.setVisibility(View.GONE);
                editLabel.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.VISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reload the current month after attendance was taken or edited
        if(resultCode==105){
            // Rebuilds the month range from the visible page, so the reload follows the month the
            // user is viewing rather than today's month.
            Calendar currentCalendar = calendarView.getCurrentPageDate();
            String strDate = Util.getDateFromSeconds(currentCalendar.getTimeInMillis() / 1000, "yyyy-MM");
            loadAttendance(batchId,strDate+"-01T06:24Z",strDate+"-31T06:24Z");
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;

            case R.id.imbEdit:
                // The label's trimmed text picks the branch: "Take" in any letter case needs the
                // take permission, and any other text, such as "Edit", needs the retake
                // permission.
                String labelText = editLabel.getText().toString().trim();
                if(labelText.equalsIgnoreCase("Take")){
                    if(Config.getIsAttendanceTake() || Config.getIsAdmin()){
                        Intent takeAttendance = new Intent(Env.currentActivity, TakeAttendanceActivity.class);
                        // The label text is sent as "type" with the batch, the selected date and
                        // the last editable record.
                        takeAttendance.putExtra("type",labelText);
                        takeAttendance.putExtra("batch_id", batchId);
                        takeAttendance.putExtra("batch_name", batchName);
                        takeAttendance.putExtra("date", selectedDate);
                        takeAttendance.putExtra("attendanceBean", attendanceBean);
                        // Starts the screen with request code 111. onActivityResult ignores the
                        // request code and reloads only on the result code it checks.
                        startActivityForResult(takeAttendance,111);
                        Util.startAct(Env.currentActivity);
                    }else{
                        Util.showOKDialog(getResources().getString(R.string.no_permission));
                    }
                }else{
                    if(Config.getIsAttendanceReTake() || Config.getIsAdmin()){
                        Intent takeAttendance = new Intent(Env.currentActivity, TakeAttendanceActivity.class);
                        takeAttendance.putExtra("type",labelText);
                        takeAttendance.putExtra("batch_id", batchId);
                        takeAttendance.putExtra("batch_name", batchName);
                        takeAttendance.putExtra("date", selectedDate);
                        takeAttendance.putExtra("attendanceBean", attendanceBean);
                        startActivityForResult(takeAttendance,111);
                        Util.startAct(Env.currentActivity);
                    }else{
                        Util.showOKDialog(getResources().getString(R.string.no_permission));
                    }
                }
                break;

            // Opens the student search for this batch. No result is expected back.
            case R.id.rlViewStudent:
                Intent searchIntent = new Intent(Env.currentActivity, SearchAttendanceActivity.class);
                searchIntent.putExtra("batchId", batchId);
                searchIntent.putExtra("batchName", batchName);
                startActivity(searchIntent);
                Util.startAct(Env.currentActivity);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each extra is optional. A missing one leaves the field's empty-string default.
        if (getIntent().hasExtra("batchId"))
            batchId = getIntent().getStringExtra("batchId");
        if (getIntent().hasExtra("date"))
            attendanceDate = getIntent().getStringExtra("date");
        if (getIntent().hasExtra("batchName"))
            batchName = getIntent().getStringExtra("batchName");
        // The layout must be set before initViews, because every findViewById there depends on it.
        setContentView(R.layout.activity_attendance_v2);
        // onCreate runs on the UI thread, so runOnUiThread calls initViews at once rather than
        // posting it later.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }
}
