/*
 * Shows the first-run welcome pages in a SwitchLayout. Tapping the start button records that the
 * first run is over and opens the timed splash. renderContentView sizes the page-dot array to the
 * layout's child count and starts at page 0.
 */
package com.wellebex.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.view.listener.OnClick;
import com.wellebex.application.MedicalApplication;
import com.wellebex.base.HsBaseActivity;
import com.wellebex.medclientuikit.ui.widget.SwitchLayout;
import com.wellebex.zeryy.R;

import org.json.JSONObject;

@InjectLayer(value = R.layout.activity_welcome, isTitle = true, parent = R.id.layout_super)
public class WelcomeActivity extends HsBaseActivity {
	@InjectAll
	Views vs;
	
	class Views{
		public SwitchLayout welcome_switch_layout;
		/**
		 * The method attribute names click as the handler, so the two names must match.
		 */
		@InjectBinder(listeners = { OnClick.class }, method = "click")
        public ImageButton welcome_start_button;
	}
	
    public void click(View view) {
    	openMainActivity();
    }
	
	@Override
	public void renderContentView(Bundle savedInstanceState, JSONObject json) {
		count = vs.welcome_switch_layout.getChildCount(); 
		imgs = new ImageView[count];
		currentItem = 0;
	}
	
	/**
	 * 打开主页
	 */
	private void openMainActivity() {
        // 记录首次运行信息为false
        MedicalApplication.application.setData("first_run", false);
		// The false stored just above is what SplashActivity reads on later starts to skip these
		// pages.
		openActivity(makeStyle(SplashAfterActivity.class, 0, null, null, null, null, null), null);
		this.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
		finish();
	}
	

	private int currentItem;  //当前图片的索引号
    private ImageView[] imgs; //记录小圆点的数组
	
	private int count; //总的页数
     

    private void setcurrentPoint(int position) {
        // Out-of-range positions and the current page are ignored; with 3 pages, only 0 to 2 that
        // differ from currentItem get past this check.
        if (position < 0 || position > count - 1 || currentItem == position) {
            return;
        }
   
        // The old dot is re-enabled and the new one disabled, so the disabled dot marks the
        // current page.
        imgs[currentItem].setEnabled(true);
        imgs[position].setEnabled(false);
        currentItem = position;
    }
    
    
}
