/*
 * Hosts a tab bar and swaps a preview, video playback, picture playback or alarm-box fragment into
 * child_content. newInstance stores the mode under integer_param. initListener reads it to set up
 * the buttons and pick the first tab: video in normal mode, the tab given by pushType in push
 * mode, and preview or alarm box in door mode. Later tab taps call switchTab with the same bundle.
 * switchTab keeps the current child so activity results can be forwarded to it.
 */
package com.mm.android.playmodule.base;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.mvp.BaseMvpFragment;
import com.mm.android.playmodule.R;
import com.mm.android.playmodule.event.PlayControlEvent;
import com.mm.android.playmodule.playback.BasePlaybackFragment;
import com.mm.android.playmodule.playcamera.PlayCameraHelper;
import com.mm.android.app.ProviderFactory;

public class PlayParentFragment extends BaseMvpFragment implements View.OnClickListener {

    public static int TAB_PREVIEW = 0;//预览回放
    public static int TAB_VIDEO = 1;//视频回放
    public static int TAB_PICTURE = 2;//图片回放
    public static int TAB_ALARM = 3;//专用门禁预览回放

    public static int MODE_NORMAL = 0;//正常模式，先进视频回放
    public static int MODE_PUSH = 1;//推送模式，全部显示，默认进预览
    public static int MODE_DOOR = 2;//门禁模式

    @Override
    protected void isLoadingReady() {

    }

    /**
     * Set in initListener for MODE_PUSH and MODE_DOOR; switchTab reads them to decide how each
     * child's arguments are built.
     */
    boolean isPush = false;
    boolean isAlarmBox = false;

    View titleBar;
    View previewTab, videoTab, picTab;
    ImageView deviceListImg, backImg;
    TextView titleText;

    /**
     * Bundle from getArguments, passed to every switchTab call; the preview and alarm-box branches
     * put values into it, and those values stay for later switches.
     */
    Bundle arguments;
    int mode;


    /**
     * Writes the mode into the caller's bundle, which must not be null, and then attaches that
     * bundle to the fragment.
     */
    public static PlayParentFragment newInstance(Bundle arguments, int mode) {

        arguments.putInt("integer_param", mode);

        PlayParentFragment fragment = new PlayParentFragment();

        fragment.setArguments(arguments);

        return fragment;
    }

    /**
     * The layout must contain all seven views; the five clickable ones all route to onClick.
     */
    @Override
    protected void initView(View contentView) {
        titleBar = contentView.findViewById(R.id.title);
        previewTab = contentView.findViewById(R.id.preview_tab);
        videoTab = contentView.findViewById(R.id.video_pb_tab);
        picTab = contentView.findViewById(R.id.pic_pb_tab);
        deviceListImg = (ImageView) contentView.findViewById(R.id.device_list_img);
        backImg = (ImageView) contentView.findViewById(R.id.back_img);
        titleText = (TextView) contentView.findViewById(R.id.title_txt);

        previewTab.setOnClickListener(this);
        videoTab.setOnClickListener(this);
        picTab.setOnClickListener(this);
        deviceListImg.setOnClickListener(this);
        backImg.setOnClickListener(this);
    }

    Fragment currentFragment;
    /**
     * Filled from the push bundle in MODE_PUSH and used when switchTab builds push arguments.
     */
    int pushType;
    int[] linkChannels;
    String pushMessage;

    private void switchTab(int tab, Bundle arguments) {

        Fragment fragment;

        if (tab == TAB_VIDEO) {
            // A tap on the video tab while a BasePlaybackFragment is current does nothing; the
            // other tabs always rebuild their child.
            if (currentFragment != null && currentFragment instanceof BasePlaybackFragment) return;
            // In these branches only the local parameter is replaced by a new bundle; the field
            // keeps the original.
            if (isPush) {
                arguments = PlayCameraHelper.buildAlarmBundle(getActivity(), linkChannels, pushMessage);
            } else if (isAlarmBox) {
                arguments = PlayCameraHelper.buildAlarmBoxBundle(arguments);
            }
            fragment = ProviderFactory.getDMSSPlayCompatibleProvider().createVideoPlaybackFragment(arguments);
            updateTabState(videoTab, true);
            updateTabState(picTab, false);
            updateTabState(previewTab, false);
            if (isPush || isAlarmBox) {
                deviceListImg.setVisibility(View.GONE);
            } else {
                deviceListImg.setVisibility(View.VISIBLE);
            }
        } else if (tab == TAB_PICTURE) {
            if (isPush) {
                arguments = PlayCameraHelper.buildAlarmBundle(getActivity(), linkChannels, pushMessage);
            } else if (isAlarmBox) {
                arguments = PlayCameraHelper.buildAlarmBoxBundle(arguments);
            }
            fragment = ProviderFactory.getDMSSPlayCompatibleProvider().createPicturePlaybackFragment(arguments);
            updateTabState(videoTab, false);
            updateTabState(picTab, true);
            updateTabState(previewTab, false);
            deviceListImg.setVisibility(View.GONE);
        } else if (tab == TAB_PREVIEW || tab == TAB_ALARM) {

            if (isPush) {
                arguments.putBoolean("isPushEvent", true);
                arguments.putString("msg", pushMessage);
                // Every push type except 3 is stored as 2 for the preview; a push that opened
                // video with type 0 sends 2 once the user taps preview.
                if (pushType != 3) {
                    pushType = 2;
                }
                arguments.putInt("pushType", pushType);
                if (linkChannels != null && linkChannels.length > 0) {
                    arguments.putIntArray("linkChannelNums", linkChannels);
                }
            } else if (isAlarmBox) {
                arguments.putBoolean("isAlarmBoxPushEvent", true);
            }
            if (tab == TAB_PREVIEW) {
                fragment = ProviderFactory.getDMSSPlayCompatibleProvider().createPreviewFragment(arguments);
            } else {
                fragment = ProviderFactory.getDMSSCompatibleProvider().createAlarmBoxFragment(arguments);
            }
            updateTabState(videoTab, false);
            updateTabState(picTab, false);
            updateTabState(previewTab, true);
            deviceListImg.setVisibility(View.GONE);
        } else {
            arguments.putBoolean("isAlarmBoxPushEvent", true);
            fragment = ProviderFactory.getDMSSCompatibleProvider().createAlarmBoxFragment(arguments);
        }

        currentFragment = fragment;

        FragmentTransaction fm = getChildFragmentManager().beginTransaction();
        fm.replace(R.id.child_content, fragment);
        // Allows committing after state is saved, where the replacement can be lost if the
        // activity is restored.
        fm.commitAllowingStateLoss();
    }

    /**
     * Compatible mode sets the tab's text label, colour and underline; otherwise it sets the tab
     * icon and the view's selected state. Any tab that is neither preview nor video gets the
     * picture label or icon.
     */
    private void updateTabState(View tabView, boolean selected) {
        if (ProviderFactory.getDMSSCompatibleProvider().isCompatibleMode()) {
            TextView txt = (TextView) tabView.findViewById(R.id.tab_txt);
            if (tabView == previewTab) {
                txt.setText(R.string.fun_preview);
            } else if (tabView == videoTab) {
                txt.setText(R.string.video_playback_title);
            } else {
                txt.setText(R.string.image_playback_title);
            }
            View line = tabView.findViewById(R.id.tab_line);
            if (selected) {
                txt.setTextColor(getResources().getColor(R.color.common_blue_bg));
                line.setVisibility(View.VISIBLE);
            } else {
                txt.setTextColor(getResources().getColor(R.color.white));
                line.setVisibility(View.INVISIBLE);
            }
        } else {
            ImageView img = (ImageView) tabView.findViewById(R.id.tab_img);
            if (tabView == previewTab) {
                img.setImageResource(R.drawable.common_drop_list_livepreview_n);
            } else if (tabView == videoTab) {
                img.setImageResource(R.drawable.playback_tab_video_n);
            } else {
                img.setImageResource(R.drawable.playback_tab_picture_n);
            }
            tabView.setSelected(selected);
        }
    }

    @Override
    protected void initListener() {

        arguments = getArguments();
        // Modes other than the three constants leave every tab unopened.
        mode = arguments.getInt("integer_param");
        if (mode == MODE_NORMAL) {
            if (!ProviderFactory.getDMSSCompatibleProvider().isCompatibleMode()) {
                backImg.setVisibility(View.VISIBLE);
                backImg.setImageResource(R.drawable.title_menu_btn);
            } else {
                backImg.setVisibility(View.GONE);
            }
            previewTab.setVisibility(View.GONE);
            isPush = false;
            switchTab(TAB_VIDEO, arguments);
        } else if (mode == MODE_PUSH) {
            backImg.setVisibility(View.VISIBLE);
            isPush = true;
            previewTab.setVisibility(View.VISIBLE);
            linkChannels = arguments.getIntArray("linkChannelNums");
            pushMessage = arguments.getString("msg");
            if (pushMessage != null) {
                // The message is split on "::" and its second field parsed as an int. "a::1000001"
                // hides the picture tab and "a::5" shows it. A message without a numeric second
                // field throws here.
                if (Integer.parseInt(pushMessage.split("::")[1]) > 1000000) {
                    picTab.setVisibility(View.GONE);
                } else {
                    picTab.setVisibility(View.VISIBLE);
                }
            }
            // A push with no message opens no tab at all.
            if (pushMessage != null) {
                // A missing pushType defaults to 2. Cases 2, 3 and default all open preview, and 3
                // is the only value that switchTab keeps for the preview bundle.
                pushType = arguments.getInt("pushType", 2);
                switch (pushType) {//0回放、1查看图片、2预览
                    case 0:
                        switchTab(TAB_VIDEO, arguments);
                        break;
                    case 1:
                        switchTab(TAB_PICTURE, arguments);
                        break;
                    case 2:
                        switchTab(TAB_PREVIEW, arguments);
                        break;
                    case 3:
                        switchTab(TAB_PREVIEW, arguments);
                        break;
                    default:
                        switchTab(TAB_PREVIEW, arguments);
                }
            }
        } else if (mode == MODE_DOOR) {
            backImg.setVisibility(View.VISIBLE);
            isAlarmBox = true;
            int devType = arguments.getInt("DeviceType");
            // DeviceType 0 shows all three tabs and opens preview; any other type hides the tabs,
            // shows the door title and opens the alarm box.
            if (devType == 0) {
                videoTab.setVisibility(View.VISIBLE);
                picTab.setVisibility(View.VISIBLE);
                previewTab.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.GONE);
                switchTab(TAB_PREVIEW, arguments);
            } else {
                videoTab.setVisibility(View.GONE);
                picTab.setVisibility(View.GONE);
                previewTab.setVisibility(View.GONE);
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(R.string.mian_menu_door);
                switchTab(TAB_ALARM, arguments);
            }
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the current child so it receives results delivered to this fragment.
        if (currentFragment != null) {
            currentFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.video_pb_tab) {
            switchTab(TAB_VIDEO, arguments);
        } else if (id == R.id.pic_pb_tab) {
            switchTab(TAB_PICTURE, arguments);
        } else if (id == R.id.preview_tab) {
            switchTab(TAB_PREVIEW, arguments);
        } else if (id == R.id.device_list_img) {
            PlayCameraHelper.postEvent(PlayControlEvent.SHOW_DEVICE_LIST);
        } else if (id == R.id.back_img) {
            // In compatible mode back starts the main activity with Position "4"; otherwise the
            // menu opens only in normal mode, so back does nothing here in push or door mode.
            if (ProviderFactory.getDMSSCompatibleProvider().isCompatibleMode()) {
                Bundle b = new Bundle();
                b.putString("Position", "4");
                ProviderFactory.getDMSSCompatibleProvider().startMainActivity(getActivity(), b);
            } else if (mode == MODE_NORMAL) {
                ProviderFactory.getDMSSMainProvider().openMenu(this);
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only normal mode hides the title bar in landscape and shows it again in portrait.
        if (mode == MODE_NORMAL) {
            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                titleBar.setVisibility(View.GONE);
            } else {
                titleBar.setVisibility(View.VISIBLE);
            }
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View contentView = inflater.inflate(R.layout.play_parent_fragment, container, false);

        return contentView;
    }
}
