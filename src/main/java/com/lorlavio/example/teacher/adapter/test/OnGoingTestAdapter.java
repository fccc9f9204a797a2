/*
 * Shows ongoing tests in a RecyclerView using the same row layout as CompletedTestAdapter. Unlike
 * that adapter, it colors the texts with the primary color and fills in the type label and time
 * line that the other hides. For each test, binding turns the publish settings into a Free or Paid
 * label and shows an automatic-unpublish time when that is enabled. It also maps the numeric test
 * type to a name and joins the tag names into one underlined line. The option and action buttons
 * both carry the test bean as a tag and share the caller's listener.
 */
package com.lorlavio.example.teacher.adapter.test;

import android.content.Context;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorlavio.example.R;
import com.lorlavio.example.teacher.dao.TestAllData;
import com.lorlavio.example.utils.Util;

import java.util.List;

public class OnGoingTestAdapter extends RecyclerView.Adapter<OnGoingTestAdapter.QuestionMessageViewHolders> {
    private Context context;
    private List<TestAllData.TestsBean> tests;
    private View.OnClickListener onClickListener;

    public OnGoingTestAdapter(Context context, View.OnClickListener listener,
                              List<TestAllData.TestsBean> tests) {
        this.context = context;
        this.onClickListener = listener;
        this.tests = tests;
        DisplayImageOptions displayOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
                .build();
    }

    @Override
    public int getItemCount() {
        return tests.size();
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionMessageViewHolders holder, int position) {
        try {
            TestAllData.TestsBean rowListItem = tests.get(position);
            // One listener serves both buttons; it identifies the test from the bean in the
            // clicked view's tag.
            holder.optionButton.setOnClickListener(onClickListener);
            holder.optionButton.setTag(rowListItem);
            holder.actionButton.setTag(rowListItem);
            holder.actionButton.setOnClickListener(onClickListener);
            // Visibility and colors are reset on every bind because a recycled holder keeps
            // whatever an earlier bind set.
            holder.typeText.setVisibility(View.VISIBLE);
            holder.testType.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.testTime.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.testTags.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.actionButton.setText(context.getResources().getString(R.string.view_report));
            holder.testName.setText(rowListItem.getName());
            // The publish type is a string compared without regard to case: "0" shows Free, "1"
            // shows Paid, and any other value is shown as it is, so "2" shows 2. If
            // getPublish_settings() or its type returns null, the call throws and the rest of the
            // row is not bound.
            if(rowListItem.getPublish_settings().getType().equalsIgnoreCase("0")){
                holder.typeText.setText("Free");
            }else if (rowListItem.getPublish_settings().getType().equalsIgnoreCase("1")){
                holder.typeText.setText("Paid");
            }else {
                holder.typeText.setText(rowListItem.getPublish_settings().getType());
            }
            // With auto-unpublish on, the time line is shown. TextUtils.isEmpty treats null and ""
            // alike, and in that case no text is set, so the line keeps what a recycled row held.
            if(rowListItem.getPublish_settings().isAuto_unpublish()){
                holder.testTime.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(rowListItem.getPublish_settings().getUnpublish_at())) {
                    // The unpublish time goes to Util.changeDateFormatLocal with the pattern it is
                    // read with and a day, short month and 12-hour pattern to show.
                    holder.testTime.setText("Will be unpublished automatically at " + Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM hh:mm aa", rowListItem.getPublish_settings().getUnpublish_at()));
                }
            }else {
                holder.testTime.setVisibility(View.GONE);
            }
            // Codes 0 to 3 map to fixed names, so type 3 shows Live Test. There is no default
            // branch, so another code leaves the previous text in place.
            switch (rowListItem.getType()) {
                case 0:
                    holder.testType.setText("Quiz");
                    break;
                case 1:
                    holder.testType.setText("Practice/Mock");
                    break;
                case 2:
                    holder.testType.setText("Last Year");
                    break;
                case 3:
                    holder.testType.setText("Live Test");
                    break;
            }

            // Each name is appended with a trailing comma and space; trimming and cutting the last
            // comma tidy the end. For one tag Physics: "Tags: Physics, " becomes "Tags: Physics,"
            // and then "Tags: Physics".
            if (rowListItem.getTags() != null && rowListItem.getTags().size() > 0) {
                String tagList = "Tags: ";
                for (TestAllData.TestsBean.TagsBean obj : rowListItem.getTags()) {
                    tagList = tagList + obj.getName() + ", ";
                }
                tagList = tagList.trim();
                if(tagList.endsWith(",")){
                    tagList = tagList.substring(0,  tagList.length() - 1);
                }
                SpannableString mSpannableString = new SpannableString(tagList);
                mSpannableString.setSpan(new UnderlineSpan(), 0, tagList.length(), 0);
                holder.testTags.setText(mSpannableString);
                holder.testTags.setVisibility(View.VISIBLE);
            } else {
                // A null or empty tag list hides the line, so no stale tags show on a recycled
                // row.
                holder.testTags.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public QuestionMessageViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // Same layout as the completed list; rows fill the width and wrap their height.
        View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.testv2_teacher_list_row, parent, false);
        layoutView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        return new QuestionMessageViewHolders(layoutView);
    }

    public class QuestionMessageViewHolders extends RecyclerView.ViewHolder {
        private ImageButton optionButton;
        private TextView testName;
        private MaterialButton actionButton;
        private TextView testType;
        private TextView typeText;
        private TextView testTime;
        private TextView testTags;

        public QuestionMessageViewHolders(View view) {
            super(view);
            optionButton = (ImageButton) view.findViewById(R.id.imbOption);
            testName = (TextView) view.findViewById(R.id.txtTestName);
            testType = (TextView) view.findViewById(R.id.txtTestType);
            testTime = (TextView) view.findViewById(R.id.txtTestTime);
            testTags = (TextView) view.findViewById(R.id.txtTestTags);
            typeText = (TextView) view.findViewById(R.id.txtType);
            actionButton = (MaterialButton) view.findViewById(R.id.mbButton);
        }
    }
}
