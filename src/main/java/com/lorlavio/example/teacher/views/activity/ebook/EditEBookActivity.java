/*
 * Edits one ebook collection's subjects and the ebooks under them, received as a serializable bean
 * in the "data" intent extra. Subjects fill a shared list shown through SubjectEditAdapter, and
 * the add, rename and delete actions each send an APIInterface request and change that list or its
 * nested ebook lists only after a successful reply. Adding an ebook happens in order: the user
 * types a name, taps the path field, picks one PDF, the file is uploaded at once from
 * onActivityResult, the upload reply's "id" is stored in ebookId, and only then does OK link that
 * id to the subject. The add dialog, the picker result and the upload callback communicate through
 * the fields ebookId, ebookName, selectedFilePaths and pathText. Clicks on the screen, the
 * document dialog and adapter rows all arrive at one onClick switch, which reads the row beans
 * from view tags.
 */
package com.lorlavio.example.teacher.views.activity.ebook;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.adapter.ebook.EBooksListAdapter;
import com.lorlavio.example.teacher.adapter.ebook.SubjectEditAdapter;
import com.lorlavio.example.teacher.dao.EbookListData;
import com.lorlavio.example.utils.FileUploader;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import droidninja.filepicker.FilePickerBuilder;
import droidninja.filepicker.models.sort.SortingTypes;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EditEBookActivity extends BaseActivity {

    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private ImageButton backButton, doneButton;
    private TextView addAnotherText, galleryButton, pdfButton, cancelButton;
    /**
     * Kept as a field because onClick dismisses it once the PDF option has been tapped.
     */
    private Dialog documentTypeDialog;
    private LinearLayoutCompat addAnotherLayout;
    /**
     * Horizontal progress bar used only for file uploads; API calls use the separate loader shown
     * by Util.showProDialog.
     */
    private ProgressDialog progressDialog;
    /**
     * Request code passed to the file picker in openFilePicker and matched in onActivityResult to
     * read the chosen document paths.
     */
    public static final int RC_FILE_PICKER_PERM = 321;
    /**
     * Paths chosen in the picker: cleared when the PDF option is tapped, filled in
     * onActivityResult, and every entry is uploaded by uploadEbookFile.
     */
    private ArrayList<String> selectedFilePaths = new ArrayList<>();
    /**
     * selectedFilePath holds the first selected path shown in pathText; ebookId is reset when the
     * add-ebook dialog opens and set from the upload reply, and that dialog's OK refuses to
     * continue while it is empty; ebookName is read from the dialog when the path field is tapped
     * and sent with the upload.
     */
    private String selectedFilePath = "", ebookId = "", ebookName = "";
    /**
     * Points at the path field of the most recently opened add-ebook dialog, so onActivityResult
     * writes the picked path into that dialog; it is null until such a dialog has been shown.
     */
    private TextView pathText;
    /**
     * The activity itself, handed to the adapter so taps on row views reach the onClick switch
     * below.
     */
    private View.OnClickListener clickListener;
    private SubjectEditAdapter subjectAdapter;
    private LinearLayoutManager layoutManager;
    private RecyclerView recyclerView;
    /**
     * The collection passed by the caller, or null when the intent has no "data" extra; it is read
     * only in initViews to seed subjects.
     */
    private EbookListData.EbooksBean ebookData = null;
    /**
     * Backing list for the adapter; the API callbacks add to or remove from it, or from a
     * subject's ebook list, and then call notifyDataSetChanged, so it has to stay the same
     * instance the adapter was built with.
     */
    private List<EbookListData.EbooksBean.SubjectsBean> subjects = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The extra must hold an EbooksBean; without the key ebookData stays null and the screen
        // starts with no subjects.
        ebookData = getIntent().hasExtra("data")
                ? (EbookListData.EbooksBean) getIntent().getSerializableExtra("data") : null;
        setContentView(R.layout.activity_edit_e_book);
        // onCreate already runs on the main thread, and runOnUiThread runs the action immediately
        // in that case, so initViews finishes before onCreate returns and after setContentView,
        // whose views it looks up.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

    private void initViews() {
        // Any exception during setup is caught and only printed, so setup stops at the failing
        // step.
        try {
            clickListener = this;
            progressDialog = new ProgressDialog(Env.currentActivity);
            addAnotherLayout = findViewById(R.id.llAddAnother);
            backButton = findViewById(R.id.imbBack);
            toolbar = findViewById(R.id.toolbar);
            addAnotherText = findViewById(R.id.txtAddAnother);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            doneButton = findViewById(R.id.mbDone);
            recyclerView = findViewById(R.id.recycler_view);
            // Nested scrolling is switched off both on the view and through ViewCompat, so the
            // RecyclerView does not start nested scroll handling itself.
            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            ViewCompat.setNestedScrollingEnabled(recyclerView, false);
            layoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(layoutManager);
            toolbar.setTitle("Edit Ebooks");
            backButton.setOnClickListener(this);
            doneButton.setOnClickListener(this);
            addAnotherLayout.setOnClickListener(this);

            // An adapter over the still empty list is attached first so the RecyclerView has one
            // even when the collection has no subjects.
            subjectAdapter = new SubjectEditAdapter(Env.currentActivity, clickListener, subjects);
            recyclerView.setAdapter(subjectAdapter);

            // The list is shown only for a non-null collection with at least one subject; null
            // data, null subjects or zero subjects hide it and set the label to "ADD SUBJECT". For
            // example 3 subjects give a visible list of 3 rows.
            if (ebookData != null && ebookData.getSubjects() != null && ebookData.getSubjects().size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                // Clearing before addAll leaves exactly the passed subjects in the shared list.
                subjects.clear();
                addAnotherText.setText("ADD ANOTHER SUBJECT");
                subjects.addAll(ebookData.getSubjects());
                // A new adapter over the same filled list replaces the first one, so later
                // notifyDataSetChanged calls go to this instance.
                subjectAdapter = new SubjectEditAdapter(Env.currentActivity, clickListener, subjects);
                recyclerView.setAdapter(subjectAdapter);

            } else {
                addAnotherText.setText("ADD SUBJECT");
                recyclerView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Assigning this as a View.OnClickListener elsewhere works because this override implements
     * that interface through BaseActivity; the switch covers ids from the screen, the document
     * dialog and adapter rows.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.llAddAnother:
                showAddSubjectDialog();
                break;

            case R.id.llAddAnotherBook:
                // The add-ebook row stores its SubjectsBean as the plain view tag; the dialog
                // opens with an empty name argument.
                EbookListData.EbooksBean.SubjectsBean subjectData = (EbookListData.EbooksBean.SubjectsBean) v.getTag();
                showAddEbookDialog(subjectData, "");
                break;

            case R.id.txtSubjectName:
                // Ebook rows carry two keyed tags: R.id.txtTag holds the EbookBean and
                // R.id.txtTakenBy holds the EBooksListAdapter view holder, whose txtSubjectName
                // text prefills the dialog and is updated on OK.
                EbookListData.EbooksBean.SubjectsBean.EbookBean ebookBean = (EbookListData.EbooksBean.SubjectsBean.EbookBean) v.getTag(R.id.txtTag);
                EBooksListAdapter.ScheduledAdapterViewHolders holder = (EBooksListAdapter.ScheduledAdapterViewHolders) v.getTag(R.id.txtTakenBy);
                showEditEbookNameDialog(holder.txtSubjectName.getText().toString().trim(), holder.txtSubjectName, ebookBean);
                break;

            case R.id.edtSubjectName:
                // Subject rows store the SubjectsBean under R.id.txt_subject and the
                // SubjectEditAdapter holder under R.id.tvTag; the holder's edtSubjectName supplies
                // the current name.
                EbookListData.EbooksBean.SubjectsBean subjectsBean = (EbookListData.EbooksBean.SubjectsBean) v.getTag(R.id.txt_subject);
                SubjectEditAdapter.ScheduledAdapterViewHolders holders = (SubjectEditAdapter.ScheduledAdapterViewHolders) v.getTag(R.id.tvTag);
                showEditSubjectNameDialog(holders.edtSubjectName.getText().toString().trim(), holders.edtSubjectName, subjectsBean);
                break;

            case R.id.txtDialogPDF:
                // From Android 6.0 storage access is granted at runtime, so the picker opens only
                // when both permissions are held, otherwise they are requested and
                // onRequestPermissionsResult continues; below 6.0 they are granted at install
                // time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (hasStoragePermission()) {
                        openFilePicker();
                    } else {
                        requestStoragePermission();
                    }
                } else {
                    openFilePicker();
                }
                // The picker's result arrives later in onActivityResult, so clearing here means
                // the next upload contains only the paths returned by this pick.
                selectedFilePaths.clear();
                documentTypeDialog.dismiss();
                break;

            // Done and back both start EBookListActivity and close this screen, so the list screen
            // is opened fresh after edits.
            case R.id.mbDone:
            case R.id.imbBack:
                startActivity(new Intent(Env.currentActivity, EBookListActivity.class));
                Util.endAct(Env.currentActivity);
                finish();
                break;

            case R.id.imvDelete:
                // The delete icon carries the EbookBean under R.id.llBatchTag and the owning
                // subject id string under R.id.llBatch; both are captured by the listener below.
                EbookListData.EbooksBean.SubjectsBean.EbookBean ebookBeans = (EbookListData.EbooksBean.SubjectsBean.EbookBean) v.getTag(R.id.llBatchTag);
                String subjectID = (String) v.getTag(R.id.llBatch);

                // One listener serves both buttons: "Yes" checks connectivity and then calls
                // removeEbook, or shows the no-internet toast; "No" only closes the dialog.
                DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                if (Util.hasInternet(Env.currentActivity))
                                    removeEbook(ebookBeans, subjectID);
                                else
                                    Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                };
                // The framework AlertDialog is written with its full name because the simple name
                // AlertDialog refers to the androidx class imported above.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Env.currentActivity);
                builder.setMessage("Are you sure you want to delete?").setPositiveButton("Yes", onClickListener)
                        .setNegativeButton("No", onClickListener).show();

                break;

            case R.id.imvSubjectDelete:
                // This local named subjects hides the field within this case; only the one tapped
                // subject bean is passed to removeSubject.
                EbookListData.EbooksBean.SubjectsBean subjects = (EbookListData.EbooksBean.SubjectsBean) v.getTag();
                DialogInterface.OnClickListener onClickListener1 = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                if (Util.hasInternet(Env.currentActivity))
                                    removeSubject(subjects);
                                else
                                    Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                };
                android.app.AlertDialog.Builder builder1 = new android.app.AlertDialog.Builder(Env.currentActivity);
                builder1.setMessage("Are you sure you want to delete?").setPositiveButton("Yes", onClickListener1)
                        .setNegativeButton("No", onClickListener1).show();
                break;

        }
    }

    /**
     * The row text is changed as soon as OK is tapped, before the server replies; the bean's name
     * is set only on success, and on failure updateSubjectName refreshes the adapter.
     */
    private void showEditSubjectNameDialog(String subjectName, TextView textView, EbookListData.EbooksBean.SubjectsBean subject) {

        final EditText nameEdit;
        Button okButton;
        Button cancelButton;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("");
            LayoutInflater inflater = getLayoutInflater();
            // Inflated without a parent because the dialog builder supplies the container.
            final View dialogLayout = inflater.inflate(R.layout.pop_up_group_name, null);
            builder.setView(dialogLayout);
            final AlertDialog dialog = builder.create();
            // Current window attributes are copied and widened to MATCH_PARENT, which needs the
            // window that create() has made, so the dialog fills the screen.
            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
            wmlp.copyFrom(dialog.getWindow().getAttributes());
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(wmlp);
            dialog.show();
            cancelButton = dialogLayout.findViewById(R.id.btnCancel);
            okButton = dialogLayout.findViewById(R.id.btnOk);
            nameEdit = dialogLayout.findViewById(R.id.edtName);
            TextView titleText = dialogLayout.findViewById(R.id.txtTitle);
            titleText.setText("Subject Name: ");
            nameEdit.setText(subjectName);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = nameEdit.getText().toString().trim();
                    // The text is trimmed first, so blank or whitespace-only names are rejected
                    // with a toast and the dialog stays open.
                    if (!TextUtils.isEmpty(name)) {
                        Util.hideKeyboard(EditEBookActivity.this, nameEdit);
                        dialog.dismiss();
                        textView.setText(name);
                        if (Util.hasInternet(Env.currentActivity))
                            updateSubjectName(name, subject);
                        else
                            Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    } else {
                        Util.showToast("Please enter subject name");
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.hideKeyboard(EditEBookActivity.this, nameEdit);
                    dialog.dismiss();
                }
            });
        } catch (Exception abc) {
            abc.printStackTrace();
        }
    }


    /**
     * Uses the same layout as the subject dialog; the parameter named subjectName carries the
     * current ebook name. The row text changes on OK, and updateEbookName sets the bean name and
     * text again only when the server accepts it.
     */
    private void showEditEbookNameDialog(String subjectName, TextView textView, EbookListData.EbooksBean.SubjectsBean.EbookBean ebook) {

        final EditText nameEdit;
        Button okButton;
        Button cancelButton;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("");
            LayoutInflater inflater = getLayoutInflater();
            final View dialogLayout = inflater.inflate(R.layout.pop_up_group_name, null);
            builder.setView(dialogLayout);
            final AlertDialog dialog = builder.create();
            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
            wmlp.copyFrom(dialog.getWindow().getAttributes());
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(wmlp);
            dialog.show();
            cancelButton = dialogLayout.findViewById(R.id.btnCancel);
            okButton = dialogLayout.findViewById(R.id.btnOk);
            nameEdit = dialogLayout.findViewById(R.id.edtName);
            TextView titleText = dialogLayout.findViewById(R.id.txtTitle);
            titleText.setText("EBook Name: ");
            nameEdit.setText(subjectName);

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = nameEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(name)) {
                        Util.hideKeyboard(EditEBookActivity.this, nameEdit);
                        dialog.dismiss();
                        textView.setText(name);
                        if (Util.hasInternet(Env.currentActivity))
                            updateEbookName(name, ebook, textView);
                        else
                            Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    } else {
                        Util.showToast("Please enter ebook name");
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.hideKeyboard(EditEBookActivity.this, nameEdit);
                    dialog.dismiss();
                }
            });
        } catch (Exception abc) {
            abc.printStackTrace();
        }
    }

    /** upload ebook to the server **/

    private void uploadEbookFile() {

        // Any exception while preparing the upload is caught and printed.
        try {
            if (selectedFilePath != null) {

                // One File per selected path, in list order; an empty list gives an empty array.
                File[] files = new File[selectedFilePaths.size()];
                for (int i = 0; i < selectedFilePaths.size(); i++) {
                    files[i] = new File(selectedFilePaths.get(i));
                }

                // The horizontal bar is shown before uploading and advanced by onProgressUpdate
                // through updateProgress.
                showProgress(getResources().getString(R.string.uploading));
                final FileUploader fileUploader = new FileUploader();
                // Sends ebookName, the form field name "file" and the files; the three callbacks
                // below report failure, per-file progress and the final reply strings.
                fileUploader.uploadEBook("https://api2.example/", ebookName, "file", files, new FileUploader.FileUploaderCallback() {
                    @Override
                    public void onError() {
                        // Both the upload bar and Util's loader are dismissed so neither stays on
                        // screen after a failure.
                        hideProgress();
                        Util.dismissProDialog();
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Uploading_Failed), Env.currentActivity);
                    }

                    @Override
                    public void onFinish(String[] responses) {
                        hideProgress();
                        Util.dismissProDialog();
                        Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Uploading_successful), Env.currentActivity);
                        // Each non-empty reply is parsed as JSON and ebookId becomes its "id", or
                        // "" when the key is missing, so with several replies the last parsed one
                        // decides. For example a single reply {"id":"a1"} sets ebookId to "a1" and
                        // lets OK proceed; a reply without "id" leaves OK showing "Please select
                        // EBook". Parse errors are printed and skip that reply.
                        for (int i = 0; i < responses.length; i++) {
                            try {
                                if (!TextUtils.isEmpty(responses[i])) {
                                    Log.e("Ebook", responses[i]);
                                    JSONObject jsonObject = new JSONObject(responses[i]);
                                    ebookId = jsonObject.has("id") ? jsonObject.getString("id") : "";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onProgressUpdate(int currentpercent, int totalpercent, int filenumber) {
                        // Only totalpercent drives the bar; the title is the uploading string
                        // followed by "EBook" and the message is cleared.
                        Log.e("Progress Status", currentpercent + " " + totalpercent + " " + filenumber);
                        updateProgress(totalpercent, getResources().getString(R.string.uploading) + "EBook", "");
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
     * Updates the shown bar in place; showProgress set its maximum to 100, so percent is read on a
     * 0 to 100 scale.
     */
    public void updateProgress(int percent, String title, String topic) {
        progressDialog.setTitle(title);
        progressDialog.setMessage(topic);
        progressDialog.setProgress(percent);
    }

    /**
     * Builds a full-screen, titleless dialog with a transparent background; the gallery option is
     * hidden, so only the PDF option reaches onClick, and cancel just dismisses.
     */
    private void showDocumentTypeDialog() {
        documentTypeDialog = new Dialog(Env.currentActivity, R.style.AppTheme);
        documentTypeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        documentTypeDialog.setContentView(R.layout.document_type_select_dialog);
        documentTypeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        galleryButton = documentTypeDialog.findViewById(R.id.gallerydialogbtn);
        galleryButton.setVisibility(View.GONE);
        pdfButton = documentTypeDialog.findViewById(R.id.txtDialogPDF);
        cancelButton = documentTypeDialog.findViewById(R.id.canceldialogbtn);
        galleryButton.setOnClickListener(this);
        pdfButton.setOnClickListener(this);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                documentTypeDialog.dismiss();
            }
        });
        // The layout size is set after setContentView so the themed dialog spans the whole screen.
        documentTypeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        documentTypeDialog.show();
    }

    /**
     * select file from file manager**/
    private void openFilePicker() {
        // Only the .pdf extension is offered, under the "PDF" label.
        String[] supportedDocTypes = {".pdf"};

        try {
            // Built-in document types and select-all are off, at most one file can be chosen,
            // files are sorted by name, and the result returns with RC_FILE_PICKER_PERM.
            FilePickerBuilder.getInstance()
                    .setMaxCount(1)
                    .setSelectedFiles(selectedFilePaths)
                    .setActivityTheme(R.style.LibAppTheme)
                    .setActivityTitle(getResources().getString(R.string.please_select_pdf))
                    .enableDocSupport(false)
                    .addFileSupport("PDF", supportedDocTypes)
                    .enableSelectAll(false)
                    .sortDocumentsBy(SortingTypes.name)
                    .withOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .pickFile(EditEBookActivity.this, RC_FILE_PICKER_PERM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** check for File permission**/
    private boolean hasStoragePermission() {
        // Both write and read storage must be granted for this to return true; either one denied
        // returns false.
        int result = ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int result1 = ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(), READ_EXTERNAL_STORAGE);
        return result == PackageManager.PERMISSION_GRANTED && result1 == PackageManager.PERMISSION_GRANTED;
    }

    /** if do not have File permission than request**/
    private void requestStoragePermission() {
        // Request code 1 is matched in onRequestPermissionsResult; the results come back in this
        // array order, write first and read second.
        ActivityCompat.requestPermissions(EditEBookActivity.this,
                new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE}, 1);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only request code 1 is handled; an empty result array, as when the request is
        // interrupted, is ignored.
        if (requestCode == 1) {
            if (grantResults.length > 0) {
                boolean permission = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                boolean permission1 = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                // With both granted the document dialog opens directly, so the user continues
                // without tapping the path or PDF option again.
                if (permission && permission1) {
                    showDocumentTypeDialog();
                } else {
                    Util.showToast("Storage permission is required to select a file");
                }
            }
        }
    }


    /**
     * Unlike the rename dialogs, this dialog is handed to addSubject and closed only in its
     * success branch, so after a failed request the typed name is still there for another try.
     */
    private void showAddSubjectDialog() {

        final EditText nameEdit;
        Button okButton;
        Button cancelButton;
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("");
            LayoutInflater inflater = getLayoutInflater();
            final View dialogLayout = inflater.inflate(R.layout.pop_up_group_name, null);
            builder.setView(dialogLayout);
            final AlertDialog dialog = builder.create();
            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
            wmlp.copyFrom(dialog.getWindow().getAttributes());
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(wmlp);
            dialog.show();
            cancelButton = dialogLayout.findViewById(R.id.btnCancel);
            okButton = dialogLayout.findViewById(R.id.btnOk);
            nameEdit = dialogLayout.findViewById(R.id.edtName);
            TextView titleText = dialogLayout.findViewById(R.id.txtTitle);
            titleText.setText("Subject Name: ");

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = nameEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(name)) {
                        Util.hideKeyboard(EditEBookActivity.this, nameEdit);
                        if (Util.hasInternet(Env.currentActivity))
                            addSubject(name, dialog);
                        else
                            Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    } else {
                        Util.showToast("Please enter subject name");
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.hideKeyboard(EditEBookActivity.this, nameEdit);
                    dialog.dismiss();
                }
            });
        } catch (Exception abc) {
            abc.printStackTrace();
        }
    }

    /**
     * Clearing ebookId when the dialog opens stops OK from linking an id left over from an earlier
     * upload.
     */
    private void showAddEbookDialog(EbookListData.EbooksBean.SubjectsBean subject, String name) {

        final EditText nameEdit;
        Button okButton;
        Button cancelButton;
        try {
            ebookId = "";
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("");
            LayoutInflater inflater = getLayoutInflater();
            final View dialogLayout = inflater.inflate(R.layout.pop_up_ebook_name, null);
            builder.setView(dialogLayout);
            final AlertDialog dialog = builder.create();
            WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
            wmlp.copyFrom(dialog.getWindow().getAttributes());
            wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            dialog.getWindow().setAttributes(wmlp);
            dialog.show();
            cancelButton = dialogLayout.findViewById(R.id.btnCancel);
            okButton = dialogLayout.findViewById(R.id.btnOk);
            nameEdit = dialogLayout.findViewById(R.id.edtName);
            // The shared field is pointed at this dialog's path view so onActivityResult shows the
            // picked path here.
            pathText = dialogLayout.findViewById(R.id.txtPath);

            pathText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The name is captured when the path is tapped and is the one sent with the
                    // upload; the name read at OK is used only for the local bean built in
                    // addEbookToSubject.
                    ebookName = nameEdit.getText().toString().trim();
                    if (!TextUtils.isEmpty(ebookName)) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (hasStoragePermission()) {
                                showDocumentTypeDialog();
                            } else {
                                requestStoragePermission();
                            }
                        } else {
                            showDocumentTypeDialog();
                        }
                    } else {
                        Util.showToast("Please enter E Book name");
                    }
                }
            });

            okButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String name = nameEdit.getText().toString().trim();
                    String path = pathText.getText().toString().trim();

                    if (!TextUtils.isEmpty(name)) {
                        // A non-empty ebookId means an upload finished and its reply held an id.
                        if (!TextUtils.isEmpty(ebookId)) {
                            dialog.dismiss();
                            Util.hideKeyboard(EditEBookActivity.this, nameEdit);
                            if (Util.hasInternet(Env.currentActivity))
                                addEbookToSubject(name, subject);
                            else
                                Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();

                        } else {
                            Util.showToast("Please select EBook");
                        }
                    } else {
                        Util.showToast("Please enter E Book name");
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Util.hideKeyboard(EditEBookActivity.this, nameEdit);
                    dialog.dismiss();
                }
            });
        } catch (Exception abc) {
            abc.printStackTrace();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each request code only adds paths; the shared step after the switch decides whether
        // anything is uploaded.
        switch (requestCode) {
            case RC_FILE_PICKER_PERM:
                if (resultCode == RESULT_OK && data != null) {
                    // The picker returns its paths under "SELECTED_DOCS"; they are appended to the
                    // list cleared in onClick, and a cancelled pick adds nothing.
                    selectedFilePaths.addAll(data.getStringArrayListExtra("SELECTED_DOCS"));
                }
                break;
            // Request code 2 takes a single Uri from getData and turns it into a file path with
            // Util.getRealPathFromURI; a failed conversion is printed and adds nothing.
            case 2:
                if (resultCode == RESULT_OK) {
                    Uri selectedFileUri = data.getData();
                    try {
                        String selectedFilePath = Util.getRealPathFromURI(Env.currentActivity, selectedFileUri);
                        selectedFilePaths.add(selectedFilePath);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

        // Runs for every result; when the list holds at least one path, the first is shown in the
        // dialog's path field and all listed paths are uploaded. For example one picked PDF gives
        // a list of size 1, shown and uploaded; an empty list does nothing.
        if (selectedFilePaths != null && selectedFilePaths.size() > 0) {
            selectedFilePath = selectedFilePaths.get(0);
            pathText.setText(selectedFilePath);
            uploadEbookFile();
        }
    }

    /**
     * Dismisses only when showing; any exception is printed.
     */
    public void hideProgress() {
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sets up a non-cancellable horizontal bar from 0 to 100; if it is already visible it is
     * dismissed and shown again, and any exception is ignored without logging.
     */
    public void showProgress(String message) {
        try {
            progressDialog.setCancelable(false);
            progressDialog.setTitle(getResources().getString(R.string.Please_wait));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setMessage(message);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog.show();
            } else {
                progressDialog.show();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sends the token, the selected batch id, the subject id and the ebook id. On a successful
     * reply with a body, the first subject whose id matches ignoring case has the bean removed
     * from its ebooks; List.remove uses equals, so it matches the bean taken from the row tag.
     */
    private void removeEbook(EbookListData.EbooksBean.SubjectsBean.EbookBean bean, String subjectId) {

        Util.showProDialog(Env.currentActivity);
        APIClient.getClient().create(APIInterface.class).removeEbook
                (Config.getJwtToken(), Config.getSelectedBatchId(), subjectId, bean.get_id()).enqueue(new Callback<GenericData>() {
            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                // On failure only the cause is printed and the loader hidden; the list is left as
                // it was, as it is for an unsuccessful reply.
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }

            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                try {
                    if (response.isSuccessful()) {
                        GenericData id = response.body();
                        if (id != null) {

                            for (EbookListData.EbooksBean.SubjectsBean subjectsBean : subjects) {
                                if (subjectsBean.get_id().equalsIgnoreCase(subjectId)) {
                                    subjectsBean.getEbooks().remove(bean);
                                    break;
                                }
                            }

                            // The list is forced visible even when the last ebook has just been
                            // removed.
                            recyclerView.setVisibility(View.VISIBLE);
                            subjectAdapter.notifyDataSetChanged();
                            Util.showSuccessSnackBar(coordinatorLayout, "Success", Env.currentActivity);
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * The parameter named subjects hides the field, so the field is reached below as
     * EditEBookActivity.this.subjects.
     */
    private void removeSubject(EbookListData.EbooksBean.SubjectsBean subjects) {

        Util.showProDialog(Env.currentActivity);
        APIClient.getClient().create(APIInterface.class).removeEbookSubject
                (Config.getJwtToken(), Config.getSelectedBatchId(), subjects.get_id()).enqueue(new Callback<GenericData>() {
            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }

            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                try {
                    if (response.isSuccessful()) {
                        GenericData id = response.body();
                        if (id != null) {
                            // Removes the tapped subject bean from the shared list; the adapter is
                            // then told the whole data set changed.
                            EditEBookActivity.this.subjects.remove(subjects);
                            recyclerView.setVisibility(View.VISIBLE);
                            subjectAdapter.notifyDataSetChanged();
                            Util.showSuccessSnackBar(coordinatorLayout, "Success", Env.currentActivity);
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Sends the token, the selected batch id and the new name; on failure or an unsuccessful reply
     * the dialog stays open.
     */
    private void addSubject(String name, AlertDialog dialog) {
        Util.showProDialog(Env.currentActivity);
        APIClient.getClient().create(APIInterface.class).addEbookSubject
                (Config.getJwtToken(), Config.getSelectedBatchId(), name).enqueue(new Callback<GenericData>() {
            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }

            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                try {
                    if (response.isSuccessful()) {
                        GenericData id = response.body();
                        if (id != null) {
                            dialog.dismiss();

                            // The new subject gets the id returned by the server, the typed name
                            // and an empty ebook list, so a later addEbookToSubject can call
                            // getEbooks().addAll on it.
                            EbookListData.EbooksBean.SubjectsBean subjectsBean = new EbookListData.EbooksBean.SubjectsBean();
                            List<EbookListData.EbooksBean.SubjectsBean.EbookBean> ebooks = new ArrayList<>();
                            subjectsBean.set_id(id.getSubject_id());
                            subjectsBean.setName(name);
                            subjectsBean.setEbooks(ebooks);

                            subjects.add(subjectsBean);
                            recyclerView.setVisibility(View.VISIBLE);
                            // The label switches to "ADD ANOTHER SUBJECT" once a subject exists,
                            // matching what initViews shows.
                            addAnotherText.setText("ADD ANOTHER SUBJECT");
                            subjectAdapter.notifyDataSetChanged();
                            Util.showSuccessSnackBar(coordinatorLayout, "Success", Env.currentActivity);
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }
                    } else {
                        // An unsuccessful reply's body is parsed as JSON and its "err" text is
                        // shown as a toast; parse or read errors are only printed.
                        try {
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            String msg = jObjError.has("err") ? jObjError.getString("err") : "";
                            Util.showToast(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*Update ebook name*/
    private void updateEbookName(String name, EbookListData.EbooksBean.SubjectsBean.EbookBean ebookBean, TextView textView) {
        // Sends the token, the ebook id and the new name; no batch id is part of this call. On
        // failure or an unsuccessful reply the bean keeps its old name and the adapter is told to
        // refresh.
        Util.showProDialog(Env.currentActivity);
        APIClient.getClient().create(APIInterface.class).editEbookName
                (Config.getJwtToken(), ebookBean.get_id(), name).enqueue(new Callback<GenericData>() {
            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
                subjectAdapter.notifyDataSetChanged();
            }

            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                try {
                    if (response.isSuccessful()) {
                        GenericData id = response.body();
                        if (id != null) {
                            // The bean is updated only here, after the server accepted the name,
                            // and the row text is set again to match.
                            ebookBean.setName(name);
                            textView.setText(name);
                            Util.showSuccessSnackBar(coordinatorLayout, "Success", Env.currentActivity);
                        } else {
                            subjectAdapter.notifyDataSetChanged();
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }
                    } else {
                        subjectAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /*Update Subject name*/
    private void updateSubjectName(String name, EbookListData.EbooksBean.SubjectsBean subjectsBean) {
        // Sends the token, the selected batch id, the subject id and the new name; the bean's name
        // changes only after a successful reply with a body, otherwise the adapter is told to
        // refresh.
        Util.showProDialog(Env.currentActivity);
        APIClient.getClient().create(APIInterface.class).editEbookSubject
                (Config.getJwtToken(), Config.getSelectedBatchId(), subjectsBean.get_id(), name).enqueue(new Callback<GenericData>() {
            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
                subjectAdapter.notifyDataSetChanged();
            }

            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                try {
                    if (response.isSuccessful()) {
                        GenericData id = response.body();
                        if (id != null) {
                            subjectsBean.setName(name);
                            Util.showSuccessSnackBar(coordinatorLayout, "Success", Env.currentActivity);
                        } else {
                            subjectAdapter.notifyDataSetChanged();
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }
                    } else {
                        subjectAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    // Ebook API
    private void addEbookToSubject(String name, EbookListData.EbooksBean.SubjectsBean subject) {
        // Links the uploaded file to the subject by sending the subject id and ebookId from the
        // upload reply; the name is not part of this request.
        Util.showProDialog(Env.currentActivity);
        APIClient.getClient().create(APIInterface.class).addEbook
                (Config.getJwtToken(), Config.getSelectedBatchId(), subject.get_id(), ebookId).enqueue(new Callback<GenericData>() {
            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }

            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                try {
                    if (response.isSuccessful()) {
                        GenericData id = response.body();
                        if (id != null) {

                            // The local bean is built from the name read at OK and the uploaded
                            // id, then appended through a one-item list to the subject's ebooks,
                            // which therefore must not be null.
                            EbookListData.EbooksBean.SubjectsBean.EbookBean newBook = new EbookListData.EbooksBean.SubjectsBean.EbookBean();
                            List<EbookListData.EbooksBean.SubjectsBean.EbookBean> books = new ArrayList<>();
                            newBook.setName(name);
                            newBook.set_id(ebookId);

                            books.add(newBook);
                            subject.getEbooks().addAll(books);

                            recyclerView.setVisibility(View.VISIBLE);
                            subjectAdapter.notifyDataSetChanged();
                            Util.showSuccessSnackBar(coordinatorLayout, "Success", Env.currentActivity);
                        } else {
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                        }
                    } else {
                        try {
                            // The error body's "err" field is shown as a toast; JSON or read
                            // errors are only printed.
                            JSONObject jObjError = new JSONObject(response.errorBody().string());
                            String msg = jObjError.has("err") ? jObjError.getString("err") : "";
                            Util.showToast(msg);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onBackPressed() {
        startActivity(new Intent(Env.currentActivity, EBookListActivity.class));
        Util.endAct(Env.currentActivity);
        finish();
        super.onBackPressed();
    }
}
