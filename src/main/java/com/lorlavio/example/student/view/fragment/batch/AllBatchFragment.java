/*
 * Shows a student's batches in a pull-to-refresh list and takes them through joining one. Taps on
 * list rows arrive in onClick, which picks a path by the batch's payment type when the student is
 * not enrolled. One-time and subscription batches go through a details dialog and then a bill
 * dialog, whose OK button asks the server for a payment order and opens Razorpay checkout with it.
 * Free and request-only batches call an onboarding endpoint and reload the list on success. The
 * list starts from the constructor's batches and is reloaded through BatchViewModel, with each
 * load caching the batches as JSON in Config; when a batch id was given, showBatches opens that
 * batch's purchase dialog right after drawing the list.
 */
package com.lorlavio.example.student.view.fragment.batch;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ethanhua.skeleton.Skeleton;
import com.ethanhua.skeleton.SkeletonScreen;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.gson.Gson;
import com.razorpay.Checkout;
import com.lorlavio.example.R;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.dao.GenericData;
import com.lorlavio.example.dao.RazorPayCourseOrderData;
import com.lorlavio.example.student.adapter.batch.AllBatchAdapter;
import com.lorlavio.example.student.dao.ClassStudentsData;
import com.lorlavio.example.student.model.BatchViewModel;
import com.lorlavio.example.student.view.activity.batch.BatchMaterialActivity;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllBatchFragment extends BaseFragment {

    /**
     * The no-argument form passes an empty id and an empty list, so the first showBatches call
     * shows the empty-state text and no dialog opens by itself. Android uses this constructor when
     * it recreates a fragment, so values given to the other constructor are not brought back that
     * way.
     */
    public AllBatchFragment() {
        this("", new ArrayList<>());
    }

    /**
     * batchId, when not empty, names the batch whose purchase dialog showBatches opens on its own;
     * classList is drawn in onCreateViewPost before any network load, and the field keeps this
     * same list object.
     */
    public AllBatchFragment(String batchId, List<ClassStudentsData.BatchesBean> classList) {
        this.batchId = batchId;
        this.batches = classList;
    }

    /**
     * Rebuilt on every non-empty showBatches call; loadBatches hands the current one to the
     * skeleton screen, so it is null until a non-empty list has been drawn.
     */
    private AllBatchAdapter adapter;
    private CoordinatorLayout coordinatorLayout;
    private SwipeRefreshLayout swipeRefresh;
    private LinearLayoutManager layoutManager;
    /**
     * Scroll state taken in onSaveInstanceState and reapplied by restoreListState; it lives only
     * in this field, not in the saved Bundle, and stays null until the first save.
     */
    private Parcelable recyclerState = null;
    /**
     * Set to the fragment itself in bindViews and passed to each AllBatchAdapter; onClick expects
     * the tapped view to have id mbView and a BatchesBean tag.
     */
    private View.OnClickListener clickListener;
    private RecyclerView recyclerView;
    private TextView noBatchText;
    /**
     * Compared ignoring case with each batch's _id in showBatches; an empty value means no dialog
     * opens by itself.
     */
    private String batchId = "";
    /**
     * Set to this in bindViews; openRazorpayCheckout gets the host activity through it, so it is
     * null until the views are bound.
     */
    private AllBatchFragment self = null;
    /**
     * Created anew by each loadBatches call and hidden in onBatchesLoaded once data arrives.
     */
    private SkeletonScreen skeletonScreen;
    /**
     * The constructor's batches, drawn once in onCreateViewPost; later loads build their own list
     * and leave this field as it is.
     */
    private List<ClassStudentsData.BatchesBean> batches;

    /**
     * Asks the server for a payment order for a one-time batch and, when a body comes back, opens
     * checkout with name as the description. The caller shows the progress dialog before calling,
     * so each callback path dismisses it first.
     */
    private void requestBatchPayment(String id, String name) {
        APIClient.getClient().create(APIInterface.class).doPaymentBatch(Config.getJwtToken(), id).enqueue(new Callback<RazorPayCourseOrderData>() {
            @Override
            public void onResponse(Call<RazorPayCourseOrderData> call, Response<RazorPayCourseOrderData> response) {
                Util.dismissProDialog();
                // A non-2xx reply and an empty body both end in the retry error snackbar, and no
                // checkout is opened.
                if (response.body() != null && response.isSuccessful()) {
                    RazorPayCourseOrderData data = response.body();
                    if (data != null) {
                        openRazorpayCheckout(data, name);
                    }
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<RazorPayCourseOrderData> call, Throwable t) {
                // On a network or conversion failure only the cause is printed, then the progress
                // dialog is closed and a generic server error is shown.
                System.out.println(t.getCause());
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error), Env.currentActivity);
            }
        });
    }

    /**
     * Same flow as requestBatchPayment, but the order covers one month of a subscription batch;
     * month and year come from the month picked in showSubscriptionBillDialog.
     */
    private void requestSubBatchPayment(String id, String name, int month, int year) {
        APIClient.getClient().create(APIInterface.class).doPaymentSubBatch(Config.getJwtToken(), id, month, year).enqueue(new Callback<RazorPayCourseOrderData>() {
            @Override
            public void onResponse(Call<RazorPayCourseOrderData> call, Response<RazorPayCourseOrderData> response) {
                Util.dismissProDialog();
                if (response.body() != null && response.isSuccessful()) {
                    RazorPayCourseOrderData data = response.body();
                    if (data != null) {
                        openRazorpayCheckout(data, name);
                    }
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<RazorPayCourseOrderData> call, Throwable t) {
                // Failure handling matches requestBatchPayment: print the cause, close the
                // progress dialog, show the server error.
                System.out.println(t.getCause());
                Util.dismissProDialog();
                Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error), Env.currentActivity);
            }
        });
    }

    /**
     * Looks up the views and sets up the list's layout manager. onCreateViewPost needs
     * swipeRefresh right after this runs, and showBatches needs recyclerView and noBatchText. An
     * exception here is only printed, which leaves the fields after the failing step null.
     */
    private void bindViews(View view) {
        try {
            self = this;
            Config.getJwtToken();
            clickListener = this;
            recyclerView = view.findViewById(R.id.recycler_view);
            noBatchText = view.findViewById(R.id.txtNoLiveClass);
            noBatchText.setText("No Batch Found");
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);
            // This LinearLayoutManager is kept in a field so that onSaveInstanceState and
            // restoreListState read and write the scroll state of the same instance.
            layoutManager = new LinearLayoutManager(getContext());
            recyclerView.setLayoutManager(layoutManager);
            swipeRefresh = view.findViewById(R.id.swipeRefresh);
            // The refresh spinner cycles through these four colors.
            swipeRefresh.setColorSchemeResources(R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimary, R.color.colorAccent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives each value the view model's class list posts. classList is the empty list that
     * loadBatches made for this load; the response's batches are appended to it, so it stays empty
     * when the response or its batch list is null, and the empty-state text is shown.
     */
    private void onBatchesLoaded(List<ClassStudentsData.BatchesBean> classList, ClassStudentsData response) {
        // Removes the placeholder rows that loadBatches showed, before the real list is drawn.
        skeletonScreen.hide();
        if (swipeRefresh.isRefreshing()) {
            swipeRefresh.setRefreshing(false);
        }
        // Cache rule: a non-empty batch list is stored as JSON, and an empty or missing list
        // clears the cache to an empty string; the timestamp is stored only when a batch list is
        // present. For example, a response with 3 batches stores a 3-element JSON array and its
        // ts.
        if (response != null && response.getBatches() != null) {
            if (response.getBatches().size() > 0) {
                Config.setAllBatchStudent(new Gson().toJson(response.getBatches()));
            } else {
                Config.setAllBatchStudent("");
            }
            Config.setAllBatchStudentTs(response.getTs());
            classList.addAll(response.getBatches());
        } else {
            Config.setAllBatchStudent("");
        }
        showBatches(classList);
    }


    /**
     * Enrolls the student in a free batch. A body with code 200 marks boarding as done in Config,
     * clears the boarding id and reloads the list; any other code shows the server's status text.
     */
    private void enrollFreeStudent(String id) {
        APIClient.getClient().create(APIInterface.class).onBoardFreeStudent(Config.getJwtToken(), id).enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                GenericData data = response.body();
                if (data != null && response.isSuccessful()) {
                    if (data.getCode() == 200) {
                        Util.showSuccessSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.success), Env.currentActivity);
                        Config.setIsBoarding(true);
                        Config.setBoardingId("");
                        loadBatches();
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, data.getStatus(), Env.currentActivity);
                    }
                } else {
                    // A non-2xx reply or an empty body ends here, and a fixed message is shown
                    // instead of any text from the server.
                    Util.showErrorSnackBar(coordinatorLayout, "You are blocked", Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<GenericData> call, Throwable t) {
                // On a failure the progress dialog is closed, but no message is shown to the
                // student.
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }
        });
    }

    /**
     * Sends an enrollment request for a request-only ("priv") batch. Reply handling matches
     * enrollFreeStudent, except that a non-2xx or empty reply shows the generic retry error.
     */
    private void requestOldStudentEnrollment(String id) {
        APIClient.getClient().create(APIInterface.class).onBoardOldStudent(Config.getJwtToken(), id).enqueue(new Callback<GenericData>() {
            @Override
            public void onResponse(Call<GenericData> call, Response<GenericData> response) {
                Util.dismissProDialog();
                GenericData data = response.body();
                if (data != null && response.isSuccessful()) {
                    if (data.getCode() == 200) {
                        Util.showSuccessSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.success), Env.currentActivity);
                        Config.setIsBoarding(true);
                        Config.setBoardingId("");
                        loadBatches();
                    } else {
                        Util.showErrorSnackBar(coordinatorLayout, data.getStatus(), Env.currentActivity);
                    }
                } else {
                    Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error_try), Env.currentActivity);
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
     * Builds the options object that Razorpay Checkout reads and opens its payment screen over the
     * host activity. Amount, currency and order id are passed through unchanged from the server's
     * order. Email and phone prefill the form, and purchase_id is attached under notes.
     */
    private void openRazorpayCheckout(RazorPayCourseOrderData response, String purpose) {
        try {
            final Checkout co = new Checkout();
            try {
                co.setImage(R.mipmap.ic_launcher);
                JSONObject options = new JSONObject();
                options.put("name", Env.currentActivity.getResources().getString(R.string.CoachingName));
                options.put("description", "Batch Name: " + purpose);
                options.put("image", "https://s3.amazonaws.com/rzp-mobile/images/rzp.png");
                options.put("currency", response.getOrder().getCurrency());
                options.put("amount", response.getOrder().getAmount());
                options.put("order_id", response.getOrder().getId());
                JSONObject userData = new JSONObject();
                userData.put("email", response.getUser().getEmail());
                userData.put("contact", response.getUser().getPhone_number());
                options.put("prefill", userData);
                JSONObject notesData = new JSONObject();
                notesData.put("purchase_id", response.getOrder().getNotes().getPurchase_id());
                options.put("notes", notesData);
                JSONObject modelData = new JSONObject();
                // With backdropclose set to false, a tap outside the checkout sheet does not close
                // it.
                modelData.put("backdropclose", false);
                options.put("modal", modelData);
                co.setFullScreenDisable(true);
                co.open(self.getActivity(), options);
            } catch (Exception e) {
                // Any exception while building the options or opening checkout is shown as a short
                // toast with its message.
                Toast.makeText(self.getActivity(), "Error in payment: " + e.getMessage(), Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        } catch (Exception e) {
            // The outer catch covers creating the Checkout object itself and only prints.
            e.printStackTrace();
        }
    }

    /**
     * Reapplies the scroll state saved in onSaveInstanceState. It runs after each new adapter in
     * showBatches and on every onResume, and does nothing before the first save.
     */
    private void restoreListState() {
        try {
            if (recyclerState != null) {
                layoutManager.onRestoreInstanceState(recyclerState);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Switches between the list and the empty-state text by list size. A non-empty list gets a new
     * AllBatchAdapter, replays the layout animation and restores the scroll position. Then, if
     * batchId is set, it opens the matching batch's dialog by payment type: ot opens the one-time
     * dialog, sub the subscription dialog, priv an info dialog, and any other type opens nothing.
     */
    private void showBatches(List<ClassStudentsData.BatchesBean> batches) {
        try {
            if (batches.size() > 0) {
                noBatchText.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                adapter = new AllBatchAdapter(Env.currentActivity, clickListener, batches);
                recyclerView.setAdapter(adapter);
                recyclerView.scheduleLayoutAnimation();
                restoreListState();
                // This check runs on every non-empty showBatches call, reloads included, because
                // batchId is never cleared; so the same dialog can open again after a refresh or
                // enrollment. Ids are compared ignoring case.
                if (!TextUtils.isEmpty(batchId)) {
                    for (ClassStudentsData.BatchesBean batch : batches) {
                        if (batch.get_id().equalsIgnoreCase(batchId)) {
                            if (batch.getPayments().getType().equalsIgnoreCase("ot")) {
                                showOneTimeDialog(batch);
                            } else if (batch.getPayments().getType().equalsIgnoreCase("sub")) {
                                showSubscriptionDialog(batch);
                            } else if (batch.getPayments().getType().equalsIgnoreCase("priv")) {
                                Util.showOKDialog("You are not enrolled in this batch, Please send a batch request for this batch or ask teacher to add to you in this batch.");
                            }
                        }
                    }
                }
            } else {
                // An empty list, the constructor's default included, hides the list and shows the
                // empty-state text.
                recyclerView.setVisibility(View.GONE);
                noBatchText.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the one-time batch's name, optional description and price in a full-screen dialog.
     * txtBy opens the batch's material screen with month and year both 0, while the subscription
     * path passes the chosen month. OK swaps this dialog for the bill dialog.
     */
    private void showOneTimeDialog(ClassStudentsData.BatchesBean batch) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("");
            View dialogView = getLayoutInflater().inflate(R.layout.pop_up_batch_ot, null);
            builder.setView(dialogView);

            AlertDialog alertDialog = builder.create();
            // The dialog's window attributes are copied and set to MATCH_PARENT in both directions
            // before show, so the dialog fills the screen.
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(alertDialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            alertDialog.getWindow().setAttributes(lp);
            alertDialog.show();

            MaterialButton btnCancel = dialogView.findViewById(R.id.btnCancel);
            MaterialButton btnOk = dialogView.findViewById(R.id.btnOk);

            TextView txtBatchName = dialogView.findViewById(R.id.txtBatchName);
            TextView txtBatchDesc = dialogView.findViewById(R.id.txtBatchDesc);
            TextView txtAmount = dialogView.findViewById(R.id.txtAmount);
            TextView txtBy = dialogView.findViewById(R.id.txtBy);

            txtBatchName.setText(batch.getName());

            if (!TextUtils.isEmpty(batch.getDescription())) {
                txtBatchDesc.setVisibility(View.VISIBLE);
                txtBatchDesc.setText(batch.getDescription());
            } else {
                txtBatchDesc.setVisibility(View.GONE);
            }

            // The price is shown as stored, with no tax split; the bill dialog does the breakdown.
            txtAmount.setText("₹ " + batch.getPayments().getOt_amount());

            txtBy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(Env.currentActivity, BatchMaterialActivity.class);
                    intent.putExtra("batch_id", batch.get_id());
                    intent.putExtra("month", 0);
                    intent.putExtra("year", 0);
                    startActivity(intent);
                    Util.startAct(Env.currentActivity);
                }
            });

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                    showOneTimeBillDialog(batch);
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Itemizes the one-time price with ot_amount taken as tax-inclusive: the tax line is the tax
     * percent of ot_amount, the base line is ot_amount minus that tax, and the total is ot_amount.
     * For example, tax 18 and ot_amount 1000 give a tax line of ₹ 180.0, a base of ₹ 820.0 and a
     * total of ₹ 1000.0.
     */
    private void showOneTimeBillDialog(ClassStudentsData.BatchesBean batch) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("");
            View dialogView = getLayoutInflater().inflate(R.layout.pop_up_batch_ot_bill, null);
            builder.setView(dialogView);

            AlertDialog alertDialog = builder.create();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(alertDialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            alertDialog.getWindow().setAttributes(lp);
            alertDialog.show();

            MaterialButton btnCancel = dialogView.findViewById(R.id.btnCancel);
            MaterialButton btnOk = dialogView.findViewById(R.id.btnOk);

            TextView txtBatchName = dialogView.findViewById(R.id.txtBatchName);

            TextView txtAmount = dialogView.findViewById(R.id.txtAmount);
            TextView txtTax = dialogView.findViewById(R.id.txtTax);
            RelativeLayout rlTax = dialogView.findViewById(R.id.rlTax);
            TextView txtAmountTax = dialogView.findViewById(R.id.txtAmountTax);
            TextView txtTOtal = dialogView.findViewById(R.id.txtAmountTotal);
            TextView txtValid = dialogView.findViewById(R.id.txtValid);

            txtBatchName.setText(batch.getName());

            float totalTax = 0;
            // The tax row shows when tax is marked as included or the rate is positive. If the
            // flag is set and the rate is 0, the row shows ₹ 0.0.
            if (batch.getPayments().isTax_incl() || batch.getPayments().getTax() > 0) {
                rlTax.setVisibility(View.VISIBLE);
                txtTax.setText("Taxes (GST@" + batch.getPayments().getTax() + "%)");
                totalTax = (batch.getPayments().getTax() / 100f);
                totalTax = totalTax * batch.getPayments().getOt_amount();
                txtAmountTax.setText("₹ " + totalTax);

            } else {
                rlTax.setVisibility(View.GONE);
            }

            // totalTax stays 0 when the tax row is hidden, so the base line then equals the total.
            txtAmount.setText("₹ " + (batch.getPayments().getOt_amount() - totalTax));

            txtTOtal.setText("₹ " + (float) batch.getPayments().getOt_amount());

            txtValid.setText("You purchase validity is " + batch.getPayments().getValidity() + " months");

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Internet is checked before the dialog closes. Without a connection the bill
                    // stays open and only a toast appears. With one, the progress dialog is shown,
                    // and requestBatchPayment closes it when the call ends.
                    if (Util.hasInternet(Env.currentActivity)) {
                        alertDialog.dismiss();
                        Util.showProDialog(Env.currentActivity);
                        requestBatchPayment(batch.get_id(), batch.getName());
                    } else {
                        Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Lists the subscription batch's months as checkbox rows in llMonthPayment and lets the
     * student pick one. The choice is kept in each MonthlyBean's enable flag, which the details
     * link, OK and showSubscriptionBillDialog read back. The flag is stored on the batch's own
     * beans, so it carries from this dialog into the bill.
     */
    private void showSubscriptionDialog(ClassStudentsData.BatchesBean bean) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("");
            View dialogView = getLayoutInflater().inflate(R.layout.pop_up_batch_sub, null);
            builder.setView(dialogView);

            AlertDialog alertDialog = builder.create();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(alertDialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            alertDialog.getWindow().setAttributes(lp);
            alertDialog.show();

            MaterialButton btnCancel = dialogView.findViewById(R.id.btnCancel);
            MaterialButton btnOk = dialogView.findViewById(R.id.btnOk);

            TextView txtBatchName = dialogView.findViewById(R.id.txtBatchName);
            LinearLayout llMonthPayment = dialogView.findViewById(R.id.llMonthPayment);
            TextView txtBatchDesc = dialogView.findViewById(R.id.txtBatchDesc);

            txtBatchName.setText(bean.getName());

            if (!TextUtils.isEmpty(bean.getDescription())) {
                txtBatchDesc.setVisibility(View.VISIBLE);
                txtBatchDesc.setText(bean.getDescription());
            } else {
                txtBatchDesc.setVisibility(View.GONE);
            }

            // With no monthly entries, no rows are added, and OK can only show the select-month
            // toast.
            if (bean.getPayments().getMonthly() != null && bean.getPayments().getMonthly().size() > 0) {
                for (ClassStudentsData.BatchesBean.PaymentsBean.MonthlyBean monthly : bean.getPayments().getMonthly()) {
                    View view = getLayoutInflater().inflate(R.layout.item_monthly_payment_list_student, null);

                    CheckBox checkBox = (MaterialCheckBox) view.findViewById(R.id.chBox);
                    TextView txtName = view.findViewById(R.id.txtName);
                    TextView txtAmount = view.findViewById(R.id.txtAmount);
                    TextView txtDetails = view.findViewById(R.id.txtDetails);

                    txtName.setText(Util.getMonthName(monthly.getMonth()));
                    txtAmount.setText("₹ " + monthly.getAmount());

                    // The tag links each row to its MonthlyBean so the checked-change loop can
                    // match rows by _id.
                    view.setTag(monthly);

                    // Unchecking only clears this month's flag and returns. Checking walks every
                    // row: the row whose bean has this month's _id is enabled, and every other row
                    // is unchecked and disabled. Unchecking those rows fires their own listeners
                    // with false, which return at once, so the loop goes no deeper. For example,
                    // with rows Jan, Feb and Mar and Jan checked, checking Mar leaves only Mar
                    // checked and enabled.
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            // only one month can be selected at a time
                            if (!b) {
                                monthly.setEnable(false);
                                return;
                            }
                            int childCount = llMonthPayment.getChildCount();
                            for (int i = 0; i < childCount; i++) {
                                View inflatedView = llMonthPayment.getChildAt(i);
                                CheckBox checkBox = (MaterialCheckBox) inflatedView.findViewById(R.id.chBox);
                                ClassStudentsData.BatchesBean.PaymentsBean.MonthlyBean dObj = (ClassStudentsData.BatchesBean.PaymentsBean.MonthlyBean) inflatedView.getTag();
                                if (monthly.get_id().equalsIgnoreCase(dObj.get_id())) {
                                    // setChecked with the box's current state raises no change
                                    // event, so this line does not start the listener again.
                                    checkBox.setChecked(b);
                                    if (b) {
                                        dObj.setEnable(true);
                                    } else {
                                        dObj.setEnable(false);
                                    }
                                } else {
                                    checkBox.setChecked(false);
                                    dObj.setEnable(false);
                                }
                            }
                        }
                    });

                    txtDetails.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Scans all months, not just this row's, and keeps the last enabled
                            // one. If no month is picked, both values stay 0 and the tap does
                            // nothing.
                            int foundMonth = 0;
                            int foundYear = 0;
                            for (ClassStudentsData.BatchesBean.PaymentsBean.MonthlyBean monthly : bean.getPayments().getMonthly()) {
                                if (monthly.isEnable()) {
                                    foundMonth = monthly.getMonth();
                                    foundYear = monthly.getYear();
                                }
                            }
                            if (foundMonth > 0 || foundYear > 0) {
                                Intent intent = new Intent(Env.currentActivity, BatchMaterialActivity.class);
                                intent.putExtra("batch_id", bean.get_id());
                                intent.putExtra("month", foundMonth);
                                intent.putExtra("year", foundYear);
                                startActivity(intent);
                                Util.startAct(Env.currentActivity);
                            }
                        }
                    });

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // Margins are raw pixels: 1 on the left and 40 on top.
                    params.setMargins(1, 40, 0, 0);
                    llMonthPayment.addView(view, params);
                }
                llMonthPayment.setVisibility(View.VISIBLE);
            }

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // OK needs at least one enabled month; otherwise it shows a toast and keeps
                    // the dialog open.
                    boolean found = false;
                    if (bean.getPayments().getMonthly() != null && bean.getPayments().getMonthly().size() > 0) {
                        for (ClassStudentsData.BatchesBean.PaymentsBean.MonthlyBean monthly : bean.getPayments().getMonthly()) {
                            if (monthly.isEnable()) {
                                found = true;
                            }
                        }
                    }
                    if (found) {
                        alertDialog.dismiss();
                        showSubscriptionBillDialog(bean);
                    } else {
                        Util.showToast("Please select month and year");
                    }
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Bill for the picked subscription months. Each enabled month adds a row, and its amount is
     * added to totalAmount; tax is worked out on the running total, and each row shows its own
     * amount minus that tax. With one month of 500 at tax 18, the row reads ₹ 410.0, the tax ₹
     * 90.0 and the total ₹ 500.0, so the month price is taken as tax-inclusive, as in the one-time
     * bill.
     */
    private void showSubscriptionBillDialog(ClassStudentsData.BatchesBean batch) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle("");
            View dialogView = getLayoutInflater().inflate(R.layout.pop_up_batch_sub_bill, null);
            builder.setView(dialogView);

            AlertDialog alertDialog = builder.create();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.copyFrom(alertDialog.getWindow().getAttributes());
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.MATCH_PARENT;
            alertDialog.getWindow().setAttributes(lp);
            alertDialog.show();

            MaterialButton btnCancel = dialogView.findViewById(R.id.btnCancel);
            MaterialButton btnOk = dialogView.findViewById(R.id.btnOk);

            TextView txtBatchName = dialogView.findViewById(R.id.txtBatchName);
            LinearLayout llMonthPayment = dialogView.findViewById(R.id.llMonthPayment);

            TextView txtTax = dialogView.findViewById(R.id.txtTax);
            RelativeLayout rlTax = dialogView.findViewById(R.id.rlTax);
            TextView txtAmountTax = dialogView.findViewById(R.id.txtAmountTax);
            TextView txtTOtal = dialogView.findViewById(R.id.txtAmountTotal);
            TextView txtValid = dialogView.findViewById(R.id.txtValid);

            txtBatchName.setText(batch.getName());

            int foundMonth = 0;
            int foundYear = 0;
            float totalAmount = 0;

            if (batch.getPayments().getMonthly() != null && batch.getPayments().getMonthly().size() > 0) {
                for (ClassStudentsData.BatchesBean.PaymentsBean.MonthlyBean monthly : batch.getPayments().getMonthly()) {

                    if (monthly.isEnable()) {
                        View view = getLayoutInflater().inflate(R.layout.item_monthly_payment_bill_list, null);

                        TextView txtName = view.findViewById(R.id.txtName);
                        TextView txtAmount = view.findViewById(R.id.txtAmount);

                        txtName.setText(Util.getMonthName(monthly.getMonth()));
                        totalAmount = totalAmount + monthly.getAmount();

                        float totalTax = 0;
                        // This is recomputed for each enabled month, so the tax line ends up
                        // showing the tax on the sum of all enabled months.
                        if (batch.getPayments().isTax_incl() || batch.getPayments().getTax() > 0) {
                            rlTax.setVisibility(View.VISIBLE);
                            txtTax.setText("Taxes (GST@" + batch.getPayments().getTax() + "%)");
                            totalTax = (batch.getPayments().getTax() / 100f);
                            totalTax = totalTax * totalAmount;
                            txtAmountTax.setText("₹ " + totalTax);
                        } else {
                            rlTax.setVisibility(View.GONE);
                        }

                        txtAmount.setText("₹ " + (monthly.getAmount() - totalTax));

                        // The order request carries a single month and year; when more than one
                        // month is enabled, the last one in list order is sent.
                        foundMonth = monthly.getMonth();
                        foundYear = monthly.getYear();

                        llMonthPayment.addView(view);
                    }
                }

                llMonthPayment.setVisibility(View.VISIBLE);
            }

            // The total is the plain sum of the enabled months' amounts, and 0.0 when none is
            // enabled.
            txtTOtal.setText("₹ " + totalAmount);
            txtValid.setText("You purchase validity is " + batch.getPayments().getValidity() + " months");

            // These are copied into effectively final locals so the click listener can capture
            // them.
            int finalFoundMonth = foundMonth;
            int finalFoundYear = foundYear;
            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This dialog closes before the internet check. Without a connection only the
                    // toast remains, and the flow must be started again from the list.
                    alertDialog.dismiss();
                    if (Util.hasInternet(Env.currentActivity)) {
                        Util.showProDialog(Env.currentActivity);
                        requestSubBatchPayment(batch.get_id(), batch.getName(), finalFoundMonth, finalFoundYear);
                    } else {
                        Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                    }
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    alertDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows placeholder rows over the list, then observes BatchViewModel's class list for this
     * fragment; each value posted is added to a new empty list and drawn through onBatchesLoaded.
     * Without internet, only a toast is shown and nothing else changes.
     */
    private void loadBatches() {
        try {
            if (Util.hasInternet(Env.currentActivity)) {
                skeletonScreen = Skeleton.bind(recyclerView)
                        .adapter(adapter)
                        .load(R.layout.item_skeleton)
                        .show();
                List<ClassStudentsData.BatchesBean> batches = new ArrayList<>();
                BatchViewModel model = ViewModelProviders.of(this).get(BatchViewModel.class);
                model.init();
                // The lambda captures this call's batches list. Observing with the fragment as
                // owner ties delivery to the fragment's lifecycle.
                model.getClassList().observe(this, response -> onBatchesLoaded(batches, response));
            } else {
                Util.showNoInternetToast();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 104 triggers a reload; the request code and the data are ignored.
        if (resultCode == 104) {
            loadBatches();
        }
    }

    /**
     * Handles taps on views with id mbView, whose tag must be the row's BatchesBean; enrolled
     * batches are ignored. ot and sub open their purchase dialogs. priv sends an enrollment
     * request when the batch accepts requests and none has been sent yet. free enrolls at once.
     * Each network path first checks for internet and shows the progress dialog that its callback
     * later dismisses.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.mbView) {
            ClassStudentsData.BatchesBean batch = (ClassStudentsData.BatchesBean) view.getTag();
            if (!batch.isEnrolled()) {
                if (batch.getPayments().getType().equalsIgnoreCase("ot")) {
                    showOneTimeDialog(batch);
                } else if (batch.getPayments().getType().equalsIgnoreCase("sub")) {
                    showSubscriptionDialog(batch);
                } else if (batch.getPayments().getType().equalsIgnoreCase("priv")) {
                    if (batch.getPayments() != null && batch.getPayments().isRequest()) {
                        if (!batch.isRequested()) {
                            if (Util.hasInternet(Env.currentActivity)) {
                                Util.showProDialog(Env.currentActivity);
                                requestOldStudentEnrollment(batch.get_id());
                            } else {
                                Util.showToast(getResources().getString(R.string.no_internet));
                            }
                        } else {
                            Util.showOKDialog("You have already sent a request for this batch.");
                        }
                    } else {
                        // When the batch takes no requests, this dialog explains why none can be
                        // sent.
                        Util.showOKDialog("You are not enrolled in this batch, Please ask teacher to add to you in this batch.");
                    }
                } else if (batch.getPayments().getType().equalsIgnoreCase("free")) {
                    if (!batch.isEnrolled()) {
                        if (Util.hasInternet(Env.currentActivity)) {
                            Util.showProDialog(Env.currentActivity);
                            enrollFreeStudent(batch.get_id());
                        } else {
                            Util.showToast(getResources().getString(R.string.no_internet));
                        }
                    } else {
                        Util.showOKDialog("You are already enrolled in this batch.");
                    }
                }
            }
        }
    }

    /**
     * Inflates the layout and binds the views, then hooks pull-to-refresh to loadBatches and draws
     * the constructor's list. bindViews must have run before the next statement uses swipeRefresh.
     * Activity.runOnUiThread runs the action at once only when called on the UI thread; otherwise
     * it posts the action.
     */
    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_all_batch, container, false);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                bindViews(view);
            }
        });
        swipeRefresh.setOnRefreshListener(this::loadBatches);
        showBatches(batches);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Brings back the scroll position taken in the last onSaveInstanceState when the fragment
        // comes back to the front.
        restoreListState();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        //save RecyclerView state
        recyclerState = layoutManager.onSaveInstanceState();
    }
}
