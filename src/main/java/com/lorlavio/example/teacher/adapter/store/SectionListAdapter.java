/*
 * Lists course sections in section_list_row_teacher, each row showing the section name and a
 * summary of its item count and free flag. Both the intro area and the right-hand arrow carry the
 * section object as tag and share one listener, so a tap on either reaches the caller with the
 * same section.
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

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.StoreDetailsTeacherData;

import java.util.List;

public class SectionListAdapter extends RecyclerView.Adapter<SectionListAdapter.SectionViewHolder> {

    private Context context;
    private View.OnClickListener clickListener;
    private List<StoreDetailsTeacherData.CourseBean.SectionsBean> sections;

    public SectionListAdapter(Context context, View.OnClickListener clickListener, List<StoreDetailsTeacherData.CourseBean.SectionsBean> sections) {
        this.context = context;
        this.clickListener = clickListener;
        this.sections = sections;
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    @Override
    public void onBindViewHolder(@NonNull SectionViewHolder holder, int position) {
        try {
            StoreDetailsTeacherData.CourseBean.SectionsBean section = sections.get(position);
            holder.nameText.setText(section.getName());
            // A null content list counts as 0, so a section without content still binds.
            int count = section.getContent() != null ? section.getContent().size() : 0;
            // The noun follows the count and a free section gains a suffix: 1 non-free item shows
            // "1 item", 3 items in a free section show "3 items • Free", and 0 shows "0 items".
            holder.countText.setText(count + (count == 1 ? " item" : " items") + (section.isFree() ? " \u2022 Free" : ""));
            // The same section is tagged on both tap targets so the shared listener gets it
            // whichever was tapped.
            holder.introLayout.setTag(section);
            holder.rightImage.setTag(section);
            holder.introLayout.setOnClickListener(clickListener);
            holder.rightImage.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.section_list_row_teacher, parent, false);
        return new SectionViewHolder(view);
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout introLayout;
        private TextView nameText, countText;
        private ImageView rightImage;

        public SectionViewHolder(View itemView) {
            super(itemView);
            introLayout = itemView.findViewById(R.id.rlIntro);
            nameText = itemView.findViewById(R.id.txtName);
            countText = itemView.findViewById(R.id.txtCount);
            rightImage = itemView.findViewById(R.id.imvRight);
        }
    }
}
