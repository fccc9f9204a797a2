/*
 * Lets the user pick which students are included, starting from the StudentIdData list passed in
 * the "data" extra and returning the edited list with result code 105. setupViews wires the chips,
 * search view and buttons, then loadStudents fetches the current user's students and marks those
 * whose id is in the incoming list. allStudents holds the full set, and visibleStudents holds
 * references to the same beans filtered by chip or search text, so a toggle made in any filtered
 * view updates both. Taps record ids in selectedIds and deselectedIds, which
 * returnSelectedStudents merges into the incoming list before finishing.
 */
package com.lorlavio.example.teacher.views.activity.money;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.enroll.EnrollStudentResponseData;
import com.lorlavio.example.dao.enroll.Student;
import com.lorlavio.example.teacher.adapter.fee.FeeStudentsAdapter;
import com.lorlavio.example.teacher.dao.StudentData;
import com.lorlavio.example.teacher.dao.StudentIdData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseActivity;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ManageFeeStudentsActivity extends BaseActivity {
    private View.OnClickListener clickListener;
    private ImageButton backButton, searchButton;
    private TextView noStudentsText;
    private FeeStudentsAdapter adapter;
    private Chip allChip;
    private FloatingActionButton createFab;
    private Chip batchChip;
    private Chip notBatchChip;
    private RecyclerView studentsRecyclerView;
    private LinearLayoutManager layoutManager;
    private SkeletonScreen skeletonScreen;
    private CoordinatorLayout coordinatorLayout;
    private Toolbar toolbar;
    private SearchView searchView;
    /**
     * Incoming selection from the "data" extra; returnSelectedStudents edits it in place and sends
     * it back as the result.
     */
    ArrayList<StudentIdData> selectedStudentIds = new ArrayList<>();
    /**
     * Full list built from the server response; the chip and search filters read it and never
     * change which beans it holds.
     */
    private ArrayList<StudentData.StudentsBean> allStudents = new ArrayList<>();
    /**
     * List owned by the adapter. Every filter clears and refills this same object and then
     * notifies the adapter, instead of swapping in a new list.
     */
    private ArrayList<StudentData.StudentsBean> visibleStudents = new ArrayList<>();
    /**
     * Ids toggled on during this visit. Each toggle adds the id to one of the two sets and removes
     * it from the other, so an id is never in both.
     */
    private HashSet<String> selectedIds = new HashSet<>();
    private HashSet<String> deselectedIds = new HashSet<>();

    /**
     * Marks view1 as the active chip with the primary background and white text, and resets the
     * other two to a white background with grey text; callers pass the tapped chip first.
     */
    private void highlightChip(Chip view1, Chip view2, Chip view3) {
        try {
            view1.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            view1.setTextColor(getResources().getColor(R.color.white));

            view2.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            view2.setTextColor(getResources().getColor(R.color.material_grey800));

            view3.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            view3.setTextColor(getResources().getColor(R.color.material_grey800));

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * skeletonScreen has to be bound before this runs, because both callbacks hide it.
     */
    private void loadStudents() {
        try {
            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            Call<EnrollStudentResponseData> call = apiInterface.userStudentsResponse(Config.getJwtToken());
            call.enqueue(new Callback<EnrollStudentResponseData>() {
                @Override
                public void onResponse(Call<EnrollStudentResponseData> call, Response<EnrollStudentResponseData> response) {

                    // Hides the placeholder before parsing, so it goes away for every response. A
                    // null body or a code other than 200 changes nothing else. An empty or missing
                    // student list hides the list and search button and shows the empty text with
                    // a snackbar.
                    skeletonScreen.hide();
                    try {
                        EnrollStudentResponseData data = response.body();
                        if (data != null) {
                            if (data.getCode() == 200) {
                                if (data.getStudents() != null && data.getStudents().size() > 0) {
                                    searchButton.setVisibility(View.VISIBLE);
                                    studentsRecyclerView.setVisibility(View.VISIBLE);
                                    noStudentsText.setVisibility(View.GONE);
                                    // Both lists are cleared before rebuilding, so a repeated load
                                    // does not duplicate rows.
                                    visibleStudents.clear();
                                    allStudents.clear();
                                    for (Student student : data.getStudents()) {
                                        StudentData.StudentsBean item = new StudentData.StudentsBean();
                                        item.set_id(student.getId());
                                        item.setName(student.getName());
                                        item.setProfileimage(student.getProfileimage());
                                        boolean selected = false;
                                        // A student starts selected when its id matches any
                                        // incoming id, ignoring case; each student scans the whole
                                        // incoming list.
                                        for (StudentIdData user : selectedStudentIds) {
                                            if (student.getId().equalsIgnoreCase(user.getId())) {
                                                selected = true;
                                                break;
                                            }
                                        }
                                        if (selected) {
                                            item.setSelect(true);
                                        } else {
                                            item.setSelect(false);
                                        }
                                        // The stored phone carries a "+91 " prefix, so search runs
                                        // against the prefixed value; for example, a query of
                                        // "+91" matches every student.
                                        item.setPhone_number("+91 " + student.getPhone_number());
                                        allStudents.add(item);
                                    }
                                    visibleStudents.addAll(allStudents);
                                    // Each successful load creates a new adapter over
                                    // visibleStudents and attaches it to the list.
                                    adapter = new FeeStudentsAdapter(Env.currentActivity, clickListener, visibleStudents);
                                    studentsRecyclerView.setAdapter(adapter);
                                } else {
                                    searchButton.setVisibility(View.GONE);
                                    studentsRecyclerView.setVisibility(View.GONE);
                                    noStudentsText.setVisibility(View.VISIBLE);
                                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.no_students_fount_in_your_batch), Env.currentActivity);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<EnrollStudentResponseData> call, Throwable t) {
                    // On a network failure the list is hidden and the failure message is shown;
                    // String.valueOf turns a null message into the text "null".
                    skeletonScreen.hide();
                    studentsRecyclerView.setVisibility(View.GONE);
                    noStudentsText.setVisibility(View.VISIBLE);
                    Util.showErrorSnackBar(coordinatorLayout, String.valueOf(t.getMessage()), Env.currentActivity);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Must run after setContentView, since every lookup and listener depends on the inflated
     * layout. Loading starts only with a connection; otherwise a toast is shown and the list stays
     * empty.
     */
    private void setupViews() {
        try {
            clickListener = this;
            backButton = findViewById(R.id.imbBack);
            searchButton = findViewById(R.id.imbSearch);
            noStudentsText = findViewById(R.id.txtNoChat);
            ChipGroup chipGroup = findViewById(R.id.chipGroup);
            allChip = findViewById(R.id.chipAll);
            batchChip = findViewById(R.id.chipBatch);
            coordinatorLayout = findViewById(R.id.coordinatorLayout);
            notBatchChip = findViewById(R.id.chipNotBatch);
            backButton.setOnClickListener(this::onClick);
            searchButton.setOnClickListener(this::onClick);
            toolbar = findViewById(R.id.toolbar);
            createFab = findViewById(R.id.fbCreateNew);
            createFab.setOnClickListener(this::onClick);
            toolbar.setTitle("Add/Edit Students");
            searchView = findViewById(R.id.searchView);
            studentsRecyclerView = findViewById(R.id.recycler_view);

            studentsRecyclerView.setHasFixedSize(false);
            layoutManager = new LinearLayoutManager(Env.currentActivity);
            studentsRecyclerView.setLayoutManager(layoutManager);


            // Each chip resets the search query, rebuilds visibleStudents from allStudents and
            // updates the empty state. All shows every student, Batch shows only those whose
            // select flag is set, and Not batch shows only those without it. For example, with
            // five students of whom two are selected, Batch shows two and Not batch shows three.
            // With nothing loaded, a branch only clears the visible list.
            chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(ChipGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.chipAll:
                            highlightChip(allChip, batchChip, notBatchChip);
                            searchView.setQuery("", true);
                            visibleStudents.clear();
                            if (allStudents.size() > 0) {
                                visibleStudents.addAll(allStudents);
                                updateEmptyState(visibleStudents);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case R.id.chipBatch:
                            searchView.setQuery("", true);
                            visibleStudents.clear();
                            highlightChip(batchChip, allChip, notBatchChip);
                            if (allStudents.size() > 0) {
                                for (StudentData.StudentsBean user : allStudents) {
                                    if (user.isSelect()) {
                                        visibleStudents.add(user);
                                    }
                                }
                                updateEmptyState(visibleStudents);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                        case R.id.chipNotBatch:
                            visibleStudents.clear();
                            searchView.setQuery("", true);
                            highlightChip(notBatchChip, allChip, batchChip);
                            if (allStudents.size() > 0) {
                                for (StudentData.StudentsBean chat : allStudents) {
                                    if (!chat.isSelect()) {
                                        visibleStudents.add(chat);
                                    }
                                }
                                updateEmptyState(visibleStudents);
                                adapter.notifyDataSetChanged();
                            }
                            break;
                    }
                }
            });

            // Closing the search restores both buttons and the full list; returning false keeps
            // SearchView's own close handling.
            searchView.setOnCloseListener(new SearchView.OnCloseListener() {

                @Override
                public boolean onClose() {
                    backButton.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.VISIBLE);
                    searchView.setVisibility(View.GONE);
                    visibleStudents.clear();
                    visibleStudents.addAll(allStudents);
                    adapter.notifyDataSetChanged();
                    return false;
                }
            });

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextSubmit(String s) {
                    Util.hideKeyboard(ManageFeeStudentsActivity.this, searchView);
                    return false;
                }

                // Filtering always starts from allStudents, ignoring the active chip. Name and
                // phone are lowercased and trimmed, but the query is only lowercased, so "ann "
                // with a trailing space does not match a student named "Ann". An empty query
                // matches everyone.
                @Override
                public boolean onQueryTextChange(String query) {
                    visibleStudents.clear();
                    for (StudentData.StudentsBean user : allStudents) {
                        if (user.getName().toLowerCase().trim().contains(query.toLowerCase()) || user.getPhone_number().toLowerCase().trim().contains(query.toLowerCase())) {
                            visibleStudents.add(user);
                        }
                    }
                    adapter.notifyDataSetChanged();
                    return false;
                }
            });

            // The skeleton is bound before loadStudents, whose callbacks hide it.
            if (Util.hasInternet(Env.currentActivity)) {
                skeletonScreen = Skeleton.bind(studentsRecyclerView).adapter(adapter).load(R.layout.item_skeleton).show();
                loadStudents();
            } else {
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the list when the given list has entries and the empty text otherwise; it only toggles
     * visibility and leaves the adapter alone.
     */
    private void updateEmptyState(List<StudentData.StudentsBean> chats) {
        try {
            if (chats.size() > 0) {
                studentsRecyclerView.setVisibility(View.VISIBLE);
                noStudentsText.setVisibility(View.GONE);
            } else {
                studentsRecyclerView.setVisibility(View.GONE);
                noStudentsText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Ids touched during this visit are first removed from the incoming list, then every id in
     * selectedIds is appended, so each toggled id appears at most once and untouched ids keep
     * their place. For example, incoming A, B, with B deselected and C selected, gives A, C.
     * Toggling A off and on again leaves A in selectedIds, so A is removed and re-appended at the
     * end.
     */
    private void returnSelectedStudents() {
        try {
            // Walks backwards so that removing index i does not shift the indices still to be
            // visited.
            for (int i = selectedStudentIds.size() - 1; i >= 0; i--) {
                String existingId = selectedStudentIds.get(i).getId();
                if (selectedIds.contains(existingId) || deselectedIds.contains(existingId)) {
                    selectedStudentIds.remove(i);
                }
            }
            for (String id : selectedIds) {
                StudentIdData data = new StudentIdData();
                data.setId(id);
                selectedStudentIds.add(data);
            }
            Intent out = new Intent();
            out.putExtra("data", selectedStudentIds);
            // The edited list goes back under the same "data" key it arrived with.
            setResult(105, out);
            finish();
            Util.endAct(Env.currentActivity);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The tag holds the row's position in visibleStudents, not in allStudents, so it is
            // valid only for the list currently shown. The bean is shared with allStudents, so
            // flipping its flag also changes what the Batch and Not batch chips show.
            case R.id.image:
                int index = (int) v.getTag();
                StudentData.StudentsBean student = visibleStudents.get(index);
                if (student.isSelect()) {
                    deselectedIds.add(student.get_id());
                    selectedIds.remove(student.get_id());
                } else {
                    selectedIds.add(student.get_id());
                    deselectedIds.remove(student.get_id());
                }
                student.setSelect(!student.isSelect());
                adapter.notifyDataSetChanged();
                break;
            case R.id.fbCreateNew:
                returnSelectedStudents();
                break;
            // Swaps the back and search buttons for the search view and expands it with
            // setIconified(false); onClose reverses this.
            case R.id.imbSearch:
                backButton.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                searchView.setVisibility(View.VISIBLE);
                searchView.focusSearch(View.FOCUS_DOWN);
                searchView.isEnabled();
                searchView.setIconified(false);
                break;
            case R.id.imbBack:
                finish();
                Util.endAct(Env.currentActivity);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().hasExtra("batch_id")) {
            getIntent().getStringExtra("batch_id");
        }
        // The "data" extra is cast unchecked to a list of StudentIdData, and without it the screen
        // starts with no selection. It must be set before setupViews, because loadStudents reads
        // it to mark students.
        selectedStudentIds = getIntent().hasExtra("data") ? (ArrayList<StudentIdData>) getIntent().getSerializableExtra("data") : new ArrayList<>();
        setContentView(R.layout.activity_manage_private_student);
        // Already on the UI thread here, so runOnUiThread executes setupViews at once, after the
        // layout is inflated.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupViews();
            }
        });
    }
}
