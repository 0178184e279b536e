/*
 * Re-exposes view ids from the generated R class as constants in two nested groups, so callers can
 * write ResourceIds.Id.x or ResourceIds.ViewIds.x instead of R.id.x. Each constant holds exactly
 * the value of the R.id field of the same name, so a lookup through either path finds the same
 * view. title_center and title_left_image appear in both groups with identical values.
 */
package com.mm.android.direct.gdmssphone;

import com.mm.android.direct.indonesiaaceLite.R;

/**
 * View ids of the settings screens, aliased from R.
 */
public class ResourceIds {
    /**
     * Ids of the settings rows and their value texts, plus the hard-decoding checkbox and two
     * title-bar ids.
     */
    public static class Id {
        public static final int local_cfg_hard_decoding_checkbox = R.id.local_cfg_hard_decoding_checkbox;
        public static final int setting_capture_mode = R.id.setting_capture_mode;
        public static final int setting_capture_mode_value = R.id.setting_capture_mode_value;
        public static final int setting_denoise = R.id.setting_denoise;
        public static final int setting_denoise_value = R.id.setting_denoise_value;
        public static final int setting_preplayback_time = R.id.setting_preplayback_time;
        public static final int setting_preplayback_time_value = R.id.setting_preplayback_time_value;
        public static final int setting_ptz = R.id.setting_ptz;
        public static final int setting_ptz_value = R.id.setting_ptz_value;
        public static final int setting_push_tag = R.id.setting_push_tag;
        public static final int setting_push_time = R.id.setting_push_time;
        public static final int setting_push_time_value = R.id.setting_push_time_value;
        /**
         * Same values as ViewIds.title_center and ViewIds.title_left_image; either group can be
         * used.
         */
        public static final int title_center = R.id.title_center;
        public static final int title_left_image = R.id.title_left_image;
    }

    /**
     * Ids of the settings entries and the full set of title-bar ids, including both right-side
     * ones.
     */
    public static class ViewIds {
        public static final int about = R.id.about;
        public static final int auto_playback = R.id.auto_playback;
        public static final int country_select_change = R.id.country_select_change;
        public static final int declare = R.id.declare;
        public static final int feed_back = R.id.feed_back;
        public static final int general_setting = R.id.general_setting;
        public static final int help = R.id.help;
        public static final int list = R.id.list;
        public static final int local_config = R.id.local_config;
        public static final int log_enter = R.id.log_enter;
        public static final int memory_playback = R.id.memory_playback;
        public static final int new_fun_introduction = R.id.new_fun_introduction;
        public static final int pwd_protect = R.id.pwd_protect;
        public static final int sys_msg = R.id.sys_msg;
        public static final int sys_msg_line = R.id.sys_msg_line;
        public static final int title_center = R.id.title_center;
        public static final int title_left_image = R.id.title_left_image;
        /**
         * Only this group holds the right-hand title ids, so code that needs them must use
         * ViewIds.
         */
        public static final int title_right_image = R.id.title_right_image;
        public static final int title_right_text = R.id.title_right_text;
        public static final int user_account = R.id.user_account;
        public static final int user_experience = R.id.user_experience;
        public static final int user_experience_checkbox = R.id.user_experience_checkbox;
        public static final int user_protect_guide = R.id.user_protect_guide;
        public static final int version = R.id.version;
    }
}
