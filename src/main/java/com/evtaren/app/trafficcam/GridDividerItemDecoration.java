/*
 * getItemOffsets reserves room to the right of and below each cell, and onDraw paints the two
 * divider drawables into that room. Both work from a cell's adapter position. isLastColumn and
 * isLastRow place a position in the grid, taking positions to fill rows left to right, numColumns
 * at a time.
 */
package com.evtaren.app.trafficcam;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws dividers between the cells of a grid with numColumns columns: the horizontal divider
 * below every row but the last, the vertical divider right of every column but the last.
 */
public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    public final Drawable horizontalDivider;
    public final Drawable verticalDivider;
    public final int numColumns;

    public GridDividerItemDecoration(Drawable horizontalDivider, Drawable verticalDivider, int numColumns) {
        this.horizontalDivider = horizontalDivider;
        this.verticalDivider = verticalDivider;
        this.numColumns = numColumns;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view without an adapter position gets no extra space.
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        int right = isLastColumn(position) ? 0 : verticalDivider.getIntrinsicWidth();
        int bottom = isLastRow(position, state.getItemCount()) ? 0 : horizontalDivider.getIntrinsicHeight();
        // For example, with 3 columns and 7 items, position 4 gets both offsets, while position 2
        // gets only the bottom one.
        outRect.set(0, 0, right, bottom);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int itemCount = state.getItemCount();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Bounds are widened by the margins so the dividers sit outside the cell's margin
            // area.
            int left = child.getLeft() - params.leftMargin;
            int right = child.getRight() + params.rightMargin;
            int top = child.getTop() - params.topMargin;
            int bottom = child.getBottom() + params.bottomMargin;

            if (!isLastRow(position, itemCount)) {
                // Runs under the cell and under the vertical divider next to it, so the crossings
                // are filled.
                int width = isLastColumn(position) ? 0 : verticalDivider.getIntrinsicWidth();
                horizontalDivider.setBounds(left, bottom, right + width, bottom + horizontalDivider.getIntrinsicHeight());
                horizontalDivider.draw(canvas);
            }
            if (!isLastColumn(position)) {
                // Spans the cell's height only; the horizontal divider covers the crossing below.
                verticalDivider.setBounds(right, top, right + verticalDivider.getIntrinsicWidth(), bottom);
                verticalDivider.draw(canvas);
            }
        }
    }

    public final boolean isLastColumn(int position) {
        // For example, with 3 columns, position 5 gives 5 % 3 = 2, which is the last column.
        return position % numColumns == numColumns - 1;
    }

    public final boolean isLastRow(int position, int itemCount) {
        // Rounds up: 7 items in 3 columns make 3 rows, so position 6 alone is in the last row.
        int rows = (itemCount + numColumns - 1) / numColumns;
        return position / numColumns == rows - 1;
    }
}
