/*
 * Backs a sticky-header grid of one device's video recordings, which mixes public cloud, private
 * cloud and local records in a single list with a running count per type. addRecords sorts each
 * incoming batch newest first, appends it, bumps the matching counter, tells the listener about
 * empty states and flags public cloud records whose .mp4 already sits in the download folder.
 * Headers group positions by the hour of their creation time, with getHeaderId and
 * formatHeaderTime truncating the same way. In edit mode only public cloud records can be
 * selected, tracked by uuid in selectedKeys. getView loads thumbnails through the image loader,
 * decoding them with the device serial and the cloud password.
 */
package com.mm.android.direct.cloud.storage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cloud.db.dao.DeviceDao;
import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.cloud.storage.file.CloudImageDecoder;
import com.mm.android.direct.cloud.storage.file.StoragePathUtils;
import com.mm.android.direct.cloud.storage.model.RecordInfo;
import com.mm.android.mobilecommon.widget.CornerRectImageView;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.entity.DeviceEntity2;
import com.mm.android.mobilecommon.sticky.stickygridheaders.StickyGridHeadersSimpleAdapter;
import com.mm.android.mobilecommon.utils.AppLog;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Each grid item is a RecordInfo wrapping a DeviceEntity2, and each header is derived from the
 * item at the same position.
 */
public class VideoPlaybackAdapter
        extends BaseAdapter
        implements StickyGridHeadersSimpleAdapter {
    private Context context;
    /**
     * Device serial number, passed to every CloudImageDecoder and used as the password when none
     * is stored.
     */
    private String deviceSn;
    private LayoutInflater inflater;
    /**
     * Read once in the constructor and again only by refreshPassword; public cloud thumbnails are
     * decoded with it.
     */
    private String password;
    private DisplayImageOptions thumbnailOptions;
    /**
     * Stays null until the first non-empty addRecords and is set back to null by clear and
     * clearWithoutNotify, so every reader checks for null.
     */
    private List<RecordInfo> records;
    private boolean editMode = false;
    /**
     * Set when the selection size reaches the public count; while it is true, getView adds the
     * uuid of each public record it draws.
     */
    private boolean allSelected = false;
    /**
     * Read only by canLoadMore and isEnabled.
     */
    private boolean enabled = true;
    /**
     * Maps a public cloud record uuid to true; a key is removed on deselection rather than set to
     * false.
     */
    private HashMap<String, Boolean> selectedKeys = new HashMap();
    /**
     * Per-type counts, raised by addCount and zeroed by clear and the remove methods; the
     * empty-state checks read them instead of the list.
     */
    private int publicCount = 0;
    private int privateCount = 0;
    private int localCount = 0;
    private PlaybackAdapterListener listener;
    /**
     * Used for public cloud thumbnails, while thumbnailOptions is built lazily for the other
     * sources.
     */
    private DisplayImageOptions defaultOptions;
    private final int urlTagKey = R.id.play_module_image_url;
    private final int passwordTagKey = R.id.play_module_password;
    private final int groupTagKey = 12345;

    /**
     * deviceSn must be assigned before getPassword runs, because the lookup and the fallback both
     * read it.
     */
    @SuppressLint({"SimpleDateFormat"})
    public VideoPlaybackAdapter(Context paramContext, String paramString) {
        this.context = paramContext;
        this.inflater = LayoutInflater.from(paramContext);
        this.deviceSn = paramString;
        initDefaultDisplayImageOptions();
        this.password = getPassword();
    }


    /**
     * Formats the creation time in the default time zone, for example a record created at 14:05:09
     * local time shows "14:05:09"; a null entity gives an empty label.
     */
    private String formatStartTime(DeviceEntity2 paramDeviceEntity2) {
        if (paramDeviceEntity2 == null) {
            return "";
        }
        Date localDate = new Date(paramDeviceEntity2.getCreateTime());
        SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());

        return localSimpleDateFormat.format(localDate);
    }

    /**
     * A type other than the three handled ones leaves every counter unchanged.
     */
    private void addCount(RecordInfo.RecordType paramRecordType, int paramInt) {
        if (paramRecordType == RecordInfo.RecordType.PublicCloudRecord) {
            this.publicCount += paramInt;
        } else if (paramRecordType == RecordInfo.RecordType.PrivateCloudRecord) {
            this.privateCount += paramInt;
        } else if (paramRecordType == RecordInfo.RecordType.LocalRecord) {
            this.localCount += paramInt;
        }
    }


    /**
     * True when the view has no url tag yet or shows a different url, so a recycled cell bound to
     * the same url is not reloaded.
     */
    private boolean isUrlChanged(ViewHolder paramViewHolder, String paramString) {
        return (paramViewHolder.thumbnail.getTag(R.id.play_module_image_url) == null) || (!paramString.equals(paramViewHolder.thumbnail.getTag(R.id.play_module_image_url)));
    }

    /**
     * Length is expireTime minus createTime in milliseconds. For example 125000 ms gives 125 s, so
     * 2 min and 5 s become "02'05\"", while 45000 ms gives only "45\"". Minutes are not wrapped
     * into hours, so 3700 s shows "61'40\"".
     */
    private String formatDuration(DeviceEntity2 paramDeviceEntity2) {
        if (paramDeviceEntity2 == null) {
            return "";
        }
        long l1 = paramDeviceEntity2.getExpireTime() - paramDeviceEntity2.getCreateTime();
        l1 /= 1000L;

        long l2 = l1 / 60L;
        l1 %= 60L;
        if (l2 > 0L) {
            return String.format("%02d" + "'" + "%02d" + "\"", new Object[]{Long.valueOf(l2), Long.valueOf(l1)});
        }
        return String.format("%02d" + "\"", new Object[]{Long.valueOf(l1)});
    }

    // Falls back to the device serial number when no cloud password is stored
    private String getPassword() {
        String str = DeviceDao.getInstance(context, ProviderFactory.getLogicAccountCustomProvider().getUsername(3)).getDeviceBySN(this.deviceSn).getCloudFreePwd();
        // TextUtils.isEmpty covers both null and "", so either one falls back to the serial.
        if (TextUtils.isEmpty(str)) {
            str = this.deviceSn;
        }
        return str;
    }

    /**
     * Works like isUrlChanged, so a password changed by refreshPassword forces a reload on the
     * next bind.
     */
    private boolean isPasswordChanged(ViewHolder paramViewHolder, String paramString) {
        return (paramViewHolder.thumbnail.getTag(R.id.play_module_password) == null) || (!paramString.equals(paramViewHolder.thumbnail.getTag(R.id.play_module_password)));
    }

    /**
     * Returns null only while the list is null; an out-of-range position still throws from the
     * list.
     */
    private RecordInfo getRecord(int paramInt) {
        if (this.records == null) {
            return null;
        }
        return (RecordInfo) this.records.get(paramInt);
    }

    /**
     * Clears minutes, seconds and milliseconds so the label is the start of the hour, for example
     * 14:37:52 shows "14:00". It must truncate exactly as getHeaderId does, or labels would not
     * match their groups.
     */
    private String formatHeaderTime(int paramInt) {
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTimeInMillis(getEntity(paramInt).getCreateTime());
        localCalendar.set(12, 0);
        localCalendar.set(13, 0);
        localCalendar.set(14, 0);

        SimpleDateFormat localSimpleDateFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());


        return localSimpleDateFormat.format(localCalendar.getTime());
    }

    /**
     * RGB_565 uses two bytes per pixel instead of four, and the lock background stands in while
     * loading, for an empty uri and on failure.
     */
    private void initDefaultDisplayImageOptions() {
        this.defaultOptions = new DisplayImageOptions.Builder()
                .bitmapConfig(Bitmap.Config.RGB_565)
                .showImageOnLoading(R.drawable.cloudstorage_body_lock_bg)
                .showImageForEmptyUri(R.drawable.cloudstorage_body_lock_bg)
                .showImageOnFail(R.drawable.cloudstorage_body_lock_bg)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .build();
    }

    private void resetPublicCount() {
        this.publicCount = 0;
    }

    private void resetPrivateCount() {
        this.privateCount = 0;
    }

    private void resetLocalCount() {
        this.localCount = 0;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            if (ProviderFactory.getDMSSCompatibleProvider().isPad()) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.play_module_query_record_list_header_item_pad, null);
            } else {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.play_module_query_record_list_header_item, null);
            }

            holder = new HeaderViewHolder();
            holder.titleText = ((TextView) convertView.findViewById(R.id.text));
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }
        String str = formatHeaderTime(position);
        holder.titleText.setText(str);
        return convertView;
    }

    /**
     * Shared by getItem, the header methods and getView; it needs a valid position once records
     * exist.
     */
    public DeviceEntity2 getEntity(int position) {
        if (this.records == null) {
            return null;
        }
        return ((RecordInfo) this.records.get(position)).getEntity();
    }

    /**
     * Returns early when the list is already null, so no listener callbacks fire in that case.
     * Otherwise the counters are zeroed before the callbacks, so the listener sees public empty,
     * all empty and zero selected.
     */
    public void clear() {
        if (this.records == null) {
            return;
        }
        this.records.clear();
        this.records = null;
        if (this.selectedKeys != null) {
            this.selectedKeys.clear();
        }
        resetPublicCount();
        resetPrivateCount();
        resetLocalCount();
        if ((this.listener != null) && (this.selectedKeys != null)) {
            this.listener.onPublicEmptyChanged(getPublicCount() == 0);
            this.listener.onEmptyChanged(isAllEmpty());
            this.listener.onSelectedCountChanged(this.selectedKeys.size());
        }
        notifyDataSetChanged();
    }


    /**
     * Matches records by equal duration rather than uuid, so every record with that duration is
     * flagged. The grid is not refreshed here, so the icon appears on the next redraw.
     */
    public void markDownloaded(long duration) {
        if ((this.records == null) || (this.records.size() == 0)) {
            return;
        }
        for (RecordInfo localRecordInfo :
                this.records) {
            if ((localRecordInfo != null) && (localRecordInfo.getEntity().getDuration() == duration)) {
                localRecordInfo.setLocked(true);
            }
        }
    }

    public void setListener(PlaybackAdapterListener listener) {
        this.listener = listener;
    }

    /**
     * A null or empty list is ignored. Collections.sort reorders the caller's list in place.
     * Because a sorted batch is appended after the existing records, the whole list is newest
     * first only within each batch.
     */
    public void addRecords(List<DeviceEntity2> entities, RecordInfo.RecordType type) {
        if ((entities == null) || (entities.isEmpty())) {
            return;
        }
        if (this.records == null) {
            this.records = new ArrayList();
        }
        ArrayList<RecordInfo> list = new ArrayList();

            // Newest records first
            Collections.sort(entities, new Comparator<DeviceEntity2>() {
                // Larger createTime sorts first, for example 2000 against 1000 returns -1;
                // comparing instead of subtracting keeps large millisecond values from overflowing
                // an int.
                public int compare(DeviceEntity2 entity1, DeviceEntity2 entity2) {
                    return entity1.getCreateTime() > entity2.getCreateTime() ? -1
                            : (entity1.getCreateTime() < entity2.getCreateTime() ? 1 : 0);
                }
            });
        int count = 0;
        for (DeviceEntity2 entity : entities) {
            RecordInfo record = new RecordInfo();
            record.setRecordType(type);
            record.setEntity(entity);

            list.add(record);
            count++;
        }
        this.records.addAll(list);
        // The listener hears about empty states before the downloaded flags are set; all of it
        // shows after notifyDataSetChanged.
        addCount(type, count);
        if (this.listener != null) {
            this.listener.onPublicEmptyChanged(getPublicCount() == 0);
            this.listener.onEmptyChanged(isAllEmpty());
        }
        // Flag public cloud records whose video file is already stored locally
        ArrayList<String> atStrings = StoragePathUtils.listRelativePaths(ProviderFactory.getAppProvider().getDownloadPath(),
                ".mp4");
        // Scans the whole list, including earlier batches. Each public record's expected path
        // comes from its location, "C" and its creation time, and the first built path, made
        // relative, is looked up in the listed files. A null listing flags nothing.
        for (RecordInfo record : this.records) {
            if (record.getRecordType() == RecordInfo.RecordType.PublicCloudRecord) {
                String str = StoragePathUtils.toRelativePath(StoragePathUtils.buildRecordPaths(
                        record.getEntity().getLocation(), "C",
                        record.getEntity().getCreateTime())[0]);
                if (atStrings != null && atStrings.contains(str)) {
                    record.setLocked(true);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Asking for the current mode does nothing, so the listener is not called twice. Leaving edit
     * mode drops the selection and the all-selected flag, while entering keeps any existing keys.
     */
    public void setEditMode(boolean editMode) {
        if (editMode && this.editMode == true) {
            return;
        }
        if (!editMode && !this.editMode) {
            return;
        }
        if (!editMode) {
            this.selectedKeys.clear();
            this.allSelected = false;
        }
        this.editMode = editMode;
        if (this.listener != null) {
            this.listener.onSelectAllChanged(this.editMode);
        }
        notifyDataSetChanged();
    }


    /**
     * A missing uuid counts as unselected; stored values are always true.
     */
    public boolean isSelected(String id) {
        if ((this.selectedKeys == null) || ((this.selectedKeys != null) && (!this.selectedKeys.containsKey(id)))) {
            return false;
        }
        return ((Boolean) this.selectedKeys.get(id)).booleanValue();
    }

    @Override
    public long getHeaderId(int position) {
        Calendar localCalendar = Calendar.getInstance();
        localCalendar.setTimeInMillis(getEntity(position).getCreateTime());
        localCalendar.set(12, 0);
        localCalendar.set(13, 0);
        localCalendar.set(14, 0);
        return localCalendar.getTime().getTime();
    }

    /**
     * Same reset as clear, but without onEmptyChanged or notifyDataSetChanged. getCount already
     * returns 0, while the grid keeps its old cells until something else refreshes it.
     */
    public void clearWithoutNotify() {

        if (this.records == null) {
            return;
        }
        this.records.clear();
        this.records = null;

        if (this.selectedKeys != null) {
            this.selectedKeys.clear();
        }
        resetPublicCount();
        resetPrivateCount();
        resetLocalCount();
        if (this.listener != null) {
            this.listener.onPublicEmptyChanged(getPublicCount() == 0);
            if (this.selectedKeys != null) {
                this.listener.onSelectedCountChanged(this.selectedKeys.size());
            }
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Matches are collected first and removed afterwards, because removing while iterating the
     * same list would throw ConcurrentModificationException. No listener callback fires, and the
     * selection is untouched because it never holds local records.
     */
    public void removeLocalRecords() {
        if (this.records == null) {
            return;
        }
        List<RecordInfo> localRecords = new ArrayList<>();
        for (RecordInfo record : this.records
                ) {
            if (record.getRecordType() == RecordInfo.RecordType.LocalRecord) {
                localRecords.add(record);
            }
        }
        this.records.removeAll(localRecords);
        resetLocalCount();
        notifyDataSetChanged();
    }


    /**
     * getEntity runs before the null check but returns null itself when the list is null. Only
     * public cloud records toggle, yet every call recomputes allSelected and notifies. With 3
     * public records and 3 selected the flag becomes true; with none of either it is also true,
     * because 0 >= 0.
     */
    public void toggleSelection(int index) {
        DeviceEntity2 entity = getEntity(index);
        if ((this.records == null) || (this.selectedKeys == null)) {
            return;
        }
        if ((entity != null) && (((RecordInfo) this.records.get(index)).getRecordType() == RecordInfo.RecordType.PublicCloudRecord)) {
            if (this.selectedKeys.containsKey(entity.getUuid())) {
                this.selectedKeys.remove(entity.getUuid());
            } else {
                this.selectedKeys.put(entity.getUuid(), Boolean.valueOf(true));
            }
        }
        this.allSelected = (this.selectedKeys.size() >= getPublicCount());
        if (this.listener != null) {
            this.listener.onSelectedCountChanged(this.selectedKeys.size());
            this.listener.onAllSelectedChanged(this.allSelected);
        }
        notifyDataSetChanged();
    }

    /**
     * Like removeLocalRecords but for private cloud records, again without listener callbacks.
     */
    public void removePrivateRecords() {
        if (this.records == null) {
            return;
        }
        List<RecordInfo> privateRecords = new ArrayList<>();
        for (RecordInfo record : this.records
                ) {
            if (record.getRecordType() == RecordInfo.RecordType.PrivateCloudRecord) {
                privateRecords.add(record);
            }
        }
        this.records.removeAll(privateRecords);
        resetPrivateCount();
        notifyDataSetChanged();
    }


    /**
     * Drops the public cloud records; the selection (public uuids only) goes with them.
     */
    public void removePublicRecords() {
        if (this.records == null) {
            return;
        }
        List<RecordInfo> publicRecords = new ArrayList<>();
        for (RecordInfo record : this.records) {
            if (record.getRecordType() == RecordInfo.RecordType.PublicCloudRecord) {
                publicRecords.add(record);
            }
        }
        this.records.removeAll(publicRecords);
        this.selectedKeys.clear();
        this.allSelected = false;
        resetPublicCount();
        if (this.listener != null) {
            // The counter was just zeroed, so public empty is reported directly as true.
            this.listener.onPublicEmptyChanged(true);
            this.listener.onSelectedCountChanged(0);
        }
        notifyDataSetChanged();
    }

    /**
     * False once a query found no further page (setEnabled(false)) or nothing is listed.
     */
    public boolean canLoadMore() {
        return this.enabled && !isAllEmpty();
    }

    public int getPublicCount() {
        return this.publicCount;
    }


    public int getPrivateCount() {
        return this.privateCount;
    }


    public int getLocalCount() {
        return this.localCount;
    }

    @Override
    public int getCount() {
        // Zero while the list is null, which keeps the grid from asking for any item.
        if (this.records == null) {
            return 0;
        }
        return this.records.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntity(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        if ((this.records == null) || (position >= (this.records == null ? 0 : this.records.size()))
                || (position < 0)) {
            return -1;
        }
        RecordInfo.RecordType recordType = ((RecordInfo) this.records.get(position)).getRecordType();
        return recordType.ordinal();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        int type = getItemViewType(position);
        String tag;
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = this.inflater.inflate(R.layout.play_module_item_video_playback_grid, null);
            holder.layout = ((RelativeLayout) convertView.findViewById(R.id.rl_parent));
            holder.durationText = ((TextView) convertView.findViewById(R.id.txt_video_duration));
            holder.startTimeText = ((TextView) convertView.findViewById(R.id.txt_video_start_time));

            holder.checkedIcon = ((ImageView) convertView.findViewById(R.id.photo_checked));

            holder.downloadedIcon = ((ImageView) convertView.findViewById(R.id.downloaded_icon));

            holder.thumbnail = ((CornerRectImageView) convertView.findViewById(R.id.img_pic));

            holder.thumbnail.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AppLog.log("VideoPlaybackAdapter getView()", "position:" + position + "========type:" + type);
        // Both lookups return null while the list is null, which leaves only the text labels set,
        // to empty strings.
        final DeviceEntity2 entity = getEntity(position);
        RecordInfo record = getRecord(position);
        holder.durationText.setText(formatDuration(entity));


        holder.startTimeText.setText(formatStartTime(entity));
        if ((record != null) && (entity != null)) {
            String ipAddress = entity.getIpAddress();
            // Reload the thumbnail only when its url or the password has changed
            if ((!TextUtils.isEmpty(ipAddress)) && (
                    (isPasswordChanged(holder, this.password)) ||
                            (isUrlChanged(holder, ipAddress)))) {
                // The url tag is set before loading starts, so the next bind of this cell compares
                // against it.
                holder.thumbnail.setTag(R.id.play_module_image_url, ipAddress);
                if (entity.getStorageSource().equals(DeviceEntity2.StorageSource.PublicCloud)) {
                    // Only public cloud cells get a password tag, so for other sources
                    // isPasswordChanged stays true and displayImage runs on every bind.
                    holder.thumbnail.setTag(R.id.play_module_password, this.password);
                    ImageLoaderConfiguration newConfig = ImageLoaderConfiguration.createDefault(this.context);
                    ImageLoader.getInstance().init(newConfig);
                    // The position is captured at bind time and the load finishes later, so the
                    // bounds check guards against a list that has shrunk or been cleared
                    // meanwhile.
                    ImageLoader.getInstance().displayImage(ipAddress, holder.thumbnail, defaultOptions, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (records != null && records.size() != 0 && position < records.size() && position >= 0) {
                                records.get(position).setChecked(true);
                            }
                            super.onLoadingComplete(imageUri, view, loadedImage);
                        }
                    }, new CloudImageDecoder(CloudImageDecoder.normalizeKey(this.password), deviceSn));
                } else {
                    // Non-public thumbnails are decoded with the serial alone and use the lazily
                    // built options.
                    ImageLoader.getInstance().displayImage(ipAddress, holder.thumbnail, getThumbnailOptions(), new CloudImageDecoder(deviceSn));
                }
            }
            // In edit mode selected public cells show the check icon and dim the thumbnail to
            // 0.66, while non-public cells hide their whole layout until edit mode ends. With
            // allSelected set, uuids join the selection only as their cells are drawn.
            if (isEditMode()) {
                if (type == RecordInfo.RecordType.PublicCloudRecord.ordinal()) {
                    holder.checkedIcon.setAlpha(1.0f);
                    if (this.allSelected) {
                        this.selectedKeys.put(entity.getUuid(), true);
                        holder.checkedIcon.setVisibility(View.VISIBLE);
                        holder.thumbnail.setAlpha(0.66f);
                    } else {
                        holder.checkedIcon.setVisibility(isSelected(entity.getUuid()) ? View.VISIBLE :
                                View.GONE);
                        holder.thumbnail.setAlpha(isSelected(entity.getUuid()) ? 0.66f : 1.0f);
                    }
                } else {
                    holder.layout.setVisibility(View.GONE);
                }
            } else {
                if (type != RecordInfo.RecordType.PublicCloudRecord.ordinal()) {
                    holder.layout.setVisibility(View.VISIBLE);
                }
                holder.checkedIcon.setVisibility(View.GONE);
                holder.thumbnail.setAlpha(1.0f);
            }

            // The downloaded icon follows the locked flag set by addRecords or markDownloaded.
            holder.downloadedIcon.setVisibility(record.isLocked() ? View.VISIBLE : View.GONE);
            tag = (String) parent.getTag(12345);
        }
        return convertView;
    }


    @Override
    public int getViewTypeCount() {
        return 3;
    }


    public boolean isPublicEmpty() {
        return this.publicCount == 0;
    }

    public boolean isPrivateEmpty() {
        return this.privateCount == 0;
    }

    public boolean isLocalEmpty() {
        return this.localCount == 0;
    }

    public boolean isNoPrivateOrLocal() {
        return this.privateCount + this.localCount == 0;
    }

    public boolean isAllEmpty() {
        return this.publicCount + this.privateCount + this.localCount == 0;
    }


    /**
     * Cells pick up the new password on their next bind through isPasswordChanged.
     */
    public void refreshPassword() {
        this.password = getPassword();
    }

    public boolean hasSelection() {
        return this.selectedKeys.size() > 0;
    }

    /**
     * For each selected uuid, the first public cloud record with that uuid is taken, and keys with
     * no matching record are skipped. The result follows HashMap key order, not grid order, and
     * each key scans the list.
     */
    public ArrayList<DeviceEntity2> getSelectedEntities() {
        if ((this.records == null) || (this.selectedKeys == null)) {
            return new ArrayList();
        }
        ArrayList<DeviceEntity2> arrayList = new ArrayList();
        Iterator<String> localIter = this.selectedKeys.keySet().iterator();
        while (localIter.hasNext()) {
            String str = (String) localIter.next();
            Iterator<RecordInfo> iter2 = this.records.iterator();
            while (iter2.hasNext()) {
                RecordInfo recordInfo = (RecordInfo) iter2.next();
                if ((recordInfo.getRecordType() ==
                        RecordInfo.RecordType.PublicCloudRecord) && (str.equals(recordInfo
                        .getEntity().getUuid()))) {
                    arrayList.add(recordInfo.getEntity());

                    break;
                }
            }
        }
        return arrayList;
    }

    public boolean isEditMode() {
        return this.editMode;
    }

    public boolean isAllSelected() {
        return this.allSelected;
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    /**
     * Reports only the overall empty state, then redraws.
     */
    public void notifyEmptyState() {
        if (this.listener != null) {
            this.listener.onEmptyChanged(isAllEmpty());
        }
        notifyDataSetChanged();
    }


    /**
     * Built on first use with the same settings as defaultOptions and cached afterwards.
     */
    public DisplayImageOptions getThumbnailOptions() {
        if (this.thumbnailOptions == null) {
            this.thumbnailOptions = new DisplayImageOptions.Builder()
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .showImageOnLoading(R.drawable.cloudstorage_body_lock_bg)
                    .showImageForEmptyUri(R.drawable.cloudstorage_body_lock_bg)
                    .showImageOnFail(R.drawable.cloudstorage_body_lock_bg)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .considerExifParams(true)
                    .build();
        }
        return this.thumbnailOptions;
    }

    /**
     * Kept in a header view's tag so getHeaderView finds the title without another lookup.
     */
    static class HeaderViewHolder {
        TextView titleText;
    }

    /**
     * Kept in an item view's tag; the thumbnail also carries url and password tags that decide
     * whether to reload.
     */
    static class ViewHolder {
        TextView startTimeText;
        ImageView checkedIcon;
        RelativeLayout layout;
        ImageView downloadedIcon;
        TextView durationText;
        CornerRectImageView thumbnail;
    }
}
