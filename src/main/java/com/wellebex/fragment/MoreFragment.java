/*
 * Declares an empty fragment that only inherits HsBaseFragment's behaviour.
 */
package com.wellebex.fragment;

import com.wellebex.base.HsBaseFragment;

public class MoreFragment extends HsBaseFragment {
}
