/*
 * Shows photo materials passed in through the constructor in a RecyclerView with
 * BatchMaterailAdapter. When there are none, a "No Material Found" text takes the list's place.
 * onCreateViewPost binds the views and then draws the list once. The scroll position lives in a
 * field. It is captured in onSaveInstanceState and reapplied after the adapter is set and on each
 * onResume.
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

public class PhotoMaterialFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private View.OnClickListener clickListener;
    private BatchMaterailAdapter adapter;
    private Parcelable recyclerState = null;
    private LinearLayoutManager layoutManager;
    private TextView emptyText;
    private List<BatchMaterialData.MaterialsBean> photos;

    public PhotoMaterialFragment() {
        // An empty default list lets showPhotos show the empty text instead of failing on a null
        // list.
        this.photos = new ArrayList<>();
    }

    public PhotoMaterialFragment(List<BatchMaterialData.MaterialsBean> photos) {
        this.photos = photos;
    }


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
            emptyText.setText("No Material Found");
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
            // Null until the first onSaveInstanceState, so the first draw starts at the top.
            if (recyclerState != null) {
                layoutManager.onRestoreInstanceState(recyclerState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /*===========================================
     * Show photos
     * 1. Restore scroll state
     * ===========================================*/

    private void showPhotos(List<BatchMaterialData.MaterialsBean> photos) {
        try {
            // For example, 3 photos hide the empty text and hand all 3 to the adapter, while 0
            // photos hide the list and show the text.
            if (photos.size() > 0) {
                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);

                adapter = new BatchMaterailAdapter(Env.currentActivity, clickListener, photos);
                recyclerView.setAdapter(adapter);
                // Runs the RecyclerView's layout animation, if one is set, on the next layout
                // pass.
                recyclerView.scheduleLayoutAnimation();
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
        // showPhotos below uses them.
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                setupViews(view);
            }
        });
        showPhotos(photos);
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
        // Uses the layout manager made in setupViews; restoreScrollState reapplies the captured
        // state.
        recyclerState = layoutManager.onSaveInstanceState();
    }

    @Override
    public void onClick(View v) {


    }


}
