/*
 * Shows a teacher the students who have fee installments due, with a full-screen detail dialog for
 * any one of them. On each resume it restores the saved scroll position and, when online, puts a
 * skeleton placeholder over the list while FeeViewModel fetches the dues. onDueFeesLoaded then
 * passes the result to showDueFees, which sums the installment amounts into the total and binds a
 * DueFeeAdapter. The fragment is the click listener given to the adapters: tapping a row shows a
 * progress dialog and fetches that student's payment details, which onFeePayLoaded turns into the
 * dialog. listState keeps the list's scroll position from onSaveInstanceState until the next
 * restore.
 */
package com.lorlavio.example.teacher.views.fragment.fee;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.teacher.adapter.fee.DueFeeAdapter;
import com.lorlavio.example.teacher.adapter.fee.FeeDetailAdapter;
import com.lorlavio.example.teacher.dao.FeePayDetailsData;
import com.lorlavio.example.teacher.dao.FeeTeacherData;
import com.lorlavio.example.teacher.model.FeeViewModel;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.List;

/**
 * Acts as a View.OnClickListener, because this instance is stored as clickListener and overrides
 * onClick.
 */
public class DueFeeFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private CoordinatorLayout coordinatorLayout;
    private TextView emptyText, amountText, feeTotalText;
    private LinearLayoutManager layoutManager;
    /**
     * Scroll state of the layout manager, captured in onSaveInstanceState; it stays null until the
     * first save, and until then restoreListState does nothing.
     */
    private Parcelable listState = null;
    private DueFeeAdapter adapter;
    private View.OnClickListener clickListener;
    /**
     * Assigned only by loadDueFees when the device is online; onDueFeesLoaded hides it.
     */
    private SkeletonScreen skeletonScreen;
    /**
     * Image options used for the profile picture in the detail dialog: cached in memory and on
     * disk, with EXIF orientation applied.
     */
    private DisplayImageOptions options;


    public DueFeeFragment() {

    }

    /**
     * Binds the views and fixed labels; if any lookup throws, the exception is printed and the
     * later fields stay unset.
     */
    private void initViews(View view) {
        try {
            options = new DisplayImageOptions.Builder().
                    cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).
                    build();
            clickListener = this;
            recyclerView = view.findViewById(R.id.recycler_view);
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            emptyText = view.findViewById(R.id.txtNoLiveClass);
            amountText = view.findViewById(R.id.txtAmount);
            feeTotalText = view.findViewById(R.id.txeFee);
            feeTotalText.setText("Total payment due");
            emptyText.setText("No Due Fee");
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Observer for the payment request. It always dismisses the progress dialog that onClick
     * showed, then opens the dialog only when the response exists and its code is 200; a null
     * response or any other code, such as 500, shows the server error snackbar instead.
     */
    private void onFeePayLoaded(FeeTeacherData.DueBean bean, FeePayDetailsData data) {
        Util.dismissProDialog();
        if (data != null && data.getCode() == 200) {
            showFeeDetailsDialog(data, bean);
        } else {
            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.server_error_try), Env.currentActivity);
        }
    }


    private void onDueFeesLoaded(FeeTeacherData data) {
        // The skeleton is hidden before any branch; it is non-null here because loadDueFees binds
        // it before it starts observing.
        skeletonScreen.hide();
        if (data != null) {
            // Null data, a null due list and an empty due list all end in showDueFees(null), which
            // shows the empty text.
            if (data.getDue() != null && data.getDue().size() > 0) {
                showDueFees(data.getDue());
            } else {
                showDueFees(null);
            }
        } else {
            showDueFees(null);
        }
    }


    /**
     * Called on resume and after each new adapter is set, so the list returns to the saved
     * position once it has items.
     */
    private void restoreListState() {
        try {
            if (listState != null)
                layoutManager.onRestoreInstanceState(listState);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDueFees(List<FeeTeacherData.DueBean> dueFees) {
        try {
            if (dueFees != null && dueFees.size() > 0) {
                // Sums each row's installment amount as a float; for example, dues of 1500 and
                // 2500 give 4000.0, which is shown after the currency prefix as "4000.0" because
                // float concatenation keeps the decimal.
                float due = 0;
                for (FeeTeacherData.DueBean bean : dueFees) {
                    due = due + bean.getInstallment().getAmount();
                }
                amountText.setText("\u20B9" + due);
                emptyText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                // A new adapter is built on every load instead of updating the old one, which is
                // why the scroll state is reapplied right after.
                adapter = new DueFeeAdapter(Env.currentActivity, clickListener, dueFees);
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
     * Fills a full-screen dialog from the fetched details and the tapped DueBean: a header from
     * the student and fee group, a list of installments each linked to its matching payment, and
     * buttons to close, dial or text the student's phone number.
     */
    private void showFeeDetailsDialog(FeePayDetailsData feePayDetailsData, FeeTeacherData.DueBean dueFees) {
        try {
            AlertDialog.Builder dialog = new AlertDialog.Builder(Env.currentActivity);
            dialog.setTitle("");
            View view = getLayoutInflater().inflate(R.layout.pop_up_fee_details, null);
            dialog.setView(view);
            final AlertDialog alertDialog = dialog.create();
            // Copies the current window attributes and changes only width and height to
            // MATCH_PARENT, so the dialog fills the screen.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(alertDialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            alertDialog.getWindow().setAttributes(lp);
            alertDialog.show();
            MaterialButton close = view.findViewById(R.id.mbClose);
            ImageButton ibCall = view.findViewById(R.id.civCall);
            ImageButton ibSms = view.findViewById(R.id.civSms);
            CircleImageView imgProfile = view.findViewById(R.id.civProfileImage);
            TextView txtName = view.findViewById(R.id.txtName);
            TextView txtAmount = view.findViewById(R.id.txtGroupName);
            RecyclerView recyclerViewFee = view.findViewById(R.id.recycler_viewFee);

            // The image URL is a fixed base plus the student's image name; the loader fetches it
            // asynchronously with the shared options.
            String photoUrl = "https://images.example/" + dueFees.getStudent().getProfileimage();
            ImageLoader.getInstance().displayImage(photoUrl, imgProfile, options);
            txtName.setText(dueFees.getStudent().getName());
            // The view named txtAmount (id txtGroupName) shows the fee group name, not an amount.
            txtAmount.setText(dueFees.getFee_group().getName());
            if (feePayDetailsData.getFeeinstallments() != null && feePayDetailsData.getFeeinstallments().size() > 0) {
                recyclerViewFee.setVisibility(View.VISIBLE);
                LinearLayoutManager llmFee = new LinearLayoutManager(getContext());
                // Links each installment to the first payment whose installment id matches
                // case-insensitively; installments with no match are left untouched. For example,
                // installment "a1" with payments for "b2" and "A1" gets the "A1" payment.
                if (feePayDetailsData.getFeepayments() != null && feePayDetailsData.getFeepayments().size() > 0) {
                    for (FeePayDetailsData.FeeinstallmentsBean feeinstallment : feePayDetailsData.getFeeinstallments()) {
                        for (FeePayDetailsData.FeepaymentsBean feepayment : feePayDetailsData.getFeepayments()) {
                            if (feeinstallment.get_id().equalsIgnoreCase(feepayment.getFeeinstallment_id())) {
                                feeinstallment.setFeepaymentsBean(feepayment);
                                break;
                            }
                        }
                    }
                }
                // The fragment is also the click listener for the dialog rows, so their taps reach
                // onClick, which acts only on rel_new.
                recyclerViewFee.setAdapter(new FeeDetailAdapter(Env.currentActivity, clickListener, feePayDetailsData.getFeeinstallments()));
                recyclerViewFee.setLayoutManager(llmFee);
            } else {
                recyclerViewFee.setVisibility(View.GONE);
            }
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                }
            });
            ibCall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call.
                    Intent callIntent = new Intent(Intent.ACTION_DIAL);
                    callIntent.setData(Uri.parse("tel:" + dueFees.getStudent().getPhone_number()));
                    startActivity(callIntent);
                }
            });
            ibSms.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The sms-scheme URI opens a messaging app addressed to the student's number.
                    Intent smsIntent = new Intent(Intent.ACTION_VIEW, Uri.fromParts("sms", dueFees.getStudent().getPhone_number(), null));
                    startActivity(smsIntent);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests one student's payment details for one fee group. The progress dialog from onClick
     * is dismissed here when offline or on an exception, and otherwise by onFeePayLoaded. The
     * DueBean is carried through to the callback for the dialog header.
     */
    private void fetchFeePay(String studentId, String feeGroupId, FeeTeacherData.DueBean dueFees) {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                // The ViewModel is scoped to this fragment and init runs on every request; each
                // call adds another observer to the returned LiveData.
                FeeViewModel model = ViewModelProviders.of(this).get(FeeViewModel.class);
                model.init();
                model.getFeePayFromServer(studentId, feeGroupId).observe(this, data -> onFeePayLoaded(dueFees, data));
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
     * Runs on every resume; when offline it only shows a toast and leaves the current list as it
     * is.
     */
    private void loadDueFees() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                // The skeleton wraps the recycler view around the current adapter, which is null
                // on the first load, until onDueFeesLoaded hides it.
                skeletonScreen = Skeleton.bind(recyclerView)
                        .adapter(adapter)
                        .load(R.layout.item_skeleton)
                        .show();
                FeeViewModel model = ViewModelProviders.of(this).get(FeeViewModel.class);
                model.init();
                model.getFeeFromServer().observe(this, data -> onDueFeesLoaded(data));
            } else {
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        // Only rel_new clicks are handled; the view's tag is cast to the row's DueBean, which
        // supplies the student and fee group ids.
        switch (view.getId()) {
            case R.id.rel_new:
                FeeTeacherData.DueBean dueFees = (FeeTeacherData.DueBean) view.getTag();
                Util.showProDialog(Env.currentActivity);
                fetchFeePay(dueFees.getStudent().get_id(), dueFees.getFee_group().get_id(), dueFees);
                break;
        }
    }

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binds the views through initViews using runOnUiThread, then returns the inflated layout.
        final View view = inflater.inflate(R.layout.fragment_due_fee, container, false);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(view);
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restores the scroll position on any existing adapter first; the reload restores it again
        // once the new adapter is set.
        restoreListState();
        loadDueFees();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The state goes into a field, not the outState bundle, so it lasts only as long as this
        // fragment instance.
        listState = layoutManager.onSaveInstanceState(); // save RecyclerView state
    }
}
