/*
 * Lists announcements for the selected batch, with a local cache, a search filter and
 * pull-to-refresh. The cache lives in Config.preferences under the selected batch id plus
 * "_announcement_student", as JSON, with the server timestamp under the same key plus "_ts". On
 * start, an empty cache triggers a full fetch. Otherwise the cached list is shown at once, and
 * fetchRefreshStatus asks the server, with the stored timestamp, whether to reload.
 * allAnnouncements holds the full list, and filteredAnnouncements is the list the adapter
 * displays; search rebuilds the second from the first.
 */
package com.lorlavio.example.student.view.activity;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlavio.example.R;
import com.lorlavio.example.adapters.AnnouncementListAdapter;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.AnnouncementListResponseData;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class StudentAnnouncementListActivity extends BaseActivity {

    private TextView noDataText;
    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView announcementList;
    /**
     * Holds this activity and is handed to every adapter built here.
     */
    private View.OnClickListener clickListener;
    private SkeletonScreen skeletonScreen;
    private Toolbar toolbar;
    private ImageButton searchButton;
    private SearchView searchView;
    /**
     * Stays null until a non-empty list is first shown. Each load builds and binds a new adapter.
     */
    private AnnouncementListAdapter adapter = null;
    private ArrayList<AnnouncementListResponseData.Announcement> allAnnouncements = new ArrayList<>();
    /**
     * The adapter keeps this list object, so it is changed in place with clear and addAll followed
     * by notifyDataSetChanged rather than replaced.
     */
    private ArrayList<AnnouncementListResponseData.Announcement> filteredAnnouncements = new ArrayList<>();

    /**
     * Sends the kind "announcements_alt", the stored timestamp (1 when none is saved) and the
     * selected batch id. A full reload happens only when the body is present, its code is 200 and
     * isRefresh is true.
     */
    private void fetchRefreshStatus() {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<GenericData> call = apiInterface.checkRefresh(Config.getJwtToken(), "announcements_alt", Config.preferences.getLong(Config.getSelectedBatchId() + "_announcement_student_ts", 1), Config.getSelectedBatchId());
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }

            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                GenericData dataResponse = response.body();
                if (dataResponse != null && response.isSuccessful()) {
                    if (dataResponse.getCode() == 200) {
                        if (dataResponse.isRefresh()) {
                            getAnnouncements(Config.getSelectedBatchId());
                        }
                    }

                }
            }
        });
    }

    private void initViews() {
        try {
            clickListener = this;
            // The intent's batchId is used for the first fetch and for swipe refresh. The cache
            // keys use Config.getSelectedBatchId() instead.
            final String batchId = getIntent().getStringExtra("batchId");

            toolbar = findViewById(R.id.toolbar);
            swipeRefreshLayout = findViewById(R.id.swipeRefresh);
            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimary, R.color.colorAccent);
            searchButton = findViewById(R.id.imbSearch);
            searchView = findViewById(R.id.searchView);
            // Forwards taps to onClick, where the imbSearch branch opens the search view.
            searchButton.setOnClickListener(v -> onClick(v));
            announcementList = findViewById(R.id.announcement_list);
            toolbar = findViewById(R.id.toolbar);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                toolbar.setTitle(Config.getSelectedBatchName());
            }
            ImageView backButton = findViewById(R.id.imvBack);
            noDataText = findViewById(R.id.txtNoData);

            LinearLayoutManager llm = new LinearLayoutManager(Env.currentActivity);
            announcementList.setLayoutManager(llm);

            announcementList.setItemAnimator(new DefaultItemAnimator());

            backButton.setOnClickListener(this);

            // Closing the search restores the full list. Returning false lets SearchView also run
            // its default close behaviour of clearing the text and collapsing.
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    searchButton.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);
                    filteredAnnouncements.clear();
                    filteredAnnouncements.addAll(allAnnouncements);
                    adapter.notifyDataSetChanged();
                    return false;
                }
            });
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting only hides the keyboard; the filter has already been applied as
                    // the user typed.
                    Util.hideKeyboard(StudentAnnouncementListActivity.this, searchView);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Matches case-insensitively by substring on the announcement text or the
                    // teacher's name. For example, "exam" matches "Final Exam moved". An empty
                    // query matches everything, because contains("") is always true.
                    filteredAnnouncements.clear();
                    for (AnnouncementListResponseData.Announcement data : allAnnouncements) {
                        // checking values of model class if it contains the [newText]
                        if (data.getAnnouncement().toLowerCase().trim().contains(newText.toLowerCase()) || data.getTeacherId().getName().toLowerCase().trim().contains(newText.toLowerCase()))
                            filteredAnnouncements.add(data);
                    }
                    adapter.notifyDataSetChanged();
                    return false;
                }
            });
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {

                    if (Util.hasInternet(Env.currentActivity)) {
                        getAnnouncements(batchId);
                    } else {
                        Toast.makeText(Env.currentActivity, StudentAnnouncementListActivity.this.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }

                }
            });

            // An empty or absent cached string means there is nothing to show offline, so the list
            // is fetched directly.
            if (TextUtils.isEmpty(Config.preferences.getString(Config.getSelectedBatchId() + "_announcement_student", ""))) {
                if (Util.hasInternet(Env.currentActivity)) {
                    getAnnouncements(batchId);
                } else {
                    Toast.makeText(Env.currentActivity, StudentAnnouncementListActivity.this.getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            } else {
                try {
                    // The refresh check runs in the background. The cached list below is shown
                    // meanwhile and is replaced only if the server asks for a reload.
                    if (Util.hasInternet(Env.currentActivity)) {
                        fetchRefreshStatus();
                    }
                    // The TypeToken gives Gson the element type, so the cached JSON is read back
                    // as announcement objects rather than generic maps.
                    List dataList = new Gson().fromJson(Config.preferences.getString(Config.getSelectedBatchId() + "_announcement_student", ""), new TypeToken<List<AnnouncementListResponseData.Announcement>>() {
                    }.getType());
                    showAnnouncements(dataList);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }


        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Used for the cached list. A null or empty list shows the no-data text and hides the search
     * button, so the search view cannot filter an empty set.
     */
    private void showAnnouncements(List<AnnouncementListResponseData.Announcement> data) {
        try {
            if (data != null && data.size() > 0) {

                announcementList.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
                searchButton.setVisibility(View.VISIBLE);
                allAnnouncements.clear();
                filteredAnnouncements.clear();
                allAnnouncements.addAll(data);
                filteredAnnouncements.addAll(allAnnouncements);
                adapter = new AnnouncementListAdapter(Env.currentActivity, filteredAnnouncements, clickListener, false);
                announcementList.setAdapter(adapter);

            } else {
                announcementList.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    public void getAnnouncements(String BatchId) {
        // Draws a skeleton over the list while the request runs. Both callbacks hide it and stop
        // the swipe spinner if it is active.
        skeletonScreen = Skeleton.bind(announcementList)
                .adapter(adapter)
                .load(R.layout.item_skeleton)
                .show();
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<AnnouncementListResponseData> call = apiInterface.studentannouncementList(Config.getJwtToken(), BatchId);
        call.enqueue(new Callback<AnnouncementListResponseData>() {
            @Override
            public void onFailure(Call<AnnouncementListResponseData> call, Throwable t) {
                t.printStackTrace();
                skeletonScreen.hide();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onResponse(Call<AnnouncementListResponseData> call, Response<AnnouncementListResponseData> response) {
                skeletonScreen.hide();
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                try {
                    AnnouncementListResponseData dataResponse = response.body();
                    // Accepts a response only when the body is present, its code is 200 and it
                    // holds at least one announcement. Anything else falls into the no-data
                    // branch.
                    if (dataResponse != null && dataResponse.getCode() == 200 && dataResponse.getAnnouncements() != null && dataResponse.getAnnouncements().size() > 0) {
                        announcementList.setVisibility(View.VISIBLE);
                        noDataText.setVisibility(View.GONE);
                        searchButton.setVisibility(View.VISIBLE);
                        allAnnouncements.clear();
                        filteredAnnouncements.clear();
                        allAnnouncements.addAll(dataResponse.getAnnouncements());
                        filteredAnnouncements.addAll(allAnnouncements);
                        // Saves the full list, not the current filter, and then the server
                        // timestamp, which fetchRefreshStatus later sends back.
                        String dataStr = new Gson().toJson(allAnnouncements);
                        Config.editor.putString(Config.getSelectedBatchId() + "_announcement_student", dataStr);
                        Config.editor.commit();
                        Config.editor.putLong(Config.getSelectedBatchId() + "_announcement_student_ts", dataResponse.getTs());
                        Config.editor.commit();
                        adapter = new AnnouncementListAdapter(Env.currentActivity, filteredAnnouncements, clickListener, false);
                        announcementList.setAdapter(adapter);

                    } else {
                        // Clearing the cached string makes the next start fetch directly instead
                        // of showing a cached list. The stored timestamp is left unchanged.
                        Config.editor.putString(Config.getSelectedBatchId() + "_announcement_student", "");
                        Config.editor.commit();
                        announcementList.setVisibility(View.GONE);
                        searchButton.setVisibility(View.GONE);
                        noDataText.setVisibility(View.VISIBLE);
                    }

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

    }

    /**
     * Back finishes the activity and passes Env.currentActivity to Util.endAct. The search button
     * swaps itself for the search view, and setIconified(false) expands it for typing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.imvBack) {
            finish();
            Util.endAct(Env.currentActivity);
        } else if (v.getId() == R.id.imbSearch) {
            searchButton.setVisibility(View.GONE);
            searchView.setVisibility(View.VISIBLE);
            searchView.focusSearch(View.FOCUS_RIGHT);
            searchView.isEnabled();
            searchView.setIconified(false);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_student_announcement_detail);
        // onCreate already runs on the UI thread, so initViews executes immediately inside
        // onCreate.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });

    }

}
