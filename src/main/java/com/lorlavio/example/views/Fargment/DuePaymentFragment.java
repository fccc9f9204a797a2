/*
 * Shows the total amount due, taken from a fee list passed in as JSON. onCreateView parses the
 * "due" argument with Gson into feeListData and inflates the layout. It then calls showTotal,
 * which reads the due total from the parsed data and writes it into the total label, formatted as
 * currency. The argument has to be set before the view is created, because parsing happens there.
 */
package com.lorlavio.example.views.Fargment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lorlavio.example.R;
import com.lorlavio.example.dao.FeeListResponseData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;

public class DuePaymentFragment extends BaseFragment {
    private TextView totalView;
    private FeeListResponseData feeListData;

    public DuePaymentFragment() {
    }

    private void showTotal(View view) {
        try {
            RecyclerView feeRecycler = view.findViewById(R.id.due_payment_recycler_list);
            totalView = view.findViewById(R.id.due_Payment_total);
            // If the fee details or the due total are missing, the exception is caught below and
            // only printed, so the label keeps the text from the layout.
            totalView.setText(Util.showInCurrency(feeListData.getFeeDetails().getDuetotal()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupLayoutManager() {
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment needs an arguments bundle containing the "due" key. Parsing comes first
        // because showTotal reads feeListData.
        feeListData = new Gson().fromJson(getArguments().getString("due"), FeeListResponseData.class);

        View view = inflater.inflate(R.layout.fragment_due_payment, container, false);
        Log.i("dedede", "data argument=====" + getArguments().getString("due"));
        showTotal(view);
        setupLayoutManager();
        return view;
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    public interface OnFragmentInteractionListener {
    }
}
