// Stand-in for the unserved library toan.android.floatingactionmenu: a column of FloatingActionButtons that a main button expands and collapses.
package toan.android.floatingactionmenu;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class FloatingActionsMenu extends LinearLayout {

    public interface OnFloatingActionsMenuUpdateListener {
        void onMenuExpanded();

        void onMenuCollapsed();
    }

    private final FloatingActionButton mainButton;
    private OnFloatingActionsMenuUpdateListener listener;
    private boolean expanded;

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.END | Gravity.BOTTOM);
        mainButton = new FloatingActionButton(context, null);
        mainButton.setImageResource(android.R.drawable.ic_input_add);
        mainButton.setOnClickListener(v -> {
            if (expanded) {
                collapse();
            } else {
                expand();
            }
        });
        addView(mainButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        removeView(mainButton);
        addView(mainButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setItemsVisibility(GONE);
    }

    public void setOnFloatingActionsMenuUpdateListener(OnFloatingActionsMenuUpdateListener listener) {
        this.listener = listener;
    }

    public void setIcon(Drawable icon) {
        mainButton.setImageDrawable(icon);
    }

    /**
     * Items just switch between VISIBLE and GONE with no animation, unlike the library menu, which
     * animates them; expand() is also private here, while the library makes it public.
     */
    private void expand() {
        if (!expanded) {
            expanded = true;
            setItemsVisibility(VISIBLE);
            if (listener != null) {
                listener.onMenuExpanded();
            }
        }
    }

    public void collapse() {
        if (expanded) {
            expanded = false;
            setItemsVisibility(GONE);
            if (listener != null) {
                listener.onMenuCollapsed();
            }
        }
    }

    private void setItemsVisibility(int visibility) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != mainButton) {
                child.setVisibility(visibility);
            }
        }
    }
}
