/*
 * Lays a configurable header above a main content area and builds that header from a JSON style
 * string carried in the launching Intent. onCreate locks portrait mode, parses the "json" extra
 * and calls setStyle, and only then calls renderContentView, so the header is in place when a
 * subclass fills the content area with setMainView or addMainView. makeStyle and openActivity pack
 * a target class, header settings and optional data into that same "json" extra to open the next
 * screen, which repeats the cycle. Header buttons send their clicks to overridable click hooks.
 * mModuleType packs two 16-bit type numbers, and addMask lays one-time full-screen overlay images
 * over the whole layout.
 */
package com.wellebex.base;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.pc.base.BaseActivity;
import com.android.pc.ioc.app.Ioc;
import com.android.pc.ioc.inject.InjectAll;
import com.android.pc.ioc.inject.InjectPLayer;
import com.android.pc.util.Handler_Bitmap;
import com.wellebex.med.annotation.inject.SharedPreferencesConfig;
import com.wellebex.medclientuikit.listener.OnClickEffectiveListener;
import com.wellebex.medclientuikit.utils.ToolUtils;
import com.wellebex.zeryy.R;
import com.medutilities.CommonUtils;
import com.medutilities.JsonUtils;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

@InjectPLayer(content = R.id.layout_main, value = R.layout.activity_base, isTitle = false)
public abstract class HsBaseActivity extends BaseActivity {
    /**
     * Holds the same reference as this; addMask passes it as the Context for the preference lookup
     * and for the new ImageView.
     */
    protected BaseActivity mThis = this;	// 实际上这里的mThis就是本activity

    /**
     * Last title applied, either from the header JSON in setStyle or through setTitle.
     */
    protected String mTitle;

    /**
     * Filled from the "type" key in setStyle; getModuleMajorType and getModuleMinorType split it
     * back apart (see makeModuleType for a worked value).
     */
    protected int mModuleType; // (mMinorType << 16) + mMajorType

    /**
     * Tracks whether the header is turned on; setStyle, showHeader and hideHeader update it
     * together with layout_header's visibility.
     */
    protected boolean showHeader = false;

    // 注入所有的控件
    @InjectAll
    BaseViews _baseVs;

    /**
     * Called exactly once from onCreate, after the header has been built. bundle is the launching
     * Intent's extras and json is its parsed "json" extra; either may be null (no extras, or a
     * missing or unparsable style).
     */
    public abstract void renderContentView(Bundle savedInstanceState, JSONObject json);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        // 锁定竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // 取得传递的Bundle参数
        JSONObject json = null;
        Bundle bundle = getIntent().getExtras();
        // With no extras there is no style to apply, so the content area is detached from the root
        // layout and json stays null.
        if (bundle == null) {
            if (_baseVs != null && _baseVs.layout_super != null) {
                _baseVs.layout_super.removeView(_baseVs.layout_main);
            }
        } else {
            try {
                // This is the string that openActivity stored under "json". If it is absent or
                // malformed, the JSONObject constructor throws and the catch prints it; json stays
                // null, setStyle is skipped, and renderContentView receives null.
                String strStyle = bundle.getString("json");
                json = new JSONObject(strStyle);
                setStyle(json); //设置动态标题头
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        //正式渲染布局
        renderContentView(bundle, json);

        /*
                 * 点击其他地方收起键盘
                 */
        if (_baseVs != null && _baseVs.layout_main != null) {
            _baseVs.layout_main.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    try {
                        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                        // getCurrentFocus() is null when no view has focus; the exception that
                        // follows is caught, so in that case the tap simply does nothing.
                        inputManager.hideSoftInputFromWindow(HsBaseActivity.this.getCurrentFocus()
                                .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    } catch (Exception e) {

                        e.printStackTrace();
                    }

                }
            });
        }

    }

    /**
     * 根据数据设定标题头
     * @param json
     */
    public void setStyle(JSONObject json) {
        try {
            // Packed module type, e.g. 131075 for major 3 and minor 2. Any exception from here
            // down is printed and ends the method, keeping whatever was already applied to the
            // header.
            mModuleType = JsonUtils.getInt(json, "type");

            JSONObject config = JsonUtils.getJson(json, "config");
            // With no config the header is hidden, but showHeader keeps its previous value.
            if (config == null) {
                _baseVs.layout_header.setVisibility(View.GONE);
                return;
            }

            JSONObject header = JsonUtils.getJson(config, "header");
            if (header == null) {
                showHeader = false;
                _baseVs.layout_header.setVisibility(View.GONE);
                return;
            }

            showHeader = true;
            _baseVs.layout_header.setVisibility(View.VISIBLE);

            // The title text and the header buttons looked up below come from this widget_header
            // layout, which is inflated into layout_header here.
            getLayoutInflater().inflate(R.layout.widget_header, _baseVs.layout_header);

            // 标题
            String title = JsonUtils.getStr(header, "title");
            if (title != null) {
                TextView tvTitle = (TextView) _baseVs.layout_header.findViewById(R.id.header_title_text);
                // Decoded as URL encoding in UTF-8, so "+" becomes a space and each %XX sequence
                // becomes a character before display.
                tvTitle.setText(URLDecoder.decode(title, "UTF-8"));
                mTitle = title;
            }

            //标题上的小按钮
            JSONObject titleBtn = JsonUtils.getJson(header, "titleBtn");
            Button btnTitle = (Button) _baseVs.layout_header.findViewById(R.id.header_title_button);
            // A titleBtn object shows the small title button. Its optional "icon" is a resource
            // name that Handler_Bitmap.getDrawable turns into a resource id for the background.
            if (titleBtn == null) {
                btnTitle.setVisibility(View.GONE);
            } else {
                btnTitle.setVisibility(View.VISIBLE);

                String icon = JsonUtils.getStr(titleBtn, "icon");
                if (!CommonUtils.isEmptyString(icon)) {
                    btnTitle.setBackgroundResource(Handler_Bitmap.getDrawable(this, icon));
                }
            }

            /**
             * 标题左侧按钮
             */
            JSONObject leftBtn = JsonUtils.getJson(header, "leftBtn");
            Button btnLeft = (Button) _baseVs.layout_header.findViewById(R.id.header_left_button);
            if (leftBtn == null) {
                //隐藏左侧按钮
                btnLeft.setVisibility(View.GONE);
            } else {
                btnLeft.setVisibility(View.VISIBLE);
                String icon = JsonUtils.getStr(leftBtn, "icon");
                String text = JsonUtils.getStr(leftBtn, "text");
                // A non-empty icon takes priority over text: when both are present, only the
                // background is set and the text is ignored.
                if (null != icon && icon.length() > 0) {
                    btnLeft.setBackgroundResource(Handler_Bitmap.getDrawable(this, icon));
                } else {
                    btnLeft.setText(text);
                }
                // Clicks go to clickLeftButton, which by default returns RESULT_OK and closes the
                // screen.
                btnLeft.setOnClickListener(new OnClickEffectiveListener() {

                    @Override
                    public void onClickEffective(View v) {
                        clickLeftButton(v);
                    }
                });
            }

            // 有右侧的按钮
            JSONObject rightBtn = JsonUtils.getJson(header, "rightBtn");
            Button btnRight = (Button) _baseVs.layout_header.findViewById(R.id.header_right_button);
            if (rightBtn == null) {
                btnRight.setVisibility(View.GONE);
            } else {
                btnRight.setVisibility(View.VISIBLE);
                String icon = JsonUtils.getStr(rightBtn, "icon");
                String text = JsonUtils.getStr(rightBtn, "text");
                if (null != icon && icon.length() > 0) {
                    btnRight.setBackgroundResource(Handler_Bitmap.getDrawable(this, icon));
                } else {
                    btnRight.setText(text);
                }
                // Clicks go to clickRightButton, which is empty here and meant for subclasses to
                // override.
                btnRight.setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        clickRightButton(v);
                    }
                });

            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 添加主View
     * @param main
     */
    public void setMainView(View main){
        // Clears layout_main first, so main ends up as its only child; the margins passed on are
        // all zero.
        _baseVs.layout_main.removeAllViews();
        this.addMainView(main,0,0,0,0);
    }

    /**
     * 创建主布局的内容填充的View
     * @param resource
     */
    protected void addMainView(int resource) {
        this.addMainView(resource, 0, 0, 0, 0);
    }

    /**
     * Inflates the layout without a parent and adds it to layout_main. It then replaces the
     * default params with LinearLayout params that fill both directions, using the given pixel
     * margins.
     */
    protected void addMainView(int resource, int nMarginLeft, int nMarginTop, int nMarginRight, int nMarginBottom) {
        View v = View.inflate(this, resource, null);
        _baseVs.layout_main.addView(v);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        lp.setMargins(nMarginLeft, nMarginTop, nMarginRight, nMarginBottom);
        v.setLayoutParams(lp);
    }

    protected void addMainView(View v, int nMarginLeft, int nMarginTop, int nMarginRight, int nMarginBottom) {
        _baseVs.layout_main.addView(v);
    }

    protected void clickLeftButton(View v) {
        // Default left-button action: report RESULT_OK to a caller that used
        // startActivityForResult, then close.
        this.setResult(RESULT_OK);
        this.finish();
    }

    protected void clickRightButton(View v) {
    }

    /**
     * An icon takes priority over text, and with neither the button is hidden. No click listener
     * is attached here, so clicks still go wherever setStyle routed them.
     */
    protected void setLeftButton(String strIcon, String strText) {
        Button btnLeft = (Button) _baseVs.layout_header.findViewById(R.id.header_left_button);
        if (null != btnLeft) {
            if (null != strIcon && strIcon.length() > 0) {
                btnLeft.setVisibility(View.VISIBLE);
                btnLeft.setBackgroundResource(Handler_Bitmap.getDrawable(this, strIcon));
            } else if (null != strText && strText.length() > 0) {
                btnLeft.setVisibility(View.VISIBLE);
                btnLeft.setText(strText);
            } else {
                btnLeft.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Follows the same icon-then-text rule as setLeftButton, but each visible case also routes
     * clicks to clickRightButton.
     */
    protected void setRightButton(String strIcon, String strText) {
        Button btnright = (Button) _baseVs.layout_header.findViewById(R.id.header_right_button);
        if (null != btnright) {
            if (null != strIcon && strIcon.length() > 0) {
                btnright.setVisibility(View.VISIBLE);
                btnright.setBackgroundResource(Handler_Bitmap.getDrawable(this, strIcon));
                btnright.setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        clickRightButton(v);
                    }
                });
            } else if (null != strText && strText.length() > 0) {
                btnright.setVisibility(View.VISIBLE);
                btnright.setText(strText);
                btnright.setOnClickListener(new OnClickEffectiveListener() {
                    @Override
                    public void onClickEffective(View v) {
                        clickRightButton(v);
                    }
                });
            } else {
                btnright.setVisibility(View.GONE);
            }
        }
    }


    /**
     * A null title hides the title text. mTitle is updated even when the header has no title view.
     */
    protected void setTitle(String title) {
        TextView txtView = (TextView) _baseVs.layout_header.findViewById(R.id.header_title_text);
        if (txtView != null) {
            if (title == null) {
                txtView.setVisibility(View.GONE);
            } else {
                txtView.setVisibility(View.VISIBLE);
                txtView.setText(title);
            }
        }
        mTitle = title;
    }
    protected void showHeader() {
        // Only makes layout_header visible; it builds no header content.
        if (_baseVs.layout_header != null) {
            showHeader = true;
            _baseVs.layout_header.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void finishWithoutAnimation() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 点击手机返回或物理返回按钮时
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Only the first KEYCODE_BACK event of a press is handled, and repeats from a held key
        // fall through to super. The press is always consumed with true, but the screen finishes
        // with RESULT_OK only when ToolUtils.isFastDoubleClick() returns false.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // 如果有快速双击判断
            if (!ToolUtils.isFastDoubleClick()) {
                // handle your own back
                this.setResult(RESULT_OK);
                this.finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Builds a style with no title icon; every overload ends in the eight-argument makeStyle.
     */
    public String makeStyle(Class<?> clsStart, int type, String title, String leftIcon, String leftText, String rightIcon, String rightText) {
        return makeStyle(clsStart, type, title, null, leftIcon, leftText, rightIcon, rightText);
    }

    /**
     * When backFlag is true, the resource name "uikit_header_back" becomes the left icon. When it
     * is false, the left icon is null, so setStyle shows leftText instead.
     */
    public String makeStyle(Class<?> clsStart, int type, String title, boolean backFlag, String leftText, String rightIcon, String rightText) {
        String leftIcon = null;
        if (backFlag == true)
            leftIcon = "uikit_header_back";
        return makeStyle(clsStart, type, title, null, leftIcon, leftText, rightIcon, rightText);
    }

    /**
     * Builds the style string read by openActivity and by the next screen's onCreate and setStyle.
     * "start" holds the target class's name, and CommonUtils.makeHeaderStyle writes the remaining
     * fields into the same object. Returns null if anything throws.
     */
    public String makeStyle(Class<?> clsStart, int type, String title, String titleIcon, String leftIcon, String leftText, String rightIcon, String rightText) {

        String strStyle = null;
        try {
            JSONObject json = new JSONObject();
            if (clsStart != null) {
                json.put("start", clsStart.getName());
            }

            // The short name "back" is mapped to "uikit_header_back"; HsSessionManager relies on
            // this when it passes "back".
            CommonUtils.makeHeaderStyle(type, title, titleIcon,
                    "back".equals(leftIcon) ? "uikit_header_back" : leftIcon,
                    leftText, rightIcon, rightText, json);

            // 输出字符串
            strStyle = json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return strStyle;
    }

    public void openActivity(String strStyle, String strData, boolean bSensor) {
        openActivity(strStyle, strData, null, bSensor);
    }

    /**
     * Reads "start" from the style, loads that class by name and starts it. The style, plus "data"
     * when strData is non-empty, goes in the "json" string extra that the new screen parses in
     * onCreate. Bad JSON or an unknown class name throws; the exception is printed and no screen
     * opens.
     */
    public void openActivity(String strStyle, String strData, HashMap<String, String> intentExtras, boolean bSensor) {
        try {
            JSONObject json = new JSONObject(strStyle);

            String strStart = JsonUtils.getStr(json, "start");
            Class<?> cls = Class.forName(strStart);
            if (cls == null)
                return;

            Intent intent = new Intent(this, cls);
            if (strData != null && strData.length() > 0)
                json.put("data", strData);

            intent.putExtra("json", json.toString());

            if (intentExtras != null) {
                Iterator<Map.Entry<String, String>> iterator = intentExtras.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> item = iterator.next();
                    String key = item.getKey();
                    String value = item.getValue();
                    // Entries with a null key or a null value are logged and skipped; every other
                    // entry becomes a string extra.
                    if (key == null || value == null) {
                        Ioc.getIoc().getLogger().e("openActivity: invalid intentExtras!");
                    } else {
                        intent.putExtra(key, value);
                    }
                }
            }

            super.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openActivity(String strStyle, String strData) {
        openActivity(strStyle, strData, null);
    }

    /**
     * Builds the Intent exactly as the four-argument openActivity does.
     */
    public void openActivity(String strStyle, String strData, HashMap<String, String> intentExtras) {


        try {
            JSONObject json = new JSONObject(strStyle);

            String strStart = JsonUtils.getStr(json, "start");
            Class<?> cls = Class.forName(strStart);
            if (cls == null)
                return;

            Intent intent = new Intent(this, cls);
            if (strData != null && strData.length() > 0)
                json.put("data", strData);

            intent.putExtra("json", json.toString());

            if (intentExtras != null) {
                Iterator<Map.Entry<String, String>> iterator = intentExtras.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, String> item = iterator.next();
                    String key = item.getKey();
                    String value = item.getValue();
                    if (key == null || value == null) {
                        Ioc.getIoc().getLogger().e("openActivity: invalid intentExtras!");
                    } else {
                        intent.putExtra(key, value);
                    }
                }
            }

            super.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like openActivity without extras, but starts the screen for a result with requestCode,
     * so the opened screen's setResult comes back to onActivityResult here.
     */
    public void openActivityForResult(int requestCode, String strStyle, String strData) {
        try {
            JSONObject json = new JSONObject(strStyle);

            String strStart = JsonUtils.getStr(json, "start");
            Class<?> cls = Class.forName(strStart);
            if (cls == null)
                return;

            Intent intent = new Intent(this, cls);
            if (strData != null && strData.length() > 0)
                json.put("data", strData);

            intent.putExtra("json", json.toString());

            startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public int getModuleMajorType() {
        // Keeps the low 16 bits: 131075 & 0xFFFF = 3.
        return (mModuleType & 0xFFFF);
    }

    public int getModuleMinorType() {
        // Arithmetic shift by 16: 131075 >> 16 = 2.
        return (mModuleType >> 16);
    }

    public int getModuleType() {
        return mModuleType;
    }

    protected void hideHeader() {
        if (_baseVs.layout_header != null) {
            showHeader = false;
            _baseVs.layout_header.setVisibility(View.GONE);
        }
    }

    public int makeModuleType(int moduleMajor, int moduleMinor) {
        // Puts minor in the high 16 bits: (2 << 16) + 3 = 131075. A major value outside 0 to 65535
        // would spill into the minor bits.
        return (moduleMinor << 16) + moduleMajor;
    }

    public void addMask(int image) {
        addMask(image, null);
    }

    /**
     * Shows image as a full-screen overlay on layout_super at most once per activity class and
     * image, because the preference is keyed by this class's name and the image id. Nothing
     * happens unless layout_super is found and is a RelativeLayout. Tapping the overlay removes
     * it, records it as shown, then calls onClick if one was given.
     */
    public void addMask(final int image, final View.OnClickListener onClick) {
        final View view = getWindow().getDecorView().findViewById(R.id.layout_super);
        if (view != null && !SharedPreferencesConfig.getShowMaskYetOrNot(mThis, this.getClass().getName(), image)) {
            if (view instanceof RelativeLayout) {
                final RelativeLayout relativeLayout = (RelativeLayout) view;
                final ImageView imageView = new ImageView(mThis);
                final RelativeLayout.LayoutParams viewLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
                imageView.setLayoutParams(viewLayoutParams);
                imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                imageView.setImageResource(image);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        relativeLayout.removeView(imageView);
                        SharedPreferencesConfig.setShowMaskYetOrNot(getApplicationContext(), HsBaseActivity.this.getClass().getName(), image);
                        if (onClick != null) {
                            onClick.onClick(v);
                        }
                    }
                });
                relativeLayout.addView(imageView);
            }
        }
    }

    public void addMask(int[] images) {
        addNextMasks(0, images, null);
    }

    public void addMask(int[] images, View.OnClickListener onClick) {
        addNextMasks(0, images, onClick);
    }

    /**
     * Chains the masks: images[i] is shown, and tapping it shows images[i + 1], and so on. On the
     * last image, the tap calls addMask for that same image again and then calls onClick. An empty
     * array throws ArrayIndexOutOfBoundsException at images[0].
     */
    public void addNextMasks(final int i, final int[] images, final View.OnClickListener onClick) {
        addMask(images[i], new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (i == images.length - 1) {
                    addMask(images[i]);
                    if (onClick != null) {
                        onClick.onClick(v);
                    }
                } else {
                    addNextMasks(i + 1, images, onClick);
                }
            }
        });
    }


    /**
     * 隐藏右侧第二、第三按钮
     */
    public void setRightNavButtonNone() {
        // Looks both buttons up again on each call and stores them in the shared fields below.
        rightSecondButton = (Button) _baseVs.layout_header.findViewById(R.id.header_right_button_second);
        rightThirdButton = (Button) _baseVs.layout_header.findViewById(R.id.header_right_button_three);
        rightSecondButton.setVisibility(View.GONE);
        rightThirdButton.setVisibility(View.GONE);
    }

    /**
     * 右侧导航
     */
    protected Button rightSecondButton, rightThirdButton;
    private ImageView rightImage;

    /**
     * Shows the second and third right buttons and routes their clicks to clickRightSecondButton
     * and clickRightThirdButton, which are empty hooks for subclasses.
     */
    public void setRightNavButton() {
        rightSecondButton = (Button) _baseVs.layout_header.findViewById(R.id.header_right_button_second);
        rightThirdButton = (Button) _baseVs.layout_header.findViewById(R.id.header_right_button_three);
        rightSecondButton.setVisibility(View.VISIBLE);
        rightThirdButton.setVisibility(View.VISIBLE);
        rightSecondButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickRightSecondButton(v);
            }
        });
        rightThirdButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickRightThirdButton(v);
            }
        });

    }

    protected void clickRightSecondButton(View v) {

    }

    ;

    protected void clickRightThirdButton(View v) {

    }

    ;

    /**
     * 设置右侧图片按钮
     *
     * @param drawableId
     */
    public void setRightSecondButton(int drawableId) {
        // Sets the drawable of the header's right ImageView (not a button) and routes its clicks
        // to clickRightImage.
        rightImage = (ImageView) _baseVs.layout_header.findViewById(R.id.header_right_Image);
        rightImage.setImageDrawable(getResources().getDrawable(drawableId));
        rightImage.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                clickRightImage(v);
            }
        });

    }

    protected void clickRightImage(View v) {

    }

    /**
     * 标题右侧的文本按钮
     */
    protected void setRightText(String rightText) {
        // Non-empty text shows the right text view and routes its clicks to clickRightText; null
        // or empty text hides it.
        TextView rightTextView = (TextView) _baseVs.layout_header.findViewById(R.id.header_right_text);
        if (rightTextView != null) {
            if (rightText != null && rightText.length() > 0) {
                rightTextView.setVisibility(View.VISIBLE);
                rightTextView.setText(rightText);
                rightTextView.setOnClickListener(new OnClickEffectiveListener() {

                    @Override
                    public void onClickEffective(View v) {
                        clickRightText(v);
                    }
                });
            } else {
                rightTextView.setVisibility(View.GONE);
            }
        }
    }

    protected void clickRightText(View v) {

    }

    /**
     * The three base-layout containers. layout_main sits inside layout_super, which is why
     * onCreate can remove it from there; layout_header holds the header widget.
     */
    class BaseViews {
        public RelativeLayout layout_super;
        public LinearLayout layout_header;
        public LinearLayout layout_main;

    }

}
