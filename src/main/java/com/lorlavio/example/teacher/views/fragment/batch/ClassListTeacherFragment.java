/*
 * Lists the teacher's batches under a classes title, with search, pull-to-refresh, and buttons to
 * open a batch or create one. The list is cached as JSON in Config together with a timestamp. At
 * startup an empty cache triggers a full load through BatchViewModel. Otherwise the cached list is
 * shown at once, and when online, checkRefresh asks the server whether that cache is stale,
 * reloading only if it is. onBatchesLoaded writes fresh data back to the cache and fills
 * allBatches, while displayedBatches is the filtered list the adapter shows.
 */
package com.lorlavio.example.teacher.views.fragment.batch;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.adapter.batches.ClassesTeacherAdapter;
import com.lorlavio.example.teacher.dao.ClassListData;
import com.lorlavio.example.teacher.model.BatchViewModel;
import com.lorlavio.example.teacher.views.activity.batch.ClassDetailTeacherActivity;
import com.lorlavio.example.teacher.views.activity.batch.CreateBatchV2Activity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClassListTeacherFragment extends BaseFragment {

    private ImageButton backButton;
    private SearchView searchView;
    private Toolbar toolbar;
    private View.OnClickListener clickListener;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private TextView noChatText;
    private ClassesTeacherAdapter adapter;
    private SkeletonScreen skeletonScreen;
    private SwipeRefreshLayout swipeRefresh;
    private ImageButton searchButton;
    private CoordinatorLayout coordinatorLayout;

    private ExtendedFloatingActionButton addButton;
    /**
     * Full batch list from the last load or cache read; search filters from this list and never
     * changes it.
     */
    private ArrayList<ClassListData.BatchesBean> allBatches = new ArrayList<>();
    /**
     * The same list instance is held by the adapter, so it is cleared and refilled in place and
     * then announced with notifyDataSetChanged.
     */
    private ArrayList<ClassListData.BatchesBean> displayedBatches = new ArrayList<>();


    /**
     * Sends the stored timestamp for the batch list endpoint so the server can report whether the
     * cache is out of date. Only a 200 code with the refresh flag set starts loadBatches, and a
     * 200 without the flag keeps the cached list on screen. Network failures only dismiss the
     * progress dialog.
     */
    private void fetchBatchesFromServer() {
        APIInterface api = APIClient.getClient().create(APIInterface.class);

        Call<GenericData> call = api.checkRefresh(Config.getJwtToken(), "batches/list2",
                Config.getAllBatchTeacherTs(), "");
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                GenericData body = response.body();
                // A body and a successful HTTP status are both required before the code inside the
                // body is examined; otherwise a generic server error is shown.
                if (body != null && response.isSuccessful()) {
                    if (body.getCode() == 200) {
                        if (body.isRefresh()) {
                            loadBatches();
                        }

                    } else {
                        // Any code other than 200 shows the server's own status text.
                        Util.showErrorSnackBar(coordinatorLayout, body.getStatus(), Env.currentActivity);

                    }
                } else
                    Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error_try), Env.currentActivity);
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }
        });
    }

    private void initViews(View view) {
        try {
            clickListener = this;
            backButton = view.findViewById(R.id.imbBack);
            searchButton = view.findViewById(R.id.imbSearch);
            noChatText = view.findViewById(R.id.txtNoChat);
            backButton.setOnClickListener(this);
            searchButton.setOnClickListener(this);
            toolbar = view.findViewById(R.id.toolbar);
            addButton = view.findViewById(R.id.btnAddNew);
            addButton.setOnClickListener(this);
            toolbar.setTitle(getResources().getString(R.string.classes));
            searchView = view.findViewById(R.id.searchView);
            recyclerView = view.findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(false);
            layoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(layoutManager);
            swipeRefresh = view.findViewById(R.id.swipeRefresh);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent,
                    R.color.colorPrimary, R.color.colorAccent);

            // Closing search resets displayedBatches to every batch. Returning false lets the
            // SearchView also run its default close handling.
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    backButton.setVisibility(View.GONE);
                    searchButton.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);
                    displayedBatches.clear();
                    displayedBatches.addAll(allBatches);
                    adapter.notifyDataSetChanged();
                    recyclerView.scheduleLayoutAnimation();
                    return false;
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {

                    // Filtering already happens on every keystroke, so submitting only hides the
                    // keyboard.
                    Util.hideKeyboard(getActivity(), searchView);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {

                    // Case-insensitive substring match on the trimmed name, so an empty query
                    // matches every batch. Example: "mat" matches "Maths A". The query itself is
                    // not trimmed, so "mat " matches only names containing "mat " with the space.
                    displayedBatches.clear();
                    for (ClassListData.BatchesBean batchesBean : allBatches) {
                        if (batchesBean.getName().toLowerCase().trim().contains(s.toLowerCase())) {
                            displayedBatches.add(batchesBean);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    return false;
                }
            });

            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // Pull-to-refresh skips the timestamp check and reloads from the server
                    // whenever a connection is available.
                    if (Util.hasInternet(Env.currentActivity)) {
                        loadBatches();
                    } else {
                        Util.showNoInternetToast();
                    }
                }
            });
            // With nothing cached, a full load is needed before anything can be shown. Otherwise
            // the cached list goes on screen immediately and the server decides whether to reload.
            if (TextUtils.isEmpty(Config.getAllBatchTeacher())) {
                if (Util.hasInternet(Env.currentActivity)) {
                    loadBatches();
                } else {
                    Util.showNoInternetToast();
                }
            } else {
                try {
                    if (Util.hasInternet(Env.currentActivity)) {
                        // The refresh check is started before the cache is parsed, but its
                        // callback runs later, so the cached list appears first and may then be
                        // replaced by loadBatches.
                        fetchBatchesFromServer();
                    }

                    // The TypeToken keeps the generic element type, so Gson builds BatchesBean
                    // objects rather than maps.
                    Type type = new TypeToken<List<ClassListData.BatchesBean>>() {
                    }.getType();
                    List<ClassListData.BatchesBean> batches = new Gson().fromJson(Config.getAllBatchTeacher(), type);
                    showBatches(batches);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Receives the view-model result and first hides the skeleton. Only a non-empty list with code
     * 200 is written to the cache, together with its ts for later refresh checks. An empty list
     * leaves the old cache as it was and shows the no-batches state.
     */
    private void onBatchesLoaded(ClassListData t) {
        skeletonScreen.hide();
        // Stops the spinner when this load came from a pull-to-refresh.
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        // A null result or a code other than 200 only shows a server error and leaves the current
        // list on screen.
        if (t != null && t.getCode() == 200) {
            if (t.getBatches().size() > 0) {
                Config.setAllBatchTeacher(new Gson().toJson(t.getBatches()));
                Config.setAllBatchTeacherTs(t.getTs());
                searchButton.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                noChatText.setVisibility(View.GONE);
                displayedBatches.clear();
                allBatches.clear();
                allBatches.addAll(t.getBatches());
                displayedBatches.addAll(allBatches);

                // Flags the batch whose id matches the stored selected id, ignoring case, and
                // clears the flag on all others, so the adapter can highlight at most the matching
                // entries.
                for (ClassListData.BatchesBean b : displayedBatches) {
                    if (b.get_id().equalsIgnoreCase(Config.getSelectedBatchId())) {
                        b.setSelected(true);
                    } else {
                        b.setSelected(false);
                    }
                }

                // Passing displayedBatches itself lets later search filtering update the adapter's
                // rows in place.
                adapter = new ClassesTeacherAdapter(Env.currentActivity, clickListener, displayedBatches);
                recyclerView.setAdapter(adapter);
            } else {
                searchButton.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                noChatText.setVisibility(View.VISIBLE);
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.No_Batch_Available_Right_Now), Env.currentActivity);
            }
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try),Env.currentActivity);
        }

    }

    /**
     * Same display logic as onBatchesLoaded, applied to the cached list without writing back to
     * the cache or touching the skeleton and spinner.
     */
    private void showBatches(List<ClassListData.BatchesBean> t) {
        try {
            if (t.size() > 0) {
                searchButton.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                noChatText.setVisibility(View.GONE);
                displayedBatches.clear();
                allBatches.clear();
                allBatches.addAll(t);
                displayedBatches.addAll(allBatches);
                for (ClassListData.BatchesBean b : displayedBatches) {
                    if (b.get_id().equalsIgnoreCase(Config.getSelectedBatchId())) {
                        b.setSelected(true);
                    } else {
                        b.setSelected(false);
                    }
                }

                adapter = new ClassesTeacherAdapter(Env.currentActivity, clickListener, displayedBatches);
                recyclerView.setAdapter(adapter);
            } else {
                searchButton.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                noChatText.setVisibility(View.VISIBLE);
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.No_Batch_Available_Right_Now),Env.currentActivity );
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Binds a skeleton placeholder over the current adapter, then requests the batches.
     * onBatchesLoaded hides the skeleton when the result arrives.
     */
    private void loadBatches() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                skeletonScreen = Skeleton.bind(recyclerView)
                        .adapter(adapter)
                        .load(R.layout.item_skeleton)
                        .show();
                BatchViewModel mHomeViewModel = ViewModelProviders.of(this).get(BatchViewModel.class);
                mHomeViewModel.init();
                mHomeViewModel.getClasses().observe(this, t -> onBatchesLoaded(t));
            } else {
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 105 reloads the list when online; every other code is ignored.
        switch (resultCode) {
            case 105:
                if (Util.hasInternet(Env.currentActivity)) {
                    loadBatches();
                } else {
                    Util.showNoInternetToast();
                }
                break;
            default:
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Each item view carries its batch as the tag, and that batch's id opens the detail
            // screen.
            case R.id.mbView:
                ClassListData.BatchesBean tag = (ClassListData.BatchesBean) v.getTag();
                Intent intent = new Intent(Env.currentActivity, ClassDetailTeacherActivity.class);
                intent.putExtra("batch_id", tag.get_id());
                startActivityForResult(intent, 111);
                Util.startAct(Env.currentActivity);
                break;
            case R.id.imbSearch:
                backButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                searchView.focusSearch(View.FOCUS_RIGHT);
                searchView.isEnabled();
                // Passing false expands the search field so typing can start immediately.
                searchView.setIconified(false);
                break;

            case R.id.btnAddNew:
                // Creating is allowed with batch edit or create rights, or as an admin. Without
                // either, a dialog is shown and nothing is launched.
                if (!Config.getIsBatchesEditCreate() && !Config.getIsAdmin()) {
                    Util.showOKDialog(getResources().getString(R.string.no_permission));
                    return;
                }
                startActivityForResult(new Intent(Env.currentActivity, CreateBatchV2Activity.class), 111);
                Util.startAct(Env.currentActivity);
                break;

        }

    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.activity_class_list_teacher, container, false);
        // As onCreateView runs on the UI thread, initViews runs immediately, before the view is
        // returned.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(view);
            }
        });

        return view;

    }


}
