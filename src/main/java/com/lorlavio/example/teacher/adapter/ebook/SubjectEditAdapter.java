/*
 * Drives an editing screen of subjects. Each row shows the subject name, a delete icon, an
 * add-book control and a nested list of that subject's ebooks drawn by EBooksListAdapter. One
 * click listener serves every control in this list and in the nested lists. It tells them apart by
 * the clicked view and by the tags set during bind.
 */
package com.lorlavio.example.teacher.adapter.ebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.EbookListData;

import java.util.ArrayList;
import java.util.List;

public class SubjectEditAdapter extends RecyclerView.Adapter<SubjectEditAdapter.ScheduledAdapterViewHolders> {

    private Context context;
    private View.OnClickListener onClickListener;
    private List<EbookListData.EbooksBean.SubjectsBean> subjects;

    public SubjectEditAdapter(Context context, View.OnClickListener listener, List<EbookListData.EbooksBean.SubjectsBean> subjects) {
        this.context = context;
        this.onClickListener = listener;
        this.subjects = subjects;
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduledAdapterViewHolders holder, int position) {
        try {
            EbookListData.EbooksBean.SubjectsBean subject = subjects.get(position);
            holder.edtSubjectName.setText(subject.getName());
            // The name view uses keyed tags, with the subject under R.id.txt_subject and the
            // holder under R.id.tvTag. The delete icon and the add-book layout use the plain tag
            // instead. A handler must therefore read the name view with getTag(R.id.txt_subject)
            // and the other two with getTag().
            holder.edtSubjectName.setTag(R.id.txt_subject, subject);
            holder.edtSubjectName.setTag(R.id.tvTag, holder);
            holder.deleteSubjectImage.setTag(subject);
            holder.addBookLayout.setTag(subject);

            holder.edtSubjectName.setOnClickListener(onClickListener);
            holder.deleteSubjectImage.setOnClickListener(onClickListener);
            holder.addBookLayout.setOnClickListener(onClickListener);

            // Null ebooks become an empty list so the nested adapter's size call never meets null.
            List<EbookListData.EbooksBean.SubjectsBean.EbookBean> ebooks = subject.getEbooks() != null ? subject.getEbooks() : new ArrayList<>();
            // A new layout manager and nested adapter are built on each bind because the holder is
            // recycled across subjects. The subject id is passed down so each nested delete icon
            // can carry it.
            holder.ebookList.setLayoutManager(new LinearLayoutManager(context));
            holder.ebookList.setAdapter(new EBooksListAdapter(context, onClickListener, ebooks, subject.get_id()));
        } catch (Exception e) {
            // If the bind fails, the error is logged and the row may still show the previous
            // subject's ebooks.
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public ScheduledAdapterViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ebook_subject_edit_row, parent, false);
        return new ScheduledAdapterViewHolders(view);
    }

    public class ScheduledAdapterViewHolders extends RecyclerView.ViewHolder {
        public TextView edtSubjectName;
        private ImageView deleteSubjectImage;
        private LinearLayout addBookLayout;
        private RecyclerView ebookList;

        public ScheduledAdapterViewHolders(View itemView) {
            super(itemView);
            edtSubjectName = itemView.findViewById(R.id.edtSubjectName);
            deleteSubjectImage = itemView.findViewById(R.id.imvSubjectDelete);
            addBookLayout = itemView.findViewById(R.id.llAddAnotherBook);
            ebookList = itemView.findViewById(R.id.recycler_view);
        }
    }
}
