/*
 * Holds one int constant per layout resource of the app, each an Android resource ID that calls
 * such as setContentView or LayoutInflater.inflate take to pick a layout. The fields are listed in
 * name order, and their values count up by one in that same order. They run from 2130903040 for
 * activity_bannergames to 2130903177 for wifi_hotspot_item, so the 138 names cover 138 consecutive
 * IDs with no gaps. Nothing is computed at run time; the class is only a lookup table of
 * compile-time constants.
 */
package com.dradelin.koohoo;

/**
 * Each field is a static final int with a constant initializer, so the Java compiler copies the
 * number into every class that reads it. A class compiled against an older table keeps the older
 * number until it is rebuilt too.
 */
public final class R$layout {
    /**
     * This is the lowest value in the table. Every later field is this number plus its position in
     * name order: activity_web, the twenty-second name, is 2130903040 + 21 = 2130903061.
     */
    public static final int activity_bannergames = 2130903040;
    public static final int activity_city_operator = 2130903041;
    public static final int activity_convey = 2130903042;
    public static final int activity_flow_package_setting = 2130903043;
    public static final int activity_following = 2130903044;
    public static final int activity_gamedetail = 2130903045;
    public static final int activity_homepage = 2130903046;
    public static final int activity_left_flowrate_setting = 2130903047;
    public static final int activity_login = 2130903048;
    public static final int activity_modify = 2130903049;
    public static final int activity_monitor = 2130903050;
    public static final int activity_person_pic = 2130903051;
    public static final int activity_playgames = 2130903052;
    public static final int activity_qqregist = 2130903053;
    public static final int activity_rate = 2130903054;
    public static final int activity_regist = 2130903055;
    public static final int activity_searchgames = 2130903056;
    public static final int activity_sendsx = 2130903057;
    public static final int activity_sixinchat = 2130903058;
    public static final int activity_sixinpage = 2130903059;
    public static final int activity_sort_rank = 2130903060;
    public static final int activity_web = 2130903061;
    public static final int banner_game_item = 2130903062;
    public static final int bottom_show = 2130903063;
    public static final int comment_listview_item_layout = 2130903064;
    public static final int commit_content = 2130903065;
    public static final int customer_notitfication_layout = 2130903066;
    public static final int detail_title = 2130903067;
    public static final int dialog_listview = 2130903068;
    public static final int dynamic_listview_item_layout = 2130903069;
    public static final int fans_listview_item_layout = 2130903070;
    public static final int fragment_banner = 2130903071;
    public static final int fragment_dynamic = 2130903072;
    public static final int fragment_lbs_near = 2130903073;
    public static final int fragment_playing = 2130903074;
    public static final int fragment_rankgame = 2130903075;
    public static final int fragment_rankmain = 2130903076;
    public static final int fragment_sort_page = 2130903077;
    public static final int fragment_thematic = 2130903078;
    public static final int gridview_item_layout = 2130903079;
    /**
     * Name order is plain character order, so the underscore in head_ (code 95) sorts before the e
     * of header (code 101). That gives head_home_page 2130903080 and head_page_gamelord
     * 2130903081, before header_message_push_to_refresh gets 2130903082.
     */
    public static final int head_home_page = 2130903080;
    public static final int head_page_gamelord = 2130903081;
    public static final int header_message_push_to_refresh = 2130903082;
    public static final int image_item = 2130903083;
    public static final int item_apps = 2130903084;
    public static final int item_banner_top = 2130903085;
    public static final int item_chat_footer = 2130903086;
    /**
     * Left and right variants sit next to each other only because their names sort together.
     * Nothing in the numbering links a pair, so an ID has to be taken by its field name, not by
     * adding one to its partner.
     */
    public static final int item_chatting_msg_picture_left = 2130903087;
    public static final int item_chatting_msg_picture_right = 2130903088;
    public static final int item_chatting_msg_text_left = 2130903089;
    public static final int item_chatting_msg_text_right = 2130903090;
    public static final int item_contact = 2130903091;
    public static final int item_dialog = 2130903092;
    public static final int item_dynamic = 2130903093;
    public static final int item_dynamic_advance = 2130903094;
    public static final int item_dynamic_main = 2130903095;
    public static final int item_dynamicdetail = 2130903096;
    public static final int item_exchange = 2130903097;
    public static final int item_float = 2130903098;
    public static final int item_flowers_list = 2130903099;
    public static final int item_game_gift = 2130903100;
    public static final int item_gamelord = 2130903101;
    public static final int item_imageview = 2130903102;
    public static final int item_invite_play = 2130903103;
    public static final int item_ive_lord = 2130903104;
    public static final int item_ive_lord_gv = 2130903105;
    public static final int item_link_user = 2130903106;
    public static final int item_list_tail_view = 2130903107;
    public static final int item_message = 2130903108;
    public static final int item_notification = 2130903109;
    public static final int item_playgames = 2130903110;
    public static final int item_radiobutton = 2130903111;
    public static final int item_share_dialog = 2130903112;
    public static final int item_thematic = 2130903113;
    public static final int item_titlebar = 2130903114;
    public static final int item_user_selector = 2130903115;
    public static final int item_view_line = 2130903116;
    public static final int layout_dynamic_reply = 2130903117;
    public static final int layout_ebook = 2130903118;
    public static final int layout_help = 2130903119;
    public static final int layout_huodong = 2130903120;
    public static final int layout_lbs = 2130903121;
    public static final int layout_listviewhead = 2130903122;
    public static final int layout_logo = 2130903123;
    public static final int layout_lvloadmore = 2130903124;
    public static final int layout_newcomer_guide = 2130903125;
    public static final int layout_playing = 2130903126;
    public static final int layout_push = 2130903127;
    public static final int layout_rank = 2130903128;
    public static final int layout_reconnect_net = 2130903129;
    public static final int layout_reply = 2130903130;
    public static final int layout_setting = 2130903131;
    public static final int layout_software = 2130903132;
    public static final int layout_sort = 2130903133;
    public static final int listview_item_giftbag_game_layout = 2130903134;
    public static final int listview_item_giftbag_layout = 2130903135;
    public static final int listview_item_layout = 2130903136;
    /**
     * Numbering follows name order, so adding or removing a layout whose name sorts earlier shifts
     * every value after it. A stored number such as loading = 2130903137 therefore does not
     * survive such a change; only the field name stays fixed.
     */
    public static final int loading = 2130903137;
    public static final int main = 2130903138;
    public static final int notification = 2130903139;
    public static final int page_ablum_common = 2130903140;
    public static final int page_chat = 2130903141;
    public static final int page_chat_footer = 2130903142;
    public static final int page_contact = 2130903143;
    public static final int page_contact_detail = 2130903144;
    public static final int page_dynamic = 2130903145;
    public static final int page_dynamic_detail = 2130903146;
    public static final int page_exchange = 2130903147;
    public static final int page_exchange_explain = 2130903148;
    public static final int page_face_grid = 2130903149;
    public static final int page_flowers_list = 2130903150;
    public static final int page_invite_commplete = 2130903151;
    public static final int page_invite_play = 2130903152;
    public static final int page_message = 2130903153;
    public static final int page_push = 2130903154;
    public static final int page_recommend = 2130903155;
    public static final int page_registe_commplete = 2130903156;
    public static final int page_send_flowers = 2130903157;
    public static final int page_vie_lord = 2130903158;
    public static final int page_webview = 2130903159;
    public static final int pop = 2130903160;
    public static final int pop_bighomepagepic = 2130903161;
    public static final int pop_bigpic = 2130903162;
    public static final int pop_list_item = 2130903163;
    public static final int radiobutton = 2130903164;
    public static final int radiobuttonresult = 2130903165;
    public static final int replyedit = 2130903166;
    public static final int request_link_windows = 2130903167;
    public static final int set_flowrate = 2130903168;
    public static final int sixinpage_listview_item_layout = 2130903169;
    public static final int sort_gridview_item_layout = 2130903170;
    /**
     * A trailing digit sorts after the end of the shorter name. So sort_gridview_item_layout2
     * comes right after sort_gridview_item_layout and takes 2130903171, one above it.
     */
    public static final int sort_gridview_item_layout2 = 2130903171;
    public static final int spinner_item_address = 2130903172;
    public static final int spinner_item_dropdown = 2130903173;
    public static final int spinner_item_operator = 2130903174;
    public static final int title = 2130903175;
    /**
     * The umeng prefix matches the umeng_common entries in R$string, but layout IDs here lie in
     * 2130903040 to 2130903177 while string IDs lie in 2131230720 to 2131230839. A value from one
     * table is never a value of the other.
     */
    public static final int umeng_common_download_notification = 2130903176;
    /**
     * This is the highest value, 2130903177, which is 137 above the first.
     */
    public static final int wifi_hotspot_item = 2130903177;
}
