/*
 * Displays a list of live classes as batch rows through AllBatchAdapter. When that list is empty,
 * a "No Live Class Found" text takes its place. The list field starts empty and is drawn once in
 * onCreateViewPost after the views are bound. The layout manager's scroll state is captured in
 * onSaveInstanceState into a field. It is reapplied after the adapter is set and on each onResume.
 */
package com.lorlavio.example.student.view.fragment.batch;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.student.adapter.batch.AllBatchAdapter;
import com.lorlavio.example.student.dao.ClassStudentsData;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

public class LiveClassMaterialFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private View.OnClickListener clickListener;
    private AllBatchAdapter adapter;
    /**
     * Kept in this field only, so it lasts while this fragment instance does; null until the first
     * save.
     */
    private Parcelable recyclerState = null;
    private LinearLayoutManager layoutManager;
    private TextView emptyText;

    /**
     * Initialised empty, so showLiveClasses receives a non-null list to size.
     */
    private List<ClassStudentsData.BatchesBean> liveClasses = new ArrayList<>();

    /*===========================================
     * Bind views
     * ===========================================*/

    private void setupViews(View view) {
        try {

            String jwtToken = Config.getJwtToken();

            // The fragment itself is handed to the adapter as its click listener.
            clickListener = this;
            recyclerView = view.findViewById(R.id.recycler_view);
            emptyText = view.findViewById(R.id.txtNoLiveClass);
            emptyText.setText("No Live Class Found");
            CoordinatorLayout coordinatorLayout = view.findViewById(R.id.coordinatorLayout);

            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*===========================================
     * Restore scroll state
     * ===========================================*/

    private void restoreScrollState() {
        try {
            if (recyclerState != null) {
                layoutManager.onRestoreInstanceState(recyclerState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*===========================================
     * Show live classes
     * 1. Restore scroll state
     * ===========================================*/

    private void showLiveClasses(List<ClassStudentsData.BatchesBean> liveClasses) {
        try {
            // An empty list hides the RecyclerView and shows the empty text instead.
            if (liveClasses.size() > 0) {
                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                adapter = new AllBatchAdapter(Env.currentActivity, clickListener, liveClasses);
                recyclerView.setAdapter(adapter);
                // Runs the RecyclerView's layout animation, if one is set, on the next layout
                // pass.
                recyclerView.scheduleLayoutAnimation();
                // Restoring after the adapter is set puts the list back at its saved position.
                restoreScrollState();


            } else {
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*===========================================
     * Override methods
     * ===========================================*/

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_batch, container, false);
        // When already on the main thread the binding runs at once, so the views exist before
        // showLiveClasses uses them.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                setupViews(view);
            }
        });

        showLiveClasses(liveClasses);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreScrollState();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Captured here from the layout manager made in setupViews and reapplied by
        // restoreScrollState.
        recyclerState = layoutManager.onSaveInstanceState();
    }


    @Override
    public void onClick(View v) {


    }


}
