/*
 * Lists a lesson's material links by file name, with one action button per row. The button reads
 * View when the link's type is 1 or when a file of the same name already exists in the app's
 * external documents folder; otherwise it reads Download. Each button carries both the link and
 * its holder under two keyed tags, so the shared listener can act on the link and reach that row's
 * views.
 */
package com.lorlavio.example.student.adapter.store;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.StoreDetailData;

import java.io.File;
import java.util.List;

public class DocumentAdapter extends RecyclerView.Adapter<DocumentAdapter.DocumentAdapterViewHolders> {
    private Context context;
    private View.OnClickListener clickListener;
    private List<StoreDetailData.CourseBean.LessonsBean.MaterialBean.LinksBean> links;

    public DocumentAdapter(Context context, View.OnClickListener clickListener, List<StoreDetailData.CourseBean.LessonsBean.MaterialBean.LinksBean> links) {
        this.context = context;
        this.clickListener = clickListener;
        this.links = links;
    }

    /**
     * Returns the text after the last '/': for example, "files/notes.pdf" gives "notes.pdf". With
     * no '/', lastIndexOf gives -1, so the whole link is kept. An empty or null link gives "".
     */
    private String getFileName(String link) {
        if (TextUtils.isEmpty(link)) {
            return "";
        }
        return link.substring(link.lastIndexOf('/') + 1);
    }

    // A document already in the app's documents folder is viewed, otherwise downloaded first
    private boolean isDownloaded(String link) {
        try {
            // getExternalFilesDir returns null when shared storage is unavailable, and that case
            // counts as not downloaded.
            File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
            return dir != null && !TextUtils.isEmpty(link) && new File(dir, getFileName(link)).exists();
        } catch (Exception e) {
            // Any error while checking the file also counts as not downloaded.
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public int getItemCount() {
        return links.size();
    }

    @Override
    public void onBindViewHolder(@NonNull DocumentAdapterViewHolders holder, int position) {
        try {
            StoreDetailData.CourseBean.LessonsBean.MaterialBean.LinksBean link = links.get(position);
            holder.nameText.setText(getFileName(link.getLink()));
            // the click listener tells the two actions apart by these labels
            if (link.getType() == 1 || isDownloaded(link.getLink())) {
                holder.download_the_file.setText("View");
            } else {
                holder.download_the_file.setText("Download");
            }
            // The two R.id values serve only as distinct tag keys, so the listener must use the
            // same keys with getTag to get the link and the holder back.
            holder.download_the_file.setTag(R.id.txtAmount, link);
            holder.download_the_file.setTag(R.id.txtDate, holder);
            holder.download_the_file.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public DocumentAdapterViewHolders onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.document_row_student, parent, false);
        return new DocumentAdapterViewHolders(view);
    }

    public class DocumentAdapterViewHolders extends RecyclerView.ViewHolder {
        private TextView nameText;
        public MaterialButton download_the_file;

        public DocumentAdapterViewHolders(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.txtName);
            download_the_file = itemView.findViewById(R.id.download_the_file);
        }
    }
}
