/*
 * Sets up the shared purchase layout as a paid-fee list. newInstance builds a fragment with no
 * arguments, and onCreateViewPost inflates the layout and runs initViews on the UI thread.
 * initViews binds the list and the empty-state text, sets the paid-fee message and attaches a
 * vertical linear layout manager.
 */
package com.lorlavio.example.teacher.views.fragment.usermanagment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.views.BaseView.BaseFragment;

/**
 * Fragment to show paid fee
 */
public class PaidFeeFragment extends BaseFragment {


    //-- view  fields
    private RecyclerView recyclerView;
    private TextView noDataText;

    private void initViews(View view) {
        // A failure here, such as a missing view id, is only printed, so the steps after it are
        // skipped without stopping the fragment.
        try {
            recyclerView = view.findViewById(R.id.recycler_view);
            noDataText = view.findViewById(R.id.txtNoData);
            // This text replaces whatever the shared layout shows by default for the empty state.
            noDataText.setText(getResources().getString(R.string.No_Paid_Fee));
            recyclerView.setHasFixedSize(false);
            LinearLayoutManager llm = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(llm);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onClick(View v) {

    }

    public static PaidFeeFragment newInstance() {

        return new PaidFeeFragment();
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_purchase, container, false);
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                initViews(view);
            }
        });
        return view;
    }

}
