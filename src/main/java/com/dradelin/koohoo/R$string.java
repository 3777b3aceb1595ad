/*
 * Maps each string resource name to the int ID that calls such as getString or setText(int) take
 * to fetch text. Unlike the layout table, the values do not follow name order: hello holds the
 * lowest, 2131230720, and UMDialog_InstallAPK the highest, 2131230839. The 120 names fall between
 * those bounds. Names are sorted by character code, which puts the capitalised UM entries ahead of
 * the lowercase ones.
 */
package com.dradelin.koohoo;

/**
 * Neighbouring lines say nothing about neighbouring values. For example, accountname is
 * 2131230733, while the next name, action_sign_in_register, is 2131230813.
 */
public final class R$string {
    /**
     * UM names sort first because uppercase letters have lower character codes than lowercase
     * ones. Within them the values are not in name order either: UMAppUpdate is 2131230836 and
     * UMBreak_Network is 2131230829.
     */
    public static final int UMAppUpdate = 2131230836;
    public static final int UMBreak_Network = 2131230829;
    public static final int UMDialog_InstallAPK = 2131230839;
    public static final int UMGprsCondition = 2131230834;
    public static final int UMNewVersion = 2131230831;
    public static final int UMNotNow = 2131230837;
    public static final int UMTargetSize = 2131230833;
    public static final int UMToast_IsUpdating = 2131230838;
    public static final int UMUpdateNow = 2131230835;
    public static final int UMUpdateSize = 2131230832;
    public static final int UMUpdateTitle = 2131230830;
    public static final int accountname = 2131230733;
    public static final int action_sign_in_register = 2131230813;
    public static final int action_sign_in_short = 2131230814;
    public static final int album_confirm__delete = 2131230785;
    public static final int album_no_photos = 2131230784;
    /**
     * app_name is 2131230721, one above hello, so it comes second when the table is read by value
     * rather than by name.
     */
    public static final int app_name = 2131230721;
    public static final int common_cancel = 2131230757;
    public static final int common_consume_flow_str1 = 2131230762;
    public static final int common_consume_flow_str2 = 2131230763;
    public static final int common_from_phone_album = 2131230749;
    public static final int common_load_failed = 2131230755;
    public static final int common_load_more = 2131230744;
    /**
     * By name, common_load_failed and common_load_more come before common_loading, since the
     * underscore (95) sorts before i (105). By value, common_loading (2131230743) comes just
     * before common_load_more (2131230744).
     */
    public static final int common_loading = 2131230743;
    public static final int common_login = 2131230761;
    public static final int common_ok = 2131230756;
    public static final int common_photograph = 2131230748;
    public static final int common_retry = 2131230805;
    public static final int common_return = 2131230758;
    public static final int common_save = 2131230760;
    public static final int common_tips = 2131230750;
    public static final int common_title = 2131230759;
    public static final int common_upload_failed = 2131230752;
    public static final int common_upload_limit = 2131230754;
    public static final int common_upload_successful = 2131230751;
    public static final int common_uploading_image = 2131230753;
    public static final int delete = 2131230727;
    public static final int detail_content = 2131230740;
    public static final int dianjidenglu = 2131230729;
    public static final int dianjizhuce = 2131230728;
    public static final int downcount = 2131230737;
    public static final int dynamic_attention = 2131230799;
    public static final int dynamic_hot = 2131230798;
    public static final int dynamic_nearby = 2131230800;
    public static final int error_field_required = 2131230820;
    public static final int error_incorrect_password = 2131230819;
    public static final int error_invalid_email = 2131230817;
    public static final int error_invalid_password = 2131230818;
    public static final int error_server_exception = 2131230745;
    public static final int exchange_available_flowers = 2131230772;
    public static final int exchange_commit_faile = 2131230768;
    public static final int exchange_commit_ok = 2131230767;
    public static final int exchange_currency = 2131230771;
    public static final int exchange_explain_rules = 2131230783;
    /**
     * The six exchange_explain_str entries run from 2131230777 to 2131230782 in step with their
     * digit suffix, so here name order and value order agree. The same holds for share_info_str1
     * to str3, at 2131230807 to 2131230809.
     */
    public static final int exchange_explain_str1 = 2131230777;
    public static final int exchange_explain_str2 = 2131230778;
    public static final int exchange_explain_str3 = 2131230779;
    public static final int exchange_explain_str4 = 2131230780;
    public static final int exchange_explain_str5 = 2131230781;
    public static final int exchange_explain_str6 = 2131230782;
    public static final int exchange_flowers = 2131230770;
    public static final int exchange_selecte_please = 2131230773;
    public static final int exchange_spinner_prompt = 2131230766;
    public static final int exchange_tip_no_data = 2131230776;
    public static final int exchange_tip_no_game = 2131230769;
    public static final int exchange_tip_no_impact = 2131230775;
    public static final int exchange_title = 2131230765;
    public static final int flowers_list_title = 2131230764;
    public static final int forgive = 2131230725;
    public static final int gamename = 2131230735;
    public static final int gamesize = 2131230732;
    public static final int gametype = 2131230734;
    public static final int hello = 2131230720;
    public static final int home_exchange = 2131230774;
    public static final int jianyi = 2131230741;
    public static final int likeshezhi = 2131230726;
    public static final int login_progress_signing_in = 2131230816;
    public static final int loose_refresh = 2131230806;
    public static final int market_channel = 2131230722;
    public static final int menu_forgot_password = 2131230815;
    public static final int modify_gender = 2131230789;
    public static final int modify_gender_boy = 2131230791;
    public static final int modify_gender_girl = 2131230790;
    public static final int modify_hometown = 2131230792;
    public static final int modify_password = 2131230787;
    public static final int modify_phone_num = 2131230788;
    public static final int modify_profession = 2131230794;
    public static final int modify_province = 2131230793;
    public static final int modify_sign = 2131230795;
    public static final int modify_sign_pleass = 2131230796;
    public static final int modify_user_name_hint = 2131230786;
    public static final int my_name = 2131230730;
    public static final int prompt_email = 2131230811;
    public static final int prompt_password = 2131230812;
    /**
     * pull_to_refresh, refreshing, recent_refresh and loose_refresh hold 2131230801, 2131230802,
     * 2131230803 and 2131230806. Switching between these texts means passing the field, since
     * there is a gap of three before loose_refresh.
     */
    public static final int pull_to_refresh = 2131230801;
    public static final int recent_refresh = 2131230803;
    public static final int refreshing = 2131230802;
    public static final int regist = 2131230724;
    public static final int regist_title = 2131230797;
    public static final int reply = 2131230723;
    public static final int returns = 2131230738;
    public static final int searchkey = 2131230742;
    public static final int share = 2131230739;
    public static final int share_info_str1 = 2131230807;
    public static final int share_info_str2 = 2131230808;
    public static final int share_info_str3 = 2131230809;
    public static final int startgame = 2131230736;
    public static final int str_name = 2131230731;
    public static final int take_photo_get_picture_failure = 2131230746;
    public static final int take_photo_get_picture_failure_format = 2131230747;
    /**
     * The umeng_common strings fill 2131230821 to 2131230828, and the UM entries fill 2131230829
     * to 2131230839. Together they form two back-to-back blocks at the top of the range.
     */
    public static final int umeng_common_action_cancel = 2131230825;
    public static final int umeng_common_action_continue = 2131230824;
    public static final int umeng_common_action_info_exist = 2131230821;
    public static final int umeng_common_action_pause = 2131230823;
    public static final int umeng_common_download_failed = 2131230828;
    public static final int umeng_common_download_notification_prefix = 2131230826;
    public static final int umeng_common_info_interrupt = 2131230822;
    public static final int umeng_common_network_break_alert = 2131230827;
    public static final int vie_lord_game_tips = 2131230810;
    /**
     * This name closes the sorted list, yet its value, 2131230804, falls in the middle of the
     * range.
     */
    public static final int webview_open_link_failure = 2131230804;
}
