package com.mm.android.direct.commonmodule.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;

import com.cloud.nosaas.oem.ConfigParser;
import com.mm.android.direct.indonesiaaceLite.R;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.regex.Pattern;

/**
 * App-wide helpers: the application context kept by {@link #init(Context)}, sizes, click
 * throttling, name checks, files, notification channels and ids, the side menu's entries and
 * opening the side menu from a page.
 */
public class AppUtils {
    /** Side menu entry ids; MainPresenter maps its page types to these. */
    public static final int MENU_PREVIEW = 1;
    public static final int MENU_PLAYBACK = 2;
    public static final int MENU_DEVICE_MANAGER = 3;
    public static final int MENU_LOCAL_FILE = 4;
    public static final int MENU_FAVORITE = 5;
    public static final int MENU_SETTINGS = 6;
    public static final int MENU_MESSAGE = 7;
    public static final int MENU_USER = 8;
    public static final int MENU_CLOUD = 9;
    public static final int MENU_DOOR = 101;
    public static final int MENU_ALARM_BOX = 102;

    /** Under this much free external storage (bytes) the storage counts as full. */
    public static final long STORAGE_FULL_BYTES = 100L * 1024 * 1024;
    /** Two clicks closer than this (ms) count as one repeated click. */
    public static final long FAST_CLICK_MS = 500;

    static final String PREFS = "dss_config";
    static final String KEY_NOTIFICATION_ID = "notification_id";
    static final String KEY_PHONE_ID = "phone_id";

    /** Characters that names given to devices, channels, parts and groups must not contain. */
    private static final Pattern INVALID_NAME = Pattern.compile("[\\\\/:*?\"<>|'%&;]");

    /** The main screen's method that opens its side menu. */
    private static final String MAIN_MENU_METHOD = "showHomeMenu";

    private static Context appContext;
    private static long lastClickTime;
    private static final Map<Fragment, Boolean> menuShownFor = new WeakHashMap<Fragment, Boolean>();

    public static void init(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    /** The application context kept by init, or null before it ran. */
    public static Context getContext() {
        return appContext;
    }

    private static Context ctx(Context context) {
        return context != null ? context : appContext;
    }

    // ---- sizes -------------------------------------------------------------------------------

    public static int dip2px(Context context, float dp) {
        float density = ctx(context).getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public static int dp2px(Context context, float dp) {
        return dip2px(context, dp);
    }

    public static int dpToPx(Context context, float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                ctx(context).getResources().getDisplayMetrics());
    }

    public static int dp(Context context, float dp) {
        return dip2px(context, dp);
    }

    // ---- clicks ------------------------------------------------------------------------------

    /** True when this click follows the previous one within FAST_CLICK_MS. */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime >= 0 && now - lastClickTime < FAST_CLICK_MS;
        lastClickTime = now;
        return fast;
    }

    public static boolean isFastDoubleClick() {
        return isFastClick();
    }

    public static boolean isRepeatedClick() {
        return isFastClick();
    }

    // ---- input checks ------------------------------------------------------------------------

    /** A name is valid when it is not null and has none of \ / : * ? " < > | ' % & ;. */
    public static boolean isValidName(String name) {
        return name != null && !INVALID_NAME.matcher(name).find() && !hasEmoji(name);
    }

    public static boolean isNameValid(String name) {
        return isValidName(name);
    }

    public static boolean isValidText(String text) {
        return isValidName(text);
    }

    public static boolean isValidString(String text) {
        return isValidName(text);
    }

    private static boolean hasEmoji(String text) {
        for (int i = 0; i < text.length(); i++) {
            if (Character.isSurrogate(text.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    // ---- views and windows -------------------------------------------------------------------

    /** Sets the selected state of every view given. */
    public static void setViewsSelected(boolean selected, View... views) {
        if (views == null) {
            return;
        }
        for (View v : views) {
            if (v != null) {
                v.setSelected(selected);
            }
        }
    }

    public static View getRootView(Activity activity) {
        View content = activity.findViewById(android.R.id.content);
        return content != null ? content : activity.getWindow().getDecorView();
    }

    /** The top activity of the chain: the parent for an embedded activity, else the activity. */
    public static Activity getMainActivity(Activity activity) {
        Activity main = activity;
        while (main != null && main.getParent() != null) {
            main = main.getParent();
        }
        return main;
    }

    /** To be called before super.onCreate: the screen draws its own title bar. */
    public static void beforeCreate(Activity activity) {
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /** The keyboard starts hidden and pans the window instead of squeezing it. */
    public static void setupWindow(Activity activity) {
        if (activity != null && activity.getWindow() != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                    | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    public static void hideSoftInput(Fragment fragment) {
        Activity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        if (focus == null) {
            focus = activity.getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /** Fade-in used when a card appears. */
    public static Animation getFadeAnimation() {
        AlphaAnimation animation = new AlphaAnimation(0f, 1f);
        animation.setDuration(300);
        return animation;
    }

    /** Dims a control that cannot be used now and keeps it dimmed. */
    public static Animation getDisabledAnimation() {
        AlphaAnimation animation = new AlphaAnimation(1f, 0.4f);
        animation.setDuration(0);
        animation.setFillAfter(true);
        return animation;
    }

    /** Pops a button in from nothing. */
    public static Animation createButtonAnimation() {
        ScaleAnimation animation = new ScaleAnimation(0f, 1f, 0f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(200);
        return animation;
    }

    // ---- side menu ---------------------------------------------------------------------------

    /**
     * The side menu's entries, in order: maps with "id" (Integer), "image" and "selectedimg"
     * (drawable ids) and "title" (String).
     */
    public static List<Map<String, Object>> getMenuList(Context context) {
        Context c = ctx(context);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        addMenu(list, c, MENU_PREVIEW, R.drawable.menu_icon_preview, R.drawable.menu_icon_preview_h, R.string.menu_title_preview);
        addMenu(list, c, MENU_PLAYBACK, R.drawable.menu_icon_playback, R.drawable.menu_icon_playback_h, R.string.menu_title_playback);
        addMenu(list, c, MENU_CLOUD, R.drawable.menu_icon_cloud, R.drawable.menu_icon_cloud_h, R.string.menu_title_cloud);
        addMenu(list, c, MENU_DEVICE_MANAGER, R.drawable.menu_icon_device, R.drawable.menu_icon_device_h, R.string.menu_title_device);
        addMenu(list, c, MENU_MESSAGE, R.drawable.menu_icon_message, R.drawable.menu_icon_message_h, R.string.menu_title_message);
        addMenu(list, c, MENU_DOOR, R.drawable.menu_icon_door, R.drawable.menu_icon_door_h, R.string.menu_title_door);
        addMenu(list, c, MENU_ALARM_BOX, R.drawable.menu_icon_alarmbox, R.drawable.menu_icon_alarmbox_h, R.string.menu_title_alarmbox);
        addMenu(list, c, MENU_LOCAL_FILE, R.drawable.menu_icon_localfile, R.drawable.menu_icon_localfile_h, R.string.menu_title_localfile);
        addMenu(list, c, MENU_FAVORITE, R.drawable.menu_icon_favorite, R.drawable.menu_icon_favorite_h, R.string.menu_title_favorite);
        addMenu(list, c, MENU_SETTINGS, R.drawable.menu_icon_settings, R.drawable.menu_icon_settings_h, R.string.menu_title_settings);
        return list;
    }

    private static void addMenu(List<Map<String, Object>> list, Context context, int id, int image, int selectedImage, int title) {
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("id", id);
        map.put("image", image);
        map.put("selectedimg", selectedImage);
        map.put("title", context.getString(title));
        list.add(map);
    }

    /**
     * Opens the side menu of the main screen that hosts fragment (BaseCCTVMainActivity's
     * showHomeMenu) and remembers that the menu was opened from it. Outside the main screen
     * nothing happens.
     */
    public static void showFragment(Fragment fragment) {
        if (fragment == null) {
            return;
        }
        Activity host = getMainActivity(fragment.getActivity());
        if (host == null) {
            return;
        }
        // showHomeMenu is the main screen's (BaseCCTVMainActivity) own protected method; it is
        // looked up through the host's class chain.
        for (Class<?> c = host.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
            try {
                Method show = c.getDeclaredMethod(MAIN_MENU_METHOD);
                show.setAccessible(true);
                show.invoke(host);
                setFragmentShown(fragment, true);
                return;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
    }

    public static boolean isFragmentShown(Fragment fragment) {
        synchronized (menuShownFor) {
            Boolean shown = menuShownFor.get(fragment);
            return shown != null && shown;
        }
    }

    public static void setFragmentShown(Fragment fragment, boolean shown) {
        synchronized (menuShownFor) {
            if (shown) {
                menuShownFor.put(fragment, Boolean.TRUE);
            } else {
                menuShownFor.remove(fragment);
            }
        }
    }

    /** The title bar's left button of a page: opens the side menu. */
    public static void goBack(Fragment fragment) {
        showFragment(fragment);
    }

    public static void handleTitleLeftClick(Fragment fragment) {
        showFragment(fragment);
    }

    public static void onTitleLeftClick(Fragment fragment) {
        showFragment(fragment);
    }

    // ---- app identity ------------------------------------------------------------------------

    public static String getTitle() {
        return appContext == null ? "" : appContext.getString(R.string.app_name);
    }

    /** "plus" or "lite", from the app's product_type string. */
    public static String getProductType(Context context) {
        return ctx(context).getString(R.string.product_type);
    }

    /** Ids of the help pages this build offers (string-array help_item_ids). */
    public static String[] getHelpItemIds(Context context) {
        return ctx(context).getResources().getStringArray(R.array.help_item_ids);
    }

    public static String[] getHelpIds(Context context) {
        return getHelpItemIds(context);
    }

    /** The query-parameter name that carries the user name in cloud web page addresses. */
    public static String getUserParamPrefix() {
        return "username=";
    }

    /** Notification channels are named after the package: "<package>_" + kind. */
    public static String getChannelPrefix(Context context) {
        return ctx(context).getPackageName() + "_";
    }

    public static String getPackagePrefix(Context context) {
        return getChannelPrefix(context);
    }

    /**
     * The id the app's push notifications are posted under: one id, made once and kept across
     * starts, so a new push replaces the last one and the main screen can cancel it when the push
     * is opened (MainPresenter).
     */
    public static synchronized int getNotificationId(Context context) {
        SharedPreferences sp = ctx(context).getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int id = sp.getInt(KEY_NOTIFICATION_ID, 0);
        if (id <= 0) {
            id = 1;
            sp.edit().putInt(KEY_NOTIFICATION_ID, id).apply();
        }
        return id;
    }

    /** The phone's id for push registration: ANDROID_ID, or a random id kept in "dss_config". */
    public static synchronized String getPhoneId(Context context) {
        Context c = ctx(context);
        String id = null;
        try {
            id = Settings.Secure.getString(c.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception ignored) {
            // no id from the system
        }
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = c.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        id = sp.getString(KEY_PHONE_ID, "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString(KEY_PHONE_ID, id).apply();
        }
        return id;
    }

    /** Reads the OEM configuration again, e.g. after the country changed. */
    public static void refreshConfig(Context context) {
        ConfigParser.parseConfigXml(ctx(context));
    }

    // ---- files -------------------------------------------------------------------------------

    /** True when external storage has less than STORAGE_FULL_BYTES free. */
    public static boolean isStorageFull() {
        try {
            File dir = Environment.getExternalStorageDirectory();
            if (dir == null || !dir.exists()) {
                return false;
            }
            StatFs stat = new StatFs(dir.getPath());
            return stat.getAvailableBytes() < STORAGE_FULL_BYTES;
        } catch (Exception e) {
            return false;
        }
    }

    /** Makes the directory and its parents; true when it exists afterwards. */
    public static boolean createDirectory(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Makes the directory path (under parent when given); true when it exists afterwards. */
    public static boolean createDirs(File parent, String path) {
        File dir = parent == null ? new File(path) : new File(parent, path);
        return dir.isDirectory() || dir.mkdirs();
    }

    /** Deletes a file (a directory with its contents); true when nothing is left at path. */
    public static boolean deleteFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        return deleteRecursively(new File(path));
    }

    private static boolean deleteRecursively(File file) {
        if (!file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }
}
