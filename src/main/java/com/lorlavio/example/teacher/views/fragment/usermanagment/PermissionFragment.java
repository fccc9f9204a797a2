/*
 * Shows one teacher's permission flags as thirteen switches, lets an admin change and save them,
 * and lets an admin remove the teacher. The teacher id comes in through the argument bundle built
 * by newInstance. initViews reads that id, binds every switch field and starts loadTeacherReport,
 * whose reply fills the switches through applyPermissions. Taps on the save button and the remove
 * text both reach onClick, which calls savePermissions, or showRemoveConfirmation and then
 * deleteTeacher. The switch fields and coordinatorLayout are shared state that initViews must bind
 * before any other method reads them, and every network callback anchors its snackbar on
 * coordinatorLayout.
 */
package com.lorlavio.example.teacher.views.fragment.usermanagment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.dao.batches.ResponceClass;
import com.lorlavio.example.teacher.dao.PermissionData;
import com.lorlavio.example.teacher.dao.TeacherReportData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment to show List of Permissions
 */
public class PermissionFragment extends BaseFragment {

    //--fields
    private String teacherId= "";

    //--view fields
    private CoordinatorLayout coordinatorLayout;
    /**
     * Each switch mirrors one flag of the teacher's allow data: applyPermissions writes them from
     * the server reply and savePermissions reads them back. A new permission therefore needs a
     * field here, a binding in initViews, and a line in applyPermissions, savePermissions and
     * disableAllSwitches.
     */
    private SwitchMaterial attendanceSwitch,reAttendanceSwitch, adminSwitch, announcementSwitch,
            chatSwitch, materialSwitch, moneySwitch, testSwitch, enquirySwitch,
            batchSwitch, userSwitch, fingerPrintSwitch, storeSwitch;


    /**
     * Makes every permission switch read-only for viewers who are not admins; it changes only the
     * enabled state, so the values loaded from the server still show. It relies on initViews
     * having bound the fields first.
     */
    private void disableAllSwitches() {
        announcementSwitch.setEnabled(false);
        attendanceSwitch.setEnabled(false);
        reAttendanceSwitch.setEnabled(false);
        adminSwitch.setEnabled(false);
        testSwitch.setEnabled(false);
        materialSwitch.setEnabled(false);
        batchSwitch.setEnabled(false);
        chatSwitch.setEnabled(false);
        fingerPrintSwitch.setEnabled(false);
        userSwitch.setEnabled(false);
        moneySwitch.setEnabled(false);
        storeSwitch.setEnabled(false);
        enquirySwitch.setEnabled(false);

    }


    /**
     * Activity.runOnUiThread runs the action at once when called on the main thread and posts it
     * otherwise; in the posted case the switch fields may still be unset just after this returns.
     */
    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_permission, container, false);
        getActivity().runOnUiThread(new Runnable() {
            public void run() {
                initViews(view);
            }
        });
        return view;
    }

    /**
     * Single listener for the two views registered in initViews; any other id falls through with
     * no action.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mbSave:
                savePermissions();
                break;

            case R.id.txtRemoveTeacher:
                showRemoveConfirmation();
                break;
        }

    }



    //region------------------------- private method -----------------
    private void showRemoveConfirmation() {
        try {
            // One listener serves both buttons and tells them apart by the which code; only Yes
            // reaches deleteTeacher, and the dialog is passed on so the success callback can
            // dismiss it.
            DialogInterface.OnClickListener dialog = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            //Yes button clicked
                            deleteTeacher(dialog);
                            break;
                        case DialogInterface.BUTTON_NEGATIVE:
                            dialog.dismiss();
                            break;
                    }
                }
            };

            AlertDialog.Builder ad = new AlertDialog.Builder(Env.currentActivity);
            // Not cancelable, so back presses and outside taps do not close it; only Yes or No end
            // it.
            ad.setCancelable(false);
            View customTitleDialogView = getLayoutInflater().inflate(R.layout.titlebar_alert_dialog, null);
            ad.setCustomTitle(customTitleDialogView);
            ad.setTitle(getResources().getString(R.string.remove_this_teacher));
            ad.setMessage(getResources().getString(R.string.Remove_this_teacher_from_the_organisation))
                    .setPositiveButton(getResources().getString(R.string.Yes), dialog)
                    .setNegativeButton(getResources().getString(R.string.No), dialog).show();

        } catch (Exception e) {
            // Any exception while building the dialog is only printed, so the remove tap then
            // shows nothing.
            e.printStackTrace();
        }
    }

    /**
     * Stores the id under the key "teacherId", which initViews reads back with requireArguments; a
     * fragment made with the plain constructor has no arguments, requireArguments throws, and
     * initViews' catch skips the rest of its setup.
     */
    public static PermissionFragment newInstance(String userId) {
        PermissionFragment fragment = new PermissionFragment();
        Bundle args = new Bundle();
        args.putString("teacherId", userId);
        fragment.setArguments(args);
        return fragment;
    }

    // ======= remove teacher API ===========
    private void deleteTeacher(DialogInterface dialog) {
        // Checks connectivity first; without it only a toast appears and no request is sent.
        if (Util.hasInternet(getContext())) {
            Util.showProDialog(getContext());
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            apiInterface.teacherDeleteResponse(Config.getJwtToken(), teacherId).enqueue(new Callback<ResponceClass>() {
                @Override
                public void onResponse(Call<ResponceClass> call, Response<ResponceClass> response) {
                    Util.dismissProDialog();
                    ResponceClass deleteResponceClass = response.body();
                    // Success needs both a parsed body and a code of 200 inside it; on an HTTP
                    // error Retrofit returns a null body, which falls to the server error
                    // snackbar.
                    if (deleteResponceClass != null && deleteResponceClass.getCode() == 200) {
                        Util.showSuccessSnackBar(coordinatorLayout,Env.currentActivity.getResources().getString(R.string.Deleted_Successfully),Env.currentActivity);
                        // The confirmation dialog is dismissed here only on success.
                        dialog.dismiss();
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout,Env.currentActivity.getResources().getString(R.string.server_error),Env.currentActivity);
                    }
                }

                @Override
                public void onFailure(Call<ResponceClass> call, Throwable t) {
                    Util.dismissProDialog();
                    Util.showErrorSnackBar(coordinatorLayout,Env.currentActivity.getResources().getString(R.string.server_error),Env.currentActivity);
                }
            });
        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }

    private void loadTeacherReport(String teacherId) {
        // Unlike save and delete, this uses Env.currentActivity as context for the connectivity
        // check and the progress dialog.
        if(Util.hasInternet(Env.currentActivity)) {
            Util.showProDialog(Env.currentActivity);

            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            apiInterface.getTeacherReport(Config.getJwtToken(), teacherId).enqueue(new Callback<TeacherReportData>() {
                @Override
                public void onFailure(Call<TeacherReportData> call, Throwable t) {
                    // A network failure only logs and closes the progress dialog; the switches
                    // keep their layout defaults and no message is shown.
                    Log.e("FILE","error");
                    Util.dismissProDialog();
                }

                @Override
                public void onResponse(Call<TeacherReportData> call, Response<TeacherReportData> response) {
                    // isSuccessful covers HTTP 2xx; the body's own code must also be 200 before
                    // any switch changes, and the progress dialog is closed either way.
                    if (response.isSuccessful()) {
                        TeacherReportData teacherReportData = response.body();
                        if (teacherReportData.getCode() == 200) {
                            TeacherReportData.TeacherBean.AllowBean allowData = teacherReportData.getTeacher().getAllow();
                            // A report without an allow block leaves every switch untouched.
                            if(allowData != null)
                                applyPermissions(allowData);
                        }
                        Util.dismissProDialog();
                    } else {
                        Util.dismissProDialog();
                        Util.showErrorSnackBar(coordinatorLayout,Env.currentActivity.getResources().getString(R.string.server_error_try),Env.currentActivity);
                    }
                }
            });
        } else {
            Util.showErrorSnackBar(coordinatorLayout,getResources().getString(R.string.no_internet),Env.currentActivity);
        }
    }

    private void initViews (View view){
        try {
            TextView removeTeacher = view.findViewById(R.id.txtRemoveTeacher);
            LinearLayoutCompat llRemoveTeacher = view.findViewById(R.id.llRemoveTeacher);
            // coordinatorLayout anchors every snackbar in the network callbacks, so it must be
            // bound before any request can finish.
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            userSwitch = view.findViewById(R.id.userSwitch);
            enquirySwitch = view.findViewById(R.id.enquirySwitch);
            moneySwitch = view.findViewById(R.id.moneySwitch);
            reAttendanceSwitch = view.findViewById(R.id.reAttendanceSwitch);
            attendanceSwitch= view.findViewById(R.id.attendanceSwitch);
            adminSwitch = view.findViewById(R.id.adminSwitch);
            announcementSwitch= view.findViewById(R.id.announcementSwitch);
            chatSwitch = view.findViewById(R.id.chatSwitch);
            storeSwitch = view.findViewById(R.id.storeSwitch);
            testSwitch = view.findViewById(R.id.testSwitch);
            materialSwitch = view.findViewById(R.id.materialSwitch);
            batchSwitch = view.findViewById(R.id.batchSwitch);
            fingerPrintSwitch = view.findViewById(R.id.fingerPrintSwitch);
            MaterialButton updateBtn = view.findViewById(R.id.mbSave);
            removeTeacher.setOnClickListener(this);
            updateBtn.setOnClickListener(this);

            // teacherId must be set before loadTeacherReport and before any save or delete, since
            // all three send it to the server.
            teacherId = requireArguments().getString("teacherId");
            // The report is requested before the admin check; disableAllSwitches changes only
            // enabled state, so the loaded values still apply for viewers who are not admins.
            loadTeacherReport(teacherId);

            // Config.getIsAdmin decides editing: admins see save and remove, while others get
            // disabled switches with both controls hidden, so their clicks never reach onClick.
            if (Config.getIsAdmin()) {
                updateBtn.setVisibility(View.VISIBLE);
                llRemoveTeacher.setVisibility(View.VISIBLE);
            } else {
                disableAllSwitches();
                updateBtn.setVisibility(View.GONE);
                llRemoveTeacher.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Builds the request from the current switch states, pairing each switch with one flag of
     * PermissionData.Data; the chat switch feeds the live class flag and the fingerprint switch
     * the biometric flag, the same pairing applyPermissions reads.
     */
    private void savePermissions(){
        if (Util.hasInternet(getContext())) {
            Util.showProDialog(getContext());
            PermissionData.Data temp = new PermissionData.Data();
            temp.setAttendance_take(attendanceSwitch.isChecked());
            temp.setAttendance_retake(reAttendanceSwitch.isChecked());
            temp.setAdmin(adminSwitch.isChecked());
            temp.setAnnouncement_create(announcementSwitch.isChecked());
            temp.setBatches_edit_create(batchSwitch.isChecked());
            temp.setBiometric_mode(fingerPrintSwitch.isChecked());
            temp.setLiveclass_create(chatSwitch.isChecked());
            temp.setMaterial_upload(materialSwitch.isChecked());
            temp.setMoney(moneySwitch.isChecked());
            temp.setStore_manage(storeSwitch.isChecked());
            temp.setTests_create(testSwitch.isChecked());
            temp.setUser_management(userSwitch.isChecked());
            temp.setEnquiry_management(enquirySwitch.isChecked());

            // The allow block is wrapped with the teacher id from the arguments, so the update
            // targets the teacher this fragment was created for.
            PermissionData permissionData = new PermissionData();
            permissionData.setTeacher_id(teacherId);
            permissionData.setAllow(temp);

            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);

            apiInterface.update_permission(Config.getJwtToken(),permissionData).enqueue(new Callback<GenericData>() {
                @Override
                public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                    Util.dismissProDialog();
                    GenericData genericData = response.body();

                    // A null body (HTTP error or unparsable reply) and a non-200 code both show
                    // the same generic server error.
                    if (genericData != null) {
                        if (genericData.getCode() == 200) {
                            Util.showSuccessSnackBar(coordinatorLayout,Env.currentActivity.getResources().getString(R.string.Updated_Successfully),Env.currentActivity);
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout,Env.currentActivity.getResources().getString(R.string.server_error),Env.currentActivity);
                        }
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout,Env.currentActivity.getResources().getString(R.string.server_error),Env.currentActivity);
                    }
                }
                @Override
                public void onFailure(Call<GenericData> call, Throwable t) {
                    // Transport failures close the progress dialog and show the same error as a
                    // rejected reply; the switches keep the user's edits.
                    Util.dismissProDialog();
                    Util.showErrorSnackBar(coordinatorLayout,Env.currentActivity.getResources().getString(R.string.server_error),Env.currentActivity);
                }
            });

        } else {
            Toast.makeText(getContext(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Reverse of savePermissions: each switch takes the matching flag from the report, and
     * setChecked works on disabled switches too.
     */
    private void applyPermissions( final TeacherReportData.TeacherBean.AllowBean allowData ){
        try {
            announcementSwitch.setChecked(allowData.isAnnouncement_create());
            attendanceSwitch.setChecked(allowData.isAttendance_take());
            reAttendanceSwitch.setChecked(allowData.isAttendance_retake());
            adminSwitch.setChecked(allowData.isAdmin());
            testSwitch.setChecked(allowData.isTests_create());
            materialSwitch.setChecked(allowData.isMaterial_upload());
            batchSwitch.setChecked(allowData.isBatches_edit_create());
            chatSwitch.setChecked(allowData.isLiveclass_create());
            fingerPrintSwitch.setChecked(allowData.isBiometric_mode());
            userSwitch.setChecked(allowData.isUser_management());
            moneySwitch.setChecked(allowData.isMoney());
            storeSwitch.setChecked(allowData.isStore_manage());
            enquirySwitch.setChecked(allowData.isEnquiry_management());

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //endregion

}
