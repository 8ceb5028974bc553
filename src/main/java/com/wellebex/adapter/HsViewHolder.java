/*
 * Holds row views for the com.android.pc.ioc injection framework: fields marked @InjectView are
 * filled by that framework. The image's click is bound to the method named click, which shows a
 * long toast with the clicked view's tag.
 */
package com.wellebex.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.pc.base.BaseApplication;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.listener.OnClick;

/**
 * 查找和设置布局的View和其对应的值
 * 
 */
public class HsViewHolder {
	/**
	 * An inner, non-static class, so each instance needs an enclosing HsViewHolder.
	 */
	public class ViewHolder{
		@InjectView
		public TextView text1;
		@InjectView
		public TextView text2;
		@InjectView
		public TextView text3;
		@InjectView
		public TextView text4;
		@InjectView
		public TextView text5;
		
		/**
		 * The listener names its method by the string "click", so renaming click breaks this
		 * binding without a compile error.
		 */
		@InjectView(binders = { @InjectBinder(listeners = OnClick.class, method = "click") })
		public ImageView image;
		
		private void click(View v) {

			Toast.makeText(BaseApplication.application, "点击"+v.getTag(),
					Toast.LENGTH_LONG).show();
		}
	}
}
