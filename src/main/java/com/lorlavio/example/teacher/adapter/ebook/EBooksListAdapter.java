/*
 * Lists the ebooks of one subject on an editing screen. Each row shows the ebook name and a delete
 * icon, and both views share one click listener. The name view carries the ebook and its own view
 * holder; the delete icon carries the ebook and the id of the subject that owns it. The listener
 * reads these from keyed tags.
 */
package com.lorlavio.example.teacher.adapter.ebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.EbookListData;

import java.util.List;

public class EBooksListAdapter extends RecyclerView.Adapter<EBooksListAdapter.ScheduledAdapterViewHolders> {

    private Context context;
    private View.OnClickListener onClickListener;
    private List<EbookListData.EbooksBean.SubjectsBean.EbookBean> ebooks;
    /**
     * The id of the subject these ebooks belong to; it is copied onto every row's delete icon.
     */
    private String subjectId;

    public EBooksListAdapter(Context context, View.OnClickListener listener, List<EbookListData.EbooksBean.SubjectsBean.EbookBean> ebooks, String subjectId) {
        this.context = context;
        this.onClickListener = listener;
        this.ebooks = ebooks;
        this.subjectId = subjectId;
    }

    @Override
    public int getItemCount() {
        return ebooks.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ScheduledAdapterViewHolders holder, int position) {
        try {
            EbookListData.EbooksBean.SubjectsBean.EbookBean ebook = ebooks.get(position);
            holder.txtSubjectName.setText(ebook.getName());
            // The keyed setTag calls use R ids only as distinct keys, and those ids are not the
            // views being tagged. A handler must read each tag back with the same id, for example
            // getTag(R.id.txtTag) for the ebook.
            holder.txtSubjectName.setTag(R.id.txtTag, ebook);
            // The holder is stored so that a handler can reach this row's views, such as the
            // public txtSubjectName.
            holder.txtSubjectName.setTag(R.id.txtTakenBy, holder);
            holder.deleteImage.setTag(R.id.llBatchTag, ebook);
            // The delete icon carries the subject id as well as the ebook, so one tap supplies
            // both values.
            holder.deleteImage.setTag(R.id.llBatch, subjectId);
            holder.txtSubjectName.setOnClickListener(onClickListener);
            holder.deleteImage.setOnClickListener(onClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public ScheduledAdapterViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ebook_edit_row, parent, false);
        return new ScheduledAdapterViewHolders(view);
    }

    public class ScheduledAdapterViewHolders extends RecyclerView.ViewHolder {
        public TextView txtSubjectName;
        private ImageView deleteImage;

        public ScheduledAdapterViewHolders(View itemView) {
            super(itemView);
            txtSubjectName = itemView.findViewById(R.id.txtSubjectName);
            deleteImage = itemView.findViewById(R.id.imvDelete);
        }
    }
}
