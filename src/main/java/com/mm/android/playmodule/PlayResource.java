/*
 * Groups the module's Android resource ids into eleven static nested holders, one per kind of
 * resource, so callers can write PlayResource.id.menuswitch where they would otherwise write
 * R.id.menuswitch. The class has no methods and no mutable state: each field is a final int
 * holding the value of the R field with the same name. Upper-case and lower-case holders of the
 * same kind sit side by side (Drawables and drawable, Ids and id, Layouts and layout). Where a
 * name appears in both holders of a pair, both fields read one R field and so compare equal.
 * Within each holder the fields are sorted by character code, with upper case before lower case
 * and digits before underscore, so lock1 and lock2 come before lock_btn.
 */
package com.mm.android.playmodule;

import com.mm.android.playmodule.R;

/**
 * Resource ids of the play module (live, playback, door and file play screens), aliased from R.
 */
public class PlayResource {
    /**
     * Holds four drawables that are separate from the lower-case drawable holder. None of these
     * names appears there as well, so each must be read from this holder. The horizontal_ and vto_
     * entries form two clear_n/smooth_n pairs, and all four are distinct ids.
     */
    public static class Drawables {
        /**
         * Each alias takes R's value exactly. When R's fields are not compile-time constants, as
         * in an Android library module, these aliases are not constants either: they cannot be
         * case labels in a switch and must be compared with if/else.
         */
        public static final int horizontal_livepreview_body_clear_n = R.drawable.horizontal_livepreview_body_clear_n;
        public static final int horizontal_livepreview_body_smooth_n = R.drawable.horizontal_livepreview_body_smooth_n;
        public static final int vto_livepreview_body_clear_n = R.drawable.vto_livepreview_body_clear_n;
        public static final int vto_livepreview_body_smooth_n = R.drawable.vto_livepreview_body_smooth_n;
    }

    /**
     * Holds eleven view ids. call_answer_btn, call_container, call_hungup_btn, capture_btn and
     * stream_btn also appear in the id holder and read the same R.id fields, so
     * PlayResource.Ids.capture_btn == PlayResource.id.capture_btn is true.
     */
    public static class Ids {
        public static final int call_answer_btn = R.id.call_answer_btn;
        public static final int call_container = R.id.call_container;
        public static final int call_hungup_btn = R.id.call_hungup_btn;
        public static final int capture_btn = R.id.capture_btn;
        /**
         * lock1, lock2 and lock_btn exist only in this holder. The id holder has lock_img but none
         * of these three; mute_btn, record_btn and talk_btn are likewise only here.
         */
        public static final int lock1 = R.id.lock1;
        public static final int lock2 = R.id.lock2;
        public static final int lock_btn = R.id.lock_btn;
        public static final int mute_btn = R.id.mute_btn;
        public static final int record_btn = R.id.record_btn;
        public static final int stream_btn = R.id.stream_btn;
        public static final int talk_btn = R.id.talk_btn;
    }

    /**
     * Holds three layouts that appear nowhere in the lower-case layout holder, which has only
     * play_door_calling_fragment and play_door_fragment under the door prefix.
     */
    public static class Layouts {
        /**
         * This layout and its _hor form are two separate resources. Inflating one never yields
         * views declared only in the other, so ids looked up after inflation must exist in the
         * layout that was chosen.
         */
        public static final int play_door_bottom_control = R.layout.play_door_bottom_control;
        public static final int play_door_bottom_control_hor = R.layout.play_door_bottom_control_hor;
        public static final int play_door_lock_select = R.layout.play_door_lock_select;
    }

    /**
     * The only entry here is a raw resource id (R.raw), not a string or a layout. A raw file is
     * packaged unprocessed and is opened by its id at runtime.
     */
    public static class PlayConfig {
        public static final int ringtone = R.raw.ringtone;
    }

    /**
     * Holds thirty-seven string ids, each resolved to text through Context.getString or
     * Resources.getString. Two of them, common_msg_connecting and push_chn_not_exist, also appear
     * in PlayResources.PlayStrings.
     */
    public static class PlayStrings {
        public static final int auto_track_detect_off = R.string.auto_track_detect_off;
        public static final int auto_track_detect_on = R.string.auto_track_detect_on;
        public static final int auto_track_getting_failed = R.string.auto_track_getting_failed;
        public static final int auto_track_setting_not_support = R.string.auto_track_setting_not_support;
        public static final int common_cancel = R.string.common_cancel;
        public static final int common_confirm = R.string.common_confirm;
        /**
         * Equal to PlayResources.PlayStrings.common_msg_connecting, because both read
         * R.string.common_msg_connecting.
         */
        public static final int common_msg_connecting = R.string.common_msg_connecting;
        public static final int common_msg_dev_not_supported = R.string.common_msg_dev_not_supported;
        public static final int common_msg_get_cfg = R.string.common_msg_get_cfg;
        public static final int common_msg_get_cfg_failed = R.string.common_msg_get_cfg_failed;
        public static final int common_msg_no_permission = R.string.common_msg_no_permission;
        public static final int common_msg_no_sdcard = R.string.common_msg_no_sdcard;
        public static final int common_msg_save_cfg_failed = R.string.common_msg_save_cfg_failed;
        public static final int common_msg_save_cfg_success = R.string.common_msg_save_cfg_success;
        public static final int common_msg_sdcard_full = R.string.common_msg_sdcard_full;
        public static final int common_msg_wait = R.string.common_msg_wait;
        public static final int dev_state_disconnected = R.string.dev_state_disconnected;
        public static final int device_function_control_failed = R.string.device_function_control_failed;
        public static final int door_open_makesure = R.string.door_open_makesure;
        public static final int fisheye_end = R.string.fisheye_end;
        public static final int fisheye_start = R.string.fisheye_start;
        public static final int livepreview_function_paas_not_support = R.string.livepreview_function_paas_not_support;
        public static final int livepreview_function_share_not_support_pir = R.string.livepreview_function_share_not_support_pir;
        public static final int local_file_video = R.string.local_file_video;
        public static final int mian_menu_door = R.string.mian_menu_door;
        public static final int no_camera_play_tip = R.string.no_camera_play_tip;
        public static final int open_door_failed = R.string.open_door_failed;
        public static final int open_door_success = R.string.open_door_success;
        public static final int preview_netadapt_setting = R.string.preview_netadapt_setting;
        public static final int preview_netadapt_setting_failed = R.string.preview_netadapt_setting_failed;
        public static final int preview_netadapt_setting_succeed = R.string.preview_netadapt_setting_succeed;
        public static final int preview_snapshot_failed = R.string.preview_snapshot_failed;
        /**
         * Equal to PlayResources.PlayStrings.push_chn_not_exist, because both read the same
         * R.string field.
         */
        public static final int push_chn_not_exist = R.string.push_chn_not_exist;
        public static final int rain_brush_control_success = R.string.rain_brush_control_success;
        public static final int rain_brush_unsupport = R.string.rain_brush_unsupport;
        public static final int record_start = R.string.record_start;
        public static final int record_stop_success = R.string.record_stop_success;
    }

    /**
     * R.anim ids are turned into Animation objects through AnimationUtils.loadAnimation(context,
     * id). alpha_on and alpha_over are two separate animation resources.
     */
    public static class anim {
        public static final int alpha_on = R.anim.alpha_on;
        public static final int alpha_over = R.anim.alpha_over;
    }

    /**
     * These are color resource ids, not ARGB values. Passing common_blue_bg straight to
     * setBackgroundColor would treat the id number as a color, so resolve it first with
     * ContextCompat.getColor or Resources.getColor.
     */
    public static class color {
        public static final int common_blue_bg = R.color.common_blue_bg;
        public static final int white = R.color.white;
    }

    /**
     * These are dimension ids, not sizes. Resources.getDimensionPixelSize(dimen.bottom_bar_height)
     * converts the declared value to pixels for the current screen density, so the same id yields
     * different pixel counts on different screens.
     */
    public static class dimen {
        public static final int bottom_bar_height = R.dimen.bottom_bar_height;
        public static final int control_view_padding = R.dimen.control_view_padding;
        public static final int fav_pop_height = R.dimen.fav_pop_height;
        public static final int left_menu_width = R.dimen.left_menu_width;
    }

    /**
     * Holds forty-three drawable ids, none of them shared with the four in Drawables. Most names
     * come in pairs that differ by one word, such as audiooff_n/audioon_n, soundoff/soundon,
     * talkoff/talkon, big/reduce and big/narrow, and every member of a pair is a resource of its
     * own.
     */
    public static class drawable {
        public static final int common_nav_back_n = R.drawable.common_nav_back_n;
        public static final int common_nav_menu_n = R.drawable.common_nav_menu_n;
        /**
         * Holds eight contrast_ images: a big form and a reduce form for each of brightness,
         * chroma, contrast and saturation.
         */
        public static final int contrast_brightness_big = R.drawable.contrast_brightness_big;
        public static final int contrast_brightness_reduce = R.drawable.contrast_brightness_reduce;
        public static final int contrast_chroma_big = R.drawable.contrast_chroma_big;
        public static final int contrast_chroma_reduce = R.drawable.contrast_chroma_reduce;
        public static final int contrast_contrast_big = R.drawable.contrast_contrast_big;
        public static final int contrast_contrast_reduce = R.drawable.contrast_contrast_reduce;
        public static final int contrast_saturation_big = R.drawable.contrast_saturation_big;
        public static final int contrast_saturation_reduce = R.drawable.contrast_saturation_reduce;
        public static final int livepreview_body_closeall_n = R.drawable.livepreview_body_closeall_n;
        public static final int livepreview_body_memoryopen_n = R.drawable.livepreview_body_memoryopen_n;
        public static final int livepreview_window_audiooff_n = R.drawable.livepreview_window_audiooff_n;
        public static final int livepreview_window_audioon_n = R.drawable.livepreview_window_audioon_n;
        public static final int livepreview_window_foursplit = R.drawable.livepreview_window_foursplit;
        public static final int livepreview_window_ninesplit = R.drawable.livepreview_window_ninesplit;
        public static final int livepreview_window_play_n = R.drawable.livepreview_window_play_n;
        public static final int livepreview_window_sixteensplit = R.drawable.livepreview_window_sixteensplit;
        public static final int livepreview_window_stop_n = R.drawable.livepreview_window_stop_n;
        public static final int menu_first_soundoff = R.drawable.menu_first_soundoff;
        public static final int menu_first_soundon = R.drawable.menu_first_soundon;
        public static final int menu_first_talkoff = R.drawable.menu_first_talkoff;
        public static final int menu_first_talkon = R.drawable.menu_first_talkon;
        /**
         * Holds six playback_ images ending in _h: three named 1_2x, 1_4x and 1_8x and three named
         * 2x, 4x and 8x. No image in this holder is named for 1x.
         */
        public static final int playback_1_2x_h = R.drawable.playback_1_2x_h;
        public static final int playback_1_4x_h = R.drawable.playback_1_4x_h;
        public static final int playback_1_8x_h = R.drawable.playback_1_8x_h;
        public static final int playback_2x_h = R.drawable.playback_2x_h;
        public static final int playback_4x_h = R.drawable.playback_4x_h;
        public static final int playback_8x_h = R.drawable.playback_8x_h;
        public static final int playback_body_audiooff_n = R.drawable.playback_body_audiooff_n;
        public static final int playback_body_audioon_n = R.drawable.playback_body_audioon_n;
        public static final int playback_body_timebg_n = R.drawable.playback_body_timebg_n;
        public static final int playback_pause_s = R.drawable.playback_pause_s;
        public static final int playback_play_s = R.drawable.playback_play_s;
        /**
         * The ptz_ images come as big/narrow pairs for aperture, enlarge and focus, six ids in
         * all.
         */
        public static final int ptz_aperture_big = R.drawable.ptz_aperture_big;
        public static final int ptz_aperture_narrow = R.drawable.ptz_aperture_narrow;
        public static final int ptz_enlarge_big = R.drawable.ptz_enlarge_big;
        public static final int ptz_enlarge_narrow = R.drawable.ptz_enlarge_narrow;
        public static final int ptz_focus_big = R.drawable.ptz_focus_big;
        public static final int ptz_focus_narrow = R.drawable.ptz_focus_narrow;
        public static final int thumb = R.drawable.thumb;
        public static final int title_btn_back = R.drawable.title_btn_back;
        public static final int title_dev_list_btn = R.drawable.title_dev_list_btn;
    }

    /**
     * Holds two hundred six view ids. findViewById returns null when the inflated layout has no
     * view with the given id. Each base name and its _hor form are distinct ids, so each matches
     * only in a layout that declares it.
     */
    public static class id {
        public static final int adaptive_btn = R.id.adaptive_btn;
        public static final int adaptive_layout = R.id.adaptive_layout;
        public static final int add = R.id.add;
        public static final int alarmout_btn = R.id.alarmout_btn;
        public static final int back_cloud = R.id.back_cloud;
        public static final int back_cloud_hor = R.id.back_cloud_hor;
        public static final int bitrate_txt = R.id.bitrate_txt;
        public static final int bottom_container = R.id.bottom_container;
        public static final int bottom_container_hor = R.id.bottom_container_hor;
        public static final int bottom_control_view = R.id.bottom_control_view;
        public static final int bottom_control_view_hor = R.id.bottom_control_view_hor;
        /**
         * call_answer_btn, call_container and call_hungup_btn equal the same-named Ids entries.
         * Their _hor forms exist only in this holder.
         */
        public static final int call_answer_btn = R.id.call_answer_btn;
        public static final int call_answer_btn_hor = R.id.call_answer_btn_hor;
        public static final int call_container = R.id.call_container;
        public static final int call_container_hor = R.id.call_container_hor;
        public static final int call_hungup_btn = R.id.call_hungup_btn;
        public static final int call_hungup_btn_hor = R.id.call_hungup_btn_hor;
        public static final int cancle = R.id.cancle;
        public static final int capture_btn = R.id.capture_btn;
        /**
         * Holds six center_*_container ids: config, flashlight, main, pir, ptz and rainbrush.
         */
        public static final int center_config_container = R.id.center_config_container;
        public static final int center_flashlight_container = R.id.center_flashlight_container;
        public static final int center_main_container = R.id.center_main_container;
        public static final int center_pir_container = R.id.center_pir_container;
        public static final int center_ptz_container = R.id.center_ptz_container;
        public static final int center_rainbrush_container = R.id.center_rainbrush_container;
        public static final int child_minus = R.id.child_minus;
        public static final int child_plus = R.id.child_plus;
        public static final int cloud_ptz_aperture = R.id.cloud_ptz_aperture;
        public static final int cloud_ptz_ptz = R.id.cloud_ptz_ptz;
        public static final int cloud_ptz_zoom = R.id.cloud_ptz_zoom;
        public static final int color_bri = R.id.color_bri;
        public static final int color_con = R.id.color_con;
        public static final int color_hue = R.id.color_hue;
        public static final int color_resert = R.id.color_resert;
        public static final int color_sat = R.id.color_sat;
        public static final int config_img = R.id.config_img;
        public static final int conform = R.id.conform;
        public static final int conform_hor = R.id.conform_hor;
        public static final int content = R.id.content;
        public static final int door_calling_title = R.id.door_calling_title;
        public static final int end_time = R.id.end_time;
        public static final int favorite_btn = R.id.favorite_btn;
        public static final int favorite_list = R.id.favorite_list;
        public static final int favorite_switch = R.id.favorite_switch;
        public static final int fisheye_btn = R.id.fisheye_btn;
        public static final int flip_layout = R.id.flip_layout;
        /**
         * Holds eight float_*_container ids: color, fav, netadapt, preset, rotate, split, stream
         * and zoom. Each is a distinct id.
         */
        public static final int float_color_container = R.id.float_color_container;
        public static final int float_fav_container = R.id.float_fav_container;
        public static final int float_netadapt_container = R.id.float_netadapt_container;
        public static final int float_preset_container = R.id.float_preset_container;
        public static final int float_rotate_container = R.id.float_rotate_container;
        public static final int float_split_container = R.id.float_split_container;
        public static final int float_stream_container = R.id.float_stream_container;
        public static final int float_zoom_container = R.id.float_zoom_container;
        public static final int group_name = R.id.group_name;
        public static final int group_play = R.id.group_play;
        public static final int group_play_text = R.id.group_play_text;
        public static final int hd_img = R.id.hd_img;
        public static final int hd_txt = R.id.hd_txt;
        public static final int help_txt = R.id.help_txt;
        public static final int home_memory_switch = R.id.home_memory_switch;
        public static final int home_menu_capture = R.id.home_menu_capture;
        public static final int home_menu_playback = R.id.home_menu_playback;
        public static final int home_menu_record = R.id.home_menu_record;
        /**
         * The horizontal_ ids are a set of their own, distinct from the ids with similar words
         * elsewhere in this holder. For example, horizontal_hd is not stream_hd, and
         * horizontal_rotate_90left is not rotate_anit_clockwise.
         */
        public static final int hor_rudder = R.id.hor_rudder;
        public static final int horizontal_auto = R.id.horizontal_auto;
        public static final int horizontal_brightness = R.id.horizontal_brightness;
        public static final int horizontal_contrast = R.id.horizontal_contrast;
        public static final int horizontal_default = R.id.horizontal_default;
        public static final int horizontal_focusing = R.id.horizontal_focusing;
        public static final int horizontal_hd = R.id.horizontal_hd;
        public static final int horizontal_imageadjustment = R.id.horizontal_imageadjustment;
        public static final int horizontal_mirror = R.id.horizontal_mirror;
        public static final int horizontal_rotate_180degress = R.id.horizontal_rotate_180degress;
        public static final int horizontal_rotate_180right = R.id.horizontal_rotate_180right;
        public static final int horizontal_rotate_90left = R.id.horizontal_rotate_90left;
        public static final int horizontal_rotate_90right = R.id.horizontal_rotate_90right;
        public static final int horizontal_saturation = R.id.horizontal_saturation;
        public static final int horizontal_sd = R.id.horizontal_sd;
        public static final int horizontal_time_select = R.id.horizontal_time_select;
        public static final int horizontal_zoom = R.id.horizontal_zoom;
        public static final int imageadjustment_btn = R.id.imageadjustment_btn;
        public static final int imageadjustment_layout = R.id.imageadjustment_layout;
        public static final int livepreview_body_adaptive = R.id.livepreview_body_adaptive;
        public static final int livepreview_body_imageadjustment = R.id.livepreview_body_imageadjustment;
        public static final int livepreview_body_picture_flip = R.id.livepreview_body_picture_flip;
        public static final int livepreview_body_smooth = R.id.livepreview_body_smooth;
        public static final int livepreview_foursplit_btn = R.id.livepreview_foursplit_btn;
        public static final int livepreview_light = R.id.livepreview_light;
        public static final int livepreview_ninesplit_btn = R.id.livepreview_ninesplit_btn;
        public static final int livepreview_normal_btn = R.id.livepreview_normal_btn;
        public static final int livepreview_sixteensplit_btn = R.id.livepreview_sixteensplit_btn;
        public static final int livepreview_smooth_btn = R.id.livepreview_smooth_btn;
        public static final int livepreview_sound = R.id.livepreview_sound;
        public static final int livepreview_time_btn = R.id.livepreview_time_btn;
        public static final int lock_img = R.id.lock_img;
        public static final int menu_focus_s = R.id.menu_focus_s;
        public static final int menu_h_camera = R.id.menu_h_camera;
        public static final int menu_h_record = R.id.menu_h_record;
        public static final int menu_h_talk = R.id.menu_h_talk;
        public static final int menu_hor_layout_ptz = R.id.menu_hor_layout_ptz;
        public static final int menu_hor_ptz_aperture = R.id.menu_hor_ptz_aperture;
        public static final int menu_hor_ptz_locate = R.id.menu_hor_ptz_locate;
        public static final int menu_hor_ptz_zoom = R.id.menu_hor_ptz_zoom;
        public static final int menu_ptz_zoom_s = R.id.menu_ptz_zoom_s;
        public static final int menu_talk = R.id.menu_talk;
        public static final int menucapture = R.id.menucapture;
        public static final int menucapture_hor = R.id.menucapture_hor;
        public static final int menuswitch = R.id.menuswitch;
        public static final int menuswitch_hor = R.id.menuswitch_hor;
        public static final int no_fav_img = R.id.no_fav_img;
        public static final int normal_right_menu = R.id.normal_right_menu;
        public static final int picture_flip_btn = R.id.picture_flip_btn;
        /**
         * The playBack ids, with a capital B, are distinct from the playback_ ids further down.
         * They sort before play_btn because 'B' has a lower character code than '_'.
         */
        public static final int playBackEndTime = R.id.playBackEndTime;
        public static final int playBackEndTime_hor = R.id.playBackEndTime_hor;
        public static final int playBackPlay = R.id.playBackPlay;
        public static final int playBackPlay_hor = R.id.playBackPlay_hor;
        public static final int playBackRoot = R.id.playBackRoot;
        public static final int playBackSeekBar = R.id.playBackSeekBar;
        public static final int playBackSeekBar_hor = R.id.playBackSeekBar_hor;
        public static final int playBackStartTime = R.id.playBackStartTime;
        public static final int playBackStartTime_hor = R.id.playBackStartTime_hor;
        public static final int playBackfast = R.id.playBackfast;
        public static final int playBackfast_hor = R.id.playBackfast_hor;
        public static final int playBackframe = R.id.playBackframe;
        public static final int playBackframe_hor = R.id.playBackframe_hor;
        public static final int playBackslow = R.id.playBackslow;
        public static final int playBackslow_hor = R.id.playBackslow_hor;
        public static final int play_btn = R.id.play_btn;
        public static final int play_fast_btn = R.id.play_fast_btn;
        public static final int play_frame_btn = R.id.play_frame_btn;
        public static final int play_slow_btn = R.id.play_slow_btn;
        public static final int play_speed_txt = R.id.play_speed_txt;
        public static final int play_window_container = R.id.play_window_container;
        /**
         * Holds thirteen playback_cloud_ ids. Of these, only menu_capture, menu_record and
         * menu_snapshot_or_record also have _hor forms.
         */
        public static final int playback_cloud_all_time = R.id.playback_cloud_all_time;
        public static final int playback_cloud_back = R.id.playback_cloud_back;
        public static final int playback_cloud_menu_all = R.id.playback_cloud_menu_all;
        public static final int playback_cloud_menu_capture = R.id.playback_cloud_menu_capture;
        public static final int playback_cloud_menu_capture_hor = R.id.playback_cloud_menu_capture_hor;
        public static final int playback_cloud_menu_record = R.id.playback_cloud_menu_record;
        public static final int playback_cloud_menu_record_hor = R.id.playback_cloud_menu_record_hor;
        public static final int playback_cloud_menu_snapshot_or_record = R.id.playback_cloud_menu_snapshot_or_record;
        public static final int playback_cloud_menu_snapshot_or_record_hor = R.id.playback_cloud_menu_snapshot_or_record_hor;
        public static final int playback_cloud_menu_sound = R.id.playback_cloud_menu_sound;
        public static final int playback_cloud_menu_start = R.id.playback_cloud_menu_start;
        public static final int playback_cloud_seekbar = R.id.playback_cloud_seekbar;
        public static final int playback_cloud_time = R.id.playback_cloud_time;
        /**
         * The playback_menu ids camera, close, fisheye, record and sound each have a _hor form;
         * playback_menucut has none.
         */
        public static final int playback_menucamera = R.id.playback_menucamera;
        public static final int playback_menucamera_hor = R.id.playback_menucamera_hor;
        public static final int playback_menuclose = R.id.playback_menuclose;
        public static final int playback_menuclose_hor = R.id.playback_menuclose_hor;
        public static final int playback_menucut = R.id.playback_menucut;
        public static final int playback_menufisheye = R.id.playback_menufisheye;
        public static final int playback_menufisheye_hor = R.id.playback_menufisheye_hor;
        public static final int playback_menurecord = R.id.playback_menurecord;
        public static final int playback_menurecord_hor = R.id.playback_menurecord_hor;
        public static final int playback_menusound = R.id.playback_menusound;
        public static final int playback_menusound_hor = R.id.playback_menusound_hor;
        public static final int ptz_btn = R.id.ptz_btn;
        /**
         * Holds four ptz_ direction ids, which are separate from ptz_btn, ptz_layout and the two
         * ptz_view_id forms.
         */
        public static final int ptz_down = R.id.ptz_down;
        public static final int ptz_layout = R.id.ptz_layout;
        public static final int ptz_left = R.id.ptz_left;
        public static final int ptz_right = R.id.ptz_right;
        public static final int ptz_up = R.id.ptz_up;
        public static final int ptz_view_id = R.id.ptz_view_id;
        public static final int ptz_view_id_hor = R.id.ptz_view_id_hor;
        /**
         * rainbrush_once, rainbrush_start and rainbrush_stop are three distinct ids.
         */
        public static final int rainbrush_once = R.id.rainbrush_once;
        public static final int rainbrush_start = R.id.rainbrush_start;
        public static final int rainbrush_stop = R.id.rainbrush_stop;
        public static final int record_txt = R.id.record_txt;
        public static final int record_view = R.id.record_view;
        public static final int root = R.id.root;
        public static final int root_tag = R.id.root_tag;
        public static final int root_tag_cancle = R.id.root_tag_cancle;
        /**
         * Holds five rotate_ ids: 180, anit_clockwise, clockwise, flip and mirror.
         */
        public static final int rotate_180 = R.id.rotate_180;
        public static final int rotate_anit_clockwise = R.id.rotate_anit_clockwise;
        public static final int rotate_clockwise = R.id.rotate_clockwise;
        public static final int rotate_flip = R.id.rotate_flip;
        public static final int rotate_mirror = R.id.rotate_mirror;
        public static final int sd_img = R.id.sd_img;
        public static final int sd_txt = R.id.sd_txt;
        public static final int seek_time_txt = R.id.seek_time_txt;
        public static final int smooth_btn = R.id.smooth_btn;
        public static final int smooth_layout = R.id.smooth_layout;
        public static final int sound_btn = R.id.sound_btn;
        public static final int sound_switch = R.id.sound_switch;
        public static final int spilt_switch = R.id.spilt_switch;
        public static final int split_btn = R.id.split_btn;
        public static final int start_switch = R.id.start_switch;
        public static final int start_time = R.id.start_time;
        public static final int stream_btn = R.id.stream_btn;
        public static final int stream_config = R.id.stream_config;
        /**
         * stream_hd and stream_sd each have an _edit form with its own id, in addition to
         * stream_btn, stream_config and stream_switch.
         */
        public static final int stream_hd = R.id.stream_hd;
        public static final int stream_hd_edit = R.id.stream_hd_edit;
        public static final int stream_sd = R.id.stream_sd;
        public static final int stream_sd_edit = R.id.stream_sd_edit;
        public static final int stream_switch = R.id.stream_switch;
        public static final int title = R.id.title;
        public static final int tool_bar_txt = R.id.tool_bar_txt;
        /**
         * Holds three wheel_ ids: bit_rate, fream_rate and resolution.
         */
        public static final int wheel_bit_rate = R.id.wheel_bit_rate;
        public static final int wheel_fream_rate = R.id.wheel_fream_rate;
        public static final int wheel_resolution = R.id.wheel_resolution;
        /**
         * zoomin and zoomout each have a _hor form, giving four distinct ids.
         */
        public static final int zoomin = R.id.zoomin;
        public static final int zoomin_hor = R.id.zoomin_hor;
        public static final int zoomout = R.id.zoomout;
        public static final int zoomout_hor = R.id.zoomout_hor;
    }

    /**
     * Holds twenty-seven layout ids, which are passed to LayoutInflater.inflate or setContentView.
     * The _hor and _land forms are layouts distinct from their base names, and no name here
     * overlaps the three in Layouts.
     */
    public static class layout {
        public static final int play_cloud_playback_control = R.layout.play_cloud_playback_control;
        public static final int play_cloud_playback_fragment = R.layout.play_cloud_playback_fragment;
        public static final int play_cloud_playback_seek_time = R.layout.play_cloud_playback_seek_time;
        public static final int play_door_calling_fragment = R.layout.play_door_calling_fragment;
        public static final int play_door_fragment = R.layout.play_door_fragment;
        public static final int play_file_activity = R.layout.play_file_activity;
        public static final int play_file_bottom_control = R.layout.play_file_bottom_control;
        public static final int play_file_bottom_control_hor = R.layout.play_file_bottom_control_hor;
        public static final int play_file_fragment = R.layout.play_file_fragment;
        /**
         * play_playback_bottom_control and play_playback_pic_control each have a _land form.
         * play_preview_bottom_control_land has no base-named layout in this holder, so it can only
         * be reached by that name.
         */
        public static final int play_playback_bottom_control = R.layout.play_playback_bottom_control;
        public static final int play_playback_bottom_control_land = R.layout.play_playback_bottom_control_land;
        public static final int play_playback_center_control = R.layout.play_playback_center_control;
        public static final int play_playback_pic_control = R.layout.play_playback_pic_control;
        public static final int play_playback_pic_control_land = R.layout.play_playback_pic_control_land;
        public static final int play_preview_bottom_control_land = R.layout.play_preview_bottom_control_land;
        public static final int play_preview_center_control = R.layout.play_preview_center_control;
        public static final int play_preview_delete_window = R.layout.play_preview_delete_window;
        public static final int play_preview_favorite = R.layout.play_preview_favorite;
        /**
         * play_preview_favorite, its _hor form and play_preview_favorite_group_item are three
         * separate layouts.
         */
        public static final int play_preview_favorite_group_item = R.layout.play_preview_favorite_group_item;
        public static final int play_preview_favorite_hor = R.layout.play_preview_favorite_hor;
        public static final int play_preview_float_view = R.layout.play_preview_float_view;
        public static final int play_preview_ptz_control_menu = R.layout.play_preview_ptz_control_menu;
        public static final int play_preview_root_tag_view = R.layout.play_preview_root_tag_view;
        public static final int play_preview_stream_pop = R.layout.play_preview_stream_pop;
        public static final int play_preview_stream_setting = R.layout.play_preview_stream_setting;
        public static final int play_preview_top_control = R.layout.play_preview_top_control;
        public static final int play_win_ex_view = R.layout.play_win_ex_view;
    }
}
