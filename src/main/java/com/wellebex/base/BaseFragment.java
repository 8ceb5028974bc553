package com.wellebex.base;

/**
 * Support fragment hosted by an HsBaseActivity.
 */
public class BaseFragment extends HsBaseFragment {
}
