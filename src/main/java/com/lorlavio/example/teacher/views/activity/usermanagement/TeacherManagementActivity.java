/*
 * Lists teachers, filters them by name as the user types, and lets an admin add a teacher with a
 * set of permission switches. On start the list comes from a JSON copy in shared preferences under
 * "all_teacher" when one exists; otherwise it is fetched from the server, and each non-empty
 * result overwrites that copy. The full list lives in teacherList, and the adapter is built on
 * filteredTeachers, so search and search-close rebuild filteredTeachers from teacherList and
 * notify the adapter. Adding a teacher posts the dialog's fields and switches, then refetches the
 * list on success. The layout state captured in onSaveInstanceState is reapplied after each list
 * rebuild.
 */
package com.lorlavio.example.teacher.views.activity.usermanagement;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.FingerPrint.Teacher;
import com.lorlavio.example.dao.UserTeachersResponseData;
import com.lorlavio.example.dao.batches.ResponceClass;
import com.lorlavio.example.teacher.adapter.usermanagment.UserTeacherAdapter;
import com.lorlavio.example.teacher.dao.PermissionData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeacherManagementActivity extends BaseActivity {

    private TextView noDataText, titleText;
    private ImageButton searchButton;
    private SearchView searchView;
    private ImageView backButton;
    private RecyclerView teacherRecycler;
    private LinearLayoutManager layoutManager;
    private FloatingActionButton createButton;
    private UserTeacherAdapter teacherAdapter;
    private SkeletonScreen skeletonScreen;
    private SwipeRefreshLayout swipeRefresh;
    private CoordinatorLayout coordinatorLayout;
    private SwitchMaterial attendanceSwitch, moneySwitch, userSwitch, batchSwitch;
    private SwitchMaterial storeSwitch, announcementSwitch, chatSwitch, materialSwitch, testSwitch, fingerPrintSwitch;
    /**
     * Full set of teachers from the cache or the server; searching never changes it, it only
     * selects from it.
     */
    private ArrayList<Teacher> teacherList = new ArrayList<Teacher>();
    /**
     * The list the adapter is built on; search and close clear and refill this same instance, then
     * call notifyDataSetChanged instead of building a new adapter.
     */
    private ArrayList<Teacher> filteredTeachers = new ArrayList<>();
    /**
     * Stays null until the first onSaveInstanceState, and while it is null restoreScrollPosition
     * does nothing.
     */
    private Parcelable savedLayoutState = null;

    /**
     * Binds the views, wires the listeners and picks the first data source. The layout manager is
     * set before any list is shown, because showTeachers ends in restoreScrollPosition, which uses
     * it. Everything is inside one catch, so an exception part way through leaves the later
     * listeners unregistered.
     */
    private void initViews() {
        try {
            swipeRefresh = findViewById(R.id.swipeRefresh);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimary, R.color.colorAccent);
            createButton = findViewById(R.id.fbCreateNew);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            backButton = findViewById(R.id.imvBack);
            titleText = findViewById(R.id.txtTitle);
            searchButton = findViewById(R.id.imbSearch);
            backButton.setOnClickListener(this);
            searchButton.setOnClickListener(this);

            teacherRecycler = findViewById(R.id.reports_recycler_view_student);
            noDataText = findViewById(R.id.txtNoData);
            searchView = findViewById(R.id.searchView);
            searchView.focusSearch(View.FOCUS_RIGHT);
            searchView.isEnabled();
            // Expanding the search view here means its text field is already open when the search
            // button later makes it visible.
            searchView.setIconified(false);
            // Kept in a field because onSaveInstanceState and restoreScrollPosition both use this
            // same manager.
            layoutManager = new LinearLayoutManager(Env.currentActivity);
            teacherRecycler.setLayoutManager(layoutManager);

            createButton.setOnClickListener(this);

            // Only admins see the create button, and that button is the only way to reach
            // showAddTeacherDialog.
            if (Config.getIsAdmin()) {
                createButton.setVisibility(View.VISIBLE);
            } else
                createButton.setVisibility(View.GONE);

            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // With no connection the pull-to-refresh only shows a toast; otherwise
                    // getTeacherList stops the spinner in both of its callbacks.
                    if (Util.hasInternet(Env.currentActivity)) {
                        getTeacherList();
                    } else {
                        Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // A missing key and an empty stored string both count as having no cache. With no
            // cache the list is fetched, and with a cache the stored copy is shown with no network
            // call, so the server is contacted again only on refresh or after a teacher is added.
            if (TextUtils.isEmpty(Config.preferences.getString("all_teacher", ""))) {
                if (Util.hasInternet(Env.currentActivity)) {
                    getTeacherList();
                } else {
                    Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            } else {
                try {
                    Gson gson = new Gson();
                    // The anonymous TypeToken subclass keeps the generic type List<Teacher>, so
                    // Gson builds Teacher objects rather than generic maps.
                    Type collectionType = new TypeToken<List<Teacher>>() {
                    }.getType();
                    showTeachers(gson.fromJson(Config.preferences.getString("all_teacher", ""), collectionType));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Closing the search hides the field, shows the search button again and puts every
            // teacher back in the visible list.
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    searchButton.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);
                    filteredTeachers.clear();
                    filteredTeachers.addAll(teacherList);
                    if (teacherAdapter != null)
                        teacherAdapter.notifyDataSetChanged();
                    // Returning false lets SearchView run its own close handling as well.
                    return false;
                }
            });
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    Util.hideKeyboard(TeacherManagementActivity.this, searchView);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String text) {
                    // The match is a case-insensitive substring test on the trimmed name, and the
                    // query itself is not trimmed. For example, the name " Maths Teacher " becomes
                    // "maths teacher", and the query "TEACH" becomes "teach", which matches. An
                    // empty query matches every teacher, because contains("") is true.
                    filteredTeachers.clear();
                    for (Teacher teacher : teacherList) {
                        String teacherName = teacher.getName().toLowerCase().trim();
                        if (teacherName.contains(text.toLowerCase())) {
                            filteredTeachers.add(teacher);
                        }
                    }
                    // Before the first load there is no adapter, so the list is filtered but
                    // nothing is redrawn.
                    if (teacherAdapter != null)
                        teacherAdapter.notifyDataSetChanged();
                    return false;
                }
            });
            Util.hideKeyboard(this, searchView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds PermissionData from the dialog's switch fields plus the name and phone, and posts it
     * with the JWT. It reads switches that showAddTeacherDialog assigns, so it is reached only
     * after that dialog has been inflated. The caller shows the progress dialog, and both
     * callbacks dismiss it.
     */
    private void submitNewTeacher(String name, String phone, PopupWindow popup) {
        try {
            PermissionData.Data permissionData = new PermissionData.Data();
            permissionData.setAnnouncement_create(announcementSwitch.isChecked());
            permissionData.setAttendance_take(attendanceSwitch.isChecked());
            permissionData.setBatches_edit_create(batchSwitch.isChecked());
            permissionData.setBiometric_mode(fingerPrintSwitch.isChecked());
            // The chat switch feeds the live-class creation flag, and the fingerprint switch feeds
            // the biometric mode flag.
            permissionData.setLiveclass_create(chatSwitch.isChecked());
            permissionData.setMaterial_upload(materialSwitch.isChecked());
            permissionData.setMoney(moneySwitch.isChecked());
            permissionData.setStore_manage(storeSwitch.isChecked());
            permissionData.setTests_create(testSwitch.isChecked());
            permissionData.setUser_management(userSwitch.isChecked());

            PermissionData data = new PermissionData();
            data.setName(name);
            data.setPhone_number(phone);
            data.setAllow(permissionData);

            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            Call<ResponceClass> call = apiInterface.userNewTeacherResponse(Config.getJwtToken(), data);
            call.enqueue(new Callback<ResponceClass>() {
                @Override
                public void onResponse(Call<ResponceClass> call, Response<ResponceClass> response) {
                    ResponceClass mResponse = response.body();
                    Util.dismissProDialog();
                    // Any HTTP response closes the popup, while onFailure leaves it open so the
                    // entered details stay on screen.
                    popup.dismiss();
                    // Success needs both a non-null body and a code of 200 inside it. Retrofit
                    // returns a null body for non-2xx HTTP responses, so those fall through to the
                    // error snackbar.
                    if (mResponse != null && mResponse.getCode() == 200) {
                        try {
                            Util.showSuccessSnackBar(coordinatorLayout, mResponse.getMessage(), Env.currentActivity);
                            // Refetching brings in the new teacher and also overwrites the cached
                            // JSON.
                            getTeacherList();
                        } catch (Exception e) {
                            e.printStackTrace();
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                    }
                }

                @Override
                public void onFailure(Call<ResponceClass> call, Throwable t) {
                    Util.dismissProDialog();
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                }
            });
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Reapplies the last saved layout state to the manager after a fresh adapter has been
     * attached.
     */
    private void restoreScrollPosition() {
        try {
            if (savedLayoutState != null)
                layoutManager.onRestoreInstanceState(savedLayoutState);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Displays the cached list. A non-empty list replaces both lists, writes them back to the
     * cache, sets the title with the count (12 teachers gives "Your Faculty (12)") and attaches a
     * new adapter. An empty list only swaps in the no-data view, and the lists and cache are left
     * as they were.
     */
    private void showTeachers(List<Teacher> teachers) {
        try {
            if (teachers.size() > 0) {
                noDataText.setVisibility(View.GONE);
                teacherRecycler.setVisibility(View.VISIBLE);
                teacherList.clear();
                filteredTeachers.clear();
                teacherList.addAll(teachers);
                filteredTeachers.addAll(teacherList);
                Gson gson = new Gson();
                String jsonTeachers = gson.toJson(teacherList);
                Config.editor.putString("all_teacher", jsonTeachers);
                // commit writes synchronously, so the cache is on disk before the adapter is
                // rebuilt.
                Config.editor.commit();
                titleText.setText("Your Faculty (" + teacherList.size() + ")");
                teacherAdapter = new UserTeacherAdapter(Env.currentActivity, filteredTeachers);
                teacherRecycler.setAdapter(teacherAdapter);
                restoreScrollPosition();
            } else {
                teacherRecycler.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
                titleText.setText("Your Faculty");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inflates the add-teacher form into a full-screen popup. The switch fields are reassigned
     * each time the form opens, so submitNewTeacher always reads the switches of the popup
     * currently showing.
     */
    private void showAddTeacherDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            @SuppressLint("InflateParams") View popupView = inflater.inflate(R.layout.add_new_teacher, null, false);
            final TextInputEditText nameEditText = popupView.findViewById(R.id.teacherName);
            final TextInputEditText mobileNoEditText = popupView.findViewById(R.id.teacherNo);
            // Returning false from onCreateActionMode cancels the selection action mode, so the
            // mobile field shows no copy/cut/paste menu.
            mobileNoEditText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }
            });
            Button btnDismiss = popupView.findViewById(R.id.cancel);
            Button btnConfirm = popupView.findViewById(R.id.ok_confirm);
            attendanceSwitch = popupView.findViewById(R.id.attendanceSwitch);
            moneySwitch = popupView.findViewById(R.id.moneySwitch);
            storeSwitch = popupView.findViewById(R.id.storeSwitch);
            userSwitch = popupView.findViewById(R.id.userSwitch);
            announcementSwitch = popupView.findViewById(R.id.announcementSwitch);
            // This local shadows the activity's field, so the validation snackbars appear inside
            // the popup. The popup itself is anchored to the activity's layout through the
            // qualified this below.
            final CoordinatorLayout coordinatorLayout = popupView.findViewById(R.id.coordinatorLayout);
            chatSwitch = popupView.findViewById(R.id.chatSwitch);
            testSwitch = popupView.findViewById(R.id.testSwitch);
            materialSwitch = popupView.findViewById(R.id.materialSwitch);
            batchSwitch = popupView.findViewById(R.id.batchSwitch);
            fingerPrintSwitch = popupView.findViewById(R.id.fingerPrintSwitch);
            // The final true makes the popup focusable, so its text fields can take keyboard
            // input.
            final PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
            popup.showAtLocation(TeacherManagementActivity.this.coordinatorLayout, Gravity.CENTER, 0, 0);
            // Touches outside the popup do not close it; only Cancel or a server response does.
            popup.setOutsideTouchable(false);
            popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            btnDismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    popup.dismiss();
                }
            });
            btnConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Both values are trimmed before validation and again before submission. The
                    // connectivity check comes only after the input is valid.
                    if (validateNewTeacher(nameEditText.getText().toString().trim(), mobileNoEditText.getText().toString().trim(), coordinatorLayout)) {
                        if (Util.hasInternet(Env.currentActivity)) {
                            Util.showProDialog(Env.currentActivity);
                            submitNewTeacher(nameEditText.getText().toString().trim(), mobileNoEditText.getText().toString().trim(), popup);
                        } else {
                            Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Here s is the name and trim is the phone number. The name must be non-empty, and the phone
     * must have at least 10 characters with no digit check, so "98765" fails and any string of 10
     * or more characters passes. Only the first failing rule shows a snackbar.
     */
    private boolean validateNewTeacher(String s, String trim, CoordinatorLayout coordinatorLayout) {
        if (TextUtils.isEmpty(s)) {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Empty_name_field), Env.currentActivity);
        } else if (trim.length() < 10) {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Invalid_mobile_field), Env.currentActivity);
        } else {
            return true;
        }
        return false;
    }

    /**
     * Fetches the teacher list and, on a non-empty 200 response, updates both lists, the cache,
     * the title and the adapter in the same way as showTeachers. A 200 response with no teachers
     * shows the no-data view and keeps the old lists. A null body or a non-200 code changes
     * nothing on screen, although the skeleton and spinner still stop.
     */
    public void getTeacherList() {
        try {
            // The skeleton wraps the recycler's current adapter, which is null on the first load.
            // It is kept in a field so that both callbacks can hide it.
            skeletonScreen = Skeleton.bind(teacherRecycler).adapter(teacherAdapter).load(R.layout.item_skeleton).show();
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            Call<UserTeachersResponseData> call = apiInterface.userTeachersResponse(Config.getJwtToken());
            call.enqueue(new Callback<UserTeachersResponseData>() {
                @Override
                public void onResponse(Call<UserTeachersResponseData> call, Response<UserTeachersResponseData> response) {
                    if (skeletonScreen != null)
                        skeletonScreen.hide();
                    if (swipeRefresh.isRefreshing())
                        swipeRefresh.setRefreshing(false);
                    try {
                        UserTeachersResponseData mRes = response.body();
                        if (mRes != null && mRes.getCode() == 200) {
                            if (mRes.getTeachers().size() > 0) {
                                noDataText.setVisibility(View.GONE);
                                teacherRecycler.setVisibility(View.VISIBLE);
                                teacherList.clear();
                                filteredTeachers.clear();
                                teacherList.addAll(mRes.getTeachers());
                                filteredTeachers.addAll(teacherList);
                                Gson gson = new Gson();
                                String jsonTeachers = gson.toJson(teacherList);
                                Config.editor.putString("all_teacher", jsonTeachers);
                                Config.editor.commit();
                                titleText.setText("Your Faculty (" + teacherList.size() + ")");
                                teacherAdapter = new UserTeacherAdapter(Env.currentActivity, filteredTeachers);
                                teacherRecycler.setAdapter(teacherAdapter);
                                restoreScrollPosition();
                            } else {
                                teacherRecycler.setVisibility(View.GONE);
                                noDataText.setVisibility(View.VISIBLE);
                                titleText.setText("Your Faculty");
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<UserTeachersResponseData> call, Throwable t) {
                    if (skeletonScreen != null)
                        skeletonScreen.hide();
                    if (swipeRefresh.isRefreshing())
                        swipeRefresh.setRefreshing(false);
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The activity is the click listener for the back, search and create buttons, all registered
     * in initViews.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imbSearch:
                // Swaps the search button for the expanded search field, and the close listener
                // reverses this.
                searchButton.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                searchView.focusSearch(View.FOCUS_RIGHT);
                searchView.isEnabled();
                searchView.setIconified(false);
                break;
            case R.id.imvBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.fbCreateNew:
                showAddTeacherDialog();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reports);
        // onCreate runs on the UI thread, so runOnUiThread executes initViews at once, before
        // onCreate returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The state goes into this field rather than into outState, so only later list rebuilds
        // within this same instance reapply it.
        if (layoutManager != null)
            savedLayoutState = layoutManager.onSaveInstanceState();
    }
}
