/*
 * Shows one student's attendance history for a batch, along with an overall percentage. initViews
 * reads the batch id from the host activity's intent, and the student id and token from Config. It
 * then sets up the list and, when online, posts a request stamped with the current UTC time. A
 * successful response fills the shared attendanceList in place and tells the adapter to refresh.
 */
package com.lorlavio.example.parent.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.attendence.AttendenceData;
import com.lorlavio.example.dao.attendence.FetchCurrentStudentAttendenceData;
import com.lorlavio.example.dao.attendence.IndividualStudentAttendeceData;
import com.lorlavio.example.parent.adapter.attendance.SelectedStudentBatchAttendance;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectedStudentBatchAttendanceHistory extends BaseFragment {

    /**
     * The adapter is given this same list instance, so it is only ever filled in place and the
     * adapter sees each change.
     */
    private ArrayList<AttendenceData> attendanceList = new ArrayList<>();
    private TextView attendancePercentText;
    private APIInterface apiInterface;
    private SelectedStudentBatchAttendance mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns null, because the layout is inflated in the onCreateView override below instead.
     */
    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_attendance_history, container, false);
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
    }

    private void initViews(View view) {
        try {
            RecyclerView recyclerView = view.findViewById(R.id.recyclerView_history_parent);
            attendancePercentText = view.findViewById(R.id.due_Payment_total);
            apiInterface = APIClient.getClient().create(APIInterface.class);

            String token = Config.getJwtToken();
            // The host activity's intent must carry "parent_batch_id". If it is missing, batchId
            // is null and is passed on as is.
            String batchId = getActivity().getIntent().getStringExtra("parent_batch_id");
            String studentId = Config.getCurrentStudentId();


            TimeZone tz = TimeZone.getTimeZone("UTC");
            // Formats to minute precision in UTC with a literal Z. For example, 14:05 UTC becomes
            // the date followed by "T14:05Z".
            DateFormat df = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm'Z'");
            df.setTimeZone(tz);
            String nowAsISO = df.format(new Date());

            mAdapter = new SelectedStudentBatchAttendance(getContext(), attendanceList);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setAdapter(mAdapter);

            // With no internet, only a toast is shown and the list stays empty.
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                fetchAttendance(token, batchId, studentId, nowAsISO);
            } else {
                Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * startDate is the UTC time string built in initViews. The request model takes the batch, date
     * and student in that order.
     */
    private void fetchAttendance(String token, String batchId, String studentId, String startDate) {
        FetchCurrentStudentAttendenceData attendanceFetchDataModel = new FetchCurrentStudentAttendenceData(batchId, startDate, studentId);
        Call<IndividualStudentAttendeceData> call = apiInterface.fetchCurrentAttendence(token, attendanceFetchDataModel);
        call.enqueue(new Callback<IndividualStudentAttendeceData>() {
            @Override
            public void onResponse(Call<IndividualStudentAttendeceData> call, Response<IndividualStudentAttendeceData> response) {
                // The dialog is dismissed before the body is checked, so it closes even when the
                // body is null.
                Util.dismissProDialog();
                IndividualStudentAttendeceData individualStudentAttendeceData = response.body();
                if (individualStudentAttendeceData != null) {
                    try {
                        if (individualStudentAttendeceData.getCode() == 200) {
                            // "##.##" keeps at most two decimals and drops trailing zeros. For
                            // example, 87.456 shows "87.46%", 87.5 shows "87.5%" and 100 shows
                            // "100%".
                            attendancePercentText.setText(new DecimalFormat("##.##").format(individualStudentAttendeceData.getTotal()) + "%");
                            // New records are appended to any already present. A null list makes
                            // addAll throw, and the catch below swallows it after the percentage
                            // is already shown.
                            attendanceList.addAll(individualStudentAttendeceData.getAttendance());
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<IndividualStudentAttendeceData> call, Throwable t) {
                // On failure the dialog is only dismissed, and no message is shown.
                Util.dismissProDialog();
            }
        });
    }
}
