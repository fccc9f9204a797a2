/*
 * Lists a course's syllabus lessons in a RecyclerView, one row per lesson from
 * syllabus_course_row_student. Each row shows a 1-based lesson number, the lesson name and, when
 * present, its description. The ViewHolder looks up the row views once, and onBindViewHolder fills
 * them for the lesson at that position.
 */
package com.lorlavio.example.student.adapter.store;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.StoreStudentData;

import java.util.List;

public class SyllabusCourseAdapter extends RecyclerView.Adapter<SyllabusCourseAdapter.LessonViewHolder> {
    private Context context;
    private View.OnClickListener clickListener;
    private List<StoreStudentData.CoursesBean.LessonsBean> lessons;

    public SyllabusCourseAdapter(Context context, View.OnClickListener clickListener, List<StoreStudentData.CoursesBean.LessonsBean> lessons) {
        this.context = context;
        this.clickListener = clickListener;
        this.lessons = lessons;
    }

    @Override
    public int getItemCount() {
        // The item count follows the list given to the constructor, so the list must be non-null.
        return lessons.size();
    }

    @Override
    public void onBindViewHolder(@NonNull LessonViewHolder holder, int position) {
        try {
            StoreStudentData.CoursesBean.LessonsBean lesson = lessons.get(position);
            // Numbering comes from the row position, not from the data, e.g. position 0 shows "1".
            holder.numberText.setText(String.valueOf(position + 1));
            holder.nameText.setText(lesson.getName());
            // Both branches set visibility because holders are recycled. A row that once hid an
            // empty description must be made visible again. TextUtils.isEmpty treats null and ""
            // alike, and GONE also removes the view's space from the layout.
            if (!TextUtils.isEmpty(lesson.getDescription())) {
                holder.descriptionText.setVisibility(View.VISIBLE);
                holder.descriptionText.setText(lesson.getDescription());
            } else {
                holder.descriptionText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // A failure while binding is printed, and the row keeps whatever it already showed,
            // which may be values from its previous use.
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public LessonViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.syllabus_course_row_student, parent, false);
        return new LessonViewHolder(view);
    }

    /**
     * Caches the three text views of a row so binding does no view lookups.
     */
    public class LessonViewHolder extends RecyclerView.ViewHolder {
        private TextView numberText, nameText, descriptionText;

        public LessonViewHolder(View itemView) {
            super(itemView);
            numberText = itemView.findViewById(R.id.txtNumber);
            nameText = itemView.findViewById(R.id.txtName);
            descriptionText = itemView.findViewById(R.id.txtDescription);
        }
    }
}
