/*
 * Lists store courses as tappable rows with a picture, name, teacher and price label. Binding
 * decides the label in order: purchased courses show the purchased string, paid courses with a
 * positive base cost show that cost in rupees, and everything else shows the free string. The
 * course itself becomes the row tag, which the shared click listener reads back.
 */
package com.lorlavio.example.student.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.StoreStudentData;

import java.util.List;

public class AllCourseAdapter extends RecyclerView.Adapter<AllCourseAdapter.CourseViewHolder> {
    private Context context;
    private View.OnClickListener clickListener;
    private List<StoreStudentData.CoursesBean> courses;
    private DisplayImageOptions imageOptions;

    public AllCourseAdapter(Context context, View.OnClickListener clickListener, List<StoreStudentData.CoursesBean> courses) {
        this.context = context;
        this.clickListener = clickListener;
        this.courses = courses;
        // Built once and reused by every row: images are cached in memory and on disk, and EXIF
        // orientation is applied.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    @Override
    public void onBindViewHolder(@NonNull CourseViewHolder holder, int position) {
        try {
            StoreStudentData.CoursesBean course = courses.get(position);
            holder.nameText.setText(course.getName());
            // The picture path is appended to a fixed server prefix before loading.
            ImageLoader.getInstance().displayImage("https://api.example/" + course.getPicture(), holder.thumbnailImage, imageOptions);
            // The teacher name is set only when the teacher object exists; otherwise the view is
            // left untouched.
            if (course.getTeacher_id() != null)
                holder.teacherText.setText(course.getTeacher_id().getName());
            if (course.isPurchased()) {
                holder.priceText.setText(context.getResources().getString(R.string.purchased));
            } else if ("paid".equalsIgnoreCase(course.getType()) && course.getCost() != null && course.getCost().getBase() > 0) {
                holder.priceText.setText("\u20B9 " + course.getCost().getBase());
            } else {
                holder.priceText.setText(context.getResources().getString(R.string.free));
            }
            // The tagged course is what the click listener receives to open it.
            holder.mainLayout.setTag(course);
            holder.mainLayout.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public CourseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.store_list_row_student, parent, false);
        return new CourseViewHolder(view);
    }

    public class CourseViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mainLayout;
        private ImageView thumbnailImage;
        private TextView nameText, teacherText, priceText;

        public CourseViewHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.llMain);
            thumbnailImage = itemView.findViewById(R.id.imvThumbNail);
            nameText = itemView.findViewById(R.id.txtName);
            teacherText = itemView.findViewById(R.id.txtTeacherName);
            priceText = itemView.findViewById(R.id.txtPrice);
        }
    }
}
