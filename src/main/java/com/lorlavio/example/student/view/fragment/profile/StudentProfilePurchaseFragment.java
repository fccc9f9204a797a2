/*
 * Lists the student's purchases in a RecyclerView. When the view is created, initViews binds the
 * views and, if the device is online, covers the list with a skeleton placeholder and fetches the
 * purchases over Retrofit with the JWT token from Config. The response hides the skeleton, then
 * shows either the purchases in newest-first order in a fresh adapter, or a no-data layout when
 * the list is empty. A failed call or an unsuccessful reply shows an error snackbar instead.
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
import com.lorlavio.example.student.adapter.profile.StudentProfilePurchasesTabAda;
import com.lorlavio.example.student.dao.userProfile.purchases.StudentProfilePurchasesResponse;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.Collections;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentProfilePurchaseFragment extends BaseFragment {
    private CoordinatorLayout coordinatorLayout;
    private RecyclerView purchasesRecyclerView;
    private SkeletonScreen skeletonScreen;
    private LinearLayout noDataLayout;
    private LinearLayoutManager layoutManager;
    /**
     * Stays null until showPurchases builds an adapter, so the skeleton is bound while this value
     * is still null.
     */
    private StudentProfilePurchasesTabAda purchasesAdapter = null;

    @Nullable
    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.student_profile_purches_tab_fragment, container, false);

        // onCreateView runs on the UI thread, and runOnUiThread runs the action at once when
        // called from that thread, so views are bound before the view is returned.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(view);
            }
        });


        return view;
    }

    private void fetchPurchases() {
        try {
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            Call<StudentProfilePurchasesResponse> call = apiInterface.userProfilePurchasesResponseStudent(Config.getJwtToken());
            call.enqueue(new Callback<StudentProfilePurchasesResponse>() {
                @Override
                public void onResponse(Call<StudentProfilePurchasesResponse> call, Response<StudentProfilePurchasesResponse> response) {
                    try {
                        // The skeleton is hidden before anything else so the real list or an error
                        // becomes visible; skeletonScreen is set only on the online path, which is
                        // also the only path that fetches.
                        skeletonScreen.hide();
                        // A 2xx reply whose purchase list is null shows neither the list, the
                        // no-data layout nor an error.
                        if (response.isSuccessful() && response.body() != null) {
                            StudentProfilePurchasesResponse purchasesResponse = response.body();
                            if (purchasesResponse != null && purchasesResponse.getPurchases() != null) {
                                showPurchases(purchasesResponse.getPurchases());
                            }
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                        }
                    } catch (Exception ex) {
                        String msg = ex.getMessage();
                    }
                }

                @Override
                public void onFailure(Call<StudentProfilePurchasesResponse> call, Throwable t) {
                    try {
                        // The skeleton is hidden on failure as well, so it does not stay on screen
                        // behind the error snackbar.
                        skeletonScreen.hide();
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void initViews(View view) {
        try {
            purchasesRecyclerView = view.findViewById(R.id.rvTest);
            noDataLayout = view.findViewById(R.id.noDataAvailable);
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            layoutManager = new LinearLayoutManager(getContext());
            purchasesRecyclerView.setLayoutManager(layoutManager);
            // Adding loading step here
            if (Util.hasInternet(Env.currentActivity)) {
                // Placeholder rows from item_skeleton fill the list until the callback calls
                // hide().
                skeletonScreen = Skeleton.bind(purchasesRecyclerView)
                        .adapter(purchasesAdapter)
                        .load(R.layout.item_skeleton)
                        .show();
                fetchPurchases();
            } else
                Util.showToast(getResources().getString(R.string.no_internet));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void showPurchases(List<StudentProfilePurchasesResponse.PurchasesBean> purchases) {
        try {
            // An empty list hides the RecyclerView and shows noDataLayout instead.
            if (purchases.size() > 0) {
                noDataLayout.setVisibility(View.GONE);
                purchasesRecyclerView.setVisibility(View.VISIBLE);
                // This reverses the response's own list in place before it is shown; for example,
                // purchases A, B, C are displayed as C, B, A.
                Collections.reverse(purchases);
                // Each call makes a new adapter and replaces the one set on the RecyclerView,
                // rather than updating the old one.
                purchasesAdapter = new StudentProfilePurchasesTabAda(Env.currentActivity, purchases);
                purchasesRecyclerView.setAdapter(purchasesAdapter);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
                purchasesRecyclerView.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Overrides the base class's click handler with no action, since this fragment registers no
     * click listeners.
     */
    @Override
    public void onClick(View v) {


    }
}
