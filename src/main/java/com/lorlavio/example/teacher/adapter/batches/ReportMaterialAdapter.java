/*
 * Lists the viewing history of a study material: each row shows the student's name and photo, the
 * time spent and when the entry was created. Time arrives in seconds and is shown as minutes and
 * zero-padded seconds, so 125 becomes 2:05. The creation timestamp is reformatted from its
 * ISO-style UTC form to day, short month, year and 12-hour time.
 */
package com.lorlavio.example.teacher.adapter.batches;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.teacher.dao.MaterialReportData;
import com.lorlavio.example.utils.Util;

import java.util.List;
import java.util.Locale;

public class ReportMaterialAdapter extends RecyclerView.Adapter<ReportMaterialAdapter.MyViewHolder> {
    private Context context;
    private View.OnClickListener clickListener;
    private List<MaterialReportData.HistoryBean> history;
    private DisplayImageOptions imageOptions;

    public ReportMaterialAdapter(Context context, View.OnClickListener clickListener, List<MaterialReportData.HistoryBean> history) {
        this.context = context;
        this.clickListener = clickListener;
        this.history = history;
        imageOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return history.size();
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        try {
            MaterialReportData.HistoryBean item = history.get(position);
            // Name and photo are set only when the entry carries a student object.
            if (item.getStudent_id() != null) {
                holder.nameText.setText(item.getStudent_id().getName());
                // The photo path is appended to a fixed base address and loaded with the adapter's
                // cached display options.
                ImageLoader.getInstance().displayImage("https://api.example/" + item.getStudent_id().getProfileimage(), holder.profileImage, imageOptions);
            }
            // time spent is in seconds
            holder.timeText.setText(String.format(Locale.ENGLISH, "%d:%02d", item.getTime() / 60, item.getTime() % 60));
            // The aa pattern adds the AM or PM marker after the 12-hour clock time.
            holder.dateText.setText(Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM yyyy hh:mm aa", item.getCreated_at()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.material_report_row, parent, false);
        return new MyViewHolder(view);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView profileImage;
        private TextView nameText, dateText, timeText;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);
            profileImage = itemView.findViewById(R.id.civProfileImage);
            nameText = itemView.findViewById(R.id.txtName);
            dateText = itemView.findViewById(R.id.txtDate);
            timeText = itemView.findViewById(R.id.txtTime);
        }
    }
}
