/*
 * Fills a RecyclerView with one row per test section, showing the section's name, the test-wide
 * duration, and the total marks and question count for that section. onCreateViewHolder inflates a
 * full-width row and wraps it in a holder that caches its five text views. onBindViewHolder then
 * reads the section at the row position and scans every question of the test to total the ones
 * tagged with that section's 1-based number.
 */
package com.lorlavio.example.student.adapter.test;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.TestStartData;

import java.util.Iterator;
import java.util.List;

public class TestSectionAdapter extends RecyclerView.Adapter<TestSectionAdapter.ScheduledAdapterViewHolders> {
    /**
     * Rows come from this list in order. It must be non-null because its size is the item count,
     * and an empty list shows no rows.
     */
    private List<TestStartData.TestBean.SectionsBean> sections;
    /**
     * Minutes shown on every row, the same value for each section.
     */
    private int duration=0;
    private TestStartData.TestBean testBean;
    /**
     * Caches the row's text views once, so binding does not repeat findViewById.
     */
    public class ScheduledAdapterViewHolders extends RecyclerView.ViewHolder{
        private TextView name,time,marks,questions,count;
        public ScheduledAdapterViewHolders(View view){
            super(view);

            name = view.findViewById(R.id.txtName);
            count = view.findViewById(R.id.txtCount);
            time=view.findViewById(R.id.txtTime);
            questions=view.findViewById(R.id.txtQuestion);
            marks=view.findViewById(R.id.txtMarks);

        }

    }



    public TestSectionAdapter(Context context, View.OnClickListener listener, List<TestStartData.TestBean.SectionsBean> sections, int duration, TestStartData.TestBean testBean){

        this.sections=sections;
        this.duration=duration;
        this.testBean=testBean;
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();

    }



    @Override
    public int getItemCount() {

        return sections.size();
    }


    @Override
    public void onBindViewHolder(@NonNull ScheduledAdapterViewHolders holder, int position) {
        try {
            TestStartData.TestBean.SectionsBean sectionsBean=sections.get(position);
            holder.name.setText(sectionsBean.getName());
            holder.time.setText(duration+" Minutes");
            int marks=0;
            int questions=0;
            // Sections are matched by 1-based number: row position 0 counts questions whose s_id
            // is 1, and the same number is shown as the row's count label.
            final int section=position+1;
            for (TestStartData.TestBean.QuestionsBean ques:testBean.getQuestions()) {
                if (ques.getS_id()==section) {
                    // The running sum is cast back to int after each question, so fractional
                    // correct marks are truncated step by step; for example, 2.5 then 2.5 gives 2
                    // and then 4.
                    marks=(int)(marks+ques.getQ_id().getCorrect_marks());
                    questions++;
                }
            }
            holder.marks.setText(marks+" Marks");
            holder.questions.setText(questions+" Questions");
            holder.count.setText(""+section);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ScheduledAdapterViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View layoutView=LayoutInflater.from(parent.getContext()).inflate(R.layout.item_test_section_list,parent,false);
        // These params replace the inflated ones, so each row fills the list's width and is as
        // tall as its content.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
        layoutView.setLayoutParams(lp);
        ScheduledAdapterViewHolders rcv = new ScheduledAdapterViewHolders(layoutView);
        return rcv;
    }

}
