// Stand-in for the unserved library toan.android.floatingactionmenu: a round image button used as an item of FloatingActionsMenu.
package toan.android.floatingactionmenu;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.ImageButton;

public class FloatingActionButton extends ImageButton {

    public FloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        // The colour comes from the theme's colorAccent, not the library's fab_colorNormal
        // attribute, which this stub ignores.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.colorAccent});
        circle.setColor(a.getColor(0, Color.DKGRAY));
        a.recycle();
        setBackground(circle);
        int padding = Math.round(12 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);
    }
}
