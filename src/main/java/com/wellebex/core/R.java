package com.wellebex.core;

public final class R {
    public static final class anim {
        public static final int slide_in_left=0x7f040009;
        public static final int slide_in_right=0x7f04000a;
        public static final int slide_in_up=0x7f04000b;
        public static final int slide_out_down=0x7f04000c;
        public static final int slide_out_left=0x7f04000d;
        public static final int slide_out_right=0x7f04000e;
        public static final int umeng_socialize_fade_in=0x7f04000f;
        public static final int umeng_socialize_fade_out=0x7f040010;
        public static final int umeng_socialize_shareboard_animation_in=0x7f040011;
        public static final int umeng_socialize_shareboard_animation_out=0x7f040012;
        public static final int umeng_socialize_slide_in_from_bottom=0x7f040013;
        public static final int umeng_socialize_slide_out_from_bottom=0x7f040014;
    }
    public static final class attr {
        public static final int behindOffset=0x7f010003;
        public static final int behindScrollScale=0x7f010005;
        public static final int behindWidth=0x7f010004;
        public static final int fadeDegree=0x7f01000b;
        public static final int fadeEnabled=0x7f01000a;
        public static final int mode=0x7f010000;
        public static final int selectorDrawable=0x7f01000d;
        public static final int selectorEnabled=0x7f01000c;
        public static final int shadowDrawable=0x7f010008;
        public static final int shadowWidth=0x7f010009;
        public static final int touchModeAbove=0x7f010006;
        public static final int touchModeBehind=0x7f010007;
        public static final int viewAbove=0x7f010001;
        public static final int viewBehind=0x7f010002;
    }
    public static final class drawable {
        public static final int doctor_headicon=0x7f02002d;
        public static final int icon_toast_fail=0x7f02009b;
        public static final int icon_toast_success=0x7f02009c;
        public static final int image_default_doc=0x7f0200a9;
        public static final int list_img_loading=0x7f0200d7;
        public static final int list_img_null=0x7f0200d8;
        public static final int shape_linear_white=0x7f02012c;
        public static final int shape_toast_blue=0x7f020134;
        public static final int shape_toast_green=0x7f020135;
        public static final int shape_toast_red=0x7f020136;
    }
    public static final class id {
        public static final int content_container=0x7f08035b;
        public static final int fullscreen=0x7f080003;
        public static final int left=0x7f080000;
        public static final int margin=0x7f080002;
        public static final int one=0x7f080005;
        public static final int progress_container=0x7f080359;
        public static final int progress_text=0x7f08035a;
        public static final int right=0x7f080001;
        public static final int selected_view=0x7f080004;
        public static final int two=0x7f080006;
    }
    public static final class layout {
        public static final int fragment_progress=0x7f0300b8;
        public static final int layout_toast=0x7f0300e5;
        public static final int layout_toast_custom=0x7f0300e6;
    }
    public static final class styleable {
        public static final int SlidingMenu_mode = 0;
        public static final int SlidingMenu_viewAbove = 1;
        public static final int SlidingMenu_viewBehind = 2;
        public static final int SlidingMenu_behindOffset = 3;
        public static final int SlidingMenu_behindWidth = 4;
        public static final int SlidingMenu_behindScrollScale = 5;
        public static final int SlidingMenu_touchModeAbove = 6;
        public static final int SlidingMenu_touchModeBehind = 7;
        public static final int SlidingMenu_shadowDrawable = 8;
        public static final int SlidingMenu_shadowWidth = 9;
        public static final int SlidingMenu_fadeEnabled = 10;
        public static final int SlidingMenu_fadeDegree = 11;
        public static final int SlidingMenu_selectorEnabled = 12;
        public static final int SlidingMenu_selectorDrawable = 13;
        public static final int[] SlidingMenu = {
                0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 
                0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 
                0x7f01000c, 0x7f01000d
        };
    }
}
