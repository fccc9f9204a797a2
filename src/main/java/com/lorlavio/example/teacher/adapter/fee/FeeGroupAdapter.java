/*
 * Lists fee groups as rows of fee_group_row, each showing the group name, how many students and
 * installments it holds, and a selection checkbox. The checkbox writes its state back into the
 * group object, so selection lives in the data, survives view recycling and can be collected by
 * scanning the caller's list. A tap on the row goes to the caller's shared listener with the group
 * object as the view's tag, which the listener reads through getTag().
 */
package com.lorlavio.example.teacher.adapter.fee;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.FeeGroupData;

import java.util.List;

public class FeeGroupAdapter extends RecyclerView.Adapter<FeeGroupAdapter.FeeGroupViewHolder> {

    private Context context;
    private View.OnClickListener clickListener;
    private List<FeeGroupData.FeeGroupsBean> feeGroups;

    public FeeGroupAdapter(Context context, View.OnClickListener clickListener, List<FeeGroupData.FeeGroupsBean> feeGroups) {
        this.context = context;
        this.clickListener = clickListener;
        this.feeGroups = feeGroups;
    }

    @Override
    public int getItemCount() {
        return feeGroups.size();
    }

    @Override
    public void onBindViewHolder(@NonNull FeeGroupViewHolder holder, int position) {
        try {
            final FeeGroupData.FeeGroupsBean feeGroup = feeGroups.get(position);
            holder.nameText.setText(feeGroup.getName());
            // A null students or installments list counts as 0, so a group missing either array
            // still binds and shows "0 Students" or "0 Installments".
            holder.studentsText.setText((feeGroup.getStudents() != null ? feeGroup.getStudents().size() : 0) + " Students");
            holder.installmentsText.setText((feeGroup.getInstallments() != null ? feeGroup.getInstallments().size() : 0) + " Installments");

            // Holders are recycled, so the old listener must be cleared before setChecked;
            // otherwise setting this row's state would fire a listener bound to a previously shown
            // group and overwrite that group's select flag.
            holder.selectBox.setOnCheckedChangeListener(null);
            holder.selectBox.setChecked(feeGroup.isSelect());
            // The new listener captures this row's group, so only user taps after binding change
            // its select flag.
            holder.selectBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                    feeGroup.setSelect(checked);
                }
            });

            // The group rides on the row as its tag because one listener instance serves every row
            // and has no other way to tell them apart.
            holder.mainLayout.setTag(feeGroup);
            holder.mainLayout.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public FeeGroupViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.fee_group_row, parent, false);
        return new FeeGroupViewHolder(view);
    }

    public class FeeGroupViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mainLayout;
        private TextView nameText, studentsText, installmentsText;
        private CheckBox selectBox;

        public FeeGroupViewHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.rlMain);
            nameText = itemView.findViewById(R.id.txtName);
            studentsText = itemView.findViewById(R.id.txtStudentCount);
            installmentsText = itemView.findViewById(R.id.txtInstallments);
            selectBox = itemView.findViewById(R.id.chBoxSelect);
        }
    }
}
