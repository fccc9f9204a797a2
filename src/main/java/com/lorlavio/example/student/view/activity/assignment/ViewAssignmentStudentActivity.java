/*
 * Shows one assignment to a student as a timeline of teacher and student updates, and lets the
 * student attach files and submit or resubmit them. onCreate reads the assignment id and name, and
 * initViews starts the detail fetch; handleDetailResult stores the response and refreshSummary
 * rebuilds the timeline and its adapter. Tapping the "New" card opens a type dialog, and the
 * chosen picker returns paths to onActivityResult, which size-checks and uploads them, adding each
 * uploaded file to the shared attachments list. The review button either turns the latest student
 * entries into a resubmission draft or sends the attachments through submitAssignment or
 * updateAssignment, whose success closes the screen with RESULT_OK.
 */
package com.lorlavio.example.student.view.activity.assignment;

import android.Manifest;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.batches.ResponceClass;
import com.lorlavio.example.student.adapter.assignment.AssignmentStudentSummaryAdaptor;
import com.lorlavio.example.student.dao.assignment.AssignmentUpdateStudentModel;
import com.lorlavio.example.student.dao.assignment.DetailAssignmentStudentResponse;
import com.lorlavio.example.student.model.AssignmentViewModelStudent;
import com.lorlavio.example.teacher.dao.assignment.Attachment;
import com.lorlavio.example.teacher.dao.assignment.Update;
import com.lorlavio.example.teacher.views.activity.batch.ViewPdfTeacherActivity;
import com.lorlavio.example.utils.FileUploader;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.models.sort.SortingTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONObject;

public class ViewAssignmentStudentActivity extends BaseActivity{
	/**
	 * Request code for the library photo picker; onActivityResult reads its SELECTED_PHOTOS extra
	 * and sets selectedType to 1.
	 */
	public static final int RC_PHOTO_PICKER_PERM = 123;
	/**
	 * Request code for the PDF picker; onActivityResult reads its SELECTED_DOCS extra and sets
	 * selectedType to 0.
	 */
	public static final int RC_FILE_PICKER_PERM = 321;

	private TextView cancelButton;
	private TextView galleryButton;
	private TextView pdfButton;

	private Dialog typeSelectDialog;

	/**
	 * Paths returned by a picker. onClick clears the list right after launching a picker, so
	 * results arrive into an empty list, and each path becomes one File in uploadSelectedFiles.
	 */
	private ArrayList<String> selectedPaths = new ArrayList<>();
	private ProgressDialog progressDialog;
	/**
	 * First selected path, set in onActivityResult and passed to isFileSizeValid before any
	 * upload.
	 */
	private String currentPath = "";
	private CoordinatorLayout coordinatorLayout;

	private DisplayImageOptions imageOptions;
	private RecyclerView summaryRecycler;
	/**
	 * Set only by handleDetailResult on a non-error response; refreshSummary and onReviewClicked
	 * edit its update list in place.
	 */
	private DetailAssignmentStudentResponse assignmentDetail;
	private AssignmentStudentSummaryAdaptor summaryAdapter;
	private String assignmentId;
	private String assignmentName;
	/**
	 * Attachments of the student's draft entry, shared with the summary adapter. When present, the
	 * "New" placeholder sits at index 0, which is why submitAttachments numbers real files from
	 * index 1.
	 */
	private ArrayList<Attachment> attachments = new ArrayList<>();
	/**
	 * 0 for a PDF, 1 for an image; sent to the uploader and stored on each new Attachment, and
	 * onAttachmentTapped branches on it later.
	 */
	private int selectedType;
	/**
	 * Set by onReviewClicked; submitAttachments then calls updateAssignment with updateId and
	 * submissionId instead of submitAssignment with the assignment id.
	 */
	private boolean isResubmission = false;
	private String updateId = "";
	private String submissionId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_view_submitted_assignment_teacher);
		// Both extras may be absent; initViews falls back to a default toolbar title when the name
		// is null.
		assignmentId = getIntent().getStringExtra("assignmentID");
		assignmentName = getIntent().getStringExtra("assignmentName");
		// onCreate runs on the main thread, where runOnUiThread executes the action immediately,
		// so the views exist as soon as onCreate returns.
		runOnUiThread(new Runnable(){
			@Override
			public void run(){
				initViews();
			}
		});
	}

	/**
	 * Opens the document picker limited to one file with the .pdf extension; the paths come back
	 * under RC_FILE_PICKER_PERM. Any exception from the library is logged and no picker opens.
	 */
	private void openPdfPicker() {

		String[] select = new String[1];
		select[0] = ".pdf";

		try {

			FilePickerBuilder.getInstance()
					.setMaxCount(1)
					.setSelectedFiles(selectedPaths)
					.setActivityTheme(R.style.LibAppTheme)
					.setActivityTitle(getResources().getString(R.string.please_select_pdf))
					.enableDocSupport(false)
					.addFileSupport("PDF", select)
					.enableSelectAll(false)
					.sortDocumentsBy(SortingTypes.name)
					.withOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
					.pickFile(this, RC_FILE_PICKER_PERM);

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * On Android 10 and later, uses the system image picker with request code 2 and gets back a
	 * content Uri; on older versions, uses the library picker with camera support, which returns
	 * file paths under RC_PHOTO_PICKER_PERM.
	 */
	private void openMediaPicker() {

		try {

			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
				startActivityForResult(photoPickerIntent, 2);

			} else {

				FilePickerBuilder.getInstance()
						.setMaxCount(1)
						.setSelectedFiles(selectedPaths)
						.setActivityTheme(R.style.LibAppTheme)
						.setActivityTitle(getResources().getString(R.string.Please_select_media))
						.enableVideoPicker(false)
						.enableCameraSupport(true)
						.showGifs(true)
						.showFolderView(true)
						.enableSelectAll(false)
						.enableImagePicker(true)
						.setCameraPlaceholder(R.drawable.ic_camera)
						.withOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
						.pickPhoto(this, RC_PHOTO_PICKER_PERM);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Requests write and read permission together with code 1. onRequestPermissionsResult reads
	 * grantResults[0] and [1] in this same order, so the two arrays must stay matched.
	 */
	private void requestStoragePermission(){

		ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
				Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

	}

	private void uploadSelectedFiles(){

		try {

			if (currentPath != null) {

				// One File per selected path, in selection order; both pickers cap the count at 1.
				File[] fileToUpload = new File[selectedPaths.size()];

				for (int i = 0; i < selectedPaths.size(); i++) {
					fileToUpload[i] = new File(selectedPaths.get(i));
				}

				showProgress(getResources().getString(R.string.uploading));
				FileUploader fileUploader = new FileUploader();
				// Uploads under the form field "file", tagged with the current selectedType; the
				// callbacks below close both progress dialogs and report the outcome in a
				// snackbar.
				fileUploader.uploadAssignmentStudent("https://api.example/", selectedType, "file", fileToUpload, new FileUploader.FileUploaderCallback() {

					@Override
					public void onError() {
						hideProgress();
						Util.dismissProDialog();
						Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Uploading_Failed), Env.currentActivity);
					}

					@Override
					public void onFinish(String[] responses) {
						hideProgress();
						Util.dismissProDialog();

						Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Uploading_successful), Env.currentActivity);

						// Each response must be JSON with an "upload" object holding "_id" and
						// "link". A response that fails to parse is logged and skipped, and the
						// rest are still added.
						for (int i = 0; i < responses.length; i++) {

							try {
								JSONObject object = new JSONObject(responses[i]);
								JSONObject jsonObject = object.getJSONObject("upload");

								Attachment attachment = new Attachment(jsonObject.getString("_id"), jsonObject.getString("link"), selectedType);
								attachments.add(attachment);

								// The adapter was built over this same attachments list, so
								// notifying it shows the new entry. If the detail never loaded,
								// summaryAdapter is null, and the exception is caught here after
								// the attachment was already added.
								summaryAdapter.updateAttachmentList();

							} catch (Exception e) {
								e.printStackTrace();
							}

						}

					}

					@Override
					public void onProgressUpdate(int currentpercent, int totalpercent, int filenumber) {
						Log.e("Progress Status", currentpercent + " " + totalpercent + " " + filenumber);
						// totalpercent drives the horizontal bar whose maximum showProgress sets
						// to 100; the title reads " File" for type 0 and " Image" otherwise.
						updateProgress(totalpercent, getResources().getString(R.string.uploading) + ((selectedType == 0) ? " File" : " Image"), "");
					}
				});


			} else {
				Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_select_a_file), Env.currentActivity);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Rebuilds the timeline from assignmentDetail and replaces the adapter. It runs after each
	 * fetch and again after onReviewClicked strips entries, so each call first re-inserts the
	 * assignment itself as the head entry.
	 */
	private void refreshSummary(){

		try {
			if (assignmentDetail != null) {

				// A student with no update record yet gets an empty one with zero marks, so the
				// steps below always have a list to work on.
				if(assignmentDetail.getStudentUpdate() == null) {
					assignmentDetail.setStudentUpdate(new AssignmentUpdateStudentModel());
					assignmentDetail.getStudentUpdate().setUpdates(new ArrayList<>());
					assignmentDetail.getStudentUpdate().setMarksTotal(0);
					assignmentDetail.getStudentUpdate().setMarksScored(0);
				}

				// Inserted at index 0 as a "teacher" entry carrying the assignment's own
				// attachments and creation time, so the task heads the timeline.
				assignmentDetail.getStudentUpdate().getUpdates().add(0, new Update(assignmentDetail.getAssignment().getAttachments(),
						assignmentDetail.getAssignment().getId(),
						"teacher",
						assignmentDetail.getAssignment().getTeacherId(),
						"",
						assignmentDetail.getAssignment().getCreatedAt()));

				String duoDate = formatDate(assignmentDetail.getAssignment().getCreatedAt());

				// The list is cleared rather than replaced, so the draft entry and the new adapter
				// share one instance with the upload callback.
				attachments.clear();
				// While the status is null or not 3 and the newest entry is the teacher's, the
				// student may add files, offered as a "New" placeholder at index 0.
				if((assignmentDetail.getStudentUpdate().getStatus()==null || assignmentDetail.getStudentUpdate().getStatus() != 3) &&
						assignmentDetail.getStudentUpdate().getUpdates().get(assignmentDetail.getStudentUpdate().getUpdates().size()-1).getType().equalsIgnoreCase("teacher")) {
					attachments.add(new Attachment("New"));
				}

				// Unless the status is 3, a "student" draft entry wrapping the live attachments
				// list goes at the end, so later uploads appear inside it.
				if(assignmentDetail.getStudentUpdate().getStatus()==null || assignmentDetail.getStudentUpdate().getStatus() != 3) {
					assignmentDetail.getStudentUpdate().getUpdates().add(new Update(attachments, assignmentDetail.getAssignment().getId(),
							"student", assignmentDetail.getAssignment().getTeacherId(), "", assignmentDetail.getAssignment().getCreatedAt()));
				}

				summaryAdapter = new AssignmentStudentSummaryAdaptor(Env.currentActivity,
						ViewAssignmentStudentActivity.this, assignmentDetail.getStudentUpdate().getUpdates(), attachments, duoDate,
						assignmentDetail.getStudentUpdate().getMarksTotal(), assignmentDetail.getStudentUpdate().getMarksScored());

				summaryRecycler.setAdapter(summaryAdapter);

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a full-screen image with pinch zoom. On close, if online, it reports the viewing time
	 * in whole seconds together with the attachment id.
	 */
	private void showImagePreview(String imageUrl,String id){

		try {

			final long startTime = System.currentTimeMillis();
			final Dialog myDialog = new Dialog(Env.currentActivity, R.style.dialogTheme);
			myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// Not cancelable, so back cannot close it; the close icon is the only exit and always
			// reaches the report step.
			myDialog.setCancelable(false);
			myDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			myDialog.setContentView(R.layout.preview_image);

			ImageView btnCancel = (ImageView) myDialog.findViewById(R.id.btnIvClose);
			ImageView ivImage = (ImageView) myDialog.findViewById(R.id.iv_preview_image);
			ivImage.setOnTouchListener(new ImageMatrixTouchHandler(Env.currentActivity));

			// Attachment links are relative and are joined to the API base before loading.
			ImageLoader.getInstance().displayImage("https://api.example/" + imageUrl, ivImage, imageOptions);

			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					myDialog.dismiss();

					if (Util.hasInternet(getApplicationContext())) {
						long currentTime = System.currentTimeMillis();
						// Integer division truncates, so 12,900 ms open reports 12 seconds.
						long difference = (currentTime - startTime) / 1000;
						Util.updateReport(Config.getUserType(), 2, difference, id);
					}
				}
			});
			myDialog.show();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Builds a fresh dialog on each call and rebinds the three button fields. Their clicks reach
	 * onClick, which dismisses typeSelectDialog, so the field must point at the latest dialog.
	 */
	private void showDocumentTypeDialog() {

		typeSelectDialog = new Dialog(Env.currentActivity, R.style.AppTheme);
		typeSelectDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		typeSelectDialog.setContentView(R.layout.document_type_select_dialog);
		typeSelectDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		galleryButton = (TextView) typeSelectDialog.findViewById(R.id.gallerydialogbtn);
		pdfButton = (TextView) typeSelectDialog.findViewById(R.id.txtDialogPDF);
		cancelButton = (TextView) typeSelectDialog.findViewById(R.id.canceldialogbtn);

		galleryButton.setOnClickListener(this);
		pdfButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		typeSelectDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		typeSelectDialog.show();

	}

	/**
	 * First submission. ViewModelProviders returns this activity's one view model instance on
	 * every call, init runs again, and the returned LiveData is observed with this activity as
	 * lifecycle owner.
	 */
	private void submitAssignment(HashMap<String,Object> hashMap){

		try {

			if (Util.hasInternet(Env.currentActivity)) {
				Util.showProDialog(Env.currentActivity);
				AssignmentViewModelStudent assignmentViewModel = ViewModelProviders.of(this).get(AssignmentViewModelStudent.class);
				assignmentViewModel.init();
				assignmentViewModel.submitAssignmentOnServer(hashMap)
						.observe(this, responceClass -> handleSubmitResult(assignmentViewModel, responceClass));
			} else {
				Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
			}

		} catch (Exception e) {
			e.printStackTrace();
			Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
		}

	}

	/**
	 * Loads the assignment and the student's updates by assignmentId; the result reaches
	 * handleDetailResult. Offline, only a snackbar is shown.
	 */
	private void fetchAssignmentDetail() {

		try {
			if (Util.hasInternet(Env.currentActivity)) {
				Util.showProDialog(Env.currentActivity);
				AssignmentViewModelStudent assignmentViewModel = ViewModelProviders.of(this).get(AssignmentViewModelStudent.class);
				assignmentViewModel.init();
				assignmentViewModel.callApiToFetchAssignmentDetail(assignmentId)
						.observe(this, detailStudentResponse -> handleDetailResult(assignmentViewModel, detailStudentResponse));
			} else {
				Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
		}

	}

	/**
	 * Sends a resubmission built by submitAttachments; the result reaches handleUpdateResult.
	 */
	private void updateAssignment(HashMap<String,Object> hashMap){

		try {
			if (Util.hasInternet(Env.currentActivity)) {
				Util.showProDialog(Env.currentActivity);
				AssignmentViewModelStudent assignmentViewModel = ViewModelProviders.of(this).get(AssignmentViewModelStudent.class);
				assignmentViewModel.init();
				assignmentViewModel.updateAssignmentListToServer(hashMap)
						.observe(this, responceClass -> handleUpdateResult(assignmentViewModel, responceClass));
			} else {
				Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
		}

	}

	/**
	 * The base URL comes from the "files.base.url" system property, falling back to the default.
	 * On Lollipop and later, PDFs open in ViewPdfTeacherActivity with the url and id; everything
	 * else is downloaded through DownloadManager.
	 */
	private void openAttachment(Attachment attachment){

		String urlToOpen = System.getProperty("files.base.url", "https://api.example/") + attachment.getLink();

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && urlToOpen.toLowerCase().endsWith(".pdf")) {

			Intent intent = new Intent(Env.currentActivity, ViewPdfTeacherActivity.class);
			intent.putExtra("url", urlToOpen);
			intent.putExtra("id", attachment.getId());
			startActivity(intent);
			Util.startAct(Env.currentActivity);

		} else {

			DownloadManager downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
			DownloadManager.Request request = new DownloadManager.Request(Uri.parse(urlToOpen));
			request.setTitle(attachment.getId());
			request.setDescription(getResources().getString(R.string.downloading));
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.setVisibleInDownloadsUi(false);

			// Above Android 7.1, the file goes to the app's external Documents folder, otherwise
			// to the public Downloads folder, named after the URL's last path segment.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
				request.setDestinationInExternalFilesDir(Env.currentActivity, Environment.DIRECTORY_DOCUMENTS, Uri.parse(urlToOpen).getLastPathSegment());
			else
				request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Uri.parse(urlToOpen).getLastPathSegment());

			downloadManager.enqueue(request);

			// One-shot receiver: the first download-complete broadcast it gets closes the message
			// dialog, and the receiver unregisters itself.
			registerReceiver(new BroadcastReceiver() {
				@Override
				public void onReceive(Context ctxt, Intent intent) {
					Util.dismissProDialog();
					ctxt.unregisterReceiver(this);
				}
			}, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));


			Util.showProMessageDialog(Env.currentActivity, getResources().getString(R.string.downloading));

		}

	}

	/**
	 * Builds the request form from attachments and skips index 0, the placeholder slot. For
	 * example, [New, A, B] gives attachments[0]=A and attachments[1]=B. A resubmission adds
	 * update_id and submission_id; a first submission adds assignment_id.
	 */
	private void submitAttachments(){

		try {

			// An empty list sends nothing.
			if(attachments.size() > 0) {

				HashMap<String, Object> hashMap = new HashMap<>();
				if(isResubmission) {
					hashMap.put("update_id", updateId);
					hashMap.put("submission_id",submissionId);
					for (int i = 1; i < attachments.size(); i++) {
						String attachmentId = attachments.get(i).getId();
						hashMap.put("attachments[" + (i - 1) + "]", attachmentId);
					}

					if (Util.hasInternet(Env.currentActivity)) {

						Util.showProDialog(Env.currentActivity);
						updateAssignment(hashMap);

					} else {
						Util.showNoInternetToast();
					}
				}else {
					hashMap.put("assignment_id", assignmentDetail.getAssignment().getId());
					for (int i = 1; i < attachments.size(); i++) {
						String attachmentId = attachments.get(i).getId();
						hashMap.put("attachments[" + (i - 1) + "]", attachmentId);
					}

					if (Util.hasInternet(Env.currentActivity)) {

						Util.showProDialog(Env.currentActivity);
						submitAssignment(hashMap);

					} else {
						Util.showNoInternetToast();
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * True only when both write and read storage permissions are granted.
	 */
	private boolean hasStoragePermission() {

		int result = ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
		int result1 = ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
		return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;

	}

	/**
	 * Turns an ISO UTC timestamp into "dd MMMM hh:mm aa" through Util, then replaces the two-digit
	 * day with the plain number plus Util's suffix. For example, "05 March 03:20 PM" has day 5,
	 * giving "5" + suffix + " March 03:20 PM". Null gives ""; any failure gives the NA string.
	 */
	private String formatDate(String date){

		String duoDate;
		try{
			if(date == null)
				return "";

			String time = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMMM hh:mm aa", date);
			// Relies on the day filling the first two characters of the formatted text.
			int day = Integer.parseInt(time.substring(0,2));
			duoDate = String.format(Locale.ENGLISH, "%d%s%s", day, Util.getDayOfMonthSuffix(day), time.substring(2));
		}catch (Exception e){
			e.printStackTrace();
			duoDate = getResources().getString(R.string.NA);
		}

		return duoDate;

	}

	/**
	 * Must run before any callback that touches progressDialog, coordinatorLayout or
	 * summaryRecycler; it ends by starting the detail fetch.
	 */
	private void initViews(){

		try {
			progressDialog = new ProgressDialog(Env.currentActivity);
			coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

			imageOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.considerExifParams(true)
					.build();

			summaryRecycler = (RecyclerView) findViewById(R.id.rvSummary);
			LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
			summaryRecycler.setLayoutManager(mLayoutManager);

			AppCompatImageButton imbBack = (AppCompatImageButton) findViewById(R.id.imbBack);
			imbBack.setOnClickListener(this);

			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
			// A temporary title; handleDetailResult replaces it with the name from the server.
			if(assignmentName!=null){
				toolbar.setTitle(""+assignmentName);
			}else{
				toolbar.setTitle(getResources().getString(R.string.assignment));
			}

			fetchAssignmentDetail();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Null means no response. A code equal to the view model's error code shows the server's
	 * status text. Any other code counts as success: RESULT_OK is set and the screen closes.
	 */
	private void handleSubmitResult(AssignmentViewModelStudent assignmentViewModel, ResponceClass responceClass) {

		try {
			if (responceClass == null) {
				Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
				return;
			}

			if (responceClass.getCode() == assignmentViewModel.getErrorCode())
				Util.showErrorSnackBar(coordinatorLayout, responceClass.getStatus(), Env.currentActivity);
			else{
				Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Updated_Successfully), Env.currentActivity);
				setResult(RESULT_OK);
				finish();
				Util.endAct(Env.currentActivity);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * On success, stores the detail, rebuilds the timeline and sets the server's assignment name
	 * as the title. A null or error response leaves the previous state as it was.
	 */
	private void handleDetailResult(AssignmentViewModelStudent assignmentViewModel, DetailAssignmentStudentResponse detailStudentResponse) {

		try {
			if (detailStudentResponse == null) {
				Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
			} else if (detailStudentResponse.getCode() == assignmentViewModel.getErrorCode())
				Util.showErrorSnackBar(coordinatorLayout, detailStudentResponse.getStatus(), Env.currentActivity);
			else {
				assignmentDetail = detailStudentResponse;
				refreshSummary();
				Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
				toolbar.setTitle(detailStudentResponse.getAssignment().getName());
			}

		} catch (Exception e) {
			e.printStackTrace();
			Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
		}

	}

	/**
	 * Same handling as handleSubmitResult, for a resubmission.
	 */
	private void handleUpdateResult(AssignmentViewModelStudent assignmentViewModel, ResponceClass responceClass) {
		try {

			if (responceClass == null) {
				Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
				return;
			}

			if (responceClass.getCode() == assignmentViewModel.getErrorCode())
				Util.showErrorSnackBar(coordinatorLayout, responceClass.getStatus(), Env.currentActivity);
			else{
				Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Updated_Successfully), Env.currentActivity);
				setResult(RESULT_OK);
				finish();
				Util.endAct(Env.currentActivity);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Bytes divided by 1024 twice in integer arithmetic gives whole megabytes, so 52,428,800 bytes
	 * is 50 and passes; only 51 or more is rejected. A missing file has length 0 and passes.
	 */
	private boolean isFileSizeValid(String currentPath){

		try{
			float length = new File(currentPath).length()/1024/1024;
			if(length > 50) {
				Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.file_size_50mb_greater), Env.currentActivity);
				return false;
			}
		}catch (Exception e){
			e.printStackTrace();
			return false;
		}

		return true;

	}

	/**
	 * Type 0 opens as a document; any other type opens in the image preview.
	 */
	private void onAttachmentTapped(Attachment attachment){

		try {
			if(attachment!=null) {
				if(attachment.getType()==0){
					openAttachment(attachment);
				}
				else{
					showImagePreview(attachment.getLink(),attachment.getId());
				}
			}
		}catch (Exception e){e.printStackTrace();}

	}

	/**
	 * Example: [Assignment(T), Submitted(S), Draft(S)] has its last two entries by the student.
	 * Both are removed along with the head entry, which empties the list, and refreshSummary
	 * rebuilds [T, Draft] with a new "New" placeholder. Otherwise, it submits only when there is
	 * more than the placeholder slot.
	 */
	private void onReviewClicked(){

		try {

			// Requiring more than two entries keeps index 0 and the last two distinct, so three
			// removals are always possible.
			if(assignmentDetail.getStudentUpdate().getUpdates().size() > 2 &&
					assignmentDetail.getStudentUpdate().getUpdates().get(assignmentDetail.getStudentUpdate().getUpdates().size()-1).getType().equalsIgnoreCase("student") &&
					assignmentDetail.getStudentUpdate().getUpdates().get(assignmentDetail.getStudentUpdate().getUpdates().size()-2).getType().equalsIgnoreCase("student")) {

				// The second-to-last entry is the student's earlier submission; its id and the
				// update record's id tell updateAssignment what to replace.
				submissionId = assignmentDetail.getStudentUpdate().getUpdates().get(assignmentDetail.getStudentUpdate().getUpdates().size()-2).getId();
				updateId = assignmentDetail.getStudentUpdate().getId();

				// Drops the draft, then the earlier submission, then the head entry that
				// refreshSummary re-inserts; without the last removal the assignment would appear
				// twice.
				assignmentDetail.getStudentUpdate().getUpdates().remove(assignmentDetail.getStudentUpdate().getUpdates().size() -1);
				assignmentDetail.getStudentUpdate().getUpdates().remove(assignmentDetail.getStudentUpdate().getUpdates().size() -1);
				assignmentDetail.getStudentUpdate().getUpdates().remove(0);

				isResubmission = true;

				refreshSummary();

			}else if(attachments.size() > 1)
				submitAttachments();
			else
				Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.please_add_assignment_attachment_files), Env.currentActivity);

		}catch (Exception e){
			e.printStackTrace();
		}

	}

	/**
	 * Closes the upload dialog only if it is showing; errors are logged.
	 */
	public void hideProgress() {

		try {

			if (progressDialog.isShowing())
				progressDialog.dismiss();

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each picker path appends to selectedPaths. Afterwards, any result, including a cancelled or
	 * unrelated one, uploads whatever selectedPaths holds, provided the first path passes the size
	 * check.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {

			case RC_PHOTO_PICKER_PERM:
				if (resultCode == RESULT_OK && data != null) {
					this.selectedPaths.addAll(data.getStringArrayListExtra("SELECTED_PHOTOS"));
					selectedType = 1;
				}
				break;

			// Code 2 is the system image picker used on Android 10 and later; Util turns the
			// returned content Uri into a file path.
			case 2:
				if (resultCode == RESULT_OK) {
					Uri selectedImage = data.getData();
					try {
						String picturePath = Util.getRealPathFromURI(Env.currentActivity, selectedImage);
						this.selectedPaths.add(picturePath);
						selectedType = 1;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;

			case RC_FILE_PICKER_PERM:
				if (resultCode == RESULT_OK && data != null) {
					this.selectedPaths.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
					selectedType = 0;
				}
				break;

		}

		if (selectedPaths != null && selectedPaths.size() > 0) {
			currentPath = selectedPaths.get(0);

			if(isFileSizeValid(currentPath))
				uploadSelectedFiles();

		}

	}

	/**
	 * Code 1 comes from requestStoragePermission, with results ordered [write, read]. When both
	 * are granted, the type dialog opens whichever button asked; after a denial it asks again only
	 * while a rationale should be shown.
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == 1) {
			if (grantResults.length > 0) {
				boolean storage = grantResults[0] == PackageManager.PERMISSION_GRANTED;
				boolean reader = grantResults[1] == PackageManager.PERMISSION_GRANTED;

				if (storage && reader)
					showDocumentTypeDialog();
				else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
					requestStoragePermission();
			}
		}
	}

	/**
	 * Handles clicks for every view that uses this activity as its listener, including the type
	 * dialog buttons and the back button.
	 */
	@Override
	public void onClick(View view){

		switch (view.getId()){
			case R.id.canceldialogbtn:
				typeSelectDialog.dismiss();
				break;

			case R.id.gallerydialogbtn:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (hasStoragePermission())
						openMediaPicker();
					else
						requestStoragePermission();
				}else
					openMediaPicker();

				// Cleared after launching the picker, because the result arrives later through
				// onActivityResult.
				selectedPaths.clear();
				typeSelectDialog.dismiss();
				break;

			case R.id.txtDialogPDF:
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
					if (hasStoragePermission())
						openPdfPicker();
					else
						requestStoragePermission();
				} else
					openPdfPicker();

				selectedPaths.clear();
				typeSelectDialog.dismiss();
				break;

			case R.id.cvAssignment:
				// The Attachment is read from the view's tag under this id. An id equal to "New"
				// starts the add-file flow after the permission check; any other attachment opens.
				Attachment attachment = (Attachment) view.getTag(R.id.cvAssignment);
				if(attachment.getId().equalsIgnoreCase("New")){

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

						if (hasStoragePermission())
							showDocumentTypeDialog();
						else
							requestStoragePermission();

					} else
						showDocumentTypeDialog();
				}else{
					onAttachmentTapped(attachment);
				}
				break;

			case R.id.mbReview:
				onReviewClicked();
				break;

			case R.id.imbBack:
				finish();
				Util.endAct(Env.currentActivity);
				break;

		}

	}

	/**
	 * Sets up a non-cancelable horizontal bar from 0 to 100. A dialog that is already showing is
	 * dismissed first, and errors are ignored.
	 */
	public void showProgress(String message) {

		try {
			progressDialog.setCancelable(false);
			progressDialog.setTitle(getResources().getString(R.string.Please_wait));
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMax(100);
			progressDialog.setMessage(message);
			if (progressDialog.isShowing())
				progressDialog.dismiss();
			progressDialog.show();
		} catch (Exception ignored) {
		}

	}

	/**
	 * progress uses the 0 to 100 scale set in showProgress.
	 */
	public void updateProgress(int progress, String title, String message) {
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setProgress(progress);
	}

}
