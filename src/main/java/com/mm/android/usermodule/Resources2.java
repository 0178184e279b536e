/*
 * Groups the module's resource ids into nested classes, one per R type (anim, color, dimen,
 * drawable, id, layout, string), with each field copying the R field of the same name. The class
 * holds only these static ints, which are assigned when it initialises, and keeps no other state.
 * Code may read an alias here or the R field directly, as UpdatePasswordActivity does, and both
 * give the same id. Because every field names an R entry, removing or renaming a resource without
 * updating its alias here stops the module from compiling.
 */
package com.mm.android.usermodule;

import com.mm.android.usermodule.R;

/**
 * Resource ids of the user module screens, aliased from R.
 */
public class Resources2 {
    /**
     * Animation resource ids, copied from R.anim. Like every value in this class, they are
     * whatever the resource build assigned, so they can differ between builds and should never be
     * stored or compared across app versions.
     */
    public static class Anims {
        public static final int user_module_slide_in_right = R.anim.user_module_slide_in_right;
        public static final int user_module_slide_left_back_in = R.anim.user_module_slide_left_back_in;
        public static final int user_module_slide_out_left = R.anim.user_module_slide_out_left;
        public static final int user_module_slide_right_back_out = R.anim.user_module_slide_right_back_out;
    }

    /**
     * These are resource ids, not ARGB values: a colour has to be resolved through the context's
     * resources before it can be painted, and passing one of these ints straight to a colour
     * setter would paint the id's bits instead.
     */
    public static class Colors {
        public static final int user_module_common_text_color_black = R.color.user_module_common_text_color_black;
        public static final int user_module_lc_alert_dialog_confirm_button_text_color = R.color.user_module_lc_alert_dialog_confirm_button_text_color;
        public static final int user_module_text_black = R.color.user_module_text_black;
        public static final int user_module_text_blue = R.color.user_module_text_blue;
    }

    /**
     * Dimension ids, not sizes: the resources turn them into pixels for the running device's
     * density, so the same alias gives different pixel counts on different screens.
     */
    public static class Dimens {
        public static final int user_module_dp_10 = R.dimen.user_module_dp_10;
        public static final int user_module_text_size_large = R.dimen.user_module_text_size_large;
    }

    /**
     * Drawable ids copied from R.drawable; an image is only loaded when one of these is handed to
     * a view or to the resources, never by this class itself.
     */
    public static class Drawables {
        public static final int user_module_btn_fingerprint_small = R.drawable.user_module_btn_fingerprint_small;
        public static final int user_module_greyline_btn = R.drawable.user_module_greyline_btn;
        public static final int user_module_icon_login_account_w = R.drawable.user_module_icon_login_account_w;
        /**
         * The same R field is also copied into UserResource.Drawables, so both aliases always hold
         * one id and either can be passed where the back icon is needed.
         */
        public static final int user_module_title_back = R.drawable.user_module_title_back;
    }

    /**
     * View ids copied from R.id, for finding views in the inflated layouts. The id namespace is
     * shared by every layout, so one id such as title or error_tip can match a view in several
     * screens, and each lookup is only meaningful against the layout that screen inflated.
     */
    public static class Ids {
        /**
         * comment and title are also aliased in UserResource.Ids; all of these copies read the
         * same R field, so they are equal and can be mixed freely.
         */
        public static final int comment = R.id.comment;
        public static final int common_title = R.id.common_title;
        public static final int country_layout = R.id.country_layout;
        public static final int country_tv = R.id.country_tv;
        /**
         * Same value as the R.id.error_tip that UpdatePasswordActivity looks up directly for its
         * inline error line.
         */
        public static final int error_tip = R.id.error_tip;
        public static final int et_valid_code = R.id.et_valid_code;
        public static final int fp_btn = R.id.fp_btn;
        public static final int fp_content = R.id.fp_content;
        public static final int fp_icon = R.id.fp_icon;
        public static final int fp_tv_message = R.id.fp_tv_message;
        public static final int fp_tv_title = R.id.fp_tv_title;
        public static final int head_img = R.id.head_img;
        public static final int head_img_layout = R.id.head_img_layout;
        public static final int iv_fingerprint = R.id.iv_fingerprint;
        public static final int nickname_layout = R.id.nickname_layout;
        public static final int nickname_tv = R.id.nickname_tv;
        public static final int protocol = R.id.protocol;
        public static final int rl_bind_email = R.id.rl_bind_email;
        public static final int rl_bind_third = R.id.rl_bind_third;
        public static final int rl_bindphone = R.id.rl_bindphone;
        /**
         * Same value as the R.id.submit_button whose click starts the password check in
         * UpdatePasswordActivity.
         */
        public static final int submit_button = R.id.submit_button;
        public static final int tip = R.id.tip;
        public static final int title = R.id.title;
        public static final int tv_bind_email = R.id.tv_bind_email;
        public static final int tv_bind_weixin = R.id.tv_bind_weixin;
        public static final int tv_bindphone = R.id.tv_bindphone;
        public static final int tv_cancel_fp = R.id.tv_cancel_fp;
        public static final int tv_email = R.id.tv_email;
        public static final int tv_open_fp = R.id.tv_open_fp;
        public static final int tv_phone = R.id.tv_phone;
        public static final int tv_third_type = R.id.tv_third_type;
        public static final int tv_weixin = R.id.tv_weixin;
        public static final int use_pwd_login = R.id.use_pwd_login;
        public static final int user_account = R.id.user_account;
        public static final int valide_code_tip = R.id.valide_code_tip;
    }

    /**
     * Layout ids for inflation or for setContentView. Reading one of these only yields an int, and
     * nothing is inflated until a screen or a dialog actually uses it.
     */
    public static class Layouts {
        public static final int activity_login_fingerprint = R.layout.activity_login_fingerprint;
        public static final int user_module_activity_main_guide_fingerprint = R.layout.user_module_activity_main_guide_fingerprint;
        public static final int user_module_activity_user_info_layout = R.layout.user_module_activity_user_info_layout;
        public static final int user_module_common_activity = R.layout.user_module_common_activity;
        /**
         * UpdatePasswordActivity passes this same layout, read from R, to showLoading while its
         * request runs, and UserResource.Layouts aliases it too, so all three references are one
         * id.
         */
        public static final int user_module_common_progressdialog_layout = R.layout.user_module_common_progressdialog_layout;
        public static final int user_module_fragment_fingerprint_identify = R.layout.user_module_fragment_fingerprint_identify;
        public static final int user_module_user_change_step_2_fragment = R.layout.user_module_user_change_step_2_fragment;
        public static final int user_module_user_verification_activity = R.layout.user_module_user_verification_activity;
    }

    /**
     * String ids copied from R.string, for setText, getString or any method taking a string
     * resource id, such as showError in UpdatePasswordActivity. The displayed text depends on the
     * device locale, while the id does not.
     */
    public static class Strings {
        /**
         * The common_ entries are read through this module's own R like the rest, so they resolve
         * to the ids the module's build merged in and stay equal to any other alias of the same R
         * field.
         */
        public static final int common_alert_hint = R.string.common_alert_hint;
        public static final int common_button_cancel = R.string.common_button_cancel;
        public static final int common_button_confirm = R.string.common_button_confirm;
        public static final int common_button_know = R.string.common_button_know;
        public static final int common_button_next_step = R.string.common_button_next_step;
        public static final int common_button_open = R.string.common_button_open;
        public static final int common_button_setting = R.string.common_button_setting;
        public static final int user_account_apply_export = R.string.user_account_apply_export;
        public static final int user_account_info_account_info = R.string.user_account_info_account_info;
        public static final int user_account_info_bind = R.string.user_account_info_bind;
        public static final int user_account_info_bind_email_address = R.string.user_account_info_bind_email_address;
        public static final int user_account_info_bind_phone_number = R.string.user_account_info_bind_phone_number;
        public static final int user_account_info_change = R.string.user_account_info_change;
        public static final int user_account_info_change_account = R.string.user_account_info_change_account;
        public static final int user_account_info_do_you_confirm_to_change_email_address = R.string.user_account_info_do_you_confirm_to_change_email_address;
        public static final int user_account_info_do_you_confirm_to_change_phone_number = R.string.user_account_info_do_you_confirm_to_change_phone_number;
        /**
         * Field names repeat the resource names exactly, including their spelling, because each
         * one must match an existing R.string entry to compile.
         */
        public static final int user_account_info_do_you_confirm_to_unbind_email_adress = R.string.user_account_info_do_you_confirm_to_unbind_email_adress;
        public static final int user_account_info_do_you_confirm_to_unbind_facebook = R.string.user_account_info_do_you_confirm_to_unbind_facebook;
        public static final int user_account_info_do_you_confirm_to_unbind_phone_number = R.string.user_account_info_do_you_confirm_to_unbind_phone_number;
        public static final int user_account_info_do_you_confirm_to_unbind_wechat = R.string.user_account_info_do_you_confirm_to_unbind_wechat;
        public static final int user_account_info_facebook = R.string.user_account_info_facebook;
        public static final int user_account_info_not_found_picture_applicaiton_tip = R.string.user_account_info_not_found_picture_applicaiton_tip;
        public static final int user_account_info_please_bind_email_for_normal_use = R.string.user_account_info_please_bind_email_for_normal_use;
        public static final int user_account_info_select_from_album = R.string.user_account_info_select_from_album;
        public static final int user_account_info_take_picture = R.string.user_account_info_take_picture;
        public static final int user_account_info_the_same_email_address = R.string.user_account_info_the_same_email_address;
        public static final int user_account_info_the_same_phone_number = R.string.user_account_info_the_same_phone_number;
        public static final int user_account_info_unbind = R.string.user_account_info_unbind;
        public static final int user_account_info_unbind_account_success = R.string.user_account_info_unbind_account_success;
        public static final int user_account_info_wechat = R.string.user_account_info_wechat;
        public static final int user_account_safe_do_you_close_fingerprint_login = R.string.user_account_safe_do_you_close_fingerprint_login;
        public static final int user_account_safe_fingerprint_login = R.string.user_account_safe_fingerprint_login;
        public static final int user_account_safe_fingerprint_try_again = R.string.user_account_safe_fingerprint_try_again;
        public static final int user_fingerprint_app_fingerprint_login = R.string.user_fingerprint_app_fingerprint_login;
        public static final int user_fingerprint_do_you_open_fingerprint_login = R.string.user_fingerprint_do_you_open_fingerprint_login;
        public static final int user_fingerprint_fingerprint_forbid_tip = R.string.user_fingerprint_fingerprint_forbid_tip;
        public static final int user_fingerprint_not_support_fingerprint = R.string.user_fingerprint_not_support_fingerprint;
        public static final int user_fingerprint_open_fingerprint_login_help_hints = R.string.user_fingerprint_open_fingerprint_login_help_hints;
        public static final int user_register_or_forget_pwd_please_input_email = R.string.user_register_or_forget_pwd_please_input_email;
        public static final int user_register_or_forget_pwd_please_input_phone = R.string.user_register_or_forget_pwd_please_input_phone;
        public static final int user_register_privacy_policy = R.string.user_register_privacy_policy;
        public static final int user_register_service_policy = R.string.user_register_service_policy;
        public static final int user_third_login_weixin_low_version = R.string.user_third_login_weixin_low_version;
        public static final int user_third_login_weixin_not_installed = R.string.user_third_login_weixin_not_installed;
        public static final int user_touch_login_not_using_touch_id = R.string.user_touch_login_not_using_touch_id;
        /**
         * The last alias; any new string resource the module's screens need gets a field of the
         * same name here before code can reach it through this class.
         */
        public static final int user_touch_login_please_login_using_pwd_for_too_many_failed_attempts = R.string.user_touch_login_please_login_using_pwd_for_too_many_failed_attempts;
        public static final int user_touch_login_please_turn_on_touch_id_in_system_settings = R.string.user_touch_login_please_turn_on_touch_id_in_system_settings;
        public static final int user_touch_login_please_verify_touch_id = R.string.user_touch_login_please_verify_touch_id;
    }
}
