/*
 * Lists a playlist's entries as numbered lesson rows and highlights the entries whose data is
 * marked selected. The row tag is the adapter position rather than the data object, so the shared
 * click listener learns which index was tapped.
 */
package com.lorlavio.example.student.adapter.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.PlaylistData;

import java.util.List;

public class PlayListAdapter extends RecyclerView.Adapter<PlayListAdapter.PlayListViewHolder> {
    private Context context;
    private View.OnClickListener clickListener;
    private List<PlaylistData> playlists;

    public PlayListAdapter(Context context, View.OnClickListener clickListener, List<PlaylistData> playlists) {
        this.context = context;
        this.clickListener = clickListener;
        this.playlists = playlists;
    }

    @Override
    public int getItemCount() {
        return playlists.size();
    }

    @Override
    public void onBindViewHolder(@NonNull PlayListViewHolder holder, int position) {
        try {
            PlaylistData playlist = playlists.get(position);
            // The label takes a 1-based index, so position 0 is formatted with 1 in the
            // lesson_number string.
            holder.nameText.setText(context.getResources().getString(R.string.lesson_number, position + 1));
            // Both branches set a background because rows are recycled: a row that showed the
            // selected border must be reset to white when it is rebound to an unselected entry.
            if (playlist.isSelected()) {
                holder.mainLayout.setBackground(context.getResources().getDrawable(R.drawable.border_ll_select));
            } else {
                holder.mainLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            // The tag is the boxed Integer position at bind time, so the listener reads it back as
            // an Integer.
            holder.mainLayout.setTag(position);
            holder.mainLayout.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public PlayListViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.playlist_row_student, parent, false);
        return new PlayListViewHolder(view);
    }

    public class PlayListViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mainLayout;
        private TextView nameText;

        public PlayListViewHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.llMainRow);
            nameText = itemView.findViewById(R.id.txtName);
        }
    }
}
