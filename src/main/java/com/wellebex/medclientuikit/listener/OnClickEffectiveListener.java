package com.wellebex.medclientuikit.listener;

import android.view.View;

import com.wellebex.medclientuikit.utils.ToolUtils;

/**
 * A click listener that ignores the second click of a fast double click.
 */
public abstract class OnClickEffectiveListener implements View.OnClickListener {

    public abstract void onClickEffective(View view);

    @Override
    public void onClick(View view) {
        // The clock in ToolUtils is one static value for every listener, so a click on another
        // view within 500 ms is dropped too.
        if (!ToolUtils.isFastDoubleClick()) {
            onClickEffective(view);
        }
    }
}
