/*
 * Shows a batch's study material as one tab per subject, each tab linked to a pager page of
 * chapter cards, and lets users with admin or material-upload rights add, rename and delete
 * subjects and chapters. initViews either shows a cached JSON copy from shared preferences and
 * asks the server whether it is stale, or fetches straight from the server. fetchMaterials keeps
 * the response, caches its first Material and rebuilds the tabs and pages through setupSubjectTabs
 * and setupPager. Each edit is a Retrofit call whose callback either refetches everything or
 * changes the in-memory list and redraws. The shared state is the materials list, whose element 0
 * holds every subject, and selectedSubjectPos, which onClick refreshes from the selected tab
 * before most actions use it.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.teacher.dao.RemoveChapterRequest;
import com.lorlavio.example.teacher.dao.study_material.Category;
import com.lorlavio.example.teacher.dao.study_material.ChapterUploadResponse;
import com.lorlavio.example.teacher.dao.study_material.Material;
import com.lorlavio.example.teacher.dao.study_material.Subject;
import com.lorlavio.example.teacher.dao.study_material.SubjectUploadResponse;
import com.lorlavio.example.teacher.dao.study_material.TeacherStudyMaterialResponse;
import com.lorlavio.example.teacher.views.fragment.StudyMaterialChapterTeacherFragment;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import toan.android.floatingactionmenu.FloatingActionButton;
import toan.android.floatingactionmenu.FloatingActionsMenu;

/**
 * Activity that acts as the click listener for its own toolbar, floating menu and subject tab
 * cards, so all of those clicks arrive in the single onClick switch below. It also has cases for
 * chapter card ids, and opening a chapter starts a documents activity with request code 104, which
 * is matched again in onActivityResult.
 */
public class StudyMaterialListActivity
        extends BaseActivity {

    /**
     * Anchor view for the snackbars. It is looked up in initViews, so it stays null until that
     * method has run.
     */
    CoordinatorLayout coordinatorLayout;
    /**
     * Retrofit service built once in initViews and used by most network calls here. deleteChapters
     * and checkForRefresh build their own local instance from APIClient instead of reading this
     * field.
     */
    private APIInterface apiInterface;

    /**
     * Token copied from Config once in initViews. The swipe refresh, the edit callbacks and the
     * permission result pass this copy to fetchMaterials, while the add and delete requests read
     * Config.getJwtToken() again at call time.
     */
    private String jwtToken;


    /**
     * Zero-based index into materials.get(0).getSubjects() of the subject in focus. Edit, delete
     * and open-chapter calls read the subject id at this index, and setupSubjectTabs reselects
     * this tab after a rebuild, so it must stay below the subject count.
     */
    private int selectedSubjectPos = 0;

    /**
     * batchId comes from the "batchid_view" intent extra and prefixes every cache key. batchName
     * starts as "" but is overwritten by the "batch_name" extra, which gives null when that extra
     * is absent.
     */
    private String batchId, batchName = "";
    /**
     * Only element 0 is ever read. fetchMaterials replaces the whole list with the server's list,
     * and loadCachedMaterials clears it and adds exactly one parsed Material.
     */
    private List<Material> materials = new ArrayList<>();

    private TabLayout subjectTabs;
    private ViewPager chapterPager;
    private SkeletonScreen skeletonScreen;
    private SwipeRefreshLayout swipeRefresh;
    private ImageButton backButton;
    private ImageView deleteButton;
    private FloatingActionsMenu uploadMenu;
    private TextView noDataText;
    /**
     * Stays null until the first setupPager call and is replaced on every rebuild; the bulk-delete
     * handler checks for null before reading a page from it.
     */
    private StudyMaterialFragmentAdapter pagerAdapter = null;
    /**
     * Starts at 1, is overwritten with the zero-based dropdown position when a subject is picked
     * in the add-chapter dialog, and openChapter forwards whatever value it holds as the
     * "chapterPos" extra.
     */
    private int chapterPosition = 1;
    /**
     * Gate that lets only one documents activity open at a time. It is cleared just before
     * openChapter runs and set again when a request-104 result arrives or when openChapter throws.
     */
    private boolean chapterClickEnabled = true;

    /**
     * Subject id picked in the add-chapter dropdown, package-visible. addChapter clears it after a
     * successful add and after a network failure, but leaves it set on a 478 reply or a server
     * error.
     */
    String pendingSubjectId = "";

    /* Handling Click Events */
    @Override
    public void onClick(View view) {
        // Most branches call updateSelectedTab first, so selectedSubjectPos matches the tab on
        // screen before an action uses it to pick a subject id.
        switch (view.getId()) {
            case R.id.imbBack:
                // The activity is finished first and then Env.currentActivity is handed to
                // Util.endAct.
                finish();
                Util.endAct(Env.currentActivity);
                break;

            // The chapter menu reads the chapter from the view's plain tag, while the subject menu
            // uses a tag keyed by its own id. A view without a tag quietly does nothing, and users
            // without admin or upload rights get the no-permission dialog.
            case R.id.ibChapterMenuBar:
                updateSelectedTab();
                if (Config.getIsAdmin() || Config.getIsMaterialUpload()) {
                    Category category = (Category) view.getTag();
                    if (category != null) {
                        showChapterOptions(view, category);
                    }
                } else {
                    Util.showOKDialog(getResources().getString(R.string.no_permission));
                }
                break;

            case R.id.ibSubjectMenuBar:
                updateSelectedTab();
                if (Config.getIsAdmin() || Config.getIsMaterialUpload()) {
                    // Reads back the Subject that setupSubjectTabs stored under the
                    // R.id.ibSubjectMenuBar key on this tab's menu button.
                    Subject subject = (Subject) view.getTag(R.id.ibSubjectMenuBar);
                    if (subject != null) {
                        showSubjectOptions(view, subject);
                    }
                } else {
                    Util.showOKDialog(getResources().getString(R.string.no_permission));
                }
                break;

            // Either the card root or its title image opens the chapter. The gate is turned off
            // before openChapter runs, so a second tap before the documents activity returns is
            // ignored.
            case R.id.chapterRootLayout:
            case R.id.titleImage:
                updateSelectedTab();
                if (chapterClickEnabled) {
                    chapterClickEnabled = false;
                    openChapter(view);
                }
                break;

            // The permission check runs before the internet check, and the floating menu collapses
            // whichever branch ran.
            case R.id.fabSubject:
                updateSelectedTab();
                if (Config.getIsAdmin() || Config.getIsMaterialUpload()) {
                    if (Util.hasInternet(Env.currentActivity)) {
                        showAddSubjectDialog();
                    } else {
                        Util.showNoInternetToast();
                    }
                } else {
                    Util.showOKDialog(getResources().getString(R.string.no_permission));
                }
                uploadMenu.collapse();
                break;

            // Same order as the subject button: permission first, then connectivity, then the
            // add-chapter dialog, with the menu collapsed at the end.
            case R.id.fabChapter:
                updateSelectedTab();
                if (Config.getIsAdmin() || Config.getIsMaterialUpload()) {
                    if (Util.hasInternet(Env.currentActivity)) {
                        showAddChapterDialog();
                    } else {
                        Util.showNoInternetToast();
                    }
                } else {
                    Util.showOKDialog(getResources().getString(R.string.no_permission));
                }
                uploadMenu.collapse();
                break;

            // Bulk delete of the chapters the user has marked on the current pager page, confirmed
            // through a Yes/No framework dialog.
            case R.id.imbDelete:
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                List<Category> chapterList = new ArrayList<>();
                                // Takes the fragment on the visible page from the adapter and
                                // copies its public categoryList. With no adapter yet, or with any
                                // other fragment type, the list stays empty and the user is asked
                                // to select a chapter.
                                Fragment fragment = pagerAdapter == null ? null : pagerAdapter.getItem(chapterPager.getCurrentItem());
                                if (fragment instanceof StudyMaterialChapterTeacherFragment) {
                                    chapterList.addAll(((StudyMaterialChapterTeacherFragment) fragment).categoryList);
                                }
                                // Collects the ids of chapters whose isSelect() is true. For
                                // example, a page with 3 chapters and 2 of them marked gives 2
                                // ids, so the progress dialog opens and deleteChapters is called;
                                // that call's callback closes the progress dialog.
                                List<String> cids = new ArrayList<>();
                                for (Category category : chapterList) {
                                    if (category.isSelect()) {
                                        cids.add(category.getId());
                                    }
                                }
                                if (cids.size() > 0) {
                                    if (Util.hasInternet(Env.currentActivity)) {
                                        Util.showProDialog(Env.currentActivity);
                                        deleteChapters(cids);
                                    } else {
                                        Util.showToast(getResources().getString(R.string.no_internet));
                                    }
                                } else {
                                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_select_atleast_one_chapter), Env.currentActivity);
                                }

                                break;

                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                dialog.dismiss();
                                break;
                        }
                    }
                };

                // Builds the confirmation with android.app.AlertDialog and literal English labels;
                // both buttons share the listener above, which branches on which button was
                // pressed.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Env.currentActivity);
                builder.setMessage("Are you sure you want to delete?").setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();

                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initViews because that method looks up every view with
        // findViewById.
        super.onCreate(savedInstanceState);

        setContentView(R.layout.fragment_study_material_detail);

        // onCreate already runs on the UI thread, and runOnUiThread runs its action at once on
        // that thread, so initViews finishes before onCreate returns.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }

    /* Add Subject */
    final void addSubject(final CoordinatorLayout coordinatorLayout, final AlertDialog dialog, String subjectName) {
        // Sends the new subject name with this batch's id. Every callback path closes the progress
        // dialog. The coordinatorLayout parameter shadows the field, so the duplicate and success
        // snackbars go to the passed view while server errors go explicitly to the activity's
        // field.
        apiInterface.addNewSubject(Config.getJwtToken(), subjectName, batchId).
                enqueue(new Callback<SubjectUploadResponse>() {
                    @Override
                    public void onResponse(Call<SubjectUploadResponse> call, final Response<SubjectUploadResponse> response) {
                        Util.dismissProDialog();

                        try {
                            // A 478 status is shown as the subject-already-exists message and the
                            // input dialog is left open, so the user can change the name and try
                            // again.
                            if (response.code() == 478) {
                                Util.showErrorSnackBar(coordinatorLayout, getString(R.string.subject_already_exists), Env.currentActivity);
                            } else if (response.isSuccessful() && response.body() != null) {
                                // HTTP success alone is not enough: the body's own code must also
                                // be 200. Only then is the dialog closed and the whole tree
                                // fetched again, so the new subject appears as a new tab.
                                if (response.body().getCode() == 200) {

                                    Util.showSuccessSnackBar(coordinatorLayout, getString(R.string.subject_added_successfully), Env.currentActivity);

                                    /* Fetch Latest data of server */
                                    fetchMaterials(Config.getJwtToken(), batchId);

                                    dialog.dismiss();

                                } else {
                                    Util.showErrorSnackBar(StudyMaterialListActivity.this.coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                                }
                            } else {
                                Util.showErrorSnackBar(StudyMaterialListActivity.this.coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<SubjectUploadResponse> call, Throwable t) {
                        // Log error here since request failed
                        Util.dismissProDialog();
                        t.printStackTrace();

                        dialog.dismiss();

                        Util.showErrorSnackBar(StudyMaterialListActivity.this.coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);

                    }
                });
    }

    /* Add Chapter */
    final void addChapter(final CoordinatorLayout coordinatorLayout, final AlertDialog dialog, String chapterName, String subjectId) {
        // Same flow as addSubject, with the subject id chosen in the dropdown sent along with the
        // chapter name and batch id. A 478 status is shown as chapter-already-exists and leaves
        // the dialog open.
        apiInterface.addNewChapter(Config.getJwtToken(), batchId, chapterName, subjectId).
                enqueue(new Callback<ChapterUploadResponse>() {
                    @Override
                    public void onResponse(Call<ChapterUploadResponse> call, final Response<ChapterUploadResponse> response) {
                        Util.dismissProDialog();
                        try {
                            if (response.code() == 478) {
                                Util.showErrorSnackBar(coordinatorLayout, getString(R.string.chapter_already_exists), Env.currentActivity);
                            } else if (response.isSuccessful() && response.body() != null) {
                                if (response.body().getCode() == 200) {

                                    // The picked subject id is cleared before the refetch so the
                                    // next add-chapter dialog starts without a leftover pick.
                                    pendingSubjectId = "";
                                    Util.showSuccessSnackBar(coordinatorLayout, getString(R.string.chapter_added_successfully), Env.currentActivity);

                                    /* Fetch Latest data of server */
                                    fetchMaterials(Config.getJwtToken(), batchId);

                                    dialog.dismiss();
                                } else {
                                    Util.showErrorSnackBar(StudyMaterialListActivity.this.coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                                }
                            } else {
                                Util.showErrorSnackBar(StudyMaterialListActivity.this.coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ChapterUploadResponse> call, Throwable t) {
                        // Log error here since request failed
                        dialog.dismiss();

                        Util.dismissProDialog();
                        t.printStackTrace();

                        Util.showErrorSnackBar(StudyMaterialListActivity.this.coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);

                        pendingSubjectId = "";
                    }
                });
    }

    /**
     * Renames a subject by its id within this batch. The success, 478 and error branches mirror
     * addChapter, every snackbar goes to the activity's coordinatorLayout, and the refetch uses
     * the token cached in the jwtToken field.
     */
    final void editSubjectName(final Subject subject, final AlertDialog dialog, String subjectName) {
        apiInterface.editSubjectName(Config.getJwtToken(), subject.getId(), batchId, subjectName).
                enqueue(new Callback<ChapterUploadResponse>() {
                    @Override
                    public void onResponse(Call<ChapterUploadResponse> call, final Response<ChapterUploadResponse> response) {
                        Util.dismissProDialog();
                        try {
                            if (response.code() == 478) {
                                Util.showErrorSnackBar(coordinatorLayout, getString(R.string.chapter_already_exists), Env.currentActivity);
                            } else if (response.isSuccessful() && response.body() != null) {
                                if (response.body().getCode() == 200) {

                                    // Shows the success message, then refetches the whole tree so
                                    // the tab card shows the new name, and only then closes the
                                    // dialog.
                                    Util.showSuccessSnackBar(coordinatorLayout, getString(R.string.chapter_name_editted_successfully), Env.currentActivity);

                                    /* Fetch Latest data of server */
                                    fetchMaterials(jwtToken, batchId);

                                    dialog.dismiss();
                                } else {
                                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                                }
                            } else {
                                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ChapterUploadResponse> call, Throwable t) {
                        // Log error here since request failed
                        dialog.dismiss();

                        Util.dismissProDialog();
                        t.printStackTrace();

                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);

                    }
                });

    }

    /**
     * The subject id is taken at selectedSubjectPos, so that index must point to the chapter's
     * subject. The arguments are built before enqueue, so an empty materials list throws
     * IndexOutOfBoundsException before any request is sent.
     */
    final void editChapterName(final Category category, final AlertDialog dialog, String chapterName) {
        // The request carries the chapter id, the subject id at selectedSubjectPos, the batch id
        // and the new name.
        apiInterface.editChapterName(Config.getJwtToken(), category.getId(), materials.get(0).getSubjects().get(selectedSubjectPos).getId(), batchId, chapterName).
                enqueue(new Callback<ChapterUploadResponse>() {
                    @Override
                    public void onResponse(Call<ChapterUploadResponse> call, final Response<ChapterUploadResponse> response) {
                        Util.dismissProDialog();
                        try {
                            if (response.code() == 478) {
                                Util.showErrorSnackBar(coordinatorLayout, getString(R.string.chapter_already_exists), Env.currentActivity);
                            } else if (response.isSuccessful() && response.body() != null) {
                                if (response.body().getCode() == 200) {

                                    Util.showSuccessSnackBar(coordinatorLayout, getString(R.string.chapter_name_editted_successfully), Env.currentActivity);

                                    /* Fetch Latest data of server */
                                    fetchMaterials(jwtToken, batchId);

                                    dialog.dismiss();
                                } else {
                                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                                }
                            } else {
                                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ChapterUploadResponse> call, Throwable t) {
                        // Log error here since request failed
                        dialog.dismiss();

                        Util.dismissProDialog();
                        t.printStackTrace();

                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);

                    }
                });

    }

    /**
     * Deletes one chapter. dialogInterface is the confirmation dialog, which is closed once a
     * response arrives. On success the chapter is removed from the in-memory subject and the tabs
     * are redrawn, without a refetch.
     */
    private void deleteChapter(final DialogInterface dialogInterface, final Category category) {
        if (Util.hasInternet(Env.currentActivity)) {
            Util.showProDialog(Env.currentActivity);
            // Subject id comes from selectedSubjectPos, which onClick refreshed before the chapter
            // menu opened.
            apiInterface.deleteChapterInStudyMaterial(Config.getJwtToken(), category.getId(), batchId, materials.get(0).getSubjects().get(selectedSubjectPos).getId()).
                    enqueue(new Callback<GenericData>() {

                        @Override
                        public void onResponse(Call<GenericData> call, final Response<GenericData> response) {
                            try {
                                Util.dismissProDialog();
                                dialogInterface.dismiss();
                                if (response.isSuccessful() && (response.body() != null)) {
                                    if (response.body().getCode() == 200) {
                                        Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.chapter_deleted_sucessfully), Env.currentActivity);

                                        (materials.get(0)).getSubjects().get(selectedSubjectPos).getCategories().remove(category);
                                        setupSubjectTabs();
                                    } else {
                                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error)
                                                , Env.currentActivity);
                                    }
                                } else {
                                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error)
                                            , Env.currentActivity);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFailure(Call<GenericData> call, Throwable t) {
                            // Log error here since request failed
                            Log.e("FILE", "error");
                            Util.dismissProDialog();
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error)
                                    , Env.currentActivity);
                        }
                    });
        } else {
            Util.showToast(getResources().getString(R.string.no_internet));
        }
    }

    /* Delete a subject */
    private void deleteSubject(final Subject subject) {
        try {
            // Deletes a whole subject and, on success, removes it from the in-memory list and
            // redraws the tabs without refetching.
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                apiInterface.deleteSubjectInStudyMaterial(Config.getJwtToken(), batchId, subject.getId()).
                        enqueue(new Callback<GenericData>() {
                            @Override
                            public void onResponse(Call<GenericData> call, final Response<GenericData> response) {
                                Util.dismissProDialog();
                                if (response.isSuccessful() && (response.body() != null)) {
                                    if (response.body().getCode() == 200) {
                                        Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.subject_deleted_sucessfully), Env.currentActivity);

                                        // Keeps selectedSubjectPos in range when the last tab is
                                        // the selected one. With 4 subjects and position 3 it
                                        // becomes 2; after removal 3 subjects remain and index 2
                                        // is valid. With a single subject the position stays 0,
                                        // and setupSubjectTabs then shows the no-data view.
                                        if (selectedSubjectPos > 0 && selectedSubjectPos == materials.get(0).getSubjects().size() - 1) {
                                            selectedSubjectPos = selectedSubjectPos - 1;
                                        }

                                        (materials.get(0)).getSubjects().remove(subject);
                                        setupSubjectTabs();
                                    } else {
                                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error)
                                                , Env.currentActivity);
                                    }
                                } else {
                                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error)
                                            , Env.currentActivity);
                                }
                            }

                            // On failure the error snackbar is shown before the progress dialog is
                            // closed.
                            @Override
                            public void onFailure(Call<GenericData> call, Throwable t) {
                                // Log error here since request failed
                                Log.e("FILE", "error");
                                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error)
                                        , Env.currentActivity);
                                Util.dismissProDialog();
                            }
                        });
            } else {
                Util.showToast(getResources().getString(R.string.no_internet));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Show Chapter in Detail */
    private void openChapter(View view) {
        try {
            // The chapter may be tagged under either the card root's id or the title image's id,
            // depending on which view was tapped.
            Category chapterClick = (Category) view.getTag(R.id.chapterRootLayout);
            if (chapterClick == null) {
                chapterClick = (Category) view.getTag(R.id.titleImage);
            }

            // The full materials list is wrapped in a new TeacherStudyMaterialResponse and passed
            // along with the chapter, batch id and name, the selected subject's id and
            // chapterPosition.
            TeacherStudyMaterialResponse materialResponse = new TeacherStudyMaterialResponse();
            materialResponse.setMaterials(materials);
            Intent documentActivity = new Intent(Env.currentActivity, StudyMaterialDocumentsActivity.class);
            documentActivity.putExtra("chapter", chapterClick);
            documentActivity.putExtra("batchId", batchId);
            documentActivity.putExtra("materialdata", materialResponse);
            documentActivity.putExtra("subjectId", materials.get(0).getSubjects().get(selectedSubjectPos).getId());
            documentActivity.putExtra("batch_name", batchName);
            documentActivity.putExtra("chapterPos", chapterPosition);

            // From Lollipop on, the card image becomes a shared element named
            // "study_material_chapter". When the root was tapped the image is found inside it;
            // when the image itself was tapped it is used directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // shared element for the transition
                View imageView;
                if (view.getId() == R.id.chapterRootLayout) {
                    imageView = view.findViewById(R.id.titleImage);
                } else {
                    imageView = view;
                }

                // Request code 104 is what onActivityResult checks to turn chapter clicks back on
                // and to decide whether to refetch.
                startActivityForResult(documentActivity, 104, ActivityOptionsCompat.makeSceneTransitionAnimation(
                        this, imageView, "study_material_chapter").toBundle());
            } else {
                startActivityForResult(documentActivity, 104);
            }

        } catch (Exception e) {
            // No result will come back if starting the activity failed, so the click gate is
            // reopened here.
            chapterClickEnabled = true;
            e.printStackTrace();
        }
    }

    /* Show when there is no data */
    private void showNoData() {
        // Replaces the tabs and pager with the no-data text; the fetch and load paths reverse
        // these three visibilities when data arrives.
        try {
            noDataText.setVisibility(View.VISIBLE);
            chapterPager.setVisibility(View.GONE);
            subjectTabs.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Show Option Menu on click of chapter option */
    private void showChapterOptions(View menu, final Category chapter) {
        try {
            // Builds the chapter popup from the same option layout the subject popup uses, with
            // edit and delete buttons.
            LayoutInflater layoutInflater = (LayoutInflater) Env.currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customView = layoutInflater.inflate(R.layout.custom_chapter_option_layout, null);

            final PopupWindow popup = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popup.setElevation(5.0f);
            }

            MaterialButton mbDelete = customView.findViewById(R.id.mbDelete);
            MaterialButton mbEdit = customView.findViewById(R.id.mbEdit);
            mbDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Permission is checked again when a button is pressed, and both branches
                    // close the popup.
                    if (Config.getIsMaterialUpload() || Config.getIsAdmin()) {
                        confirmDeleteChapter(chapter);
                        popup.dismiss();
                    } else {
                        Util.showOKDialog(getResources().getString(R.string.no_permission));
                        popup.dismiss();
                    }
                }
            });

            mbEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Config.getIsMaterialUpload() || Config.getIsAdmin()) {
                        showEditChapterDialog(chapter);
                        popup.dismiss();
                    } else {
                        Util.showOKDialog(getResources().getString(R.string.no_permission));
                        popup.dismiss();
                    }
                }
            });

            popup.setOutsideTouchable(true);
            // Outside touches close the popup, which drops down below the chapter's menu button.
            popup.showAsDropDown(menu);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Show Option Menu on click of Subject Option */
    private void showSubjectOptions(View menu, final Subject subject) {
        // Subject popup with edit and delete buttons; each button checks admin or upload rights
        // before acting.
        try {
            LayoutInflater layoutInflater = (LayoutInflater) Env.currentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View customView = layoutInflater.inflate(R.layout.custom_chapter_option_layout, null);

            final PopupWindow popup = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popup.setElevation(5.0f);
            }

            MaterialButton mbDelete = customView.findViewById(R.id.mbDelete);
            MaterialButton mbEdit = customView.findViewById(R.id.mbEdit);
            mbDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Config.getIsMaterialUpload() || Config.getIsAdmin()) {
                        confirmDeleteSubject(subject);
                        popup.dismiss();
                    } else {
                        Util.showOKDialog(getResources().getString(R.string.no_permission));
                    }
                }
            });

            mbEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Config.getIsMaterialUpload() || Config.getIsAdmin()) {
                        showEditSubjectDialog(subject);
                        popup.dismiss();
                    } else {
                        Util.showOKDialog(getResources().getString(R.string.no_permission));
                    }
                }
            });

            popup.setOutsideTouchable(true);
            // Anchored under the tab's menu button with START and BOTTOM gravity and no offset.
            popup.showAsDropDown(menu, 0, 0, Gravity.START | Gravity.BOTTOM);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Init Views */
    private void initViews() {
        try {
            // The Retrofit service is created first because the fetch, cache-refresh and edit
            // calls all depend on it.
            apiInterface = APIClient.getClient().create(APIInterface.class);
            chapterPager = findViewById(R.id.arvChapters);
            subjectTabs = findViewById(R.id.tabs);
            swipeRefresh = findViewById(R.id.swipeRefresh);
            deleteButton = findViewById(R.id.imbDelete);

            swipeRefresh.setColorSchemeResources(R.color.colorPrimary,
                    R.color.colorAccent,
                    R.color.colorPrimary,
                    R.color.colorAccent);

            Toolbar toolbar = findViewById(R.id.toolbar);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            LinearLayout mainLayout = findViewById(R.id.llMain);

            FloatingActionButton fabNewChapter = findViewById(R.id.fabChapter);
            FloatingActionButton fabNewSubject = findViewById(R.id.fabSubject);

            uploadMenu = findViewById(R.id.fabUpload);
            noDataText = findViewById(R.id.txtNoData);

            backButton = findViewById(R.id.imbBack);
            backButton.setOnClickListener(this);

            fabNewSubject.setOnClickListener(this);
            fabNewChapter.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            // Both values come from the launching intent; batchId also builds the
            // shared-preference keys read below.
            batchId = getIntent().getStringExtra("batchid_view");
            batchName = getIntent().getStringExtra("batch_name");
            jwtToken = Config.getJwtToken();

            toolbar.setTitle(batchName);

            // From Marshmallow on, data loads only when both storage permissions are already
            // granted. Otherwise the permissions are requested, and onRequestPermissionsResult
            // performs the first fetch once the user grants them.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (hasStoragePermissions()) {
                    if (Util.hasInternet(Env.currentActivity)) {
                        // Pull-to-refresh is wired only on this online path, so a screen that
                        // starts offline never gets a refresh listener.
                        swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                            @Override
                            public void onRefresh() {
                                fetchMaterials(jwtToken, batchId);
                            }
                        });

                        // The cache key is batchId plus "_material_teacher", the same key
                        // fetchMaterials writes. An empty value means no cache, so the server is
                        // asked directly.
                        String data = Config.preferences.getString(batchId + "_material_teacher", "");

                        if (TextUtils.isEmpty(data)) {
                            fetchMaterials(jwtToken, batchId);
                        } else {
                            try {
                                // checkForRefresh is enqueued first, but its callback runs later
                                // on the main thread, so the cached copy is drawn at once and
                                // replaced only if the server reports newer data.
                                if (Util.hasInternet(Env.currentActivity))
                                    checkForRefresh();
                                loadCachedMaterials(Config.preferences.getString(batchId + "_material_teacher", ""));
                            } catch (
                                    Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } else {
                        Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    requestStoragePermissions();
                }
            } else {
                // Below Marshmallow no runtime permission is checked, and the screen goes straight
                // to the cache-or-fetch choice when online.
                if (Util.hasInternet(Env.currentActivity)) {
                    swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            fetchMaterials(jwtToken, batchId);
                        }
                    });

                    // This branch reads and loads the preference key built from batchId and
                    // "_material_student".
                    String data = Config.preferences.getString(batchId + "_material_student", "");

                    if (TextUtils.isEmpty(data)) {
                        fetchMaterials(jwtToken, batchId);
                    } else {
                        try {
                            if (Util.hasInternet(Env.currentActivity))
                                checkForRefresh();
                            loadCachedMaterials(Config.preferences.getString(batchId + "_material_student", ""));
                        } catch (
                                Exception e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* get material data */

    private void fetchMaterials(String jwtToken, String batchId) {
        // A new skeleton placeholder is bound over the refresh layout on every call and kept in
        // the field, so both callbacks can hide it again.
        skeletonScreen = Skeleton.bind(
                swipeRefresh)
                .load(R.layout.item_material_skeleton)
                .show();
        apiInterface.materialresponse(jwtToken, batchId).
                enqueue(new Callback<TeacherStudyMaterialResponse>() {
                    @Override
                    public void onResponse(Call<TeacherStudyMaterialResponse> call, Response<TeacherStudyMaterialResponse> response) {
                        skeletonScreen.hide();
                        // Stops the pull-to-refresh spinner when the fetch was started by a swipe.
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }
                        try {
                            // Accepts the reply only if the body code is 200, the materials list
                            // is non-empty and its first entry has at least one subject. A reply
                            // with code 200 and zero subjects shows the no-data view and keeps the
                            // old materials.
                            if (response.body() != null && response.body().getCode() == 200 && response.body().getMaterials() != null && response.body().getMaterials().size() > 0 && response.body().getMaterials().get(0).getSubjects() != null && response.body().getMaterials().get(0).getSubjects().size() > 0) {
                                materials = response.body().getMaterials();

                                // Copies five fields of the first Material into a fresh object, so
                                // only those fields are written to the JSON cache.
                                Material tempMat = materials.get(0);
                                Material material = new Material();
                                material.setBatchId(tempMat.getBatchId());
                                material.setId(tempMat.getId());
                                material.setInstituteId(tempMat.getInstituteId());
                                material.setSubjects(tempMat.getSubjects());
                                material.setV(tempMat.getV());

                                String materislstring = new Gson().toJson(material);
                                // Stores the JSON under the batch key and the server timestamp
                                // under the same key plus "_ts"; commit writes each change
                                // synchronously.
                                Config.editor.putString(StudyMaterialListActivity.this.batchId + "_material_teacher", materislstring);
                                Config.editor.commit();
                                Config.editor.putLong(StudyMaterialListActivity.this.batchId + "_material_teacher_ts", Long.valueOf(response.body().getTs()));
                                Config.editor.commit();
                                noDataText.setVisibility(View.GONE);
                                chapterPager.setVisibility(View.VISIBLE);
                                subjectTabs.setVisibility(View.VISIBLE);
                                // The views are made visible before the tabs and pager are rebuilt
                                // from the new list.
                                setupSubjectTabs();
                            } else
                                showNoData();
                        } catch (Exception e) {
                            showNoData();
                            e.printStackTrace();
                            Log.i("njivof", "iioo: " + e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<TeacherStudyMaterialResponse> call, Throwable t) {
                        // Log error here since request failed
                        skeletonScreen.hide();
                        if (swipeRefresh.isRefreshing()) {
                            swipeRefresh.setRefreshing(false);
                        }
                        Util.dismissProDialog();
                        showNoData();
                        t.printStackTrace();
                    }
                });
    }

    /**
     * Request code that links requestStoragePermissions to onRequestPermissionsResult.
     */
    private static final int EXTERNAL_STORAGE_PERMISSION_CONSTANT = 1;

    private void requestStoragePermissions() {
        // Asks for camera, write and read in that order; the result handler reads grantResults by
        // these positions.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,}, EXTERNAL_STORAGE_PERMISSION_CONSTANT);
    }

    @Override
    public void onRequestPermissionsResult(int
                                                   requestCode, String[] permissions, int[] grantResults) {

        // Index 1 is write and index 2 is read because of the order in the request; the camera
        // result at index 0 is not checked. Only when both are granted and the device is online
        // does the first fetch run.
        if (requestCode == EXTERNAL_STORAGE_PERMISSION_CONSTANT) {
            if (grantResults.length > 0) {
                boolean writePermission = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                boolean readExternalFile = grantResults[2] == PackageManager.PERMISSION_GRANTED;

                if (!writePermission || !readExternalFile) {
                    Util.showOKDialog(getResources().getString(R.string.no_permission));
                } else {
                    if (Util.hasInternet(Env.currentActivity)) {
                        fetchMaterials(jwtToken, batchId);
                    } else {
                        Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Sends one request that deletes every chapter id in cid from the subject at
     * selectedSubjectPos, using Config.getSelectedBatchId() as the batch.
     */
    private void deleteChapters(final List<String> cid) {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        RemoveChapterRequest request = new RemoveChapterRequest();

        request.setBid(Config.getSelectedBatchId());
        request.setSid(materials.get(0).getSubjects().get(selectedSubjectPos).getId());
        request.setCid(cid);

        apiInterface.deleteAllChapter(Config.getJwtToken(), request).enqueue(new Callback<GenericData>() {
            // A failed request only prints the cause and closes the progress dialog; the page
            // keeps showing the chapters.
            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }

            @Override
            public void onResponse(Call<GenericData> call, final Response<GenericData> response) {
                Util.dismissProDialog();
                if (response.body() != null && response.isSuccessful()) {
                    GenericData body = response.body();
                    if (response.isSuccessful()) {
                        // After a successful reply, fetchMaterials is posted to the main looper
                        // with a 1500 ms delay.
                        new android.os.Handler(Looper.getMainLooper()).postDelayed(
                                new Runnable() {
                                    public void run() {
                                        fetchMaterials(jwtToken, batchId);
                                    }
                                },
                                1500);
                    }
                }
            }
        });
    }

    /**
     * Sends the stored timestamp for "material/v2" to the server and refetches only if the reply
     * says refresh. The timestamp is read under Config.getSelectedBatchId() plus
     * "_material_teacher_ts" and defaults to 1 when none is stored.
     */
    private void checkForRefresh() {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);

        apiInterface.checkRefresh(
                Config.getJwtToken(),
                "material/v2",
                Config.preferences.getLong(Config.getSelectedBatchId() + "_material_teacher_ts", 1), Config.getSelectedBatchId()).enqueue(new Callback<GenericData>() {
            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }

            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                GenericData body = response.body();
                // A refetch needs HTTP success, a body code of 200 and isRefresh() true; otherwise
                // the cached view stays as it is.
                if (body != null && response.isSuccessful() && body.getCode() == 200) {
                    if (body.isRefresh())
                        fetchMaterials(jwtToken, batchId);
                }


            }
        });
    }

    /**
     * Both write and read storage must be granted; camera is requested alongside them but is not
     * checked here.
     */
    private boolean hasStoragePermissions() {
        int writePermission = ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(this.getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        return (writePermission == PackageManager.PERMISSION_GRANTED && readPermission == PackageManager.PERMISSION_GRANTED);
    }

    private void updateSelectedTab() {
        try {
            // getSelectedTabPosition gives the index of the highlighted tab. If subjectTabs has
            // not been found yet, the call throws and the position falls back to 0.
            selectedSubjectPos = subjectTabs.getSelectedTabPosition();
        } catch (Exception e) {
            selectedSubjectPos = 0;
            e.printStackTrace();
        }
    }

    /**
     * Parses one Material from the cached JSON and makes it the only element of materials, the
     * same shape fetchMaterials produces. An empty string shows the no-data view, and a parse
     * error is only printed.
     */
    private void loadCachedMaterials(String materialstring) {
        try {
            if (!TextUtils.isEmpty(materialstring)) {
                materials.clear();
                Material material = new Gson().
                        fromJson(materialstring,
                                Material.class);
                materials.add(material);
                noDataText.setVisibility(View.GONE);
                chapterPager.setVisibility(View.VISIBLE);
                subjectTabs.setVisibility(View.VISIBLE);
                setupSubjectTabs();
            } else {
                showNoData();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Set all subjects in tab */
    private void setupSubjectTabs() {
        // Needs at least one subject in materials.get(0), otherwise it shows the no-data view. It
        // builds a fresh pager, then lets TabLayout create one tab per page; the adapter gives no
        // page titles, so the custom views set below carry the names.
        try {
            if (materials.get(0).getSubjects().size() > 0) {
                setupPager();
                subjectTabs.setupWithViewPager(chapterPager);
                // A new selection listener is added on each call. It switches the subject label's
                // highlight and selected state as tabs change.
                subjectTabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        try {
                            View view = tab.getCustomView();
                            if (view != null) {
                                TextView tvSubjectName = view.findViewById(R.id.tvSubjectName);
                                // The isSubjectColored resource picks the style. With "0",
                                // selection toggles the label between a violet and a grey
                                // gradient; with "1", each tab keeps a fixed gradient chosen by
                                // its index in the loop below.
                                if (getResources().getString(R.string.isSubjectColored).equalsIgnoreCase("0")) {
                                    tvSubjectName.
                                            setBackground(getResources().
                                                    getDrawable(R.drawable.voilet_study_m_gradient));
                                }

                                tvSubjectName.setSelected(true);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {
                        try {
                            TextView tv = tab.getCustomView().findViewById(R.id.tvSubjectName);
                            if (getResources().getString(R.string.isSubjectColored).equalsIgnoreCase("0")) {
                                tv.setBackground(getResources().getDrawable(R.drawable.grey_study_m_gradient));
                            }

                            tv.setSelected(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
                // Builds one card per subject in list order, so tab i always shows subject i,
                // matching the page order setupPager uses.
                for (int i = 0; i < materials.get(0).getSubjects().size(); i++) {
                    @SuppressLint("InflateParams") View customView = LayoutInflater.from(this).inflate(R.layout.study_material_subjects_card, null);
                    TextView tv = customView.findViewById(R.id.tvSubjectName);
                    tv.setText(materials.get(0).getSubjects().get(i).getName());
                    TextView tvUpdate = customView.findViewById(R.id.tvUpdate);

                    // Zero chapters shows the not-added-yet text; 3 chapters shows "3 " followed
                    // by the chapter string through the "%d %s" format.
                    int noChapters = materials.get(0).getSubjects().get(i).getCategories().size();

                    if (noChapters == 0)
                        tvUpdate.setText(getResources().getString(R.string.not_added_yet));
                    else
                        tvUpdate.setText(String.format("%d %s", noChapters, getResources().getString(R.string.chapter)));

                    ImageButton ibOption = customView.findViewById(R.id.ibSubjectMenuBar);
                    ibOption.setVisibility(View.VISIBLE);
                    // The menu button reports to onClick, and the subject is stored under a keyed
                    // tag so onClick can read it back.
                    ibOption.setOnClickListener(this);
                    ibOption.setTag(R.id.ibSubjectMenuBar, materials.get(0).getSubjects().get(i));
                    subjectTabs.getTabAt(i).setCustomView(customView);

                    if (getResources().getString(R.string.isSubjectColored).equalsIgnoreCase("1")) {
                        TextView tvSubName = subjectTabs.getTabAt(i).getCustomView().findViewById(R.id.tvSubjectName);
                        // Indexes 0 to 11 map to grad_color_1 to grad_color_12, and any later
                        // index uses the violet gradient; for example the fourteenth subject, at
                        // index 13, gets violet.
                        switch (i) {
                            case 0:
                                tvSubName.setBackground(getResources().getDrawable(R.drawable.grad_color_1));
                                break;

                            case 1:
                                tvSubName.setBackground(getResources().getDrawable(R.drawable.grad_color_2));
                                break;

                            case 2:
                                tvSubName.setBackground(getResources().getDrawable(R.drawable.grad_color_3));
                                break;

                            case 3:
                                tvSubName.setBackground(getResources().getDrawable(R.drawable.grad_color_4));
                                break;

                            case 4:
                                tvSubName.setBackground(getResources().getDrawable(R.drawable.grad_color_5));
                                break;

                            case 5:
                                tvSubName.setBackground(getResources().getDrawable(R.drawable.grad_color_6));
                                break;

                            case 6:
                                tvSubName.setBackground(getResources().getDrawable(R.drawable.grad_color_7));
                                break;

                            case 7:
                                tvSubName.setBackground(getResources().getDrawable(R.drawable.grad_color_8));
                                break;

                            case 8:
                                tvSubName.setBackground(getResources().getDrawable(R.drawable.grad_color_9));
                                break;

                            case 9:
                                tvSubName.setBackground(getResources().getDrawable(R.drawable.grad_color_10));
                                break;

                            case 10:
                                tvSubName.setBackground(getResources().getDrawable(R.drawable.grad_color_11));
                                break;

                            case 11:
                                tvSubName.setBackground(getResources().getDrawable(R.drawable.grad_color_12));
                                break;

                            default:
                                tvSubName.setBackground(getResources().
                                        getDrawable(R.drawable.voilet_study_m_gradient));

                        }
                    }
                }

                // The listener was added after setupWithViewPager had already selected tab 0, so
                // it never fires for that tab; position 0 is styled by hand here. For any other
                // position, select() fires the listener and moves the linked pager.
                if (selectedSubjectPos == 0) {
                    TextView tv = subjectTabs.getTabAt(0).getCustomView().findViewById(R.id.tvSubjectName);
                    if (getResources().getString(R.string.isSubjectColored).equalsIgnoreCase("0")) {
                        tv.setBackground(getResources().
                                getDrawable(R.drawable.voilet_study_m_gradient));
                    }
                    tv.setSelected(true);
                } else {
                    subjectTabs.getTabAt(selectedSubjectPos).select();
                }
            } else {
                showNoData();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("njivof", "iioo: " + e.getMessage());
        }
    }


    /* Setup pager fore subject to add all chapters data */
    private void setupPager() {

        try {
            // Creates a new adapter on every rebuild, with one fragment per subject and a 1-based
            // position. For subjects A, B and C the pages get positions 1, 2 and 3.
            int pos = 1;
            pagerAdapter =
                    new StudyMaterialFragmentAdapter(getSupportFragmentManager());
            for (final Subject subject : materials.get(0).getSubjects()) {
                pagerAdapter.addFragment(
                        StudyMaterialChapterTeacherFragment.newInstance(subject, pos));
                pos++;
            }
            // Setting the adapter replaces any earlier pages; setupSubjectTabs then links the tabs
            // to this pager.
            chapterPager.setAdapter(pagerAdapter);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("njivof", "iioo: " + e.getMessage());
        }
    }

    /**
     * Returns subject names in list order, so a dropdown position equals the subject index. If
     * materials is empty the exception is caught and an empty list is returned.
     */
    private List<String> getSubjectNames() {
        List<String> subjectNames = new ArrayList<>();
        try {
            if (materials != null) {
                for (Subject subject : materials.get(0).getSubjects()) {
                    subjectNames.add(subject.getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return subjectNames;
    }

    /* Add Chapter Dialog */
    private void showAddChapterDialog() {
        // The OK and Cancel buttons get null listeners here; the dialog, its view and the name
        // field are handed to a SelectedSubjectDialogListener attached when the dialog is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.add_new_chapter, null);
        builder.setView(view);

        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);
        AutoCompleteTextView batchInfo = view.
                findViewById(R.id.autoCompleteFile);
        final TextInputEditText chapterName =
                view.findViewById(R.id.txtChapterName);

        // The dropdown lists the current subject names in the same order as
        // materials.get(0).getSubjects().
        final List<String> subjectNames = getSubjectNames();
        ArrayAdapter adapter = new ArrayAdapter<String>(this.getBaseContext(),
                R.layout.item_batches_for_list,
                R.id.batch_name_info, subjectNames);

        batchInfo.setAdapter(adapter);

        batchInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                try {
                    // Picking a subject records its id and its zero-based position; both rely on
                    // the dropdown order matching the subject order.
                    pendingSubjectId = materials.get(0).getSubjects().get(position).getId();
                    chapterPosition = position;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        batchInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the field when no subject exists shows a snackbar asking the user to add
                // a subject first.
                if (subjectNames.size() == 0) {
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.please_add_a_subject_first), Env.currentActivity);
                }
            }
        });
        AlertDialog dialog = builder.create();
        // Touches outside the dialog do not close it.
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnShowListener(new SelectedSubjectDialogListener(this, dialog, view, chapterName));
        dialog.show();
    }

    /* Add Subject Dialog */
    private void showAddSubjectDialog() {
        // Same dialog pattern as the add-chapter dialog, with an AddDialogListener attached when
        // it is shown.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.add_new_subject_layout, null);
        builder.setView(view);

        builder.setPositiveButton(android.R.string.ok, null);
        builder.setNegativeButton(android.R.string.cancel, null);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);

        dialog.setOnShowListener(new AddDialogListener(this, dialog, view));

        dialog.show();
    }

    /* Edit Chapter Dialog */
    private void showEditChapterDialog(final Category category) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            // Reuses the subject edit layout and swaps in chapter title, helper and hint texts
            // before attaching a ChapterDialogListener for this category.
            View view = inflater.inflate(R.layout.edit_subject_layout, null);
            builder.setView(view);

            builder.setPositiveButton(android.R.string.ok, null);
            builder.setNegativeButton(android.R.string.cancel, null);

            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);

            TextView tvTitle = view.findViewById(R.id.tvTitleText);
            tvTitle.setText(getResources().getString(R.string.Edit_Chapter_Name));
            TextInputLayout textInputLayout = view.findViewById(R.id.tilHelperText);
            textInputLayout.setHelperText(getResources().getString(R.string.Enter_new_chapter_here));
            textInputLayout.setHint(getResources().getString(R.string.chapter_name));

            dialog.setOnShowListener(new ChapterDialogListener(this, dialog, view, category));

            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Confirm Before deleting chapter */
    private void confirmDeleteChapter(final Category category) {
        try {
            // Yes passes this confirmation dialog on to deleteChapter, which closes it once the
            // server replies; No closes it at once.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int choice) {
                    switch (choice) {
                        case DialogInterface.BUTTON_POSITIVE:
                            // The internet check and progress dialog run here first, and
                            // deleteChapter then repeats both before sending.
                            if (Util.hasInternet(Env.currentActivity)) {
                                Util.showProDialog(Env.currentActivity);
                                deleteChapter(dialog, category);
                            } else {
                                Util.showNoInternetToast();
                            }
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            dialog.dismiss();
                            break;
                    }
                }
            };

            AlertDialog.Builder builder = new AlertDialog.Builder(Env.currentActivity);
            builder.setTitle(R.string.delete_chapter);
            builder.setMessage(getResources().getString(R.string.delete_are_you_sure_chapter)).
                    setPositiveButton(getResources().getString(R.string.yes), dialogClickListener)
                    .setNegativeButton(getResources().getString(R.string.no), dialogClickListener).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Confirm Before deleting Subject */
    private void confirmDeleteSubject(final Subject subject) {
        try {
            // Yes starts deleteSubject when online, which redraws the tabs on success; No has no
            // action of its own.
            DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int choice) {
                    switch (choice) {
                        case DialogInterface.BUTTON_POSITIVE:
                            if (Util.hasInternet(Env.currentActivity)) {
                                Util.showProDialog(Env.currentActivity);
                                deleteSubject(subject);
                            } else {
                                Util.showNoInternetToast();
                            }
                            break;

                        case DialogInterface.BUTTON_NEGATIVE:
                            //No button clicked
                            break;
                    }
                }
            };

            // Unlike the chapter confirmation, this one is built with the activity itself rather
            // than Env.currentActivity.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.delete_subject);
            builder.setMessage(getResources().getString(R.string.delete_are_you_sure_subject)).
                    setPositiveButton(getResources().getString(R.string.yes), dialogClickListener)
                    .setNegativeButton(getResources().getString(R.string.no), dialogClickListener).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /* Edit Subject Dialog */
    private void showEditSubjectDialog(final Subject subject) {
        try {
            // Uses the edit layout with its default texts and attaches a SubjectDialogListener for
            // the subject when the dialog is shown.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            View view = inflater.inflate(R.layout.edit_subject_layout, null);
            builder.setView(view);

            builder.setPositiveButton(android.R.string.ok, null);
            builder.setNegativeButton(android.R.string.cancel, null);

            AlertDialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);

            dialog.setOnShowListener(new SubjectDialogListener(this, dialog, view, subject));
            dialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Any return with code 104 reopens chapter clicks, whatever the result. Only RESULT_OK
        // while online triggers a full refetch.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 104) {
            chapterClickEnabled = true;
        }
        if (requestCode == 104 && resultCode == RESULT_OK) {
            if (Util.hasInternet(Env.currentActivity)) {
                fetchMaterials(Config.getJwtToken(), batchId);
            }
        }
    }

    /**
     * Pager adapter over a list of fragments filled by setupPager. getItem returns the stored
     * instance, which is how the bulk-delete handler reads the visible page's categoryList.
     */
    class StudyMaterialFragmentAdapter extends FragmentStatePagerAdapter {
        private final List<Fragment> fragments = new ArrayList<>();

        StudyMaterialFragmentAdapter(
                FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        /**
         * Fragments must be added before the adapter is set on the pager, because getCount reports
         * the list size at that point.
         */
        void addFragment(Fragment fragment) {
            fragments.add(fragment);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @NotNull
        @Override
        public Fragment getItem(int position) {
            // Returns the stored fragment at that page index; an index outside the list throws.
            return fragments.get(position);
        }
    }

    /**
     * Declares a single callback that takes a Uri.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
