/*
 * Lists a student's due fees, or shows an empty-state view when there are none. onCreateView reads
 * a serializable FeeStudentData from the "student_fee_data" argument. It passes that object's due
 * list to a FeeDuePaymentListAdapter shown in a vertical list. After either branch, exactly one of
 * the list and the empty layout is visible.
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
import com.lorlavio.example.adapters.FeeDuePaymentListAdapter;
import com.lorlavio.example.student.dao.FeeStudentData;
import com.lorlavio.example.views.BaseView.BaseFragment;

public class DuePaymentStudent extends BaseFragment {

    public DuePaymentStudent() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The stored object must be a FeeStudentData or null, or this cast throws. A null value
        // falls through to the empty branch below.
        FeeStudentData feeStudentData = (FeeStudentData) getArguments().getSerializable("student_fee_data");
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_due_payment_student, container, false);
        View empty = view.findViewById(R.id.empty_layout);
        RecyclerView recycler = view.findViewById(R.id.due_student_recycler_view);
        // The list is filled only when the data exists and its due list has at least one item. For
        // example, a due list of size 0, a null list or null data all take the else branch and
        // show the empty layout instead.
        if (feeStudentData != null && feeStudentData.getDue() != null && feeStudentData.getDue().size() > 0) {
            // LinearLayoutManager lays the due items out in a single vertical column.
            recycler.setLayoutManager(new LinearLayoutManager(getActivity()));
            FeeDuePaymentListAdapter paymentListAdapter = new FeeDuePaymentListAdapter(getActivity(), feeStudentData.getDue());
            recycler.setAdapter(paymentListAdapter);
            recycler.setVisibility(View.VISIBLE);
            empty.setVisibility(View.GONE);
        } else {
            empty.setVisibility(View.VISIBLE);
            recycler.setVisibility(View.GONE);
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
