/*
 * Gives other code named int constants for resource ids of the common module, sorted into nested
 * classes by resource kind: strings, view ids, layouts, drawables, colours, one dimension and one
 * style. Each field holds the same value as the R field of the same name, so a constant can be
 * passed anywhere that R id is accepted. Nothing here loads a resource; callers still resolve each
 * id through a Context or its Resources.
 */
package com.mm.android.mobilecommon;

/**
 * Resource ids of the common module, grouped by kind; each is an alias of the R id of the same name.
 */
public class AppResources {

    /**
     * String resource ids, to be resolved with getString or passed to any API that takes a string
     * resource id. Entries are sorted by name, and all but the last two start with
     * mobile_common_bec_. Each field name must match its R field exactly, and removing or renaming
     * that string resource makes the matching line here fail to compile.
     */
    public static class StringRes2 {
        /**
         * The account ids come first by sort order; new ids should go at their alphabetical place
         * so the list stays searchable by name.
         */
        public static final int mobile_common_bec_account_email_bind = R.string.mobile_common_bec_account_email_bind;
        public static final int mobile_common_bec_account_email_error = R.string.mobile_common_bec_account_email_error;
        public static final int mobile_common_bec_account_email_exist = R.string.mobile_common_bec_account_email_exist;
        public static final int mobile_common_bec_account_email_is_none = R.string.mobile_common_bec_account_email_is_none;
        public static final int mobile_common_bec_account_password_error = R.string.mobile_common_bec_account_password_error;
        public static final int mobile_common_bec_account_phone_bind = R.string.mobile_common_bec_account_phone_bind;
        public static final int mobile_common_bec_account_phone_error = R.string.mobile_common_bec_account_phone_error;
        public static final int mobile_common_bec_account_save_icon_fail = R.string.mobile_common_bec_account_save_icon_fail;
        public static final int mobile_common_bec_account_single_account = R.string.mobile_common_bec_account_single_account;
        public static final int mobile_common_bec_add_bind_device_error_tip = R.string.mobile_common_bec_add_bind_device_error_tip;
        public static final int mobile_common_bec_add_device_valid_error = R.string.mobile_common_bec_add_device_valid_error;
        public static final int mobile_common_bec_add_family_face_limit = R.string.mobile_common_bec_add_family_face_limit;
        public static final int mobile_common_bec_ap_device_offline = R.string.mobile_common_bec_ap_device_offline;
        public static final int mobile_common_bec_ap_linkage_limit = R.string.mobile_common_bec_ap_linkage_limit;
        public static final int mobile_common_bec_cloud_storage_no_default = R.string.mobile_common_bec_cloud_storage_no_default;
        /**
         * The bec_common ids sit together because of their shared prefix, running from
         * account_error to tip.
         */
        public static final int mobile_common_bec_common_account_error = R.string.mobile_common_bec_common_account_error;
        public static final int mobile_common_bec_common_account_freeze = R.string.mobile_common_bec_common_account_freeze;
        public static final int mobile_common_bec_common_auth_error = R.string.mobile_common_bec_common_auth_error;
        public static final int mobile_common_bec_common_auth_expire = R.string.mobile_common_bec_common_auth_expire;
        public static final int mobile_common_bec_common_forbidden = R.string.mobile_common_bec_common_forbidden;
        public static final int mobile_common_bec_common_get_valid_code_too_often = R.string.mobile_common_bec_common_get_valid_code_too_often;
        public static final int mobile_common_bec_common_network_unusual = R.string.mobile_common_bec_common_network_unusual;
        public static final int mobile_common_bec_common_ok = R.string.mobile_common_bec_common_ok;
        public static final int mobile_common_bec_common_password_error = R.string.mobile_common_bec_common_password_error;
        public static final int mobile_common_bec_common_precondition_failed = R.string.mobile_common_bec_common_precondition_failed;
        public static final int mobile_common_bec_common_send_valid_upper_limit = R.string.mobile_common_bec_common_send_valid_upper_limit;
        public static final int mobile_common_bec_common_timeout = R.string.mobile_common_bec_common_timeout;
        public static final int mobile_common_bec_common_tip = R.string.mobile_common_bec_common_tip;
        /**
         * The ids starting dev_manager sort before the device ones, which run down to
         * device_upgrade_not.
         */
        public static final int mobile_common_bec_dev_manager_cam_wifi_null = R.string.mobile_common_bec_dev_manager_cam_wifi_null;
        public static final int mobile_common_bec_dev_manager_snapkey_no_more = R.string.mobile_common_bec_dev_manager_snapkey_no_more;
        public static final int mobile_common_bec_dev_manager_snapkey_times_over_limit = R.string.mobile_common_bec_dev_manager_snapkey_times_over_limit;
        public static final int mobile_common_bec_device_add_by_other = R.string.mobile_common_bec_device_add_by_other;
        public static final int mobile_common_bec_device_add_by_yourself = R.string.mobile_common_bec_device_add_by_yourself;
        public static final int mobile_common_bec_device_cloud_storage_card_charge_already = R.string.mobile_common_bec_device_cloud_storage_card_charge_already;
        public static final int mobile_common_bec_device_cloud_storage_card_expired = R.string.mobile_common_bec_device_cloud_storage_card_expired;
        public static final int mobile_common_bec_device_cloud_storage_card_not_exist = R.string.mobile_common_bec_device_cloud_storage_card_not_exist;
        public static final int mobile_common_bec_device_custom_encryption = R.string.mobile_common_bec_device_custom_encryption;
        public static final int mobile_common_bec_device_has_deleted = R.string.mobile_common_bec_device_has_deleted;
        public static final int mobile_common_bec_device_linkage_limit = R.string.mobile_common_bec_device_linkage_limit;
        public static final int mobile_common_bec_device_no_link = R.string.mobile_common_bec_device_no_link;
        public static final int mobile_common_bec_device_not_added = R.string.mobile_common_bec_device_not_added;
        public static final int mobile_common_bec_device_not_bind_or_channel_not_exist = R.string.mobile_common_bec_device_not_bind_or_channel_not_exist;
        public static final int mobile_common_bec_device_not_exist = R.string.mobile_common_bec_device_not_exist;
        public static final int mobile_common_bec_device_offline = R.string.mobile_common_bec_device_offline;
        public static final int mobile_common_bec_device_project_not_match = R.string.mobile_common_bec_device_project_not_match;
        public static final int mobile_common_bec_device_regcode_error = R.string.mobile_common_bec_device_regcode_error;
        public static final int mobile_common_bec_device_share_info_error = R.string.mobile_common_bec_device_share_info_error;
        public static final int mobile_common_bec_device_share_more_than_limit = R.string.mobile_common_bec_device_share_more_than_limit;
        public static final int mobile_common_bec_device_unlock_no_more = R.string.mobile_common_bec_device_unlock_no_more;
        public static final int mobile_common_bec_device_update_channel_fail = R.string.mobile_common_bec_device_update_channel_fail;
        public static final int mobile_common_bec_device_upgrade_address_error = R.string.mobile_common_bec_device_upgrade_address_error;
        public static final int mobile_common_bec_device_upgrade_not = R.string.mobile_common_bec_device_upgrade_not;
        /**
         * The discovery_live ids split into activity and detail_comment entries, still in name
         * order.
         */
        public static final int mobile_common_bec_discovery_live_activity_no_more = R.string.mobile_common_bec_discovery_live_activity_no_more;
        public static final int mobile_common_bec_discovery_live_activity_not_exist = R.string.mobile_common_bec_discovery_live_activity_not_exist;
        public static final int mobile_common_bec_discovery_live_activity_source_not_exist = R.string.mobile_common_bec_discovery_live_activity_source_not_exist;
        public static final int mobile_common_bec_discovery_live_activity_un_init_error = R.string.mobile_common_bec_discovery_live_activity_un_init_error;
        public static final int mobile_common_bec_discovery_live_detail_comment_no_more = R.string.mobile_common_bec_discovery_live_detail_comment_no_more;
        public static final int mobile_common_bec_discovery_live_detail_comment_not_comment_info = R.string.mobile_common_bec_discovery_live_detail_comment_not_comment_info;
        public static final int mobile_common_bec_friend_add_invalidate_add = R.string.mobile_common_bec_friend_add_invalidate_add;
        public static final int mobile_common_bec_friend_add_invalidate_refuse = R.string.mobile_common_bec_friend_add_invalidate_refuse;
        public static final int mobile_common_bec_friend_add_not_exists = R.string.mobile_common_bec_friend_add_not_exists;
        public static final int mobile_common_bec_friend_already_added = R.string.mobile_common_bec_friend_already_added;
        public static final int mobile_common_bec_friend_no_found = R.string.mobile_common_bec_friend_no_found;
        public static final int mobile_common_bec_friend_save_friend_failed = R.string.mobile_common_bec_friend_save_friend_failed;
        public static final int mobile_common_bec_live_share_exist = R.string.mobile_common_bec_live_share_exist;
        public static final int mobile_common_bec_live_share_expire_time_invalid = R.string.mobile_common_bec_live_share_expire_time_invalid;
        public static final int mobile_common_bec_live_share_update_end_time_failed = R.string.mobile_common_bec_live_share_update_end_time_failed;
        public static final int mobile_common_bec_media_play_camera_version_not_support = R.string.mobile_common_bec_media_play_camera_version_not_support;
        public static final int mobile_common_bec_media_play_cloud_build_not_complete = R.string.mobile_common_bec_media_play_cloud_build_not_complete;
        /**
         * The message ids are followed by the no_such_medium and record ids, kept in name order.
         */
        public static final int mobile_common_bec_message_no_more = R.string.mobile_common_bec_message_no_more;
        public static final int mobile_common_bec_message_page_size_too_big = R.string.mobile_common_bec_message_page_size_too_big;
        public static final int mobile_common_bec_no_such_medium_error = R.string.mobile_common_bec_no_such_medium_error;
        public static final int mobile_common_bec_record_cloud_storage_not_found = R.string.mobile_common_bec_record_cloud_storage_not_found;
        public static final int mobile_common_bec_record_share_limit = R.string.mobile_common_bec_record_share_limit;
        /**
         * The report ids run from report_device_unbind_table to report_third_pay_type_not_support.
         */
        public static final int mobile_common_bec_report_device_unbind_table = R.string.mobile_common_bec_report_device_unbind_table;
        public static final int mobile_common_bec_report_for_bind_device_not_delete = R.string.mobile_common_bec_report_for_bind_device_not_delete;
        public static final int mobile_common_bec_report_for_open_strategy_not_delete = R.string.mobile_common_bec_report_for_open_strategy_not_delete;
        public static final int mobile_common_bec_report_name_not_match = R.string.mobile_common_bec_report_name_not_match;
        public static final int mobile_common_bec_report_not_exist = R.string.mobile_common_bec_report_not_exist;
        public static final int mobile_common_bec_report_not_match = R.string.mobile_common_bec_report_not_match;
        public static final int mobile_common_bec_report_rename_not_duplicate = R.string.mobile_common_bec_report_rename_not_duplicate;
        public static final int mobile_common_bec_report_strategy_not_duplicate_get = R.string.mobile_common_bec_report_strategy_not_duplicate_get;
        public static final int mobile_common_bec_report_strategy_not_exist = R.string.mobile_common_bec_report_strategy_not_exist;
        public static final int mobile_common_bec_report_third_pay_type_not_support = R.string.mobile_common_bec_report_third_pay_type_not_support;
        /**
         * The request ids come next, all starting mobile_common_bec_request_.
         */
        public static final int mobile_common_bec_request_content_length_not_exist = R.string.mobile_common_bec_request_content_length_not_exist;
        public static final int mobile_common_bec_request_frequency_limit_of_ip = R.string.mobile_common_bec_request_frequency_limit_of_ip;
        public static final int mobile_common_bec_request_frequency_limit_of_user = R.string.mobile_common_bec_request_frequency_limit_of_user;
        public static final int mobile_common_bec_request_illegal_content_type = R.string.mobile_common_bec_request_illegal_content_type;
        public static final int mobile_common_bec_request_method_not_support_error = R.string.mobile_common_bec_request_method_not_support_error;
        public static final int mobile_common_bec_request_params_format_error = R.string.mobile_common_bec_request_params_format_error;
        /**
         * The bec_third ids sort before the bec_user ids because "third" precedes "user".
         */
        public static final int mobile_common_bec_third_email_bind = R.string.mobile_common_bec_third_email_bind;
        public static final int mobile_common_bec_third_email_exist = R.string.mobile_common_bec_third_email_exist;
        public static final int mobile_common_bec_third_exist = R.string.mobile_common_bec_third_exist;
        public static final int mobile_common_bec_third_not_bind_account = R.string.mobile_common_bec_third_not_bind_account;
        public static final int mobile_common_bec_third_phone_exist = R.string.mobile_common_bec_third_phone_exist;
        /**
         * The bec_user ids are the last that carry the bec prefix and run down to
         * user_valid_send_failed.
         */
        public static final int mobile_common_bec_user_freeze = R.string.mobile_common_bec_user_freeze;
        public static final int mobile_common_bec_user_get_user_not_exist = R.string.mobile_common_bec_user_get_user_not_exist;
        public static final int mobile_common_bec_user_get_user_not_lechange_user = R.string.mobile_common_bec_user_get_user_not_lechange_user;
        public static final int mobile_common_bec_user_get_valid_code_too_many = R.string.mobile_common_bec_user_get_valid_code_too_many;
        public static final int mobile_common_bec_user_invalid_account = R.string.mobile_common_bec_user_invalid_account;
        public static final int mobile_common_bec_user_invalid_unbind_third_account_not_the_same = R.string.mobile_common_bec_user_invalid_unbind_third_account_not_the_same;
        public static final int mobile_common_bec_user_invalid_valid_code = R.string.mobile_common_bec_user_invalid_valid_code;
        public static final int mobile_common_bec_user_name_exist = R.string.mobile_common_bec_user_name_exist;
        public static final int mobile_common_bec_user_phone_exist = R.string.mobile_common_bec_user_phone_exist;
        public static final int mobile_common_bec_user_save_icon_failed = R.string.mobile_common_bec_user_save_icon_failed;
        public static final int mobile_common_bec_user_send_validation_over_ten_times = R.string.mobile_common_bec_user_send_validation_over_ten_times;
        public static final int mobile_common_bec_user_single_sign_error = R.string.mobile_common_bec_user_single_sign_error;
        public static final int mobile_common_bec_user_third_account_bind_others = R.string.mobile_common_bec_user_third_account_bind_others;
        public static final int mobile_common_bec_user_third_account_not_bind = R.string.mobile_common_bec_user_third_account_not_bind;
        public static final int mobile_common_bec_user_third_account_valid_failed = R.string.mobile_common_bec_user_third_account_valid_failed;
        public static final int mobile_common_bec_user_valid_error = R.string.mobile_common_bec_user_valid_error;
        public static final int mobile_common_bec_user_valid_is_expired = R.string.mobile_common_bec_user_valid_is_expired;
        public static final int mobile_common_bec_user_valid_is_limit = R.string.mobile_common_bec_user_valid_is_limit;
        public static final int mobile_common_bec_user_valid_send_failed = R.string.mobile_common_bec_user_valid_send_failed;
        /**
         * The last two ids lack the bec part of the prefix but still follow the alphabetical order
         * of the whole list.
         */
        public static final int mobile_common_file_rename_invalid_null = R.string.mobile_common_file_rename_invalid_null;
        public static final int mobile_common_media_play_common_image_valid_error = R.string.mobile_common_media_play_common_image_valid_error;
    }

    /**
     * View ids, as passed to findViewById or compared with View.getId; each holds the same value
     * as the R id of the same name, so a comparison with either gives the same result.
     */
    public static class IdRes {
        public static final int check = R.id.check;
        public static final int check_alertdialog_msg = R.id.check_alertdialog_msg;
        public static final int check_layout = R.id.check_layout;
        public static final int check_text = R.id.check_text;
        public static final int comm = R.id.comm;
        public static final int common_alertdialog_cancel = R.id.common_alertdialog_cancel;
        public static final int common_alertdialog_confirm = R.id.common_alertdialog_confirm;
        public static final int common_alertdialog_edit_mode = R.id.common_alertdialog_edit_mode;
        public static final int common_alertdialog_editext = R.id.common_alertdialog_editext;
        public static final int common_alertdialog_editext_tips = R.id.common_alertdialog_editext_tips;
        public static final int common_alertdialog_line = R.id.common_alertdialog_line;
        public static final int common_alertdialog_msg = R.id.common_alertdialog_msg;
        public static final int common_alertdialog_noraml_mode = R.id.common_alertdialog_noraml_mode;
        public static final int dialog_bottom_message = R.id.dialog_bottom_message;
        public static final int dialog_bottom_title = R.id.dialog_bottom_title;
        public static final int dialog_bottom_title_view2 = R.id.dialog_bottom_title_view2;
        public static final int et_user_input = R.id.et_user_input;
        public static final int share_close_time = R.id.share_close_time;
        public static final int title = R.id.title;
        public static final int title1 = R.id.title1;
        public static final int toast_img = R.id.toast_img;
        public static final int toast_text = R.id.toast_text;
        public static final int tv_cancel = R.id.tv_cancel;
        public static final int tv_confirm = R.id.tv_confirm;
    }

    /**
     * Layout ids, for use with LayoutInflater.inflate, setContentView or any other API that takes
     * a layout resource id.
     */
    public static class LayoutRes {
        public static final int choose_alertdialog_layout = R.layout.choose_alertdialog_layout;
        public static final int mobile_common_dialog_bottom_item_layout = R.layout.mobile_common_dialog_bottom_item_layout;
        public static final int mobile_common_dialog_bottom_layout_new = R.layout.mobile_common_dialog_bottom_layout_new;
        public static final int mobile_common_rename_dialog = R.layout.mobile_common_rename_dialog;
        public static final int toast_layout = R.layout.toast_layout;
        public static final int toast_layout_with_error = R.layout.toast_layout_with_error;
    }

    /**
     * Drawable ids, as taken by setImageResource, setBackgroundResource or getDrawable.
     */
    public static class DrawableRes {
        public static final int common_body_prompt_successful_n = R.drawable.common_body_prompt_successful_n;
        public static final int mobile_common_checkbox_small_checked = R.drawable.mobile_common_checkbox_small_checked;
        public static final int mobile_common_checkbox_small_default = R.drawable.mobile_common_checkbox_small_default;
    }

    /**
     * Colour resource ids, not colour values: passing one straight to setTextColor would set the
     * id's number as a colour, so it must first go through getResources().getColor, as
     * MessageDateView does with its own colour ids.
     */
    public static class ColorRes {
        public static final int mobile_common_alert_dialog_cancel_text_color = R.color.mobile_common_alert_dialog_cancel_text_color;
        public static final int mobile_common_alert_dialog_confirm_color = R.color.mobile_common_alert_dialog_confirm_color;
    }

    /**
     * A dimension resource id; getDimension or getDimensionPixelSize turns it into an actual size
     * for the current screen.
     */
    public static class DimenRes {
        public static final int mobile_common_lc_common_menu_height = R.dimen.mobile_common_lc_common_menu_height;
    }

    /**
     * A style resource id, for APIs that take a theme or style id, such as a Dialog constructor
     * with a theme argument.
     */
    public static class StyleRes {
        public static final int mobile_common_checks_dialog = R.style.mobile_common_checks_dialog;
    }
}
