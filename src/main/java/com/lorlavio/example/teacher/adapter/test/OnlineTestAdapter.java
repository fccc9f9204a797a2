/*
 * Lists online tests in a RecyclerView, each row showing the test name, batch name and picture, an
 * online-till time and a publish status. The status text and the unpublish button's label are set
 * from isPublished() as opposites, with the status colored green or red. The unpublish and result
 * buttons carry the test bean as a tag and share the caller's listener. Because labels are set
 * only while binding, a change in publish state shows only after the bean changes and the row is
 * bound again.
 */
package com.lorlavio.example.teacher.adapter.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.lorlavio.example.R;
import com.lorlavio.example.custom.CircleImageView;
import com.lorlavio.example.teacher.dao.TestListData;
import com.lorlavio.example.utils.Util;
import com.lorlavio.example.views.BaseView.Env;

import java.util.ArrayList;

public class OnlineTestAdapter extends RecyclerView.Adapter<OnlineTestAdapter.QuestionMessageViewHolders> {
    private Context context;
    private ArrayList<TestListData.TestsBean> tests;
    /**
     * Built once in the constructor and reused for every picture, caching in memory and on disk
     * and considering EXIF data.
     */
    private DisplayImageOptions displayOptions;
    private View.OnClickListener onClickListener;

    public OnlineTestAdapter(Context context, View.OnClickListener listener,
                             ArrayList<TestListData.TestsBean> tests) {
        this.context = context;
        this.onClickListener = listener;
        this.tests = tests;
        displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        // Every branch returns tests.size(), so the count is always the list's size, for example 3
        // tests give 3 rows.
        if (tests.size() == 0) return 0;
        if (tests.size() == 1) return 1;
        if (tests.size() == 2) return 2;
        else {
            return tests.size();
        }
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionMessageViewHolders holder, int position) {
        try {
            TestListData.TestsBean rowListItem = tests.get(position);
            holder.testTitle.setText(rowListItem.getName());
            holder.batchName.setText(rowListItem.getBatch_id().getName());
            // The Online_till string and a colon precede the schedule time, which
            // Util.changeDateFormatLocal is given with the read pattern and the day, short month
            // and 12-hour display pattern.
            holder.date.setText(context.getResources().getString(R.string.Online_till) + ": " + Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM hh:mm aa", rowListItem.getSchedule_time()));
            // The batch picture path is appended to the fixed server prefix with no separator
            // added.
            ImageLoader.getInstance().displayImage("https://api.tutorapp.example/" + rowListItem.getBatch_id().getPicture(), holder.profileImage, displayOptions);

            // A published row shows the Published string in green and puts the Unpublished string
            // on the button; an unpublished row swaps both strings and uses red. Colors are read
            // through Env.currentActivity rather than the stored context, so that must be non-null
            // whenever rows bind.
            if (rowListItem.isPublished()) {
                holder.publishedText.setText(context.getResources().getString(R.string.Published));
                holder.unpublishButton.setText(context.getResources().getString(R.string.Unpublished));
                holder.publishedText.setTextColor(Env.currentActivity.getResources().getColor(R.color.material_green500));
            } else {
                holder.publishedText.setText(context.getResources().getString(R.string.Unpublished));
                holder.unpublishButton.setText(context.getResources().getString(R.string.Published));
                holder.publishedText.setTextColor(Env.currentActivity.getResources().getColor(R.color.material_red500));
            }
            // Both buttons get the same bean and the same listener, so the listener has to tell
            // them apart by the clicked view.
            holder.unpublishButton.setTag(rowListItem);
            holder.resultButton.setTag(rowListItem);
            holder.unpublishButton.setOnClickListener(onClickListener);
            holder.resultButton.setOnClickListener(onClickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public QuestionMessageViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows fill the list's width and wrap their height; attaching is left to the RecyclerView.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.online_test_row, parent, false);
        layoutView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        return new QuestionMessageViewHolders(layoutView);
    }

    public class QuestionMessageViewHolders extends RecyclerView.ViewHolder {
        private CircleImageView profileImage;
        private TextView testTitle;
        private TextView batchName;
        private TextView date;
        private TextView publishedText;
        private MaterialButton unpublishButton, resultButton;

        public QuestionMessageViewHolders(View view) {
            super(view);
            profileImage = (CircleImageView) view.findViewById(R.id.civProfileImage);
            testTitle = (TextView) view.findViewById(R.id.txtTestTitle);
            batchName = (TextView) view.findViewById(R.id.txtBatchName);
            date = (TextView) view.findViewById(R.id.txtDate);
            publishedText = (TextView) view.findViewById(R.id.txtPublished);
            unpublishButton = (MaterialButton) view.findViewById(R.id.mbUnpublish);
            resultButton = (MaterialButton) view.findViewById(R.id.mbResult);
        }
    }
}
