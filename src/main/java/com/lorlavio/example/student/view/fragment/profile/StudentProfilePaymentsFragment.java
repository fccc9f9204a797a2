/*
 * Loads the logged-in student's payment list and shows it in a vertical list. When a connection is
 * present, initViews binds a skeleton placeholder over the list and starts fetchPayments. The
 * Retrofit callbacks hide the placeholder and pass the payments to setUserData, which shows either
 * the list or a no-data layout. With no connection only a toast appears and no request is sent.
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
import com.lorlavio.example.student.adapter.profile.StudentProfilePaymentsTabAda;
import com.lorlavio.example.student.dao.userProfile.payments.Payment;
import com.lorlavio.example.student.dao.userProfile.payments.StudentProfilePaymentsResponse;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentProfilePaymentsFragment extends BaseFragment{

    private RecyclerView paymentsRecycler;
    private LinearLayout noDataLayout;
    private SkeletonScreen skeletonScreen;
    /**
     * Stays null until setUserData receives a non-empty list.
     */
    private StudentProfilePaymentsTabAda paymentsAdapter = null;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Sends the stored JWT token. Both callbacks hide the skeleton first, so it must already be
     * bound, as initViews does before calling this.
     */
    private void fetchPayments() {
        try {
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            Call<StudentProfilePaymentsResponse> callResponseCall = apiInterface.userProfilePaymentsResponseStudent(Config.getJwtToken());
            callResponseCall.enqueue(new Callback<StudentProfilePaymentsResponse>() {
                @Override
                public void onResponse(Call<StudentProfilePaymentsResponse> call,
                                       Response<StudentProfilePaymentsResponse> response) {
                    try {
                        skeletonScreen.hide();
                        // A failed status or a missing body shows the server-error snackbar. A
                        // successful body whose payment list is null only removes the skeleton,
                        // and neither the list nor the no-data layout changes.
                        if (response.isSuccessful() && response.body() != null) {
                            StudentProfilePaymentsResponse finalSetList = response.body();
                            if (finalSetList != null) {
                                if (finalSetList.getPayments() != null)
                                    setUserData(finalSetList.getPayments());
                            }
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                        }
                    } catch (Exception e) {
                        // Any exception inside the callback is caught and dropped.
                        e.getMessage();
                    }
                }


                @Override
                public void onFailure(Call<StudentProfilePaymentsResponse> call, Throwable t) {
                    try {
                        skeletonScreen.hide();
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                    } catch (Exception e) {
                        e.getMessage();
                    }
                }
            });
        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    private void initViews(View v) {
        try {
            paymentsRecycler = (RecyclerView) v.findViewById(R.id.rvPayment);
            noDataLayout = (LinearLayout) v.findViewById(R.id.noDataAvailable);
            coordinatorLayout = (CoordinatorLayout) v.findViewById(R.id.coordinatorLayout);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Env.currentActivity);
            paymentsRecycler.setLayoutManager(linearLayoutManager);
            // The skeleton is created and the request sent only when a connection is present;
            // otherwise skeletonScreen stays null and fetchPayments is not called.
            if (Util.hasInternet(Env.currentActivity)) {
                skeletonScreen = Skeleton.bind(paymentsRecycler)
                        .adapter(paymentsAdapter)
                        .load(R.layout.item_skeleton)
                        .show();
                fetchPayments();
            } else {
                Util.showToast(getResources().getString(R.string.no_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.student_profile_payments_tab_fragment, container, false);

        //initialise the views
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(v);
            }
        });
        return v;
    }

    public void setUserData(ArrayList<Payment> finalSet) {
        try {
            // A null or empty list shows the no-data layout. A non-empty list gets a new adapter
            // on each call, replacing any earlier one.
            if (finalSet != null && finalSet.size() > 0) {
                paymentsAdapter = new StudentProfilePaymentsTabAda(Env.currentActivity, finalSet);
                paymentsRecycler.setAdapter(paymentsAdapter);
                noDataLayout.setVisibility(View.GONE);
                paymentsRecycler.setVisibility(View.VISIBLE);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
                paymentsRecycler.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

    }
}
