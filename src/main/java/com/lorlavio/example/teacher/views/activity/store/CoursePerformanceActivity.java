/*
 * Shows a store course's earnings for the last 31 days as a line chart and opens the course
 * editor. When the device is online, initViews loads the course's records from getStoreDetail. The
 * callback sums amounts per day label and plots one point per day, with zero where there were no
 * sales. The course from the "courseData" extra is converted into the editor's course type, and a
 * 105 result from the editor is passed back to this activity's caller before it closes.
 */
package com.lorlavio.example.teacher.views.activity.store;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.gson.Gson;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.dao.CoursePerformanceData;
import com.lorlavio.example.teacher.dao.StoreData;
import com.lorlavio.example.teacher.dao.StoreTeacherData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eazegraph.lib.charts.ValueLineChart;
import org.eazegraph.lib.models.ValueLinePoint;
import org.eazegraph.lib.models.ValueLineSeries;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CoursePerformanceActivity extends BaseActivity {
    private LinearLayoutCompat editCourseLayout, lineChartLayout;
    private ImageView closeIcon;
    /**
     * Course from the intent; its id drives the chart request and it is the source of the editor's
     * copy. When the extra is missing it is null, initViews throws before any request, and the
     * exception is caught.
     */
    private StoreData.CoursesBean course = null;
    private ValueLineChart chart;
    private CoordinatorLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_performance);
        course = getIntent().hasExtra("courseData") ? (StoreData.CoursesBean) getIntent().getSerializableExtra("courseData") : null;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }


    /**
     * Reverses the returned records, builds the day labels, totals the amounts per label and feeds
     * the series to the chart. An empty list hides the chart, a non-success status leaves it as it
     * is, and a missing body shows a server error snackbar.
     */
    private void loadPerformance(String courseId) {

        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        Call<CoursePerformanceData> call = apiService.getStoreDetail(Config.getJwtToken(), courseId);

        call.enqueue(new Callback<CoursePerformanceData>() {
            @Override
            public void onResponse(@NonNull Call<CoursePerformanceData> call, @NonNull Response<CoursePerformanceData> response) {
                Util.dismissProDialog();

                CoursePerformanceData data = response.body();
                if (data != null) {

                    if (data.getStatus().equals("success")) {

                        if (data.getData().size() > 0) {
                            ValueLineSeries series = new ValueLineSeries();
                            series.setColor(0xFF56B7F1);

                            Collections.reverse(data.getData());
                            List<String> dates = new ArrayList<>();
                            Map<String, Double> datePrice = new HashMap<>();
                            long newDate = 0;
                            // labels for the last 31 days, one day (86400 s) apart
                            for (int j = 0; j < 31; j++) {
                                // Label 0 is today and each later label is one day earlier, so
                                // points are added from today back to 30 days ago; the labels hold
                                // only day and month.
                                long fakeDate = (System.currentTimeMillis() / 1000) - newDate;
                                dates.add(Util.getDateFromSeconds(fakeDate, "dd MMM"));
                                newDate = newDate + 86400;
                            }

                            double pricetotal = 0;
                            for (int k = 0; k < data.getData().size(); k++) {
                                String date = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM", data.getData().get(k).getCreated_at());
                                // Each amount is divided by 100 before it is added to the running
                                // day total.
                                pricetotal = pricetotal + data.getData().get(k).getAmount() / 100;
                                // Consecutive records with the same label share one total: amounts
                                // 200 and 300 on 01 Mar, then 500 on 02 Mar, give 5 for 01 Mar and
                                // 5 for 02 Mar. Equal labels must be next to each other, because a
                                // label that appears again later replaces its earlier total.
                                if (k < data.getData().size() - 1) {
                                    String nextDate = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM", data.getData().get(k + 1).getCreated_at());
                                    if (!date.equalsIgnoreCase(nextDate)) {
                                        datePrice.put(date, pricetotal);
                                        pricetotal = 0;
                                    }
                                } else {
                                    datePrice.put(date, pricetotal);
                                }

                            }
                            // Every label gets a point, with 0 when no record fell on that day, so
                            // the series always has 31 points.
                            for (int l = 0; l < dates.size(); l++) {
                                if (datePrice.containsKey(dates.get(l))) {
                                    double price = datePrice.get(dates.get(l));
                                    series.addPoint(new ValueLinePoint(dates.get(l), (float) price));
                                } else {
                                    series.addPoint(new ValueLinePoint(dates.get(l), (float) 0));
                                }
                            }


                            chart.addSeries(series);
                            chart.setUseCubic(true);
                            chart.startAnimation();
                            lineChartLayout.setVisibility(View.VISIBLE);
                            chart.setVisibility(View.VISIBLE);
                        } else {
                            lineChartLayout.setVisibility(View.GONE);
                            chart.setVisibility(View.GONE);
                        }
                    }
                } else {
                    Util.showErrorSnackBar(rootLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(@NonNull Call<CoursePerformanceData> call, @NonNull Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }
        });
    }

    /**
     * Starts the load only when online; otherwise a toast appears and no request is made.
     */
    private void initViews() {
        try {
            closeIcon = (ImageView) findViewById(R.id.ic_cross);
            chart = (ValueLineChart) findViewById(R.id.cubiclinechart);
            editCourseLayout = (LinearLayoutCompat) findViewById(R.id.llEditCourse);
            lineChartLayout = (LinearLayoutCompat) findViewById(R.id.llLineChart);
            rootLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
            closeIcon.setOnClickListener(this);
            editCourseLayout.setOnClickListener(this);

            if (Util.hasInternet(Env.currentActivity)) {
                loadPerformance(course.get_id());

            } else {
                Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 105 is the editor's success result; this activity passes it on to its own caller and
        // closes.
        if (resultCode == 105) {
            setResult(105);
            finish();
            Util.endAct(Env.currentActivity);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ic_cross:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.llEditCourse:
                if (course != null) {
                    Intent assign = new Intent(Env.currentActivity, CourseEditActivity.class);
                    // The editor expects StoreTeacherData.CoursesBean, so the course is turned
                    // into JSON and read back as that type; only fields whose JSON names match
                    // carry over.
                    assign.putExtra("courseData", new Gson().fromJson(new Gson().toJson(course), StoreTeacherData.CoursesBean.class));
                    // onActivityResult checks only the result code, not this request code.
                    startActivityForResult(assign, 103);
                    Util.startAct(Env.currentActivity);
                }
                break;

        }

    }

}
