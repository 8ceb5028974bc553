package com.wellebex.base;

import android.view.View;

/**
 * HsBaseActivity under the name some screens use; they add their layout with addMainView, and
 * their layouts reach onClick through android:onClick="onClick".
 */
public abstract class BaseActivity extends HsBaseActivity implements View.OnClickListener {

    @Override
    public void onClick(View v) {
    }
}
