/*
 * Shows one row per month payment with a date and an editable amount, writing each edit back into
 * the bound MonthPaymentData. Each holder keeps a reference to its current payment, and its text
 * watcher updates only that object. The bind order matters: the reference is cleared before the
 * amount is filled in and set again afterwards. The edit icon hands its row position to the
 * caller's click listener.
 */
package com.lorlavio.example.teacher.adapter.batches;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.MonthPaymentData;

import java.util.List;

public class MonthPaymentAdapter extends RecyclerView.Adapter<MonthPaymentAdapter.MyViewHolder> {
    private Context context;
    private List<MonthPaymentData> monthPayments;
    private View.OnClickListener clickListener;

    public MonthPaymentAdapter(Context context, List<MonthPaymentData> monthPayments, View.OnClickListener clickListener) {
        this.context = context;
        this.monthPayments = monthPayments;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return monthPayments.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            // Cleared first because setText below fires the watcher; with a null payment the
            // watcher ignores that change, so filling in a recycled row cannot overwrite the
            // amount of the month it showed before.
            holder.payment = null;
            MonthPaymentData payment = monthPayments.get(position);
            holder.dateText.setText(payment.getDate());
            holder.amountInput.setText(payment.getAmount());
            // Only once the field holds this month's amount does the watcher start writing into
            // this payment.
            holder.payment = payment;
            // The position is boxed as an Integer tag and fixed at bind time, so it matches the
            // list index only as long as rows are rebound after the list changes.
            holder.editImage.setTag(position);
            holder.editImage.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.month_payment_row, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView dateText;
        private EditText amountInput;
        private ImageView editImage;
        private MonthPaymentData payment;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.txtDate);
            amountInput = itemView.findViewById(R.id.edtAmount);
            editImage = itemView.findViewById(R.id.imvEdit);
            // the typed amount goes straight into the bound month
            amountInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    if (payment != null) {
                        String text = s.toString().trim();
                        // Surrounding spaces are trimmed, and an empty or blank field stores the
                        // string 0, so the model never holds an empty amount.
                        payment.setAmount(TextUtils.isEmpty(text) ? "0" : text);
                    }
                }
            });
        }
    }
}
