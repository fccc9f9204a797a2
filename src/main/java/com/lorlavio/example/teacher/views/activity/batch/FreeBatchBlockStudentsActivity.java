/*
 * Shows the students blocked in one batch, identified by the batch_id extra, and lets the teacher
 * unblock them. initViews wires the toolbar, search box and list, then loadBlockedStudents asks
 * BatchViewModel for the blocked list. handleBlockedResponse copies that list into blockedStudents
 * and the displayed filteredStudents. Tapping a row's block icon opens a popup whose button leads,
 * through UnblockConfirmListener, to unblockStudent, which calls the API and reloads the list.
 * Leaving returns result code 104 with the current blocked count under "size".
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.adapter.batches.StudentBlockAdapter;
import com.lorlavio.example.teacher.dao.BlockStudentData;
import com.lorlavio.example.teacher.dao.BlockStudentData.BlockedBean;
import com.lorlavio.example.teacher.model.BatchViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as the View.OnClickListener for its own buttons and, through itemClickListener, for the
 * list rows, so onClick below handles both.
 */
public class FreeBatchBlockStudentsActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private CoordinatorLayout coordinatorLayout;
    private SkeletonScreen skeletonScreen;
    private TextView emptyText;
    private View.OnClickListener itemClickListener;
    private StudentBlockAdapter adapter;
    private Toolbar toolbar;
    private String batchId = "", batchName = "";
    private ImageButton backButton, searchButton;
    private ExtendedFloatingActionButton addButton;
    /**
     * Full list from the last successful load; every search starts from it, and its size is what
     * the caller receives on exit.
     */
    private ArrayList<BlockedBean> blockedStudents = new ArrayList<>();
    /**
     * Rows currently on screen; the adapter is built on this list, and the search listeners refill
     * it in place before notifying that adapter.
     */
    private ArrayList<BlockedBean> filteredStudents = new ArrayList<>();
    private SearchView searchView;

    @Override
    public void onClick(View view) {
        // View ids not listed here are ignored.
        switch (view.getId()) {
            case R.id.imbBack:
                // Reports the blocked count back with result code 104, the same as onBackPressed,
                // before closing.
                Intent intent = new Intent();
                intent.putExtra("size",blockedStudents.size());
                setResult(104,intent);
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.imbSearch:
                // Swaps the back and search buttons for the search box; the close listener in
                // initViews undoes this.
                backButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                searchView.focusSearch(SearchView.FOCUS_RIGHT);
                searchView.isEnabled();
                // setIconified(false) expands the box so the user can type at once.
                searchView.setIconified(false);
                break;
            case R.id.imvBlock:
                try {
                    // The icon's tag is expected to hold the row's BlockedBean; a tag of another
                    // type fails the cast, and the exception is only printed.
                    showOptionsMenu(view,(BlockedBean)view.getTag());
                }catch (Exception ex){
                    ex.printStackTrace();
                }
                break;
        }
    }

    /**
     * Alert to confirm user action
     * @param popupWindow Container of alert
     * @param studentData Student data who is blocked
     * @param view Clicked view
     */
    private void confirmUnblock(PopupWindow popupWindow, BlockedBean studentData, View view){
        // One listener serves both buttons and tells them apart by the which value it receives.
        UnblockConfirmListener dialogClickListener = new UnblockConfirmListener(this, popupWindow, studentData);

        AlertDialog.Builder builder = new AlertDialog.Builder(Env.currentActivity);
        builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
                .setNegativeButton("No", dialogClickListener).show();
    }

    private void showOptionsMenu(View v,BlockedBean studentData){
        try{
            LayoutInflater inflater = (LayoutInflater)Env.currentActivity.getSystemService(LAYOUT_INFLATER_SERVICE);
            // Uses the same one-button menu layout as the enrolled screen, relabelled below as
            // Unblock plus the student's name.
            View  popupLayout = inflater.inflate(R.layout.free_batch_option_menu,null);
            PopupWindow mypopupWindow = new PopupWindow(popupLayout,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // setElevation exists only from Lollipop on, so older devices show the popup without a
            // shadow.
            if (Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP)
                mypopupWindow.setElevation(5.0f);

            MaterialButton mbBlock = popupLayout.findViewById(R.id.mbBlock);
            mbBlock.setText("Unblock "+studentData.getStudent_id().getName());
            // The popup is handed on so the confirm dialog can dismiss it on either answer.
            mbBlock.setOnClickListener(v1 -> confirmUnblock(mypopupWindow,studentData,v1));
            mypopupWindow.setOutsideTouchable(true);
            // Anchors the popup below the tapped icon, shifted 20 pixels up.
            mypopupWindow.showAsDropDown(v,0,-20);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Load blocked students of the batch from server
     */
    private void loadBlockedStudents(){
        try{
            // Offline, only a toast appears and the list on screen stays as it is.
            if (Util.hasInternet(Env.currentActivity)){
                BatchViewModel batchViewModel = ViewModelProviders.of(this).get(BatchViewModel.class);
                batchViewModel.init();
                // Each BlockStudentData emitted by the view model goes to handleBlockedResponse,
                // which also hides any skeleton shown before this call.
                batchViewModel.getBlockStudents(batchId).observe(this,
                        blockStudentData -> handleBlockedResponse(blockStudentData));
            }else{
                Util.showNoInternetToast();
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Called by UnblockConfirmListener after the teacher confirms. It sends the JWT, batch id and
     * student id to the unblock endpoint and reloads the list when the body code is 200. The
     * progress dialog opened here is dismissed on every outcome; a successful HTTP response whose
     * body code is not 200 closes it without any message. Retrofit delivers these callbacks on the
     * main thread on Android, so views are touched directly.
     */
    final void unblockStudent(String studentId){
        if (Util.hasInternet(Env.currentActivity)){
            Util.showProDialog(Env.currentActivity);
            APIClient.getClient().create(APIInterface.class).unblockStudent(Config.getJwtToken(),
                    batchId,studentId).enqueue(new Callback<GenericData>() {
                @Override
                public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                    if (response.isSuccessful()){
                        Util.dismissProDialog();
                        if (response.body().getCode() == 200){
                            // Covers the list with the skeleton during the reload;
                            // handleBlockedResponse hides it when the new list arrives.
                            skeletonScreen = Skeleton.bind(recyclerView).adapter(adapter).load(R.layout.item_skeleton).show();
                            loadBlockedStudents();
                        }
                    }else {
                        Util.dismissProDialog();
                        // An HTTP error status gets a server-error snackbar and no reload.
                        Util.showErrorSnackBar(coordinatorLayout,getResources().getString(R.string.server_error_try),Env.currentActivity);
                    }
                }

                @Override
                public void onFailure(Call<GenericData> call, Throwable t) {
                    // A network failure only logs and closes the dialog, leaving the list
                    // unchanged.
                    Log.e("FILE","error");
                    Util.dismissProDialog();
                }
            });
        }else {
            Util.showErrorSnackBar(coordinatorLayout,getResources().getString(R.string.no_internet),Env.currentActivity);
        }
    }

    /**
     * Initialize all the components and view of  student screen
     */
    private void initViews() {
        try {
            // The activity itself is passed to each new adapter as the row click listener, so row
            // taps land in onClick.
            itemClickListener = this;
            toolbar = findViewById(R.id.toolbar);toolbar.setTitle(batchName);
            // This screen has no add action, so the floating button is hidden.
            addButton = findViewById(R.id.btnAddNew);addButton.setVisibility(View.GONE);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            backButton = findViewById(R.id.imbBack);
            searchButton = findViewById(R.id.imbSearch);
            searchView = findViewById(R.id.searchView);
            backButton.setOnClickListener(this);
            addButton.setOnClickListener(this);
            searchButton.setOnClickListener(this);
            emptyText = findViewById(R.id.txtNoChat);
            backButton.setOnClickListener(this);
            searchButton.setOnClickListener(this);

            recyclerView = findViewById(R.id.recycler_view);
            recyclerView.setHasFixedSize(false);
            layoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(layoutManager);

            // Closing the search restores the toolbar buttons and refills filteredStudents with
            // the full list. Returning false lets the SearchView also run its default close
            // handling.
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {
                @Override
                public boolean onClose() {
                    backButton.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);
                    filteredStudents.clear();
                    filteredStudents.addAll(blockedStudents);
                    adapter.notifyDataSetChanged();
                    recyclerView.scheduleLayoutAnimation();
                    return false;
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String s) {
                    Util.hideKeyboard(FreeBatchBlockStudentsActivity.this,searchView);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String s) {
                    filteredStudents.clear();
                    for (BlockedBean blockedBean : blockedStudents) {
                        {
                            if (blockedBean.getStudent_id().getName().toLowerCase().trim().contains(s.toLowerCase()))
                                filteredStudents.add(blockedBean);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    return false;
                }
            });

            // The skeleton is shown only when a request will actually be sent, so it is not left
            // on screen offline.
            if (Util.hasInternet(Env.currentActivity)) {
                skeletonScreen = Skeleton.bind(recyclerView).adapter(adapter).load(R.layout.item_skeleton).show();
                loadBlockedStudents();
            } else {
                Util.showNoInternetToast();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Handle Response from server
     * @param blockStudentData Response of student
     */
    private void handleBlockedResponse(BlockStudentData blockStudentData){
        // Hidden first, so the skeleton disappears on success, empty and error results alike.
        if (skeletonScreen != null){
            skeletonScreen.hide();
        }

        // A null response or a code other than 200 only shows a snackbar and leaves the previous
        // list in place.
        if (blockStudentData != null && blockStudentData.getCode() == 200){
            if (blockStudentData.getBlocked().size() > 0){
                searchButton.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
                filteredStudents.clear();
                blockedStudents.clear();
                blockedStudents.addAll(blockStudentData.getBlocked());
                filteredStudents.addAll(blockedStudents);
                // A new adapter is built on each non-empty load, bound to the freshly refilled
                // filteredStudents.
                adapter = new StudentBlockAdapter(Env.currentActivity, itemClickListener, filteredStudents);
                recyclerView.setAdapter(adapter);
                recyclerView.scheduleLayoutAnimation();

            }else{
                // Clearing both lists makes the returned size 0 and keeps a later search from
                // showing stale rows.
                filteredStudents.clear();
                blockedStudents.clear();
                searchButton.setVisibility(View.GONE);
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
                Util.showErrorSnackBar(coordinatorLayout,getResources().getString(R.string.no_students_fount_in_your_batch),Env.currentActivity);
            }
        }else {
            Util.showErrorSnackBar(coordinatorLayout,getResources().getString(R.string.server_error_try),Env.currentActivity);
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 103 triggers a reload; the request code is not checked.
        if (resultCode == 103)
            loadBlockedStudents();
    }

    @Override
    public void onBackPressed() {
        // Gives the same result as the back button: code 104 and the current blocked count.
        Intent intent = new Intent();
        intent.putExtra("size",blockedStudents.size());
        setResult(104,intent);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra falls back to an empty string.
        batchId = getIntent().hasExtra("batch_id") ? getIntent().getStringExtra("batch_id") : "";
        batchName = getIntent().hasExtra("batch_name") ? getIntent().getStringExtra("batch_name") : "";

       setContentView(R.layout.activity_private_batch_students);

      // onCreate already runs on the main thread, where runOnUiThread runs the Runnable at once,
      // so initViews finishes before onCreate returns.
      runOnUiThread(new Runnable() {
           @Override
           public void run() {
               initViews();
           }
       });
    }
}
