/*
 * Sets up the app process and holds state that the whole app shares. onCreate loads the
 * configuration, routing, Firebase, the device database, image loading, a network receiver, the
 * log level, network SDK parameters and stored device P2P policies. The static instance is set
 * before the helpers that read it. The object also acts as P2P monitor, persisting each policy
 * reported through onGetPolicy, and as an EventBus subscriber that keeps the cloud-query and
 * device-list-query flags. A lifecycle callback counts started activities so a password dialog can
 * open again when the app returns from the background.
 */
package com.mm.android.direct.gdmssphone;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDex;

import com.cloud.nosaas.oem.ConfigParser;
import com.cloud.nosaas.oem.OEMMoudle;
import com.company.NetSDK.INetSDK;
import com.company.NetSDK.NET_PARAM;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.lechange.opensdk.LCOpenSDK_Utils;
import com.mm.Component.Log.Logger;
import com.mm.Component.NameSolution.IDHP2PMonitor;
import com.mm.Component.NameSolution.INameSolution;
import com.mm.Component.NameSolution.NameSolution;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.direct.cloud.CloudManager;
import com.mm.android.direct.cloud.session.CloudPrefs;
import com.mm.android.direct.commonmodule.utility.AccountUtils;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.commonmodule.utility.CertificateUtils;
import com.mm.android.direct.gdmssphone.view.DialogActivity;
import com.mm.android.mobilecommon.eventbus.event.ActionEvent;
import com.mm.android.mobilecommon.eventbus.event.QueryDeviceCloudStateEvent;
import com.mm.android.mobilecommon.eventbus.event.StringEvent;
import com.mm.buss.commonmodule.login.DeviceLoginManager;
import com.mm.device.DatabaseHelper2;
import com.mm.device.DeviceStrategyDao;
import com.mm.device.NamedValue;
import com.mm.logic.utility.CipherUtils;
import com.mm.logic.utility.NetworkUtils;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyApplication extends Application implements IDHP2PMonitor {
    /**
     * Set in onCreate; getInstance returns null before that, so steps earlier in onCreate must not
     * read it.
     */
    private static MyApplication instance;

    /**
     * Most recently resumed activity, updated by the lifecycle callback registered in onCreate;
     * being static, it is shared across the process.
     */
    private static Activity currentActivity = null;
    public static boolean debugMode = true;

    static {
        // Runs once at class initialization, so every native library is loaded before onCreate
        // calls into the SDKs; below API 19 three more libraries are loaded first.
        if (Build.VERSION.SDK_INT < 19) // KITKAT
        {
            System.loadLibrary("netsdk");
            System.loadLibrary("configsdk");
            System.loadLibrary("jninetsdk");
        }

        System.loadLibrary("gnustl_shared");
        System.loadLibrary("Log");
        System.loadLibrary("DHMobileApi");
        System.loadLibrary("NameSolution");
        System.loadLibrary("AudioPairSDK");
        System.loadLibrary("CryptComponent");
        System.loadLibrary("LoginComponent");
        System.loadLibrary("LCBusiness");
        System.loadLibrary("HlsStream");
        System.loadLibrary("NetsdkStream");
        System.loadLibrary("RtspStream");
        System.loadLibrary("CommonSDK");
    }

    public static MyApplication getInstance() {
        return instance;
    }

    public DialogActivity dialogActivity;
    /**
     * Number of activities between onStart and onStop; zero means no activity of the app is
     * visible.
     */
    private int startedActivityCount = 0;
    /**
     * True until the first activity start is seen, which keeps the password dialog from opening at
     * initial launch.
     */
    private boolean firstStart = true;
    /**
     * Filled by addActivity and trimmed in onActivityDestroyed, so finishAllActivities never has
     * to clear it itself.
     */
    private List<Activity> activityList = new ArrayList<>();
    private Map<String, Boolean> deviceStateMap = new HashMap<>();

    public void addActivity(Activity activity) {
        if (activityList != null && activity != null) {
            activityList.add(activity);
        }
    }

    public void setCloudQueryOver(boolean cloudQueryOver) {
        this.cloudQueryOver = cloudQueryOver;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setDeviceListQueryOver(boolean deviceListQueryOver) {
        this.deviceListQueryOver = deviceListQueryOver;
    }

    /**
     * Only calls finish on each entry; the entries leave the list later, when the lifecycle
     * callback sees each activity destroyed.
     */
    public void finishAllActivities() {
        if (activityList != null) {
            for (Activity activity : activityList) {
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }

    /**
     * These getters return the live collections, not copies, so a change made through one caller
     * is seen by every other.
     */
    public Hashtable<String, HashMap<Integer, P2PReport>> getDeviceChannelTable() {
        return deviceChannelTable;
    }

    public HashMap<String, HashMap<Integer, P2PReport>> getDeviceChannelMap() {
        return deviceChannelMap;
    }

    public Map<String, Boolean> getDeviceStateMap() {
        return deviceStateMap;
    }

    public Map<String, Boolean> getDeviceStateTable() {
        return deviceStateTable;
    }

    public boolean isCloudQueryOver() {
        return cloudQueryOver;
    }

    public boolean isDeviceListQueryOver() {
        return deviceListQueryOver;
    }

    private Map<String, Boolean> deviceStateTable = new HashMap<>();
    /**
     * Cleared and set by onMessageEvent from query-progress events, and read through
     * isCloudQueryOver and isDeviceListQueryOver.
     */
    private boolean cloudQueryOver = false;
    private boolean deviceListQueryOver = false;
    public boolean loginChecked = false;

    private HashMap<String, HashMap<Integer, P2PReport>> deviceChannelMap = new HashMap<>();
    /**
     * A Hashtable synchronizes each single operation, unlike the HashMap of the same shape above
     * it.
     */
    private Hashtable<String, HashMap<Integer, P2PReport>> deviceChannelTable = new Hashtable<>();

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before onCreate, so the secondary dex files are installed before
        // any setup code can load classes from them.
        MultiDex.install(this);
    }

    @Override
    public void onCreate() {
        super.onCreate();

        LogHelper.d("medivh", "MyApplication OnCreate time mill:" + System.currentTimeMillis(), null);

        CipherUtils.getInstance().setContext(this);

        // Must come before initImageLoader and the DeviceLoginManager call below, which both read
        // the static instance.
        instance = this;

        ConfigParser.parseConfigXml(this);

        AppUtils.init(this);

        initArouter();

        initFirebase();

        // Registers onMessageEvent for query-progress events; onTerminate removes the
        // registration.
        EventBus.getDefault().register(this);

        DatabaseHelper2.getInstance().setContext(getApplicationContext());
        // The database is opened only long enough to create the phone-client tables, then closed
        // again.
        DatabaseHelper2.getInstance().openDatabase();
        DatabaseHelper2.getInstance().createTables(this, DatabaseHelper2.ClientType.PHONE);
        DatabaseHelper2.getInstance().closeDatabase();

        INameSolution.instance();
        DeviceLoginManager.getInstance().setContext(MyApplication.instance);
        initImageLoader();

        registerNetworkReceiver();
        // The openLog flag picks level 5 with file logging under external storage and a
        // startRealPlay tag filter, or level 0 with every log mode off.
        final SharedPreferences sp = getSharedPreferences("dss_config", Context.MODE_PRIVATE);
        boolean openLog = sp.getBoolean("openLog", false);
        if (openLog) {
            initLog();
            LogHelper.setLogSavePath(Environment.getExternalStorageDirectory().getPath() + "/log/");
            Logger.setLogLevel(5, "");
            ArrayList<String> filterTagList = new ArrayList<>();
            filterTagList.add("startRealPlay");
            LogHelper.setFilterTagList(filterTagList);
            LogHelper.setLogMode(true, true, true);
            LCOpenSDK_Utils.setMobileLogLevel(5, "");
        } else {
            Logger.setLogLevel(0, "");
            LogHelper.setLogMode(false, false, false);
            LCOpenSDK_Utils.setMobileLogLevel(0, "");
        }

        // Network SDK parameters are set once for the process: wait and connection-info times of
        // 10 * 1000 = 10000, connect time 3 * 1000 = 3000 and sub-connection spacing 50, in the
        // units the SDK uses.
        INetSDK.SetOptimizeMode(1, null);
        NET_PARAM param = new NET_PARAM();
        param.nWaittime = 10 * 1000;
        param.nConnectTime = 3 * 1000;
        param.nSubConnectSpaceTime = 50;
        param.nGetConnInfoTime = 10 * 1000;
        param.byNetType = 1;
        INetSDK.SetNetworkParam(param);

        // Reset to false at every process start; SplashActivity.enterApp sets it back to true once
        // the startup checks are passed.
        AccountUtils.setPrivacyAccepted(this.getApplicationContext(), false);

        // commit writes synchronously, unlike apply, so the cleared ddnsLogined flag is on disk
        // when this call returns.
        SharedPreferences.Editor editor = sp.edit();
        //判断ddns是否登录过
        editor.putBoolean("ddnsLogined", false);
        editor.commit();

        // An empty country skips the relay setup; in that case the splash flow sends the user to
        // country selection.
        String strCountry = AccountUtils.getCountry(this);
        if (!"".equals(strCountry)) {
            NameSolution.instance().setTcpRelayInfo(DeviceLoginManager.strategyServer, strCountry);
        }

        // Reapplies the per-device policies saved by earlier onGetPolicy calls before the
        // pre-login service is started.
        syncDevicePolicies();

        // Pre-login starts only if a network is available at this moment.
        if (NetworkUtils.isNetworkAvailable(this.getApplicationContext())) {
            INameSolution.instance().startPreLoginService(5);
        }
        // From here on the name-solution component reports to onP2PFinish and onGetPolicy on this
        // object.
        INameSolution.instance().setP2PMonitor(this);

        CloudPrefs.openPrefs(this);

        CloudManager.getInstance().init(this);
        // The certificate path is set only when copying the bundled file into the cache directory
        // succeeds; otherwise no path is set here.
        if (CertificateUtils.copyCertificate(this, "easy4ip_certificate.pem", getCacheDir().getPath()))
            CloudManager.getInstance().setCertificatePath(getCacheDir().getPath() + "/easy4ip_certificate.pem");

        VkAttachManager.getInstance().startWorker(this.getApplicationContext());

        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(final Activity activity) {
                // Worked case: at first launch the count is 0 and firstStart is true, so the else
                // branch clears firstStart and the count becomes 1. After the app goes to the
                // background the count is 0 again, and the next start of any activity other than
                // SplashActivity checks password protection. The else branch also runs whenever
                // the count is above 0; it only clears firstStart.
                if ((startedActivityCount == 0) && (!firstStart && !(activity instanceof SplashActivity))) {
                    SharedPreferences preferences = getSharedPreferences("dss_password", MODE_PRIVATE);
                    final String password = preferences.getString("password", null);
                    final boolean isAes = preferences.getBoolean("isAes", false);
                    int isOpen = preferences.getInt("isOpen", 0);
                    // isOpen == 1 means password protection is on; the dialog opens after 500 ms
                    // with flag=true, an extra the splash path does not send.
                    if (isOpen == 1) {
                        // Lifecycle callbacks run on the main thread, so this Handler and its
                        // delayed Runnable use the main looper.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Intent intent = new Intent();
                                intent.putExtra("type", 1);
                                intent.putExtra("password", password);
                                intent.putExtra("isAes", isAes);
                                intent.putExtra("flag", true);
                                intent.setClass(getApplicationContext(), DialogActivity.class);
                                activity.startActivity(intent);
                            }
                        }, 500);
                    }
                } else {
                    firstStart = false;
                }
                // Incremented only after the check, so the check sees the count from before this
                // start.
                startedActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // Pairs with the increment in onActivityStarted; a count of 0 marks the app as
                // backgrounded for the next start.
                startedActivityCount--;
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityList.remove(activity);
            }
        });
    }

    @Override
    public void onTerminate() {
        // Undoes the EventBus registration and stops the worker started in onCreate.
        EventBus.getDefault().unregister(this);
        VkAttachManager.getInstance().stop();
        super.onTerminate();
    }

    /**
     * Uses getInstance(), so it must run after instance is set. Disk cache files get MD5 names,
     * the memory cache is 3 * 1024 * 1024 = 3145728 bytes, and tasks run first in, first out.
     */
    private void initImageLoader() {
        // 初始化图片加载器
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getInstance())
                .discCacheFileNameGenerator(
                        new Md5FileNameGenerator()).threadPriority(
                        Thread.NORM_PRIORITY).memoryCacheSize(
                        3 * 1024 * 1024).tasksProcessingOrder(QueueProcessingType.FIFO).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * The receiver stays registered for the life of the process; of the three actions,
     * NetworkChangeForAppReceiver acts only on CONNECTIVITY_ACTION.
     */
    private void registerNetworkReceiver() {
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        mFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(new NetworkChangeForAppReceiver(), mFilter);
    }

    /**
     * Firebase is initialized with explicit options built from the OEM module's API key and sender
     * ID.
     */
    private void initFirebase() {
        FirebaseOptions.Builder builder = new FirebaseOptions.Builder();
        builder.setApiKey(OEMMoudle.instance().getApiKey());
        builder.setGcmSenderId(OEMMoudle.instance().getSenderID());
        FirebaseApp.initializeApp(this, builder.build());
    }

    private void initArouter() {
        com.alibaba.android.arouter.launcher.ARouter.openLog();
        com.alibaba.android.arouter.launcher.ARouter.openDebug();


        com.alibaba.android.arouter.launcher.ARouter.init(this);
    }

    private void initLog() {
        String sdStatus = Environment.getExternalStorageState();
        // Any state other than mounted returns here, so no log file is set.
        if (true != Environment.MEDIA_MOUNTED.equals(sdStatus)) {
            LogHelper.d("gdmss", "Not mount SD card!", null);
            return;
        } else if (true == Environment.MEDIA_MOUNTED_READ_ONLY.equals(sdStatus)) {
            LogHelper.d("gdmss", "Not allow write SD card!", null);
            return;
        }

        String packageName = this.getPackageName();

        // The last package-name segment names the folder and file; a package ending in .app gives
        // <external>/app_log/app, and a name with no dot is used whole. The size argument is 4 *
        // 1024 * 1024 = 4194304.
        Logger.setLogFile(Environment.getExternalStorageDirectory() + "/"
                + packageName.substring(packageName.lastIndexOf(".") + 1) + "_log/"
                + packageName.substring(packageName.lastIndexOf(".") + 1), 4 * 1024 * 1024, 1);
    }

    private void syncDevicePolicies() {
        // Each stored entry's label is passed as the device serial and its count as the strategy;
        // an empty list applies nothing.
        List<NamedValue> namedValues = DeviceStrategyDao.getInstance().getStrategies();
        for (int i = 0; i < namedValues.size(); ++i) {
            INameSolution.instance().setDevicePolicy(namedValues.get(i).getLabel(), namedValues.get(i).getCount());
            LogHelper.i("nxw_set", "sn:" + namedValues.get(i).getLabel() + "strategy:" + namedValues.get(i).getCount(), null);
        }
    }

    /**
     * Finished P2P sessions need no action here.
     */
    @Override
    public void onP2PFinish(String s, String s1, int i, String s2, int i1, int i2, int i3, long l, long l1) {

    }

    @Override
    public void onGetPolicy(String sn, int strategy) {
        // The policy is saved first, so syncDevicePolicies can reapply it after a restart, and is
        // then applied to the running session.
        LogHelper.i("nxw", "policy getsn:" + sn + "strategy:" + strategy, null);
        DeviceStrategyDao.getInstance().saveStrategy(sn, strategy);
        INameSolution.instance().setDevicePolicy(sn, strategy);
    }

    /**
     * Runs on the main thread. QueryDeviceCloudStateEvent messages drive cloudQueryOver and
     * ActionEvent messages drive deviceListQueryOver; any other message leaves both flags as they
     * are.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(StringEvent event) {
        if (event instanceof QueryDeviceCloudStateEvent) {
            LogHelper.d("blue", "QueryDeviceCloudStateEvent", null);
            if ("CODE_QUERY_ING".equals(event.getMessage())) {
                LogHelper.d("blue", "QueryDeviceCloudStateEvent false", null);
                setCloudQueryOver(false);
            } else if ("CODE_QUERY_OVER".equals(event.getMessage())) {
                LogHelper.d("blue", "QueryDeviceCloudStateEvent true", null);
                setCloudQueryOver(true);
            }
        } else if (event instanceof ActionEvent) {
            LogHelper.d("blue", "QueryDeviceListEvent", null);
            if ("CODE_QUERY_DEVICE_ING".equals(event.getMessage())) {
                LogHelper.d("blue", "QueryDeviceListEvent false", null);
                setDeviceListQueryOver(false);
            } else if ("CODE_QUERY_DEVICE_OVER".equals(event.getMessage())) {
                LogHelper.d("blue", "QueryDeviceListEvent true", null);
                setDeviceListQueryOver(true);
            }
        }
    }
}
