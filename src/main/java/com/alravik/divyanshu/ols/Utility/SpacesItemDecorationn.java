/*
 * Insets every item by space on all four sides, so two neighbouring items end up two spaces apart.
 */
package com.alravik.divyanshu.ols.Utility;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The same gap on every side of each item.
 */
public class SpacesItemDecorationn extends RecyclerView.ItemDecoration {
    private int space;

    public SpacesItemDecorationn(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Every item gets the same inset regardless of its position.
        outRect.set(space, space, space, space);
    }
}
