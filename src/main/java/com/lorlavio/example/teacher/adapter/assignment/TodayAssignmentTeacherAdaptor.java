package com.lorlavio.example.teacher.adapter.assignment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.assignment.AssignmentListModel;
import com.lorlavio.example.utils.Util;

import java.util.List;

public class TodayAssignmentTeacherAdaptor extends RecyclerView.Adapter<TodayAssignmentTeacherAdaptor.MyViewHolder> {
    private Context context;
    private View.OnClickListener clickListener;
    private List<AssignmentListModel> assignments;

    public TodayAssignmentTeacherAdaptor(Context context, View.OnClickListener clickListener, List<AssignmentListModel> assignments) {
        this.context = context;
        this.clickListener = clickListener;
        this.assignments = assignments;
    }

    @Override
    public int getItemCount() {
        return assignments.size();
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        try {
            final AssignmentListModel model = assignments.get(position);
            holder.nameText.setText(model.getName());
            holder.subjectText.setText(model.getSubject());
            holder.submissionDateText.setText(String.format("Created today, %s", Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "hh:mm aa", model.getCreatedAt())));
            holder.viewButton.setTag(R.id.btnView, model);
            holder.viewButton.setOnClickListener(clickListener);
            holder.optionButton.setTag(R.id.imbOption, model.getId());
            holder.optionButton.setOnClickListener(clickListener);
            updateSelection(holder.itemView, model.isSelect());
            // a long press marks the assignment for deletion
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    model.setSelect(!model.isSelect());
                    updateSelection(holder.itemView, model.isSelect());
                    return true;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void updateSelection(View view, boolean selected) {
        if (selected) {
            view.setBackground(context.getResources().getDrawable(R.drawable.border_ll_select));
        } else {
            view.setBackgroundColor(context.getResources().getColor(R.color.white));
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.assignment_card_layout, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText, subjectText, submissionDateText;
        private ImageButton optionButton;
        private MaterialButton viewButton;

        public MyViewHolder(View itemView) {
            super(itemView);
            optionButton = itemView.findViewById(R.id.imbOption);
            nameText = itemView.findViewById(R.id.txtAssignmentName);
            subjectText = itemView.findViewById(R.id.txtSubjectName);
            submissionDateText = itemView.findViewById(R.id.txtSubmissionDate);
            viewButton = itemView.findViewById(R.id.btnView);
        }
    }
}
