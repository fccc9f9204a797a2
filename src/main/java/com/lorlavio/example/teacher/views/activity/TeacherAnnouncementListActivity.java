/*
 * Shows a teacher the announcements of one batch, with a search filter, a dialog to create an
 * announcement, a per-row delete popup and a bulk delete of checked rows. At startup, initViews
 * either fetches the list from the server or shows a JSON copy cached in Config.preferences and
 * then asks the server whether that copy is out of date. loadAnnouncements is the single place
 * that refreshes the `announcements` and `filteredAnnouncements` lists, rewrites the cache and its
 * timestamp, and builds a new adapter. Each successful create or delete goes back through
 * loadAnnouncements, and the search listeners only rebuild `filteredAnnouncements` in place.
 */
package com.lorlavio.example.teacher.views.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textview.MaterialTextView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlavio.example.R;
import com.lorlavio.example.adapters.AnnouncementListAdapter;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.AnnouncementListResponseData;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.dao.NewAnnouncementCreateResponseData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The activity is its own View.OnClickListener. The same onClick handles the toolbar buttons, the
 * floating create button and the row "more" views that the adapter wires to `clickListener`.
 */
public class TeacherAnnouncementListActivity extends BaseActivity {

    /**
     * Read once in initViews. Swipe refresh, create and single delete use this copy, while
     * checkForRefresh and deleteAllAnnouncements read Config.getJwtToken() again.
     */
    private String jwtToken;
    /**
     * Replaced by a new instance every time a non-empty list is shown. It is always backed by
     * `filteredAnnouncements`, so the search listeners can mutate that list and just notify.
     */
    private AnnouncementListAdapter adapter = null;
    /**
     * Full list from the server or the cache, and the source the search filter copies from.
     */
    private ArrayList<AnnouncementListResponseData.Announcement> announcements = new ArrayList<>();
    private EditText announcementEditText;
    /**
     * Kept in step with the dialog's EditText by its TextWatcher. This is the text actually sent
     * to the server.
     */
    private String announcementText;
    private MaterialButton popupCloseButton;

    private MaterialButton createAnnouncementButton;
    /**
     * The list the adapter displays, meaning the entries of `announcements` that match the current
     * query. Bulk delete also reads selection flags from this list only.
     */
    private ArrayList<AnnouncementListResponseData.Announcement> filteredAnnouncements = new ArrayList<>();
    private RecyclerView announcementList;
    private MaterialTextView noDataText;
    private Toolbar toolbar;
    private CoordinatorLayout coordinatorLayout;
    private FloatingActionButton createNewButton;
    /**
     * Comes from the intent extra. The cache keys and the refresh check use
     * Config.getSelectedBatchId() instead.
     */
    private String batchId;
    private String batchSubjectName;
    /**
     * Placeholder rows shown over the RecyclerView while a list request is pending.
     */
    private SkeletonScreen skeletonScreen;
    private ImageView deleteImage;
    private ImageButton searchButton;
    private View.OnClickListener clickListener;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ImageView backImage;
    private SearchView searchView;

    /**
     * Sends the timestamp stored with the cached list (1 when none is stored) to the server. A
     * full reload happens only when the server answers code 200 with the refresh flag set, so
     * otherwise the cached list shown by initViews stays on screen.
     */
    private void checkForRefresh() {
        APIInterface checkApi = APIClient.getClient().create(APIInterface.class);
        checkApi.checkRefresh(Config.getJwtToken(), "announcements", Config.preferences.getLong(Config.getSelectedBatchId() + "_announcement_teacher_ts", 1L), Config.getSelectedBatchId()).enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                GenericData data = response.body();
                // A null body is ignored and the cached list remains.
                if (data == null) {
                } else if (response.isSuccessful()) {
                    // Codes other than 200 are ignored.
                    switch (data.getCode()) {
                        case 200:
                            if (data.isRefresh()) {
                                loadAnnouncements(Config.getJwtToken(), Config.getSelectedBatchId());
                            }
                            break;
                        default:
                            break;
                    }

                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                // A network failure is only logged, and the cached list keeps being shown.
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }
        });
    }

    /**
     * Sends all checked ids in one request and reloads the list after a successful response. The
     * progress dialog it dismisses is the one the bulk-delete confirmation opens before calling
     * here.
     */
    private void deleteAllAnnouncements(List<String> checkedannouncement) {
        APIClient.getClient().create(APIInterface.class).deleteAllAnn(Config.getJwtToken(), checkedannouncement).enqueue(new Callback<GenericData>() {
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }

            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                if (response.body() != null && response.isSuccessful()) {
                    GenericData commonResponseData = response.body();
                    if (response.isSuccessful()) {
                        loadAnnouncements(Config.getJwtToken(), Config.getSelectedBatchId());
                    }
                }
            }
        });

    }


    /**
     * The popup is passed in so it is dismissed only when the server reports success. On a failed
     * status it stays open and an error snackbar appears, and on a network failure only the
     * progress dialog closes.
     */
    private void deleteAnnouncement(String announcementId, PopupWindow popupWindow) {
        try {
            APIClient.getClient().create(APIInterface.class).deleteAnnouncement(Config.getJwtToken(), announcementId).enqueue(new Callback<GenericData>() {
                @Override
                public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                    Util.dismissProDialog();

                    // Success is judged by the body's status string "success", not by the HTTP
                    // code.
                    if (response.body() != null && response.body().getStatus().equals("success")) {
                        popupWindow.dismiss();
                        Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Announcement_Deleted), Env.currentActivity);
                        loadAnnouncements(jwtToken, batchId);
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Announcement_delete_Failed), Env.currentActivity);
                    }
                }

                @Override
                public void onFailure(Call<GenericData> call, Throwable t) {
                    Util.dismissProDialog();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Binds the skeleton to the current adapter, which may still be null on the first load, then
     * fetches the batch's announcements asynchronously. All view and cache updates happen in the
     * callback.
     */
    private void loadAnnouncements(String jwtToken, String batchId) {
        try {
            skeletonScreen = Skeleton.bind(announcementList)
                    .adapter(adapter)
                    .load(R.layout.item_skeleton)
                    .show();

            APIClient.getClient().create(APIInterface.class).announcementList(jwtToken, batchId).enqueue(new Callback<AnnouncementListResponseData>() {
                @Override
                public void onResponse(Call<AnnouncementListResponseData> call, Response<AnnouncementListResponseData> response) {
                    // The skeleton is hidden before any status check, so it never remains over the
                    // list even when the body is null or not successful.
                    skeletonScreen.hide();
                    // Stops the swipe spinner when a pull-to-refresh started this load.
                    if (swipeRefreshLayout.isRefreshing()) {
                        swipeRefreshLayout.setRefreshing(false);
                    }
                    AnnouncementListResponseData announcementResponse = response.body();

                    // A null body or a non-success status leaves the lists and visibility as they
                    // were.
                    if (announcementResponse != null && announcementResponse.getStatus().equals("success")) {

                        if (announcementResponse.getAnnouncements().size() > 0) {
                            noDataText.setVisibility(View.GONE);
                            announcementList.setVisibility(View.VISIBLE);
                            searchButton.setVisibility(View.VISIBLE);
                            // Same permission test as in initViews: only admins or users allowed
                            // to create announcements see the bulk delete icon.
                            deleteImage.setVisibility(Config.getIsAdmin() || Config.getIsAnnouncementCreate() ? View.VISIBLE : View.GONE);
                            // Both lists are cleared and refilled so they hold the same items.
                            // They remain separate ArrayLists, so filtering never removes anything
                            // from the full list.
                            announcements.clear();
                            filteredAnnouncements.clear();
                            announcements.addAll(announcementResponse.getAnnouncements());
                            filteredAnnouncements.addAll(announcements);


                            Gson gson = new Gson();
                            // The JSON is read back by initViews on the next start, using a
                            // TypeToken for the element type.
                            String jsonText = gson.toJson(announcements);

                            // Cache and timestamp are keyed by the selected batch id. commit()
                            // writes synchronously, so the data is stored before the adapter is
                            // rebuilt.
                            Config.editor.putString(Config.getSelectedBatchId() + "_announcement_teacher", jsonText);
                            Config.editor.commit();

                            // This timestamp is what checkForRefresh later sends to decide whether
                            // the cache is stale.
                            Config.editor.putLong(Config.getSelectedBatchId() + "_announcement_teacher_ts", announcementResponse.getTs());
                            Config.editor.commit();

                            // A new adapter over `filteredAnnouncements`, with this activity as
                            // the row click listener.
                            adapter = new AnnouncementListAdapter(Env.currentActivity, filteredAnnouncements, clickListener, true);
                            announcementList.setAdapter(adapter);

                        } else {
                            // An empty string marks "no cache", so the next initViews fetches from
                            // the network instead of only checking for a refresh.
                            Config.editor.putString(Config.getSelectedBatchId() + "_announcement_teacher", "");
                            Config.editor.commit();

                            announcementList.setVisibility(View.GONE);
                            noDataText.setVisibility(View.VISIBLE);
                            searchButton.setVisibility(View.GONE);
                            deleteImage.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onFailure(Call<AnnouncementListResponseData> call, Throwable t) {
                    // On network failure both loading indicators stop and the previous list
                    // content stays.
                    skeletonScreen.hide();
                    swipeRefreshLayout.setRefreshing(false);
                }
            });
        } catch (Exception e) {
            // Covers exceptions thrown while binding the skeleton or building the request.
            skeletonScreen.hide();
            e.printStackTrace();
        }

    }

    /**
     * Binds views and listeners, then picks the startup data path: a network fetch when the cache
     * is empty, otherwise cached display plus a refresh check.
     */
    private void initViews() {
        try {
            // Stored so the adapters built later route row clicks to this activity's onClick.
            clickListener = this;
            jwtToken = Config.getJwtToken();
            toolbar = findViewById(R.id.toolbar);
            searchButton = findViewById(R.id.imbSearch);
            swipeRefreshLayout = findViewById(R.id.swipeRefresh);
            deleteImage = findViewById(R.id.imbDelete);
            // Delete icon visible only to admins or users with create permission.
            if (Config.getIsAdmin() || Config.getIsAnnouncementCreate()) {
                deleteImage.setVisibility(View.VISIBLE);
            } else {
                deleteImage.setVisibility(View.GONE);
            }
            swipeRefreshLayout.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimary, R.color.colorAccent);
            searchView = findViewById(R.id.searchView);
            // A method reference to onClick, which behaves the same as passing `this`.
            searchButton.setOnClickListener(this::onClick);

            // If an extra is missing, `batchId` or the title is null.
            batchId = getIntent().getStringExtra("batch_id_announcement");
            batchSubjectName = getIntent().getStringExtra("batch_subject_name");
            // The title is set only on API 21 and above.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                toolbar.setTitle(batchSubjectName);
            }

            announcementList = findViewById(R.id.announcement_list);
            noDataText = findViewById(R.id.txtNoData);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            createNewButton = findViewById(R.id.fbCreateNew);
            backImage = findViewById(R.id.imvBack);

            // Vertical linear list with default add, remove and change animations.
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(Env.currentActivity);
            announcementList.setLayoutManager(mLayoutManager);
            announcementList.setItemAnimator(new DefaultItemAnimator());

            backImage.setOnClickListener(this);
            createNewButton.setVisibility(View.VISIBLE);
            createNewButton.setOnClickListener(this);
            deleteImage.setOnClickListener(this);
            // Closing the search restores the full list and swaps the search field back for the
            // search and delete buttons.
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    searchButton.setVisibility(View.VISIBLE);
                    deleteImage.setVisibility(Config.getIsAdmin() || Config.getIsAnnouncementCreate() ? View.VISIBLE : View.GONE);
                    searchView.setVisibility(View.GONE);
                    filteredAnnouncements.clear();
                    filteredAnnouncements.addAll(announcements);
                    adapter.notifyDataSetChanged();
                    // Returning false lets SearchView also run its default close behaviour.
                    return false;
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    Util.hideKeyboard(TeacherAnnouncementListActivity.this, searchView);
                    // Only hides the keyboard, because filtering already happened on each text
                    // change.
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Rebuilds the filter from the full list on every keystroke. An item matches
                    // when its text or its teacher's name, lower-cased and trimmed, contains the
                    // lower-cased query. For example "Exam" becomes "exam" and matches "Final exam
                    // on Monday". The query itself is not trimmed.
                    filteredAnnouncements.clear();
                    for (AnnouncementListResponseData.Announcement announcement : announcements) {
                        if (announcement.getAnnouncement().toLowerCase().trim().contains(newText.toLowerCase()) || announcement.getTeacherId().getName().toLowerCase().trim().contains(newText.toLowerCase())) {
                            filteredAnnouncements.add(announcement);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    return false;
                }
            });

            // A pull-to-refresh reloads only when online, otherwise it shows a no-internet toast.
            swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    if (Util.hasInternet(Env.currentActivity)) {
                        if (Util.hasInternet(Env.currentActivity)) {
                            loadAnnouncements(jwtToken, batchId);
                        } else {
                            Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // With an empty cache the list comes from the network. Otherwise the cached list is
            // shown at once, and the refresh check runs only when online.
            if (TextUtils.isEmpty(Config.preferences.getString(Config.getSelectedBatchId() + "_announcement_teacher", ""))) {
                if (Util.hasInternet(Env.currentActivity)) {
                    if (Util.hasInternet(Env.currentActivity)) {
                        loadAnnouncements(jwtToken, batchId);
                    } else {
                        Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            } else {
                try {
                    if (Util.hasInternet(Env.currentActivity)) {
                        checkForRefresh();
                    }
                    // The TypeToken keeps the generic element type, so Gson builds Announcement
                    // objects instead of generic maps.
                    Type type = new TypeToken<List<AnnouncementListResponseData.Announcement>>() {
                    }.getType();
                    // This runs before the asynchronous refresh check can answer, so the cached
                    // list appears first and a later reload replaces it.
                    displayAnnouncements(new Gson().fromJson(Config.preferences.getString(Config.getSelectedBatchId() + "_announcement_teacher", ""), type));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The parameters shadow the fields of the same names, which is why the reload after success
     * names the activity's fields explicitly.
     */
    private void createAnnouncement(String jwtToken, String batchId, String announcementText) {
        try {
            APIClient.getClient().create(APIInterface.class).newannouncementcreate(jwtToken, batchId, announcementText).enqueue(new Callback<NewAnnouncementCreateResponseData>() {
                @Override
                public void onResponse(Call<NewAnnouncementCreateResponseData> call, Response<NewAnnouncementCreateResponseData> response) {
                    Util.dismissProDialog();
                    if (response.body() != null && response.body().getStatus().equals("success")) {
                        Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Announcement_Created), Env.currentActivity);
                        loadAnnouncements(TeacherAnnouncementListActivity.this.jwtToken, TeacherAnnouncementListActivity.this.batchId);

                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Announcement_Create_Failed), Env.currentActivity);

                    }
                }

                @Override
                public void onFailure(Call<NewAnnouncementCreateResponseData> call, Throwable t) {
                    Util.dismissProDialog();
                    // A network failure shows the same error snackbar as a failed status.
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Announcement_Create_Failed), Env.currentActivity);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Does the same view and list updates as a successful load, but does not write the cache or
     * change the delete icon. An empty list shows the no-data text.
     */
    private void displayAnnouncements(List<AnnouncementListResponseData.Announcement> list) {
        try {
            if (list.size() > 0) {
                noDataText.setVisibility(View.GONE);
                announcementList.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.VISIBLE);
                announcements.clear();
                filteredAnnouncements.clear();
                announcements.addAll(list);
                filteredAnnouncements.addAll(announcements);
                adapter = new AnnouncementListAdapter(Env.currentActivity, filteredAnnouncements, clickListener, true);
                announcementList.setAdapter(adapter);
            } else {
                announcementList.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a small popup with a delete button under the row's "more" view. The button checks the
     * create or admin permission again, plus connectivity, before sending the delete.
     */
    private void showDeletePopup(View view, String announcementId) {
        try {
            LayoutInflater inflater = (LayoutInflater) Env.currentActivity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.custom_delete_layout, null);
            PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popupWindow.setElevation(5.0f);
            }
            MaterialButton deleteButton = popupView.findViewById(R.id.mbDelete);
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Config.getIsAnnouncementCreate() || Config.getIsAdmin()) {
                        if (Util.hasInternet(Env.currentActivity)) {
                            Util.showProDialog(Env.currentActivity);
                            // The popup is handed on so deleteAnnouncement can dismiss it only
                            // after the server confirms.
                            deleteAnnouncement(announcementId, popupWindow);
                        } else {
                            Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Util.showOKDialog(getResources().getString(R.string.no_permission));
                    }
                }
            });
            // A touch outside the popup dismisses it.
            popupWindow.setOutsideTouchable(true);
            // Placed directly below the anchor and shifted 50 pixels to the left of its left edge.
            popupWindow.showAsDropDown(view, -50, 0);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Opens a full-screen dialog for writing a new announcement. Its close button dismisses it,
     * and its create button validates the text and sends it.
     */
    private void showCreateDialog() {
        try {
            androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(Env.currentActivity);
            builder.setTitle("");
            View viewInflated = getLayoutInflater().inflate(R.layout.popoup_announcement_msg, null);
            builder.setView(viewInflated);
            final androidx.appcompat.app.AlertDialog dialog = builder.create();

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            // Copies the window's current attributes so that only width and height change when
            // they are applied.
            lp.copyFrom(dialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(lp);
            dialog.show();

            announcementEditText = viewInflated.findViewById(R.id.announcement_text);
            final CoordinatorLayout layout = viewInflated.findViewById(R.id.coordinatorLayout);
            popupCloseButton = viewInflated.findViewById(R.id.popup_close);
            createAnnouncementButton = viewInflated.findViewById(R.id.create_announcement);
            announcementEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Mirrors the field after every edit. The emptiness check below uses a trimmed
                    // copy, but the text sent keeps any surrounding whitespace.
                    announcementText = s.toString();
                }
            });
            popupCloseButton.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("ResourceAsColor")
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    Util.hideKeyboard(TeacherAnnouncementListActivity.this, announcementEditText);
                }
            });
            createAnnouncementButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Util.hideKeyboard(TeacherAnnouncementListActivity.this, announcementEditText);
                    // Empty or whitespace-only text shows an error and keeps the dialog open for
                    // editing.
                    if (announcementEditText.getText().toString().trim().isEmpty()) {
                        Util.showErrorSnackBar(layout, getResources().getString(R.string.Announcement_filed_is_empty), Env.currentActivity);
                    } else {
                        if (Util.hasInternet(Env.currentActivity)) {
                            Util.showProDialog(Env.currentActivity);
                            createAnnouncement(jwtToken, batchId, announcementText);
                        } else {
                            Util.showErrorSnackBar(layout, getResources().getString(R.string.no_internet), Env.currentActivity);
                        }
                        // After a valid submit the dialog closes whether or not a request was
                        // sent, so offline the typed text is discarded.
                        dialog.dismiss();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dispatches on the clicked view's id. Rows reach here through the `clickListener` given to
     * the adapter.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fbCreateNew:
                // Creating requires the create permission or admin rights, otherwise an OK dialog
                // explains the refusal.
                if (Config.getIsAnnouncementCreate() || Config.getIsAdmin()) {
                    showCreateDialog();
                } else {
                    Util.showOKDialog(getResources().getString(R.string.no_permission));
                }
                break;
            case R.id.imbSearch:
                // Hides the search and delete buttons while the search field is open. The close
                // listener restores them.
                searchButton.setVisibility(View.GONE);
                deleteImage.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                searchView.focusSearch(View.FOCUS_RIGHT);
                searchView.isEnabled();
                // De-iconifying expands the SearchView so the user can type at once.
                searchView.setIconified(false);
                break;
            case R.id.imvBack:

                finish();
                Util.endAct(Env.currentActivity);
                break;
            // The adapter stores the announcement and its view holder as tags, using the R.id
            // values txtDate and txtAmount only as tag keys.
            case R.id.llMore:
                AnnouncementListResponseData.Announcement announcement = (AnnouncementListResponseData.Announcement) v.getTag(R.id.txtDate);
                AnnouncementListAdapter.MyViewHolder myViewHolder = (AnnouncementListAdapter.MyViewHolder) v.getTag(R.id.txtAmount);
                showDeletePopup(myViewHolder.llMore, announcement.getId());
                break;
            case R.id.imbDelete:

                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                List<String> checkedannouncement = new ArrayList<>();
                                // Only selected items in the filtered list are collected, so
                                // selected items hidden by an active search are not deleted.
                                for (AnnouncementListResponseData.Announcement response : filteredAnnouncements) {
                                    if (response.isSelect()) {
                                        checkedannouncement.add(response.getId());
                                    }
                                }
                                // With nothing selected, no request is sent and a snackbar asks
                                // for a selection.
                                if (checkedannouncement.size() > 0) {
                                    if (Util.hasInternet(Env.currentActivity)) {
                                        Util.showProDialog(Env.currentActivity);
                                        deleteAllAnnouncements(checkedannouncement);
                                    } else {
                                        Util.showToast(getResources().getString(R.string.no_internet));
                                    }
                                } else {
                                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_select_atleast_one_ann), Env.currentActivity);
                                }
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                };

                // Uses the framework AlertDialog, not the AppCompat one used for the create
                // dialog.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Env.currentActivity);
                builder.setMessage("Are you sure you want to delete?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();
                break;
            default:
                break;
        }
    }

    /**
     * setContentView must come before initViews, which looks up views by id. Called on the main
     * thread, runOnUiThread runs initViews immediately, still inside onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_announcement_list_);
        runOnUiThread(new Runnable() {
            public void run() {
                initViews();
            }
        });
    }
}
