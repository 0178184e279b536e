/*
 * Shows a local settings screen and keeps its option values in step with LocalConfigManager.
 * onCreate reads every stored value into fields through loadSettings, and initViews then writes
 * them into the row labels and wires the rows to onClick. A tap on a row opens
 * CommonSpinnerActivity with the option texts, the current position and an event id.
 * onActivityResult uses that event id to tell which setting came back, then updates the field, the
 * label and the stored value. Option texts come from string-array resources that are loaded
 * lazily, once per activity instance.
 */
package com.mm.android.direct.gdmssphone.setting;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.IntIterator;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.PropertyReference1Impl;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;
import kotlin.ranges.IntRange;
import kotlin.reflect.KProperty;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mm.android.direct.cctv.push.MsgNotReceiverTipActivity;
import com.mm.android.direct.commonmodule.commonSpinner.CommonSpinnerActivity;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.config.local.LocalConfigManager;
import com.mm.android.direct.gdmssphone.ResourceIds;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Acts as its own click listener, so every row and the hard decoding checkbox send taps to
 * onClick. Each setting is held twice: as a field here and as the value stored in
 * LocalConfigManager.
 */
public final class UniLocalSettingActivity extends BaseActivity implements View.OnClickListener {
    // Property references for the lazily loaded option arrays
    static final KProperty[] lazyDelegates = {(KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(UniLocalSettingActivity.class), "mCaptureModes", "getMCaptureModes()[Ljava/lang/String;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(UniLocalSettingActivity.class), "mPushViewTimes", "getMPushViewTimes()[Ljava/lang/String;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(UniLocalSettingActivity.class), "mPrePlaybackViewTimes", "getMPrePlaybackViewTimes()[Ljava/lang/String;")), (KProperty) Reflection.property1(new PropertyReference1Impl(Reflection.getOrCreateKotlinClass(UniLocalSettingActivity.class), "mDenoise", "getMDenoise()[Ljava/lang/String;"))};
    /**
     * Created on the first lookup rather than at construction. It maps a view id to the View found
     * for it.
     */
    private HashMap _$_findViewCache;
    /**
     * Position in the capture mode array, so it must stay below that array's length or initViews
     * fails when it indexes the array.
     */
    private int captureModeIndex;
    private boolean hardDecodingEnabled;
    /**
     * The defaults here apply only until loadSettings runs in onCreate, which overwrites all six
     * settings fields.
     */
    private int ptzStep = 5;
    /**
     * Stored push time value, which is one less than the push time list position. With a stored
     * value of 1, the label shows element 2.
     */
    private int pushTimeIndex = 1;
    private int prePlaybackIndex = 2;
    private int denoiseIndex = 5;
    /**
     * Each Lazy wraps one of the loader classes below. The first getValue call reads the resource
     * array and later calls return the same array.
     */
    private final Lazy captureModesDelegate;
    private final Lazy pushViewTimesDelegate;
    private final Lazy prePlaybackViewTimesDelegate;
    private final Lazy denoiseOptionsDelegate;

    /**
     * Only builds the lazy wrappers. No resources are read until a getter is first called, which
     * happens after onCreate has set the content view.
     */
    public UniLocalSettingActivity() {
        captureModesDelegate = LazyKt.lazy((Function0) new CaptureModesLoader());
        pushViewTimesDelegate = LazyKt.lazy((Function0) new PushViewTimesLoader());
        prePlaybackViewTimesDelegate = LazyKt.lazy((Function0) new PrePlaybackViewTimesLoader());
        denoiseOptionsDelegate = LazyKt.lazy((Function0) new DenoiseOptionsLoader());
    }

    /**
     * Returns the cached capture mode texts, loading them on the first call.
     */
    private final String[] getCaptureModes() {
        Lazy lazy = this.captureModesDelegate;
        KProperty kProperty = lazyDelegates[0];
        return (String[]) lazy.getValue();
    }

    private final String[] getPushViewTimes() {
        Lazy lazy = this.pushViewTimesDelegate;
        KProperty kProperty = lazyDelegates[1];
        return (String[]) lazy.getValue();
    }

    private final String[] getPrePlaybackViewTimes() {
        Lazy lazy = this.prePlaybackViewTimesDelegate;
        KProperty kProperty = lazyDelegates[2];
        return (String[]) lazy.getValue();
    }

    private final String[] getDenoiseOptions() {
        Lazy lazy = this.denoiseOptionsDelegate;
        KProperty kProperty = lazyDelegates[3];
        return (String[]) lazy.getValue();
    }

    /**
     * Reads all six settings from LocalConfigManager. It must run before initViews, because
     * initViews indexes the option arrays with these values.
     */
    private final void loadSettings() {
        this.ptzStep = LocalConfigManager.getInstance(getBaseContext()).getPtzStep();
        this.captureModeIndex = LocalConfigManager.getInstance(getBaseContext()).getCaptureMode();
        this.pushTimeIndex = LocalConfigManager.getInstance(getBaseContext()).getPushTime();
        this.prePlaybackIndex = LocalConfigManager.getInstance(getBaseContext()).getPrePlaybackTime();
        this.hardDecodingEnabled = LocalConfigManager.getInstance(getBaseContext()).isHardDecodingEnabled();
        this.denoiseIndex = LocalConfigManager.getInstance(getBaseContext()).getDenoise();
    }

    /**
     * Builds the spinner request for the tapped row: a title, the option texts, a one-element list
     * with the current position, and an event id. onActivityResult later switches on that event
     * id.
     */
    private final void openSettingSelector(int viewId) {
        String title;
        int eventId;
        // The list lives in a Ref holder so each branch can fill the same ArrayList before it goes
        // into the intent.
        Ref.ObjectRef holder = new Ref.ObjectRef();
        holder.element = new ArrayList();
        // Holds exactly one position: the option to show as selected when the spinner opens.
        ArrayList selectedIds = new ArrayList();
        switch (viewId) {
            case R.id.setting_capture_mode:
                title = getString(R.string.local_cfg_snapshot_mode);
                Intrinsics.checkExpressionValueIsNotNull((Object) title, "getString(R.string.local_cfg_snapshot_mode)");
                selectedIds.add(Integer.valueOf(this.captureModeIndex));
                Collection captureModeItems = (ArrayList) holder.element;
                String[] captureModes = getCaptureModes();
                Intrinsics.checkExpressionValueIsNotNull((Object) captureModes, "mCaptureModes");
                CollectionsKt.addAll(captureModeItems, (Object[]) captureModes);
                eventId = 134;
                break;
            case R.id.setting_denoise:
                title = getString(R.string.local_setting_denoise);
                Intrinsics.checkExpressionValueIsNotNull((Object) title, "getString(R.string.local_setting_denoise)");
                selectedIds.add(Integer.valueOf(this.denoiseIndex));
                Collection denoiseItems = (ArrayList) holder.element;
                String[] denoiseOptions = getDenoiseOptions();
                Intrinsics.checkExpressionValueIsNotNull((Object) denoiseOptions, "mDenoise");
                CollectionsKt.addAll(denoiseItems, (Object[]) denoiseOptions);
                eventId = 139;
                break;
            case R.id.setting_preplayback_time:
                title = getString(R.string.local_cfg_preplayback_time);
                Intrinsics.checkExpressionValueIsNotNull((Object) title, "getString(R.string.local_cfg_preplayback_time)");
                selectedIds.add(Integer.valueOf(this.prePlaybackIndex));
                Collection prePlaybackItems = (ArrayList) holder.element;
                String[] prePlaybackTimes = getPrePlaybackViewTimes();
                Intrinsics.checkExpressionValueIsNotNull((Object) prePlaybackTimes, "mPrePlaybackViewTimes");
                CollectionsKt.addAll(prePlaybackItems, (Object[]) prePlaybackTimes);
                eventId = 138;
                break;
            case R.id.setting_ptz:
                title = getString(R.string.local_cfg_ptz_step);
                Intrinsics.checkExpressionValueIsNotNull((Object) title, "getString(R.string.local_cfg_ptz_step)");
                // PTZ steps have no resource array; the list is the texts "1" through "8", built
                // from an inclusive range.
                Iterator it = ((Iterable) new IntRange(1, 8)).iterator();
                while (it.hasNext()) {
                    ((ArrayList) holder.element).add(String.valueOf(((IntIterator) it).nextInt()));
                }
                // List positions start at 0 and steps start at 1, so step 5 becomes position 4.
                // onActivityResult adds the 1 back.
                selectedIds.add(Integer.valueOf(this.ptzStep - 1));
                eventId = 132;
                break;
            case R.id.setting_push_time:
                title = getString(R.string.local_cfg_push_time);
                Intrinsics.checkExpressionValueIsNotNull((Object) title, "getString(R.string.local_cfg_push_time)");
                // The push time list position is the stored value plus one
                selectedIds.add(Integer.valueOf(this.pushTimeIndex + 1));
                Collection pushTimeItems = (ArrayList) holder.element;
                String[] pushTimes = getPushViewTimes();
                Intrinsics.checkExpressionValueIsNotNull((Object) pushTimes, "mPushViewTimes");
                CollectionsKt.addAll(pushTimeItems, (Object[]) pushTimes);
                // Event 136 makes onActivityResult subtract one from the chosen position before
                // storing it.
                eventId = 136;
                break;
            // Reached for any id other than the five rows, such as a view outside this screen. The
            // spinner still opens with an empty title, empty lists and event 0, and
            // onActivityResult ignores event 0.
            default:
                title = "";
                eventId = 0;
                break;
        }
        // Request code 118 must match the check in onActivityResult, or the chosen value is
        // dropped.
        startActivityForResult(new Intent(this, CommonSpinnerActivity.class).putExtra("title", title).putExtra("item_titles", (ArrayList) holder.element).putExtra("item_selected_ids", selectedIds).putExtra("eventId", eventId), 118);
    }

    /**
     * Sets the title bar and back button, fills each value label from the fields, and registers
     * click handlers. It also sets which rows are visible.
     */
    private final void initViews() {
        ((TextView) _$_findCachedViewById(ResourceIds.Id.title_center)).setText(R.string.fun_local_config);
        ImageView backImage = (ImageView) _$_findCachedViewById(ResourceIds.Id.title_left_image);
        backImage.setVisibility(0);
        ((View) backImage).setBackgroundResource(R.drawable.title_btn_back);
        ((View) backImage).setOnClickListener(new BackClickListener()::invoke);
        TextView ptzValueView = (TextView) _$_findCachedViewById(ResourceIds.Id.setting_ptz_value);
        ptzValueView.setText(String.valueOf(this.ptzStep));
        TextView captureModeValueView = (TextView) _$_findCachedViewById(ResourceIds.Id.setting_capture_mode_value);
        // Shows the text at the stored position; a stored value outside the array length throws
        // here.
        captureModeValueView.setText(getCaptureModes()[this.captureModeIndex]);
        TextView pushTimeValueView = (TextView) _$_findCachedViewById(ResourceIds.Id.setting_push_time_value);
        // Push time labels use the stored value plus one, matching the position sent to the
        // spinner.
        pushTimeValueView.setText(getPushViewTimes()[this.pushTimeIndex + 1]);
        TextView prePlaybackValueView = (TextView) _$_findCachedViewById(ResourceIds.Id.setting_preplayback_time_value);
        prePlaybackValueView.setText(getPrePlaybackViewTimes()[this.prePlaybackIndex]);
        TextView denoiseValueView = (TextView) _$_findCachedViewById(ResourceIds.Id.setting_denoise_value);
        denoiseValueView.setText(getDenoiseOptions()[this.denoiseIndex]);
        ImageView hardDecodingCheckbox = (ImageView) _$_findCachedViewById(ResourceIds.Id.local_cfg_hard_decoding_checkbox);
        hardDecodingCheckbox.setSelected(this.hardDecodingEnabled);
        ((LinearLayout) _$_findCachedViewById(ResourceIds.Id.setting_ptz)).setOnClickListener(this);
        ((LinearLayout) _$_findCachedViewById(ResourceIds.Id.setting_capture_mode)).setOnClickListener(this);
        ((LinearLayout) _$_findCachedViewById(ResourceIds.Id.setting_push_tag)).setOnClickListener(this);
        LinearLayout pushTimeLayout = (LinearLayout) _$_findCachedViewById(ResourceIds.Id.setting_push_time);
        // The push time row is shown only when the product type string equals "plus"; otherwise it
        // is set to GONE.
        pushTimeLayout.setVisibility(!AppUtils.getProductType(getBaseContext()).equals("plus") ? 8 : 0);
        pushTimeLayout.setOnClickListener(this);
        ((LinearLayout) _$_findCachedViewById(ResourceIds.Id.setting_preplayback_time)).setOnClickListener(this);
        ((LinearLayout) _$_findCachedViewById(ResourceIds.Id.setting_denoise)).setOnClickListener(this);
        ((ImageView) _$_findCachedViewById(ResourceIds.Id.local_cfg_hard_decoding_checkbox)).setOnClickListener(this);
        LinearLayout prePlaybackLayout = (LinearLayout) _$_findCachedViewById(ResourceIds.Id.setting_preplayback_time);
        // The pre-playback row gets a click handler above but is then hidden unconditionally, so
        // it cannot be tapped.
        prePlaybackLayout.setVisibility(8);
        LinearLayout pushTagLayout = (LinearLayout) _$_findCachedViewById(ResourceIds.Id.setting_push_tag);
        // The push tag row is visible only on API level 23 and above.
        pushTagLayout.setVisibility(Build.VERSION.SDK_INT >= 23 ? 0 : 8);
    }

    // Looks a view up once and caches it by id
    public View _$_findCachedViewById(int viewId) {
        // The map is created lazily, so it is only allocated once a view is first looked up.
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        // A null result, from a missing entry or a stored null, falls through to a fresh
        // findViewById call. Ids that are not found are therefore searched for again on each call.
        View view = (View) this._$_findViewCache.get(Integer.valueOf(viewId));
        if (view != null) {
            return view;
        }
        View found = findViewById(viewId);
        this._$_findViewCache.put(Integer.valueOf(viewId), found);
        return found;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Accepts any result that has data and this request code. The result code is not checked.
        if (intent != null && requestCode == 118) {
            int eventId = intent.getIntExtra("eventId", 0);
            // Reads only the first selected position. The list must be non-empty, or get(0)
            // throws.
            Integer position = (Integer) intent.getIntegerArrayListExtra("item_selected_ids").get(0);
            switch (eventId) {
                case 132:
                    // Reverses the zero-based mapping. Position 0 becomes step 1 and position 7
                    // becomes step 8.
                    this.ptzStep = position.intValue() + 1;
                    TextView ptzValueView = (TextView) _$_findCachedViewById(ResourceIds.Id.setting_ptz_value);
                    ptzValueView.setText(String.valueOf(this.ptzStep));
                    LocalConfigManager.getInstance(getBaseContext()).setPtzStep(this.ptzStep);
                    return;
                // For event 134 the position is stored unchanged and also used directly to pick
                // the label text.
                case 134:
                    int captureMode = position.intValue();
                    this.captureModeIndex = captureMode;
                    TextView captureModeValueView = (TextView) _$_findCachedViewById(ResourceIds.Id.setting_capture_mode_value);
                    String[] captureModes = getCaptureModes();
                    captureModeValueView.setText(captureModes[position.intValue()]);
                    LocalConfigManager.getInstance(getBaseContext()).setCaptureMode(this.captureModeIndex);
                    return;
                case 136:
                    // Reverses the plus-one mapping. Position 3 is stored as 2, while the label
                    // uses position 3 itself.
                    this.pushTimeIndex = position.intValue() - 1;
                    TextView pushTimeValueView = (TextView) _$_findCachedViewById(ResourceIds.Id.setting_push_time_value);
                    String[] pushViewTimes = getPushViewTimes();
                    pushTimeValueView.setText(pushViewTimes[position.intValue()]);
                    LocalConfigManager.getInstance(getBaseContext()).setPushTime(this.pushTimeIndex);
                    return;
                // Pre-playback and denoise, below, work like capture mode: the position is stored
                // as is.
                case 138:
                    int prePlayback = position.intValue();
                    this.prePlaybackIndex = prePlayback;
                    TextView prePlaybackValueView = (TextView) _$_findCachedViewById(ResourceIds.Id.setting_preplayback_time_value);
                    String[] prePlaybackViewTimes = getPrePlaybackViewTimes();
                    prePlaybackValueView.setText(prePlaybackViewTimes[position.intValue()]);
                    LocalConfigManager.getInstance(getBaseContext()).setPrePlaybackTime(this.prePlaybackIndex);
                    return;
                case 139:
                    int denoise = position.intValue();
                    this.denoiseIndex = denoise;
                    TextView denoiseValueView = (TextView) _$_findCachedViewById(ResourceIds.Id.setting_denoise_value);
                    String[] denoiseOptions = getDenoiseOptions();
                    denoiseValueView.setText(denoiseOptions[position.intValue()]);
                    LocalConfigManager.getInstance(getBaseContext()).setDenoise(this.denoiseIndex);
                    return;
                default:
                    return;
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Toggles the checkbox. An unselected view becomes selected and a selected one becomes
        // unselected. The new state is then stored at once, with no spinner round trip.
        boolean selected = false;
        if (view != null) {
            if (view.getId() == R.id.local_cfg_hard_decoding_checkbox) {
                if (!view.isSelected()) {
                    selected = true;
                }
                view.setSelected(selected);
                LocalConfigManager.getInstance(getBaseContext()).setHardDecodingEnabled(selected);
            } else if (view.getId() == R.id.setting_push_tag) {
                startActivity(new Intent(this, MsgNotReceiverTipActivity.class));
            } else {
                // Every other clicked view goes to the selector. Its default branch handles ids
                // that match no known row.
                openSettingSelector(view.getId());
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Locks the screen to portrait (SCREEN_ORIENTATION_PORTRAIT).
        setRequestedOrientation(1);
        // Clears FLAG_KEEP_SCREEN_ON for this window.
        getWindow().clearFlags(128);
        setContentView(R.layout.setting_layout);
        // This order is required: the layout must be set before views are looked up, and the
        // settings must be loaded before initViews reads them.
        loadSettings();
        initViews();
    }

    /**
     * Back button handler. The generic invoke casts its argument to View and returns Unit, which
     * is the shape Kotlin's Function1 interface expects.
     */
    final class BackClickListener extends Lambda implements Function1 {
        BackClickListener() {
            super(1);
        }

        @Override
        public Object invoke(Object view) {
            invoke((View) view);
            return Unit.INSTANCE;
        }

        /**
         * Closes the screen with a reverse slide animation in place of the default transition.
         */
        public final void invoke(View view) {
            UniLocalSettingActivity.this.finish();
            UniLocalSettingActivity.this.overridePendingTransition(R.anim.activity_right_back, R.anim.activity_left_back);
        }
    }

    /**
     * Supplies the capture mode option texts for captureModesDelegate. The array order defines the
     * positions stored as captureModeIndex.
     */
    final class CaptureModesLoader extends Lambda<String[]> implements Function0<String[]> {
        CaptureModesLoader() {
            super(0);
        }

        @Override
        public String[] invoke() {
            return load();
        }

        public final String[] load() {
            return UniLocalSettingActivity.this.getResources().getStringArray(R.array.local_cfg_capture_mode);
        }
    }

    /**
     * Supplies the denoise option texts. The default index of 5 assumes this array has at least
     * six entries.
     */
    final class DenoiseOptionsLoader extends Lambda<String[]> implements Function0<String[]> {
        DenoiseOptionsLoader() {
            super(0);
        }

        @Override
        public String[] invoke() {
            return load();
        }

        public final String[] load() {
            return UniLocalSettingActivity.this.getResources().getStringArray(R.array.local_setting_deniose);
        }
    }

    /**
     * Supplies the pre-playback time texts. They are still used for the label in initViews even
     * though that row is hidden.
     */
    final class PrePlaybackViewTimesLoader extends Lambda<String[]> implements Function0<String[]> {
        PrePlaybackViewTimesLoader() {
            super(0);
        }

        @Override
        public String[] invoke() {
            return load();
        }

        public final String[] load() {
            return UniLocalSettingActivity.this.getResources().getStringArray(R.array.local_cfg_preplayback_time);
        }
    }

    /**
     * Supplies the push time texts. The push time label is element stored value plus one, so this
     * array has one more entry than the highest stored value.
     */
    final class PushViewTimesLoader extends Lambda<String[]> implements Function0<String[]> {
        PushViewTimesLoader() {
            super(0);
        }

        @Override
        public String[] invoke() {
            return load();
        }

        public final String[] load() {
            return UniLocalSettingActivity.this.getResources().getStringArray(R.array.local_cfg_push_time);
        }
    }
}
