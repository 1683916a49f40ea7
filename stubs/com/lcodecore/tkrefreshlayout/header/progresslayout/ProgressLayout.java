/*
 * Stand-in for tkrefreshlayout's ProgressLayout header (no registry serves it): a spinner view.
 */
package com.lcodecore.tkrefreshlayout.header.progresslayout;

import android.content.Context;
import android.widget.ProgressBar;

public class ProgressLayout extends ProgressBar {
    public ProgressLayout(Context context) {
        super(context);
    }

    /** The real header cycles these colours; this one shows the first. */
    public void setColorSchemeResources(int... colorResIds) {
        if (colorResIds.length > 0) {
            getIndeterminateDrawable().setTint(getResources().getColor(colorResIds[0]));
        }
    }
}
