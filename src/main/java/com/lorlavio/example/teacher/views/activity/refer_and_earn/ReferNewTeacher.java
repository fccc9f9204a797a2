/*
 * Shows the teacher's earlier referrals in an animated list fetched from the server with the
 * stored JWT, and lets the user add, follow up on or remove them. onCreate sets the layout and
 * runs initViews, which binds the views, makes this activity the click handler and starts the
 * first load. The add button opens the entry screen for a result with request code 104, and a
 * RESULT_OK return reloads the list. A row's action button opens a chat about the referral when it
 * is Finalised or Processing; otherwise it asks for confirmation and deletes it, updating the
 * local list and the empty state.
 */
package com.lorlavio.example.teacher.views.activity.refer_and_earn;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.mlsdev.animatedrv.AnimatedRecyclerView;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.adapter.refer_and_earn.PreviousReferredTeacherListCardAda;
import com.lorlavio.example.teacher.dao.refer_and_earn.TeacherReferralDataModel;
import com.lorlavio.example.teacher.dao.refer_and_earn.TeacherReferralListResponse;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ReferNewTeacher extends BaseActivity {

    private AnimatedRecyclerView referList;
    private LinearLayout noDataLayout;
    /**
     * Holds the list from the last successful non-empty load; deleteReferral removes entries from
     * it and checks its size, so it stays null until rows have been shown.
     */
    private List<TeacherReferralDataModel> referrals;
    private PreviousReferredTeacherListCardAda adapter;
    private CoordinatorLayout coordinatorLayout;

    /**
     * Requests the referral list asynchronously; callers show the progress dialog first, and each
     * outcome here (failure, non-200 code, empty list, exception) dismisses it.
     */
    private void loadReferrals() {
        try {
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            apiInterface.teacherPreviousReferListResponse(Config.getJwtToken())
                    .enqueue(new Callback<TeacherReferralListResponse>() {
                        @Override
                        public void onFailure(Call<TeacherReferralListResponse> call, Throwable t) {
                            Log.e("fail", t.toString());
                            Util.dismissProDialog();
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                        }

                        @Override
                        public void onResponse(Call<TeacherReferralListResponse> call, Response<TeacherReferralListResponse> response) {
                            Util.dismissProDialog();
                            try {
                                // Success needs a body carrying code 200; a null body from an HTTP
                                // error or any other code shows the generic server error and
                                // leaves the list as it was.
                                if (response.body() != null && response.body().getCode() == 200) {
                                    // A null or empty list switches to the no-data layout;
                                    // otherwise a new adapter is built on each load, so a reload
                                    // after adding an entry replaces the previous rows.
                                    if (response.body().getTeacherReferralDataModel() != null && response.body().getTeacherReferralDataModel().size() > 0) {
                                        referrals = response.body().getTeacherReferralDataModel();
                                        // The click listener passed here is this activity, whose
                                        // onClick expects row taps to carry the row's model as a
                                        // view tag under the ibAction id.
                                        adapter = new PreviousReferredTeacherListCardAda(Env.currentActivity, referrals, clickListener);
                                        referList.setAdapter(adapter);
                                        referList.scheduleLayoutAnimation();
                                        noDataLayout.setVisibility(View.GONE);
                                        referList.setVisibility(View.VISIBLE);
                                    } else {
                                        noDataLayout.setVisibility(View.VISIBLE);
                                        referList.setVisibility(View.GONE);
                                    }
                                } else {
                                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                            }
                        }
                    });


        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
        }

    }

    /**
     * Only the positive button acts, and it checks connectivity at that moment; it shows the
     * progress dialog that deleteReferral's callbacks later dismiss. The negative button shares
     * the listener and does nothing.
     */
    private void confirmDelete(final TeacherReferralDataModel model) {
        try {
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (which == DialogInterface.BUTTON_POSITIVE) {
                        if (Util.hasInternet(Env.currentActivity)) {
                            Util.showProDialog(Env.currentActivity);
                            deleteReferral(model);
                        } else {
                            Util.showNoInternetToast();
                        }
                    }
                }
            };
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(getResources().getString(R.string.are_you_sure))
                    .setPositiveButton(getResources().getString(R.string.yes), dialogClickListener)
                    .setNegativeButton(getResources().getString(R.string.no), dialogClickListener).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Deletes by the referral's id; the local list changes only after a 200 reply, so a failed
     * delete leaves the row on screen.
     */
    private void deleteReferral(final TeacherReferralDataModel model) {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        apiInterface.teacherPreviousReferDeleteResponse(Config.getJwtToken(), model.getId())
                .enqueue(new Callback<GenericData>() {
                    @Override
                    public void onFailure(Call<GenericData> call, Throwable t) {
                        Log.e("fail", t.toString());
                        Util.dismissProDialog();
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                    }

                    @Override
                    public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                        Util.dismissProDialog();
                        try {
                            if (response.body() != null && response.body().getCode() == 200) {
                                Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.referral_has_been_removed), Env.currentActivity);
                                // After removal an empty list flips to the no-data layout,
                                // matching what loadReferrals does when the server returns no
                                // entries.
                                referrals.remove(model);
                                adapter.notifyDataSetChanged();
                                if (referrals.size() == 0) {
                                    noDataLayout.setVisibility(View.VISIBLE);
                                    referList.setVisibility(View.GONE);
                                }
                            } else {
                                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                        }
                    }
                });
    }

    /**
     * Must run after setContentView because every lookup targets that layout; clickListener is set
     * before loadReferrals so the adapter built on response gets it.
     */
    private void initViews() {
        try {
            noDataLayout = findViewById(R.id.noDataAvailable);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            FloatingActionButton linearLayout = findViewById(R.id.fab);
            AppCompatImageButton imageButton = findViewById(R.id.ic_cross);
            clickListener = this;
            imageButton.setOnClickListener(this);
            linearLayout.setOnClickListener(this);
            referList = findViewById(R.id.referList);
            final LinearLayoutManager mLayoutManager = new LinearLayoutManager(Env.currentActivity);
            referList.setLayoutManager(mLayoutManager);
            referList.setItemAnimator(new DefaultItemAnimator());
            // With no connection only a toast appears and nothing is fetched; the next load comes
            // only when the add screen returns RESULT_OK.
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                loadReferrals();
            } else {
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View.OnClickListener clickListener;

    /**
     * Opens a chat prefilled with a status question naming the institute and the referral's name,
     * phone number and id. The intent is pinned to one app package, so when resolveActivity finds
     * no handler nothing happens and no message is shown.
     */
    private void openWhatsApp(TeacherReferralDataModel model) {

        try {
            PackageManager packageManager = getPackageManager();
            Intent i = new Intent(Intent.ACTION_VIEW);
            String url = "https://api.whatsapp.com/send?phone=910000000000&text=Hello! This is " + Config.getInstituteName() + ". I would like to know the status of my reference for " + model.getName() + " (" + model.getPhoneNumber() + ") with reference ID: " + model.getId();
            i.setPackage("com.whatsapp");
            i.setData(Uri.parse(url));
            if (i.resolveActivity(packageManager) != null) {
                startActivity(i);
                Util.startAct(Env.currentActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 104 matches the request code used when the add screen is opened from onClick; the
        // progress dialog shown here is dismissed by loadReferrals.
        if (104 == requestCode && resultCode == RESULT_OK) {
            Util.showProDialog(Env.currentActivity);
            loadReferrals();
        }
    }

    @Override
    public void onClick(View v) {
        // The row's model is read back from the tag stored under the same ibAction id that
        // identifies the row button.
        int i = v.getId();
        if (i == R.id.fab) {
            Intent intent = new Intent(this, AddEntryToReferNewTeacher.class);
            startActivityForResult(intent, 104);
            Util.startAct(Env.currentActivity);
        } else if (i == R.id.ibAction) {
            TeacherReferralDataModel model = (TeacherReferralDataModel) v.getTag(R.id.ibAction);
            // Referrals in state Finalised or Processing can only be asked about, never removed.
            // For example, a row in state Processing opens the chat, while a row in any other
            // state gets the yes/no delete dialog.
            if (model.getState().equals("Finalised") || model.getState().equals("Processing")) {
                openWhatsApp(model);
            } else {
                confirmDelete(model);
            }
        } else if (i == R.id.ic_cross) {
            finish();
            Util.endAct(Env.currentActivity);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_new_teacher);

        // onCreate already runs on the UI thread, so runOnUiThread calls initViews at once, after
        // the layout is set.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });

    }
}
