/*
 * Gives fragments a typed reference to their host, cast to HsBaseActivity when they attach.
 */
package com.wellebex.base;

import android.app.Activity;

import com.android.pc.base.BaseSupportFragment;

public class HsBaseFragment extends BaseSupportFragment {

    protected HsBaseActivity mParent = null;

    @Override
    public void onAttach(Activity activity) {
        mParent = (HsBaseActivity) getActivity();
        super.onAttach(activity);
    }
}
