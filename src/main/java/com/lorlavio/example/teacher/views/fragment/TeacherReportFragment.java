/*
 * Loads the teacher list from the API and shows it in an animated recycler view, or shows a "no
 * data" text when the list comes back empty. The request is started once when the view is created,
 * with a progress dialog, and again on every resume, without one, provided the device has
 * internet. The Retrofit callback fills the shared teachers list, builds a new adapter and then
 * reapplies the scroll position that onSaveInstanceState stored in savedState.
 */
package com.lorlavio.example.teacher.views.fragment;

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
import com.lorlavio.example.dao.FingerPrint.Teacher;
import com.lorlavio.example.dao.UserTeachersResponseData;
import com.lorlavio.example.teacher.adapter.usermanagment.UserTeacherAdapter;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A simple {@link BaseFragment} subclass.
 */
public class TeacherReportFragment extends BaseFragment {

    /**
     * Bound in initViews; its visibility is swapped with noDataView depending on whether the
     * response holds any teachers.
     */
    private com.mlsdev.animatedrv.AnimatedRecyclerView recyclerView;
    private UserTeacherAdapter adapter;
    private TextView noDataView;
    private LinearLayoutManager layoutManager;
    /**
     * One list instance is reused across responses: it is cleared and refilled, then handed to a
     * fresh adapter each time.
     */
    private ArrayList<Teacher> teachers = new ArrayList<>();
    /**
     * Layout manager state captured in onSaveInstanceState and reapplied by restoreScrollState;
     * stays null until the first save, so the first load keeps the default top position.
     */
    private Parcelable savedState = null;

    /**
     * Binds the views and gives the list a vertical linear layout manager; any failure is only
     * printed, which leaves the fields null and makes later view calls throw inside their own try
     * blocks.
     */
    private void initViews(View view){
        try {
            recyclerView = (com.mlsdev.animatedrv.AnimatedRecyclerView) view.findViewById(R.id.reports_recycler_view_teacher);
            noDataView = (TextView) view.findViewById(R.id.txtNoData);
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Called right after setAdapter so the restored position applies to the new rows; an
     * exception, such as a null layoutManager, is only printed.
     */
    private void restoreScrollState(){
        try{
            if(savedState != null){
                layoutManager.onRestoreInstanceState(savedState);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public TeacherReportFragment() {
    }

    /**
     * Enqueues an asynchronous request authenticated with the JWT token from Config; on Android,
     * Retrofit runs the callback on the main thread, so it can touch views directly. Every path
     * dismisses the progress dialog, even when onResume started the call without showing one.
     */
    public void getTeacherList(){
        try {
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            apiInterface.userTeachersResponse(Config.getJwtToken()).enqueue(new Callback<UserTeachersResponseData>() {
                @Override
                public void onResponse(Call<UserTeachersResponseData> call, Response<UserTeachersResponseData> response) {
                    Util.dismissProDialog();
                    try{
                        UserTeachersResponseData responseData = response.body();
                        // A null body, which Retrofit returns for unsuccessful HTTP statuses, or a
                        // body code other than 200 leaves the screen as it was.
                        if(responseData != null && responseData.getCode() == 200){
                            // getTeachers() is used without a null check; a null list throws here,
                            // the catch below prints it, and the views stay unchanged.
                            if(responseData.getTeachers().size() > 0){
                                noDataView.setVisibility(View.GONE);
                                recyclerView.setVisibility(View.VISIBLE);
                                teachers.clear();
                                teachers.addAll(responseData.getTeachers());
                                // The adapter is rebuilt for each response rather than notified of
                                // changes, so the layout animation below replays on every refresh.
                                adapter = new UserTeacherAdapter(getContext(), teachers);
                                recyclerView.setAdapter(adapter);
                                recyclerView.scheduleLayoutAnimation();
                                restoreScrollState();
                            }else {
                                recyclerView.setVisibility(View.GONE);
                                noDataView.setVisibility(View.VISIBLE);
                            }
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }

                // On network failure only the dialog is closed; no message is shown and any
                // earlier list stays on screen.
                @Override
                public void onFailure(Call<UserTeachersResponseData> call, Throwable t) {
                    Util.dismissProDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Util.dismissProDialog();
        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_teacher__report, container, false);
        // runOnUiThread runs the task immediately when already on the UI thread, so the views are
        // bound before the request below is sent.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(view);
            }
        });
        // The progress dialog is shown only on this path; onResume refreshes silently.
        if (Util.hasInternet(Env.currentActivity)) {
            Util.showProDialog(Env.currentActivity);
            getTeacherList();
        } else {
            Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet) , Toast.LENGTH_SHORT).show();
        }
        return view;
    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Refetches on every resume so the list reflects changes made on other screens.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (Util.hasInternet(Env.currentActivity)) {
            getTeacherList();
        } else {
            Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet) , Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stores the scroll position in a field rather than in outState, so it survives only as long
     * as this fragment instance; skipped while the layout manager has not been created.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        if(layoutManager != null){
            savedState = layoutManager.onSaveInstanceState();
        }
    }
}
