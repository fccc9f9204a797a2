/*
 * Shows a teacher a list of pending notification actions and lets them accept or dismiss any
 * chosen ones through a REST API. After onCreate sets the layout, initViews wires the views and,
 * when online, shows a skeleton placeholder and calls loadActions. That call fills the full
 * actions list and a filtered copy that the adapter displays. Chip selections rebuild the filtered
 * copy in place, and the two floating buttons send the IDs of checked items through acceptActions
 * or rejectActions. A successful send, the back button and the system back key all set result code
 * 110 and close the screen.
 */
package com.lorlavio.example.teacher.views.activity.notification;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.adapter.ActionsListAdapter;
import com.lorlavio.example.teacher.dao.NotificationActionData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import toan.android.floatingactionmenu.FloatingActionButton;
import toan.android.floatingactionmenu.FloatingActionsMenu;

/**
 * Also acts as its own click listener: initViews assigns this to clickListener and registers it on
 * the image buttons and both floating buttons, so every tap is routed to onClick.
 */
public class ActionTeacherActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private View.OnClickListener clickListener;
    private ActionsListAdapter adapter = null;
    /**
     * Every action from the last successful load, kept unfiltered so that each chip can rebuild
     * its view from the complete set.
     */
    private List<NotificationActionData.ActionsBean> actions = new ArrayList<>();
    /**
     * The list the adapter is built over; filters clear and refill this same instance instead of
     * replacing it, because the adapter keeps the reference it was given.
     */
    private List<NotificationActionData.ActionsBean> filteredActions = new ArrayList<>();
    /**
     * Last response body received; it is replaced on each successful load.
     */
    private NotificationActionData actionData = null;
    private LinearLayoutCompat mainLayout;
    private CoordinatorLayout coordinatorLayout;
    private ChipGroup chipGroup;
    private Chip allChip;
    private Chip batchChip;
    private Chip deviceChip;
    private SkeletonScreen skeletonScreen;
    private FloatingActionsMenu actionsMenu;
    private FloatingActionButton selectFab;
    private FloatingActionButton dismissFab;
    private LinearLayoutCompat noDataLayout;
    private ImageView backButton;
    private ImageView selectAllButton;

    /**
     * Gives the first chip the primary background with white text and resets the other two to a
     * white background with grey text. The caller chooses which chip goes first. Any exception is
     * printed and ignored, so a styling failure never stops the filter from running.
     */
    private void highlightChips(Chip selected, Chip second, Chip third) {
        try {
            selected.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            selected.setTextColor(getResources().getColor(R.color.white));
            second.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            second.setTextColor(getResources().getColor(R.color.material_grey800));
            third.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            third.setTextColor(getResources().getColor(R.color.material_grey800));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the actions asynchronously with the stored JWT token; Retrofit delivers both
     * callbacks on the main thread, so the views can be touched directly inside them.
     */
    private void loadActions() {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<NotificationActionData> call = apiInterface.getNotificationAction(Config.getJwtToken());

        call.enqueue(new Callback<NotificationActionData>() {
            @Override
            public void onResponse(Call<NotificationActionData> call, Response<NotificationActionData> response) {
                // Hidden before the body is checked, so the placeholder goes away whether the
                // result is data, an empty list or an error response.
                skeletonScreen.hide();

                if (response.body() != null && response.isSuccessful()) {
                    NotificationActionData setMasterData = response.body();
                    if (setMasterData != null && response.isSuccessful()) {
                        // Both lists are cleared first so a repeated load does not duplicate
                        // entries.
                        actions.clear();
                        filteredActions.clear();
                        actionData = setMasterData;

                        // A null or empty action list hides the recycler rather than showing the
                        // no-data layout; that layout is only switched by updateEmptyState when a
                        // chip changes.
                        if (actionData.getActions() != null && actionData.getActions().size() > 0) {
                            recyclerView.setVisibility(View.VISIBLE);
                            actions.addAll(actionData.getActions());
                            filteredActions.addAll(actions);
                            // A new adapter is made on each successful load over filteredActions,
                            // which at this point holds every action, so the initial view is
                            // unfiltered.
                            adapter = new ActionsListAdapter(Env.currentActivity, clickListener, filteredActions);
                            recyclerView.setAdapter(adapter);
                        } else {
                            recyclerView.setVisibility(View.GONE);
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }


                } else {
                    // A non-successful response or a missing body hides the whole main layout as
                    // well as showing the error snackbar.
                    mainLayout.setVisibility(View.GONE);
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<NotificationActionData> call, Throwable t) {
                mainLayout.setVisibility(View.GONE);
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
            }
        });
    }

    /**
     * Must run after setContentView, since every findViewById here looks up views in that layout;
     * exceptions are printed and swallowed, which can leave later fields unset.
     */
    private void initViews() {
        try {
            clickListener = this;

            actionsMenu = findViewById(R.id.fabs);
            allChip = findViewById(R.id.chipAll);
            batchChip = findViewById(R.id.chipBatch);
            deviceChip = findViewById(R.id.chipDevice);
            selectFab = findViewById(R.id.fabSelect);
            dismissFab = findViewById(R.id.fabDismiss);
            chipGroup = findViewById(R.id.chipGroup);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            selectAllButton = findViewById(R.id.imvSelectAll);
            noDataLayout = findViewById(R.id.llNoData);
            mainLayout = findViewById(R.id.llMain);
            mainLayout.setVisibility(View.VISIBLE);
            backButton = findViewById(R.id.imvBack);
            recyclerView = findViewById(R.id.recycler_view);


            LinearLayoutManager layoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());

            selectAllButton.setOnClickListener(this);
            backButton.setOnClickListener(this);
            selectFab.setOnClickListener(this);
            dismissFab.setOnClickListener(this);

            // Each branch clears filteredActions, refills it from actions, updates the empty state
            // and tells the adapter to redraw. For example, with action types [1, 2, 1], the batch
            // chip leaves two items, the device chip one, and the all chip three.
            chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(ChipGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.chipAll:
                            highlightChips(allChip, batchChip, deviceChip);
                            filteredActions.clear();
                            filteredActions.addAll(actions);
                            updateEmptyState(filteredActions);
                            // The adapter is null until the first successful load, so a chip
                            // tapped before then only changes colours and the empty state.
                            if (adapter != null) adapter.notifyDataSetChanged();
                            break;

                        case R.id.chipDevice:
                            highlightChips(deviceChip, batchChip, allChip);
                            filteredActions.clear();
                            for (NotificationActionData.ActionsBean actionsBean : actions) {
                                // Type 2 is the value this chip keeps; the batch branch keeps type
                                // 1, so any other type only appears under the all chip.
                                if (actionsBean.getType() == 2) {
                                    filteredActions.add(actionsBean);
                                }
                            }
                            updateEmptyState(filteredActions);
                            if (adapter != null) adapter.notifyDataSetChanged();
                            break;

                        case R.id.chipBatch:
                            filteredActions.clear();
                            highlightChips(batchChip, allChip, deviceChip);
                            for (NotificationActionData.ActionsBean actionsBean : actions) {
                                if (actionsBean.getType() == 1) {
                                    filteredActions.add(actionsBean);
                                }
                            }
                            updateEmptyState(filteredActions);
                            if (adapter != null) adapter.notifyDataSetChanged();
                            break;
                    }
                }
            });

            // Swaps the menu icon to a cross while it is open and back to the reply icon when it
            // closes.
            actionsMenu.setOnFloatingActionsMenuUpdateListener(new FloatingActionsMenu.OnFloatingActionsMenuUpdateListener() {
                @Override
                public void onMenuExpanded() {
                    actionsMenu.setIcon(getResources().getDrawable(R.drawable.ic_cross));
                }

                @Override
                public void onMenuCollapsed() {
                    actionsMenu.setIcon(getResources().getDrawable(R.drawable.ic_reply));
                }
            });

            // The skeleton is only created on this branch, right before loadActions, so the hide
            // call in the response handler always has a screen to hide. Without internet there is
            // no request at all, only a toast.
            if (Util.hasInternet(Env.currentActivity)) {
                skeletonScreen = Skeleton.bind(recyclerView)
                        .adapter(adapter)
                        .load(R.layout.item_skeleton)
                        .show();

                loadActions();
            } else {
                Util.showToast(getResources().getString(R.string.no_internet));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the given action IDs to the reject endpoint. onClick shows a progress dialog before
     * calling this, and both callbacks dismiss it.
     */
    private void rejectActions(List<String> actions) {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<GenericData> call = apiInterface.rejectAction(Config.getJwtToken(), actions);

        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();

                if (response.body() != null && response.isSuccessful()) {
                    GenericData setMasterData = response.body();
                    if (setMasterData != null && response.isSuccessful()) {
                        Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Dismiss_Successfully), Env.currentActivity);
                        // The two-second delay gives the success snackbar time to show before the
                        // result is set and the activity closes.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setResult(110);
                                finish();
                            }
                        }, 2000);
                    }

                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                // A failure only prints the cause and dismisses the dialog; the user gets no
                // message and the screen stays open.
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }
        });
    }

    /**
     * Switches between the main and the no-data layout using only the size of the list passed in;
     * it is called with filteredActions after each chip change.
     */
    private void updateEmptyState(List<NotificationActionData.ActionsBean> actions) {
        try {
            if (actions.size() > 0) {
                mainLayout.setVisibility(View.VISIBLE);
                noDataLayout.setVisibility(View.GONE);
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Mirrors rejectActions, but calls the accept endpoint and shows the accept success text; the
     * result code, delay and error handling are the same.
     */
    private void acceptActions(List<String> actions) {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<GenericData> call = apiInterface.acceptAction(Config.getJwtToken(), actions);

        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();

                if (response.body() != null && response.isSuccessful()) {
                    GenericData setMasterData = response.body();
                    if (setMasterData != null && response.isSuccessful()) {
                        Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Accept_Successfully), Env.currentActivity);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                setResult(110);
                                finish();
                            }
                        }, 2000);
                    }

                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Sets the same result code as a successful accept or reject, so the calling screen
        // receives 110 however this activity closes.
        setResult(110);
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imvSelectAll:
                // Only items under the current filter are checked, and the adapter redraw makes
                // the new state visible.
                for (NotificationActionData.ActionsBean actionsBean : filteredActions) {
                    actionsBean.setChecked(true);
                }
                if (adapter != null) adapter.notifyDataSetChanged();
                break;

            case R.id.imvBack:
                setResult(110);
                finish();
                // Called after finish() with the current activity.
                Util.endAct(Env.currentActivity);
                break;

            case R.id.fabDismiss:
                actionsMenu.collapse();
                List<String> declineActionIDs = new ArrayList<>();

                // IDs are collected from the full actions list, not filteredActions, so checked
                // items hidden by the current chip are still sent. For example, if two batch items
                // are checked and the device chip is then chosen, both batch IDs are still
                // dismissed.
                for (NotificationActionData.ActionsBean actionsBean : actions) {
                    if (actionsBean.isChecked()) {
                        declineActionIDs.add(actionsBean.get_id());
                    }
                }

                // Nothing is sent when no item is checked; the user gets a snackbar asking them to
                // select at least one request.
                if (declineActionIDs.size() > 0) {
                    if (Util.hasInternet(Env.currentActivity)) {
                        Util.showProDialog(Env.currentActivity);
                        rejectActions(declineActionIDs);
                    } else {
                        Util.showToast(getResources().getString(R.string.no_internet));
                    }
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_select_atleast_one_request), Env.currentActivity);
                }
                break;

            case R.id.fabSelect:
                // The menu is collapsed first, so its icon returns to the reply drawable before
                // any dialog or snackbar appears.
                actionsMenu.collapse();
                List<String> acceptActionIDs = new ArrayList<>();

                // Builds the accept list the same way as the dismiss branch, again from all
                // actions whatever the current filter.
                for (NotificationActionData.ActionsBean actionsBean : actions) {
                    if (actionsBean.isChecked()) {
                        acceptActionIDs.add(actionsBean.get_id());
                    }
                }

                if (acceptActionIDs.size() > 0) {
                    if (Util.hasInternet(Env.currentActivity)) {
                        Util.showProDialog(Env.currentActivity);
                        acceptActions(acceptActionIDs);
                    } else {
                        Util.showToast(getResources().getString(R.string.no_internet));
                    }
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_select_atleast_one_request), Env.currentActivity);
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_action_teacher);

        // Called from onCreate, which already runs on the UI thread, so runOnUiThread runs
        // initViews at once, after the layout has been set.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

}
