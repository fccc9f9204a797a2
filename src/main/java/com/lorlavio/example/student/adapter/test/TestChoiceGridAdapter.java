/*
 * Shows a test question's answer options as a grid of tappable cells from test_choice_grid_row.
 * Each cell takes its label from a parallel labels list when one exists for that index, and
 * otherwise from the choice's own text. Selected choices get a border drawable and the rest a
 * white background. A tap reports to the shared listener with the cell's position as its tag, and
 * the listener updates selection in the choices list.
 */
package com.lorlavio.example.student.adapter.test;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lorlavio.example.R;
import com.lorlavio.example.student.dao.TestChoiceData;

import java.util.List;

public class TestChoiceGridAdapter extends RecyclerView.Adapter<TestChoiceGridAdapter.ChoiceViewHolder> {
    private Context context;
    private View.OnClickListener clickListener;
    private List<TestChoiceData> choices;
    private List<String> labels;
    private Activity activity;

    public TestChoiceGridAdapter(Context context, View.OnClickListener clickListener, List<TestChoiceData> choices, List<String> labels, Activity activity) {
        this.context = context;
        this.clickListener = clickListener;
        this.choices = choices;
        this.labels = labels;
        this.activity = activity;
    }

    @Override
    public int getItemCount() {
        // The cell count follows choices, not labels, so labels may be shorter than choices.
        return choices.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ChoiceViewHolder holder, int position) {
        try {
            TestChoiceData choice = choices.get(position);
            // Falls back to the choice text past the end of labels. For example, with 4 labels and
            // 5 choices, cell index 4 shows its own choice text.
            holder.labelText.setText(position < labels.size() ? labels.get(position) : choice.getChoice());
            // Both branches set a background because cells are recycled; a once-selected cell must
            // be reset to white.
            if (choice.isSelect()) {
                holder.optionLayout.setBackground(context.getResources().getDrawable(R.drawable.border_ll_select));
            } else {
                holder.optionLayout.setBackgroundColor(context.getResources().getColor(R.color.white));
            }
            // The tag is the position at bind time as an Integer. After the choices list changes,
            // cells must be rebound so tags match their indices again.
            holder.optionLayout.setTag(position);
            holder.optionLayout.setOnClickListener(clickListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @NonNull
    @Override
    public ChoiceViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.test_choice_grid_row, parent, false);
        return new ChoiceViewHolder(view);
    }

    /**
     * Holds the option container, which takes the click and the background, and its label.
     */
    public class ChoiceViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout optionLayout;
        private TextView labelText;

        public ChoiceViewHolder(View itemView) {
            super(itemView);
            optionLayout = itemView.findViewById(R.id.llOption);
            labelText = itemView.findViewById(R.id.txtChoice);
        }
    }
}
