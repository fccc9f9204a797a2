// Stand-in for the unserved library com.ethanhua.skeleton: shows a loading skeleton layout in place of a view or in a RecyclerView.
package com.ethanhua.skeleton;

import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Shows the loaded layout as plain views with no shimmer animation, unlike the library, whose
 * skeleton screens shimmer by default.
 */
public class Skeleton {

    /**
     * The list always shows 10 skeleton rows; the library's builder can set the count, with 10 as
     * its default.
     */
    private static final int SKELETON_ITEM_COUNT = 10;

    public static ViewBuilder bind(View view) {
        return new ViewBuilder(view);
    }

    public static RecyclerViewBuilder bind(RecyclerView recyclerView) {
        return new RecyclerViewBuilder(recyclerView);
    }

    private static boolean onMainThread(Runnable again) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            return true;
        }
        new Handler(Looper.getMainLooper()).post(again);
        return false;
    }

    public static class ViewBuilder {
        private final View view;
        private int layout;

        ViewBuilder(View view) {
            this.view = view;
        }

        public ViewBuilder load(int layout) {
            this.layout = layout;
            return this;
        }

        public SkeletonScreen show() {
            ViewSkeletonScreen screen = new ViewSkeletonScreen(view, layout);
            screen.show();
            return screen;
        }
    }

    public static class RecyclerViewBuilder {
        private final RecyclerView recyclerView;
        private RecyclerView.Adapter<?> adapter;
        private int layout;

        RecyclerViewBuilder(RecyclerView recyclerView) {
            this.recyclerView = recyclerView;
            this.adapter = recyclerView.getAdapter();
        }

        public RecyclerViewBuilder adapter(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
            return this;
        }

        public RecyclerViewBuilder load(int layout) {
            this.layout = layout;
            return this;
        }

        public SkeletonScreen show() {
            RecyclerViewSkeletonScreen screen = new RecyclerViewSkeletonScreen(recyclerView, adapter, layout);
            screen.show();
            return screen;
        }
    }

    /** Puts the skeleton layout next to the view, in its place, while the view is gone (or swaps them where the parent holds one child). */
    static class ViewSkeletonScreen implements SkeletonScreen {
        private final View view;
        private final int layout;
        private View skeleton;
        private int savedVisibility;
        private boolean replaced;

        ViewSkeletonScreen(View view, int layout) {
            this.view = view;
            this.layout = layout;
        }

        @Override
        public void show() {
            if (!onMainThread(this::show) || skeleton != null || !(view.getParent() instanceof ViewGroup)) {
                return;
            }
            ViewGroup parent = (ViewGroup) view.getParent();
            skeleton = LayoutInflater.from(view.getContext()).inflate(layout, parent, false);
            savedVisibility = view.getVisibility();
            int index = parent.indexOfChild(view);
            try {
                // The view stays attached and is only set GONE, unlike the library, which removes
                // the view and puts the skeleton at its index with its layout params.
                parent.addView(skeleton, index + 1, copyParams(view.getLayoutParams()));
                view.setVisibility(View.GONE);
            } catch (IllegalStateException singleChildParent) {
                // e.g. a ScrollView holds one child: the skeleton takes the view's place instead
                replaced = true;
                parent.removeView(view);
                parent.addView(skeleton, index, copyParams(view.getLayoutParams()));
            }
        }

        @Override
        public void hide() {
            if (!onMainThread(this::hide) || skeleton == null) {
                return;
            }
            ViewGroup parent = (ViewGroup) skeleton.getParent();
            if (parent != null) {
                int index = parent.indexOfChild(skeleton);
                parent.removeView(skeleton);
                if (replaced && view.getParent() == null) {
                    parent.addView(view, index);
                }
            }
            skeleton = null;
            replaced = false;
            if (view.getVisibility() == View.GONE) {
                view.setVisibility(savedVisibility);
            }
        }

        private static ViewGroup.LayoutParams copyParams(ViewGroup.LayoutParams params) {
            if (params instanceof ConstraintLayout.LayoutParams) {
                return new ConstraintLayout.LayoutParams((ConstraintLayout.LayoutParams) params);
            } else if (params instanceof CoordinatorLayout.LayoutParams) {
                return new CoordinatorLayout.LayoutParams((CoordinatorLayout.LayoutParams) params);
            } else if (params instanceof RelativeLayout.LayoutParams) {
                return new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams) params);
            } else if (params instanceof LinearLayout.LayoutParams) {
                return new LinearLayout.LayoutParams((LinearLayout.LayoutParams) params);
            } else if (params instanceof FrameLayout.LayoutParams) {
                return new FrameLayout.LayoutParams((FrameLayout.LayoutParams) params);
            } else if (params instanceof ViewGroup.MarginLayoutParams) {
                return new ViewGroup.MarginLayoutParams((ViewGroup.MarginLayoutParams) params);
            } else if (params != null) {
                return new ViewGroup.LayoutParams(params);
            }
            return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /** Swaps in an adapter of skeleton items and gives the real adapter back on hide. */
    static class RecyclerViewSkeletonScreen implements SkeletonScreen {
        private final RecyclerView recyclerView;
        private final RecyclerView.Adapter<?> realAdapter;
        private final int layout;
        private boolean showing;

        RecyclerViewSkeletonScreen(RecyclerView recyclerView, RecyclerView.Adapter<?> realAdapter, int layout) {
            this.recyclerView = recyclerView;
            this.realAdapter = realAdapter;
            this.layout = layout;
        }

        @Override
        public void show() {
            if (!onMainThread(this::show) || showing) {
                return;
            }
            showing = true;
            recyclerView.setAdapter(new SkeletonAdapter(layout));
        }

        @Override
        public void hide() {
            if (!onMainThread(this::hide) || !showing) {
                return;
            }
            showing = false;
            if (recyclerView.getAdapter() instanceof SkeletonAdapter) {
                recyclerView.setAdapter(realAdapter);
            }
        }
    }

    static class SkeletonAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private final int layout;

        SkeletonAdapter(int layout) {
            this.layout = layout;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View item = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
            return new RecyclerView.ViewHolder(item) {
            };
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return SKELETON_ITEM_COUNT;
        }
    }
}
