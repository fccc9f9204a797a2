/*
 * Lists batches for the classes screen with name, payment-type label and selected highlight,
 * binding each row like BatchesHomeAdapter but with its own layout and a view button. Type labels
 * come from BatchesHomeAdapter.batchType so the two lists stay consistent. The caller's click
 * listener receives the view button and finds the batch in its plain tag.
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

public class ClassesTeacherAdapter extends RecyclerView.Adapter<ClassesTeacherAdapter.MyViewHolder> {
    private Context context;
    private View.OnClickListener clickListener;
    private List<ClassListData.BatchesBean> batches;

    public ClassesTeacherAdapter(Context context, View.OnClickListener clickListener, List<ClassListData.BatchesBean> batches) {
        this.context = context;
        this.clickListener = clickListener;
        this.batches = batches;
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
            // Shared static helper: missing payment data or an unknown code shows the free label.
            holder.typeText.setText(BatchesHomeAdapter.batchType(context, batch));
            // Each bind sets one of the two backgrounds, so a reused row always reflects this
            // batch's selected flag.
            if (batch.isSelected()) {
                holder.mainLayout.setBackground(context.getResources().getDrawable(R.drawable.border_ll_select));
            } else {
                holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            // Unlike the home list, the tag is unkeyed here, so the listener reads it with
            // getTag() and no id.
            holder.viewButton.setTag(batch);
            holder.viewButton.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.class_teacher_row, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mainLayout;
        private TextView batchNameText, typeText;
        private MaterialButton viewButton;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.llMain);
            batchNameText = itemView.findViewById(R.id.txtBatchName);
            typeText = itemView.findViewById(R.id.txtType);
            viewButton = itemView.findViewById(R.id.mbView);
        }
    }
}
