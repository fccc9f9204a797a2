/*
 * Shows a parent's upcoming fee payments from a JSON string passed in the fragment's "fee"
 * argument, without making any network call. The JSON is parsed with Gson into a
 * ParentFeeResponse. Then either a list bound to the upcoming entries is shown, or a no-data panel
 * is shown when there are none.
 */
package com.lorlavio.example.parent.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorlavio.example.R;
import com.lorlavio.example.dao.parent_fee.ParentFeeResponse;
import com.lorlavio.example.parent.adapter.manageFeeForParent.FeeUpcomingPaymentListAdapterParent;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

public class UpcomingPaymentParent extends BaseFragment {


    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_upcoming_payment_parent, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        try {
            LinearLayout noFees = view.findViewById(R.id.noDataAvailable);
            RecyclerView recyclerView_upcoming = view.findViewById(R.id.recycler_view_upcoming);

            Gson gson = new Gson();
            // Missing arguments or malformed JSON throw here. The catch at the end then leaves the
            // layout exactly as it was inflated.
            ParentFeeResponse parentFeeResponse = gson.fromJson(getArguments().getString("fee"), ParentFeeResponse.class);


            // Every level is checked for null, and an empty list counts as no data, so the panel
            // appears in that case too.
            if (parentFeeResponse != null && parentFeeResponse.getFeeDetails() != null
                    && parentFeeResponse.getFeeDetails().getUpcominglist() != null && parentFeeResponse.getFeeDetails().getUpcominglist().size() > 0) {
                // Visibility is swapped only when the panel is currently visible. Any other
                // starting state leaves both views as they are.
                if (noFees.getVisibility() == View.VISIBLE) {
                    noFees.setVisibility(View.GONE);
                    recyclerView_upcoming.setVisibility(View.VISIBLE);
                }
                RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(
                        Env.currentActivity);
                recyclerView_upcoming.setLayoutManager(mLayoutManager);

                FeeUpcomingPaymentListAdapterParent mFeeListAdapterParent =
                        new FeeUpcomingPaymentListAdapterParent(Env.currentActivity, parentFeeResponse.getFeeDetails().getUpcominglist());
                recyclerView_upcoming.setAdapter(mFeeListAdapterParent);

            } else {
                // This is the mirror of the check above: the swap happens only when the panel is
                // currently GONE.
                if (noFees.getVisibility() == View.GONE) {
                    noFees.setVisibility(View.VISIBLE);
                    recyclerView_upcoming.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // Any failure is only logged, so the screen keeps its inflated default visibility.
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {

    }
}
