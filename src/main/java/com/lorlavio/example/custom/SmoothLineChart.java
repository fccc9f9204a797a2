package com.lorlavio.example.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

// the quiz screens' line chart (smoothChartES); they look it up and give it no values yet
public class SmoothLineChart extends View {

    public SmoothLineChart(Context context) {
        super(context);
    }

    public SmoothLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
