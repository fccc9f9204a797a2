// Stand-in for the unserved library eightbitlab.com.blurview: a FrameLayout that draws a blurred copy of the given root view behind its children.
package eightbitlab.com.blurview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class BlurView extends FrameLayout {

    private static final int DOWNSCALE = 4;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final ViewTreeObserver.OnPreDrawListener rootWatcher = () -> {
        if (this.root != null && this.root.isDirty()) {
            invalidate();
        }
        return true;
    };
    private ViewGroup root;
    private Drawable frameClearDrawable;
    private RenderScriptBlur blurAlgorithm;
    private float blurRadius = 16f;
    private boolean drawingRoot;

    public BlurView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    public BlurView setupWith(ViewGroup root) {
        this.root = root;
        invalidate();
        return this;
    }

    public BlurView setFrameClearDrawable(Drawable drawable) {
        this.frameClearDrawable = drawable;
        invalidate();
        return this;
    }

    public BlurView setBlurAlgorithm(RenderScriptBlur algorithm) {
        this.blurAlgorithm = algorithm;
        invalidate();
        return this;
    }

    public BlurView setBlurRadius(float radius) {
        this.blurRadius = radius;
        invalidate();
        return this;
    }

    public BlurView setHasFixedTransformationMatrix(boolean fixed) {
        // the blurred picture is taken again on every draw, so the matrix needs no caching
        return this;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnPreDrawListener(rootWatcher);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnPreDrawListener(rootWatcher);
        super.onDetachedFromWindow();
    }

    @Override
    public void draw(Canvas canvas) {
        if (drawingRoot) {
            // this view is left out of the picture of the root that it blurs
            return;
        }
        Bitmap background = root == null ? null : captureRoot();
        if (background != null) {
            canvas.save();
            canvas.scale(DOWNSCALE, DOWNSCALE);
            canvas.drawBitmap(background, 0, 0, paint);
            canvas.restore();
            background.recycle();
        }
        super.draw(canvas);
    }

    private Bitmap captureRoot() {
        int width = (int) Math.ceil(getWidth() / (float) DOWNSCALE);
        int height = (int) Math.ceil(getHeight() / (float) DOWNSCALE);
        if (width <= 0 || height <= 0) {
            return null;
        }
        int[] own = new int[2];
        int[] rootPos = new int[2];
        getLocationInWindow(own);
        root.getLocationInWindow(rootPos);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(bitmap);
        c.scale(1f / DOWNSCALE, 1f / DOWNSCALE);
        c.translate(rootPos[0] - own[0], rootPos[1] - own[1]);
        if (frameClearDrawable != null) {
            frameClearDrawable.setBounds(0, 0, root.getWidth(), root.getHeight());
            frameClearDrawable.draw(c);
        }
        drawingRoot = true;
        try {
            root.draw(c);
        } finally {
            drawingRoot = false;
        }
        if (blurAlgorithm != null) {
            blurAlgorithm.blur(bitmap, Math.max(1, Math.round(blurRadius / DOWNSCALE)));
        }
        return bitmap;
    }
}
