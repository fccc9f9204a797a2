/*
 * Fetches the teacher's expense list and fee totals from the server, shows them in two total
 * labels and a RecyclerView, and lets the teacher add an expense through a full-screen popup form.
 * onCreateView inflates the layout, binds the views through initViews and starts loadExpenses,
 * whose Retrofit callback fills the labels and the adapter. Tapping the add button reaches
 * onClick, which opens showAddExpensePopup; a valid form goes to addExpense, and a reply with code
 * 200 calls loadExpenses again. The callbacks rely on the view fields set in initViews, and each
 * request shows the shared progress dialog that its callback dismisses.
 */
package com.lorlavio.example.teacher.views.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.lorlavio.example.R;
import com.lorlavio.example.adapters.ExpenseListAdapter;
import com.lorlavio.example.api_package.APIClient;
import com.lorlavio.example.api_package.APIInterface;
import com.lorlavio.example.config.Config;
import com.lorlavio.example.teacher.dao.AddExpenseData;
import com.lorlavio.example.teacher.dao.ExpenseListData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.BaseFragment;
import com.lorlavio.example.views.BaseView.Env;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TeacherExpenseFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Holds this fragment once initViews runs and is handed to every ExpenseListAdapter built in
     * loadExpenses.
     */
    private View.OnClickListener listener;
    private RecyclerView rvExpense;
    private ExtendedFloatingActionButton btnAddExpense;
    /**
     * txtTotal shows the expense total from the server; total_payment_collected shows the sum of
     * the due, paid and upcoming fee totals.
     */
    private TextView txtTotal, total_payment_collected;
    /**
     * Looked up again each time the popup opens, so they always point at the most recent popup's
     * buttons.
     */
    private MaterialButton btnCancel, btnOk;
    /**
     * Snackbar anchor for load and add errors; the popup uses its own local layout for form
     * errors.
     */
    private CoordinatorLayout coordinatorLayout;
    private ExpenseListAdapter expenseListAdapter;

    @Override
    public View onCreateViewPost(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns no view; onCreateView below does not call super, so the layout comes from there.
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_total_student_payment, container, false);

        // runOnUiThread runs the action at once when called on the UI thread, as onCreateView is,
        // so the view fields are bound before loadExpenses starts and before any callback reads
        // them.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initViews(view);
            }
        });

        //check for internet
        if (Util.hasInternet(Env.currentActivity)) {
            Util.showProDialog(Env.currentActivity);
            loadExpenses();
        } else
            Toast.makeText(getActivity(), getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();

        return view;
    }

    /**
     * Requests the expense list with the stored JWT and renders the reply on the main thread; it
     * never shows the progress dialog itself but always dismisses it, so callers show it first.
     */
    private void loadExpenses() {
        APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
        Call<ExpenseListData> expenseList = apiInterface.getExpense(Config.getJwtToken());
        expenseList.enqueue(new Callback<ExpenseListData>() {
            @Override
            public void onResponse(Call<ExpenseListData> call, Response<ExpenseListData> response) {
                Util.dismissProDialog();
                ExpenseListData expenseListData = response.body();
                if (expenseListData != null) {
                    // Any status other than "success" leaves every view unchanged, with no
                    // message.
                    if (expenseListData.getStatus().equals("success")){
                        // A total whose text contains a dot is printed raw after the rupee symbol,
                        // e.g. 1500.5 becomes " <rupee_symbol> 1500.5"; otherwise
                        // Util.showInCurrency formats the text.
                        if(String.valueOf(expenseListData.getExpenses().getTotal()).contains(".")){
                            txtTotal.setText(" "+ Env.currentActivity.getResources().getString(R.string.rupee_symbol)+" "+expenseListData.getExpenses().getTotal());
                        }else{
                            txtTotal.setText(Util.showInCurrency(String.valueOf(expenseListData.getExpenses().getTotal())));
                        }
                        // Sums three floats, e.g. 1200 + 300 + 0 = 1500f.
                        float feeReceived = expenseListData.getFee_details().getDuetotal()+ expenseListData.getFee_details().getPaidtotal()+ expenseListData.getFee_details().getUpcomingtotal();
                        // String.valueOf of a float such as 1500f gives "1500.0", so ordinary sums
                        // take the raw branch and are shown as " <rupee_symbol> 1500.0".
                        if(String.valueOf(feeReceived).contains(".")){
                            total_payment_collected.setText(" "+ Env.currentActivity.getResources().getString(R.string.rupee_symbol)+" "+feeReceived);
                        }else {
                            total_payment_collected.setText(Util.showInCurrency(String.valueOf(feeReceived)));
                        }
                        // The adapter is replaced only when the list has items; an empty list
                        // leaves whatever adapter was set before.
                        if (expenseListData.getExpenses().getList().size() > 0) {
                            expenseListAdapter = new ExpenseListAdapter(Env.currentActivity, listener, expenseListData.getExpenses().getList());
                            rvExpense.setAdapter(expenseListAdapter);
                        }
                    }
                } else {
                    // Retrofit gives a null body for non-2xx replies, so those end here with a
                    // server error snackbar.
                    Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            }

            @Override
            public void onFailure(Call<ExpenseListData> call, Throwable t) {
                // A network failure only prints the cause and closes the dialog; the user sees no
                // message.
                System.out.println(t.getCause());
                Util.dismissProDialog();
            }
        });
    }

    private void initViews(View view) {
        try {
            // Set here so the adapter built later in loadExpenses receives this fragment.
            listener = this;
            btnAddExpense = view.findViewById(R.id.btnAddExpense);
            txtTotal = view.findViewById(R.id.txtTotal);
            total_payment_collected = view.findViewById(R.id.total_payment_collected);
            rvExpense = view.findViewById(R.id.rvExpense);
            rvExpense.setHasFixedSize(false);
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(Env.currentActivity);
            rvExpense.setLayoutManager(linearLayoutManager);
            coordinatorLayout = view.findViewById(R.id.coordinatorLayout);

            btnAddExpense.setOnClickListener(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAddExpensePopup() {
        try {
            LayoutInflater layoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View add_expense_view = layoutInflater.inflate(R.layout.pop_up_add_new_expanse, null, false);
            // Focusable and full-screen, so the form takes all input until it is dismissed.
            final PopupWindow addExpenseWindow = new PopupWindow(add_expense_view, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, true);
            // rvExpense serves only as the anchor whose window hosts the popup.
            addExpenseWindow.showAtLocation(rvExpense, Gravity.CENTER, 0, 0);
            addExpenseWindow.setOutsideTouchable(false);
            addExpenseWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            btnCancel = add_expense_view.findViewById(R.id.btnCancel);
            btnOk = add_expense_view.findViewById(R.id.btnOk);
            TextInputEditText edtAmount = add_expense_view.findViewById(R.id.edtAmount);
            TextInputEditText edtDescription = add_expense_view.findViewById(R.id.edtDescription);
            // Shadows the field so form validation snackbars appear inside the popup.
            CoordinatorLayout coordinatorLayout = add_expense_view.findViewById(R.id.coordinatorLayout);

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addExpenseWindow.dismiss();
                }
            });

            btnOk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (Util.hasInternet(Env.currentActivity)) {
                        String amount = edtAmount.getText().toString().trim();
                        String description = edtDescription.getText().toString().trim();

                        // Checks run in order: an amount is present and does not start with '.',
                        // it is non-zero, and a description is present; ".5" gets the enter-amount
                        // message and "0" the correct-amount message.
                        if (!TextUtils.isEmpty(amount) && !amount.startsWith(".")) {
                            float price = Float.parseFloat(amount);
                            if (price != 0) {
                                if (!TextUtils.isEmpty(description)) {
                                    // The popup is passed along so it can be closed only after the
                                    // server accepts the expense.
                                    addExpense(price, description, addExpenseWindow);
                                } else {
                                    Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_enter_description), Env.currentActivity);
                                }
                            } else {
                                Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_enter_correct_amount), Env.currentActivity);
                            }
                        }
                        else
                            Util.showErrorSnackBar(coordinatorLayout, getResources().getString(R.string.Please_enter_amount), Env.currentActivity);

                    } else
                        Toast.makeText(Env.currentActivity, getResources().getString(R.string.no_internet), Toast.LENGTH_SHORT).show();
                }
            });

            addExpenseWindow.getAnimationStyle();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rechecks the connection, because it can be lost between opening the form and pressing OK.
     */
    private void addExpense(float price, String description, PopupWindow addExpenseWindow) {
        if (Util.hasInternet(Env.currentActivity)) {
            Util.showProDialog(Env.currentActivity);

            APIInterface apiInterface = APIClient.getClient().create(APIInterface.class);
            Call<AddExpenseData> addExpenseDataCall = apiInterface.addNewExpense(Config.getJwtToken(), price, description);
            addExpenseDataCall.enqueue(new Callback<AddExpenseData>() {
                @Override
                public void onResponse(Call<AddExpenseData> call, Response<AddExpenseData> response) {
                    // On an HTTP success the popup and dialog close before the body is read, and
                    // only code 200 reloads the list; any other code closes the form without
                    // refreshing.
                    if (response.isSuccessful()) {
                        addExpenseWindow.dismiss();
                        Util.dismissProDialog();

                        AddExpenseData addExpenseData = response.body();
                        if (addExpenseData.getCode() == 200) {
                            //call expenseList API
                            loadExpenses();
                        }
                    } else {
                        // On an HTTP error the popup stays open, so the user can correct the form
                        // and submit again.
                        Util.dismissProDialog();
                        Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error_try), Env.currentActivity);
                    }
                }

                @Override
                public void onFailure(Call<AddExpenseData> call, Throwable t) {
                    // Logs only a fixed tag and message; the Throwable is not written to the log.
                    Log.e("FILE", "error");
                    Util.dismissProDialog();
                    Util.showErrorSnackBar(coordinatorLayout, Env.currentActivity.getResources().getString(R.string.server_error_try), Env.currentActivity);
                }
            });

        } else
            Util.showToast(getResources().getString(R.string.no_internet));
    }

    @Override
    public void onClick(View view) {
        // Only the add button has a case; clicks from any other view that reach this listener do
        // nothing.
        switch (view.getId()) {
            case R.id.btnAddExpense:
                showAddExpensePopup();
                break;
        }
    }

}
