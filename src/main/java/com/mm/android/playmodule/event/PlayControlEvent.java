/*
 * Defines the action texts that play-module views and screens exchange through EventBus, and the
 * event that carries one of them. An event is built with an action, can carry a Bundle of extra
 * values, and post4 sends it on the default EventBus, where subscribers compare its text with
 * these names. The upper-case final names repeat the texts of lower-case fields, so either
 * spelling matches the same event; SHOW_ZOOM, for example, holds the same text as
 * controlLandSmoothAction. The lower-case fields are not final, so a new text given to one twin
 * must be given to the other too.
 */
package com.mm.android.playmodule.event;

import android.os.Bundle;

import com.mm.android.mobilecommon.eventbus.event.StringEvent;

import org.greenrobot.eventbus.EventBus;

public class PlayControlEvent extends StringEvent {

    /**
     * No final twin exists for this text, nor for favAddAction, doorDevListStateAction,
     * controlLandImgadjustAction or the two pb actions, so these fields are the only named source
     * of those texts here.
     */
    public static String controlOperateAction = "control_operate_action";
    public static String controlStreamAction = "control_stream_action";

    public static String controlSplitAction = "control_split_action";

    public static String controlFavAction = "control_fav_action";

    public static String favAddAction = "fav_add_action";
    public static String favItemClickAction = "fav_item_click_action";

    public static String refreshTopControlAction = "refresh_top_control_action";

    public static String openTalkListAction = "open_talk_list_action";

    public static String ptzOpenAction = "ptz_open_action";
    public static String addPreviewChildControlAction = "add_preview_child_control_action";
    public static String addPtzControlViewAction = "add_ptz_control_view_action";

    public static String addColorControlViewAction = "add_color_control_view_action";

    public static String removeControlViewAction = "remove_control_view_action";

    public static String restoreDefaultViewAction = "restore_default_view_action";

    public static String configOpenAction = "config_open_action";
    public static String rainbrushOpenAction = "rainbrush_open_action";
    public static String pirOpenAction = "pir_open_action";

    public static String pbCloseCloseAction = "pb_close_close_action";
    public static String pbOpenDeviceListAction = "pb_open_device_list_action";

    /**
     * SHOW_CLOUD_PWD_DIALOG and CLOUD_PWD_ENTERED below hold these two texts, so changing one side
     * alone would separate senders from the play screens that listen.
     */
    public static String showCloudPwdDialogAction = "show_cloud_pwd_dialog_action";
	public static String cloudPwdConfimAction = "cloud_pwd_confim_action";

    /** Names the play screens compare event messages with (same texts as the two above). */
    public static final String SHOW_CLOUD_PWD_DIALOG = "show_cloud_pwd_dialog_action";
    public static final String CLOUD_PWD_ENTERED = "cloud_pwd_confim_action";

    /**
     * Names the preview screen compares event messages with; each is the text of the action the
     * control views post for it.
     */
    public static final String SHOW_STREAM = "control_stream_action";
    public static final String SHOW_SPLIT = "control_split_action";
    /**
     * Same text as controlLandSmoothAction; SHOW_ROTATE and SHOW_NET_ADAPT below likewise repeat
     * controlLandPicflipAction and controlLandNetadaptAction.
     */
    public static final String SHOW_ZOOM = "control_land_smooth_action";
    public static final String SHOW_ROTATE = "control_land_picflip_action";
    public static final String SHOW_NET_ADAPT = "control_land_netadapt_action";
    public static final String SHOW_FAVORITE = "control_fav_action";
    public static final String SELECT_FAVORITE = "fav_item_click_action";
    public static final String CLEAR_SELECT = "refresh_top_control_action";
    public static final String QUICK_ACTION = "open_talk_list_action";
    public static final String SHOW_PTZ = "ptz_open_action";
    public static final String SHOW_CHILD_CONTROL = "add_preview_child_control_action";
    public static final String PTZ_CONTROL = "add_ptz_control_view_action";
    public static final String CHILD_CONTROL = "add_color_control_view_action";
    public static final String HIDE_CHILD_CONTROL = "remove_control_view_action";
    public static final String HIDE_ALL = "restore_default_view_action";
    public static final String SHOW_CONFIG = "config_open_action";
    public static final String SHOW_RAIN_BRUSH = "rainbrush_open_action";
    public static final String SHOW_PIR = "pir_open_action";
    /** Opens the more-functions panel of the centre controls. */
    public static final String SHOW_MORE = "show_more_action";
    /** Opens the detail page of the selected window's device. */
    public static final String OPEN_DEVICE_DETAIL = "open_device_detail_action";
    /** The play screen in the tab parent opens its device (channel) list. */
    public static final String SHOW_DEVICE_LIST = "show_device_list_action";
    /** The playback screen opens its channel list for several windows (same text as SHOW_DEVICE_LIST). */
    public static final String multiOpenMessage = "show_device_list_action";

    public static String doorDevListStateAction = "door_dev_list_state_action";

    public static String controlLandSmoothAction = "control_land_smooth_action";
    public static String controlLandPicflipAction = "control_land_picflip_action";
    public static String controlLandImgadjustAction = "control_land_imgadjust_action";
    public static String controlLandNetadaptAction = "control_land_netadapt_action";

    /**
     * Null until setBundle is called; the setter stores the sender's own Bundle object, with no
     * copy made.
     */
    Bundle bundle;
    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    /**
     * The action text goes to StringEvent and is what subscribers compare with the names above.
     */
    public PlayControlEvent(String action) {
        super(action);
    }

    /**
     * Posts this event on EventBus's default instance; each subscriber for this event type
     * receives it on the thread its ThreadMode selects, and since all of them get the same object,
     * a change to its Bundle in one subscriber shows in the next.
     */
    public void post4() {
        EventBus.getDefault().post(this);
    }
}
