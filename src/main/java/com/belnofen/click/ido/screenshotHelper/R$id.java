/*
 * Holds a table of named int identifiers as public static final fields, with no behaviour of its
 * own. There are 700 constants, listed in character-code order of their names, with uppercase
 * names first and lowercase names after them. Each value is exactly one more than the value before
 * it, so all values are distinct and form one unbroken run from 2131230720 to 2131231419. Callers
 * read the fields statically and never create or change anything here. The private constructor and
 * the final modifier keep the class as a pure holder of constants.
 */
package com.belnofen.click.ido.screenshotHelper;

/**
 * Because the class is final and its fields are static, nothing here is inherited or overridden,
 * and code refers to each value as R$id.name. The dollar sign is a legal character in Java
 * identifiers, so source code must spell the class name exactly, dollar sign included. Every field
 * is a constant variable: it is static, final and of primitive type, with a literal initializer.
 * Java therefore copies each value into any class that uses it at compile time, rather than
 * reading it here at run time.
 */
public final class R$id {
    /**
     * The first constant sets the base of the run. A constant's value equals 2131230720 plus its
     * zero-based position in the list. ALT is at position 0, so its value is the base itself.
     * TRIANGLE closes the uppercase group at position 24, giving 2131230744. Keeping this pattern
     * while adding or removing a name shifts the value of every later constant by one.
     */
    public static final int ALT = 2131230720;
    public static final int BLOCK = 2131230721;
    public static final int BOTH = 2131230722;
    /**
     * BOTTOM and the lowercase bottom are two separate fields because Java names are
     * case-sensitive. Their values also differ: BOTTOM is 2131230723 and bottom is 2131230841, 118
     * apart. Code must choose between them by exact spelling. The same holds for LEFT/left,
     * NONE/none, NORMAL/normal, RIGHT/right, TOP/top and TRIANGLE/triangle.
     */
    public static final int BOTTOM = 2131230723;
    /**
     * A name that is a prefix of another sorts first, so BOTTOM comes before BOTTOM_END and
     * BOTTOM_START. The underscore (code 95) sorts after every uppercase letter (codes 65 to 90),
     * so BOTTOM_END also comes after any longer name built by appending letters directly to
     * BOTTOM.
     */
    public static final int BOTTOM_END = 2131230724;
    public static final int BOTTOM_START = 2131230725;
    public static final int CTRL = 2131230726;
    public static final int FUNCTION = 2131230727;
    /**
     * GGImg mixes cases, but ordering looks only at character codes from the first character
     * onward. G falls between F and L, so GGImg sits between FUNCTION and LEFT and takes the value
     * 2131230728. Its lowercase letters play no part until an earlier character ties.
     */
    public static final int GGImg = 2131230728;
    public static final int LEFT = 2131230729;
    public static final int META = 2131230730;
    /**
     * NONE, at position 11, has the value 2131230731. The lowercase none appears much later, at
     * 2131231144. A test against one never matches the other.
     */
    public static final int NONE = 2131230731;
    public static final int NORMAL = 2131230732;
    public static final int NO_DEBUG = 2131230733;
    public static final int RIGHT = 2131230734;
    public static final int SELECT = 2131230735;
    public static final int SHIFT = 2131230736;
    public static final int SHOW_ALL = 2131230737;
    public static final int SHOW_PATH = 2131230738;
    public static final int SHOW_PROGRESS = 2131230739;
    public static final int SYM = 2131230740;
    public static final int TOP = 2131230741;
    public static final int TOP_END = 2131230742;
    public static final int TOP_START = 2131230743;
    public static final int TRIANGLE = 2131230744;
    /**
     * The lowercase group starts here. Every lowercase letter (codes 97 to 122) has a higher code
     * than every uppercase letter, so all 25 uppercase names come first. accelerate is at position
     * 25, and 2131230720 plus 25 gives 2131230745.
     */
    public static final int accelerate = 2131230745;
    public static final int accessibility_action_clickable_span = 2131230746;
    /**
     * The digits in these suffixes sort as characters, not as numbers. After _0 and _1 come _10
     * through _19, then _2, _20 and the rest. The value of accessibility_custom_action_n therefore
     * can't be found by adding n to the value of _0. For example, 2131230747 plus 2 gives
     * 2131230749, which is _10, while _2 is 2131230759. Each value has to be read from its own
     * field.
     */
    public static final int accessibility_custom_action_0 = 2131230747;
    public static final int accessibility_custom_action_1 = 2131230748;
    public static final int accessibility_custom_action_10 = 2131230749;
    public static final int accessibility_custom_action_11 = 2131230750;
    public static final int accessibility_custom_action_12 = 2131230751;
    public static final int accessibility_custom_action_13 = 2131230752;
    public static final int accessibility_custom_action_14 = 2131230753;
    public static final int accessibility_custom_action_15 = 2131230754;
    public static final int accessibility_custom_action_16 = 2131230755;
    public static final int accessibility_custom_action_17 = 2131230756;
    public static final int accessibility_custom_action_18 = 2131230757;
    public static final int accessibility_custom_action_19 = 2131230758;
    public static final int accessibility_custom_action_2 = 2131230759;
    public static final int accessibility_custom_action_20 = 2131230760;
    public static final int accessibility_custom_action_21 = 2131230761;
    public static final int accessibility_custom_action_22 = 2131230762;
    public static final int accessibility_custom_action_23 = 2131230763;
    public static final int accessibility_custom_action_24 = 2131230764;
    public static final int accessibility_custom_action_25 = 2131230765;
    public static final int accessibility_custom_action_26 = 2131230766;
    public static final int accessibility_custom_action_27 = 2131230767;
    public static final int accessibility_custom_action_28 = 2131230768;
    public static final int accessibility_custom_action_29 = 2131230769;
    public static final int accessibility_custom_action_3 = 2131230770;
    public static final int accessibility_custom_action_30 = 2131230771;
    public static final int accessibility_custom_action_31 = 2131230772;
    public static final int accessibility_custom_action_4 = 2131230773;
    public static final int accessibility_custom_action_5 = 2131230774;
    public static final int accessibility_custom_action_6 = 2131230775;
    public static final int accessibility_custom_action_7 = 2131230776;
    public static final int accessibility_custom_action_8 = 2131230777;
    public static final int accessibility_custom_action_9 = 2131230778;
    /**
     * action is a prefix of the following names, so it comes first at 2131230779. actionDown,
     * actionDownUp and actionUp come next, because D and U (codes 68 and 85) sort before the
     * underscore. Only after them do the action_ names begin, with action_bar at 2131230783.
     */
    public static final int action = 2131230779;
    public static final int actionDown = 2131230780;
    public static final int actionDownUp = 2131230781;
    public static final int actionUp = 2131230782;
    public static final int action_bar = 2131230783;
    public static final int action_bar_activity_content = 2131230784;
    public static final int action_bar_container = 2131230785;
    public static final int action_bar_root = 2131230786;
    public static final int action_bar_spinner = 2131230787;
    public static final int action_bar_subtitle = 2131230788;
    public static final int action_bar_title = 2131230789;
    public static final int action_base = 2131230790;
    public static final int action_base_img = 2131230791;
    public static final int action_container = 2131230792;
    public static final int action_context_bar = 2131230793;
    public static final int action_divider = 2131230794;
    public static final int action_ground_glass = 2131230795;
    public static final int action_ground_glass_img = 2131230796;
    public static final int action_image = 2131230797;
    public static final int action_menu_divider = 2131230798;
    public static final int action_menu_presenter = 2131230799;
    public static final int action_mode_bar = 2131230800;
    public static final int action_mode_bar_stub = 2131230801;
    public static final int action_mode_close_button = 2131230802;
    public static final int action_text = 2131230803;
    /**
     * actions follows the whole action_ group because s (115) has a higher code than the
     * underscore (95). Its value, 2131230804, is one more than action_text.
     */
    public static final int actions = 2131230804;
    public static final int activity_chooser_view_content = 2131230805;
    public static final int ad_info = 2131230806;
    public static final int add = 2131230807;
    public static final int agreement = 2131230808;
    public static final int alertTitle = 2131230809;
    public static final int aligned = 2131230810;
    /**
     * all, allStates and always follow the prefix rule and then the character-code rule. all is a
     * prefix of allStates, so it comes first, and the second l of allStates sorts before the w of
     * always. Their values run 2131230811, 2131230812, 2131230813.
     */
    public static final int all = 2131230811;
    public static final int allStates = 2131230812;
    public static final int always = 2131230813;
    public static final int animateToEnd = 2131230814;
    public static final int animateToStart = 2131230815;
    public static final int antiClockwise = 2131230816;
    public static final int anticipate = 2131230817;
    public static final int app_wall_back = 2131230818;
    public static final int app_wall_frame_layout = 2131230819;
    public static final int app_wall_img = 2131230820;
    public static final int app_wall_refresh = 2131230821;
    public static final int app_wall_setting = 2131230822;
    public static final int app_wall_title = 2131230823;
    public static final int app_wall_toolbar = 2131230824;
    public static final int app_wall_x5 = 2131230825;
    public static final int arc = 2131230826;
    public static final int asConfigured = 2131230827;
    public static final int async = 2131230828;
    public static final int auto = 2131230829;
    public static final int autoComplete = 2131230830;
    public static final int autoCompleteToEnd = 2131230831;
    public static final int autoCompleteToStart = 2131230832;
    /**
     * Names ending in _img, _layout or _text that share a stem, such as cut_img, cut_layout and
     * cut_text, land next to each other only because of the name ordering. No field or method
     * links them, so each one must be referenced by itself.
     */
    public static final int back_img = 2131230833;
    public static final int banner_img = 2131230834;
    public static final int barrier = 2131230835;
    public static final int baseline = 2131230836;
    public static final int beginOnFirstDraw = 2131230837;
    public static final int beginning = 2131230838;
    public static final int bestChoice = 2131230839;
    public static final int blocking = 2131230840;
    public static final int bottom = 2131230841;
    public static final int bottomLayout = 2131230842;
    public static final int bottom_appIcon = 2131230843;
    public static final int bottom_appName = 2131230844;
    public static final int bottom_share_edit = 2131230845;
    public static final int bounce = 2131230846;
    public static final int bounceBoth = 2131230847;
    public static final int bounceEnd = 2131230848;
    public static final int bounceStart = 2131230849;
    public static final int btn_agree = 2131230850;
    public static final int buttonPanel = 2131230851;
    public static final int cache_measures = 2131230852;
    public static final int callMeasure = 2131230853;
    public static final int cancel_button = 2131230854;
    public static final int cancel_img = 2131230855;
    public static final int cancel_tv = 2131230856;
    public static final int cardView = 2131230857;
    public static final int carryVelocity = 2131230858;
    public static final int center = 2131230859;
    public static final int center_horizontal = 2131230860;
    public static final int center_vertical = 2131230861;
    public static final int cg_colors = 2131230862;
    public static final int chain = 2131230863;
    public static final int chain2 = 2131230864;
    /**
     * Each field is a compile-time constant, so a class that uses it stores the number, not a link
     * to this field. If a value here changes, every class using it must be recompiled. Otherwise
     * the other class keeps the old number, and no error is raised at run time.
     */
    public static final int chains = 2131230865;
    public static final int checkbox = 2131230866;
    public static final int checked = 2131230867;
    public static final int chip = 2131230868;
    public static final int chip1 = 2131230869;
    public static final int chip2 = 2131230870;
    public static final int chip3 = 2131230871;
    public static final int chip_group = 2131230872;
    public static final int chronometer = 2131230873;
    public static final int circle_center = 2131230874;
    public static final int clear_text = 2131230875;
    public static final int clip_horizontal = 2131230876;
    public static final int clip_vertical = 2131230877;
    public static final int clockwise = 2131230878;
    public static final int closest = 2131230879;
    public static final int collapseActionView = 2131230880;
    public static final int compress = 2131230881;
    public static final int confirm_button = 2131230882;
    public static final int confirm_tv = 2131230883;
    public static final int constraint = 2131230884;
    public static final int contact_us = 2131230885;
    public static final int container = 2131230886;
    public static final int content = 2131230887;
    public static final int contentContainer = 2131230888;
    public static final int contentPanel = 2131230889;
    public static final int contiguous = 2131230890;
    public static final int continuousVelocity = 2131230891;
    public static final int coordinator = 2131230892;
    public static final int cos = 2131230893;
    public static final int counterclockwise = 2131230894;
    public static final int cropView = 2131230895;
    public static final int currentState = 2131230896;
    public static final int custom = 2131230897;
    public static final int customPanel = 2131230898;
    public static final int cut = 2131230899;
    public static final int cut_img = 2131230900;
    public static final int cut_layout = 2131230901;
    public static final int cut_text = 2131230902;
    public static final int dash_line = 2131230903;
    public static final int date_picker_actions = 2131230904;
    public static final int decelerate = 2131230905;
    public static final int decelerateAndComplete = 2131230906;
    public static final int decor_content_parent = 2131230907;
    public static final int default_activity_button = 2131230908;
    public static final int delete_item_layout = 2131230909;
    public static final int deltaRelative = 2131230910;
    public static final int dependency_ordering = 2131230911;
    public static final int desc = 2131230912;
    public static final int design_bottom_sheet = 2131230913;
    public static final int design_menu_item_action_area = 2131230914;
    public static final int design_menu_item_action_area_stub = 2131230915;
    public static final int design_menu_item_text = 2131230916;
    public static final int design_navigation_view = 2131230917;
    /**
     * These constants are constant expressions, so they can serve as case labels in a switch over
     * an int. Every value is distinct, so any set of them can appear in one switch without a
     * duplicate-label compile error.
     */
    public static final int dialog_button = 2131230918;
    public static final int dialog_message = 2131230919;
    public static final int dialog_no = 2131230920;
    public static final int dialog_ok = 2131230921;
    public static final int dialog_title = 2131230922;
    public static final int dimensions = 2131230923;
    public static final int direct = 2131230924;
    public static final int disableHome = 2131230925;
    public static final int disableIntraAutoTransition = 2131230926;
    public static final int disablePostScroll = 2131230927;
    public static final int disableScroll = 2131230928;
    public static final int disjoint = 2131230929;
    public static final int download_confirm_close = 2131230930;
    public static final int download_confirm_confirm = 2131230931;
    public static final int download_confirm_content = 2131230932;
    public static final int download_confirm_holder = 2131230933;
    public static final int download_confirm_progress_bar = 2131230934;
    public static final int download_confirm_reload_button = 2131230935;
    public static final int download_confirm_root = 2131230936;
    public static final int download_size = 2131230937;
    public static final int download_status = 2131230938;
    public static final int download_success = 2131230939;
    public static final int download_success_size = 2131230940;
    public static final int download_success_status = 2131230941;
    public static final int download_text = 2131230942;
    public static final int dragAnticlockwise = 2131230943;
    public static final int dragClockwise = 2131230944;
    public static final int dragDown = 2131230945;
    public static final int dragEnd = 2131230946;
    public static final int dragLeft = 2131230947;
    public static final int dragRight = 2131230948;
    public static final int dragStart = 2131230949;
    public static final int dragUp = 2131230950;
    public static final int dropdown_menu = 2131230951;
    public static final int easeIn = 2131230952;
    public static final int easeInOut = 2131230953;
    public static final int easeOut = 2131230954;
    public static final int east = 2131230955;
    public static final int edit_activity_title = 2131230956;
    public static final int edit_layout = 2131230957;
    public static final int edit_query = 2131230958;
    public static final int elastic = 2131230959;
    public static final int end = 2131230960;
    public static final int endToStart = 2131230961;
    public static final int enterAlways = 2131230962;
    public static final int enterAlwaysCollapsed = 2131230963;
    public static final int evaluate = 2131230964;
    public static final int exitUntilCollapsed = 2131230965;
    public static final int expand_activities_button = 2131230966;
    public static final int expanded_menu = 2131230967;
    public static final int fade = 2131230968;
    public static final int feed_title_layout = 2131230969;
    public static final int feedback = 2131230970;
    public static final int feedback_edit = 2131230971;
    public static final int feedback_sub = 2131230972;
    public static final int fill = 2131230973;
    public static final int fill_horizontal = 2131230974;
    public static final int fill_vertical = 2131230975;
    public static final int filled = 2131230976;
    public static final int fitToContents = 2131230977;
    public static final int fixed = 2131230978;
    public static final int flip = 2131230979;
    public static final int floating = 2131230980;
    public static final int forever = 2131230981;
    public static final int fragment_container_view_tag = 2131230982;
    public static final int from = 2131230983;
    public static final int frost = 2131230984;
    public static final int gallery_back_img = 2131230985;
    public static final int gallery_index = 2131230986;
    public static final int gallery_title = 2131230987;
    public static final int get_per_layout = 2131230988;
    public static final int get_per_text = 2131230989;
    public static final int ghost_view = 2131230990;
    public static final int ghost_view_holder = 2131230991;
    public static final int glide_custom_view_target_tag = 2131230992;
    public static final int global_screenshot = 2131230993;
    public static final int global_screenshot_background = 2131230994;
    public static final int global_screenshot_flash = 2131230995;
    public static final int gone = 2131230996;
    public static final int graph = 2131230997;
    public static final int graph_wrap = 2131230998;
    public static final int group_divider = 2131230999;
    public static final int grouping = 2131231000;
    public static final int groups = 2131231001;
    public static final int guide = 2131231002;
    public static final int guideline = 2131231003;
    public static final int header_title = 2131231004;
    public static final int hideable = 2131231005;
    public static final int home = 2131231006;
    public static final int homeAsUp = 2131231007;
    public static final int honorRequest = 2131231008;
    public static final int horizontal_only = 2131231009;
    /**
     * i2 sorts before icon because the digit 2 (code 50) comes before the letter c. Its value is
     * 2131231010, one less than icon's.
     */
    public static final int i2 = 2131231010;
    public static final int icon = 2131231011;
    public static final int icon_group = 2131231012;
    public static final int idoImg = 2131231013;
    public static final int ido_feed_back = 2131231014;
    public static final int ido_user_project_back = 2131231015;
    public static final int ifRoom = 2131231016;
    public static final int ignore = 2131231017;
    public static final int ignoreRequest = 2131231018;
    public static final int image = 2131231019;
    /**
     * The numeric suffixes in these names are not tied to their values. imageView3 is 2131231022
     * and imageView6 is 2131231023, only one apart, because values follow list position and not
     * the digits in the name. The ltextView names below behave the same way.
     */
    public static final int imageView1 = 2131231020;
    public static final int imageView2 = 2131231021;
    public static final int imageView3 = 2131231022;
    public static final int imageView6 = 2131231023;
    public static final int image_recyclerView = 2131231024;
    public static final int img = 2131231025;
    public static final int imgSize = 2131231026;
    public static final int immediateStop = 2131231027;
    public static final int included = 2131231028;
    public static final int info = 2131231029;
    public static final int invisible = 2131231030;
    public static final int inward = 2131231031;
    public static final int italic = 2131231032;
    public static final int itemImageView = 2131231033;
    public static final int item_img = 2131231034;
    public static final int item_touch_helper_previous_elevation = 2131231035;
    public static final int iv_app_icon = 2131231036;
    public static final int iv_detail_back = 2131231037;
    public static final int iv_privacy_back = 2131231038;
    public static final int iv_tab_icon = 2131231039;
    public static final int jumpToEnd = 2131231040;
    public static final int jumpToStart = 2131231041;
    /**
     * l1, l_top and labeled show the three-way ordering of digits, the underscore and lowercase
     * letters. 1 (49) comes before _ (95), which comes before a (97), so the values rise
     * 2131231042, 2131231043, 2131231044.
     */
    public static final int l1 = 2131231042;
    public static final int l_top = 2131231043;
    public static final int labeled = 2131231044;
    public static final int layout = 2131231045;
    public static final int left = 2131231046;
    public static final int leftToRight = 2131231047;
    public static final int left_right_img = 2131231048;
    public static final int left_right_layout = 2131231049;
    public static final int legacy = 2131231050;
    public static final int line = 2131231051;
    public static final int line1 = 2131231052;
    public static final int line3 = 2131231053;
    public static final int linear = 2131231054;
    public static final int linearLayout = 2131231055;
    public static final int listMode = 2131231056;
    public static final int list_img_index = 2131231057;
    public static final int list_item = 2131231058;
    public static final int ll_download = 2131231059;
    public static final int ll_end = 2131231060;
    public static final int ll_tap = 2131231061;
    public static final int logo_icon = 2131231062;
    public static final int ltextView1 = 2131231063;
    public static final int ltextView2 = 2131231064;
    public static final int ltextView3 = 2131231065;
    public static final int ltextView6 = 2131231066;
    public static final int masked = 2131231067;
    public static final int match_constraint = 2131231068;
    public static final int match_parent = 2131231069;
    public static final int material_clock_display = 2131231070;
    public static final int material_clock_face = 2131231071;
    public static final int material_clock_hand = 2131231072;
    public static final int material_clock_period_am_button = 2131231073;
    public static final int material_clock_period_pm_button = 2131231074;
    public static final int material_clock_period_toggle = 2131231075;
    public static final int material_hour_text_input = 2131231076;
    public static final int material_hour_tv = 2131231077;
    public static final int material_label = 2131231078;
    public static final int material_minute_text_input = 2131231079;
    public static final int material_minute_tv = 2131231080;
    public static final int material_textinput_timepicker = 2131231081;
    public static final int material_timepicker_cancel_button = 2131231082;
    public static final int material_timepicker_container = 2131231083;
    public static final int material_timepicker_edit_text = 2131231084;
    public static final int material_timepicker_mode_button = 2131231085;
    public static final int material_timepicker_ok_button = 2131231086;
    public static final int material_timepicker_view = 2131231087;
    public static final int material_value_index = 2131231088;
    public static final int media_view = 2131231089;
    public static final int message = 2131231090;
    public static final int message_tv = 2131231091;
    public static final int middle = 2131231092;
    public static final int mini = 2131231093;
    public static final int month_grid = 2131231094;
    public static final int month_navigation_bar = 2131231095;
    public static final int month_navigation_fragment_toggle = 2131231096;
    public static final int month_navigation_next = 2131231097;
    public static final int month_navigation_previous = 2131231098;
    public static final int month_title = 2131231099;
    /**
     * mosaicListView and mosaicView come before mosaic_img because L and V are uppercase and sort
     * before the underscore. The names built with an underscore follow them, ending with
     * mosaic_text at 2131231105.
     */
    public static final int mosaicListView = 2131231100;
    public static final int mosaicView = 2131231101;
    public static final int mosaic_img = 2131231102;
    public static final int mosaic_layout = 2131231103;
    public static final int mosaic_revoke = 2131231104;
    public static final int mosaic_text = 2131231105;
    public static final int motion_base = 2131231106;
    public static final int msg = 2131231107;
    public static final int mtrl_anchor_parent = 2131231108;
    public static final int mtrl_calendar_day_selector_frame = 2131231109;
    public static final int mtrl_calendar_days_of_week = 2131231110;
    public static final int mtrl_calendar_frame = 2131231111;
    public static final int mtrl_calendar_main_pane = 2131231112;
    public static final int mtrl_calendar_months = 2131231113;
    public static final int mtrl_calendar_selection_frame = 2131231114;
    public static final int mtrl_calendar_text_input_frame = 2131231115;
    public static final int mtrl_calendar_year_selector_frame = 2131231116;
    public static final int mtrl_card_checked_layer_id = 2131231117;
    public static final int mtrl_child_content_container = 2131231118;
    public static final int mtrl_internal_children_alpha_tag = 2131231119;
    public static final int mtrl_motion_snapshot_view = 2131231120;
    public static final int mtrl_picker_fullscreen = 2131231121;
    public static final int mtrl_picker_header = 2131231122;
    public static final int mtrl_picker_header_selection_text = 2131231123;
    public static final int mtrl_picker_header_title_and_selection = 2131231124;
    public static final int mtrl_picker_header_toggle = 2131231125;
    public static final int mtrl_picker_text_input_date = 2131231126;
    public static final int mtrl_picker_text_input_range_end = 2131231127;
    public static final int mtrl_picker_text_input_range_start = 2131231128;
    public static final int mtrl_picker_title_text = 2131231129;
    public static final int mtrl_view_tag_bottom_padding = 2131231130;
    public static final int multiply = 2131231131;
    public static final int navigation_bar_item_active_indicator_view = 2131231132;
    public static final int navigation_bar_item_icon_container = 2131231133;
    public static final int navigation_bar_item_icon_view = 2131231134;
    public static final int navigation_bar_item_labels_group = 2131231135;
    public static final int navigation_bar_item_large_label_view = 2131231136;
    public static final int navigation_bar_item_small_label_view = 2131231137;
    public static final int navigation_header_container = 2131231138;
    public static final int never = 2131231139;
    public static final int neverCompleteToEnd = 2131231140;
    public static final int neverCompleteToStart = 2131231141;
    public static final int noScroll = 2131231142;
    public static final int noState = 2131231143;
    /**
     * Every value is positive and far from zero, so an int of zero or any negative int can never
     * equal one of these constants. A comparison against such a number is false for every field
     * here.
     */
    public static final int none = 2131231144;
    public static final int normal = 2131231145;
    public static final int north = 2131231146;
    public static final int notification_background = 2131231147;
    public static final int notification_main_column = 2131231148;
    public static final int notification_main_column_container = 2131231149;
    public static final int off = 2131231150;
    public static final int on = 2131231151;
    public static final int onInterceptTouchReturnSwipe = 2131231152;
    public static final int onTouch = 2131231153;
    public static final int otherLayout = 2131231154;
    public static final int outline = 2131231155;
    public static final int outward = 2131231156;
    public static final int overshoot = 2131231157;
    public static final int p_top = 2131231158;
    public static final int p_top_text = 2131231159;
    public static final int packed = 2131231160;
    /**
     * paintListView, paintView and paint_revoke_img keep the same pattern: names with uppercase
     * letters after the shared stem come before names with an underscore after it. Their values
     * are 2131231161, 2131231162 and 2131231163.
     */
    public static final int paintListView = 2131231161;
    public static final int paintView = 2131231162;
    public static final int paint_revoke_img = 2131231163;
    public static final int parallax = 2131231164;
    public static final int parent = 2131231165;
    public static final int parentPanel = 2131231166;
    public static final int parentRelative = 2131231167;
    public static final int parent_matrix = 2131231168;
    public static final int password_toggle = 2131231169;
    public static final int path = 2131231170;
    public static final int pathRelative = 2131231171;
    public static final int pb_loading = 2131231172;
    public static final int peekHeight = 2131231173;
    public static final int percent = 2131231174;
    public static final int permission_dialog_cannel = 2131231175;
    public static final int permission_dialog_ok = 2131231176;
    public static final int permission_dialog_title = 2131231177;
    public static final int permission_list = 2131231178;
    public static final int photoView = 2131231179;
    public static final int pin = 2131231180;
    public static final int pop_bottom_layout = 2131231181;
    public static final int pop_close = 2131231182;
    public static final int pop_delete_layout = 2131231183;
    public static final int pop_edit_layout = 2131231184;
    public static final int pop_image = 2131231185;
    public static final int pop_share_layout = 2131231186;
    public static final int position = 2131231187;
    public static final int postLayout = 2131231188;
    public static final int praise_close = 2131231189;
    public static final int praise_no = 2131231190;
    public static final int praise_ok = 2131231191;
    public static final int privacy = 2131231192;
    public static final int privacy_body = 2131231193;
    public static final int privacy_check = 2131231194;
    public static final int privacy_got_text = 2131231195;
    public static final int privacy_webview = 2131231196;
    public static final int progress_circular = 2131231197;
    public static final int progress_horizontal = 2131231198;
    /**
     * The rad_ names end before radio because the underscore sorts before i. rad_yellow is
     * 2131231203 and radio is 2131231204, even though radio is the shorter name.
     */
    public static final int rad_black = 2131231199;
    public static final int rad_green = 2131231200;
    public static final int rad_red = 2131231201;
    public static final int rad_white = 2131231202;
    public static final int rad_yellow = 2131231203;
    public static final int radio = 2131231204;
    public static final int ratio = 2131231205;
    public static final int rectangles = 2131231206;
    public static final int recycler_view = 2131231207;
    public static final int refreshLayout = 2131231208;
    public static final int reverseSawtooth = 2131231209;
    public static final int right = 2131231210;
    public static final int rightToLeft = 2131231211;
    public static final int right_icon = 2131231212;
    public static final int right_side = 2131231213;
    public static final int root = 2131231214;
    public static final int rotateListView = 2131231215;
    public static final int rotate_img = 2131231216;
    public static final int rotate_layout = 2131231217;
    public static final int rotate_text = 2131231218;
    public static final int rounded = 2131231219;
    /**
     * row_index_key is placed by its first letters r, o, w. It sorts after root because w (119)
     * comes after o (111) at the second character. Its value is 2131231220.
     */
    public static final int row_index_key = 2131231220;
    public static final int rtv_msg_tip = 2131231221;
    public static final int save_non_transition_alpha = 2131231222;
    public static final int save_overlay_view = 2131231223;
    public static final int save_text = 2131231224;
    public static final int sawtooth = 2131231225;
    public static final int scale = 2131231226;
    public static final int screen = 2131231227;
    public static final int scroll = 2131231228;
    public static final int scrollIndicatorDown = 2131231229;
    public static final int scrollIndicatorUp = 2131231230;
    public static final int scrollView = 2131231231;
    public static final int scrollable = 2131231232;
    public static final int search_badge = 2131231233;
    public static final int search_bar = 2131231234;
    public static final int search_button = 2131231235;
    public static final int search_close_btn = 2131231236;
    public static final int search_edit_frame = 2131231237;
    public static final int search_go_btn = 2131231238;
    public static final int search_mag_icon = 2131231239;
    public static final int search_plate = 2131231240;
    public static final int search_src_text = 2131231241;
    public static final int search_voice_btn = 2131231242;
    public static final int select_dialog_listview = 2131231243;
    public static final int selected = 2131231244;
    public static final int selection_type = 2131231245;
    public static final int settingLayout = 2131231246;
    public static final int share_layout = 2131231247;
    public static final int sharedValueSet = 2131231248;
    public static final int sharedValueUnset = 2131231249;
    public static final int shortcut = 2131231250;
    public static final int showCustom = 2131231251;
    public static final int showHome = 2131231252;
    public static final int showTitle = 2131231253;
    public static final int show_bottom_layout = 2131231254;
    public static final int show_top = 2131231255;
    public static final int sin = 2131231256;
    public static final int skipCollapsed = 2131231257;
    public static final int skipText = 2131231258;
    public static final int skipped = 2131231259;
    public static final int slide = 2131231260;
    public static final int snackbar_action = 2131231261;
    public static final int snackbar_text = 2131231262;
    public static final int snap = 2131231263;
    public static final int snapMargins = 2131231264;
    public static final int south = 2131231265;
    public static final int spacer = 2131231266;
    public static final int special_effects_controller_view_tag = 2131231267;
    public static final int splash_skip = 2131231268;
    public static final int spline = 2131231269;
    public static final int split_action_bar = 2131231270;
    public static final int spread = 2131231271;
    public static final int spread_inside = 2131231272;
    public static final int spring = 2131231273;
    public static final int square = 2131231274;
    /**
     * The src_ names sort by the character after the underscore: a, then i, then o. Inserting a
     * new name anywhere in the list under the consecutive pattern would raise the value of every
     * later field by one. That includes this group and everything after it down to
     * zero_corner_chip.
     */
    public static final int src_atop = 2131231275;
    public static final int src_in = 2131231276;
    public static final int src_over = 2131231277;
    public static final int standard = 2131231278;
    public static final int start = 2131231279;
    public static final int startHorizontal = 2131231280;
    public static final int startToEnd = 2131231281;
    public static final int startVertical = 2131231282;
    public static final int staticLayout = 2131231283;
    public static final int staticPostLayout = 2131231284;
    public static final int stop = 2131231285;
    public static final int stretch = 2131231286;
    public static final int submenuarrow = 2131231287;
    public static final int submit_area = 2131231288;
    public static final int supportScrollUp = 2131231289;
    public static final int switch_four = 2131231290;
    public static final int switch_one = 2131231291;
    public static final int switch_three = 2131231292;
    public static final int switch_two = 2131231293;
    /**
     * t1 comes before tabLayout because the digit 1 sorts before the letter a. Its value is
     * 2131231294, one less than tabLayout's.
     */
    public static final int t1 = 2131231294;
    public static final int tabLayout = 2131231295;
    public static final int tabMode = 2131231296;
    public static final int tab_recycler_view = 2131231297;
    public static final int tab_title = 2131231298;
    /**
     * All sixteen tag_ names form one contiguous run from 2131231299 to 2131231314, and the
     * ordering is what keeps them together. A new name starting with tag_ would sort into this run
     * and change the numbers of the entries after it.
     */
    public static final int tag_accessibility_actions = 2131231299;
    public static final int tag_accessibility_clickable_spans = 2131231300;
    public static final int tag_accessibility_heading = 2131231301;
    public static final int tag_accessibility_pane_title = 2131231302;
    public static final int tag_img = 2131231303;
    public static final int tag_layout = 2131231304;
    public static final int tag_on_apply_window_listener = 2131231305;
    public static final int tag_on_receive_content_listener = 2131231306;
    public static final int tag_on_receive_content_mime_types = 2131231307;
    public static final int tag_screen_reader_focusable = 2131231308;
    public static final int tag_state_description = 2131231309;
    public static final int tag_text = 2131231310;
    public static final int tag_transition_group = 2131231311;
    public static final int tag_unhandled_key_event_manager = 2131231312;
    public static final int tag_unhandled_key_listeners = 2131231313;
    public static final int tag_window_insets_animation_callback = 2131231314;
    public static final int test_checkbox_android_button_tint = 2131231315;
    public static final int test_checkbox_app_button_tint = 2131231316;
    public static final int test_radiobutton_android_button_tint = 2131231317;
    public static final int test_radiobutton_app_button_tint = 2131231318;
    public static final int text = 2131231319;
    public static final int text2 = 2131231320;
    public static final int textEnd = 2131231321;
    public static final int textSpacerNoButtons = 2131231322;
    public static final int textSpacerNoTitle = 2131231323;
    public static final int textStart = 2131231324;
    public static final int textTop = 2131231325;
    public static final int textView = 2131231326;
    public static final int textView6 = 2131231327;
    public static final int text_input_end_icon = 2131231328;
    public static final int text_input_error_icon = 2131231329;
    public static final int text_input_start_icon = 2131231330;
    public static final int textinput_counter = 2131231331;
    public static final int textinput_error = 2131231332;
    public static final int textinput_helper_text = 2131231333;
    public static final int textinput_placeholder = 2131231334;
    public static final int textinput_prefix_text = 2131231335;
    public static final int textinput_suffix_text = 2131231336;
    public static final int time = 2131231337;
    public static final int title = 2131231338;
    public static final int titleDividerNoCustom = 2131231339;
    public static final int title_bar = 2131231340;
    public static final int title_layout = 2131231341;
    public static final int title_template = 2131231342;
    public static final int title_text = 2131231343;
    public static final int toggle = 2131231344;
    public static final int top = 2131231345;
    public static final int topPanel = 2131231346;
    public static final int top_bottom_img = 2131231347;
    public static final int top_bottom_layout = 2131231348;
    public static final int top_layout = 2131231349;
    public static final int touch_outside = 2131231350;
    public static final int transitionToEnd = 2131231351;
    public static final int transitionToStart = 2131231352;
    public static final int transition_current_scene = 2131231353;
    public static final int transition_layout_save = 2131231354;
    public static final int transition_position = 2131231355;
    public static final int transition_scene_layoutid_cache = 2131231356;
    public static final int transition_transform = 2131231357;
    public static final int triangle = 2131231358;
    /**
     * The twelve tt_appdownloader_ names form a contiguous run from 2131231359 to 2131231370.
     * Their order depends only on the text after the shared prefix; for example, download_progress
     * comes before download_progress_new because it is a prefix.
     */
    public static final int tt_appdownloader_action = 2131231359;
    public static final int tt_appdownloader_desc = 2131231360;
    public static final int tt_appdownloader_download_progress = 2131231361;
    public static final int tt_appdownloader_download_progress_new = 2131231362;
    public static final int tt_appdownloader_download_size = 2131231363;
    public static final int tt_appdownloader_download_status = 2131231364;
    public static final int tt_appdownloader_download_success = 2131231365;
    public static final int tt_appdownloader_download_success_size = 2131231366;
    public static final int tt_appdownloader_download_success_status = 2131231367;
    public static final int tt_appdownloader_download_text = 2131231368;
    public static final int tt_appdownloader_icon = 2131231369;
    public static final int tt_appdownloader_root = 2131231370;
    public static final int turn_lift_img = 2131231371;
    public static final int turn_lift_layout = 2131231372;
    public static final int turn_right_img = 2131231373;
    public static final int turn_right_layout = 2131231374;
    public static final int tv_app_detail = 2131231375;
    public static final int tv_app_developer = 2131231376;
    public static final int tv_app_name = 2131231377;
    public static final int tv_app_privacy = 2131231378;
    public static final int tv_app_version = 2131231379;
    public static final int tv_empty = 2131231380;
    public static final int tv_give_up = 2131231381;
    public static final int tv_loading = 2131231382;
    public static final int tv_permission_description = 2131231383;
    public static final int tv_permission_title = 2131231384;
    public static final int tv_tab_title = 2131231385;
    public static final int txt_msg = 2131231386;
    public static final int unchecked = 2131231387;
    public static final int understand_cb = 2131231388;
    public static final int uniform = 2131231389;
    public static final int unlabeled = 2131231390;
    public static final int up = 2131231391;
    public static final int useLogo = 2131231392;
    public static final int user_privacy_none = 2131231393;
    public static final int user_privacy_ok = 2131231394;
    public static final int version_name = 2131231395;
    public static final int vertical_only = 2131231396;
    /**
     * viewPager and the later viewpager are separate fields with different values, 2131231397 and
     * 2131231404. Uppercase P (80) sorts before the underscore and lowercase p (112) after it, so
     * the six view_ names fall between the two spellings.
     */
    public static final int viewPager = 2131231397;
    public static final int view_offset_helper = 2131231398;
    public static final int view_transition = 2131231399;
    public static final int view_tree_lifecycle_owner = 2131231400;
    public static final int view_tree_on_back_pressed_dispatcher_owner = 2131231401;
    public static final int view_tree_saved_state_registry_owner = 2131231402;
    public static final int view_tree_view_model_store_owner = 2131231403;
    public static final int viewpager = 2131231404;
    public static final int visible = 2131231405;
    public static final int visible_removing_fragment_view_tag = 2131231406;
    public static final int web_feed_title_layout = 2131231407;
    public static final int web_feed_webview = 2131231408;
    public static final int web_ido_feed_back = 2131231409;
    public static final int webview_progressbar = 2131231410;
    public static final int west = 2131231411;
    public static final int withText = 2131231412;
    public static final int withinBounds = 2131231413;
    public static final int wrap = 2131231414;
    public static final int wrap_content = 2131231415;
    public static final int wrap_content_constrained = 2131231416;
    public static final int x_left = 2131231417;
    public static final int x_right = 2131231418;
    /**
     * This is the last constant, at position 699, so 2131230720 plus 699 gives 2131231419 and the
     * list holds 700 values. That is 16252228 below Integer.MAX_VALUE, so every value fits in an
     * int without overflow.
     */
    public static final int zero_corner_chip = 2131231419;

    /**
     * The private constructor leaves no way to create an instance from outside. Together with the
     * final class, this means the fields are reached only through the class name.
     */
    private R$id() {}
}
