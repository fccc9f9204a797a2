/*
 * Shows Subject items as cards. The card at selectedPosition gets a violet gradient and all other
 * cards get a grey one, and each card shows its chapter count. The row tag is the Integer
 * position, not the Subject, so the caller's listener must resolve the subject by index. The
 * caller moves the highlight with setSelectedSubject, which rebinds every row. The per-card menu
 * button is hidden.
 */
package com.lorlavio.example.student.adapter.study_material;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.study_material.Subject;

import java.util.List;

public class SubjectListStudentAdapter extends RecyclerView.Adapter<SubjectListStudentAdapter.MyViewHolder> {
private List<Subject> subjects;
private Context context;
/**
 * Starts at 0, so the first subject is highlighted before any tap.
 */
private int selectedPosition = 0;
private View.OnClickListener clickListener;

public SubjectListStudentAdapter(Context context, List<Subject> subjects, View.OnClickListener listener) {
        this.subjects = subjects;
        this.context = context;
        this.clickListener = listener;
        }

/**
 * Builds the label from the size of getCategories(): 1 gives "1 " plus the chapter string, 5 gives
 * "5 " plus the same string, and 0 gives not_added_yet. Any exception, such as a null category
 * list, also falls back to not_added_yet.
 */
private String getChapterCountLabel(Subject subject) {
        try {
        if (subject.getCategories().size()>0) {
        if(subject.getCategories().size() ==1) {
        return "1 " + context.getResources().getString(R.string.chapter);
        } else {
        return subject.getCategories().size() + " " + context.getResources().getString(R.string.chapter);
        }
        } else {
        return context.getResources().getString(R.string.not_added_yet);
        }

        } catch (Exception e) {
        e.printStackTrace();
        return context.getResources().getString(R.string.not_added_yet);
        }
        }


@Override
        public int getItemCount() { return subjects.size(); }

public void setSelectedSubject(int position) {
        this.selectedPosition = position;
        // Rebinding every row clears the old highlight as well as drawing the new one.
        notifyDataSetChanged();
        }

@Override
        public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
        // region Subject Display Name
        Subject subject = subjects.get(position);

        // select / deselect
        if (selectedPosition == position) {
        holder.nameText.setBackground(context.getResources().getDrawable(R.drawable.voilet_study_m_gradient));
        } else {
        holder.nameText.setBackground(context.getResources().getDrawable(R.drawable.grey_study_m_gradient));
        }

        holder.updateText.setText(getChapterCountLabel(subject));
        holder.nameText.setText(subject.getName());
        // endregion

        // region onClick
        holder.rootLayout.setOnClickListener(clickListener);
        // Stores the position as it was at bind time; the listener reads it back as an Integer.
        holder.rootLayout.setTag(position);
        // endregion
        holder.menuBar.setVisibility(View.GONE);
        } catch (Exception e) {
        // A failure is only logged, so that card may keep its earlier contents.
        e.printStackTrace();
        }
        }

@NonNull
@Override
        public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.study_material_subject_card, parent, false);
        return new MyViewHolder(view);
        }

/**
 * Looks up the card's views once per inflated card, for reuse on each bind.
 */
public class MyViewHolder extends RecyclerView.ViewHolder {
    private View rootLayout;
    private View menuBar;
    private TextView nameText;
    private TextView updateText;

    public MyViewHolder(@NonNull View itemView) {
        super(itemView);
        rootLayout = itemView.findViewById(R.id.subjectRootLayout);
        nameText = itemView.findViewById(R.id.tvSubjectName);
        updateText = itemView.findViewById(R.id.tvUpdate);
        menuBar = itemView.findViewById(R.id.ibSubjectMenuBar);
    }
}
}
