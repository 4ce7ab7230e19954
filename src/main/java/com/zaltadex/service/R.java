package com.zaltadex.service;

public final class R {
    public static final class attr {
    }
    public static final class drawable {
        public static final int btn_ivdialog_bg = 0x7f020000;
        public static final int ic_launcher = 0x7f020001;
        public static final int iv_dialog_bg = 0x7f020002;
        public static final int iv_dialog_hilight = 0x7f020003;
        public static final int iv_dialog_normal = 0x7f020004;
        public static final int iv_return_dot_bg = 0x7f020005;
        public static final int loading = 0x7f020006;
        public static final int normal = 0x7f020007;
        public static final int preview_bg = 0x7f020008;
        public static final int touch_dot_1_bg = 0x7f020009;
        public static final int touch_dot_1_bg_bk = 0x7f02000a;
    }
    public static final class id {
        public static final int aaa = 0x7f06001f;
        public static final int bbb = 0x7f060020;
        public static final int btDisconnect = 0x7f060010;
        public static final int btGetBitmap = 0x7f060011;
        public static final int btInitService = 0x7f06000f;
        public static final int btReleaseBitmap = 0x7f060012;
        public static final int btnGestureStart = 0x7f060013;
        public static final int btnGestureStop = 0x7f060014;
        public static final int camera_preview = 0x7f060002;
        public static final int ccc = 0x7f060021;
        public static final int click_btn = 0x7f060017;
        public static final int container = 0x7f060000;
        public static final int ddd = 0x7f060022;
        public static final int dialog_item_1 = 0x7f060006;
        public static final int dialog_item_2 = 0x7f060007;
        public static final int dialog_item_3 = 0x7f060008;
        public static final int dialog_item_4 = 0x7f060009;
        public static final int dialog_item_5 = 0x7f06000a;
        public static final int dialog_item_6 = 0x7f06000b;
        public static final int dialog_title = 0x7f060004;
        public static final int image1 = 0x7f06001a;
        public static final int image2 = 0x7f06001b;
        public static final int image3 = 0x7f06001c;
        public static final int image4 = 0x7f06001d;
        public static final int image5 = 0x7f06001e;
        public static final int key_grid_item_view = 0x7f06000c;
        public static final int key_item_icon_img = 0x7f06000d;
        public static final int key_item_title_text = 0x7f06000e;
        public static final int main_dialog_layout = 0x7f060005;
        public static final int nextitem_btn = 0x7f060018;
        public static final int nextpage_btn = 0x7f060019;
        public static final int pre_btn = 0x7f060015;
        public static final int preitem_btn = 0x7f060016;
        public static final int startBtServer = 0x7f060001;
        public static final int top_view_keys_layout = 0x7f060003;
    }
    public static final class layout {
        public static final int activity_main = 0x7f030000;
        public static final int invision_camera_preview = 0x7f030001;
        public static final int invision_dialog = 0x7f030002;
        public static final int invision_dialog_item = 0x7f030003;
        public static final int invision_dot_view = 0x7f030004;
        public static final int invision_gesture_view = 0x7f030005;
        public static final int invision_return_view = 0x7f030006;
        public static final int main = 0x7f030007;
        public static final int test_activity_main = 0x7f030008;
    }
    public static final class string {
        public static final int app_name = 0x7f040000;
        public static final int closebitmap = 0x7f040004;
        public static final int closeservice = 0x7f040002;
        public static final int getbitmap = 0x7f040003;
        public static final int initservice = 0x7f040001;
    }
    public static final class style {
        public static final int AppBaseTheme = 0x7f050000;
        public static final int AppTheme = 0x7f050001;
        public static final int IvDialog = 0x7f050002;
    }
}
