/*
 * Shows a teacher one student's submission of an assignment and lets the teacher grade it.
 * onCreate reads the Submitted and Assignment extras. initViews then builds the image options, the
 * summary list and the toolbar title, and setUpAdapter puts the assignment itself ahead of the
 * student's updates in that list. Clicks routed through onClick open attachments (PDF viewer,
 * download or zoomable image dialog) or the remark dialog. A graded result goes to the server
 * through AssignmentViewModel, and onAssignmentUpdated turns the reply into a snackbar and, on
 * success, a RESULT_OK finish.
 */
package com.lorlavio.example.teacher.views.activity.assignment;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.batches.ResponceClass;
import com.lorlavio.example.teacher.adapter.assignment.AssignmentSummaryAdaptor;
import com.lorlavio.example.teacher.dao.assignment.Assignment;
import com.lorlavio.example.teacher.dao.assignment.Attachment;
import com.lorlavio.example.teacher.dao.assignment.Submitted;
import com.lorlavio.example.teacher.dao.assignment.Update;
import com.lorlavio.example.teacher.model.AssignmentViewModel;
import com.lorlavio.example.teacher.views.activity.batch.ViewPdfTeacherActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.HashMap;
import java.util.Locale;

public class ViewSubmittedAssignmentTeacherActivity extends BaseActivity {
    /**
     * The student's submission from the "submitted" extra; its updates list becomes the adapter's
     * data and is changed in place when the assignment entry is inserted.
     */
    Submitted submitted;
    CoordinatorLayout coordinatorLayout;
    private RecyclerView recyclerView;

    private AssignmentSummaryAdaptor adapter;
    /**
     * Built in initViews with memory and disk caching and EXIF-aware orientation, then passed to
     * ImageLoader by showImagePreview.
     */
    private DisplayImageOptions options;
    private Assignment assignment;

    /**
     * Turns a server UTC timestamp into a display date with an ordinal day. It returns an empty
     * string for null input and the NA string if conversion or any later step throws. For example,
     * a converted value "05 March 03:40 PM" gives pos 5, and %d drops the leading zero, so the
     * result is "5", then the suffix Util.getDayOfMonthSuffix gives for 5, then " March 03:40 PM".
     */
    private String getFormatDate(String s1) {
        String formatDate = "";
        try {
            if (s1 != null) {
                formatDate=Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'","dd MMMM hh:mm aa",s1);
                String time=formatDate;
                // With the dd pattern the first two characters are the zero-padded day, so
                // substring(0,2) holds the whole day number.
                int pos=Integer.parseInt(time.substring(0,2));
                formatDate=String.format(Locale.ENGLISH,"%d%s%s",pos,Util.getDayOfMonthSuffix(pos),time.substring(2));
            }else{
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            formatDate = getResources().getString(R.string.NA);
        }
        return formatDate;
    }

    private void initViews() {
        try {
            coordinatorLayout=findViewById(R.id.coordinatorLayout);
            options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();
            recyclerView = findViewById(R.id.rvSummary);
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
            // setUpAdapter uses recyclerView, so it must run after the field is assigned above.
            setUpAdapter();
            ((AppCompatImageButton) findViewById(R.id.imbBack)).setOnClickListener(this);
            Toolbar toolbar = findViewById(R.id.toolbar);
            // Falls back to the generic assignment string when the extra is missing or has no
            // name.
            if(assignment!=null&&assignment.getName()!=null){
                toolbar.setTitle(""+assignment.getName());
            }else{
                toolbar.setTitle(getResources().getString(R.string.assignment));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles the server reply for a graded result. Null means no usable response, and a code
     * equal to the view model's error code shows the server's status text. Anything else counts as
     * success, reports RESULT_OK to the caller and closes the screen.
     */
    private void onAssignmentUpdated(AssignmentViewModel assignmentViewModel, ResponceClass responseClass) {
        try {
            if (responseClass == null) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                return;
            }
            if (responseClass.getCode() == assignmentViewModel.getErrorCode()) {
                Util.showErrorSnackBar(coordinatorLayout, responseClass.getStatus(), Env.currentActivity);
                return;
            }
            Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Updated_Successfully), Env.currentActivity);
            setResult(Activity.RESULT_OK);
            finish();
            Util.endAct(Env.currentActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Type 0 attachments are files opened or downloaded through openAttachment; every other type
     * is treated as an image and previewed by its link. A null attachment, such as one from a view
     * without a tag, is ignored.
     */
    private void onAttachmentClicked(Attachment attachment) {
        if (attachment != null) {
            try {
                if (attachment.getType()==0) openAttachment(attachment);
                else showImagePreview(attachment.getLink(), attachment.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setUpAdapter() {
        try {
            // No adapter is attached when the submission or its update list is null, which leaves
            // the list empty. An exception here, such as one from a null assignment or student, is
            // logged with the same result.
            if (submitted != null) {

                if (submitted.getUpdates() != null) {
                    // Date of the submission record itself, not of any single update.
                    String submittedOn = getFormatDate(submitted.getCreatedAt());
                    // The assignment itself is shown as the first entry of the summary
                    submitted.getUpdates().add(0,new Update(assignment.getAttachments(),assignment.getId(),"teacher",assignment.getTeacherId(),"",assignment.getCreatedAt()));
                    String studentName = submitted.getStudentId().getName();
                    adapter = new AssignmentSummaryAdaptor(Env.currentActivity, this, submitted.getUpdates(), submittedOn, studentName);
                    recyclerView.setAdapter(adapter);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens a title-less dialog with a pinch-to-zoom image. The start time is kept so that closing
     * the dialog can report how long the image was viewed, against the attachment id.
     */
    private void showImagePreview(String imageUrl, final String id) {
        try {
            final Long startTime = System.currentTimeMillis();
            final Dialog settingsDialog = new Dialog(Env.currentActivity, R.style.dialogTheme);
            settingsDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            settingsDialog.setCancelable(false);
            settingsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            settingsDialog.setContentView(R.layout.preview_image);
            ImageView btnClose = settingsDialog.findViewById(R.id.btnIvClose);
            ImageView imageView = settingsDialog.findViewById(R.id.iv_preview_image);
            imageView.setOnTouchListener(new ImageMatrixTouchHandler(Env.currentActivity));
            ImageLoader.getInstance().displayImage("https://api.learning-portal.example/" + imageUrl, imageView, options);
            closeTap(btnClose, settingsDialog, startTime, id);
            settingsDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The dialog is not cancelable, so back presses and outside touches do not close it; this
     * button dismisses it and reports the viewing time.
     */
    private void closeTap(ImageView btnClose, final Dialog settingsDialog, final Long startTime, final String id) {
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                settingsDialog.dismiss();
                if (Util.hasInternet(getApplicationContext())) {
                    Long endTime = System.currentTimeMillis();
                    // Whole seconds, truncated: opened at 10,000 ms and closed at 74,500 ms gives
                    // 64,500 / 1000 = 64. Without internet the time is not reported at all.
                    long totalTimeSpent = (endTime - startTime) / 1000;
                    Util.updateReport(Config.getUserType(), 2, totalTimeSpent, id);
                }
            }
        });
    }

    /**
     * Builds the grading dialog. The marks row is shown only while Complete is checked.
     */
    private void showRemarkDialog() {
        try {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
            View dialogueView = getLayoutInflater().inflate(R.layout.assignment_remark_pop_up_screen, null);
            alertDialogBuilder.setView(dialogueView);
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            RadioButton rbComplete = dialogueView.findViewById(R.id.rbComplete);
            RadioButton rbInComplete = dialogueView.findViewById(R.id.rbInComplete);
            final LinearLayoutCompat llMarks = dialogueView.findViewById(R.id.llMarks);
            rbComplete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        // The two listeners keep at most one of the buttons checked by clearing
                        // the other when one is selected.
                        if (rbInComplete.isChecked()) rbInComplete.setChecked(false);
                        llMarks.setVisibility(View.VISIBLE);

                    } else {
                        // Clearing Complete, including when Incomplete takes over, also hides the
                        // marks row.
                        llMarks.setVisibility(View.GONE);
                    }
                }
            });
            rbInComplete.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    if (isChecked) {
                        if (rbComplete.isChecked()) rbComplete.setChecked(false);
                        llMarks.setVisibility(View.GONE);
                    }
                }
            });
            // The listener receives the inflated view, both buttons and the dialog, so its
            // handling of the teacher's choice runs once the dialog is on screen.
            alertDialog.setOnShowListener(new RemarkDialogShowListener(this, dialogueView, rbInComplete, rbComplete, alertDialog));

            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * Sends the grading map to the server. It is package-visible rather than private, so other
     * classes in this package can call it. Without internet only a snackbar is shown. Otherwise a
     * progress dialog opens, and the view model's result, observed with this activity as lifecycle
     * owner, is handed to onAssignmentUpdated.
     */
    final  void updateAssignmentResult(HashMap<String, Object> map) {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                // ViewModelProviders scopes the view model to this activity, so repeated calls
                // reuse one instance and run init on it again.
                final AssignmentViewModel assignmentViewModel = ViewModelProviders.of(this).get(AssignmentViewModel.class);
                assignmentViewModel.init();
                assignmentViewModel.updateAssignmentResultOnServer(map).observe(this, new Observer<ResponceClass>() {
                    @Override
                    public void onChanged(ResponceClass responceClass) {
                        onAssignmentUpdated(assignmentViewModel, responceClass);
                    }
                });
            } else {
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
            }
        }catch (Exception e){
            e.printStackTrace();
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);

        }
    }

    /**
     * PDFs on Lollipop and later open in ViewPdfTeacherActivity with url and id extras. Every
     * other file, and any file on older versions, is downloaded by DownloadManager while a
     * progress message is shown. The base URL can be overridden with the files.base.url system
     * property. For example, a link ending in "notes.docx" is saved as notes.docx, while
     * "REPORT.PDF" counts as a PDF because the check lowercases the path.
     */
    private void openAttachment(Attachment attachment) {
        final String imagePath = System.getProperty("files.base.url", "https://api.learning-portal.example/") + attachment.getLink();
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || !imagePath.toLowerCase().endsWith(".pdf")) {
            DownloadManager dm = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(imagePath));
            request.setTitle(attachment.getId());
            request.setDescription(getResources().getString(R.string.downloading));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(false);
            // Above API 25 the file goes to the app's own external Documents folder; on older
            // versions it goes to the public Downloads folder. Both use the URL's last path
            // segment as the file name.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
                request.setDestinationInExternalFilesDir(Env.currentActivity, Environment.DIRECTORY_DOCUMENTS, Uri.parse(imagePath).getLastPathSegment());
            else request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Uri.parse(imagePath).getLastPathSegment());
            dm.enqueue(request);
            // Registered after each enqueue; the receiver removes itself when it handles a
            // completion broadcast.
            registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            Util.showProMessageDialog(Env.currentActivity, getResources().getString(R.string.downloading));
        } else {
            Intent openLink = new Intent(Env.currentActivity, ViewPdfTeacherActivity.class);
            openLink.putExtra("url", imagePath);
            openLink.putExtra("id", attachment.getId());
            startActivity(openLink);
            Util.startAct(Env.currentActivity);
        }
    }
    /**
     * Dismisses the progress message and unregisters itself on the first download-complete
     * broadcast it receives.
     */
    private BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            Util.dismissProDialog();
            ctxt.unregisterReceiver(this);
        }
    };

    @Override
    public void onClick(View v) {
        // cvAssignment views carry their Attachment as a tag under the same id. The back button
        // finishes through Util.endAct without setting a result.
        switch (v.getId()) {
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.mbReview:
                showRemarkDialog();
                break;
            case R.id.cvAssignment:
                onAttachmentClicked((Attachment) v.getTag(R.id.cvAssignment));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_submitted_assignment_teacher);
        // Both extras are read before initViews, which needs them for the list and the title;
        // either is null if the caller left it out.
        submitted=((Submitted) getIntent().getSerializableExtra("submitted"));
        assignment=(Assignment) getIntent().getSerializableExtra("assignment");
        // onCreate already runs on the UI thread, so runOnUiThread runs initViews at once. It
        // still comes after setContentView, so findViewById can find the views.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }
}
