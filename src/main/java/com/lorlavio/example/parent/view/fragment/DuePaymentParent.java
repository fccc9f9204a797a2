/*
 * Shows the due fee entries of a fee response in a list, or an empty-data view when there are
 * none. The response arrives as a JSON string in the fragment's "fee" argument and is parsed with
 * Gson once the view exists. The due list is then handed to a list adapter; nothing is fetched
 * here.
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
import com.lorlavio.example.parent.adapter.manageFeeForParent.FeeDuePaymentListAdapterParent;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

public class DuePaymentParent extends BaseFragment {

    /**
     * Switches between the list and the empty view, changing visibility only when the current
     * state is the opposite one, so repeated calls leave it unchanged. A missing argument bundle
     * or unparsable JSON throws inside the try and is only logged, which leaves the layout as
     * inflated.
     */
    private void populateDueList(View rootView) {
        try {
            LinearLayout emptyView = rootView.findViewById(R.id.noDataAvailable);
            RecyclerView recyclerView = rootView.findViewById(R.id.due_recycler_parent);
            Gson gson = new Gson();
            ParentFeeResponse parentFeeResponse = gson.fromJson(getArguments().getString("fee"), ParentFeeResponse.class);
            // Every link in the chain is checked, so a response with no fee details, no due list
            // or an empty due list falls through to the empty view.
            if (parentFeeResponse != null && parentFeeResponse.getFeeDetails() != null && parentFeeResponse.getFeeDetails().getDuelist() != null && parentFeeResponse.getFeeDetails().getDuelist().size() > 0) {
                if (emptyView.getVisibility() == View.VISIBLE) {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
                recyclerView.setLayoutManager(new LinearLayoutManager(Env.currentActivity));
                recyclerView.setAdapter(new FeeDuePaymentListAdapterParent(Env.currentActivity, parentFeeResponse.getFeeDetails().getDuelist()));
            } else {
                if (emptyView.getVisibility() == View.GONE) {
                    emptyView.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_due_payment_parent, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        populateDueList(view);
    }

    @Override
    public void onClick(View v) {

    }

}
