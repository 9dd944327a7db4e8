/*
 * Stacks a SeekBar above a row of equal-width labels. setIntervals sizes the bar so that each step
 * lands on a label, and getProgress gives the chosen index.
 */
package com.alravik.divyanshu.ols.Utility;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.List;

/**
 * A seek bar with one stop per interval and the interval's label under each stop.
 */
public class SeekbarWithIntervals extends LinearLayout {
    private SeekBar seekBar;
    private LinearLayout labels;

    public SeekbarWithIntervals(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        seekBar = new SeekBar(context);
        labels = new LinearLayout(context);
        addView(seekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addView(labels, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setIntervals(List<String> intervals) {
        // Four intervals give a maximum of 3, so progress runs from 0 to 3, one step per label.
        seekBar.setMax(intervals.size() - 1);
        // Clearing first lets setIntervals be called again without duplicating labels.
        labels.removeAllViews();
        for (String interval : intervals) {
            TextView label = new TextView(getContext());
            label.setText(interval);
            label.setGravity(Gravity.CENTER);
            // Width 0 with weight 1 gives every label an equal share, spreading the labels evenly
            // under the bar.
            labels.addView(label, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    /**
     * The index of the chosen stop.
     */
    public int getProgress() {
        return seekBar.getProgress();
    }
}
