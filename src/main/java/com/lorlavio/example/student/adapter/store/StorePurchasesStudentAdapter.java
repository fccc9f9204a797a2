/*
 * Lists the student's purchased courses as rows that reuse the store row layout. Each row shows
 * only the course name and a fixed purchased label, with the teacher line hidden. The course is
 * stored as the row tag, and the shared click listener reads it from the tapped view.
 */
package com.lorlavio.example.student.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.StudentMyPurchaseData;

import java.util.List;

public class StorePurchasesStudentAdapter extends RecyclerView.Adapter<StorePurchasesStudentAdapter.PurchaseViewHolder> {
    private Context context;
    private View.OnClickListener clickListener;
    private List<StudentMyPurchaseData.CoursesBean> courses;

    public StorePurchasesStudentAdapter(Context context, View.OnClickListener clickListener, List<StudentMyPurchaseData.CoursesBean> courses) {
        this.context = context;
        this.clickListener = clickListener;
        this.courses = courses;
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PurchaseViewHolder holder, int position) {
        try {
            StudentMyPurchaseData.CoursesBean course = courses.get(position);
            holder.nameText.setText(course.getName());
            // Every row is hidden explicitly, so a recycled row never shows a teacher line here.
            holder.teacherText.setVisibility(View.GONE);
            // The label is the purchased string for every row, without looking at the course's own
            // data.
            holder.priceText.setText(context.getResources().getString(R.string.purchased));
            holder.mainLayout.setTag(course);
            holder.mainLayout.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public PurchaseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The layout is the same one the store lists use, but this holder loads no image, so the
        // thumbnail keeps whatever the layout defines.
        View view = LayoutInflater.from(context).inflate(R.layout.store_list_row_student, parent, false);
        return new PurchaseViewHolder(view);
    }

    public class PurchaseViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mainLayout;
        private TextView nameText, teacherText, priceText;

        public PurchaseViewHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.llMain);
            nameText = itemView.findViewById(R.id.txtName);
            teacherText = itemView.findViewById(R.id.txtTeacherName);
            priceText = itemView.findViewById(R.id.txtPrice);
        }
    }
}
