/*
 * Loads the signed-in student's attendance records and lists them in a profile tab. Setup binds a
 * skeleton placeholder over the list and starts an asynchronous Retrofit request carrying the JWT
 * token from Config; without internet it shows a toast and sends nothing. The response callback
 * hides the skeleton, then either shows a server error snackbar or passes the records to
 * setUserData. setUserData installs a new adapter or shows the no-data layout.
 */
package com.lorlavio.example.student.view.fragment.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.adapter.profile.StudentProfileAttendanceTabAda;
import com.lorlavio.example.student.dao.userProfile.attendance.Data;
import com.lorlavio.example.student.dao.userProfile.attendance.StudentProfileAttendanceResponse;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentProfileAttentanceTab extends BaseFragment {
   
    private CoordinatorLayout coordinatorLayout;
    private LinearLayout noDataLayout;
    private SkeletonScreen skeletonScreen;
    private RecyclerView attendanceList;
    /**
     * Null until the first non-empty response; the skeleton is bound with whatever value it holds
     * at that moment.
     */
    private StudentProfileAttendanceTabAda adapter = null;

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.student_profile_attendance_tab_fragment, container, false);
        // Runs setupViews immediately when already on the main thread, otherwise posts it.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupViews(view);
            }
        });
        return view;
    }


    private void fetchAttendance() {
        try {
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);

            // enqueue sends the request off the main thread, and Retrofit on Android delivers both
            // callbacks on the main thread, so they may touch views directly.
            Call<StudentProfileAttendanceResponse> call = apiInterface.userProfileAttendanceResponseStudent(Config.getJwtToken());
            call.enqueue(new Callback<StudentProfileAttendanceResponse>() {
                @Override
                public void onResponse(Call<StudentProfileAttendanceResponse> call, Response<StudentProfileAttendanceResponse> response) {
                    try {
                        skeletonScreen.hide();
                        StudentProfileAttendanceResponse userProfileResponse = response.body();
                        // A null body, which Retrofit returns for non-2xx HTTP responses, and a
                        // payload code other than 200 are both treated as a server error. For
                        // example, HTTP 200 with a code of 401 shows the snackbar.
                        if (null == userProfileResponse || userProfileResponse.getCode() != 200) {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                        } else {
                            // A successful reply with null data hides the skeleton but changes
                            // neither the list nor the no-data layout.
                            if (userProfileResponse.getData() != null)
                                setUserData(userProfileResponse.getData());
                        }
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }

                @Override
                public void onFailure(Call<StudentProfileAttendanceResponse> call, Throwable t) {
                    // Network or conversion failures end here; the skeleton is hidden and the same
                    // server error snackbar is shown.
                    t.printStackTrace();
                    try {
                        skeletonScreen.hide();
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception e) {
            // Reached only if building the client or call throws before enqueue.
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    private void setupViews(View view) {
        try {
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            noDataLayout = view.findViewById(R.id.noDataAvailable);
            attendanceList = view.findViewById(R.id.rvAttendance);
            LinearLayoutManager layoutManager = new LinearLayoutManager(Env.currentActivity);
            attendanceList.setLayoutManager(layoutManager);
            // The skeleton is assigned before fetchAttendance runs because both callbacks call
            // hide on it.
            if (Util.hasInternet(Env.currentActivity)) {
                skeletonScreen = Skeleton.bind(attendanceList)
                        .adapter(adapter)
                        .load(R.layout.item_skeleton)
                        .show();
                fetchAttendance();
            } else {
                Util.showToast(getResources().getString(R.string.no_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setUserData(ArrayList<Data> data) {
        try {
            // A non-empty list gets a new adapter and becomes visible; null or empty shows the
            // no-data layout instead.
            if (data != null && data.size() > 0) {
                adapter = new StudentProfileAttendanceTabAda(Env.currentActivity, data);
                attendanceList.setAdapter(adapter);
                noDataLayout.setVisibility(View.GONE);
                attendanceList.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
                attendanceList.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This tab reacts to no clicks.
     */
    @Override
    public void onClick(View v) {

    }
}
