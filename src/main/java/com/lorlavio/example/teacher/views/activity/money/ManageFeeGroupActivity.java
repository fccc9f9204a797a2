/*
 * Lists the fee groups returned by the server, lets users with the admin or money flag delete the
 * selected ones, and opens screens to create a group or view one. setupViews wires the views and
 * calls loadFeeGroups, which shows a skeleton placeholder and observes the FeeViewModel. Each
 * result goes through handleFeeGroupResponse into showFeeGroups, which refills the shared
 * feeGroups list and attaches a new adapter. Deletion reads the select flags from that same list,
 * sends the ids through deleteFees, and reloads on success. Returning from another screen with
 * result code 105 also triggers a reload.
 */
package com.lorlavio.example.teacher.views.activity.money;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.adapter.fee.FeeGroupAdapter;
import com.lorlavio.example.teacher.dao.FeeGroupData;
import com.lorlavio.example.teacher.model.FeeViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManageFeeGroupActivity extends BaseActivity {
    private View.OnClickListener clickListener;
    private CoordinatorLayout coordinatorLayout;
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    /**
     * Scroll position of the list, captured in onSaveInstanceState and reapplied by
     * restoreListState on resume; it is kept only in this field, not written into the saved
     * bundle.
     */
    private Parcelable listState = null;
    private Toolbar toolbar;
    private FeeGroupAdapter adapter;
    private ImageButton backButton;
    private ImageView deleteImage;
    private SkeletonScreen skeletonScreen;
    private FloatingActionButton createFab;
    /**
     * Backing list handed to the adapter; the delete dialog reads each item's select flag from it,
     * so it has to hold the same bean objects the adapter shows.
     */
    private List<FeeGroupData.FeeGroupsBean> feeGroups = new ArrayList<>();
    private TextView noDataText;

    /**
     * Sends all given ids in one request with the stored JWT. The caller has already shown the
     * progress dialog, so both callbacks dismiss it. The list reloads only when the body is
     * non-null and the HTTP status is successful; any other response leaves the list unchanged and
     * shows no message.
     */
    private void deleteFees(List<String> ids) {
        APIInterface api = APIClient.getClient().create(APIInterface.class);
        Call<GenericData> call = api.deleteAllFee(Config.getJwtToken(), ids);
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }

            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                if (response.body() != null && response.isSuccessful()) {
                    GenericData data = response.body();
                    if (response.isSuccessful()) {
                        loadFeeGroups();
                    }
                }
            }
        });
    }

    /**
     * Must run after setContentView because every view is looked up by id; an exception during
     * lookup or loading is only printed, leaving the screen partly wired.
     */
    private void setupViews() {
        try {
            toolbar = findViewById(R.id.toolbar);
            toolbar.setTitle("Fee groups");
            createFab = findViewById(R.id.fbCreateNew);
            backButton = findViewById(R.id.imbBack);
            deleteImage = findViewById(R.id.imbDelete);
            backButton.setOnClickListener(this::onClick);

            createFab.setOnClickListener(this::onClick);
            deleteImage.setOnClickListener(this::onClick);
            // The delete icon is shown only when at least one of the two Config role flags is set;
            // back and create stay active for everyone.
            if (Config.getIsAdmin() || Config.getIsMoney()) {
                deleteImage.setVisibility(View.VISIBLE);
            } else {
                deleteImage.setVisibility(View.GONE);
            }

            // The activity itself is handed to the adapter as its click listener, so clicks the
            // adapter wires to it arrive in onClick, where the rlMain case opens the detail
            // screen.
            clickListener = this;
            recyclerView = findViewById(R.id.recycler_view);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            noDataText = findViewById(R.id.txtNoLiveClass);
            layoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(layoutManager);
            loadFeeGroups();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs as the LiveData observer and hides the skeleton first, so the placeholder goes away on
     * success and on error alike. A null response or any code other than 200 shows the server
     * error snackbar and leaves the current list as it was.
     */
    private void handleFeeGroupResponse(FeeGroupData response) {
        skeletonScreen.hide();
        if (response != null && response.getCode() == 200) {
            showFeeGroups(response.getFee_groups());
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    /**
     * A non-empty list replaces the contents of feeGroups and builds a fresh adapter over it, so
     * the select flags start from whatever the new beans carry. An empty list shows the no-data
     * text and hides the list, leaving feeGroups as it was. A null list throws inside the try and
     * is only printed.
     */
    private void showFeeGroups(List<FeeGroupData.FeeGroupsBean> fees) {
        try {
            if (fees.size() > 0) {
                feeGroups.clear();
                feeGroups.addAll(fees);
                noDataText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter = new FeeGroupAdapter(Env.currentActivity, clickListener, feeGroups);
                recyclerView.setAdapter(adapter);
            } else {
                noDataText.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called on every resume; nothing is applied until onSaveInstanceState has stored a state at
     * least once.
     */
    private void restoreListState() {
        try {
            if (listState != null) {
                layoutManager.onRestoreInstanceState(listState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Without a connection it only dismisses any progress dialog and shows a toast, and no
     * skeleton is shown. Otherwise the skeleton covers the list until handleFeeGroupResponse hides
     * it.
     */
    private void loadFeeGroups() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                skeletonScreen = Skeleton.bind(recyclerView)
                        .adapter(adapter)
                        .load(R.layout.item_skeleton)
                        .show();
                // ViewModelProviders.of(this) returns the same activity-scoped FeeViewModel on
                // every call, so each reload calls init on that instance and registers
                // handleFeeGroupResponse as an observer tied to this activity's lifecycle.
                FeeViewModel model = ViewModelProviders.of(this).get(FeeViewModel.class);
                model.init();
                model.getFeeGroupFromServer()
                        .observe(this, this::handleFeeGroupResponse);
            } else {
                Util.dismissProDialog();
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 105 reloads the list; the request code is not checked, so any screen
        // started for a result that returns 105 triggers it.
        if (resultCode == 105) {
            loadFeeGroups();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imbDelete:
                // On Yes, collects the _id of every group whose select flag is set; for example,
                // three groups with the second and third selected send a two-id list. With none
                // selected, a snackbar asks for a selection and no request is sent. Without
                // internet, only a toast is shown. No just closes the dialog.
                DialogInterface.OnClickListener dialogClickListener = (dialog, which) -> {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            dialog.dismiss();
                            List<String> fees = new ArrayList<>();
                            for (FeeGroupData.FeeGroupsBean feeGroup : feeGroups) {
                                if (feeGroup.isSelect()) {
                                    fees.add(feeGroup.get_id());
                                }
                            }
                            if (fees.size() > 0) {
                                if (Util.hasInternet(Env.currentActivity)) {
                                    Util.showProDialog(Env.currentActivity);
                                    deleteFees(fees);
                                } else {
                                    Util.showToast(getResources().getString(R.string.no_internet));
                                }
                            } else {
                                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_select_atleast_one_fee), Env.currentActivity);
                            }
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            dialog.dismiss();
                            break;
                    }
                };
                AlertDialog.Builder builder = new AlertDialog.Builder(Env.currentActivity);
                builder.setMessage("Are you sure you want to delete?").setPositiveButton("Yes", dialogClickListener).setNegativeButton("No",
                        dialogClickListener).show();
                break;
            case R.id.fbCreateNew:
                // Started for a result with request code 111; onActivityResult reloads the list if
                // it comes back with result code 105.
                startActivityForResult(new Intent(Env.currentActivity, NewFeeGroupActivity.class), 111);
                Util.startAct(Env.currentActivity);
                break;
            case R.id.rlMain:
                // The cast needs the adapter to set each row's tag to its FeeGroupsBean; the whole
                // bean is passed to the detail screen under the "data" extra.
                FeeGroupData.FeeGroupsBean data = (FeeGroupData.FeeGroupsBean) v.getTag();
                Intent i = new Intent(Env.currentActivity, FeeDetailActivity.class);
                i.putExtra("data", data);
                startActivity(i);
                Util.startAct(Env.currentActivity);
                break;
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manage_fee_group);
        // onCreate already runs on the UI thread, so runOnUiThread executes setupViews at once,
        // after the layout has been inflated.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupViews();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreListState();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The layout manager's state goes into the listState field rather than into outState, so
        // it survives only while this activity instance lives.
        listState = layoutManager.onSaveInstanceState();
    }
}
