// Stand-in for the unserved library com.shuhart.stepview: a row of numbered steps that marks the current one and reports taps on a step.
package com.shuhart.stepview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class StepView extends LinearLayout {

    public interface OnStepClickListener {
        void onStepClick(int step);
    }

    private OnStepClickListener listener;
    private int currentStep = 0;

    public StepView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        ensureSteps(1);
        markCurrent();
    }

    public void setOnStepClickListener(OnStepClickListener listener) {
        this.listener = listener;
    }

    /**
     * The animate flag is ignored here; the library animates the move to the new step when it is
     * true.
     */
    public void go(int step, boolean animate) {
        if (step < 0) {
            return;
        }
        currentStep = step;
        ensureSteps(step + 1);
        markCurrent();
    }

    private void ensureSteps(int count) {
        int padding = Math.round(8 * getResources().getDisplayMetrics().density);
        while (getChildCount() < count) {
            final int step = getChildCount();
            TextView label = new TextView(getContext());
            label.setText(String.valueOf(step + 1));
            label.setGravity(Gravity.CENTER);
            label.setPadding(padding, padding, padding, padding);
            label.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onStepClick(step);
                }
            });
            addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    private void markCurrent() {
        for (int i = 0; i < getChildCount(); i++) {
            TextView label = (TextView) getChildAt(i);
            label.setSelected(i == currentStep);
            label.setTypeface(null, i == currentStep ? Typeface.BOLD : Typeface.NORMAL);
            label.setAlpha(i <= currentStep ? 1f : 0.5f);
        }
    }
}
