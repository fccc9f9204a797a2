/*
 * Shows the paid fee entries of a fee response in a list, or an empty-data view when there are
 * none. The response comes as JSON in the fragment's "fee" argument, and parsing and adapter setup
 * happen in onViewCreated; no request is made.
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
import com.lorlavio.example.parent.adapter.manageFeeForParent.FeePaidPaymentListAdapterParent;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

public class PaidPaymentParent extends BaseFragment {

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_paid_payment_parent, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing argument bundle or unparsable JSON throws inside the try and is only logged,
        // so the layout stays as inflated.
        try {
            LinearLayout emptyView = view.findViewById(R.id.noDataAvailable);
            RecyclerView recyclerView = view.findViewById(R.id.paid_parent_recycler_view);
            Gson gson = new Gson();
            ParentFeeResponse parentFeeResponse = gson.fromJson(getArguments().getString("fee"), ParentFeeResponse.class);
            // Each step of the chain is null-checked, so no fee details, no paid list or an empty
            // one all lead to the empty view.
            if (parentFeeResponse != null && parentFeeResponse.getFeeDetails() != null && parentFeeResponse.getFeeDetails().getPaidlist() != null && parentFeeResponse.getFeeDetails().getPaidlist().size() > 0) {
                // Visibility changes only when the empty view is in the opposite state, swapping
                // the list and the empty view as a pair.
                if (emptyView.getVisibility() == View.VISIBLE) {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                recyclerView.setLayoutManager(new LinearLayoutManager(Env.currentActivity));
                FeePaidPaymentListAdapterParent mAdapter = new FeePaidPaymentListAdapterParent(Env.currentActivity, parentFeeResponse.getFeeDetails().getPaidlist());
                recyclerView.setAdapter(mAdapter);
            } else {
                if(emptyView.getVisibility() == View.GONE) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Clicks routed here have no effect.
     */
    @Override
    public void onClick(View v) {

    }

}
