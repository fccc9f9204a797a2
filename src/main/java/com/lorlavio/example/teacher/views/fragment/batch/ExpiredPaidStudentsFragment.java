/*
 * Shows the students of one batch whose subscription has run out, with chips to narrow the list
 * and a details dialog that can open a chat. onCreateViewPost sets up the views, shows a skeleton
 * placeholder and asks BatchViewModel for the batch's enrollments. onPaidStudentsLoaded keeps the
 * expired enrollments in expiredEnrollments and copies them into filteredEnrollments, which
 * showStudents hands to a new StudentPaidAdapter. The chip listener rebuilds filteredEnrollments
 * from expiredEnrollments. A tap on a row's details view opens showDetailsDialog, whose chat
 * button goes through ChatViewModel to openChat.
 */
package com.lorlavio.example.teacher.views.fragment.batch;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class ExpiredPaidStudentsFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private TextView emptyText;
    private LinearLayoutManager layoutManager;
    private View.OnClickListener clickListener;
    private StudentPaidAdapter adapter;
    private SkeletonScreen skeletonScreen;
    /**
     * Every expired enrollment from the latest load; the chip handlers only read from it.
     */
    private List<PaidSubStudentData.EnrollmentsBean> expiredEnrollments = new ArrayList<>();
    /**
     * The list on screen: showStudents gives this same instance to the adapter, and the chip
     * handlers clear and refill it in place before calling notifyDataSetChanged.
     */
    private List<PaidSubStudentData.EnrollmentsBean> filteredEnrollments = new ArrayList<>();
    /**
     * Scroll state of the layout manager, kept in this field by onSaveInstanceState rather than in
     * the Bundle, and reapplied by restoreListState.
     */
    private Parcelable listState = null;
    private CoordinatorLayout coordinatorLayout;
    private String batchId = "";
    private String batchName = "";
    private Chip addedChip,paidChip;

    public ExpiredPaidStudentsFragment() {
    }

    /**
     * Puts both values in the arguments Bundle as well as in fields, because initViews reads them
     * back from the arguments and the framework recreates fragments through the no-argument
     * constructor.
     */
    public ExpiredPaidStudentsFragment(String batchId, String batchName) {
        this.batchId = batchId;
        this.batchName = batchName;
        Bundle args = new Bundle();
        args.putString("batchId", batchId);
        args.putString("batchName", batchName);
        setArguments(args);
    }

    /**
     * Styles the first chip as selected (primary background, white text) and the second as
     * unselected (white background, grey text); both callers pass the chip just checked first.
     */
    private void highlightChips(Chip viewLive,Chip viewRecorded) {
        try {
            viewLive.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
            viewLive.setTextColor(getResources().getColor(R.color.white));

            viewRecorded.setChipBackgroundColor(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            viewRecorded.setTextColor(getResources().getColor(R.color.material_grey800));

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    /**
     * Sets recyclerView, emptyText and layoutManager, which the skeleton binding, the load result
     * handlers and onSaveInstanceState all use, so it has to run before them.
     */
    private void initViews(View view) {
        try {
            batchId = requireArguments().getString("batchId");
            batchName = requireArguments().getString("batchName");
            Config.getJwtToken();
            clickListener = this;
            recyclerView = view.findViewById(R.id.recycler_view);
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            emptyText = view.findViewById(R.id.txtNoLiveClass);
            emptyText.setText(getResources().getString(R.string.no_students_fount_in_your_batch));
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);

            ChipGroup visibilityChipGroup = view.findViewById(R.id.chipGroup);
            addedChip = view.findViewById(R.id.chipAdded);
            paidChip =  view.findViewById(R.id.chipPaid);

            // Only the two chip ids below are handled; any other checkedId leaves the list as it
            // is.
            visibilityChipGroup.setOnCheckedChangeListener(new ChipGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(ChipGroup group, int checkedId) {
                    switch (checkedId) {
                        case R.id.chipAdded:
                            highlightChips(addedChip, paidChip);
                            filteredEnrollments.clear();

                            // When nothing has expired the filter does nothing, so the empty text
                            // shown by the load stays, and the adapter, which showStudents does
                            // not create for an empty list, is not touched.
                            if (expiredEnrollments.size() > 0) {
                                for (PaidSubStudentData.EnrollmentsBean bean : expiredEnrollments) {
                                    // Only the first subscription entry decides the filter: an
                                    // enrollment whose first entry is added and not purchased
                                    // appears under the added chip only, even if a later entry is
                                    // purchased.
                                    PaidSubStudentData.EnrollmentsBean.SubBean subBean = bean.getSub().get(0);
                                    if (subBean.isAdded()) {
                                        filteredEnrollments.add(bean);
                                    }
                                }
                                updateEmptyState(filteredEnrollments);
                                adapter.notifyDataSetChanged();
                            }
                            break;

                        case R.id.chipPaid:
                            filteredEnrollments.clear();
                            highlightChips(paidChip, addedChip);
                            if (expiredEnrollments.size() > 0) {
                                for (PaidSubStudentData.EnrollmentsBean bean : expiredEnrollments) {
                                    PaidSubStudentData.EnrollmentsBean.SubBean subBean = bean.getSub().get(0);
                                    if (subBean.isPurchased()) {
                                        filteredEnrollments.add(bean);
                                    }
                                }
                                updateEmptyState(filteredEnrollments);
                                adapter.notifyDataSetChanged();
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
     * Closes the progress dialog opened by startChatWithStudent, then opens ChatTeacherActivity
     * with the conversation id and the student name, but only for response code 200; a null or any
     * other response shows a server error snackbar.
     */
    private void openChat(StartNewChatData data) {
        Util.dismissProDialog();
        if (data != null && data.getCode() == 200) {
            Intent intent = new Intent(Env.currentActivity, ChatTeacherActivity.class);
            intent.putExtra("id", data.getConversation().get_id());
            intent.putExtra("name", data.getConversation().getStudent_id().getName());
            startActivity(intent);
            Util.startAct(Env.currentActivity);
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }

    private void onPaidStudentsLoaded(PaidSubStudentData data) {
        // Hidden first so the placeholder goes away whether or not data came back.
        skeletonScreen.hide();
        if (data != null && data.getEnrollments() != null) {
            expiredEnrollments.clear();
            filteredEnrollments.clear();
            // An enrollment counts as expired when the valid_till of its first subscription entry,
            // parsed with the pattern shown, is before now. A valid_till one minute ago gives
            // fewer milliseconds than the current time, so the bean is kept with active set false.
            // A time exactly equal to now counts as still valid and is left out.
            for (PaidSubStudentData.EnrollmentsBean bean : data.getEnrollments()) {
                if (!(Util.convertDateTimeToMilliSeconds(bean.getSub().get(0).getValid_till(),"yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")>=System.currentTimeMillis())){
                    // This false flag is what makes the details dialog label this bean's rows
                    // "Expired".
                    bean.setActive(false);
                    expiredEnrollments.add(bean);
                }
            }
            // The full expired set is shown before any chip is picked.
            filteredEnrollments.addAll(expiredEnrollments);
            showStudents(filteredEnrollments);
        } else {
            // A null response or a null enrollment list shows the empty text in place of the list.
            recyclerView.setVisibility(View.GONE);
            emptyText.setVisibility(View.VISIBLE);

        } 
    }

    /**
     * Does nothing until onSaveInstanceState has stored a state; it is called after each new
     * adapter is set and on resume, so the scroll position is reapplied.
     */
    private void restoreListState() {
        try {
            if (listState != null) {
                layoutManager.onRestoreInstanceState(listState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches between the list and the empty text by the size of the given list; a filter that
     * matches no one shows the empty text.
     */
    private void updateEmptyState(List<PaidSubStudentData.EnrollmentsBean> filteredEnrollments) {
        try {
            if (filteredEnrollments.size() > 0) {
                recyclerView.setVisibility(View.VISIBLE);
                emptyText.setVisibility(View.GONE);
            } else {
                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A new adapter is built on every non-empty load. It always receives the filteredEnrollments
     * field, and the passed list only decides between list and empty text.
     */
    private void showStudents(List<PaidSubStudentData.EnrollmentsBean> studentBeans) {
        try {
            if (studentBeans.size() > 0) {
                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter = new StudentPaidAdapter(Env.currentActivity, clickListener, filteredEnrollments);
                recyclerView.setAdapter(adapter);
                restoreListState();
            } else {

                recyclerView.setVisibility(View.GONE);
                emptyText.setVisibility(View.VISIBLE);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The window attributes are copied from the dialog's own, and width and height are set to
     * MATCH_PARENT before show, so the dialog fills the screen.
     */
    private void showDetailsDialog(PaidSubStudentData.EnrollmentsBean bean) {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
            dialog.setTitle("");
            LayoutInflater inflater = getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.pop_up_student_sub_details, null);
            dialog.setView(dialogView);
            final AlertDialog alertDialog = dialog.create();

            WindowManager.LayoutParams wlp = new WindowManager.LayoutParams();
            wlp.copyFrom(alertDialog.getWindow().getAttributes());
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
            alertDialog.getWindow().setAttributes(wlp);
            alertDialog.show();

            MaterialButton btnChat = dialogView.findViewById(R.id.btnChat);
            MaterialButton btnOk = dialogView.findViewById(R.id.btnOk);
            TextView txtStudentName = dialogView.findViewById(R.id.txtStudentName);
            TextView txtBatchName = dialogView.findViewById(R.id.txtBatchName);
            txtBatchName.setText(batchName);
            txtStudentName.setText(bean.getStudent_id().getName());
            LinearLayout llOt = dialogView.findViewById(R.id.llDetails);

            // One inflated row per subscription entry. Each row shows the month name from getMonth
            // and who added the entry. It also shows added_at reformatted to a two-digit day and a
            // full month name.
            for (PaidSubStudentData.EnrollmentsBean.SubBean subBean : bean.getSub()) {
                View view = getLayoutInflater().inflate(R.layout.item_month_subscription, null);
                TextView txtActive = view.findViewById(R.id.txtActive);
                TextView txtName = view.findViewById(R.id.txtName);
                TextView txtAmount = view.findViewById(R.id.txtAmount);
                TextView txtAddedBy = view.findViewById(R.id.txtAddedBy);
                txtName.setText(Util.getMonthName(subBean.getMonth()));
                txtAddedBy.setText("Added by " + subBean.getAdded_by().getName() + " On " + Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMMM", subBean.getAdded_at()));
                // The label comes from the enrollment, not from the entry, so all rows in one
                // dialog share the same Active or Expired text.
                if (bean.isActive()) {
                    txtActive.setText("Active");
                } else {
                    txtActive.setText("Expired");
                }
                llOt.addView(view);
            }

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });

            // Closes the dialog, then starts a chat with this enrollment's student id.
            btnChat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    startChatWithStudent(bean.getStudent_id().get_id());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a progress dialog before the request. openChat closes it when the observed result
     * arrives, and the catch branch closes it if setup throws. Without internet, only a toast is
     * shown.
     */
    private void startChatWithStudent(String studentId) {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                Util.showProDialog(Env.currentActivity);
                ChatViewModel chatViewModel = ViewModelProviders.of(this).get(ChatViewModel.class);
                chatViewModel.init();
                // The observer is bound to the fragment's lifecycle, so openChat runs only while
                // the fragment is at least started.
                chatViewModel.startChat(studentId)
                        .observe(this, data -> {
                            openChat(data);
                        });
            } else {
                Util.dismissProDialog();
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            Util.dismissProDialog();
            e.printStackTrace();
        }
    }

    /**
     * Results arrive in onPaidStudentsLoaded. Without internet, the skeleton is hidden if it has
     * been bound, so the placeholder does not stay up, and a toast is shown.
     */
    private void loadPaidStudents() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                BatchViewModel batchViewModel = ViewModelProviders.of(this).get(BatchViewModel.class);
                batchViewModel.init();
                batchViewModel.getPaidSubStudents(batchId).observe(this, data -> {
                    onPaidStudentsLoaded(data);
                });

            } else {
                if (skeletonScreen != null) {
                    skeletonScreen.hide();
                }
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A result code of 106 from a launched activity triggers a fresh load; the request code is not
     * checked.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 106) {
            loadPaidStudents();
        }
    }

    /**
     * This fragment is the click listener given to the adapter. A tap on a view with id txtDetails
     * opens the dialog for the enrollment in that view's tag, which must be a
     * PaidSubStudentData.EnrollmentsBean.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.txtDetails:
                showDetailsDialog((PaidSubStudentData.EnrollmentsBean) v.getTag());
                break;
        }
    }

    /**
     * When called on the main thread, runOnUiThread runs initViews at once, so recyclerView is set
     * before Skeleton.bind. The skeleton then stays until onPaidStudentsLoaded hides it.
     */
    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_paid_student, container, false);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(root);
            }
        });
        skeletonScreen = Skeleton.bind(recyclerView).adapter(adapter).load(R.layout.item_skeleton).show();
        loadPaidStudents();
        return root;
    }

    /**
     * Only reapplies the scroll position; data is loaded here only at view creation and after
     * result code 106.
     */
    @Override
    public void onResume() {
        super.onResume();
        restoreListState();
    }

    /**
     * The scroll state goes into the listState field; this needs layoutManager, which initViews
     * creates.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        listState = layoutManager.onSaveInstanceState();
    }
}
