package com.wellebex.base;

import android.os.Bundle;
import android.view.View;

/**
 * HsBaseActivity under the name some screens use; they add their layout with addMainView, and
 * their layouts reach onClick through android:onClick="onClick".
 */
public abstract class BaseActivity extends HsBaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // _baseVs is set up by HsBaseActivity.onCreate, so this must run first.
        super.onCreate(savedInstanceState);
        // Started without extras (from the launcher), HsBaseActivity takes the main container off
        // screen; these screens add their layout to it all the same, so it goes back.
        if (_baseVs != null && _baseVs.layout_main.getParent() == null) {
            _baseVs.layout_super.addView(_baseVs.layout_main);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
