/*
 * Shows a monthly calendar of a student's attendance for a batch, along with an overall
 * percentage. initViews sets up the calendar with today as its maximum date and loads the current
 * month. Swiping forward or back reloads the month of the newly shown page. Each load goes through
 * AttendanceViewModel, and its LiveData result is handled by handleAttendanceResponse, which
 * prints the percentage and rebuilds the calendar markers. The progress dialog is shown before
 * each load and dismissed by the handler, or directly when the device is offline.
 */
package com.lorlavio.example.student.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;

import com.applandeo.materialcalendarview.CalendarView;
import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.listeners.OnCalendarPageChangeListener;
import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.AttendanceV2Data;
import com.lorlavio.example.student.model.AttendanceViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class AttendanceV2StudentActivity extends BaseActivity {
    private TextView txtAttendance, txtBatchName;
    private CalendarView calendarView;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private ImageButton imbBack;
    private String batchId = "", batchName = "";
    /**
     * Marker list reused across loads; it is cleared and refilled for each response before being
     * handed to the calendar.
     */
    private List<EventDay> events = new ArrayList<>();

    private void initViews() {
        try {
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
            // --------------- Toolbar ----------
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle(getResources().getString(R.string.attendance));
            // ---------------- ImageButton ----------
            imbBack = (ImageButton) findViewById(R.id.imbBack);
            // ---------------- TextView -------------
            txtAttendance = (TextView) findViewById(R.id.txtAttendance);
            txtBatchName = (TextView) findViewById(R.id.txtBatchName);
            txtBatchName.setText(batchName);
            TextView txtnoStudent = (TextView) findViewById(R.id.txtnoStudent);
            TextView txtDate = (TextView) findViewById(R.id.txtDate);
            // ---------------- OnClickListener ----------
            imbBack.setOnClickListener(this::onClick);
            // ---------------- Calendar-----------

            calendarView = findViewById(R.id.calendarView);
            calendarView.setSwipeEnabled(true);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            calendarView.setMaximumDate(calendar);

            // The range is built from a "yyyy-MM" prefix with fixed day and time suffixes. For
            // month M of year Y, the request covers "Y-M-01T06:24Z" to "Y-M-31T06:24Z". The
            // milliseconds are divided by 1000 because getDateFromSeconds takes seconds.
            String todayDate = Util.getDateFromSeconds((System.currentTimeMillis() / 1000), "yyyy-MM");


            Util.showProDialog(Env.currentActivity);
            loadAttendance(batchId, todayDate + "-01T06:24Z", todayDate + "-31T06:24Z");

            calendarView.setOnForwardPageChangeListener(new OnCalendarPageChangeListener() {
                @Override
                public void onChange() {

                    // The page date is reformatted to "yyyy-MM", so this reload uses the same
                    // day-01 to day-31 window as the first load, but for the newly shown month.
                    Calendar dateCal = calendarView.getCurrentPageDate();
                    long date = dateCal.getTimeInMillis();
                    String todayDate = Util.getDateFromSeconds((date / 1000), "yyyy-MM");

                    Util.showProDialog(Env.currentActivity);
                    loadAttendance(batchId, todayDate + "-01T06:24Z", todayDate + "-31T06:24Z");

                }
            });

            calendarView.setOnPreviousPageChangeListener(new OnCalendarPageChangeListener() {
                @Override
                public void onChange() {

                    Calendar dateCal = calendarView.getCurrentPageDate();
                    long date = dateCal.getTimeInMillis();
                    String todayDate = Util.getDateFromSeconds((date / 1000), "yyyy-MM");

                    Util.showProDialog(Env.currentActivity);
                    loadAttendance(batchId, todayDate + "-01T06:24Z", todayDate + "-31T06:24Z");

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null response or a code other than 200 shows a retry snackbar. On success the markers are
     * drawn first, and the dialog is dismissed in both branches.
     */
    private void handleAttendanceResponse(AttendanceV2Data attendanceResponse) {

        if (attendanceResponse == null || attendanceResponse.getCode() != 200) {
            Util.dismissProDialog();
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        } else {
            showPercentage(attendanceResponse);
            Util.dismissProDialog();
        }

    }

    private void showPercentage(AttendanceV2Data attendanceResponse) {
        try {
            // The percentage arrives as a string. "nan" in any letter case is shown as "0 %"; any
            // other value is shown as sent with "%" appended.
            if (attendanceResponse.getPercentage().equalsIgnoreCase("nan")) {
                txtAttendance.setText("0 %");
            } else {
                txtAttendance.setText(attendanceResponse.getPercentage() + "%");
            }
            markCalendarEvents(attendanceResponse.getAttendance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Walks 31 consecutive days starting at the current page date, adding 86400000 ms (one day) at
     * each step. Records are matched when their date string starts with that day's "yyyy-MM-dd".
     * Each matching record adds its own green (present) or red marker, so one day can carry
     * several markers. A day with no match gets the not-taken marker.
     */
    private void markCalendarEvents(List<AttendanceV2Data.AttendanceBean> attendance) {
        try {
            Calendar dateCal = calendarView.getCurrentPageDate();
            events.clear();
            long date = dateCal.getTimeInMillis();
            for (int i = 0; i < 31; i++) {

                String todayDate = Util.getDateFromSeconds((date / 1000), "yyyy-MM-dd");
                Calendar dayCalendar = Calendar.getInstance();
                boolean datefound = false;
                // every matching record of the day gets its own marker
                for (AttendanceV2Data.AttendanceBean bean : attendance) {

                    if (bean.getDate().startsWith(todayDate)) {
                        // dayCalendar is created once per day, so every marker added for that day
                        // shares the same Calendar instance.
                        dayCalendar.setTimeInMillis(date);
                        if (bean.getStudent().isPresent()) {
                            events.add(new EventDay(dayCalendar, R.drawable.ic_round_green));
                        } else {
                            events.add(new EventDay(dayCalendar, R.drawable.ic_round_red));
                        }
                        datefound = true;
                    }
                }
                if (!datefound) {
                    dayCalendar.setTimeInMillis(date);
                    events.add(new EventDay(dayCalendar, R.drawable.ic_not_taken));
                }
                date = date + 86400000;
            }

            calendarView.setEvents(events);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * ViewModelProviders.of(this) scopes the view model to this activity, so the same instance is
     * reused across page changes. It is initialized with each new range before its LiveData is
     * observed with this activity as the lifecycle owner.
     */
    private void loadAttendance(String batchId, String startDate, String endDate) {
        try {
            if (Util.hasInternet(Env.currentActivity)) {

                AttendanceViewModel attendanceViewModel = ViewModelProviders.of(this).get(AttendanceViewModel.class);
                attendanceViewModel.init(batchId, startDate, endDate);
                attendanceViewModel.getAttendance().observe(this, attendanceResponse -> {
                    handleAttendanceResponse(attendanceResponse);
                });

            } else {
                // No response will arrive while offline, so the dialog shown by the caller is
                // closed here.
                Util.dismissProDialog();
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras default to empty strings. batchName is displayed under the toolbar by
        // initViews.
        batchId = getIntent().hasExtra("batchId") ? getIntent().getStringExtra("batchId") : "";
        if (getIntent().hasExtra("date")) {
            getIntent().getStringExtra("date");
        }
        batchName = getIntent().hasExtra("batchName") ? getIntent().getStringExtra("batchName") : "";
        setContentView(R.layout.activity_attendance_student_v2);
        // runOnUiThread runs immediately on the main thread, so initViews executes within
        // onCreate, after the layout has been set.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

}
