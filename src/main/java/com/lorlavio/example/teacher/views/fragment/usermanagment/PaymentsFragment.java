/*
 * Inflates the payments layout and prepares its list. onCreateViewPost hands the inflated view to
 * initViews through the activity's UI thread, and initViews binds the recycler view and gives it a
 * vertical linear layout manager.
 */
package com.lorlavio.example.teacher.views.fragment.usermanagment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.dao.enroll.Student;
import com.lorlavio.example.views.BaseView.BaseFragment;

/**
 * Fragment to show related Payment data
 */
public class PaymentsFragment extends BaseFragment {

    //--view  fields
    private RecyclerView recyclerView;

    private void initViews(View view) {
        try {
            //--init view
            recyclerView = view.findViewById(R.id.recycler_view);
            CoordinatorLayout coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            TextView noDataText = view.findViewById(R.id.txtNoData);
            // setHasFixedSize(false) lets the list's own size change with its content.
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


    public static PaymentsFragment newInstance(Student student) {
        return new PaymentsFragment();
    }


    //--overrides
    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_payments, container, false);

        // Activity.runOnUiThread runs the task at once when already on the UI thread and otherwise
        // posts it, so initViews may run after the view has been returned.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                initViews(view);
            }
        });

        return view;
    }


}
