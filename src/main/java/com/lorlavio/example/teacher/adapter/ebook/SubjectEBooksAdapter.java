/*
 * Lists a subject's ebooks as tappable rows that show only the ebook name. The whole row layout
 * carries its ebook as a plain tag and fires the shared click listener, so a tap anywhere on the
 * row hands that ebook to the listener.
 */
package com.lorlavio.example.teacher.adapter.ebook;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.EbookListData;

import java.util.List;

public class SubjectEBooksAdapter extends RecyclerView.Adapter<SubjectEBooksAdapter.EBookViewHolder> {

    private Context context;
    private View.OnClickListener clickListener;
    private List<EbookListData.EbooksBean.SubjectsBean.EbookBean> ebooks;

    public SubjectEBooksAdapter(Context context, View.OnClickListener clickListener, List<EbookListData.EbooksBean.SubjectsBean.EbookBean> ebooks) {
        this.context = context;
        this.clickListener = clickListener;
        this.ebooks = ebooks;
    }

    @Override
    public int getItemCount() {
        // An empty list shows no rows. The list is read directly, so it must not be null when the
        // adapter is given to a RecyclerView.
        return ebooks.size();
    }

    @Override
    public void onBindViewHolder(@NonNull EBookViewHolder holder, int position) {
        try {
            EbookListData.EbooksBean.SubjectsBean.EbookBean ebook = ebooks.get(position);
            holder.nameText.setText(ebook.getName());
            // The tag is set on each bind, so a recycled row always reports the ebook it currently
            // shows.
            holder.mainLayout.setTag(ebook);
            holder.mainLayout.setOnClickListener(clickListener);
        } catch (Exception e) {
            // A failed bind is logged, and the row keeps its previous name and tag.
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public EBookViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ebook_subject_row, parent, false);
        return new EBookViewHolder(view);
    }

    public class EBookViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout mainLayout;
        private TextView nameText;

        public EBookViewHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.rlMain);
            nameText = itemView.findViewById(R.id.txtEbookName);
        }
    }
}
