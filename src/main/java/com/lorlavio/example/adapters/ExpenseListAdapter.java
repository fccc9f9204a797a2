/*
 * Binds expense entries to RecyclerView rows showing the description, the amount with a rupee
 * symbol, the teacher's name when present, and the creation date. Each row's root view carries its
 * expense as a tag and shares one click listener passed in by the caller, which can read that tag
 * to learn which expense was tapped.
 */
package com.lorlavio.example.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.ExpenseListData;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class ExpenseListAdapter extends RecyclerView.Adapter<ExpenseListAdapter.MyViewHolder> {

    private Context context;
    private View.OnClickListener clickListener;
    private List<ExpenseListData.ExpensesBean.ListBean> expenses;

    public ExpenseListAdapter(Context context, View.OnClickListener clickListener, List<ExpenseListData.ExpensesBean.ListBean> expenses) {
        this.context = context;
        this.clickListener = clickListener;
        this.expenses = expenses;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_expense_list, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            ExpenseListData.ExpensesBean.ListBean expense = expenses.get(position);
            holder.descriptionText.setText(expense.getDescription());
            // The amount text is the string resource, a space, and then the amount as Java prints
            // it.
            holder.amountText.setText(context.getResources().getString(R.string.rupee_symbol) + " " + expense.getAmount());
            if (expense.getTeacher_id() != null) {
                holder.nameText.setText(expense.getTeacher_id().getName());
            }
            // The date is parsed as UTC with milliseconds and a literal Z, then shown as day,
            // short month and year in the device zone; any parse failure, null included, shows the
            // raw value instead.
            try {
                SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH);
                input.setTimeZone(TimeZone.getTimeZone("UTC"));
                holder.dateText.setText(new SimpleDateFormat("dd MMM yyyy", Locale.ENGLISH).format(input.parse(expense.getCreated_at())));
            } catch (Exception e) {
                holder.dateText.setText(expense.getCreated_at());
            }
            // Tag and listener are reset on each successful bind, so a recycled row always points
            // at the expense it currently shows.
            holder.itemView.setTag(expense);
            holder.itemView.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return expenses == null ? 0 : expenses.size();
    }

    /**
     * Static holder that looks up the four text views once per inflated row.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView descriptionText, amountText, nameText, dateText;

        public MyViewHolder(@NonNull View view) {
            super(view);
            descriptionText = view.findViewById(R.id.txtDescription);
            amountText = view.findViewById(R.id.txtAmount);
            nameText = view.findViewById(R.id.txtName);
            dateText = view.findViewById(R.id.txtDate);
        }
    }
}
