package com.lorlavio.example.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/** Draws a smooth (cubic) line through equally spaced values. */
public class SmoothLineChart extends View {

    private static final float SMOOTHNESS = 0.35f;

    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private float[] values;
    private final float border;

    public SmoothLineChart(Context context) {
        this(context, null);
    }

    public SmoothLineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        border = 8 * density;
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * density);
        linePaint.setColor(Color.parseColor("#3F51B5"));
        pointPaint.setColor(Color.parseColor("#3F51B5"));
    }

    public void setData(float[] values) {
        this.values = values;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, getResources().getDisplayMetrics());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            if (values == null || values.length == 0) {
                return;
            }
            int size = values.length;
            float min = values[0], max = values[0];
            for (float v : values) {
                min = Math.min(min, v);
                max = Math.max(max, v);
            }
            float range = max - min == 0 ? 1 : max - min;
            float width = getWidth() - 2 * border;
            float height = getHeight() - 2 * border;
            float dX = size > 1 ? width / (size - 1) : 0;
            float[] xs = new float[size];
            float[] ys = new float[size];
            for (int i = 0; i < size; i++) {
                xs[i] = border + (size > 1 ? i * dX : width / 2);
                ys[i] = border + height - (values[i] - min) / range * height;
            }
            path.reset();
            path.moveTo(xs[0], ys[0]);
            for (int i = 1; i < size; i++) {
                float prevSlope = slope(xs, ys, i - 1);
                float slope = slope(xs, ys, i);
                float seg = xs[i] - xs[i - 1];
                path.cubicTo(xs[i - 1] + seg * SMOOTHNESS, ys[i - 1] + prevSlope * seg * SMOOTHNESS,
                        xs[i] - seg * SMOOTHNESS, ys[i] - slope * seg * SMOOTHNESS, xs[i], ys[i]);
            }
            canvas.drawPath(path, linePaint);
            for (int i = 0; i < size; i++) {
                canvas.drawCircle(xs[i], ys[i], linePaint.getStrokeWidth() * 1.5f, pointPaint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // slope of the tangent at point i (from its neighbours)
    private float slope(float[] xs, float[] ys, int i) {
        int a = Math.max(i - 1, 0);
        int b = Math.min(i + 1, xs.length - 1);
        float dx = xs[b] - xs[a];
        return dx == 0 ? 0 : (ys[b] - ys[a]) / dx;
    }
}
