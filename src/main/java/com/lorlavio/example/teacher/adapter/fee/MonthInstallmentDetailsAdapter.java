/*
 * Lists a fee group's installments read-only in the item_fee_detail_list layout, each with a
 * 1-based title, the amount after a rupee sign and the due date converted from the server
 * timestamp pattern to "dd MMM yyyy". Unlike the editing installment list, rows have no inputs,
 * and the layout's image and subject lines are hidden.
 */
package com.lorlavio.example.teacher.adapter.fee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.FeeGroupData;
import com.lorlavio.example.utils.Util;

import java.util.List;

public class MonthInstallmentDetailsAdapter extends RecyclerView.Adapter<MonthInstallmentDetailsAdapter.InstallmentViewHolder> {

    private Context context;
    private List<FeeGroupData.FeeGroupsBean.InstallmentsBean> installments;
    private View.OnClickListener clickListener;

    public MonthInstallmentDetailsAdapter(Context context, List<FeeGroupData.FeeGroupsBean.InstallmentsBean> installments, View.OnClickListener clickListener) {
        this.context = context;
        this.installments = installments;
        this.clickListener = clickListener;
    }

    @Override
    public int getItemCount() {
        return installments.size();
    }

    @Override
    public void onBindViewHolder(@NonNull InstallmentViewHolder holder, int position) {
        try {
            FeeGroupData.FeeGroupsBean.InstallmentsBean installment = installments.get(position);
            // Both slots have nothing to show for a plain installment, so they are hidden on every
            // bind rather than left from a previous use.
            holder.image.setVisibility(View.GONE);
            holder.subText.setVisibility(View.GONE);
            // Numbering follows the adapter position, e.g. position 2 shows "Installment 3".
            holder.titleText.setText("Installment " + (position + 1));
            holder.amountText.setText("\u20B9" + installment.getAmount());
            // The input pattern expects a millisecond timestamp ending in a literal Z; the result
            // is prefixed with "Due on".
            holder.dateText.setText("Due on " + Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy", installment.getDue_date()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public InstallmentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_fee_detail_list, parent, false);
        return new InstallmentViewHolder(view);
    }

    public class InstallmentViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView titleText, subText, dateText, amountText;

        public InstallmentViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_student);
            titleText = itemView.findViewById(R.id.student_name);
            subText = itemView.findViewById(R.id.subject_name);
            dateText = itemView.findViewById(R.id.date);
            amountText = itemView.findViewById(R.id.student_fee);
        }
    }
}
