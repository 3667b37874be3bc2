package com.ralneza.lyjhmj;

public final class R {
    public static final class anim {
        public static final int anim_rotate_circle_grey=0x7f040000;
        public static final int anim_rotate_dial=0x7f040001;
        public static final int anim_scale_words=0x7f040002;
        public static final int anim_set_circle_dial_1=0x7f040003;
        public static final int anim_set_circle_dial_2=0x7f040004;
        public static final int anim_set_circle_dial_3=0x7f040005;
        public static final int anim_set_circle_grey=0x7f040006;
        public static final int anim_set_glint=0x7f040007;
        public static final int anim_translate_cloud_left=0x7f040008;
        public static final int anim_translate_cloud_right=0x7f040009;
    }
    public static final class attr {
        public static final int cropImageStyle=0x7f010000;
        public static final int highlightColor=0x7f010001;
        public static final int layout_heightPercent=0x7f010006;
        public static final int layout_marginBottomPercent=0x7f01000b;
        public static final int layout_marginEndPercent=0x7f01000d;
        public static final int layout_marginLeftPercent=0x7f010008;
        public static final int layout_marginPercent=0x7f010007;
        public static final int layout_marginRightPercent=0x7f01000a;
        public static final int layout_marginStartPercent=0x7f01000c;
        public static final int layout_marginTopPercent=0x7f010009;
        public static final int layout_maxHeightPercent=0x7f010010;
        public static final int layout_maxWidthPercent=0x7f01000f;
        public static final int layout_minHeightPercent=0x7f010012;
        public static final int layout_minWidthPercent=0x7f010011;
        public static final int layout_paddingBottomPercent=0x7f010015;
        public static final int layout_paddingLeftPercent=0x7f010016;
        public static final int layout_paddingPercent=0x7f010013;
        public static final int layout_paddingRightPercent=0x7f010017;
        public static final int layout_paddingTopPercent=0x7f010014;
        public static final int layout_textSizePercent=0x7f01000e;
        public static final int layout_widthPercent=0x7f010005;
        public static final int showCircle=0x7f010003;
        public static final int showHandles=0x7f010004;
        public static final int showThirds=0x7f010002;
    }
    public static final class color {
        public static final int crop__button_bar=0x7f070000;
        public static final int crop__button_text=0x7f070001;
        public static final int crop__selector_focused=0x7f070002;
        public static final int crop__selector_pressed=0x7f070003;
    }
    public static final class dimen {
        public static final int activity_horizontal_margin=0x7f050000;
        public static final int activity_vertical_margin=0x7f050001;
        public static final int crop__bar_height=0x7f050002;
    }
    public static final class drawable {
        public static final int anim_list_start=0x7f020000;
        public static final int anim_loading_dice=0x7f020001;
        public static final int cbtn=0x7f020002;
        public static final int crop__divider=0x7f020003;
        public static final int crop__ic_cancel=0x7f020004;
        public static final int crop__ic_done=0x7f020005;
        public static final int crop__tile=0x7f020006;
        public static final int crop_selectable_background=0x7f020007;
        public static final int crop_texture=0x7f020008;
        public static final int game_loading_01=0x7f020009;
        public static final int game_loading_02=0x7f02000a;
        public static final int game_loading_03=0x7f02000b;
        public static final int game_loading_04=0x7f02000c;
        public static final int game_loading_05=0x7f02000d;
        public static final int game_loading_06=0x7f02000e;
        public static final int game_loading_07=0x7f02000f;
        public static final int game_loading_08=0x7f020010;
        public static final int game_loading_09=0x7f020011;
        public static final int game_loading_10=0x7f020012;
        public static final int game_loading_11=0x7f020013;
        public static final int game_loading_12=0x7f020014;
        public static final int game_loading_13=0x7f020015;
        public static final int game_loading_14=0x7f020016;
        public static final int game_loading_15=0x7f020017;
        public static final int ic_circle_dark=0x7f020018;
        public static final int ic_circle_grey=0x7f020019;
        public static final int ic_cloud_left=0x7f02001a;
        public static final int ic_cloud_right=0x7f02001b;
        public static final int ic_dial=0x7f02001c;
        public static final int ic_glint=0x7f02001d;
        public static final int ic_launcher=0x7f02001e;
        public static final int ic_loading=0x7f02001f;
        public static final int ic_mark=0x7f020020;
        public static final int ic_start_01=0x7f020021;
        public static final int ic_start_02=0x7f020022;
        public static final int ic_start_03=0x7f020023;
        public static final int ic_start_04=0x7f020024;
        public static final int ic_start_05=0x7f020025;
        public static final int ic_start_06=0x7f020026;
        public static final int ic_start_07=0x7f020027;
        public static final int ic_start_08=0x7f020028;
        public static final int ic_start_09=0x7f020029;
        public static final int ic_start_10=0x7f02002a;
        public static final int ic_start_11=0x7f02002b;
        public static final int ic_start_12=0x7f02002c;
        public static final int ic_start_13=0x7f02002d;
        public static final int ic_start_14=0x7f02002e;
        public static final int ic_start_15=0x7f02002f;
        public static final int ic_words=0x7f020030;
        public static final int progress_horizontal=0x7f020031;
        public static final int share=0x7f020032;
    }
    public static final class id {
        public static final int action_settings=0x7f0a001b;
        public static final int always=0x7f0a0000;
        public static final int btn_cancel=0x7f0a0015;
        public static final int btn_done=0x7f0a0016;
        public static final int changing=0x7f0a0001;
        public static final int crop_image=0x7f0a0014;
        public static final int done_cancel_bar=0x7f0a0013;
        public static final int iv_circle_dark=0x7f0a0007;
        public static final int iv_circle_grey=0x7f0a0005;
        public static final int iv_circle_grey2=0x7f0a0006;
        public static final int iv_cloud_left=0x7f0a0008;
        public static final int iv_cloud_right=0x7f0a0011;
        public static final int iv_dial=0x7f0a0004;
        public static final int iv_dice=0x7f0a0012;
        public static final int iv_glint=0x7f0a0010;
        public static final int iv_mark=0x7f0a0009;
        public static final int iv_start_01=0x7f0a000b;
        public static final int iv_start_02=0x7f0a000c;
        public static final int iv_start_03=0x7f0a000d;
        public static final int iv_start_04=0x7f0a000e;
        public static final int iv_start_05=0x7f0a000f;
        public static final int iv_words=0x7f0a000a;
        public static final int never=0x7f0a0002;
        public static final int pb_download=0x7f0a0018;
        public static final int rl_container=0x7f0a0003;
        public static final int tv_content=0x7f0a0017;
        public static final int tv_download_all=0x7f0a001a;
        public static final int tv_download_percent=0x7f0a0019;
    }
    public static final class layout {
        public static final int activity_loading_anim=0x7f030000;
        public static final int activity_loading_default=0x7f030001;
        public static final int activity_main=0x7f030002;
        public static final int crop_activity_crop=0x7f030003;
        public static final int crop_layout_done_cancel=0x7f030004;
        public static final int dialog_version_update=0x7f030005;
    }
    public static final class menu {
        public static final int main=0x7f090000;
    }
    public static final class string {
        public static final int action_settings=0x7f080000;
        public static final int app_name=0x7f080001;
        public static final int crop__cancel=0x7f080002;
        public static final int crop__done=0x7f080003;
        public static final int crop__pick_error=0x7f080004;
        public static final int crop__saving=0x7f080005;
        public static final int crop__wait=0x7f080006;
        public static final int download=0x7f080007;
        public static final int hello_world=0x7f080008;
        public static final int net_error=0x7f080009;
    }
    public static final class style {
        public static final int AppBaseTheme=0x7f060000;
        public static final int AppTheme=0x7f060001;
        public static final int Crop=0x7f060002;
        public static final int Crop_ActionButton=0x7f060003;
        public static final int Crop_ActionButtonText=0x7f060004;
        public static final int Crop_ActionButtonText_Cancel=0x7f060005;
        public static final int Crop_ActionButtonText_Done=0x7f060006;
        public static final int Crop_DoneCancelBar=0x7f060007;
        public static final int MainActivityTheme=0x7f060008;
        public static final int style_dialog_full=0x7f060009;
    }
    public static final class styleable {
        public static final int[] CropImageView={0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004};
        public static final int CropImageView_highlightColor=0;
        public static final int CropImageView_showCircle=2;
        public static final int CropImageView_showHandles=3;
        public static final int CropImageView_showThirds=1;
        public static final int[] PercentLayout_Layout={0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011, 0x7f010012, 0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016, 0x7f010017};
        public static final int PercentLayout_Layout_layout_heightPercent=1;
        public static final int PercentLayout_Layout_layout_marginBottomPercent=6;
        public static final int PercentLayout_Layout_layout_marginEndPercent=8;
        public static final int PercentLayout_Layout_layout_marginLeftPercent=3;
        public static final int PercentLayout_Layout_layout_marginPercent=2;
        public static final int PercentLayout_Layout_layout_marginRightPercent=5;
        public static final int PercentLayout_Layout_layout_marginStartPercent=7;
        public static final int PercentLayout_Layout_layout_marginTopPercent=4;
        public static final int PercentLayout_Layout_layout_maxHeightPercent=11;
        public static final int PercentLayout_Layout_layout_maxWidthPercent=10;
        public static final int PercentLayout_Layout_layout_minHeightPercent=13;
        public static final int PercentLayout_Layout_layout_minWidthPercent=12;
        public static final int PercentLayout_Layout_layout_paddingBottomPercent=16;
        public static final int PercentLayout_Layout_layout_paddingLeftPercent=17;
        public static final int PercentLayout_Layout_layout_paddingPercent=14;
        public static final int PercentLayout_Layout_layout_paddingRightPercent=18;
        public static final int PercentLayout_Layout_layout_paddingTopPercent=15;
        public static final int PercentLayout_Layout_layout_textSizePercent=9;
        public static final int PercentLayout_Layout_layout_widthPercent=0;
    }
}
