/*
 * Lists the students returned by the server and opens a detail screen when one is tapped.
 * onCreateViewPost binds the recycler view and its layout manager. Each onResume then refetches
 * the list with the JWT from Config when online. A successful non-empty reply refills the shared
 * students list and installs a new UserStudentAdapter with this fragment as its click listener. It
 * then reapplies any scroll state captured in onSaveInstanceState. Taps reach onClick, which reads
 * the Student from the row's tag.
 */
package com.lorlavio.example.teacher.views.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.mlsdev.animatedrv.AnimatedRecyclerView;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.enroll.EnrollStudentResponseData;
import com.lorlavio.example.dao.enroll.Student;
import com.lorlavio.example.teacher.adapter.usermanagment.UserStudentAdapter;
import com.lorlavio.example.teacher.views.activity.usermanagement.StudentReportDetail;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentReportFragment extends BaseFragment {
    private AnimatedRecyclerView reportsRecyclerView;
    private UserStudentAdapter studentAdapter;
    private TextView noDataText;
    /**
     * The same list instance is cleared and refilled on each successful load, never replaced.
     */
    private ArrayList<Student> students = new ArrayList<>();
    private LinearLayoutManager layoutManager;
    /**
     * Scroll state is kept in this field, not in the Bundle, so it lasts only as long as this
     * fragment instance. It is null until the first onSaveInstanceState.
     */
    private Parcelable layoutManagerState = null;
    /**
     * Set to this fragment in bindViews and handed to each new adapter, so row clicks come back to
     * onClick.
     */
    private View.OnClickListener clickListener;

    private void loadStudents() {
        try {

            APIInterface apiService = APIClient.getClient().create(APIInterface.class);
            final Call<EnrollStudentResponseData> call = apiService.userStudentsResponse(Config.getJwtToken());
            call.enqueue(new Callback<EnrollStudentResponseData>() {
                @Override
                public void onResponse(Call<EnrollStudentResponseData> call, Response<EnrollStudentResponseData> response) {
                    Util.dismissProDialog();

                    try {
                        EnrollStudentResponseData responceClass = response.body();
                        if (responceClass != null && responceClass.getCode() == 200) {

                            // A 200 reply with an empty list shows the no-data text. A non-200
                            // reply leaves the screen as it was, and a null list throws and is
                            // logged below.
                            if (responceClass.getStudents().size() > 0) {
                                noDataText.setVisibility(View.GONE);
                                reportsRecyclerView.setVisibility(View.VISIBLE);
                                students.clear();
                                students.addAll(responceClass.getStudents());
                                // A fresh adapter is created on every load, which replays the
                                // layout animation. The saved scroll state is restored only after
                                // the new items are attached, so the manager has rows to scroll
                                // to.
                                studentAdapter = new UserStudentAdapter(Env.currentActivity, students, clickListener);
                                reportsRecyclerView.setAdapter(studentAdapter);
                                reportsRecyclerView.scheduleLayoutAnimation();
                                restoreScrollPosition();
                            } else {
                                noDataText.setVisibility(View.VISIBLE);
                                reportsRecyclerView.setVisibility(View.GONE);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<EnrollStudentResponseData> call, Throwable t) {
                    // On failure the previously shown list, if any, stays on screen.
                    Util.dismissProDialog();
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
            Util.dismissProDialog();
        }
    }

    private void bindViews(View view) {
        try {
            clickListener = this;
            reportsRecyclerView = view.findViewById(R.id.reports_recycler_view_student);
            noDataText = view.findViewById(R.id.txtNoData);
            layoutManager = new LinearLayoutManager(getContext());
            reportsRecyclerView.setLayoutManager(layoutManager);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void restoreScrollPosition() {
        try {
            if (layoutManagerState != null)
                layoutManager.onRestoreInstanceState(layoutManagerState);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Each row must carry its Student as the view tag. Request code 106 marks the result that
        // comes back from the detail screen.
        switch (view.getId()) {
            case R.id.llMainLayout:
                Student student = (Student) view.getTag();
                Intent intent = new Intent(Env.currentActivity, StudentReportDetail.class);
                intent.putExtra("StudentData", student);
                startActivityForResult(intent, 106);
                Util.startAct(Env.currentActivity);
                break;
        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_student__report, container, false);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bindViews(view);
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume, so returning from the detail screen refreshes the list.
        if (Util.hasInternet(Env.currentActivity)) {
            loadStudents();
        } else {
            Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if (layoutManager != null) {
            // Captured here and reapplied after the next successful load.
            layoutManagerState = layoutManager.onSaveInstanceState();
        }
    }
}
