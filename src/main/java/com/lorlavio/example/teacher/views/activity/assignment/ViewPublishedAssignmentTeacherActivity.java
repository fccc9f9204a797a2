/*
 * Shows a teacher one published assignment, loaded by the ID in the launching intent: dates,
 * description, submission count, attachments, and a student list that a chip group switches
 * between submitted and not-submitted. initViews builds the views and calls fetchAssignmentDetail,
 * whose observer passes the response to handleDetailResponse. That method fills the views and
 * stores the assignment and summary that the chip listener and the edit and view buttons read
 * later. The activity handles its own buttons and the adapters' rows in onClick. The edit and
 * view-submission screens use request code 1022, and a RESULT_OK from either reloads the data.
 */
package com.lorlavio.example.teacher.views.activity.assignment;

import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.adapter.assignment.AssignmentAdaptorTeacher;
import com.lorlavio.example.teacher.adapter.assignment.AssignmentNotSubmittedStudentListAdaptor;
import com.lorlavio.example.teacher.adapter.assignment.AssignmentSubmittedStudentListAdaptor;
import com.lorlavio.example.teacher.dao.assignment.Assignment;
import com.lorlavio.example.teacher.dao.assignment.Attachment;
import com.lorlavio.example.teacher.dao.assignment.DetailedAssignmentResponse;
import com.lorlavio.example.teacher.dao.assignment.Submitted;
import com.lorlavio.example.teacher.dao.assignment.Summary;
import com.lorlavio.example.teacher.model.AssignmentViewModel;
import com.lorlavio.example.teacher.views.activity.batch.ViewPdfTeacherActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;
import java.util.Locale;

public class ViewPublishedAssignmentTeacherActivity extends BaseActivity {
    /**
     * Built in initViews and used by showImagePreview, so a preview must not open before initViews
     * has run.
     */
    private DisplayImageOptions imageOptions;
    // views
    private CoordinatorLayout coordinatorLayout;
    /**
     * noAssignmentText is shown in place of the student list when that list is empty; the chip
     * listener sets its message to match the selected tab.
     */
    private AppCompatTextView startDateText, submittedCountText, descriptionText, endDateText, noAssignmentText;
    private RecyclerView attachmentsRecyclerView, studentsRecyclerView;
    private ChipGroup chipGroup;
    /**
     * Kept as a field so the list's scroll state can be saved in onSaveInstanceState and restored
     * onto the same manager.
     */
    private LinearLayoutManager studentsLayoutManager;
    /**
     * Both are null until a detail response has been handled; they are replaced on every
     * successful reload.
     */
    private Assignment assignment;
    private Summary summary;
    /**
     * The student list's saved scroll state. It lives only in this field and is not written into
     * outState, so it lasts only as long as this activity instance.
     */
    private Parcelable listState = null;
    /**
     * assignmentId comes from the "assignmentID" extra and is sent with both the fetch and the
     * delete calls; assignmentName is only the toolbar title shown until the response arrives.
     */
    private String assignmentId, assignmentName;
    private AssignmentAdaptorTeacher attachmentAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_assignment_teacher);
        assignmentId = getIntent().getStringExtra("assignmentID");
        assignmentName = getIntent().getStringExtra("assignmentName");

        // onCreate already runs on the UI thread, so runOnUiThread runs initViews at once, before
        // onCreate returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Every click ends up here: this activity is the listener for the back, edit and delete
        // buttons and is also passed to the attachment and student-list adapters.
        switch (view.getId()) {
            case R.id.mbView:
                // The row's Submitted record is read from the view tag stored under the key
                // R.id.mbView. The current assignment goes along with it, so this case needs a
                // response to have been handled first.
                Submitted submitted = (Submitted) view.getTag(R.id.mbView);
                Intent mIntent = new Intent(this, ViewSubmittedAssignmentTeacherActivity.class);
                mIntent.putExtra("submitted", submitted);
                mIntent.putExtra("assignment", assignment);
                // Uses the same request code as the edit screen, so onActivityResult reloads after
                // either one returns RESULT_OK.
                startActivityForResult(mIntent, 1022);
                break;
            case R.id.cvAssignment:
                // The Attachment is read from the tag stored under R.id.cvAssignment; a missing
                // tag gives null, which onAttachmentClicked ignores.
                onAttachmentClicked((Attachment) view.getTag(R.id.cvAssignment));
                break;
            case R.id.mbDelete:
                deleteAssignment();
                break;
            case R.id.mbEdit:
                Intent intent = new Intent(this, EditAssignmentActivity.class);
                intent.putExtra("assignment", assignment);
                startActivityForResult(intent, 1022);
                break;
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
        }
    }

    private void openAttachment(Attachment attachment) {
        // The attachment link is relative and is appended to a fixed base URL. The whole string is
        // used both for the extension check and as the download URI.
        String path = "https://api.example/" + attachment.getLink();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The check is case-insensitive, so ".PDF" also opens in the in-app viewer, which
            // receives the full URL and the attachment id.
            if ((path.toLowerCase().endsWith(".pdf"))) {
                Intent intent = new Intent(Env.currentActivity, ViewPdfTeacherActivity.class);
                intent.putExtra("url", path);
                intent.putExtra("id", attachment.getId());
                startActivity(intent);
                Util.startAct(Env.currentActivity);
            } else {
                // Any other file type is downloaded through the system DownloadManager, with the
                // attachment id as the title and a notification that stays after it finishes.
                DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(path));
                request.setTitle(attachment.getId());
                request.setDescription(getResources().getString(R.string.downloading));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                request.setVisibleInDownloadsUi(false);

                // Above API 25, the file goes to this app's own external Documents directory; on
                // API 25 and below it goes to the public Downloads directory. In both cases it is
                // named after the last path segment of the URL.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1) {
                    request.setDestinationInExternalFilesDir(Env.currentActivity, Environment.DIRECTORY_DOCUMENTS, Uri.parse(path).getLastPathSegment());
                } else
                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Uri.parse(path).getLastPathSegment());
                downloadManager.enqueue(request);
                // The receiver runs on the first download-complete broadcast. It dismisses the
                // progress dialog shown below and unregisters itself, so each download registers
                // exactly one receiver.
                BroadcastReceiver onComplete = new BroadcastReceiver() {
                    public void onReceive(Context ctxt, Intent intent) {
                        Util.dismissProDialog();
                        ctxt.unregisterReceiver(this);
                    }
                };
                // dismiss the progress dialog once the download completes
                registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                Util.showProMessageDialog(Env.currentActivity, getResources().getString(R.string.downloading));
            }
        } else {
            // Below Lollipop there is no PDF branch: every type-0 attachment is downloaded into
            // the public Downloads directory.
            DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(path));
            request.setTitle(attachment.getId());
            request.setDescription(getResources().getString(R.string.downloading));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(false);
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "");
            downloadManager.enqueue(request);
            BroadcastReceiver onComplete = new BroadcastReceiver() {
                public void onReceive(Context ctxt, Intent intent) {
                    Util.dismissProDialog();
                    ctxt.unregisterReceiver(this);
                }
            };
            // dismiss the progress dialog once the download completes
            registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
            Util.showProMessageDialog(Env.currentActivity, getResources().getString(R.string.downloading));
        }
    }

    private void deleteAssignment() {
        try {
            // Without a connection, only a toast is shown and no request is made.
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                // ViewModelProviders returns the ViewModel scoped to this activity, the same
                // instance that fetchAssignmentDetail uses.
                AssignmentViewModel assignmentViewModel =
                        ViewModelProviders.of(this).get(AssignmentViewModel.class);
                assignmentViewModel.callAPIToDeleteAssignment(assignmentId)
                        .observe(this, new Observer<GenericData>() {
                            @Override
                            public void onChanged(GenericData genericData) {
                                // The observer is tied to this activity's lifecycle, so it only
                                // delivers while the activity is at least started.
                                handleDeleteResponse(genericData);
                            }
                        });
            } else {
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns an API timestamp such as "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'" into a day with an ordinal
     * suffix followed by month and year. Any failure, including a null date or a string that does
     * not parse, returns the localized NA string.
     */
    private String formatDate(String date) {
        String currentDateOfTest = getResources().getString(R.string.NA);
        try {
            currentDateOfTest = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy",
                    date);
            // After conversion the first two characters are the zero-padded day. For a result
            // starting "07 ", parseInt gives 7, so the output starts "7", then the suffix from
            // Util.getDayOfMonthSuffix(7), then everything from index 2 (the space, month and
            // year).
            int port = Integer.parseInt(currentDateOfTest.substring(0, 2));
            currentDateOfTest = String.format(Locale.ENGLISH, "%d%s%s", port,
                    Util.getDayOfMonthSuffix(port),
                    currentDateOfTest.substring(2));
        } catch (Exception e) {
            currentDateOfTest = getResources().getString(R.string.NA);
            e.printStackTrace();
        }
        return currentDateOfTest;
    }

    private void initViews() {
        try {
            // Images are cached in memory and on disk, and EXIF orientation is applied, so a
            // preview opened a second time does not download the image again.
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            // views
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            startDateText = findViewById(R.id.txtStartDate);
            endDateText = findViewById(R.id.txtEndDate);
            submittedCountText = findViewById(R.id.txtStudentSubmitted);
            noAssignmentText = findViewById(R.id.txtNoAssignment);

            descriptionText = findViewById(R.id.txtDescription);
            MaterialButton deleteButton = findViewById(R.id.mbDelete);
            MaterialButton editButton = findViewById(R.id.mbEdit);

            attachmentsRecyclerView = findViewById(R.id.rvAssignment);
            FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(this);
            attachmentsRecyclerView.setLayoutManager(layoutManager);

            // students
            studentsRecyclerView = findViewById(R.id.rvStudent);
            // Vertical scrolling is turned off for this list's layout manager, so the list never
            // scrolls vertically by itself.
            studentsLayoutManager = new LinearLayoutManager(this) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            studentsRecyclerView.setLayoutManager(studentsLayoutManager);

            // set views
            AppCompatImageButton backButton = findViewById(R.id.imbBack);

            backButton.setOnClickListener(this);
            editButton.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            Toolbar toolbar = findViewById(R.id.toolbar);
            // This is only the title shown while loading; handleDetailResponse replaces it with
            // the name from the server.
            if (assignmentName != null) {
                toolbar.setTitle(assignmentName + "");
            } else toolbar.setTitle(getResources().getString(R.string.assignment));

            // set chips
            chipGroup = findViewById(R.id.chipGroup);
            // Acts as single selection: the tapped chip is coloured primary and disabled so it
            // can't be unchecked, and every other chip is reset to white, unchecked and enabled.
            // Chips are matched by their text, compared case-insensitively.
            chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(ChipGroup group, int checkedId) {
                    Chip chip = group.findViewById(checkedId);
                    int changeId = 0;
                    for (int i = 0; i < chipGroup.getChildCount(); i++) {
                        Chip c = (Chip) chipGroup.getChildAt(i);
                        if (!c.getText().toString().equalsIgnoreCase(chip.getText().toString())) {
                            c.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                            c.setTextColor(getResources().getColor(R.color.md_grey800));
                            c.setChecked(false);
                            c.setEnabled(true);
                        } else {
                            c.setChecked(true);
                            c.setEnabled(false);
                            c.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                            c.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                    // A chip whose text is "Submissions" (any case) picks index 0, the submitted
                    // list; any other chip picks index 1, the not-submitted list. The empty-list
                    // message is set here so it matches the tab.
                    if (chip.getText().toString().equalsIgnoreCase("Submissions")) {
                        changeId = 0;
                        noAssignmentText.setText(getResources().getString(R.string.no_student_has_attempted_this_assignment_yet));
                    } else {
                        changeId = 1;
                        noAssignmentText.setText(getResources().getString(R.string.all_assignment_submitted));
                    }
                    // Uses the summary stored by the last successful response; if none has arrived
                    // yet, summary is null and only the empty message is shown.
                    setupStudentList(summary, changeId);
                }
            });
            fetchAssignmentDetail();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Any non-null response counts as a successful delete. The activity returns RESULT_OK so the
     * caller can reload, and then closes; a null response keeps it open and shows a server error.
     */
    private void handleDeleteResponse(GenericData genericData) {
        if (genericData != null) {
            setResult(RESULT_OK, new Intent());
            finish();
            Util.endAct(Env.currentActivity);
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try),
                    Env.currentActivity);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the edit screen and the view-submission screen use 1022, so a RESULT_OK from either
        // reloads the whole assignment.
        if (requestCode == 1022 && resultCode == RESULT_OK) {
            fetchAssignmentDetail();
        }
    }

    private void handleDetailResponse(AssignmentViewModel assignmentViewModel,
                                      DetailedAssignmentResponse detailedResponse) {
        try {

            // There are three outcomes: a null response gives a generic server error; a code equal
            // to the ViewModel's error code shows the server's status text; anything else fills in
            // the screen.
            if (detailedResponse == null) {
                Util.showErrorSnackBar(coordinatorLayout, getResources().
                                getString(R.string.server_error_try),
                        Env.currentActivity);
            } else if (detailedResponse.getCode().intValue() ==
                    assignmentViewModel.getErrorCode()) {
                Util.showErrorSnackBar(coordinatorLayout, detailedResponse.getStatus(),
                        Env.currentActivity);
            } else {
                startDateText.setText(formatDate(detailedResponse.getAssignment().getCreatedAt()));
                endDateText.setText(formatDate(detailedResponse.getAssignment().getEndDate()));
                descriptionText.setText(detailedResponse.getAssignment().getDescription());
                // Shows submitted over total. For example, 3 submitted and 2 not submitted
                // displays "3/5". Null submitted or not-submitted lists throw here, and the catch
                // shows the server error.
                submittedCountText.setText(
                        String.format("%d/%d", detailedResponse.getSummary().getSubmitted().size(),
                                detailedResponse.getSummary().getSubmitted().size() +
                                        detailedResponse.getSummary().getNotSubmitted().size()));

                // These are stored for later use: the assignment is sent to the edit and
                // view-submission screens, and the summary is used by the chip listener whenever
                // the tab changes.
                assignment = detailedResponse.getAssignment();
                summary = detailedResponse.getSummary();
                setupAttachments(detailedResponse.getAssignment().getAttachments());
                // After every successful load the submitted list is shown. The chip group's
                // current selection is not changed here.
                setupStudentList(detailedResponse.getSummary(), 0);
                Toolbar toolbar = findViewById(R.id.toolbar);
                toolbar.setTitle(detailedResponse.getAssignment().getName());
            }
        } catch (Exception e) {
            // Any exception while filling the views, such as a missing nested object, is reported
            // to the user as the generic server error.
            e.printStackTrace();
            Util.showErrorSnackBar(coordinatorLayout, getResources().
                        getString(R.string.server_error_try),
                    Env.currentActivity);
        }
    }

    private void onAttachmentClicked(Attachment attachment) {
        if (attachment != null) {
            try {
                // Type 0 goes to openAttachment (PDF viewer or download); any other type is shown
                // as an image in the preview dialog.
                if (attachment.getType() == 0) openAttachment(attachment);
                else showImagePreview(attachment.getLink(), attachment.getId());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void restoreListState() {
        try {
            // Nothing is restored until onSaveInstanceState has run at least once. The same state
            // is then applied each time an adapter is set or the activity resumes.
            if (listState != null) {
                studentsLayoutManager.onRestoreInstanceState(listState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupAttachments(List<Attachment> attachments) {
        try {
            // A null or empty list leaves whatever adapter was already set, so a reload that
            // returns no attachments keeps showing the earlier ones.
            if (attachments != null && attachments.size() > 0) {
                attachmentAdapter = new AssignmentAdaptorTeacher(Env.currentActivity, attachments, this);
                attachmentsRecyclerView.setAdapter(attachmentAdapter);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setupStudentList(Summary summary, int position) {
        try {
            // Visibility is set for the list case first. Each non-empty branch returns early to
            // keep it; every other path (null summary or empty chosen list) falls through to hide
            // the list and show noAssignmentText.
            if (summary != null) {
                noAssignmentText.setVisibility(View.GONE);
                studentsRecyclerView.setVisibility(View.VISIBLE);

                // Position 0 is the submitted list and any other value is the not-submitted list,
                // matching the changeId the chip listener passes in.
                if (position == 0) {
                    if (summary.getSubmitted().size() > 0) {
                        AssignmentSubmittedStudentListAdaptor assignmentSubmittedStudentListAdaptor = new AssignmentSubmittedStudentListAdaptor(Env.currentActivity, summary.getSubmitted(), this);
                        studentsRecyclerView.setAdapter(assignmentSubmittedStudentListAdaptor);
                        // The scroll state is restored after the adapter is set so it applies to
                        // the new adapter's items.
                        restoreListState();
                        return;
                    }
                } else {
                    if (summary.getNotSubmitted().size() > 0) {
                        AssignmentNotSubmittedStudentListAdaptor assignmentNotSubmittedStudentListAdaptor = new AssignmentNotSubmittedStudentListAdaptor(Env.currentActivity, summary.getNotSubmitted(), this);
                        studentsRecyclerView.setAdapter(assignmentNotSubmittedStudentListAdaptor);
                        restoreListState();
                        return;
                    }
                }
            }
            studentsRecyclerView.setVisibility(View.GONE);
            noAssignmentText.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showImagePreview(final String imageName, String id) {
        try {
            // The start time is taken when the dialog is built, so the reported duration covers
            // the whole time the preview was open.
            final long startTime = System.currentTimeMillis();
            final Dialog imagePreviewDialog = new Dialog(Env.currentActivity, R.style.dialogTheme);
            imagePreviewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            // The dialog can't be cancelled with back or an outside tap, so the close button is
            // the only way out and the time report always runs through it.
            imagePreviewDialog.setCancelable(false);
            imagePreviewDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            imagePreviewDialog.setContentView(R.layout.preview_image);
            ImageView btnClose = imagePreviewDialog.findViewById(R.id.btnIvClose);
            ImageView imgPreview = imagePreviewDialog.findViewById(R.id.iv_preview_image);
            // The pinch-to-zoom handler lets the user zoom and pan the image.
            imgPreview.setOnTouchListener(new ImageMatrixTouchHandler(Env.currentActivity));
            ImageLoader.getInstance().displayImage("https://api.example/" + imageName, imgPreview, imageOptions);
            btnClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imagePreviewDialog.dismiss();
                    // Viewing time is reported only when online, in whole seconds by integer
                    // division: 12,500 ms gives 12. The dialog is dismissed whether or not the
                    // report is sent.
                    if (Util.hasInternet(getApplicationContext())) {
                        long endTime = System.currentTimeMillis();
                        long diff = (endTime - startTime) / 1000L;
                        Util.updateReport(Config.getUserType(), 2, diff, id);
                    }
                }
            });
            imagePreviewDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void fetchAssignmentDetail() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                final AssignmentViewModel assignmentViewModel =
                        ViewModelProviders.of(this).get(AssignmentViewModel.class);
                // init is called before the API request so that the LiveData read on the next line
                // is ready. The observer forwards each value with this same ViewModel so
                // handleDetailResponse can compare against its error code.
                assignmentViewModel.init();
                assignmentViewModel.callApiToFetchAssignmentDetail(assignmentId);
                assignmentViewModel.fetchAssignmentDetailFromApi().observe(this, new Observer<DetailedAssignmentResponse>() {
                    @Override
                    public void onChanged(DetailedAssignmentResponse detailedAssignmentResponse) {
                        handleDetailResponse(assignmentViewModel, detailedAssignmentResponse);
                    }
                });
            } else {
                // Without a connection, no request is made and the views keep whatever they showed
                // before.
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet),
                        Env.currentActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error),
                    Env.currentActivity);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings the student list back to its saved scroll position on return to the activity,
        // once onSaveInstanceState has recorded one.
        restoreListState();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Runs after the students layout manager exists, because initViews is called from
        // onCreate. The state is kept only in the listState field.
        listState = studentsLayoutManager.onSaveInstanceState();
    }
}
