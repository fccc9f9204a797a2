/*
 * Lists batch materials in a RecyclerView through BatchMaterailAdapter, or shows "No Material
 * Found" when there are none. The materials come from the constructor. onCreateViewPost inflates
 * the layout, initViews wires the views and a LinearLayoutManager, and showMaterials then chooses
 * between the list and the message. Scroll state passes through a field from onSaveInstanceState
 * to onResume, and showMaterials reapplies it after setting a new adapter.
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
import com.lorlavio.example.student.adapter.batch.BatchMaterailAdapter;
import com.lorlavio.example.student.dao.BatchMaterialData;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

public class VideoMaterialFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private TextView emptyText;
    private LinearLayoutManager layoutManager;
    private BatchMaterailAdapter materialAdapter;
    private View.OnClickListener clickListener;
    /**
     * Filled only by onSaveInstanceState and kept in this field instead of the Bundle, so a scroll
     * position survives only while the same fragment object is reused.
     */
    private Parcelable savedLayoutState = null;
    private List<BatchMaterialData.MaterialsBean> materials;

    /**
     * Android recreates fragments through the no-argument constructor, so a recreated instance
     * starts with an empty list and shows the empty-state text.
     */
    public VideoMaterialFragment() {
        this.materials = new ArrayList<>();
    }

    /**
     * Stores the caller's list reference, not a copy. The list is read once in onCreateViewPost,
     * so later changes to it appear only when the view is created again.
     */
    public VideoMaterialFragment(List<BatchMaterialData.MaterialsBean> materials) {
        this.materials = materials;
    }

    private void initViews(View view) {
        try {
            Config.getJwtToken();
            clickListener = this;
            recyclerView = view.findViewById(R.id.recycler_view);
            emptyText = view.findViewById(R.id.txtNoLiveClass);
            emptyText.setText("No Material Found");
            CoordinatorLayout coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void restoreScrollState() {
        try {
            if (savedLayoutState != null) {
                layoutManager.onRestoreInstanceState(savedLayoutState);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreScrollState();
    }

    /**
     * For a list of size 3, the message is hidden, a new adapter gets this fragment as its click
     * listener, and the saved scroll state is applied after the adapter so there are rows to
     * scroll to. For size 0 only the message shows. A null list throws inside the try and changes
     * nothing.
     */
    private void showMaterials(List<BatchMaterialData.MaterialsBean> materials) {
        try {
            if (materials.size() > 0) {
                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                materialAdapter = new BatchMaterailAdapter(Env.currentActivity, clickListener, materials);
                recyclerView.setAdapter(materialAdapter);
                recyclerView.scheduleLayoutAnimation();
                restoreScrollState();
            }
            else {
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_all_batch, container, false);
        // runOnUiThread executes immediately when the caller is already on the UI thread and posts
        // otherwise. showMaterials below needs recyclerView and emptyText from initViews.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(view);
            }
        });
        showMaterials(materials);
        return view;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        savedLayoutState = layoutManager.onSaveInstanceState();
    }
}
