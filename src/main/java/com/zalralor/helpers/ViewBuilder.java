/*
 * Applies one shared setup to cover flows and their title labels, so that every screen configures
 * them the same way.
 */
package com.zalralor.helpers;

import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import com.zalralor.coverflow.CoverFlow;

/**
 * Sets up views the same way on every screen.
 */
public final class ViewBuilder {

    /**
     * Sets the adapter and both listeners in one call, so callers cannot wire one and forget
     * another.
     */
    public static void coverFlow(CoverFlow coverFlow, SpinnerAdapter adapter,
            AdapterView.OnItemClickListener clickListener, AdapterView.OnItemSelectedListener selectedListener) {
        coverFlow.setAdapter(adapter);
        coverFlow.setOnItemClickListener(clickListener);
        coverFlow.setOnItemSelectedListener(selectedListener);
    }

    /**
     * A label under a cover flow: one centred bold line.
     */
    public static void coverFlowTitleText(TextView text) {
        text.setGravity(Gravity.CENTER);
        text.setTypeface(Typeface.DEFAULT_BOLD);
        // Sp units follow the user's font size setting as well as the density.
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // Keeps a long title on one line instead of wrapping it under the cover flow.
        text.setSingleLine();
    }
}
