/*
 * Shows a batch's materials in a tabbed pager. onCreate reads the batch id from the intent, and
 * initViews binds the views and back button before calling fetchMaterials. fetchMaterials observes
 * the batch view model's material list. When the response includes categories, each material first
 * gets the chapter and subject names of the categories that list its id, and the list then goes to
 * the pager adapter. Otherwise an empty list is handed over, so the pager still gets an adapter.
 * Without connectivity only a toast is shown and no adapter is set.
 */
package com.lorlavio.example.student.view.activity.batch;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.lorlavio.example.R;
import com.lorlavio.example.student.adapter.batch.BatchMaterialStudentViewPagerAdapter;
import com.lorlavio.example.student.dao.BatchMaterialData;
import com.lorlavio.example.student.model.BatchViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

public class BatchMaterialActivity extends BaseActivity {
    /**
     * Stays an empty string when the intent has no "batch_id" extra, and is passed unchanged to
     * the material request.
     */
    private String batchId = "";
    private BatchMaterialStudentViewPagerAdapter pagerAdapter;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private ImageButton backButton;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hasExtra check leaves batchId as "" rather than null when the extra is missing.
        batchId = getIntent().hasExtra("batch_id") ? getIntent().getStringExtra("batch_id") : "";
        setContentView(R.layout.activity_batch_material);
        // onCreate already runs on the main thread, so runOnUiThread runs initViews at once, after
        // setContentView has inflated the views it looks up.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });

    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imbBack) {
            finish();
            // Called after finish() with the activity reference held in Env.
            Util.endAct(Env.currentActivity);
        }
    }

    private void initViews() {
        try {
            tabLayout = findViewById(R.id.tabLiveClass);
            viewPager = findViewById(R.id.vpLiveClass);
            backButton = findViewById(R.id.imbBack);
            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("Materials");
            // The method reference sends back-button clicks to onClick, which only reacts to
            // R.id.imbBack.
            backButton.setOnClickListener(this::onClick);
            fetchMaterials(batchId);

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void setupViewPager(List<BatchMaterialData.MaterialsBean> materials) {
        try {
            pagerAdapter = new BatchMaterialStudentViewPagerAdapter(getSupportFragmentManager(), materials);
            viewPager.setAdapter(pagerAdapter);
            // Keeps up to five pages on each side of the current one alive instead of rebuilding
            // their fragments on swipe.
            viewPager.setOffscreenPageLimit(5);
            tabLayout.setupWithViewPager(viewPager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchMaterials(String batchId) {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                List<BatchMaterialData.MaterialsBean> materials = new ArrayList<>();
                // The view model is scoped to this activity, and init() is called before the list
                // is requested.
                BatchViewModel viewModel = ViewModelProviders.of(this).get(BatchViewModel.class);
                viewModel.init();
                // The progress dialog shown above is dismissed on every emission, whether or not
                // data arrived.
                viewModel.getMaterialList(batchId).observe(this, data -> {
                    Util.dismissProDialog();
                    if (data != null && data.getMaterial_cat() != null) {
                        // Attach chapter and subject names to each material listed under a category
                        for (BatchMaterialData.MaterialsBean material : data.getMaterials()) {
                            // Every category of every subject is scanned for each material, and
                            // ids compare case-insensitively. If several categories list the same
                            // id, the last match wins. For example, material "a1" listed under
                            // chapter "Algebra" of subject "Maths" ends with chap_name "Algebra"
                            // and sub_name "Maths".
                            for (BatchMaterialData.MaterialCatBean.SubjectsBean subject : data.getMaterial_cat().getSubjects()) {
                                for (BatchMaterialData.MaterialCatBean.SubjectsBean.CategoriesBean category : subject.getCategories()) {
                                    for (String matId : category.getMaterials()) {
                                        if (material.get_id().equalsIgnoreCase(matId)) {
                                            material.setChap_name(category.getName());
                                            material.setSub_name(subject.getName());
                                        }
                                    }
                                }
                            }
                        }
                        materials.addAll(data.getMaterials());
                        setupViewPager(materials);
                    } else {
                        // Missing data or a missing category tree still sets up the pager, but
                        // over the empty list.
                        setupViewPager(materials);
                    }
                });
            } else {
                Util.showNoInternetToast();
            }

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

}
