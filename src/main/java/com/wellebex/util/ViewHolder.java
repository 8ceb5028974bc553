/*
 * Plain holder of public view references and a boolean style flag, with no methods; callers assign
 * and read the fields directly to reuse looked-up child views.
 */
package com.wellebex.util;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wellebex.fragment.FlagImageView;

public class ViewHolder {
	public TextView label1;
	public TextView label2;
	public TextView label3;
	public TextView label4;
	public TextView label5;
	public TextView label6;
	public ImageView image1;
	public ImageView image2;
	public FlagImageView flagImageView;
	public LinearLayout liLayout;
	public LinearLayout liLayout2;
	public View view;
	public RelativeLayout reLayout;
	public boolean mIsLeftStyle;
}
