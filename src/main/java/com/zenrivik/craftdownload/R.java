package com.zenrivik.craftdownload;

/** Application-specific resources */
public final class R {
    public static final class anim {
        public static final int alpha = 0x7f040000;
        public static final int push_left_in = 0x7f040001;
        public static final int push_left_out = 0x7f040002;
        public static final int push_right_in = 0x7f040003;
        public static final int push_right_out = 0x7f040004;
        public static final int slide_in_from_bottom = 0x7f040005;
        public static final int slide_in_from_top = 0x7f040006;
        public static final int slide_out_to_bottom = 0x7f040007;
        public static final int slide_out_to_top = 0x7f040008;
    }

    public static final class array {
        public static final int jazzy_effects = 0x7f090000;
    }

    public static final class attr {
        public static final int ptrRefreshableViewBackground = 0x7f010000;
        public static final int ptrHeaderBackground = 0x7f010001;
        public static final int ptrHeaderTextColor = 0x7f010002;
        public static final int ptrHeaderSubTextColor = 0x7f010003;
        public static final int ptrMode = 0x7f010004;
        public static final int ptrShowIndicator = 0x7f010005;
        public static final int ptrDrawable = 0x7f010006;
        public static final int ptrDrawableStart = 0x7f010007;
        public static final int ptrDrawableEnd = 0x7f010008;
        public static final int ptrOverScroll = 0x7f010009;
        public static final int ptrHeaderTextAppearance = 0x7f01000a;
        public static final int ptrSubHeaderTextAppearance = 0x7f01000b;
        public static final int ptrAnimationStyle = 0x7f01000c;
        public static final int ptrScrollingWhileRefreshingEnabled = 0x7f01000d;
        public static final int ptrListViewExtrasEnabled = 0x7f01000e;
        public static final int ptrRotateDrawableWhilePulling = 0x7f01000f;
        public static final int ptrAdapterViewBackground = 0x7f010010;
        public static final int ptrDrawableTop = 0x7f010011;
        public static final int ptrDrawableBottom = 0x7f010012;
        public static final int style = 0x7f010013;
        public static final int fadeEnabled = 0x7f010014;
        public static final int outlineEnabled = 0x7f010015;
        public static final int outlineColor = 0x7f010016;
    }

    public static final class color {
        public static final int holo_blue = 0x7f080000;
    }

    public static final class dimen {
        public static final int indicator_right_padding = 0x7f060000;
        public static final int indicator_corner_radius = 0x7f060001;
        public static final int indicator_internal_padding = 0x7f060002;
        public static final int header_footer_top_bottom_padding = 0x7f060004;
        public static final int header_footer_left_right_padding = 0x7f060003;
        public static final int activity_horizontal_margin = 0x7f060005;
    }

    public static final class drawable {
        public static final int android = 0x7f020000;
        public static final int arrow = 0x7f020001;
        public static final int back_button = 0x7f020002;
        public static final int back_button_press = 0x7f020003;
        public static final int btn_back_dra = 0x7f020004;
        public static final int btn_category_dra = 0x7f020005;
        public static final int btn_home_dra = 0x7f020006;
        public static final int btn_hot_anim = 0x7f020007;
        public static final int btn_latest_anim = 0x7f020008;
        public static final int btn_left_dra = 0x7f020009;
        public static final int btn_ph_dra = 0x7f02000a;
        public static final int btn_random_anim = 0x7f02000b;
        public static final int btn_right_dra = 0x7f02000c;
        public static final int btn_save_dra = 0x7f02000d;
        public static final int btn_share_dra = 0x7f02000e;
        public static final int btn_wall_dra = 0x7f02000f;
        public static final int circle_progressbar_style = 0x7f020010;
        public static final int clean = 0x7f020011;
        public static final int daohang_bg = 0x7f020012;
        public static final int daohangbeijing = 0x7f020013;
        public static final int default_ptr_flip = 0x7f020014;
        public static final int default_ptr_rotate = 0x7f020015;
        public static final int defuatpic = 0x7f020016;
        public static final int diord_dibu_bg = 0x7f020017;
        public static final int feedback_64 = 0x7f020018;
        public static final int home_button = 0x7f020019;
        public static final int home_button_pressed = 0x7f02001a;
        public static final int home_share_pressed = 0x7f02001b;
        public static final int home_wall_pressed = 0x7f02001c;
        public static final int hot_button = 0x7f02001d;
        public static final int hot_button_pressed = 0x7f02001e;
        public static final int ic_launcher = 0x7f02001f;
        public static final int ic_pulltorefresh_arrow = 0x7f020020;
        public static final int ic_pulltorefresh_arrow_up = 0x7f020021;
        public static final int indicator_arrow = 0x7f020022;
        public static final int indicator_bg_bottom = 0x7f020023;
        public static final int indicator_bg_top = 0x7f020024;
        public static final int info_64 = 0x7f020025;
        public static final int latest_button = 0x7f020026;
        public static final int latest_button_pressed = 0x7f020027;
        public static final int left_button = 0x7f020028;
        public static final int left_button_pressed = 0x7f020029;
        public static final int liebiao_bg = 0x7f02002a;
        public static final int liebiao_bg_pressed = 0x7f02002b;
        public static final int lockimg = 0x7f02002c;
        public static final int login = 0x7f02002d;
        public static final int main_right_side_shadow = 0x7f02002e;
        public static final int main_side_shadow = 0x7f02002f;
        public static final int ph_button = 0x7f020030;
        public static final int ph_button_pressed = 0x7f020031;
        public static final int ran_button = 0x7f020032;
        public static final int ran_button_pressed = 0x7f020033;
        public static final int right_button = 0x7f020034;
        public static final int right_button_pressed = 0x7f020035;
        public static final int save_button = 0x7f020036;
        public static final int save_button_pressed = 0x7f020037;
        public static final int share_button = 0x7f020038;
        public static final int shezhi_button = 0x7f020039;
        public static final int star_64 = 0x7f02003a;
        public static final int threepoint = 0x7f02003b;
        public static final int transimg = 0x7f02003c;
        public static final int unknow = 0x7f02003d;
        public static final int wall_button = 0x7f02003e;
    }

    public static final class id {
        public static final int btnShare = 0x7f05003f;
        public static final int btnPreView = 0x7f05003e;
        public static final int btnNextView = 0x7f050040;
        public static final int imgDisplay = 0x7f050043;
        public static final int progressBar1 = 0x7f050044;
        public static final int transImgLoc = 0x7f050042;
        public static final int transImgPre = 0x7f050041;
        public static final int accordion = 0x7f050017;
        public static final int cubein = 0x7f05000e;
        public static final int cubeout = 0x7f05000f;
        public static final int flip = 0x7f050008;
        public static final int fliphorizontal = 0x7f050011;
        public static final int flipvertical = 0x7f050010;
        public static final int rotate = 0x7f050007;
        public static final int rotatedown = 0x7f050016;
        public static final int rotateup = 0x7f050015;
        public static final int stack = 0x7f050012;
        public static final int standard = 0x7f05000c;
        public static final int tablet = 0x7f05000d;
        public static final int zoomin = 0x7f050013;
        public static final int zoomout = 0x7f050014;
        public static final int disabled = 0x7f050000;
        public static final int manualOnly = 0x7f050004;
        public static final int pullDownFromTop = 0x7f050005;
        public static final int pullFromEnd = 0x7f050002;
        public static final int pullFromStart = 0x7f050001;
        public static final int pullUpFromBottom = 0x7f050006;
        public static final int both = 0x7f050003;
        public static final int webview = 0x7f05000a;
        public static final int scrollview = 0x7f05000b;
        public static final int gridview = 0x7f050009;
        public static final int pull_refresh_grid = 0x7f05001f;
        public static final int frameLayout1 = 0x7f050021;
        public static final int relativeLayout1 = 0x7f05001e;
        public static final int btnRating = 0x7f05001c;
        public static final int btnClean = 0x7f05001d;
        public static final int btnFeedBack = 0x7f05001b;
        public static final int btnVersion = 0x7f05001a;
        public static final int etContent = 0x7f050019;
        public static final int action_settings = 0x7f050045;
        public static final int mainLayout = 0x7f05002b;
        public static final int fl_inner = 0x7f05002d;
        public static final int main_slider_layout = 0x7f050024;
        public static final int temp = 0x7f050025;
        public static final int imgWall = 0x7f050020;
        public static final int main_category_navigation = 0x7f050022;
        public static final int main_layout_below = 0x7f050023;
        public static final int btnMenu = 0x7f050026;
        public static final int main_tab = 0x7f050027;
        public static final int radio_button0 = 0x7f050028;
        public static final int radio_button1 = 0x7f050029;
        public static final int radio_button2 = 0x7f05002a;
        public static final int setWallPaper = 0x7f050039;
        public static final int bottomLayout = 0x7f05003a;
        public static final int btnLockScreen = 0x7f05003d;
        public static final int btnPrevious = 0x7f05003b;
        public static final int downloadImg = 0x7f05003c;
        public static final int btnSearch = 0x7f050018;
        public static final int viewpager = 0x7f050037;
        public static final int btnBack = 0x7f050038;
        public static final int viewLayoutBar = 0x7f05002c;
        public static final int pull_to_refresh_header = 0x7f050032;
        public static final int pull_to_refresh_image = 0x7f05002e;
        public static final int pull_to_refresh_progress = 0x7f05002f;
        public static final int pull_to_refresh_text = 0x7f050030;
        public static final int pull_to_refresh_sub_text = 0x7f050031;
        public static final int pull_to_load_progress = 0x7f050033;
        public static final int pull_to_load_image = 0x7f050034;
        public static final int pull_to_load_text = 0x7f050035;
        public static final int pull_to_refresh_updated_at = 0x7f050036;
    }

    public static final class layout {
        public static final int activity_main_below = 0x7f030000;
        public static final int activity_main_category_navigation = 0x7f030001;
        public static final int index_layout = 0x7f030002;
        public static final int layout_gridview = 0x7f030003;
        public static final int layout_item_gridview = 0x7f030004;
        public static final int main = 0x7f030005;
        public static final int mprogressbar = 0x7f030006;
        public static final int pull_to_refresh_header_horizontal = 0x7f030007;
        public static final int pull_to_refresh_header_vertical = 0x7f030008;
        public static final int refresh_footer = 0x7f030009;
        public static final int refresh_header = 0x7f03000a;
        public static final int view_pager = 0x7f03000b;
        public static final int view_pager_item = 0x7f03000c;
    }

    public static final class menu {
        public static final int main = 0x7f0b0000;
    }

    public static final class string {
        public static final int app_name = 0x7f070006;
        public static final int app_name_full = 0x7f070007;
        public static final int action_settings = 0x7f070008;
        public static final int hello_world = 0x7f070009;
        public static final int pull_to_refresh_pull_label = 0x7f070000;
        public static final int pull_to_refresh_release_label = 0x7f070001;
        public static final int pull_to_refresh_refreshing_label = 0x7f070002;
        public static final int pull_to_refresh_from_bottom_pull_label = 0x7f070003;
        public static final int pull_to_refresh_from_bottom_refreshing_label = 0x7f070005;
        public static final int pull_to_refresh_from_bottom_release_label = 0x7f070004;
        public static final int pull_to_refresh_footer_release_label = 0x7f07000a;
        public static final int pull_to_refresh_footer_pull_label = 0x7f07000b;
        public static final int pull_to_refresh_footer_refreshing_label = 0x7f07000c;
        public static final int text = 0x7f07000d;
    }

    public static final class style {
        public static final int AppBaseTheme = 0x7f0a0000;
        public static final int AppTheme = 0x7f0a0001;
        public static final int main_tab_bottom = 0x7f0a0002;
        public static final int Theme_IOSched = 0x7f0a0003;
        public static final int CustomDialog = 0x7f0a0004;
        public static final int CustomProgressDialog = 0x7f0a0005;
    }

    public static final class styleable {
        public static final int[] JazzyViewPager = {
                0x7f010013, 0x7f010014, 0x7f010015, 0x7f010016
        };

        public static final int JazzyViewPager_style = 0;

        public static final int JazzyViewPager_fadeEnabled = 1;

        public static final int JazzyViewPager_outlineEnabled = 2;

        public static final int JazzyViewPager_outlineColor = 3;

        public static final int[] PullToRefresh = {
                0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007,
                0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f,
                0x7f010010, 0x7f010011, 0x7f010012
        };

        public static final int PullToRefresh_ptrRefreshableViewBackground = 0;

        public static final int PullToRefresh_ptrHeaderBackground = 1;

        public static final int PullToRefresh_ptrHeaderTextColor = 2;

        public static final int PullToRefresh_ptrHeaderSubTextColor = 3;

        public static final int PullToRefresh_ptrMode = 4;

        public static final int PullToRefresh_ptrShowIndicator = 5;

        public static final int PullToRefresh_ptrDrawable = 6;

        public static final int PullToRefresh_ptrDrawableStart = 7;

        public static final int PullToRefresh_ptrDrawableEnd = 8;

        public static final int PullToRefresh_ptrOverScroll = 9;

        public static final int PullToRefresh_ptrHeaderTextAppearance = 10;

        public static final int PullToRefresh_ptrSubHeaderTextAppearance = 11;

        public static final int PullToRefresh_ptrAnimationStyle = 12;

        public static final int PullToRefresh_ptrScrollingWhileRefreshingEnabled = 13;

        public static final int PullToRefresh_ptrListViewExtrasEnabled = 14;

        public static final int PullToRefresh_ptrRotateDrawableWhilePulling = 15;

        public static final int PullToRefresh_ptrAdapterViewBackground = 16;

        public static final int PullToRefresh_ptrDrawableTop = 17;

        public static final int PullToRefresh_ptrDrawableBottom = 18;
    }
}
