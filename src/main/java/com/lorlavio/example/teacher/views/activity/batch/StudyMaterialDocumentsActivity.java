/*
 * Shows the study materials of one chapter, received through the launching Intent, as a two-column
 * card grid, and lets a teacher filter, open, rename, delete, copy and move them. initViews reads
 * the chapter and a subject list from the Intent extras. showMaterials builds a fresh
 * StudyMaterialCardsAdapter and hands it this activity as click listener, so chip, button and card
 * taps all meet in onClick. Rename, delete, copy and move each pass a permission check and a
 * dialog, then an asynchronous Retrofit call whose callback dismisses the progress dialog and
 * shows a snackbar. The selectedSubjectPos and selectedChapterPos fields carry the copy/move
 * dialog's choices between its listeners, and dataChanged makes onBackPressed return RESULT_OK to
 * the caller.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bogdwellers.pinchtozoom.ImageMatrixTouchHandler;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.mlsdev.animatedrv.AnimatedRecyclerView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.dao.batches.ResponceClass;
import com.lorlavio.example.teacher.adapter.study_material.StudyMaterialCardsAdapter;
import com.lorlavio.example.teacher.dao.study_material.Category;
import com.lorlavio.example.teacher.dao.study_material.Material;
import com.lorlavio.example.teacher.dao.study_material.StuentStudyMaterial;
import com.lorlavio.example.teacher.dao.study_material.Subject;
import com.lorlavio.example.teacher.dao.study_material.TeacherStudyMaterialResponse;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import droidninja.filepicker.utils.GridSpacingItemDecoration;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import toan.android.floatingactionmenu.FloatingActionsMenu;

/**
 * onClick is overridden here and the activity itself is registered as the listener on each view.
 * Retrofit on Android delivers enqueue callbacks on the main thread, so every callback below
 * touches views directly.
 */
public class StudyMaterialDocumentsActivity extends BaseActivity {


    private ImageButton backButton;
    private ImageView deleteButton;
    private AppCompatTextView noDataText;
    /**
     * Chapter on screen, read from the "chapter" extra. Its materials list is the source for every
     * filter and for bulk delete, and it is edited in place after a single delete or a move, so
     * later filters see the change.
     */
    private Category chapter;
    private FirebaseAnalytics analytics;
    /**
     * Pull to refresh does not reload here; it closes the screen with RESULT_OK.
     */
    private SwipeRefreshLayout swipeRefresh;
    /**
     * Holds the upload button; onClick collapses it after each upload tap, whether or not
     * permission was granted.
     */
    private FloatingActionsMenu uploadMenu;
    /**
     * Anchor view for every snackbar this screen shows.
     */
    CoordinatorLayout coordinatorLayout;
    /**
     * Set after a successful copy, move or single delete; onBackPressed then returns RESULT_OK
     * instead of the default result.
     */
    private boolean dataChanged = false;
    /**
     * Replaced by each showMaterials call that has data. editMaterialName notifies it after a
     * rename, and a rename can only start from a card, so an adapter exists by then.
     */
    private StudyMaterialCardsAdapter cardsAdapter;
    private AnimatedRecyclerView recyclerView;
    /**
     * Set to this activity in initViews and passed to each new adapter, so taps the adapter wires
     * to it arrive in onClick. Card views carry their material in a view tag.
     */
    private View.OnClickListener clickListener;
    private Chip chipAll;
    private Chip chipVideo;
    private Chip chipDocument;
    private Chip chipPhoto;
    private DisplayImageOptions imageOptions;
    /**
     * Subjects of the first entry of the "materialdata" extra, used only to fill the copy/move
     * pickers and to look up target ids; stays empty when that extra lacks them.
     */
    private List<Subject> subjects = new ArrayList<>();
    private String batchId;
    private String subjectId;
    /**
     * Index into subjects picked in the copy/move dialog, -1 meaning none. Cleared on cancel and
     * after a successful copy or move.
     */
    private int selectedSubjectPos = -1;
    /**
     * Index into the picked subject's categories, -1 meaning none. Cleared whenever the subject
     * changes, because an index from the old subject could point past the new subject's chapter
     * list.
     */
    private int selectedChapterPos = -1;

    /**
     * Builds the picker labels in the same order as subjects, so a picked position indexes
     * subjects directly. The local list shadows the field of the same name; on an exception the
     * names gathered so far are returned.
     */
    private List<String> getSubjectNames() {
        List<String> subjects = new ArrayList<>();
        try {
            for (Subject model : this.subjects) subjects.add(model.getName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return subjects;
    }

    /**
     * Copies the type 0 materials into a new list and shows it. The chapter's own list stays
     * intact, so the All chip can show everything again. If chapter is null, the exception is only
     * logged and the grid keeps its current content.
     */
    private void showDocuments() {
        try {
            List<StuentStudyMaterial> materials = new ArrayList<>();
            for (StuentStudyMaterial material : chapter.getMaterials())
                if (material.getType() == 0) materials.add(material);
            showMaterials(materials);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same filter as showDocuments, for type 1, the type that a card tap opens in the image
     * preview.
     */
    private void showPhotos() {
        try {

            List<StuentStudyMaterial> materials = new ArrayList<>();
            for (StuentStudyMaterial material : chapter.getMaterials())
                if (material.getType() == 1) materials.add(material);
            showMaterials(materials);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same filter for type 2, the type that a card tap opens in WatchVideoActivity. Materials of
     * any other type, such as 4, appear only under the All chip.
     */
    private void showVideos() {
        try {
            List<StuentStudyMaterial> materials = new ArrayList<>();
            for (StuentStudyMaterial material : chapter.getMaterials())
                if (material.getType() == 2) materials.add(material);
            showMaterials(materials);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds views and listeners, then loads state from the Intent. Everything sits in one try
     * block, so a failure part way leaves the later views unbound and the later listeners unset,
     * with only a stack trace logged.
     */
    private void initViews() {
        try {
            analytics = FirebaseAnalytics.getInstance(this);
            // Shared options for the preview image: cached in memory and on disk, and rotated
            // according to its EXIF data.
            imageOptions = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            clickListener = this;
            chipAll = findViewById(R.id.chipAll);
            deleteButton = findViewById(R.id.imbDelete);
            chipVideo = findViewById(R.id.chipVideo);
            chipDocument = findViewById(R.id.chipDocument);
            chipPhoto = findViewById(R.id.chipPhoto);
            uploadMenu = findViewById(R.id.fabUpload);
            swipeRefresh = findViewById(R.id.swipeRefresh);
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent,
                    R.color.colorPrimary, R.color.colorAccent);
            noDataText = findViewById(R.id.txtNoData);
            backButton = findViewById(R.id.imbBack);
            recyclerView = findViewById(R.id.download_data_recycler_view);
            // Two columns; the spacing decoration is given the same span count of 2.
            GridLayoutManager lLayout = new GridLayoutManager(Env.currentActivity, 2);
            recyclerView.setLayoutManager(lLayout);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, 20, true));
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            Toolbar toolbar = findViewById(R.id.toolbar);
            TextView titleText = findViewById(R.id.titleText);
            AppCompatImageButton exitImageButton = findViewById(R.id.titleImage);
            titleText.setSelected(true);
            (findViewById(R.id.ibChapterMenuBar)).setVisibility(View.GONE);
            // All these views share this activity's onClick, which switches on the view id.
            backButton.setOnClickListener(this);
            chipAll.setOnClickListener(this);
            chipVideo.setOnClickListener(this);
            deleteButton.setOnClickListener(this);
            chipDocument.setOnClickListener(this);
            chipPhoto.setOnClickListener(this);
            (findViewById(R.id.fabFile)).setOnClickListener(this);

            // The batch and subject ids are sent with upload, single delete and move requests; the
            // batch name becomes the toolbar title.
            batchId = getIntent().getStringExtra("batchId");
            subjectId = getIntent().getStringExtra("subjectId");
            int chapterPosition = getIntent().getIntExtra("chapterPos", 1);
            String batchName = getIntent().getStringExtra("batch_name");
            toolbar.setTitle(batchName);

            // Both objects arrive as Serializable extras, so this screen works on its own
            // deserialized copies; edits here reach the caller only through the RESULT_OK result.
            chapter = (Category) getIntent().getSerializableExtra("chapter");
            TeacherStudyMaterialResponse materialData =
                    (TeacherStudyMaterialResponse) getIntent().getSerializableExtra("materialdata");

            // Each step is checked for null or empty, so a partial response leaves subjects empty
            // instead of throwing, and the copy/move pickers then simply list nothing.
            if (materialData != null && materialData.getMaterials() != null && materialData.getMaterials().size() > 0 && materialData.getMaterials().get(0).getSubjects() != null) {
                subjects = materialData.getMaterials().get(0).getSubjects();
            }
            // Without a chapter the title and the grid are left unset.
            if (chapter != null) {
                titleText.setText(chapter.getName());
                showMaterials(chapter.getMaterials());
            }
            // Stops the spinner at once, then returns RESULT_OK and closes this screen.
            swipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    swipeRefresh.setRefreshing(false);
                    setResult(RESULT_OK);
                    finish();
                    Util.endAct(Env.currentActivity);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the subject index and clears the chapter choice before rebuilding the chapter list.
     * This way a chapter index from the previous subject is never sent with the new one.
     */
    private void onSubjectSelected(AutoCompleteTextView acChapterList, AdapterView<?> parent, View view, int position, long id) {
        selectedSubjectPos = position;
        selectedChapterPos = -1;
        setChapterAdapter(acChapterList);
    }

    /**
     * Runs when the chapter field is tapped and only gives feedback. A blank subject field, or a
     * subject whose chapter adapter is empty, shows a snackbar; the dropdown itself is not
     * blocked. It tests the field's text rather than selectedSubjectPos.
     */
    private void validateChapterClick(AutoCompleteTextView sub, AutoCompleteTextView chap, View v) {
        if (sub.getText().toString().trim().equals("")) {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.please_select_a_subject_first), Env.currentActivity);
        } else if (chap.getAdapter().getCount() == 0) {
            Util.showErrorSnackBar(coordinatorLayout, getString(R.string.chapter_not_available_for_this_subject), Env.currentActivity);
        }
    }

    /**
     * Position indexes the picked subject's categories directly, because setChapterAdapter lists
     * them in that order.
     */
    private void onChapterSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedChapterPos = position;
    }

    /**
     * Handles the OK button. With internet it first shows the progress dialog, then checks both
     * choices. The two missing-choice branches dismiss it again, while the copy and move branches
     * leave it up for their network callbacks to dismiss. Without internet only a toast appears
     * and the dialog stays open.
     */
    private void onCopyMoveConfirm(String title, AlertDialog dialog, StuentStudyMaterial material, View v) {
        if (Util.hasInternet(Env.currentActivity)) {
            Util.showProDialog(Env.currentActivity);
            if (selectedSubjectPos != -1) {
                if (selectedChapterPos != -1) {
                    if (title.equals("Copy")) {
                        copyMaterial(dialog, material);
                    } else if (title.equals("Move")) {
                        moveMaterial(dialog, material);
                    }
                } else {
                    Util.dismissProDialog();
                    Util.showErrorSnackBar(coordinatorLayout, getString(R.string.pLease_select_a_chapter), Env.currentActivity);
                }
            } else {
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.please_select_a_subject), Env.currentActivity);
            }
        } else {
            Util.showNoInternetToast();
        }
    }

    /**
     * Clears both choices so the next copy or move dialog does not start with stale indexes.
     */
    private void onCopyMoveCancel(AlertDialog dialog, View v) {
        selectedSubjectPos = -1;
        selectedChapterPos = -1;
        dialog.dismiss();
    }

    /**
     * Runs from the show listener, because an AlertDialog's buttons exist only once it is shown.
     * Setting click listeners on the buttons replaces the dialog's built-in handling, so OK no
     * longer closes it on its own. It stays open until a request succeeds or the user cancels.
     */
    private void bindCopyMoveButtons(final AlertDialog dialog, String title, StuentStudyMaterial material, DialogInterface dialogInterface) {
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setOnClickListener(view -> {
            onCopyMoveConfirm(title, dialog, material, view);
        });
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(view -> {
            onCopyMoveCancel(dialog, view);
        });
    }

    /**
     * Every popup action checks the same rule, material upload permission or admin. Without it, an
     * OK dialog appears and the popup stays open.
     */
    private void onEditMenuClick(StuentStudyMaterial material, PopupWindow p, View v) {
        if (Config.getIsMaterialUpload() || Config.getIsAdmin()) {
            showEditNameDialog(material);
            p.dismiss();
        } else {
            Util.showOKDialog(getResources().getString(R.string.no_permission));
        }
    }

    /**
     * Same permission rule; deletion still waits for the yes/no confirmation.
     */
    private void onDeleteMenuClick(StuentStudyMaterial material, PopupWindow p, View v) {
        if (Config.getIsMaterialUpload() || Config.getIsAdmin()) {
            confirmDelete(material);
            p.dismiss();
        } else {
            Util.showOKDialog(getResources().getString(R.string.no_permission));
        }
    }

    /**
     * Same permission rule, then opens the shared copy/move dialog in its Move form.
     */
    private void onMoveMenuClick(StuentStudyMaterial material, PopupWindow p, View v) {
        if (Config.getIsMaterialUpload() || Config.getIsAdmin()) {
            showCopyMoveDialog(material, "Move");
            p.dismiss();
        } else {
            Util.showOKDialog(getResources().getString(R.string.no_permission));
        }
    }

    /**
     * Same permission rule, then opens the shared copy/move dialog in its Copy form.
     */
    private void onCopyMenuClick(StuentStudyMaterial material, PopupWindow p, View v) {
        if (Config.getIsMaterialUpload() || Config.getIsAdmin()) {
            showCopyMoveDialog(material, "Copy");
            p.dismiss();
        } else {
            Util.showOKDialog(getResources().getString(R.string.no_permission));
        }
    }

    /**
     * Yes and No share this listener, so only the positive button deletes; No just lets the dialog
     * close.
     */
    private void onDeleteConfirmed(StuentStudyMaterial material, DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) deleteMaterial(material);
    }

    /**
     * Rebuilds the chapter dropdown from getChapterNames, which stays empty until a subject is
     * picked. validateChapterClick relies on that empty count.
     */
    private void setChapterAdapter(AutoCompleteTextView acChapterList) {
        List<String> chapterNames = getChapterNames();
        ArrayAdapter<String> batchAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.item_batches_for_list, R.id.batch_name_info, chapterNames);
        acChapterList.setAdapter(batchAdapter);
    }

    /**
     * Stamps each material with a display date, then swaps in a new adapter over the given list.
     * The list passed in is the one the adapter holds; for All it is the chapter's own list. Null
     * or empty data, or any exception while formatting or binding, shows the no-data text instead.
     */
    private void showMaterials(List<StuentStudyMaterial> data) {
        try {
            if (data != null && data.size() > 0) {
                for (StuentStudyMaterial material : data) {
                    // Turns an ISO timestamp with milliseconds and a literal Z into the full month
                    // name followed by the year. This runs on every call, so each chip tap
                    // overwrites the same materials' dates again.
                    String reqDate = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "MMMM yyyy", material.getCreatedAt());
                    material.setDate(reqDate);
                }
                cardsAdapter = new StudyMaterialCardsAdapter(this, data, clickListener);
                recyclerView.setAdapter(cardsAdapter);
                recyclerView.setVisibility(View.VISIBLE);
                noDataText.setVisibility(View.GONE);
                // Replays the grid's layout animation for the new content.
                recyclerView.scheduleLayoutAnimation();
            } else {
                recyclerView.setVisibility(View.GONE);
                noDataText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            recyclerView.setVisibility(View.GONE);
            noDataText.setVisibility(View.VISIBLE);
            e.printStackTrace();
        }
    }

    /**
     * Links the two pickers: choosing a subject refills the chapter picker, and choosing a chapter
     * records its index. The heading joins the action word and the localized material word, so
     * "Move" gives "Move" followed by that word.
     */
    private void setupCopyMoveDialog(View dialogView, String title) {
        TextView textView = dialogView.findViewById(R.id.titleText);
        textView.setText(String.format("%s %s", title, getResources().getString(R.string.material)));
        final AutoCompleteTextView acSubjectList = dialogView.findViewById(R.id.acSubjectList);
        final AutoCompleteTextView acChapterList = dialogView.findViewById(R.id.acChapterList);

        final List<String> subjectNames = getSubjectNames();
        final ArrayAdapter<String> subjectAdapter = new ArrayAdapter<>(getBaseContext(), R.layout.item_batches_for_list, R.id.batch_name_info, subjectNames);
        acSubjectList.setAdapter(subjectAdapter);
        acSubjectList.setOnItemClickListener((adapterView, view, position, l) -> {
            onSubjectSelected(acChapterList, adapterView, view, position, l);
        });

        acChapterList.setOnClickListener(view -> {
            validateChapterClick(acSubjectList, acChapterList, view);
        });

        acChapterList.setOnItemClickListener((adapterView, view, position, l) -> {
            onChapterSelected(adapterView, view, position, l);
        });


    }

    /**
     * Shows a full-screen pinch-zoom preview of the image at the fixed server base plus the link.
     * startTime is taken when the dialog is built, and closing reports the whole seconds viewed,
     * only when online. Example: closing after 12.7 s gives 12700 / 1000 = 12, sent with 2 and the
     * material id.
     */
    private void showImagePreview(final String image, final String id) {
        try {
            final long startTime = System.currentTimeMillis();
            final Dialog dialog = new Dialog(Env.currentActivity, R.style.dialogTheme);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Back cannot dismiss this dialog, so the close icon is the only way out and the only
            // path that sends the report.
            dialog.setCancelable(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.preview_image);
            ImageView imgClose = (ImageView) dialog.findViewById(R.id.btnIvClose);
            ImageView votingImage = (ImageView) dialog.findViewById(R.id.iv_preview_image);
            votingImage.setOnTouchListener(new ImageMatrixTouchHandler(Env.currentActivity));
            ImageLoader.getInstance().displayImage("https://api.studyhub.example/" + image, votingImage, imageOptions);
            imgClose.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    if (Util.hasInternet(StudyMaterialDocumentsActivity.this.getApplicationContext())) {
                        Util.updateReport(Config.getUserType(),
                                2, (System.currentTimeMillis() - startTime) / 1000, id);
                    }
                }
            });
            dialog.show();
            // Records the screen with analytics after the dialog is shown.
            analytics.setCurrentScreen(this, "Teacher Material Photo", null);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The buttons get null listeners here and their real ones in the show listener.
     * setupCopyMoveDialog runs before create, so both pickers are ready when the dialog appears.
     * Touches outside do not cancel it.
     */
    private void showCopyMoveDialog(final StuentStudyMaterial material, String title) {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.copy_study_material, null);
            dialogBuilder.setView(dialogView);
            dialogBuilder.setPositiveButton(android.R.string.ok, null);
            dialogBuilder.setNegativeButton(android.R.string.cancel, null);
            setupCopyMoveDialog(dialogView, title);
            final AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setOnShowListener(dialogInterface -> {
                bindCopyMoveButtons(alertDialog, title, material, dialogInterface);
            });
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same setup as the copy/move dialog, but the button wiring is left to DialogShowListener,
     * which gets this activity, the dialog, its view and the material.
     */
    private void showEditNameDialog(final StuentStudyMaterial material) {
        try {
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
            LayoutInflater inflater = getLayoutInflater();
            @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.edit_subject_layout, null);
            dialogBuilder.setView(dialogView);
            dialogBuilder.setPositiveButton(android.R.string.ok, null);
            dialogBuilder.setNegativeButton(android.R.string.cancel, null);
            TextView titleTxtView = dialogView.findViewById(R.id.tvTitleText);
            titleTxtView.setText(getResources().getString(R.string.Edi_Material_Name));
            final AlertDialog alertDialog = dialogBuilder.create();
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.setOnShowListener(new DialogShowListener(StudyMaterialDocumentsActivity.this, alertDialog, dialogView, material));
            alertDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Anchors a popup with edit, delete, move and copy buttons under the tapped menu button,
     * lifted by 20 px. Each handler closes the popup only after its permission check passes; a
     * touch outside also closes it.
     */
    private void showOptionsMenu(View view, StuentStudyMaterial material) {
        try {
            LayoutInflater inflater = (LayoutInflater)
                    Env.currentActivity.getSystemService(LAYOUT_INFLATER_SERVICE);
            View popupView = inflater.inflate(R.layout.study_material_option_menu, null);
            PopupWindow popupMenu = new PopupWindow(popupView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
            // PopupWindow.setElevation exists only from Lollipop, so older devices show the popup
            // flat.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                popupMenu.setElevation(5.0f);
            }
            MaterialButton editBtn = popupView.findViewById(R.id.mbEdit);
            editBtn.setOnClickListener(v -> {
                onEditMenuClick(material, popupMenu, v);
            });
            MaterialButton deleteBtn = popupView.findViewById(R.id.mbDelete);
            deleteBtn.setOnClickListener(v -> {
                onDeleteMenuClick(material, popupMenu, v);
            });
            MaterialButton moveBtn = popupView.findViewById(R.id.mbMove);
            moveBtn.setOnClickListener(v -> {
                onMoveMenuClick(material, popupMenu, v);
            });
            MaterialButton copyBtn = popupView.findViewById(R.id.mbCopy);
            copyBtn.setOnClickListener(v -> {
                onCopyMenuClick(material, popupMenu, v);
            });
            popupMenu.setOutsideTouchable(true);
            popupMenu.showAsDropDown(view, 0, -20);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Yes and No share one listener; onDeleteConfirmed decides what the chosen button does.
     */
    private void confirmDelete(StuentStudyMaterial material) {
        try {
            DialogInterface.OnClickListener listener = (dialog, which) -> {
                onDeleteConfirmed(material, dialog, which);
            };
            AlertDialog.Builder ab = new AlertDialog.Builder(StudyMaterialDocumentsActivity.this);
            ab.setMessage(getResources().getString(R.string.are_you_sure))
                    .setPositiveButton(getResources().getString(R.string.yes), listener)
                    .setNegativeButton(getResources().getString(R.string.no), listener).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The URL is the files.base.url system property, or the fixed server base when it is unset,
     * followed by the material's link. A link ending in .pdf or .PDF opens in
     * ViewPdfTeacherActivity on Lollipop or newer. Any other file, and a PDF on older versions,
     * goes to DownloadManager.
     */
    private void openOrDownloadFile(StuentStudyMaterial material) {
        String downloadUrl = System.getProperty("files.base.url", "https://api.studyhub.example/") + material.getLink();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && downloadUrl.toLowerCase().endsWith(".pdf")) {
            Intent i = new Intent(Env.currentActivity, ViewPdfTeacherActivity.class);
            i.putExtra("url", downloadUrl);
            i.putExtra("id", material.getId());
            startActivity(i);
            Util.startAct(Env.currentActivity);
        } else {
            DownloadManager manager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadUrl));
            request.setTitle(material.getName());
            request.setDescription(getResources().getString(R.string.downloading));
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
            request.setVisibleInDownloadsUi(false);

            // Above Android 7.1 the file goes to the app's own external Documents folder, which
            // needs no storage permission; on 7.1 and below it goes to the public Downloads
            // folder. The file name is the URL's last path segment, so a link ending in
            // /notes.docx is saved as notes.docx.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N_MR1)
                request.setDestinationInExternalFilesDir(Env.currentActivity, Environment.DIRECTORY_DOCUMENTS, Uri.parse(downloadUrl).getLastPathSegment());
            else
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, Uri.parse(downloadUrl).getLastPathSegment());

            manager.enqueue(request);
            // Listens for ACTION_DOWNLOAD_COMPLETE without checking the download id. The first
            // completion broadcast closes the progress dialog and unregisters this receiver.
            registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    Util.dismissProDialog();
                    context.unregisterReceiver(this);
                }
            }, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

            // The progress dialog opens after the request is queued and the receiver is
            // registered; only that receiver closes it.
            Util.showProMessageDialog(Env.currentActivity, getResources().getString(R.string.downloading));
        }
    }

    /**
     * Sends the new name for a material. Both callbacks dismiss the progress dialog on every path.
     * A 478 status is handled before the success check and shows the already-exists message. Any
     * other non-success status, an empty body, or a body code other than 200 shows a server error
     * and keeps the edit dialog open. A network failure closes it.
     */
    final void editMaterialName(final StuentStudyMaterial material,
                                 final AlertDialog alertDialog, final String subject) {
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        Call<ResponceClass> call = apiService
                .editMaterialName(Config.getJwtToken(), material.getId(), subject);
        call.enqueue(new Callback<ResponceClass>() {
            @Override
            public void onResponse(Call<ResponceClass> call, Response<ResponceClass> response) {
                Util.dismissProDialog();
                try {
                    if (response.code() == 478) {
                        Util.showErrorSnackBar(coordinatorLayout,
                                getString(R.string.chapter_already_exists),
                                Env.currentActivity);
                        return;
                    }
                    if (!response.isSuccessful() || response.body() == null) {
                        Util.showErrorSnackBar(coordinatorLayout,
                                getResources().getString(R.string.server_error),
                                Env.currentActivity);
                        return;
                    }
                    // The HTTP status and the body's own code must both signal success: a 2xx
                    // reply whose body code is not 200 is still shown as a server error.
                    if (response.body().getCode() == 200) {
                        Util.showSuccessSnackBar(coordinatorLayout,
                                getString(R.string.chapter_name_editted_successfully),
                                Env.currentActivity);
                        // Cards in the full list and in any filtered list hold the same material
                        // objects. So renaming this object and notifying the current adapter
                        // updates the visible card.
                        material.setName(subject);
                        cardsAdapter.notifyDataSetChanged();
                        alertDialog.dismiss();
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout,
                                getResources().getString(R.string.server_error),
                                Env.currentActivity);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponceClass> call, Throwable t) {
                alertDialog.dismiss();
                Util.dismissProDialog();
                t.printStackTrace();
                Util.showErrorSnackBar(coordinatorLayout,
                        getResources().getString(R.string.server_error),
                        Env.currentActivity);
            }
        });
    }

    /**
     * Sends the material to the chapter and subject picked by the two stored indexes.
     * onCopyMoveConfirm calls this only when both are set. Copying leaves this chapter unchanged,
     * so the grid is not redrawn and only dataChanged is raised.
     */
    private void copyMaterial(final AlertDialog dialog, StuentStudyMaterial material) {
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);

        Call<GenericData> call = apiService
                .copyStudyMaterial(Config.getJwtToken(),
                        batchId,
                        material.getId(),
                        subjects.get(selectedSubjectPos).getCategories().get(selectedChapterPos).getId(),
                        subjects.get(selectedSubjectPos).getId());
        call.enqueue(new Callback<GenericData>() {
                         @Override
                         public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                             Util.dismissProDialog();
                             if (!response.isSuccessful() || response.body() == null) {
                                 Util.showErrorSnackBar(coordinatorLayout,
                                         getResources().getString(R.string.server_error),
                                         Env.currentActivity);
                             } else if (response.body().getCode() == 200) {
                                 {
                                     dataChanged = true;
                                     // The choices are cleared only on success. On an error they
                                     // stay set and the dialog stays open, so OK can be pressed
                                     // again with the same choice.
                                     selectedSubjectPos = -1;
                                     selectedChapterPos = -1;

                                     Util.showSuccessSnackBar(coordinatorLayout,
                                             getResources().getString(R.string.material_copied_success),
                                             Env.currentActivity);
                                     dialog.dismiss();
                                 }
                             } else {
                                 Util.showErrorSnackBar(coordinatorLayout,
                                         getResources().getString(R.string.server_error),
                                         Env.currentActivity);
                             }
                         }

                         @Override
                         public void onFailure(Call<GenericData> call, Throwable t) {
                             Log.e("FILE", "error");
                             Util.dismissProDialog();
                             Util.showErrorSnackBar(coordinatorLayout,
                                     getResources().getString(R.string.server_error),
                                     Env.currentActivity);
                         }
                     }
        );
    }

    /**
     * Like copyMaterial, but it also sends this chapter's and subject's ids as the source. On
     * success the material is removed from this chapter and the chapter's full list is drawn
     * again.
     */
    private void moveMaterial(final AlertDialog dialog, StuentStudyMaterial material) {
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);

        Call<GenericData> call = apiService
                .moveStudyMaterial(Config.getJwtToken(),
                        chapter.getId(),
                        subjectId,
                        batchId,
                        material.getId(),
                        subjects.get(selectedSubjectPos).getCategories().get(selectedChapterPos).getId(),
                        subjects.get(selectedSubjectPos).getId());
        call.enqueue(new Callback<GenericData>() {
                         @Override
                         public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                             Util.dismissProDialog();
                             if (!response.isSuccessful() || response.body() == null) {
                                 Util.showErrorSnackBar(coordinatorLayout,
                                         getResources().getString(R.string.server_error),
                                         Env.currentActivity);
                             } else if (response.body().getCode() == 200) {
                                 {
                                     dataChanged = true;
                                     selectedSubjectPos = -1;
                                     selectedChapterPos = -1;

                                     Util.showSuccessSnackBar(coordinatorLayout,
                                             getResources().getString(R.string.Material_moved_successfully),
                                             Env.currentActivity);

                                     dialog.dismiss();
                                     // remove finds the material through equals, and the card's
                                     // material comes from this list or from a filter over it.
                                     chapter.getMaterials().remove(material);
                                     showMaterials(chapter.getMaterials());
                                 }
                             } else {
                                 Util.showErrorSnackBar(coordinatorLayout,
                                         getResources().getString(R.string.server_error),
                                         Env.currentActivity);
                             }
                         }

                         @Override
                         public void onFailure(Call<GenericData> call, Throwable t) {
                             Log.e("FILE", "error");
                             Util.dismissProDialog();
                             Util.showErrorSnackBar(coordinatorLayout,
                                     getResources().getString(R.string.server_error),
                                     Env.currentActivity);
                         }
                     }
        );
    }

    /**
     * Highlights the first chip with the primary color and white text and resets the other three
     * to white with dark grey text. Callers pass the tapped chip first; the order of the other
     * three does not matter.
     */
    private void updateChipColors(Chip first, Chip second, Chip third, Chip fourth) {
        try {
            first.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            first.setTextColor(getResources().getColor(R.color.white));
            second.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            second.setTextColor(getResources().getColor(R.color.material_grey800));
            third.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            third.setTextColor(getResources().getColor(R.color.material_grey800));
            fourth.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            fourth.setTextColor(getResources().getColor(R.color.material_grey800));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bulk delete of the given ids, sent with the batch id from Config rather than the one from
     * the Intent. A successful reply with a body closes this screen with RESULT_OK instead of
     * redrawing. A failure, or a reply without a body, only closes the progress dialog.
     */
    private void deleteMaterials(List<String> materials) {
        APIInterface apiService = APIClient.getClient().create(APIInterface.class);
        Call<GenericData> call = apiService
                .deleteAllMaterial(Config.getJwtToken(), Config.getSelectedBatchId(), subjectId, chapter.getId(), materials);
        call.enqueue(new Callback<GenericData>() {
                         @Override
                         public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                             Util.dismissProDialog();
                             if (response.body() != null && response.isSuccessful()) {
                                 GenericData responce = response.body();
                                 if (response.isSuccessful()) {
                                     swipeRefresh.setRefreshing(false);
                                     setResult(RESULT_OK);
                                     finish();
                                     Util.endAct(Env.currentActivity);
                                 }
                             }
                         }

                         @Override
                         public void onFailure(Call<GenericData> call, Throwable t) {
                             System.out.println(t.getCause());
                             Util.dismissProDialog();
                         }
                     }
        );
    }

    /**
     * Single delete from the popup menu. It checks for internet before showing the progress
     * dialog, and on success shows the server's own status text. It then removes the material from
     * the chapter, draws the full list again and raises dataChanged.
     */
    private void deleteMaterial(final StuentStudyMaterial material) {
        if (Util.hasInternet(Env.currentActivity)) {
            Util.showProDialog(Env.currentActivity);
            APIInterface apiService = APIClient.getClient().create(APIInterface.class);
            Call<GenericData> call = apiService
                    .deleteStudyMaterial(Config.getJwtToken(),
                            material.getId(),
                            chapter.getId(),
                            batchId,
                            subjectId);
            call.enqueue(new Callback<GenericData>() {
                             @Override
                             public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                                 Util.dismissProDialog();
                                 if (!response.isSuccessful() || response.body() == null) {
                                     Util.showErrorSnackBar(coordinatorLayout,
                                             getResources().getString(R.string.server_error),
                                             Env.currentActivity);
                                 } else {
                                     GenericData genericData = response.body();
                                     if (genericData.getCode() == 200) {
                                         dataChanged = true;
                                         Util.showSuccessSnackBar(coordinatorLayout,
                                                 genericData.getStatus(),
                                                 Env.currentActivity);

                                         chapter.getMaterials().remove(material);
                                         showMaterials(chapter.getMaterials());
                                     } else {
                                         Util.showErrorSnackBar(coordinatorLayout,
                                                 getResources().getString(R.string.server_error),
                                                 Env.currentActivity);
                                     }
                                 }
                             }

                             @Override
                             public void onFailure(Call<GenericData> call, Throwable t) {
                                 Log.e("FILE", "error");
                                 Util.dismissProDialog();
                                 Util.showErrorSnackBar(coordinatorLayout,
                                         getResources().getString(R.string.server_error),
                                         Env.currentActivity);
                             }
                         }
            );
        } else {
            Util.showToast(getResources().getString(R.string.no_internet));
        }
    }

    /**
     * Empty while no subject is picked. Otherwise it gives the picked subject's chapter names in
     * the order copyMaterial and moveMaterial use to index the categories.
     */
    private List<String> getChapterNames() {
        List<String> names = new ArrayList<>();
        try {
            if (selectedSubjectPos == -1) return names;
            for (Category category : subjects.get(selectedSubjectPos).getCategories()) {
                names.add(category.getName());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return names;
    }

    /**
     * Any child that returns RESULT_OK makes this screen finish with RESULT_OK too, whatever the
     * request code. This includes the upload screen started with request code 104.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            swipeRefresh.setRefreshing(false);
            setResult(RESULT_OK);
            finish();
            Util.endAct(Env.currentActivity);
        }
    }

    /**
     * After a change, back returns RESULT_OK and finishes through any shared-element return
     * transition. Otherwise the default back handling runs with whatever result was already set.
     */
    @Override
    public void onBackPressed() {
        if (dataChanged) {
            setResult(RESULT_OK);
            supportFinishAfterTransition();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Single dispatcher for the screen's own views and for card views. Materials come from view
     * tags: under the view id for ibMenuBar and root, and as the plain tag for tvReport.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Upload uses the same permission rule as editing, and the menu collapses either way.
            // With a null chapter, getId throws and the catch shows the add-subject-and-chapter
            // message.
            case R.id.fabFile:
                try {
                    if (Config.getIsMaterialUpload() || Config.getIsAdmin()) {
                        Intent i = new Intent(Env.currentActivity, StudyMaterialUploadActivity.class);
                        i.putExtra("subject_id", subjectId);
                        i.putExtra("batchId", batchId);
                        i.putExtra("chapter_id", chapter.getId());
                        // Started for a result, so a successful upload closes this screen with
                        // RESULT_OK through onActivityResult.
                        startActivityForResult(i, 104);
                        Util.startAct(Env.currentActivity);
                    } else {
                        Util.showOKDialog(getResources().getString(R.string.no_permission));
                    }
                    uploadMenu.collapse();
                } catch (Exception e) {
                    e.printStackTrace();
                    Util.showErrorSnackBar(coordinatorLayout,
                            getResources().getString(R.string.add_subject_and_chapter_before_file),
                            Env.currentActivity);
                }
                break;
            // Each chip case highlights the tapped chip, then shows the matching subset; All shows
            // the chapter's own list.
            case R.id.chipAll:
                updateChipColors(chipAll, chipPhoto, chipDocument, chipVideo);
                showMaterials(chapter.getMaterials());
                break;
            case R.id.chipDocument:
                updateChipColors(chipDocument, chipPhoto, chipVideo, chipAll);
                showDocuments();
                break;
            case R.id.chipPhoto:
                updateChipColors(chipPhoto, chipDocument, chipVideo, chipAll);
                showPhotos();
                break;
            case R.id.chipVideo:
                updateChipColors(chipVideo, chipPhoto, chipDocument, chipAll);
                showVideos();
                break;
            case R.id.tvReport:
                StuentStudyMaterial material = (StuentStudyMaterial) v.getTag();
                Intent i = new Intent(Env.currentActivity, MaterialReportActivity.class);
                i.putExtra("material", material);
                startActivity(i);
                Util.startAct(Env.currentActivity);
                break;
            case R.id.ibMenuBar:
                try {
                    StuentStudyMaterial m = (StuentStudyMaterial) v.getTag(R.id.ibMenuBar);
                    showOptionsMenu(v, m);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
            case R.id.imbDelete:
                // Bulk delete, used by the toolbar delete button. After Yes, it collects the ids
                // of materials flagged as selected in the chapter list. It needs at least one id
                // and then internet before calling deleteMaterials; No only closes the dialog.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                dialog.dismiss();
                                List<String> materials = new ArrayList<>();
                                for (StuentStudyMaterial m : chapter.getMaterials()) {
                                    if (m.isSelect()) materials.add(m.getId());
                                }
                                if (materials.size() > 0) {
                                    if (Util.hasInternet(Env.currentActivity)) {
                                        Util.showProDialog(Env.currentActivity);
                                        deleteMaterials(materials);
                                    } else {
                                        Util.showToast(getResources().getString(R.string.no_internet));
                                    }
                                } else {
                                    Util.showErrorSnackBar(coordinatorLayout,
                                            getResources().getString(R.string.Please_select_atleast_one_material),
                                            Env.currentActivity);
                                }
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                //No button clicked
                                dialog.dismiss();
                                break;
                        }
                    }
                };
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(Env.currentActivity);
                builder.setMessage("Are you sure you want to delete?")
                        .setPositiveButton("Yes", dialogClickListener)
                        .setNegativeButton("No", dialogClickListener).show();
                break;
            // Opens a card by its type: 1 opens the image preview, 2 the video screen, 4 the audio
            // screen, and any other type, 0 included, goes to openOrDownloadFile. A card with no
            // material tag or with an empty link does nothing.
            case R.id.root:
                try {
                    StuentStudyMaterial m = (StuentStudyMaterial) v.getTag(R.id.root);
                    if (m != null && !TextUtils.isEmpty(m.getLink())) {
                        if (m.getType() == 1) {
                            showImagePreview(m.getLink(), m.getId());
                        } else if (m.getType() == 2) {
                            Intent i1 = new Intent(Env.currentActivity, WatchVideoActivity.class);
                            i1.putExtra("videoId", m.getLink());
                            i1.putExtra("id", m.getId());
                            startActivity(i1);
                            Util.startAct(Env.currentActivity);
                        } else if (m.getType() == 4) {
                            Intent i1 = new Intent(Env.currentActivity, PlayAudioActivity.class);
                            i1.putExtra("audioId", m.getLink());
                            i1.putExtra("id", m.getId());
                            i1.putExtra("name", m.getName());
                            startActivity(i1);
                            Util.startAct(Env.currentActivity);
                        } else {
                            openOrDownloadFile(m);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The layout is set before initViews so that findViewById finds the views. runOnUiThread
     * called on the main thread runs the Runnable at once, so initViews still finishes inside
     * onCreate.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_study_material_detail_teacher);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });
    }
}
