/*
 * Shows a list of offered courses in a RecyclerView, one row per course with the course name and,
 * when the course has a batch, the batch name. onCreateViewHolder inflates the row layout and
 * MyViewHolder looks up its views once. onBindViewHolder then fills those views from the course at
 * each position. Taps on the edit icon go to the listener passed in, which reads the course from
 * the icon's tag.
 */
package com.lorlavio.example.teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.CourseOfferedData;

import java.util.List;

public class OnboardCourseListAdapter extends RecyclerView.Adapter<OnboardCourseListAdapter.MyViewHolder> {
    private Context context;
    private View.OnClickListener clickListener;
    private List<CourseOfferedData.CoursesOfferedBean> courses;

    public OnboardCourseListAdapter(Context context, View.OnClickListener clickListener, List<CourseOfferedData.CoursesOfferedBean> courses) {
        this.context = context;
        this.clickListener = clickListener;
        this.courses = courses;
    }

    @Override
    public int getItemCount() {
        // The row count follows the list the caller passed in, since the adapter keeps that same
        // list object.
        return courses.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            CourseOfferedData.CoursesOfferedBean course = courses.get(position);
            holder.nameText.setText(course.getName());
            // Rows are recycled, so visibility is set in both branches; otherwise a reused row
            // could still show the previous course's batch name.
            if (course.getBatch_id() != null) {
                holder.batchNameText.setVisibility(View.VISIBLE);
                holder.batchNameText.setText(course.getBatch_id().getName());
            } else {
                holder.batchNameText.setVisibility(View.GONE);
            }
            // The tag carries the course to the shared listener, which otherwise could not tell
            // which row's icon was tapped.
            holder.editImage.setTag(course);
            holder.editImage.setOnClickListener(clickListener);
        } catch (Exception e) {
            // A failure while binding is printed and the row is left as far as it got, so one bad
            // item does not stop the rest of the list.
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.onboard_course_row, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private TextView nameText, batchNameText;
        private ImageView editImage;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txtName);
            batchNameText = itemView.findViewById(R.id.txtBatchName);
            editImage = itemView.findViewById(R.id.imvEdit);
        }
    }
}
