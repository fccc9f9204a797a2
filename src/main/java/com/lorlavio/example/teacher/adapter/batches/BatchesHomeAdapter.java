/*
 * Shows a teacher's batches as rows with the batch name and a payment-type label, highlighting
 * rows whose model is marked selected. The label comes from batchType, a static helper that
 * ClassesTeacherAdapter also calls, so both lists name batch types the same way. Taps on each
 * row's select button go to the caller's listener, which reads the batch from a keyed tag.
 */
package com.lorlavio.example.teacher.adapter.batches;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.ClassListData;

import java.util.List;

public class BatchesHomeAdapter extends RecyclerView.Adapter<BatchesHomeAdapter.MyViewHolder> {
    private Context context;
    private View.OnClickListener clickListener;
    private List<ClassListData.BatchesBean> batches;

    public BatchesHomeAdapter(Context context, View.OnClickListener clickListener, List<ClassListData.BatchesBean> batches) {
        this.context = context;
        this.clickListener = clickListener;
        this.batches = batches;
    }

    /**
     * Maps the batch payment type to a display label: a missing payment object or type counts as
     * free, and the string switch is case-sensitive, so an unlisted or differently cased code also
     * falls through to free.
     */
    static String batchType(Context context, ClassListData.BatchesBean batch) {
        if (batch.getPayments() == null || batch.getPayments().getType() == null) {
            return context.getResources().getString(R.string.Free);
        }
        switch (batch.getPayments().getType()) {
            // The two codes share one label, so both show as paid.
            case "ot":
            case "sub":
                return context.getResources().getString(R.string.paid);
            case "priv":
                // This label is a literal rather than a string resource, so it is not translated
                // like the others.
                return "Private";
            default:
                return context.getResources().getString(R.string.Free);
        }
    }

    @Override
    public int getItemCount() {
        return batches.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            ClassListData.BatchesBean batch = batches.get(position);
            holder.batchNameText.setText(batch.getName());
            holder.typeText.setText(batchType(context, batch));
            // Both branches set a background so recycled rows do not keep a previous highlight.
            if (batch.isSelected()) {
                holder.mainLayout.setBackground(context.getResources().getDrawable(R.drawable.border_ll_select));
            } else {
                holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            // The batch is stored under a view-id key, so the listener must read it back with the
            // same key.
            holder.selectButton.setTag(R.id.txt_subject_parent, batch);
            holder.selectButton.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.teacher_batch_home_row, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mainLayout;
        private TextView batchNameText, typeText;
        private MaterialButton selectButton;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.llMain);
            batchNameText = itemView.findViewById(R.id.txtBatchName);
            typeText = itemView.findViewById(R.id.txtType);
            selectButton = itemView.findViewById(R.id.mbSelect);
        }
    }
}
