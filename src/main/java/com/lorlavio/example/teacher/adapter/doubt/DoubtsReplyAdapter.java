/*
 * Lists the replies in one doubt thread. For each reply it shows the author as Teacher or Student,
 * the remarks text, the reformatted time, and, when the reply has attachments, a horizontal strip
 * of thumbnails drawn by DoubtsTeacherAttachmentAdapter. The click listener given here is not
 * attached to this adapter's rows; it is only passed on to each nested attachment adapter.
 */
package com.lorlavio.example.teacher.adapter.doubt;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.DoubtListData;
import com.lorlavio.example.utils.Util;

import java.util.List;

public class DoubtsReplyAdapter extends RecyclerView.Adapter<DoubtsReplyAdapter.ReplyViewHolder> {

    private Context context;
    private View.OnClickListener clickListener;
    private List<DoubtListData.DoubtsBean.UpdatesBean> updates;

    public DoubtsReplyAdapter(Context context, View.OnClickListener clickListener, List<DoubtListData.DoubtsBean.UpdatesBean> updates) {
        this.context = context;
        this.clickListener = clickListener;
        this.updates = updates;
    }

    /**
     * Example: 4 updates give 3 rows, and 1 or 0 updates give none. This keeps the +1 index shift
     * in onBindViewHolder inside the list.
     */
    @Override
    public int getItemCount() {
        // the first update is the question itself
        return updates.size() > 1 ? updates.size() - 1 : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull ReplyViewHolder holder, int position) {
        try {
            // Row 0 reads updates.get(1), row 1 reads updates.get(2), and so on, so entry 0 is
            // never shown as a reply.
            DoubtListData.DoubtsBean.UpdatesBean update = updates.get(position + 1);
            // A from value of "t" in any letter case is labelled Teacher. Any other value,
            // including null, is labelled Student, because equalsIgnoreCase returns false for
            // null.
            holder.fromText.setText("t".equalsIgnoreCase(update.getFrom()) ? "Teacher" : "Student");
            holder.remarksText.setText(update.getRemarks());
            // The input pattern expects an ISO timestamp with milliseconds and a literal Z. The
            // output pattern gives day, short month name and 12-hour time with AM/PM, with no
            // year.
            holder.dateText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM hh:mm aa", update.getTimestamp()));
            if (update.getAttachments() != null && update.getAttachments().size() > 0) {
                holder.attachmentList.setVisibility(View.VISIBLE);
                // A fresh layout manager and nested adapter are set on every bind because the
                // holder is recycled across replies and must show only this reply's attachments.
                holder.attachmentList.setLayoutManager(new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false));
                holder.attachmentList.setAdapter(new DoubtsTeacherAttachmentAdapter(context, clickListener, update.getAttachments()));
            } else {
                // Hiding the strip matters for recycled holders that showed another reply's
                // attachments before.
                holder.attachmentList.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // If any step throws, the error is logged and the row keeps whatever the recycled
            // holder showed before.
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public ReplyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.doubts_reply_row, parent, false);
        return new ReplyViewHolder(view);
    }

    public class ReplyViewHolder extends RecyclerView.ViewHolder {
        private TextView fromText, remarksText, dateText;
        private RecyclerView attachmentList;

        public ReplyViewHolder(View itemView) {
            super(itemView);
            fromText = itemView.findViewById(R.id.txtFrom);
            remarksText = itemView.findViewById(R.id.txtRemarks);
            dateText = itemView.findViewById(R.id.txtDate);
            attachmentList = itemView.findViewById(R.id.recycler_viewAttachment);
        }
    }
}
