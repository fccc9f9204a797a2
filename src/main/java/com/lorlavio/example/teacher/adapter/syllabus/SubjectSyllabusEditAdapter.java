/*
 * Binds a list of subject beans to editable syllabus rows in a RecyclerView, one row per subject.
 * onCreateViewHolder inflates the row layout, and the holder looks up its four views once.
 * onBindViewHolder fills the two texts, attaches the bean (and for two views also the holder) as
 * view tags, then hands all four views the one click listener passed in. That listener learns
 * which row was clicked only through those tags, so it must read back exactly the keys set here.
 */
package com.lorlavio.example.teacher.adapter.syllabus;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.SyllabusListData;

import java.util.List;

public class SubjectSyllabusEditAdapter extends RecyclerView.Adapter<SubjectSyllabusEditAdapter.ScheduledAdapterViewHolders> {
    /**
     * Holds the caller's list by reference, not a copy, so changes to it show only after the
     * caller notifies the adapter.
     */
    private List<SyllabusListData.SyllabusBean.SubjectsBean> subjects;
    private View.OnClickListener onClickListener;

    public SubjectSyllabusEditAdapter(Context context, View.OnClickListener listener,
                                      List<SyllabusListData.SyllabusBean.SubjectsBean> subjects) {
        this.onClickListener = listener;
        this.subjects = subjects;
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduledAdapterViewHolders holder, int position) {
        try {
            SyllabusListData.SyllabusBean.SubjectsBean rowListItem = subjects.get(position);
            holder.edtSubjectName.setText(rowListItem.getName());
            // A subject without a syllabus gets an empty string rather than no call, which clears
            // any syllabus name left on a recycled row.
            if (rowListItem.getSyllabus() != null) {
                holder.txtSubjectName.setText(rowListItem.getSyllabus().getName());
            } else {
                holder.txtSubjectName.setText("");
            }
            // Both delete icons use the plain, unkeyed tag and so carry only the bean, not the
            // holder.
            holder.deleteSubjectImage.setTag(rowListItem);
            holder.deleteImage.setTag(rowListItem);
            // The name view and the syllabus view each carry two keyed tags, the bean and the
            // holder, under different key pairs. A listener must read R.id.txt_subject and
            // R.id.tvTag from the first and R.id.tabDoubt and R.id.txt_Subject_name from the
            // second.
            holder.edtSubjectName.setTag(R.id.txt_subject, rowListItem);
            holder.edtSubjectName.setTag(R.id.tvTag, holder);

            holder.txtSubjectName.setTag(R.id.tabDoubt, rowListItem);
            holder.txtSubjectName.setTag(R.id.txt_Subject_name, holder);

            holder.txtSubjectName.setOnClickListener(onClickListener);
            holder.deleteSubjectImage.setOnClickListener(onClickListener);
            holder.edtSubjectName.setOnClickListener(onClickListener);
            holder.deleteImage.setOnClickListener(onClickListener);
            // Hidden on every bind even though it still gets the tag and listener; a GONE view
            // takes no taps while it stays hidden.
            holder.deleteImage.setVisibility(View.GONE);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    @Override
    public ScheduledAdapterViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.syllabus_subject_row_teacher, parent, false);
        // Replacing the params makes every row fill the list's width and wrap its content's
        // height, whatever the row layout's root declares. Inflating with attachToRoot false
        // leaves attaching the row to the RecyclerView.
        layoutView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        return new ScheduledAdapterViewHolders(layoutView);
    }

    public class ScheduledAdapterViewHolders extends RecyclerView.ViewHolder {
        public TextView edtSubjectName;
        private ImageView deleteSubjectImage;
        private ImageView deleteImage;
        public TextView txtSubjectName;


        public ScheduledAdapterViewHolders(View itemView) {
            super(itemView);

            edtSubjectName = itemView.findViewById(R.id.edtSubjectName);
            deleteSubjectImage = itemView.findViewById(R.id.imvSubjectDelete);
            txtSubjectName = itemView.findViewById(R.id.txtSubjectName);
            deleteImage = itemView.findViewById(R.id.imvDelete);

        }
    }
}
