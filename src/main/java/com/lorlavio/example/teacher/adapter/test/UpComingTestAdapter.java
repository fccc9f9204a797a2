/*
 * Lists the tests that will be published later, one row per test, with its name, type, automatic
 * publish time and tags, plus an options button and a publish-now button. RecyclerView calls
 * onCreateViewHolder to inflate the row and keep its views, then onBindViewHolder fills them in
 * for each position. Both buttons share one click listener and carry the same test as their tag,
 * so the listener can only tell them apart by the view it receives. The stored context supplies
 * the colours and strings used in binding.
 */
package com.lorlavio.example.teacher.adapter.test;

import android.content.Context;
import android.text.SpannableString;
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

public class UpComingTestAdapter extends RecyclerView.Adapter<UpComingTestAdapter.QuestionMessageViewHolders> {

    private Context context;
    /**
     * Used for both the options button and the publish button of every row.
     */
    private View.OnClickListener clickListener;
    private List<TestAllData.TestsBean> tests;

    public UpComingTestAdapter(Context context, View.OnClickListener clickListener, List<TestAllData.TestsBean> tests) {
        this.context = context;
        this.clickListener = clickListener;
        this.tests = tests;
        new DisplayImageOptions.Builder().cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).build();
    }

    @Override
    public int getItemCount() {
        return this.tests.size();
    }

    @Override
    public void onBindViewHolder(@NonNull QuestionMessageViewHolders holder, int position) {
        try {
            TestAllData.TestsBean test = this.tests.get(position);
            holder.optionButton.setOnClickListener(clickListener);
            holder.optionButton.setTag(test);
            holder.publishButton.setTag(test);
            holder.publishButton.setOnClickListener(clickListener);

            // The styling here is applied on every bind, so a recycled row always gets the same
            // hidden type field, primary colours and publish-now label.
            holder.typeText.setVisibility(View.GONE);
            holder.testTypeText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.testTimeText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.testTagsText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.publishButton.setText(context.getResources().getString(R.string.publish_now));

            holder.testNameText.setText(test.getName());
            // The publish time comes from the test's publish settings and is reformatted from the
            // first pattern into day, month and 12-hour time; if those settings are null, the
            // exception is caught below and the rest of the row is skipped.
            String publishDate = Util.changeDateFormatLocal("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "dd MMM hh:mm aa", test.getPublish_settings().getPublish_at());
            holder.testTimeText.setText("Will be published automatically at " + publishDate);

            // Only types 0 to 3 set a label; any other value leaves the type text as it was before
            // this bind.
            switch (test.getType()) {
                case 0:
                    holder.testTypeText.setText("Quiz");
                    break;
                case 1:
                    holder.testTypeText.setText("Practice/Mock");
                    break;
                case 2:
                    holder.testTypeText.setText("Last Year");
                    break;
                case 3:
                    holder.testTypeText.setText("Live Test");
                    break;
            }

            // A null or empty tag list hides the tags field, so rows with no tags take no space.
            if (test.getTags() != null && test.getTags().size() > 0) {
                // With tags "Algebra" and "Geometry" the loop builds "Tags: Algebra, Geometry, ",
                // trimming leaves "Tags: Algebra, Geometry," and cutting the last character gives
                // "Tags: Algebra, Geometry".
                String tagsString = "Tags: ";
                for (TestAllData.TestsBean.TagsBean tag : test.getTags()) {
                    tagsString += tag.getName() + ", ";
                }
                tagsString = tagsString.trim();
                if (tagsString.endsWith(",")) {
                    tagsString = tagsString.substring(0, tagsString.length() - 1);
                }
                SpannableString content = new SpannableString(tagsString);
                // The underline covers the whole text, including the "Tags: " prefix.
                content.setSpan(new UnderlineSpan(), 0, tagsString.length(), 0);
                holder.testTagsText.setText(content);
                // Made visible again here because a recycled row may have been hidden when it
                // showed a test with no tags.
                holder.testTagsText.setVisibility(View.VISIBLE);
            } else {
                holder.testTagsText.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Any failure while binding is only printed, and the fields after the failing step
            // keep their previous values.
            e.printStackTrace();
        }
    }

    @Override
    public QuestionMessageViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        View questionView;
        questionView = LayoutInflater.from(parent.getContext()).inflate(R.layout.testv2_teacher_list_row, parent, false);
        // Replaces the inflated params so every row fills the list's width and wraps its content's
        // height.
        questionView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new QuestionMessageViewHolders(questionView);
    }

    public class QuestionMessageViewHolders extends RecyclerView.ViewHolder {
        private ImageButton optionButton;
        private TextView testNameText, testTypeText, testTimeText, testTagsText, typeText;
        private MaterialButton publishButton;

        public QuestionMessageViewHolders(View itemView) {
            super(itemView);
            optionButton = itemView.findViewById(R.id.imbOption);
            testNameText = itemView.findViewById(R.id.txtTestName);
            testTypeText = itemView.findViewById(R.id.txtTestType);
            testTimeText = itemView.findViewById(R.id.txtTestTime);
            testTagsText = itemView.findViewById(R.id.txtTestTags);
            typeText = itemView.findViewById(R.id.txtType);
            publishButton = itemView.findViewById(R.id.mbButton);
        }
    }
}
