/*
 * Lists a student's paid fees, or shows an empty-state view when there are none. The data is a
 * serializable FeeStudentData passed under "student_fee_data". onCreateView keeps the data and the
 * list in fields. It then either attaches a FeePaidPaymentListAdapter to a vertical list, or hides
 * the list and shows the empty layout.
 */
package com.lorlavio.example.views.Fargment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.adapters.FeePaidPaymentListAdapter;
import com.lorlavio.example.student.dao.FeeStudentData;
import com.lorlavio.example.views.BaseView.BaseFragment;

public class PaidPaymentStudent extends BaseFragment {
    /**
     * Assigned in onCreateView, so it holds the list from the most recent view creation.
     */
    private RecyclerView recyclerView;
    /**
     * Read from the arguments each time the view is created.
     */
    private FeeStudentData studentFeeData;

    public PaidPaymentStudent() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The argument must hold a FeeStudentData or null, or this cast throws. Null leads to the
        // empty branch.
        studentFeeData = (FeeStudentData) getArguments().getSerializable("student_fee_data");
        View view = inflater.inflate(R.layout.fragment_paid_payment_student, container, false);
        View empty = view.findViewById(R.id.empty_layout);
        recyclerView = view.findViewById(R.id.paid_student_recycler_view);
        // Only non-null data with a non-empty paid list fills the list. For example, a paid list
        // of size 0 takes the else branch and shows the empty layout.
        if (studentFeeData != null && studentFeeData.getPaid() != null && studentFeeData.getPaid().size() > 0) {
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(layoutManager);
            FeePaidPaymentListAdapter paymentListAdapter = new FeePaidPaymentListAdapter(getActivity(), studentFeeData.getPaid());
            recyclerView.setAdapter(paymentListAdapter);
            // After either branch, exactly one of the empty layout and the list is visible.
            empty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return null;
    }

    public interface OnFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }
}
