/*
 * Shows the students who have paid for one batch, taken from the batch_id and batch_name intent
 * extras, in a searchable list. onCreate stores the extras and sets the layout, then initViews
 * wires the toolbar, buttons and SearchView and, when online, shows a skeleton placeholder and
 * calls loadPurchaseStudents. That method observes BatchViewModel's purchase data and hands each
 * delivery to onPurchasesLoaded, which refills allPurchases and filteredPurchases and builds a new
 * adapter over filteredPurchases. The search listeners only rebuild filteredPurchases from
 * allPurchases and notify that adapter, so they rely on onPurchasesLoaded having run first.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.adapter.batches.StudentPurchaseAdapter;
import com.lorlavio.example.teacher.dao.PurchaseData;
import com.lorlavio.example.teacher.model.BatchViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;

public class PaidPurchaseStudentsActivity extends BaseActivity {
    //Layout Views
    private Toolbar toolbar;
    private ImageButton imbBack, imbSearch;
    private ExtendedFloatingActionButton btnAddNew;
    /**
     * Both default to an empty string, so a missing extra gives an empty title and an empty id
     * rather than null.
     */
    private String batchId = "", batchName = "";
    private SearchView searchView;
    private RecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayoutManager layoutManager;
    private TextView txtNoData;

    //other object initialization
    private View.OnClickListener clickListener;

    private SkeletonScreen skeletonScreen;
    private StudentPurchaseAdapter adapter;
    /**
     * allPurchases keeps the full server result; filteredPurchases is the list given to the
     * adapter and is rebuilt from allPurchases on every search change.
     */
    private ArrayList<PurchaseData.PurchasesBean> allPurchases = new ArrayList<>();
    private ArrayList<PurchaseData.PurchasesBean> filteredPurchases = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The hasExtra check turns a missing extra into an empty string.
        batchId = this.getIntent().hasExtra("batch_id") ? getIntent().getStringExtra("batch_id") : "";
        batchName = this.getIntent().hasExtra("batch_name") ? getIntent().getStringExtra("batch_name") : "";

        setContentView(R.layout.activity_private_batch_students);
        // onCreate already runs on the UI thread, so runOnUiThread runs initViews at once; it must
        // come after setContentView so findViewById can find the views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

    private void initViews() {
        try {
            // The activity itself is the click listener passed to the adapter, so clicks from list
            // items also arrive in onClick.
            clickListener = this;

            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle(batchName);

            btnAddNew = findViewById(R.id.btnAddNew);
            // The add button is hidden, so this screen only lists and searches purchases.
            btnAddNew.setVisibility(View.GONE);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            imbBack = findViewById(R.id.imbBack);
            imbSearch = findViewById(R.id.imbSearch);
            searchView = findViewById(R.id.searchView);

            // The setOnClickListener(this) calls just below replace these listeners; either way
            // the click ends in onClick.
            imbBack.setOnClickListener(this::onClick);
            btnAddNew.setOnClickListener(this::onClick);
            imbSearch.setOnClickListener(this::onClick);

            txtNoData = findViewById(R.id.txtNoChat);

            //set click listeners
            imbBack.setOnClickListener(this);
            imbSearch.setOnClickListener(this);

            recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(false);
            layoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(layoutManager);

            // Closing the search restores the toolbar buttons and refills the shown list with
            // every purchase; returning false keeps the SearchView's own close handling.
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    imbBack.setVisibility(View.VISIBLE);
                    imbSearch.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);

                    filteredPurchases.clear();
                    filteredPurchases.addAll(allPurchases);
                    adapter.notifyDataSetChanged();
                    recyclerView.scheduleLayoutAnimation();
                    return false;
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    Util.hideKeyboard(PaidPurchaseStudentsActivity.this, searchView);
                    // Submitting only hides the keyboard; filtering already happens as the text
                    // changes.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    filteredPurchases.clear();
                    for (PurchaseData.PurchasesBean userModel : allPurchases) {
                        // The name is lowercased and trimmed but the query is only lowercased; for
                        // example "An" becomes "an" and matches "Anita", and an empty query
                        // matches every entry because contains("") is true.
                        if (userModel.getStudent_id().getName().toLowerCase().trim().contains(s.toLowerCase())) {
                            filteredPurchases.add(userModel);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    return false;
                }
            });

            //Check Internet then call api and bind rv
            if (Util.hasInternet(Env.currentActivity)) {
                // The skeleton covers the list until onPurchasesLoaded hides it when data arrives.
                skeletonScreen = Skeleton.bind(recyclerView)
                        .adapter(adapter)
                        .load(R.layout.item_skeleton)
                        .show();
                loadPurchaseStudents();
            } else {
                Util.showNoInternetToast();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles each result from the observed LiveData: hides the skeleton, then shows the list, an
     * empty state, or a server error snackbar.
     */
    private void onPurchasesLoaded(PurchaseData purchaseData) {
        if (skeletonScreen != null) {
            skeletonScreen.hide();
        }

        // A null result or any code other than 200 leaves both lists as they were and only shows
        // the error snackbar.
        if (purchaseData != null && purchaseData.getCode() == 200) {
            if (purchaseData.getPurchases().size() > 0) {
                imbSearch.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                txtNoData.setVisibility(View.GONE);

                // Both lists are cleared before refilling so a repeated delivery, such as a reload
                // after result code 103, does not add duplicates.
                filteredPurchases.clear();
                allPurchases.clear();

                allPurchases.addAll(purchaseData.getPurchases());
                filteredPurchases.addAll(allPurchases);
                // A new adapter is created on every successful load, bound to filteredPurchases.
                adapter = new StudentPurchaseAdapter(Env.currentActivity, clickListener, filteredPurchases);
                recyclerView.setAdapter(adapter);
                recyclerView.scheduleLayoutAnimation();
            } else {
                // An empty purchase list hides search and the list and shows the no-data text.
                imbSearch.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                txtNoData.setVisibility(View.VISIBLE);

                Util.showErrorSnackBar(coordinatorLayout, this.getResources().getString(R.string.no_students_fount_in_your_batch), Env.currentActivity);
            }
        } else {
            Util.showErrorSnackBar(coordinatorLayout, this.getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    /**
     * Rechecks connectivity, gets the activity-scoped BatchViewModel, and observes purchases for
     * batchId with this activity as lifecycle owner, so results are delivered only while it is
     * active.
     */
    private void loadPurchaseStudents() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                BatchViewModel batchViewModel = ViewModelProviders.of(this).get(BatchViewModel.class);
                batchViewModel.init();
                batchViewModel.getPurchaseStudents(batchId).observe(this, new Observer<PurchaseData>() {
                    @Override
                    public void onChanged(@Nullable PurchaseData parentData) {
                        PaidPurchaseStudentsActivity.this.onPurchasesLoaded(parentData);
                    }
                });
            } else {
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 103 from a started activity triggers a reload; other results are
        // ignored.
        if (resultCode == 103) {
            loadPurchaseStudents();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Ids other than the back and search buttons, including list item clicks, do nothing here.
        switch (view.getId()) {
            case R.id.imbBack: {
                finish(); // finish current activity
                Util.endAct(Env.currentActivity);
            }
            break;
            case R.id.imbSearch: {
                // Opening search hides both toolbar buttons; the SearchView close listener shows
                // them again.
                imbBack.setVisibility(View.GONE);
                imbSearch.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);

                searchView.focusSearch(View.FOCUS_RIGHT);
                searchView.isEnabled();
                // setIconified(false) expands the SearchView so it is ready for typing.
                searchView.setIconified(false);
            }
            break;
        }
    }
}
