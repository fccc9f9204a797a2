/*
 * Lists store courses in store_list_row_teacher with thumbnail, name, teacher, price and publish
 * state. Tapping a row hands the caller's listener that row's course as the view tag. Image
 * options are built once in the constructor with memory and disk caching and reused for every row.
 */
package com.lorlavio.example.teacher.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.StoreData;

import java.util.List;

public class StoreListAdapter extends RecyclerView.Adapter<StoreListAdapter.StoreViewHolder> {

    private Context context;
    private View.OnClickListener clickListener;
    private List<StoreData.CoursesBean> courses;
    private DisplayImageOptions imageOptions;

    public StoreListAdapter(Context context, View.OnClickListener clickListener, List<StoreData.CoursesBean> courses) {
        this.context = context;
        this.clickListener = clickListener;
        this.courses = courses;
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    public int getItemCount() {
        return courses.size();
    }

    @Override
    public void onBindViewHolder(@NonNull StoreViewHolder holder, int position) {
        try {
            StoreData.CoursesBean course = courses.get(position);
            holder.nameText.setText(course.getName());
            // The picture field is appended to a fixed server prefix, so it is expected to be a
            // relative path.
            ImageLoader.getInstance().displayImage("https://api.example/" + course.getPicture(), holder.thumbnailImage, imageOptions);
            if (course.getTeacher_id() != null)
                holder.teacherText.setText(course.getTeacher_id().getName());
            // A price is shown only when a cost exists and its base is above 0: base 499 shows "₹
            // 499", while base 0, a negative base or a missing cost shows the free string
            // resource.
            if (course.getCost() != null && course.getCost().getBase() > 0)
                holder.priceText.setText("\u20B9 " + course.getCost().getBase());
            else
                holder.priceText.setText(context.getResources().getString(R.string.free));
            // The publish flag maps to "Published" when true and "Draft" otherwise.
            holder.statusText.setText(course.isPublished() ? "Published" : "Draft");
            // The course is attached to the row so the one shared listener can tell which course
            // was tapped.
            holder.mainLayout.setTag(course);
            holder.mainLayout.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public StoreViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.store_list_row_teacher, parent, false);
        return new StoreViewHolder(view);
    }

    public class StoreViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mainLayout;
        private ImageView thumbnailImage;
        private TextView nameText, teacherText, priceText, statusText;

        public StoreViewHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.rlMain);
            thumbnailImage = itemView.findViewById(R.id.imvThumbNail);
            nameText = itemView.findViewById(R.id.txtName);
            teacherText = itemView.findViewById(R.id.txtTeacherName);
            priceText = itemView.findViewById(R.id.txtPrice);
            statusText = itemView.findViewById(R.id.txtStatus);
        }
    }
}
