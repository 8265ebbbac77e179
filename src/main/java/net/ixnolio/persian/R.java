package net.ixnolio.persian;

public final class R {
	public static final class anim {
		public static final int change_home_screen = 2130968576;
		public static final int fade_in = 2130968577;
		public static final int fade_out = 2130968578;
		public static final int gallery_photo_start = 2130968579;
		public static final int mild_from = 2130968580;
		public static final int mild_to = 2130968581;
		public static final int push_right_in = 2130968582;
		public static final int slide_down = 2130968583;
	}
	public static final class attr {
		public static final int behindOffset = 2130771971;
		public static final int behindScrollScale = 2130771973;
		public static final int behindWidth = 2130771972;
		public static final int fadeDegree = 2130771979;
		public static final int fadeEnabled = 2130771978;
		public static final int mode = 2130771968;
		public static final int selectorDrawable = 2130771981;
		public static final int selectorEnabled = 2130771980;
		public static final int shadowDrawable = 2130771976;
		public static final int shadowWidth = 2130771977;
		public static final int touchModeAbove = 2130771974;
		public static final int touchModeBehind = 2130771975;
		public static final int viewAbove = 2130771969;
		public static final int viewBehind = 2130771970;
	}
	public static final class dimen {
		public static final int activity_horizontal_margin = 2131165191;
		public static final int bottom_bar_margin = 2131165190;
		public static final int news_font_size = 2131165189;
		public static final int news_mphotos_fontsize = 2131165187;
		public static final int news_text_fontsize = 2131165186;
		public static final int news_time_fontsize = 2131165188;
		public static final int news_title_fontsize = 2131165185;
		public static final int slidingmenu_offset = 2131165184;
	}
	public static final class drawable {
		public static final int ixnolio_logo = 2130837504;
		public static final int background_1 = 2130837505;
		public static final int background_2 = 2130837506;
		public static final int background_3 = 2130837507;
		public static final int bgdef = 2130837508;
		public static final int black_btn = 2130837509;
		public static final int bottom_bar_bg = 2130837510;
		public static final int bottom_bar_item = 2130837511;
		public static final int bottom_bar_item_selected = 2130837512;
		public static final int bottom_bar_live = 2130837513;
		public static final int bottom_bar_news = 2130837514;
		public static final int bottom_bar_photos = 2130837515;
		public static final int bottom_bar_zyarat = 2130837516;
		public static final int box_bg_news = 2130837517;
		public static final int buttons = 2130837518;
		public static final int buttons_bg = 2130837519;
		public static final int buttons_pressed = 2130837520;
		public static final int cats = 2130837521;
		public static final int cell_bg_dark = 2130837522;
		public static final int cell_bg_light = 2130837523;
		public static final int chart_bar_up = 2130837524;
		public static final int dialog_sallah = 2130837525;
		public static final int dialog_sallah_btn = 2130837526;
		public static final int empty_bg = 2130837527;
		public static final int gallery_loadmore = 2130837528;
		public static final int gallery_photo_background = 2130837529;
		public static final int gallery_photo_border = 2130837530;
		public static final int grbg = 2130837531;
		public static final int grbg_hover = 2130837532;
		public static final int ic_find = 2130837533;
		public static final int ic_launcher = 2130837534;
		public static final int ic_ok = 2130837535;
		public static final int ic_time = 2130837536;
		public static final int img_frame = 2130837537;
		public static final int item_shadow = 2130837538;
		public static final int land_background = 2130837539;
		public static final int list_selector = 2130837540;
		public static final int menu_bg_light = 2130837541;
		public static final int mmbar = 2130837542;
		public static final int mmbreak = 2130837543;
		public static final int mmtop = 2130837544;
		public static final int news_bg_rep = 2130837545;
		public static final int news_gallery_bg = 2130837546;
		public static final int shadow = 2130837547;
		public static final int share = 2130837548;
		public static final int sliding_menu = 2130837549;
		public static final int style_10 = 2130837550;
		public static final int style_15 = 2130837551;
		public static final int style_4 = 2130837552;
		public static final int style_line = 2130837553;
	}
	public static final class id {
		public static final int ImageView01 = 2131099660;
		public static final int ItemAlbums = 2131099713;
		public static final int ItemShare = 2131099721;
		public static final int TextView01 = 2131099655;
		public static final int TextView02 = 2131099674;
		public static final int ab = 2131099672;
		public static final int barGallery = 2131099665;
		public static final int barLive = 2131099667;
		public static final int barNews = 2131099668;
		public static final int barZyara = 2131099666;
		public static final int csPostTitle = 2131099661;
		public static final int desc = 2131099684;
		public static final int fullscreen = 2131099651;
		public static final int galleryGridprogress = 2131099664;
		public static final int galleryLoadMoreBtn = 2131099687;
		public static final int gallery_photo_infobar = 2131099677;
		public static final int gallery_photo_loader = 2131099679;
		public static final int gallery_photo_mainphoto = 2131099676;
		public static final int gallery_photo_share = 2131099680;
		public static final int gallery_photo_title = 2131099678;
		public static final int gallery_photo_view = 2131099675;
		public static final int gridviewItemPhoto = 2131099681;
		public static final int icon = 2131099682;
		public static final int imageView1 = 2131099653;
		public static final int imageView2 = 2131099657;
		public static final int itemAbout = 2131099716;
		public static final int itemMoreApps = 2131099717;
		public static final int itemSetting = 2131099715;
		public static final int itemShare = 2131099718;
		public static final int itemSlideShow = 2131099714;
		public static final int left = 2131099648;
		public static final int listStats = 2131099700;
		public static final int list_content = 2131099685;
		public static final int mail = 2131099671;
		public static final int margin = 2131099650;
		public static final int menuGallery = 2131099703;
		public static final int menuLive = 2131099705;
		public static final int menuNews = 2131099702;
		public static final int menuZyara = 2131099704;
		public static final int name = 2131099670;
		public static final int no_results_alert = 2131099711;
		public static final int pdialog_image = 2131099692;
		public static final int persons_listview = 2131099663;
		public static final int photosGalleryMain = 2131099686;
		public static final int readNewsContentScroll = 2131099688;
		public static final int readNewsDate = 2131099690;
		public static final int readNewsGallery = 2131099695;
		public static final int readNewsGalleryTitle = 2131099694;
		public static final int readNewsImage = 2131099689;
		public static final int readNewsLoaderOfImage = 2131099696;
		public static final int readNewsText = 2131099693;
		public static final int readNewsTitle = 2131099691;
		public static final int read_news_fullimage = 2131099698;
		public static final int read_news_fullimage_area = 2131099697;
		public static final int right = 2131099649;
		public static final int scrollView1 = 2131099654;
		public static final int search = 2131099719;
		public static final int search_results = 2131099712;
		public static final int selected_view = 2131099652;
		public static final int slidingmenumain = 2131099699;
		public static final int statistics = 2131099720;
		public static final int surface_view = 2131099707;
		public static final int sys_dialog_ok = 2131099706;
		public static final int sys_dialog_title = 2131099701;
		public static final int textView1 = 2131099658;
		public static final int textView2 = 2131099656;
		public static final int textView3 = 2131099659;
		public static final int textView4 = 2131099662;
		public static final int title = 2131099683;
		public static final int zyara_close_button = 2131099709;
		public static final int zyara_name = 2131099669;
		public static final int zyara_search_button = 2131099710;
		public static final int zyara_search_text = 2131099708;
		public static final int zyara_submit = 2131099673;
	}
	public static final class integer {
		public static final int num_cols = 2131230720;
	}
	public static final class layout {
		public static final int activity_about = 2130903040;
		public static final int activity_main = 2130903041;
		public static final int activity_zyara = 2130903042;
		public static final int gallery_photo_activity = 2130903043;
		public static final int gridview_photo_item = 2130903044;
		public static final int list_item = 2130903045;
		public static final int list_text = 2130903046;
		public static final int news_item = 2130903047;
		public static final int news_item_light = 2130903048;
		public static final int photos_gallery_main = 2130903049;
		public static final int read_news_activity = 2130903050;
		public static final int sidebar_item = 2130903051;
		public static final int slidingmenumain = 2130903052;
		public static final int statistics = 2130903053;
		public static final int sys_dialog = 2130903054;
		public static final int videoplayer = 2130903055;
		public static final int zyara_search_box = 2130903056;
		public static final int zyara_search_item = 2130903057;
		public static final int zyara_search_results = 2130903058;
	}
	public static final class menu {
		public static final int gallery_albums = 2131427328;
		public static final int gallery_menu = 2131427329;
		public static final int main = 2131427330;
		public static final int menu_about = 2131427331;
		public static final int menu_zyara = 2131427332;
		public static final int share_news = 2131427333;
	}
	public static final class string {
		public static final int SlideShow = 2131296267;
		public static final int about = 2131296285;
		public static final int aboutApp = 2131296291;
		public static final int action_settings = 2131296257;
		public static final int action_share_news = 2131296272;
		public static final int activity_gallery_col = 2131296260;
		public static final int activity_news_col = 2131296259;
		public static final int ixnolio_url = 2131296290;
		public static final int appLastUpdate = 2131296287;
		public static final int appVersion = 2131296286;
		public static final int app_name = 2131296256;
		public static final int app_ver = 2131296288;
		public static final int back = 2131296269;
		public static final int gallery_image_width = 2131296295;
		public static final int gallery_sections = 2131296268;
		public static final int gallery_title = 2131296264;
		public static final int hello_world = 2131296258;
		public static final int lib_lastupdate = 2131296289;
		public static final int live_title = 2131296271;
		public static final int load_more = 2131296294;
		public static final int loading = 2131296262;
		public static final int mainMenu = 2131296270;
		public static final int menu_statistics = 2131296282;
		public static final int menu_zyara_search = 2131296283;
		public static final int menu_zyara_statistics = 2131296284;
		public static final int more_apps = 2131296292;
		public static final int news_photos = 2131296263;
		public static final int news_title = 2131296266;
		public static final int no_result = 2131296279;
		public static final int share_app = 2131296293;
		public static final int todo = 2131296261;
		public static final int zyara_ab = 2131296276;
		public static final int zyara_email = 2131296275;
		public static final int zyara_email_arabic = 2131296278;
		public static final int zyara_name = 2131296274;
		public static final int zyara_search_close = 2131296280;
		public static final int zyara_search_send = 2131296281;
		public static final int zyara_submit = 2131296277;
		public static final int zyara_title = 2131296265;
		public static final int zyara_top = 2131296273;
	}
	public static final class style {
		public static final int AppBaseTheme = 2131361792;
		public static final int AppTheme = 2131361793;
		public static final int Theme_Transparent = 2131361794;
	}
	public static final class styleable {
		public static final int[] SlidingMenu = new int[]{2130771968, 2130771969, 2130771970, 2130771971, 2130771972, 2130771973, 2130771974, 2130771975, 2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981};
		public static final int SlidingMenu_behindOffset = 3;
		public static final int SlidingMenu_behindScrollScale = 5;
		public static final int SlidingMenu_behindWidth = 4;
		public static final int SlidingMenu_fadeDegree = 11;
		public static final int SlidingMenu_fadeEnabled = 10;
		public static final int SlidingMenu_mode = 0;
		public static final int SlidingMenu_selectorDrawable = 13;
		public static final int SlidingMenu_selectorEnabled = 12;
		public static final int SlidingMenu_shadowDrawable = 8;
		public static final int SlidingMenu_shadowWidth = 9;
		public static final int SlidingMenu_touchModeAbove = 6;
		public static final int SlidingMenu_touchModeBehind = 7;
		public static final int SlidingMenu_viewAbove = 1;
		public static final int SlidingMenu_viewBehind = 2;
	}
	public static final class xml {
		public static final int preferences = 2131034112;
	}
}
