/*
 * Lists a course's sections with a name, a content count and either an open arrow or a lock. The
 * mode is fixed at construction. In the default mode only free sections are open, and those are
 * labelled free. When a subclass sets purchased, every section shows the arrow. The same section
 * is tagged on the row, the arrow and the lock, all wired to one listener, so a tap on any of them
 * reaches the listener with that section.
 */
package com.lorlavio.example.student.adapter.store;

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
import com.lorlavio.example.student.dao.StoreDetailStudentData;

import java.util.List;

public class SectionListBuyStudentAdapter extends RecyclerView.Adapter<SectionListBuyStudentAdapter.SectionViewHolder> {
    private Context context;
    private View.OnClickListener clickListener;
    private List<StoreDetailStudentData.CourseBean.SectionsBean> sections;
    private boolean purchased;

    public SectionListBuyStudentAdapter(Context context, View.OnClickListener clickListener, List<StoreDetailStudentData.CourseBean.SectionsBean> sections) {
        this(context, clickListener, sections, false);
    }

    // purchased: every section is open, nothing is locked or marked free
    protected SectionListBuyStudentAdapter(Context context, View.OnClickListener clickListener, List<StoreDetailStudentData.CourseBean.SectionsBean> sections, boolean purchased) {
        this.purchased = purchased;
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
            StoreDetailStudentData.CourseBean.SectionsBean section = sections.get(position);
            holder.nameText.setText(section.getName());
            // A section with null content counts as 0 items.
            int count = section.getContent() != null ? section.getContent().size() : 0;
            if (purchased) {
                // The singular form is used only for exactly one: 1 gives "1 item", while 0 and 3
                // give "0 items" and "3 items".
                holder.countText.setText(count + (count == 1 ? " item" : " items"));
                holder.lockImage.setVisibility(View.GONE);
                holder.rightImage.setVisibility(View.VISIBLE);
            } else {
                // Free sections get a bullet and the Free string appended, for example "2 items •
                // " followed by that string. Locked sections show the count only.
                holder.countText.setText(count + (count == 1 ? " item" : " items") + (section.isFree() ? " \u2022 " + context.getResources().getString(R.string.Free) : ""));
                // before buying, only free sections are open
                holder.rightImage.setVisibility(section.isFree() ? View.VISIBLE : View.GONE);
                holder.lockImage.setVisibility(section.isFree() ? View.GONE : View.VISIBLE);
            }
            // Both icons are tagged and wired whether shown or hidden, so whichever one is visible
            // responds to taps.
            holder.introLayout.setTag(section);
            holder.rightImage.setTag(section);
            holder.lockImage.setTag(section);
            holder.introLayout.setOnClickListener(clickListener);
            holder.rightImage.setOnClickListener(clickListener);
            holder.lockImage.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public SectionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.section_list_row_student, parent, false);
        return new SectionViewHolder(view);
    }

    public class SectionViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout introLayout;
        private TextView nameText, countText;
        private ImageView rightImage, lockImage;

        public SectionViewHolder(View itemView) {
            super(itemView);
            introLayout = itemView.findViewById(R.id.rlIntro);
            nameText = itemView.findViewById(R.id.txtName);
            countText = itemView.findViewById(R.id.txtCount);
            rightImage = itemView.findViewById(R.id.imvRight);
            lockImage = itemView.findViewById(R.id.imvLock);
        }
    }
}
