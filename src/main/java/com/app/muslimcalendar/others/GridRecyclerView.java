/*
 * RecyclerView that fills in GridLayoutAnimationController row and column data for each child when
 * a GridLayoutManager is set, so grid layout animations can order children by cell. With no
 * adapter, or with another layout manager, it uses the default parameters.
 */
package com.app.muslimcalendar.others;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.GridLayoutAnimationController;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class GridRecyclerView extends RecyclerView {
    public GridRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void attachLayoutAnimationParameters(View child, ViewGroup.LayoutParams params, int index, int count) {
        RecyclerView.LayoutManager layoutManager = this.getLayoutManager();
        if (this.getAdapter() != null && layoutManager instanceof GridLayoutManager) {
            // The child's existing parameters object is reused and is only created when absent, so
            // repeated layouts update it in place.
            GridLayoutAnimationController.AnimationParameters animationParams = (GridLayoutAnimationController.AnimationParameters)params.layoutAnimationParameters;
            if (animationParams == null) {
                animationParams = new GridLayoutAnimationController.AnimationParameters();
                params.layoutAnimationParameters = animationParams;
            }

            animationParams.count = count;
            animationParams.index = index;
            // The span count is read on every call, so a change in columns takes effect at the
            // next layout animation.
            int columns = ((GridLayoutManager)layoutManager).getSpanCount();
            animationParams.columnsCount = columns;
            // A partly filled row counts, so for count 10 and 3 columns, rowsCount is 4.
            animationParams.rowsCount = (count + columns - 1) / columns;
            // Cells are counted from the last item, so the last item lands in the bottom-right
            // cell. For example, count 10, columns 3, index 9 gives inverted 0, column 2, row 3.
            int invertedIndex = count - 1 - index;
            animationParams.column = columns - 1 - invertedIndex % columns;
            animationParams.row = animationParams.rowsCount - 1 - invertedIndex / columns;
        } else {
            super.attachLayoutAnimationParameters(child, params, index, count);
        }
    }
}
