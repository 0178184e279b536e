/*
 * Static lookups of the app's module services through ARouter. Each path-based getter builds a
 * route path, calls navigation() and casts the object found there to the interface its callers
 * use. The class holds no state of its own, so any sharing or caching of the instances is
 * ARouter's. The later getters add no routes; each calls one of the path-based getters, so several
 * names reach one route. When nothing is registered at a path, navigation() gives null, and the
 * cast passes that null on to the caller.
 */
package com.mm.android.app;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mm.android.provider.live.AccountCustomProvider;
import com.mm.android.live.LiveStreamController;
import com.mm.android.provider.channel.ChannelCacheProvider;
import com.mm.android.provider.device.DeviceCacheProvider;
import com.mm.android.provider.device.DeviceProvider;
import com.mm.android.provider.main.AppProvider;
import com.mm.android.provider.main.CloudRecordDownloadProvider;
import com.mm.android.provider.main.DMSSCompatibleProvider;
import com.mm.android.provider.main.DMSSLocalDataProvider;
import com.mm.android.provider.main.DMSSMainProvider;
import com.mm.android.provider.main.DMSSPlayCompatibleProvider;
import com.mm.android.provider.main.DecodeProvider;
import com.mm.android.provider.main.FuncControlProvider;
import com.mm.android.provider.main.P2PProvider;
import com.mm.android.provider.main.UserProvider;
import com.mm.android.provider.message.MessageProvider;
import com.mm.android.provider.statistics.StatisticsProvider;
import com.mm.android.query.RecordQueryService;
import com.mm.android.transfer.FileTransferManager;

/**
 * Only static methods, so it is used without an instance. Adding a service means adding a getter
 * with the exact path its implementation is registered under.
 */
public class ProviderFactory {

    public static FileTransferManager getRecordProvider() {
        // The first path segment is ARouter's group, and the whole string must match the
        // implementation's registered path exactly, case included. The object found there is cast
        // to FileTransferManager, and one registered with an unrelated type throws
        // ClassCastException here.
        return (FileTransferManager) ARouter.getInstance().build("/apiModule/provider/RecordProvider").navigation();
    }

    public static P2PProvider getP2PProvider() {
        return (P2PProvider)ARouter.getInstance().build("/apiModule/provider/P2PProvider").navigation();
    }

    public static ChannelCacheProvider getChannelCacheProvider() {
        return (ChannelCacheProvider) ARouter.getInstance().build("/apiModule/provider/ChannelCacheProvider").navigation();
    }

    public static DeviceProvider getDeviceProvider() {
        return (DeviceProvider) ARouter.getInstance().build("/apiModule/provider/DeviceProvider").navigation();
    }

    public static DeviceCacheProvider getDeviceCacheProvider() {
        // Routed under LogicModule, unlike DeviceProvider's apiModule path, so the two device
        // services can be registered by different modules. The result is the raw generic type.
        return (DeviceCacheProvider) ARouter.getInstance().build("/LogicModule/provider/DeviceCacheProvider").navigation();
    }

    public static AppProvider getAppProvider() {
        // The path is spelled APPProvider and must stay as the implementation registers it.
        return (AppProvider) ARouter.getInstance().build("/commonModule/provider/APPProvider").navigation();
    }

    public static FuncControlProvider getFuncControlProvider() {
        return (FuncControlProvider) ARouter.getInstance().build("/commonModule/provider/FuncControlProvider").navigation();
    }

    public static UserProvider getUserProvider() {
        return (UserProvider) ARouter.getInstance().build("/commonModule/provider/UserProvider").navigation();
    }

    public static StatisticsProvider getStatisticsProvider() {
        return (StatisticsProvider) ARouter.getInstance().build("/apiModule/provider/StatisticsProvider").navigation();
    }

    public static RecordQueryService getSaasProvider() {
        // The route is named SaasProvider while the cast is to RecordQueryService. The cast
        // succeeds only when the object registered there implements that interface.
        return (RecordQueryService) ARouter.getInstance().build("/SaasModule/provider/SaasProvider").navigation();
    }

    public static LiveStreamController getAccountProvider() {
        // The cast is to LiveStreamController, whatever the route's name. Four alias getters
        // further down resolve through this one route.
        return (LiveStreamController) ARouter.getInstance().build("/UserModule/provider/AccountProvider").navigation();
    }

    public static AccountCustomProvider getApiAccountCustomProvider() {
        // Same interface as getLogicAccountCustomProvider but a different route (apiModule rather
        // than LogicModule), so the two can return different implementations.
        return (AccountCustomProvider) ARouter.getInstance().build("/apiModule/provider/AccountCustomProvider").navigation();
    }

    public static MessageProvider getMessageProvider() {
        return (MessageProvider)ARouter.getInstance().build("/MessageModule/provider/MessageProvider").navigation();
    }

    public static AccountCustomProvider getLogicAccountCustomProvider() {
        // The LogicModule registration of AccountCustomProvider. No alias getter calls this one.
        return (AccountCustomProvider) ARouter.getInstance().build("/LogicModule/provider/AccountCustomProvider").navigation();
    }

    public static DecodeProvider getDecodeProvider() {
        return (DecodeProvider) ARouter.getInstance().build("/playModule/provider/DecodeProvider").navigation();
    }

    public static CloudRecordDownloadProvider getCloudRecordDownloadProvider() {
        return (CloudRecordDownloadProvider) ARouter.getInstance().build("/playModule/provider/CloudRecordDownloadProvider").navigation();
    }

    public static DMSSLocalDataProvider getDMSSLocalDataProvider() {
        return (DMSSLocalDataProvider)ARouter.getInstance().build("/MainModule/provider/DMSSLocalDataProvider").navigation();
    }

    public static DMSSMainProvider getDMSSMainProvider() {
        return (DMSSMainProvider)ARouter.getInstance().build("/MainModule/provider/DMSSMainProvider").navigation();
    }

    public static DMSSCompatibleProvider getDMSSCompatibleProvider() {
        return (DMSSCompatibleProvider)ARouter.getInstance().build("/MainModule/provider/DMSSCompatibleProvider").navigation();
    }

    public static DMSSPlayCompatibleProvider getDMSSPlayCompatibleProvider() {
        return (DMSSPlayCompatibleProvider)ARouter.getInstance().build("/DMSSPlayModule/provider/DMSSPlayCompatibleProvider").navigation();
    }

    // The getters below are the names some pages use for the services above; each hands out the
    // same service as the getter it calls.

    public static DMSSCompatibleProvider getCompatibleProvider() {
        // The compatible, door, navigation and setting getters all resolve to this single route.
        return getDMSSCompatibleProvider();
    }

    public static DMSSCompatibleProvider getDoorProvider() {
        return getDMSSCompatibleProvider();
    }

    public static DMSSCompatibleProvider getNavigationProvider() {
        return getDMSSCompatibleProvider();
    }

    public static DMSSCompatibleProvider getSettingProvider() {
        return getDMSSCompatibleProvider();
    }

    /**
     * The main, play and group getters all resolve to the DMSSMainProvider route.
     */
    public static DMSSMainProvider getMainProvider() {
        return getDMSSMainProvider();
    }

    public static DMSSMainProvider getPlayProvider() {
        return getDMSSMainProvider();
    }

    public static DMSSMainProvider getGroupProvider() {
        return getDMSSMainProvider();
    }

    public static DMSSPlayCompatibleProvider getFragmentProvider() {
        return getDMSSPlayCompatibleProvider();
    }

    public static AccountCustomProvider getLoginProvider() {
        // Goes to the apiModule AccountCustomProvider, not the LogicModule one.
        return getApiAccountCustomProvider();
    }

    public static LiveStreamController getCloudAccountProvider() {
        // The cloud-account, cloud, key and live-stream getters all reach the UserModule
        // AccountProvider route.
        return getAccountProvider();
    }

    public static LiveStreamController getCloudProvider() {
        return getAccountProvider();
    }

    public static LiveStreamController getKeyProvider() {
        return getAccountProvider();
    }

    public static LiveStreamController getLiveStreamController() {
        return getAccountProvider();
    }

    public static DeviceCacheProvider getDeviceInfoProvider() {
        return getDeviceCacheProvider();
    }

    public static ChannelCacheProvider getChannelProvider() {
        return getChannelCacheProvider();
    }

    public static DeviceProvider getDeviceBusinessProvider() {
        return getDeviceProvider();
    }
}
