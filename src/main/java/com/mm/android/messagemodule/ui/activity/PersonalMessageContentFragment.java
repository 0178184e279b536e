/*
 * Shows one personal push message: the alias as title, the time formatted to the second, and the
 * channel name as body. When the channel cover marks an expiring cloud storage or share plan, a
 * buy link appears. Its route path and parameter bundle are stored as view tags when the view is
 * built, and the click handler later reads them back and navigates with ARouter. The message must
 * be loaded from the arguments in onCreate, before onCreateView, because both the buy link and the
 * content depend on it.
 */
package com.mm.android.messagemodule.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.alibaba.android.arouter.utils.TextUtils;
import com.mm.android.app.ProviderFactory;
import com.mm.android.messagemodule.R;
import com.mm.android.mobilecommon.base.BaseFragment;
import com.mm.android.mobilecommon.entity.OpenInfo;
import com.mm.android.mobilecommon.entity.message.ChannelMessage;
import com.mm.android.mobilecommon.entity.message.MessageType;
import com.mm.android.mobilecommon.exception.ErrorCodeException;
import com.mm.android.mobilecommon.utils.DateUtil;

public class PersonalMessageContentFragment extends BaseFragment implements android.view.View.OnClickListener {

    /**
     * Resource ids are used as view-tag keys, so the route path and its parameters can sit on the
     * same view without overwriting each other.
     */
    private final int routePathTag = R.id.message_module_hyperlink_route_path;

    private final int routeParamsTag = R.id.message_module_hyperlink_route_params;

    /**
     * Key for the ChannelMessage, used both in these arguments and in DetailActivity's intent
     * extras.
     */
    public static String messageInfoKey = "userPushMessageInfo";

    private ChannelMessage messageInfo;

    private TextView titleView;

    private TextView timeView;

    private TextView contentView;

    private void initData() {
        if (getArguments() != null) {
            messageInfo = (ChannelMessage) getArguments().getSerializable(messageInfoKey);
        }
    }

    private void initViews(View view) {
        bindViews(view);
        bindBuyStrategy(view);
    }

    private void showContent() {
        if (messageInfo != null) {
            titleView.setText(messageInfo.getChannelAlias());
            timeView.setText(DateUtil.formatDate(messageInfo.getTime(), "yyyy/MM/dd HH:mm:ss"));
            contentView.setText(messageInfo.getChannelName());
        }
    }

    private void bindViews(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_content_title);
        timeView = (TextView) view.findViewById(R.id.tv_content_time);
        contentView = (TextView) view.findViewById(R.id.tv_content);
    }

    /**
     * Returns null when there is no message, or when the device channel is not in the cache, in
     * which case it also shows a not-found toast.
     */
    private Bundle buildCloudStorageParams() {
        Bundle bundle = null;
        if (messageInfo == null) {
            return bundle;
        }
        bundle = new Bundle();
        String deviceSn = messageInfo.getChannelOwner();
        String index = messageInfo.getChannelType();
        try {
            OpenInfo openInfo = (OpenInfo) ProviderFactory.getChannelCacheProvider().getChannel(deviceSn, index);
            if (openInfo == null) {
                showErrorToastById(R.string.message_linkage_devicenotfound, 0);
                return null;
            }

            // Unlike buildShareParams, the index goes in as an int here, together with the cached
            // channel's UUID.
            bundle.putInt("CHANNEL_INDEX", Integer.valueOf(index));
            bundle.putString("DEVICE_SNCODE", deviceSn);
            bundle.putString("CHANNEL_UUID", openInfo.getUuid());
        } catch (ErrorCodeException e) {
            e.printStackTrace();
            showErrorToastById(R.string.message_linkage_devicenotfound, 0);
            return null;
        }


        return bundle;
    }

    private void bindBuyStrategy(View view) {
        if (messageInfo != null) {

            // The channel cover field holds the message type that decides which buy link, if any,
            // is shown.
            String type = messageInfo.getChannelCover();
            View buyStrategyLv = view.findViewById(R.id.buy_strategy_lv);
            TextView buyStrategyTv = (TextView) view.findViewById(R.id.buy_strategy_tv);
            if (MessageType.cloudStorageStrategyExpire.name().equalsIgnoreCase(type)) {
                buyStrategyLv.setVisibility(View.VISIBLE);
                buyStrategyTv.setText(Html.fromHtml(getString(R.string.message_personalpush_clickbuycloudstorage)));
                buyStrategyTv.setVisibility(View.VISIBLE);
                buyStrategyTv.setOnClickListener(this);
                buyStrategyTv.setTag(routePathTag, ProviderFactory.getAppProvider().getCloudStorageBuyPath());
                // Parameters are built now, at view creation, so the cache lookup and any
                // not-found toast happen when the message is shown, not when it is tapped.
                buyStrategyTv.setTag(routeParamsTag, buildCloudStorageParams());
            } else if (MessageType.shareStrategyDueExpire.name().equalsIgnoreCase(type)) {
                buyStrategyLv.setVisibility(View.VISIBLE);
                buyStrategyTv.setText(Html.fromHtml(getString(R.string.message_personalpush_clickbuyshareplan)));
                buyStrategyTv.setVisibility(View.VISIBLE);
                buyStrategyTv.setOnClickListener(this);
                buyStrategyTv.setTag(routePathTag, ProviderFactory.getAppProvider().getSharePlanBuyPath());
                buyStrategyTv.setTag(routeParamsTag, buildShareParams());
            } else {
                buyStrategyLv.setVisibility(View.GONE);
            }
        }
    }

    private Bundle buildShareParams() {
        Bundle bundle = null;
        if (messageInfo == null) {
            return bundle;
        }
        bundle = new Bundle();
        String deviceSn = messageInfo.getChannelOwner();
        String index = messageInfo.getChannelType();
        // No cache lookup happens here: the index stays a string, and a bundle is returned
        // whenever a message is present.
        bundle.putString("CHANNEL_INDEX", index);
        bundle.putString("DEVICE_SNCODE", deviceSn);
        return bundle;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buy_strategy_tv) {
            String routePath = (String) v.getTag(routePathTag);
            Bundle routeParams = (Bundle) v.getTag(routeParamsTag);
            // Navigation happens only when both tags are set, so a null bundle from a failed
            // lookup makes the tap do nothing.
            if (!TextUtils.isEmpty(routePath) && routeParams != null)
                ARouter.getInstance().build(routePath).with(routeParams).navigation();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the system message content layout, which must hold the title, time, content and
        // buy-strategy views bound here.
        View view = inflater.inflate(R.layout.message_module_activity_system_message_content, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        showContent();

    }


}
