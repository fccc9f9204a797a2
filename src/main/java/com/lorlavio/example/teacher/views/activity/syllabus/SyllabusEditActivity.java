/*
 * Edits the subjects of a syllabus passed in the launching intent: add, rename or delete subjects,
 * rename a subject's attached syllabus, or upload a PDF and attach it to a subject. The activity
 * is the click listener for its own buttons, the adapter's rows and the document-type dialog, and
 * onClick dispatches on view id and reads row data from view tags. Edits other than the file
 * upload are enqueued Retrofit calls whose success callbacks update the shared subjects list, a
 * row's text view or the adapter. The upload runs dialog, permission, picker, onActivityResult,
 * upload, then attach, passing state through the syllabusName, syllabusId, selectedFiles and
 * pathText fields.
 */
package com.lorlavio.example.teacher.views.activity.syllabus;

import android.Manifest;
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
import com.lorlavio.example.teacher.adapter.syllabus.SubjectSyllabusEditAdapter;
import com.lorlavio.example.teacher.dao.EbookListData;
import com.lorlavio.example.teacher.dao.SyllabusListData;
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

/**
 * Serves as the View.OnClickListener for every clickable view it wires up, including adapter rows,
 * so onClick must have a case for each view id that the layouts and the adapter route here. Most
 * of the fields below carry state between separate callbacks (dialog clicks, permission results,
 * activity results, upload callbacks) rather than within one method.
 */
public class SyllabusEditActivity extends BaseActivity {
    /**
     * Request code handed to the file picker in pickPdfFile and matched in onActivityResult; the
     * storage permission request uses its own code, 1, in requestStoragePermission.
     */
    public static final int RC_FILE_PICKER_PERM = 321;
    private CoordinatorLayout coordinatorLayout;
    private LinearLayoutManager layoutManager;
    /**
     * Set to this activity in initViews and passed to the adapter, so row clicks arrive in this
     * class's onClick.
     */
    private View.OnClickListener clickListener;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private ImageButton backButton;
    private TextView addAnotherText;
    /**
     * Rebuilt on each showDocumentTypeDialog call and kept in a field so the PDF branch of onClick
     * and the dialog's cancel button can both dismiss the current instance.
     */
    private Dialog documentTypeDialog;
    private TextView galleryButton;
    private TextView pdfButton;
    private TextView cancelButton;
    /**
     * Paths chosen in the picker: cleared in the PDF branch of onClick, filled in
     * onActivityResult, then turned into File objects by uploadSyllabusFile.
     */
    private ArrayList<String> selectedFiles = new ArrayList<>();
    /**
     * Name typed in the upload dialog at the moment its path label was tapped; it is the name sent
     * with the file upload.
     */
    private String syllabusName = "";
    /**
     * Holds the first selected path, copied into pathText before the upload starts.
     */
    private String filePath = "";
    private ImageButton doneButton;
    /**
     * Server id of the last uploaded file, parsed from the upload response. Reset to empty each
     * time the upload dialog opens; the dialog's OK button refuses to attach until it is
     * non-empty, and attachSyllabusToSubject sends it.
     */
    private String syllabusId = "";
    /**
     * Syllabus from the intent's "data" extra, or null when no extra was given; initViews reads
     * only its subject list.
     */
    private SyllabusListData.SyllabusBean syllabus = null;
    private LinearLayoutCompat addAnotherLayout;
    /**
     * The one list instance the adapter holds. Changes are made in place (clear, addAll, add,
     * remove) followed by notifyDataSetChanged, so the adapter sees them without being rebuilt.
     */
    private List<SyllabusListData.SyllabusBean.SubjectsBean> subjects = new ArrayList<>();
    /**
     * Horizontal percent dialog used only for the file upload, separate from the spinner shown
     * through Util.showProDialog for the other calls.
     */
    private ProgressDialog progressDialog;
    /**
     * Path label of the most recently opened upload dialog. onActivityResult writes the chosen
     * path into it, so the upload dialog must have been opened before a file result arrives.
     */
    private TextView pathText;
    private SubjectSyllabusEditAdapter subjectAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without a "data" extra the field stays null and initViews shows the empty state with an
        // "ADD SUBJECT" label.
        syllabus = getIntent().hasExtra("data") ? (SyllabusListData.SyllabusBean) getIntent().getSerializableExtra("data") : null;
        setContentView(R.layout.activity_syllabus_edit);
        // onCreate already runs on the UI thread, and runOnUiThread then executes the Runnable
        // immediately, so views are wired before onCreate returns; setContentView must come first
        // or the findViewById calls in initViews would find nothing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

    /**
     * Opened from a row whose syllabus label already has text, prefilled with that text. OK with a
     * non-blank trimmed name dismisses the dialog and changes the label before the request is
     * sent; updateSyllabusName sets it again on success. The subject bean is needed because the
     * request uses the id of the syllabus attached to it.
     */
    private void showEditSyllabusNameDialog(String syllabusName, final TextView txtSyllabusName, SyllabusListData.SyllabusBean.SubjectsBean syllabus) {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SyllabusEditActivity.this);
            dialogBuilder.setTitle("");
            LayoutInflater inflater = SyllabusEditActivity.this.getLayoutInflater();
            final View alertView = inflater.inflate(R.layout.pop_up_group_name, null);
            dialogBuilder.setView(alertView);
            AlertDialog b = dialogBuilder.create();
            // Copies the current window attributes first so only width and height change, making
            // the popup fill the screen; the same steps appear in each dialog builder in this
            // class.
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(b.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            b.getWindow().setAttributes(params);
            b.show();
            final Button btnCancel = alertView.findViewById(R.id.btnCancel);
            final Button btnOk = alertView.findViewById(R.id.btnOk);
            final EditText edtGroupName = alertView.findViewById(R.id.edtName);
            final TextView txtTitle = alertView.findViewById(R.id.txtTitle);
            txtTitle.setText("Syllabus Name: ");
            edtGroupName.setText(syllabusName);
            final AlertDialog finalB1 = b;
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Trimming makes a name of only spaces count as empty and leads to the toast
                    // below instead of a request.
                    String syllabusNameValue = edtGroupName.getText().toString().trim();
                    if (!TextUtils.isEmpty(syllabusNameValue)) {
                        Util.hideKeyboard(SyllabusEditActivity.this, edtGroupName);
                        finalB1.dismiss();
                        txtSyllabusName.setText(syllabusNameValue);
                        // Offline, the dialog is already dismissed and the label already changed,
                        // but no request is made; only a toast appears.
                        if (Util.hasInternet(Env.currentActivity)) {
                            updateSyllabusName(syllabusNameValue, syllabus, txtSyllabusName);
                        } else
                            Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    } else {
                        Util.showToast("Please enter syllabus name");
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Util.hideKeyboard(SyllabusEditActivity.this, edtGroupName);
                    finalB1.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the new name under the id of the syllabus attached to the subject, so the subject's
     * getSyllabus() must be set; onClick only reaches this path when the row's syllabus label is
     * non-empty. The spinner shown here is dismissed at the top of both callbacks.
     */
    private void updateSyllabusName(String syllabusName, SyllabusListData.SyllabusBean.SubjectsBean syllabus, final TextView txtSyllabusName) {
        Util.showProDialog(Env.currentActivity);
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        // Every call in this class passes Config.getJwtToken() as its first argument to
        // authenticate the request.
        Call<GenericData> call = apiService.editSyllabusName(Config.getJwtToken(), syllabus.getSyllabus().get_id(), syllabusName);
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                // Dismissed before any branching so the spinner goes away on every response,
                // successful or not.
                Util.dismissProDialog();
                try {
                    // Only a 2xx status with a non-null body counts as success; a non-2xx status
                    // falls through without any message, unlike createSubject and
                    // attachSyllabusToSubject, which show the server's "err" text.
                    if (response.isSuccessful()) {
                        GenericData data = response.body();
                        if (data != null) {
                            // This is the method parameter captured by the callback, not the
                            // activity field of the same name.
                            txtSyllabusName.setText(syllabusName);
                            Util.showSuccessSnackBar(coordinatorLayout, "Success", Env.currentActivity);
                        } else
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                // On a transport failure only the cause is printed and the spinner dismissed; the
                // label keeps whatever text the dialog set.
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }
        });
    }

    /**
     * Renames the subject by its own id within the batch from Config.getSelectedBatchId(). Unlike
     * the syllabus rename, the label is changed only in the success branch, so a failed call
     * leaves the old text visible.
     */
    private void updateSubjectName(String subjectName, SyllabusListData.SyllabusBean.SubjectsBean syllabus, final TextView txtSyllabusName) {
        Util.showProDialog(Env.currentActivity);
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        Call<GenericData> call = apiService.editSyllabusSubject(Config.getJwtToken(), Config.getSelectedBatchId(), syllabus.get_id(), subjectName);
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                try {
                    if (response.isSuccessful()) {
                        GenericData data = response.body();
                        if (data != null) {
                            txtSyllabusName.setText(subjectName);
                            Util.showSuccessSnackBar(coordinatorLayout, "Success", Env.currentActivity);
                        } else
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }
        });
    }

    /**
     * Opened from a row whose syllabus label is empty. The steps run across several callbacks:
     * tapping the path label stores the name and leads through permission and the document-type
     * dialog to the picker; onActivityResult starts the upload, whose onFinish sets syllabusId; OK
     * then attaches that id to this subject.
     */
    private void showSyllabusUploadDialog(SyllabusListData.SyllabusBean.SubjectsBean subject, String name, final TextView txtSyllabusName) {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SyllabusEditActivity.this);
            dialogBuilder.setTitle("");
            LayoutInflater inflater = SyllabusEditActivity.this.getLayoutInflater();
            final View alertView = inflater.inflate(R.layout.pop_up_ebook_name, null);
            dialogBuilder.setView(alertView);
            AlertDialog b = dialogBuilder.create();
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(b.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            b.getWindow().setAttributes(params);
            b.show();

            final Button btnCancel = alertView.findViewById(R.id.btnCancel);
            final Button btnOk = alertView.findViewById(R.id.btnOk);
            final TextView txtTitle = alertView.findViewById(R.id.txtTitle);
            final EditText edtGroupName = alertView.findViewById(R.id.edtName);
            // Stored in a field because onActivityResult, not this method, fills in the chosen
            // path.
            pathText = alertView.findViewById(R.id.txtPath);
            txtTitle.setText("Syllabus");
            // Cleared so an id from an earlier upload cannot be attached to this subject; OK stays
            // blocked until a new upload reports an id.
            syllabusId = "";
            final AlertDialog finalB = b;
            pathText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A name is required before a file can be chosen, because uploadSyllabusFile
                    // sends this field with the file. OK reads the box again for the name it
                    // stores on the subject.
                    syllabusName = edtGroupName.getText().toString().trim();
                    if (!TextUtils.isEmpty(syllabusName)) {
                        // Before Android M permissions are granted at install time, so the
                        // document-type dialog opens directly.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // The boolean result is mapped to the PackageManager constants and
                            // compared back, which has the same effect as testing
                            // hasStoragePermissions() directly.
                            int hasStoragePermission = hasStoragePermissions() ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                            if (hasStoragePermission == PackageManager.PERMISSION_GRANTED) {
                                // With permission already held the user goes straight to choosing
                                // a document type; otherwise onRequestPermissionsResult opens that
                                // dialog once both permissions are granted.
                                showDocumentTypeDialog();
                            } else {
                                requestStoragePermission();
                            }
                        } else {
                            showDocumentTypeDialog();
                        }
                    } else {
                        Util.showToast("Please enter syllabus name");
                    }
                }
            });
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String syllabusNameValue = edtGroupName.getText().toString().trim();
                    String path = pathText.getText().toString().trim();
                    if (!TextUtils.isEmpty(syllabusNameValue)) {
                        // syllabusId is only non-empty after the upload's onFinish parsed an "id"
                        // from the response, so this check waits for a finished upload rather than
                        // just a chosen file.
                        if (!TextUtils.isEmpty(syllabusId)) {
                            finalB.dismiss();
                            Util.hideKeyboard(SyllabusEditActivity.this, edtGroupName);
                            if (Util.hasInternet(Env.currentActivity)) {
                                // The dialog is dismissed before the request, so a server error is
                                // reported by toast or snackbar with the dialog already gone.
                                attachSyllabusToSubject(syllabusNameValue, subject, txtSyllabusName);
                            } else
                                Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                        } else {
                            Util.showToast("Please select Syllabus");
                        }
                    } else {
                        Util.showToast("Please enter syllabus name");
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Util.hideKeyboard(SyllabusEditActivity.this, edtGroupName);
                    finalB.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Links the uploaded file, identified by the syllabusId field as read when the call is built,
     * to the subject within the selected batch. On success it also sets a new attached-syllabus
     * object on the subject, so the row's label is non-empty and later taps open the rename
     * dialog, whose request reads that object's id.
     */
    private void attachSyllabusToSubject(String syllabusName, SyllabusListData.SyllabusBean.SubjectsBean subject, final TextView txtSyllabusName) {
        Util.showProDialog(Env.currentActivity);
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        Call<GenericData> call = apiService.addSyllabus(Config.getJwtToken(), Config.getSelectedBatchId(), subject.get_id(), syllabusId);
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                try {
                    if (response.isSuccessful()) {
                        GenericData data = response.body();
                        if (data != null) {
                            txtSyllabusName.setText(syllabusName);
                            // Gives the local bean the same name and id the server now holds,
                            // keeping it consistent for updateSyllabusName without reloading the
                            // list.
                            SyllabusListData.SyllabusBean.SubjectsBean.SyllabusBean1 syllabusBean = new SyllabusListData.SyllabusBean.SubjectsBean.SyllabusBean1();
                            syllabusBean.setName(syllabusName);
                            syllabusBean.set_id(syllabusId);
                            subject.setSyllabus(syllabusBean);
                            Util.showSuccessSnackBar(coordinatorLayout, "Success", Env.currentActivity);
                        } else
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    } else {
                        try {
                            // errorBody().string() reads the error body once; an IOException while
                            // reading or a body that is not JSON is caught and printed without a
                            // toast.
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            String errorMessage = "";
                            // A body without an "err" key yields an empty toast. For example, a
                            // body of {"err":"Subject not found"} shows exactly "Subject not
                            // found".
                            if (jsonObject.has("err"))
                                errorMessage = jsonObject.getString("err");
                            Util.showToast(errorMessage);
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

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }
        });
    }

    /**
     * Deletes the subject within the selected batch by its id. On success the same object is
     * removed from the shared list with List.remove(Object), which matches by equals, and the
     * adapter redraws.
     */
    private void removeSyllabusSubject(SyllabusListData.SyllabusBean.SubjectsBean subject) {
        Util.showProDialog(Env.currentActivity);
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        Call<GenericData> call = apiService.removeSyllabusSubject(Config.getJwtToken(), Config.getSelectedBatchId(), subject.get_id());
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                try {
                    if (response.isSuccessful()) {
                        GenericData data = response.body();
                        if (data != null) {
                            subjects.remove(subject);
                            // Leaves the list visible after the removal, even when it becomes
                            // empty.
                            recyclerView.setVisibility(View.VISIBLE);
                            subjectAdapter.notifyDataSetChanged();
                            Util.showSuccessSnackBar(coordinatorLayout, "Success", Env.currentActivity);
                        } else
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }
        });
    }

    /**
     * Removes one ebook, given by its id, from the subject whose id came from the clicked view's
     * tag, within the selected batch. The success path redraws the rows and shows a snackbar
     * without changing the local subjects list.
     */
    private void removeEbookFromSubject(EbookListData.EbooksBean.SubjectsBean.EbookBean ebook, String subjectId) {
        Util.showProDialog(Env.currentActivity);
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        Call<GenericData> call = apiService.removeEbook(Config.getJwtToken(), Config.getSelectedBatchId(), subjectId, ebook.get_id());
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                try {
                    if (response.isSuccessful()) {
                        GenericData data = response.body();
                        if (data != null) {
                            for (SyllabusListData.SyllabusBean.SubjectsBean subject : subjects) {
                                if (subject.get_id().equalsIgnoreCase(subjectId))
                                    break;
                            }
                            recyclerView.setVisibility(View.VISIBLE);
                            subjectAdapter.notifyDataSetChanged();
                            Util.showSuccessSnackBar(coordinatorLayout, "Success", Env.currentActivity);
                        } else
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }
        });
    }

    /**
     * Unlike the rename dialogs, OK does not dismiss this dialog itself; it hands the dialog to
     * createSubject, which closes it only after a successful response, so a rejected or offline
     * attempt keeps the typed name on screen.
     */
    private void showAddSubjectDialog() {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SyllabusEditActivity.this);
            dialogBuilder.setTitle("");
            LayoutInflater inflater = SyllabusEditActivity.this.getLayoutInflater();
            final View alertView = inflater.inflate(R.layout.pop_up_group_name, null);
            dialogBuilder.setView(alertView);
            AlertDialog b = dialogBuilder.create();
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(b.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            b.getWindow().setAttributes(params);
            b.show();
            final Button btnCancel = alertView.findViewById(R.id.btnCancel);
            final Button btnOk = alertView.findViewById(R.id.btnOk);
            final EditText edtGroupName = alertView.findViewById(R.id.edtName);
            final TextView txtTitle = alertView.findViewById(R.id.txtTitle);
            txtTitle.setText("Subject Name: ");
            final AlertDialog finalB1 = b;

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Trimmed so a name of only spaces is rejected with the toast below.
                    String groupName = edtGroupName.getText().toString().trim();
                    if (!TextUtils.isEmpty(groupName)) {
                        Util.hideKeyboard(SyllabusEditActivity.this, edtGroupName);
                        if (Util.hasInternet(Env.currentActivity)) {
                            createSubject(groupName, finalB1);
                        } else
                            Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    } else {
                        Util.showToast("Please enter subject name");
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Util.hideKeyboard(SyllabusEditActivity.this, edtGroupName);
                    finalB1.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opened from a row's subject-name field and prefilled with its current text. OK with a
     * non-blank trimmed name dismisses the dialog and calls updateSubjectName, which changes the
     * label only after the server accepts the new name.
     */
    private void showEditSubjectNameDialog(String syllabusName, final TextView txtSyllabusName, SyllabusListData.SyllabusBean.SubjectsBean syllabus) {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SyllabusEditActivity.this);
            dialogBuilder.setTitle("");
            LayoutInflater inflater = SyllabusEditActivity.this.getLayoutInflater();
            final View alertView = inflater.inflate(R.layout.pop_up_group_name, null);
            dialogBuilder.setView(alertView);
            AlertDialog b = dialogBuilder.create();
            final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(b.getWindow().getAttributes());
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            b.getWindow().setAttributes(params);
            b.show();
            final Button btnCancel = alertView.findViewById(R.id.btnCancel);
            final Button btnOk = alertView.findViewById(R.id.btnOk);
            final EditText edtGroupName = alertView.findViewById(R.id.edtName);
            final TextView txtTitle = alertView.findViewById(R.id.txtTitle);
            txtTitle.setText("Subject Name: ");
            edtGroupName.setText(syllabusName);
            final AlertDialog finalB1 = b;
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String syllabusNameValue = edtGroupName.getText().toString().trim();
                    if (!TextUtils.isEmpty(syllabusNameValue)) {
                        Util.hideKeyboard(SyllabusEditActivity.this, edtGroupName);
                        finalB1.dismiss();
                        // Offline, the dialog is already dismissed and only a toast appears; the
                        // label is left unchanged.
                        if (Util.hasInternet(Env.currentActivity))
                            updateSubjectName(syllabusNameValue, syllabus, txtSyllabusName);
                        else
                            Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    } else {
                        Util.showToast("Please enter subject name");
                    }
                }
            });
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Util.hideKeyboard(SyllabusEditActivity.this, edtGroupName);
                    finalB1.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Creates a subject by name within the selected batch. The response carries the new subject's
     * id, which is stored on a fresh bean appended to the shared list, so later rename and delete
     * calls on that row use the server's id.
     */
    private void createSubject(String name, AlertDialog finalB1) {
        Util.showProDialog(Env.currentActivity);
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        Call<GenericData> call = apiService.addSyllabusSubject(Config.getJwtToken(), Config.getSelectedBatchId(), name);
        call.enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                try {
                    if (response.isSuccessful()) {
                        GenericData data = response.body();
                        if (data != null) {
                            // Closing the dialog here rather than in the OK handler means it only
                            // closes once the subject exists on the server.
                            finalB1.dismiss();
                            SyllabusListData.SyllabusBean.SubjectsBean syllabusBean = new SyllabusListData.SyllabusBean.SubjectsBean();
                            syllabusBean.set_id(data.getSubject_id());
                            syllabusBean.setName(name);
                            subjects.add(syllabusBean);
                            // Covers the empty state set up in initViews: after the first subject
                            // is added the hidden list is shown and the label switches from "ADD
                            // SUBJECT" to "ADD ANOTHER SUBJECT".
                            recyclerView.setVisibility(View.VISIBLE);
                            addAnotherText.setText("ADD ANOTHER SUBJECT");
                            subjectAdapter.notifyDataSetChanged();
                            Util.showSuccessSnackBar(coordinatorLayout, "Success", Env.currentActivity);
                        } else
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
                    } else {
                        try {
                            // Same error handling as attachSyllabusToSubject: the "err" value of a
                            // JSON error body is shown as a toast, and an unreadable body only
                            // prints the exception.
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());
                            String errorMessage = "";
                            if (jsonObject.has("err"))
                                errorMessage = jsonObject.getString("err");
                            Util.showToast(errorMessage);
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

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }
        });
    }

    /**
     * Wires the views and fills the list from the intent's syllabus. Example: a syllabus with
     * three subjects yields three rows and the label "ADD ANOTHER SUBJECT"; a null syllabus, null
     * subjects or an empty list hides the RecyclerView and shows "ADD SUBJECT". Any exception
     * during setup is printed and the screen stays partly wired.
     */
    private void initViews() {
        try {
            // This assignment compiles only because the activity is a View.OnClickListener; the
            // adapter receives it so its row views call back into onClick.
            clickListener = this;
            // Env.currentActivity serves as the context here and in most calls in this class.
            progressDialog = new ProgressDialog(Env.currentActivity);
            addAnotherLayout = findViewById(R.id.llAddAnother);
            backButton = findViewById(R.id.imbBack);
            toolbar = findViewById(R.id.toolbar);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            doneButton = findViewById(R.id.mbDone);
            addAnotherText = findViewById(R.id.txtAnother);
            recyclerView = findViewById(R.id.recycler_view);
            // Fixed size is off because rows are added and removed while the screen is open;
            // nested scrolling is turned off on the list both directly and through ViewCompat.
            recyclerView.setHasFixedSize(false);
            recyclerView.setNestedScrollingEnabled(false);
            ViewCompat.setNestedScrollingEnabled(recyclerView, false);
            layoutManager = new LinearLayoutManager(Env.currentActivity);
            recyclerView.setLayoutManager(layoutManager);
            toolbar.setTitle("Edit Syllabus");
            backButton.setOnClickListener(this);
            doneButton.setOnClickListener(this);
            addAnotherLayout.setOnClickListener(this);
            subjectAdapter = new SubjectSyllabusEditAdapter(Env.currentActivity, clickListener, subjects);
            recyclerView.setAdapter(subjectAdapter);
            if (syllabus != null && syllabus.getSubjects() != null && syllabus.getSubjects().size() > 0) {
                addAnotherText.setText("ADD ANOTHER SUBJECT");
                recyclerView.setVisibility(View.VISIBLE);
                // Clearing before addAll keeps the list equal to the incoming subjects; the
                // adapter is then rebuilt on the same list and attached again.
                subjects.clear();
                subjects.addAll(syllabus.getSubjects());
                subjectAdapter = new SubjectSyllabusEditAdapter(Env.currentActivity, clickListener, subjects);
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
     * Launches the picker with at most one file, only the ".pdf" extension under a "PDF" label,
     * the built-in document types off and files sorted by name. The result comes back to
     * onActivityResult under RC_FILE_PICKER_PERM; any exception while building is printed and no
     * picker opens.
     */
    private void pickPdfFile() {
        String[] pdfFileExtension = {".pdf"};
        try {
            FilePickerBuilder.getInstance()
                    .setMaxCount(1)
                    .setSelectedFiles(selectedFiles)
                    .setActivityTheme(R.style.LibAppTheme)
                    .setActivityTitle(getResources().getString(R.string.please_select_pdf))
                    .enableDocSupport(false)
                    .addFileSupport("PDF", pdfFileExtension)
                    .enableSelectAll(false)
                    .sortDocumentsBy(SortingTypes.name)
                    .withOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)
                    .pickFile(this, RC_FILE_PICKER_PERM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks for write then read storage under request code 1; onRequestPermissionsResult reads the
     * grant results by position in this same order.
     */
    private void requestStoragePermission() {
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1);

    }

    /**
     * Handles the user's answer to requestStoragePermission. Granting both opens the document-type
     * dialog so the user continues where they left off; denying either shows a toast. An empty
     * grant array, which Android delivers when the request is interrupted, does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) {
                    // Index 0 is the write permission and index 1 the read permission, matching
                    // the order of the request array.
                    boolean allowed = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    boolean readAllowed = grantResults[1] == PackageManager.PERMISSION_GRANTED
                            ? true : false;

                    if (allowed && readAllowed) {
                        showDocumentTypeDialog();
                    } else {
                        Util.showToast("Storage permission is required to select a file");
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Turns every selected path into a File, shows the horizontal progress dialog and uploads the
     * files with the syllabusName field under the form field "file". The callbacks close both the
     * progress dialog and any Util spinner; only onFinish sets syllabusId, which the upload
     * dialog's OK button needs.
     */
    private void uploadSyllabusFile() {
        try {
            if (filePath != null) {
                File[] file = new File[selectedFiles.size()];
                for (int i = 0; i < selectedFiles.size(); i++) {
                    file[i] = new File(selectedFiles.get(i));
                }
                showProgress(getResources().getString(R.string.uploading));
                new FileUploader().uploadSyllabus("https://api.learning-platform.example/", syllabusName, "file", file, new FileUploader.FileUploaderCallback() {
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
                        // Each non-empty response is parsed in turn and a later one overwrites
                        // syllabusId; with the picker limited to one file there is normally a
                        // single response. Example: a response of {"id":"abc"} sets syllabusId to
                        // "abc".
                        for (int index = 0; index < responses.length; index++) {
                            String response = responses[index];
                            try {
                                if (!TextUtils.isEmpty(response)) {
                                    Log.e("Syllabus", response);
                                    JSONObject jsonObject = new JSONObject(response);
                                    // A response without "id" sets syllabusId to empty, so the
                                    // dialog's OK keeps showing "Please select Syllabus".
                                    syllabusId = jsonObject.has("id") ? jsonObject.getString("id") : "";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onProgressUpdate(int currentpercent, int totalpercent, int filenumber) {
                        Log.e("Progress Status", currentpercent + " " + totalpercent + " " + filenumber);
                        // Only totalpercent drives the bar, on the 0 to 100 scale set in
                        // showProgress; for example 45 fills 45 percent. The title becomes the
                        // uploading text followed directly by "Syllabus" and the message is
                        // cleared.
                        updateProgress(totalpercent, getResources().getString(R.string.uploading) + "Syllabus", "");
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
     * Returns true only when both write and read storage are granted; a single missing permission
     * makes it false, which leads callers to ask for both again.
     */
    private boolean hasStoragePermissions() {
        int allowed = ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readAllowed = ContextCompat.checkSelfPermission(Env.currentActivity.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);

        if (allowed == PackageManager.PERMISSION_GRANTED && readAllowed == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Builds a new full-screen, untitled document-type dialog with a transparent background on
     * every call. The gallery option is hidden, leaving PDF, which is handled in onClick under
     * txtDialogPDF, and cancel, which just dismisses this dialog.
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
        documentTypeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        documentTypeDialog.show();
    }

    /**
     * Single click handler for the toolbar buttons, the add-subject row, the document-type dialog
     * and the adapter's row views. Row cases rebuild their data from view tags the adapter sets,
     * so the tag keys read here must match the ones the adapter uses.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Back and Done behave the same: open the syllabus list, call Util.endAct and finish.
            // Nothing is saved here because each edit was already sent to the server when it was
            // made.
            case R.id.imbBack:
                Intent intent = new Intent(Env.currentActivity, SyllabusListActivity.class);
                startActivity(intent);
                Util.endAct(Env.currentActivity);
                finish();
                break;

            case R.id.mbDone:
                Intent intent1 = new Intent(Env.currentActivity, SyllabusListActivity.class);
                startActivity(intent1);
                Util.endAct(Env.currentActivity);
                finish();
                break;

            case R.id.llAddAnother:
                showAddSubjectDialog();
                break;

            // The subject bean is read from the view's plain tag, not a keyed one. A confirmation
            // dialog runs first, and only "Yes" with a connection calls removeSyllabusSubject.
            case R.id.imvSubjectDelete:
                SyllabusListData.SyllabusBean.SubjectsBean subject = (SyllabusListData.SyllabusBean.SubjectsBean) view.getTag();
                DialogInterface.OnClickListener dialogClickListener2 = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                if (Util.hasInternet(Env.currentActivity))
                                    removeSyllabusSubject(subject);
                                else
                                    Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                };

                android.app.AlertDialog.Builder builder2 = new android.app.AlertDialog.Builder(Env.currentActivity);
                builder2.setMessage("Are you sure you want to delete?").setPositiveButton("Yes", dialogClickListener2)
                        .setNegativeButton("No", dialogClickListener2).show();
                break;
            // Opens the PDF picker or asks for storage permission. selectedFiles is cleared after
            // the picker is launched, but onActivityResult can only run later on this same thread,
            // so the result handler still starts from an empty list and uploads only the new pick.
            case R.id.txtDialogPDF:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int hasStoragePermission = hasStoragePermissions() ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                    if (hasStoragePermission == PackageManager.PERMISSION_GRANTED) {
                        pickPdfFile();
                    } else {
                        requestStoragePermission();
                    }
                } else {
                    pickPdfFile();
                }
                selectedFiles.clear();
                // The document-type dialog closes in both branches; if permission had to be
                // requested, onRequestPermissionsResult opens a new one once it is granted.
                documentTypeDialog.dismiss();
                break;

            case R.id.imvDelete:
                // The ebook bean and its subject id come from two keyed tags on the delete view;
                // both are captured for the confirmation callback below.
                final EbookListData.EbooksBean.SubjectsBean.EbookBean ebook = (EbookListData.EbooksBean.SubjectsBean.EbookBean) view.getTag(R.id.llBatchTag);
                final String tagSyllabusId = (String) view.getTag(R.id.llBatch);
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                if (Util.hasInternet(Env.currentActivity))
                                    removeEbookFromSubject(ebook, tagSyllabusId);
                                else
                                    Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                dialog.dismiss();
                                break;
                        }
                    }
                };

                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Env.currentActivity);
                builder.setMessage("Are you sure you want to delete?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();
                break;

            // Tapping a row's syllabus label chooses by its current text: empty opens the
            // upload-and-attach dialog, non-empty opens the syllabus rename dialog. The subject
            // bean and the row's view holder come from tags keyed by resource ids.
            case R.id.txtSubjectName:
                SyllabusListData.SyllabusBean.SubjectsBean subjectsBean = (SyllabusListData.SyllabusBean.SubjectsBean) view.getTag(R.id.tabDoubt);
                SubjectSyllabusEditAdapter.ScheduledAdapterViewHolders holder = (SubjectSyllabusEditAdapter.ScheduledAdapterViewHolders) view.getTag(R.id.txt_Subject_name);
                // This local shadows the syllabusName field; the field is set only from the upload
                // dialog's path tap.
                String syllabusName = holder.txtSubjectName.getText().toString().trim();
                if (TextUtils.isEmpty(syllabusName)) {
                    showSyllabusUploadDialog(subjectsBean, "", holder.txtSubjectName);
                } else
                    showEditSyllabusNameDialog(syllabusName, holder.txtSubjectName, subjectsBean);
                break;

            // Tapping a row's subject-name field opens the subject rename dialog prefilled with
            // its text; bean and holder again come from keyed tags.
            case R.id.edtSubjectName:
                SyllabusListData.SyllabusBean.SubjectsBean subjectsBean1 = (SyllabusListData.SyllabusBean.SubjectsBean) view.getTag(R.id.txt_subject);
                SubjectSyllabusEditAdapter.ScheduledAdapterViewHolders holder1 = (SubjectSyllabusEditAdapter.ScheduledAdapterViewHolders) view.getTag(R.id.tvTag);
                String subjectName = holder1.edtSubjectName.getText().toString().trim();
                showEditSubjectNameDialog(subjectName, holder1.edtSubjectName, subjectsBean1);
                break;

        }
    }

    /**
     * Collects chosen paths into selectedFiles: the picker's result arrives as the "SELECTED_DOCS"
     * string list, and a request code of 2 resolves a content Uri to a path through Util. Whenever
     * the list is then non-empty, the first path is shown in pathText and the upload starts at
     * once with no separate confirmation.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case RC_FILE_PICKER_PERM:
                if (resultCode == RESULT_OK && data != null) {
                    ArrayList<String> files = data.getStringArrayListExtra("SELECTED_DOCS");
                    selectedFiles.addAll(files);
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    Uri uri = data.getData();
                    try {
                        String pathTwo = Util.getRealPathFromURI(Env.currentActivity, uri);
                        selectedFiles.add(pathTwo);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
        // This runs after every activity result, not only the picker's, so any result with files
        // still in selectedFiles triggers an upload.
        if (selectedFiles != null && selectedFiles.size() > 0) {
            filePath = selectedFiles.get(0);
            pathText.setText(filePath);
            uploadSyllabusFile();
        }

    }

    /**
     * Configures the upload dialog as a non-cancelable horizontal bar with a maximum of 100 and
     * the given message. Dismissing a dialog that is already showing before calling show again
     * makes a repeated call redisplay it with the new settings; any exception is ignored.
     */
    public void showProgress(String str) {
        try {
            progressDialog.setCancelable(false);
            progressDialog.setTitle(getResources().getString(R.string.Please_wait));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMax(100);
            progressDialog.setMessage(str);
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog.show();
        } catch (Exception e) {

        }
    }

    /**
     * Dismisses only when showing, so the error and finish callbacks can call it even if the
     * dialog was never shown.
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
     * Progress is read against the maximum of 100 set in showProgress, so callers pass a
     * percentage; the upload's progress callback is the only caller here.
     */
    public void updateProgress(int Progress, String Title, String Message) {
        progressDialog.setTitle(Title);
        progressDialog.setMessage(Message);
        progressDialog.setProgress(Progress);
    }

    /**
     * Goes to the syllabus list the same way the back button does, then lets the default handling
     * run after finish().
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(Env.currentActivity, SyllabusListActivity.class);
        startActivity(intent);
        Util.endAct(Env.currentActivity);
        finish();
        super.onBackPressed();
    }
}
