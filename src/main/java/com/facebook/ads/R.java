package com.facebook.ads;

public final class R {

	private R() {
	}

	public static final class attr {

		private attr() {
		}

		public static final int adSize = 2130968610;

		public static final int adSizes = 2130968611;

		public static final int adUnitId = 2130968612;

		public static final int buttonSize = 2130968653;

		public static final int circleCrop = 2130968666;

		public static final int colorScheme = 2130968683;

		public static final int imageAspectRatio = 2130968777;

		public static final int imageAspectRatioAdjust = 2130968778;

		public static final int layoutManager = 2130968791;

		public static final int reverseLayout = 2130968850;

		public static final int scopeUris = 2130968852;

		public static final int spanCount = 2130968867;

		public static final int stackFromEnd = 2130968873;

	}

	public static final class color {

		private color() {
		}

		public static final int common_google_signin_btn_text_dark = 2131099744;

		public static final int common_google_signin_btn_text_dark_default = 2131099745;

		public static final int common_google_signin_btn_text_dark_disabled = 2131099746;

		public static final int common_google_signin_btn_text_dark_focused = 2131099747;

		public static final int common_google_signin_btn_text_dark_pressed = 2131099748;

		public static final int common_google_signin_btn_text_light = 2131099749;

		public static final int common_google_signin_btn_text_light_default = 2131099750;

		public static final int common_google_signin_btn_text_light_disabled = 2131099751;

		public static final int common_google_signin_btn_text_light_focused = 2131099752;

		public static final int common_google_signin_btn_text_light_pressed = 2131099753;

	}

	public static final class dimen {

		private dimen() {
		}

		public static final int item_touch_helper_max_drag_scroll_per_frame = 2131165342;

		public static final int item_touch_helper_swipe_escape_max_velocity = 2131165343;

		public static final int item_touch_helper_swipe_escape_velocity = 2131165344;

	}

	public static final class drawable {

		private drawable() {
		}

		public static final int common_full_open_on_phone = 2131230850;

		public static final int common_google_signin_btn_icon_dark = 2131230851;

		public static final int common_google_signin_btn_icon_dark_focused = 2131230852;

		public static final int common_google_signin_btn_icon_dark_normal = 2131230853;

		public static final int common_google_signin_btn_icon_light = 2131230856;

		public static final int common_google_signin_btn_icon_light_focused = 2131230857;

		public static final int common_google_signin_btn_icon_light_normal = 2131230858;

		public static final int common_google_signin_btn_text_dark = 2131230860;

		public static final int common_google_signin_btn_text_dark_focused = 2131230861;

		public static final int common_google_signin_btn_text_dark_normal = 2131230862;

		public static final int common_google_signin_btn_text_light = 2131230865;

		public static final int common_google_signin_btn_text_light_focused = 2131230866;

		public static final int common_google_signin_btn_text_light_normal = 2131230867;

	}

	public static final class id {

		private id() {
		}

		public static final int adjust_height = 2131296283;

		public static final int adjust_width = 2131296284;

		public static final int auto = 2131296289;

		public static final int button = 2131296301;

		public static final int center = 2131296305;

		public static final int crash_reporting_present = 2131296327;

		public static final int dark = 2131296330;

		public static final int icon_only = 2131296359;

		public static final int item_touch_helper_previous_elevation = 2131296366;

		public static final int light = 2131296370;

		public static final int none = 2131296393;

		public static final int normal = 2131296394;

		public static final int radio = 2131296409;

		public static final int standard = 2131296451;

		public static final int text = 2131296461;

		public static final int text2 = 2131296462;

		public static final int wide = 2131296495;

		public static final int wrap_content = 2131296497;

	}

	public static final class integer {

		private integer() {
		}

		public static final int google_play_services_version = 2131361799;

	}

	public static final class string {

		private string() {
		}

		public static final int common_google_play_services_enable_button = 2131492930;

		public static final int common_google_play_services_enable_text = 2131492931;

		public static final int common_google_play_services_enable_title = 2131492932;

		public static final int common_google_play_services_install_button = 2131492933;

		public static final int common_google_play_services_install_text = 2131492934;

		public static final int common_google_play_services_install_title = 2131492935;

		public static final int common_google_play_services_notification_ticker = 2131492937;

		public static final int common_google_play_services_unknown_issue = 2131492938;

		public static final int common_google_play_services_unsupported_text = 2131492939;

		public static final int common_google_play_services_update_button = 2131492940;

		public static final int common_google_play_services_update_text = 2131492941;

		public static final int common_google_play_services_update_title = 2131492942;

		public static final int common_google_play_services_updating_text = 2131492943;

		public static final int common_google_play_services_wear_update_text = 2131492944;

		public static final int common_open_on_phone = 2131492945;

		public static final int common_signin_button_text = 2131492946;

		public static final int common_signin_button_text_long = 2131492947;

	}

	public static final class style {

		private style() {
		}

		public static final int Theme_IAPTheme = 2131558716;

	}

	public static final class styleable {

		private styleable() {
		}

		public static final int[] AdsAttrs = { 2130968610, 2130968611, 2130968612 };

		public static final int AdsAttrs_adSize = 0;

		public static final int AdsAttrs_adSizes = 1;

		public static final int AdsAttrs_adUnitId = 2;

		public static final int[] LoadingImageView = { 2130968666, 2130968777, 2130968778 };

		public static final int LoadingImageView_circleCrop = 0;

		public static final int LoadingImageView_imageAspectRatio = 1;

		public static final int LoadingImageView_imageAspectRatioAdjust = 2;

		public static final int[] RecyclerView = { 16842948, 16842993, 2130968747,
				2130968748, 2130968749, 2130968750, 2130968751, 2130968791,
				2130968850, 2130968867, 2130968873 };

		public static final int RecyclerView_android_descendantFocusability = 1;

		public static final int RecyclerView_android_orientation = 0;

		public static final int RecyclerView_fastScrollEnabled = 2;

		public static final int RecyclerView_fastScrollHorizontalThumbDrawable = 3;

		public static final int RecyclerView_fastScrollHorizontalTrackDrawable = 4;

		public static final int RecyclerView_fastScrollVerticalThumbDrawable = 5;

		public static final int RecyclerView_fastScrollVerticalTrackDrawable = 6;

		public static final int RecyclerView_layoutManager = 7;

		public static final int RecyclerView_reverseLayout = 8;

		public static final int RecyclerView_spanCount = 9;

		public static final int RecyclerView_stackFromEnd = 10;

		public static final int[] SignInButton = { 2130968653, 2130968683, 2130968852 };

		public static final int SignInButton_buttonSize = 0;

		public static final int SignInButton_colorScheme = 1;

		public static final int SignInButton_scopeUris = 2;

	}

}
