/*
 * Lets the user pick students from the server's student list and return the picked ones to the
 * calling screen. Data flows from allStudents (the server result) through batchFilteredStudents
 * (narrowed by the checked chip) to displayedStudents (narrowed again by the search text), which
 * is the list shown. Tapping a row flips the select flag on the shared Student object. The done
 * button collects every selected student from allStudents, whatever the current filter. The add
 * button opens a popup that creates a student on the server and then reloads the list; batch chips
 * are rebuilt from the students' batch names on every successful load.
 */
package com.lorlavio.example.teacher.views.activity.batch;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import androidx.appcompat.widget.SearchView;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.lorlavio.example.R;
import com.lorlavio.example.adapters.SearchStudentAdapter;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.batches.NewAddedUserResponse;
import com.lorlavio.example.dao.batches.StudentBatchModel;
import com.lorlavio.example.dao.enroll.EnrollStudentResponseData;
import com.lorlavio.example.dao.enroll.Student;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.TreeSet;

import org.jetbrains.annotations.NotNull;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchStudentActivity extends BaseActivity {

    private CoordinatorLayout coordinatorLayout;
    private ChipGroup chipGroup;
    private FloatingActionButton fab;
    private SearchView searchView;
    private RecyclerView studentRecycler;
    private SearchStudentAdapter studentAdapter;
    /**
     * Rows currently shown; refilled in place by both filters and by loadStudents, and indexed by
     * the row tag in onClick.
     */
    private ArrayList<Student> displayedStudents = new ArrayList<>();
    /**
     * Result of the chip filter; the search box always filters this list, never allStudents
     * directly.
     */
    private ArrayList<Student> batchFilteredStudents = new ArrayList<>();
    /**
     * Full server result for the latest load; its Student objects are the same ones held by the
     * two lists above.
     */
    private ArrayList<Student> allStudents = new ArrayList<>();
    /**
     * Students already chosen by the caller; their ids decide which loaded students start
     * selected.
     */
    private ArrayList<StudentBatchModel> studentData = new ArrayList<>();
    private SkeletonScreen skeletonScreen;
    private String batchName;
    /**
     * Id of the chip last checked; because chip ids are child index + 1, selectedChipId - 1 finds
     * that chip in chipGroup.
     */
    private int selectedChipId;
    /**
     * Set when the selected chip reports being unchecked, so the next checked-change callback
     * repaints that old chip in the unselected colours.
     */
    private boolean ignoreChipCheck;
    private View.OnClickListener itemClickListener = null;
    /**
     * Sorted set of batch names seen across loads; it is never cleared, so names from earlier
     * loads stay as chips.
     */
    private TreeSet<String> batchNames = new TreeSet<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The caller passes everything inside a nested bundle under "BUNDLE": the preselected
        // studentData list and the batch name used by the "this batch" chip, defaulting to
        // "NewBatchCreated".
        Bundle bundle = null;
        if (getIntent().hasExtra("BUNDLE")) {
            bundle = getIntent().getBundleExtra("BUNDLE");
        }

        studentData = (ArrayList<StudentBatchModel>) bundle.getSerializable("studentData");
        batchName = bundle.getString("batchName","NewBatchCreated");

        setContentView(R.layout.activity_search_student);

        // Called on the UI thread, runOnUiThread runs the action at once, so initViews has set
        // studentRecycler and chipGroup before the lines below use them.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews();
            }
        });

        if (Util.hasInternet(Env.currentActivity)) {
            // A skeleton placeholder covers the list until loadStudents answers; both of its
            // callbacks hide it.
            skeletonScreen = Skeleton.bind(studentRecycler)
                    .adapter(studentAdapter)
                    .load(R.layout.item_skeleton)
                    .show();
            loadStudents();
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_internet), Env.currentActivity);
        }

    }

    private void initViews() {
        try {
            // The activity itself handles clicks for the header icons, the FAB, the search view
            // and, through the adapter, each row.
            itemClickListener = this;
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            chipGroup = findViewById(R.id.chipGroup);
            ImageView ivBack = findViewById(R.id.ic_back);
            fab = findViewById(R.id.fab);
            ImageView ivAdd = findViewById(R.id.ic_done);

            searchView = findViewById(R.id.searchView);
            studentRecycler = findViewById(R.id.rvStudent);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
            studentRecycler.setLayoutManager(mLayoutManager);
            studentRecycler.setItemAnimator(new DefaultItemAnimator());


            // Fixed chips get ids 1, 2 and 3 at child indices 0, 1 and 2; batch chips added later
            // continue from id 4 at index 3, keeping id = index + 1.
            addChip(getResources().getString(R.string.all), 1);
            addChip(getResources().getString(R.string.this_batch), 2);
            addChip(getResources().getString(R.string.not_in_any_batch), 3);
            // Checking the first chip runs its listener now, but allStudents is still empty, so it
            // only paints the chip as selected without filtering.
            Chip chip = (Chip) chipGroup.getChildAt(0);
            chip.setChecked(true);

            ivBack.setOnClickListener(this);
            ivAdd.setOnClickListener(this);
            fab.setOnClickListener(this);


            searchView.setOnClickListener(this);
            // Expands the search view so the text field is visible without tapping the icon first.
            searchView.setIconified(false);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // Submitting filters the same way as typing and also closes the keyboard.
                    filterByQuery(query);
                    Util.hideKeyboard(SearchStudentActivity.this, searchView);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Each keystroke re-filters the current chip's list, so an empty query shows
                    // that whole list again.
                    filterByQuery(newText);
                    return false;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Method to add a chip
    private void addChip(@NotNull String chipText, int id) {
        // Builds one chip and appends it to chipGroup. The listener installed below both repaints
        // the chips and, for a checked chip, applies filterByBatch using the chip's text, so each
        // chip's label is also its filter key.
        try {
            if (chipText == null) {
                return;
            }

            // Inflate the custom chip layout
            Chip chip = (Chip) getLayoutInflater().inflate(R.layout.row_chip_view, chipGroup, false);

            // Customize the chip's appearance
            chip.setText(chipText);
            chip.setId(id);
            // Labels of three characters or fewer get their own start and end text padding.
            if (chipText.length() <= 3) {
                chip.setTextStartPadding(getResources().getDimensionPixelSize(R.dimen._9sdp));
                chip.setTextEndPadding(getResources().getDimensionPixelSize(R.dimen._4sdp));
            }

            // Set margin between chips
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) chip.getLayoutParams();
            int margin = getResources().getDimensionPixelSize(R.dimen._4sdp);
            params.setMarginStart(margin);
            params.setMarginEnd(margin);
            chip.setLayoutParams(params);

            // Hide the checked icon (by default the icon shows while the chip is selected)
            chip.setCheckedIconVisible(false);

            // Chip colours are managed by hand: checked chips use the primary background with
            // white text, and unchecked chips use white with grey text.
            chip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
                    try {
                        // handling extra chip selection
                        if (ignoreChipCheck) {
                            ignoreChipCheck = false;
                            // Runs on the callback after the selected chip was unchecked, before
                            // selectedChipId changes. For example, if selectedChipId is 2, the
                            // chip at index 1 is repainted as unselected.
                            Chip oldSelectedChip = (Chip) chipGroup.getChildAt(selectedChipId - 1);
                            oldSelectedChip.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                            oldSelectedChip.setTextColor(getResources().getColor(R.color.material_grey800));
                        }

                        // Handle selection state of the chip here
                        if (checked) {
                            // Handle when the chip is checked
                            selectedChipId = buttonView.getId();
                            chip.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
                            chip.setTextColor(getResources().getColor(R.color.white));

                            // Filtering waits until students have loaded; this also keeps chip
                            // callbacks before the first load from touching studentAdapter.
                            if (allStudents.size() > 0) {
                                filterByBatch(chipText);
                            }

                        } else {
                            // Handle when the chip is unchecked
                            if (selectedChipId != buttonView.getId()) {
                                // Only a chip that is not the recorded selection is repainted at
                                // once; the selected one is left for the deferred repaint above.
                                chip.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
                                chip.setTextColor(getResources().getColor(R.color.material_grey800));
                            } else {
                                ignoreChipCheck = true;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            chipGroup.addView(chip);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds batchFilteredStudents from allStudents for the chip label given, then shows that
     * list in full and clears the search text.
     */
    private void filterByBatch(String selectedBatchName) {
        try {
            if (selectedBatchName == null)
                return;
            batchFilteredStudents.clear();
            // Branches compare the label with the fixed chip strings, so a batch whose name equals
            // one of those labels is handled by the fixed branch.
            if (selectedBatchName.equals(getResources().getString(R.string.all))) {
                batchFilteredStudents.addAll(allStudents);
            } else if (selectedBatchName.equals(getResources().getString(R.string.not_in_any_batch))) {
                for (Student student : allStudents) {
                    // A null batch list and an empty one both count as "not in any batch".
                    if (student.getBatches() == null || student.getBatches().size() == 0) {
                        batchFilteredStudents.add(student);
                    }
                }
            } else if (selectedBatchName.equals(getResources().getString(R.string.this_batch))) {
                // "This batch" matches the batchName received in onCreate, using trimmed,
                // case-insensitive comparison.
                for (Student student : allStudents) {
                    if (student.getBatches() != null && student.getBatches().size() > 0) {
                        // Every matching entry adds the student, so a student whose batches list
                        // the same name twice appears twice.
                        for (String studentBatch : student.getBatches()) {
                            if (studentBatch.trim().equalsIgnoreCase(batchName)) {
                                batchFilteredStudents.add(student);
                            }
                        }
                    }
                }
            } else {
                for (Student student : allStudents) {
                    if (student.getBatches() != null && student.getBatches().size() > 0) {
                        for (String studentBatch : student.getBatches()) {
                            if (studentBatch.trim().equalsIgnoreCase(selectedBatchName)) {
                                batchFilteredStudents.add(student);
                            }
                        }
                    }
                }
            }

            displayedStudents.clear();
            displayedStudents.addAll(batchFilteredStudents);
            studentAdapter.notifyDataSetChanged();
            // Clears the search box after the list has been reset to the whole chip result, so the
            // box shows no query for the new list.
            searchView.setQuery("", true);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds displayedStudents from batchFilteredStudents, so a search only narrows the current
     * chip's selection.
     */
    private void filterByQuery(String query) {
        try {
            displayedStudents.clear();
            for (Student student : batchFilteredStudents) {
                // Name matching ignores case, while the phone number is a plain substring match.
                // For example, "ann" matches "Anna", and "987" matches any number containing 987.
                if (student.getName().toLowerCase().contains(query.toLowerCase()) || student.getPhone_number().contains(query)) {
                    displayedStudents.add(student);
                }
            }
            studentAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the user's students with the stored JWT. On a response with code 200, it starts a
     * batch-chip rebuild and refills all three lists. It marks preselected students and installs a
     * new adapter over displayedStudents.
     */
    private void loadStudents() {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        apiInterface.userStudentsResponse(Config.getJwtToken()).enqueue(new Callback<EnrollStudentResponseData>() {
            @Override
            public void onResponse(Call<EnrollStudentResponseData> call, Response<EnrollStudentResponseData> response) {
                // The placeholder is hidden for any response, including errors; only a successful
                // body with code 200 changes the lists.
                if (skeletonScreen != null) {
                    skeletonScreen.hide();
                }
                if (response.isSuccessful()) {
                    EnrollStudentResponseData responseData = response.body();
                    if (responseData != null) {
                        if (responseData.getCode() == 200) {


                            if (responseData.getStudents() != null && responseData.getStudents().size() > 0) {
                                // Batch names are gathered on a separate thread, and the chips are
                                // added back on the UI thread in collectBatchNames.
                                new Thread(() -> collectBatchNames(responseData.getStudents())).start();
                            }

                            displayedStudents.clear();
                            batchFilteredStudents.clear();
                            allStudents.clear();

                            // Selection flags are set only when the caller passed students;
                            // otherwise the loaded objects keep whatever select value the server
                            // data gave them.
                            if (studentData != null && studentData.size() > 0 && responseData.students.size() > 0) {
                                for (Student studentModelForRemoved : responseData.students) {
                                    boolean isSelected = false;
                                    for (StudentBatchModel studentBatchModel : studentData) {

                                        // Ids are compared case-insensitively, and every caller
                                        // entry is checked, so any one match marks the student
                                        // selected.
                                        if (studentBatchModel.getId().equalsIgnoreCase(studentModelForRemoved.getId())) {
                                            isSelected = true;
                                        }
                                    }
                                    if (!isSelected) {
                                        studentModelForRemoved.setSelect(false);
                                    } else {
                                        studentModelForRemoved.setSelect(true);
                                    }

                                    // Each load brings new Student objects, so toggles made before
                                    // a reload are replaced by the flags set here.
                                    allStudents.add(studentModelForRemoved);
                                }
                            } else {
                                allStudents.addAll(responseData.students);
                            }
                            displayedStudents.addAll(allStudents);
                            batchFilteredStudents.addAll(allStudents);
                            // The adapter is rebuilt on each load over displayedStudents, the list
                            // the filters and row clicks later refill and read.
                            studentAdapter = new SearchStudentAdapter(displayedStudents, Env.currentActivity, itemClickListener);
                            studentRecycler.setAdapter(studentAdapter);
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<EnrollStudentResponseData> call, Throwable t) {
                // On a network failure the lists keep their previous contents and only an error
                // snackbar is shown.
                if (skeletonScreen != null) {
                    skeletonScreen.hide();
                }
                t.printStackTrace();
                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
            }
        });
    }

    /**
     * Shows a full-screen popup with name and mobile fields anchored on the given view; OK
     * validates the input and calls addNewStudent, and Cancel simply dismisses.
     */
    private void showAddStudentDialog(View view) {
        LayoutInflater inflater = (LayoutInflater) Env.currentActivity.getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.pop_up_add_new_student, null, false);

        // Create the popup window
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        // A focusable popup receives key input, so its text fields can be typed into.
        boolean focusable = true;

        // Create the PopupWindow
        PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);

        // Show the popup window
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        final CoordinatorLayout coordinatorLayout = popupView.findViewById(R.id.coordinatorLayout);
        final MaterialButton cancelButton = popupView.findViewById(R.id.btnCancel);
        final MaterialButton okButton = popupView.findViewById(R.id.btnOk);
        final TextInputEditText edtName = popupView.findViewById(R.id.edtName);
        final TextInputEditText edtMobileNumber = popupView.findViewById(R.id.edtMobileNumber);
        final CoordinatorLayout coordinatorLayoutPopUp = popupView.findViewById(R.id.coordinatorLayout);

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String name = edtName.getText().toString().trim();
                final String mobileNo = edtMobileNumber.getText().toString().trim();

                // Checks run in order: empty name, then empty number, then a number shorter than
                // 10 characters as typed, each with its own snackbar inside the popup.
                if (TextUtils.isEmpty(name)) {
                    Util.showErrorSnackBar(coordinatorLayoutPopUp, getResources().getString(R.string.Please_enter_student_name), Env.currentActivity);
                } else if (TextUtils.isEmpty(mobileNo)) {
                    Util.showErrorSnackBar(coordinatorLayoutPopUp, getResources().getString(R.string.Please_enter_mobile_number), Env.currentActivity);
                } else if (edtMobileNumber.length() < 10) {
                    Util.showErrorSnackBar(coordinatorLayoutPopUp, getResources().getString(R.string.Please_enter_correct_mobile_number), Env.currentActivity);
                } else {
                    // The progress dialog shown here is dismissed by addNewStudent on every
                    // outcome.
                    if (Util.hasInternet(Env.currentActivity)) {
                        Util.showProDialog(Env.currentActivity);
                        addNewStudent(name, mobileNo, coordinatorLayoutPopUp, popupWindow);
                    } else {
                        Util.showErrorSnackBar(coordinatorLayoutPopUp, getResources().getString(R.string.no_internet), Env.currentActivity);
                    }
                }
            }
        });

        // Getting the animation style ID
        popupWindow.getAnimationStyle();

    }

    /**
     * Adds every student's batch names to batchNames, then on the UI thread replaces all chips
     * after the three fixed ones with one chip per name.
     */
    private void collectBatchNames(ArrayList<Student> students) {
        try {
            if (students == null && students.size() == 0) {
                return;
            }
            for (Student student : students) {
                if (student.getBatches() == null) {
                    continue;
                }
                // Names are kept exactly as given, so names that differ in case or spacing become
                // separate chips, although filterByBatch compares them trimmed and
                // case-insensitively.
                Set<String> newLessons = new HashSet<>(student.getBatches());
                batchNames.addAll(newLessons);
            }
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int id = 4;
                    // Removes the chips from index 3 onward, which are the batch chips from a
                    // previous load, so reloads don't duplicate them.
                    chipGroup.removeViews(3, chipGroup.getChildCount() - 3);
                    for (String batch : batchNames) {
                        // Ids follow the sorted order. For example, batches {"B", "A"} give "A" id
                        // 4 at index 3 and "B" id 5 at index 4.
                        addChip(batch, id);
                        id++;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the new student's name and number with the JWT. A body whose status is "success"
     * counts as success; any other body, or none, shows the failure snackbar and leaves the popup
     * open.
     */
    public void addNewStudent(String name, String mobileNo, CoordinatorLayout coordinatorLayout, PopupWindow dialog) {
        try {
            APIInterface apiInterface;
            apiInterface = APIClient.getClient().create(APIInterface.class);
            Call<NewAddedUserResponse> call = apiInterface.userNewStudentResponse(Config.getJwtToken(), name, mobileNo);

            call.enqueue(new Callback<NewAddedUserResponse>() {
                @Override
                public void onResponse(Call<NewAddedUserResponse> call, Response<NewAddedUserResponse> response) {
                    Util.dismissProDialog();
                    if (response.body() != null && "success".equals(response.body().getStatus())) {
                        Util.showSuccessSnackBar(coordinatorLayout, getResources().getString(R.string.Student_added_successfully), Env.currentActivity);
                        final Handler handler = new Handler();
                        // After one second the popup closes and loadStudents runs again, which
                        // rebuilds the lists and batch chips to include the new student.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                                loadStudents();
                            }
                        }, 1000);
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Student_added_failed), Env.currentActivity);
                    }
                }

                @Override
                public void onFailure(Call<NewAddedUserResponse> call, Throwable t) {
                    Util.dismissProDialog();
                    t.printStackTrace();
                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error), Env.currentActivity);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Util.dismissProDialog();
        }
    }

    /**
     * Dispatches clicks for the header icons, the search view, the FAB and list rows, all of which
     * register this activity as their listener.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ic_back:
                finish();
                Util.endAct(Env.currentActivity);
                break;

            case R.id.ic_done:
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                ArrayList<Student> studentList = new ArrayList<>();
                // Reads allStudents, not displayedStudents, so students hidden by a chip or the
                // search still return if selected.
                for (Student student : allStudents) {
                    if (student.getSelect() == true) {
                        studentList.add(student);
                    }
                }
                bundle.putSerializable("studentList", studentList);
                intent.putExtras(bundle);
                // The selected students go back under "studentList" with result code 106.
                setResult(106, intent);
                finish();
                Util.endAct(Env.currentActivity);
                break;

            case R.id.searchView:
                searchView.setIconified(false);
                break;

            case R.id.fab:
                showAddStudentDialog(fab);
                break;

            case R.id.rel_new:
                // The row's tag is read as its index in displayedStudents; flipping the flag on
                // that shared object also changes it in allStudents.
                int position = (int) view.getTag();
                Student data = displayedStudents.get(position);
                data.setSelect(!data.getSelect());
                studentAdapter.notifyDataSetChanged();
                break;

        }
    }
}
