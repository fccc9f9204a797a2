/*
 * Lists a batch's students whose first subscription entry is still valid, with two chips that
 * narrow the list to students marked added or marked purchased, and a details dialog that can open
 * a chat. The batch id and name are stored in the fragment arguments and read back in setupViews.
 * Each resume shows a skeleton and reloads through BatchViewModel, and onPaidStudentsLoaded
 * rebuilds both lists. The adapter always wraps filteredStudents, so the chip filters change that
 * list in place and notify the adapter. The dialog's chat button calls ChatViewModel and opens
 * ChatTeacherActivity when the reply code is 200.
 */
package com.lorlavio.example.teacher.views.fragment.batch;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.lorlavio.example.R;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.adapter.batches.StudentPaidAdapter;
import com.lorlavio.example.teacher.dao.PaidSubStudentData;
import com.lorlavio.example.teacher.dao.StartNewChatData;
import com.lorlavio.example.teacher.model.BatchViewModel;
import com.lorlavio.example.teacher.model.ChatViewModel;
import com.lorlavio.example.teacher.views.activity.chat.ChatTeacherActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

public class ActivePaidStudentsFragment extends BaseFragment {

    private CoordinatorLayout coordinatorLayout;
    private SkeletonScreen skeletonScreen;
    private View.OnClickListener clickListener;
    private LinearLayoutManager layoutManager;
    private TextView noStudentsText;
    /**
     * Active enrollments from the last load; the chip filters always start again from this list.
     */
    private List<PaidSubStudentData.EnrollmentsBean> allStudents = new ArrayList<>();
    /**
     * The same list object the adapter displays, so clearing and refilling it plus
     * notifyDataSetChanged is how a filter takes effect.
     */
    private List<PaidSubStudentData.EnrollmentsBean> filteredStudents = new ArrayList<>();
    private RecyclerView recyclerView;

    private StudentPaidAdapter studentAdapter;
    private Parcelable savedListState = null;
    private String batchId = "";
    private String batchName = "";
    private Chip addedChip;
    private Chip paidChip;

    public ActivePaidStudentsFragment() {
    }

    /**
     * The values go into both the fields and the arguments Bundle; setupViews reads them back from
     * the arguments, so they are still available after the fragment is recreated through the
     * no-arg constructor.
     */
    public ActivePaidStudentsFragment(String batchId, String batchName) {
        this.batchId = batchId;
        this.batchName = batchName;
        Bundle args = new Bundle();
        args.putString("batchId", batchId);
        args.putString("batchName", batchName);
        setArguments(args);
    }

    /**
     * Swaps the two chips' colors: the selected chip gets the primary background with white text,
     * and the other gets white with grey text.
     */
    private void updateChipColors(Chip selectedChip, Chip unselectedChip) {
        try {
            selectedChip.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            selectedChip.setTextColor(getResources().getColor(R.color.white));

            unselectedChip.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            unselectedChip.setTextColor(getResources().getColor(R.color.material_grey800));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_paid_student, container, false);
        // onCreateViewPost already runs on the main thread, so setupViews runs at once, before the
        // view is returned.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setupViews(view);
            }
        });
        return view;
    }

    private void setupViews(View view) {

        try {
            // requireArguments throws if the fragment was made without arguments; the catch below
            // then leaves every view in this method unbound.
            batchId = requireArguments().getString("batchId");
            batchName = requireArguments().getString("batchName");
            Config.getJwtToken();
            clickListener = this;
            recyclerView = view.findViewById(R.id.recycler_view);
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);

            // Reuses the layout's shared empty-state view and gives it student-specific text.
            noStudentsText = view.findViewById(R.id.txtNoLiveClass);
            noStudentsText.setText(getResources().getString(R.string.no_students_fount_in_your_batch));

            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);

            ChipGroup chipGroup = view.findViewById(R.id.chipGroup);

            addedChip = view.findViewById(R.id.chipAdded);
            paidChip = view.findViewById(R.id.chipPaid);
            chipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(ChipGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.chipAdded: {
                            updateChipColors(addedChip, paidChip);
                            filteredStudents.clear();

                            // The filter runs only after students have loaded; with an empty
                            // source, only the chip colors change.
                            if (allStudents.size() > 0) {

                                for (PaidSubStudentData.EnrollmentsBean enrollment : allStudents) {
                                    // Only the first subscription entry of each enrollment decides
                                    // whether it passes the added filter, and the same holds for
                                    // the purchased filter below.
                                    if (enrollment.getSub().get(0).isAdded()) {
                                        filteredStudents.add(enrollment);
                                    }
                                }

                                updateEmptyState(filteredStudents);
                                studentAdapter.notifyDataSetChanged();
                            }
                        }
                        break;

                        case R.id.chipPaid: {

                            filteredStudents.clear();
                            updateChipColors(paidChip, addedChip);

                            if (allStudents.size() > 0) {

                                for (PaidSubStudentData.EnrollmentsBean enrollment : allStudents) {
                                    if (enrollment.getSub().get(0).isPurchased()) {
                                        filteredStudents.add(enrollment);
                                    }
                                }

                                updateEmptyState(filteredStudents);
                                studentAdapter.notifyDataSetChanged();
                            }
                        }
                        break;

                    }

                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The progress dialog is dismissed first so it closes on both outcomes. Only reply code 200
     * opens the chat, passing the conversation id and the student's name.
     */
    private void onChatStarted(StartNewChatData startNewChatData) {
        Util.dismissProDialog();
        if (startNewChatData != null && startNewChatData.getCode() == 200) {
            Intent intent = new Intent(Env.currentActivity, ChatTeacherActivity.class);
            intent.putExtra("id", startNewChatData.getConversation().get_id());
            intent.putExtra("name", startNewChatData.getConversation().getStudent_id().getName());
            startActivity(intent);
            Util.startAct(Env.currentActivity);
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    /**
     * Depends on onResume having created skeletonScreen before the load that calls this.
     */
    private void onPaidStudentsLoaded(PaidSubStudentData paidSubStudentData) {
        skeletonScreen.hide();
        if (paidSubStudentData != null && paidSubStudentData.getEnrollments() != null) {
            allStudents.clear();
            filteredStudents.clear();
            for (PaidSubStudentData.EnrollmentsBean enrollment : paidSubStudentData.getEnrollments()) {
                //checking if the student sub is active
                long validTill = Util.convertDateTimeToMilliSeconds(enrollment.getSub().get(0).getValid_till(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
                long currentTime = System.currentTimeMillis();
                if (validTill > currentTime) {
                    enrollment.setActive(true);
                    allStudents.add(enrollment);
                }
            }

            // Each reload shows the whole active set unfiltered, whichever chip was last picked.
            filteredStudents.addAll(allStudents);
            displayStudents(filteredStudents);
        } else {
            recyclerView.setVisibility(View.GONE);
            noStudentsText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // A fresh skeleton is bound on every resume before reloading; on the first resume
        // studentAdapter has not been created yet.
        skeletonScreen = Skeleton.bind(recyclerView).adapter(studentAdapter).load(R.layout.item_skeleton).show();
        loadPaidStudents();
        restoreListState();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads when the returned result code is 106, whatever the request code was.
        if (resultCode == 106) {
            loadPaidStudents();
        }
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        savedListState = layoutManager.onSaveInstanceState();
    }

    private void restoreListState() {
        try {
            if (savedListState != null) {
                layoutManager.onRestoreInstanceState(savedListState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Toggles between the list and the empty-state text from the size of the given list alone,
     * without touching the adapter.
     */
    private void updateEmptyState(List<PaidSubStudentData.EnrollmentsBean> students) {
        try {

            if (students.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                noStudentsText.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                noStudentsText.setVisibility(View.VISIBLE);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void displayStudents(List<PaidSubStudentData.EnrollmentsBean> paidSubStudentData) {

        try {

            if (paidSubStudentData.size() > 0) {
                noStudentsText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // The adapter is built on the filteredStudents field rather than the parameter;
                // the only caller passes that same list, so the chip filters can change it later.
                studentAdapter = new StudentPaidAdapter(Env.currentActivity, clickListener, filteredStudents);
                recyclerView.setAdapter(studentAdapter);
                restoreListState();
            } else {
                recyclerView.setVisibility(View.GONE);
                noStudentsText.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.txtDetails: {
                // The adapter tags the details view with the whole enrollment object.
                showStudentDetails((PaidSubStudentData.EnrollmentsBean) view.getTag());
            }
            break;
        }
    }

    private void showStudentDetails(PaidSubStudentData.EnrollmentsBean enrollment) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("");
            LayoutInflater layoutInflater = getLayoutInflater();
            View dialog = layoutInflater.inflate(R.layout.pop_up_student_sub_details, null);

            builder.setView(dialog);
            final AlertDialog alertDialog = builder.create();

            // Copies the dialog window's attributes and widens them to full screen before the
            // dialog is shown.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            Window window = alertDialog.getWindow();
            lp.copyFrom(window.getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            window.setAttributes(lp);
            alertDialog.show();

            MaterialButton btnChat = dialog.findViewById(R.id.btnChat);
            MaterialButton btnOk = dialog.findViewById(R.id.btnOk);
            TextView studentName = dialog.findViewById(R.id.txtStudentName);
            TextView txtBatchName = dialog.findViewById(R.id.txtBatchName);
            txtBatchName.setText(batchName);

            studentName.setText(enrollment.getStudent_id().getName());
            LinearLayout linearLayout = dialog.findViewById(R.id.llDetails);
            // Adds one row per subscription; the Active or Expired label comes from the
            // enrollment's flag, so every row of one student shows the same label.
            for (PaidSubStudentData.EnrollmentsBean.SubBean sub : enrollment.getSub()) {

                View subItem = getLayoutInflater().inflate(R.layout.item_month_subscription, null);
                TextView txtActive = subItem.findViewById(R.id.txtActive);
                TextView txtName = subItem.findViewById(R.id.txtName);
                TextView txtAmount = subItem.findViewById(R.id.txtAmount);
                TextView txtAddedBy = subItem.findViewById(R.id.txtAddedBy);

                txtName.setText(Util.getMonthName(sub.getMonth()));
                // added_at is converted from the ISO timestamp to a local day and full month name.
                txtAddedBy.setText("Added by " + sub.getAdded_by().getName() + " On " + Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMMM", sub.getAdded_at()));
                if (enrollment.isActive()) {
                    txtActive.setText("Active");
                } else {
                    txtActive.setText("Expired");
                }

                linearLayout.addView(subItem);
            }

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });

            btnChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    // The dialog is closed before the chat request so the progress dialog appears
                    // on the fragment.
                    startChat(enrollment.getStudent_id().get_id());
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A chat is started for the given student id, with a progress dialog that onChatStarted, the
     * offline branch or the catch closes.
     */
    private void startChat(String id) {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                ChatViewModel chatViewModel = ViewModelProviders.of(this).get(ChatViewModel.class);
                chatViewModel.init();
                chatViewModel.startChat(id).observe(this, startNewChatData -> onChatStarted(startNewChatData));
            } else {
                Util.dismissProDialog();
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    private void loadPaidStudents() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                // Scoped to this fragment, so every reload reuses one view model and adds another
                // observer to the LiveData it returns.
                BatchViewModel batchViewModel = ViewModelProviders.of(this).get(BatchViewModel.class);
                batchViewModel.init();
                batchViewModel.getPaidSubStudents(batchId).observe(this, paidSubStudentData -> onPaidStudentsLoaded(paidSubStudentData));
            } else {
                // Hides the placeholder rows when offline, because no response will arrive to hide
                // them; the null check covers being called before onResume has bound a skeleton.
                if (skeletonScreen != null) {
                    skeletonScreen.hide();
                }
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
