// Stand-in for the unserved library com.mlsdev.animatedrv: a RecyclerView (the item animation is left out).
package com.mlsdev.animatedrv;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class AnimatedRecyclerView extends RecyclerView {

    public AnimatedRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
