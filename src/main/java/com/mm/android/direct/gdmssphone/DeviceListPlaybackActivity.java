/*
 * Shows a tree of devices and their channels, or of favourite channel groups, from which the user
 * either picks one channel to hand back to the caller or ticks several and sets a time range and
 * record type for playback. onCreate reads the launching intent's extras, builds the rows with
 * loadItems and then wires the views in initViews. loadItems fills three shared lists: allItems
 * holds every row, visibleItems holds the rows the adapter draws, and groupItems holds the
 * top-level rows. A checkbox tap runs toggleItemSelection, which pushes the tick state down to
 * children, up to the parent and across to rows with the same id. The range kept by a
 * PlaybackTimeModel and the chosen channels go back through setResult before finish.
 */
package com.mm.android.direct.gdmssphone;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.cctv.devicemanager.view.DeviceTypeActivity;
import com.mm.android.direct.cctv.picker.DatePickerPopup;
import com.mm.android.direct.cctv.picker.TimePickerPopup;
import com.mm.android.direct.cctv.playback.PlaybackTimeModel;
import com.mm.android.direct.cctv.timeline.EndPickerListener;
import com.mm.android.direct.cctv.timeline.StartPickerListener;
import com.mm.android.direct.cctv.timeline.TimelineListener;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.commonmodule.widget.CustomListView;
import com.mm.android.direct.gdmssphone.ListElement.SelectState;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.device.Channel;
import com.mm.device.ChannelDao2;
import com.mm.device.ChannelGroup;
import com.mm.device.ChannelGroupDao;
import com.mm.device.DatabaseHelper2;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;
import com.mm.logic.utility.TimeUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The activity serves as its own click listener and as the view, time-controller and listener that
 * the PlaybackTimeModel is given in onCreate, so the picker and timeline methods near the end are
 * driven by that model.
 */
public class DeviceListPlaybackActivity extends BaseActivity implements View.OnClickListener,TimelineListener,StartPickerListener,EndPickerListener,DatePickerPopup.PopupDismissListener,TimePickerPopup.TimePickerListener {
	
	private CustomListView listView;
	private DeviceAdapter adapter;
	private ListElement selectedItem;
	/**
	 * Channel ids from the "openChannels" extra, in the same id space as the rows (cloud ids
	 * shifted by 1000000). Matching rows start ticked, and in single-pick mode tapping one of them
	 * shows an "already open" dialog instead of returning it.
	 */
	private ArrayList<Integer> openChannels;
	// 可见的列表项
	private ArrayList<ListElement> visibleItems = new ArrayList<ListElement>();
	/**
	 * Top-level rows only: header rows, device rows and favourite group rows. findParentItem
	 * searches just this list, and the item-click handler scans it for the group that is currently
	 * expanded.
	 */
	private ArrayList<ListElement> groupItems = new ArrayList<ListElement>();
	// 所有的列表项
	private ArrayList<ListElement> allItems = new ArrayList<ListElement>();
	/**
	 * "multiopen" shows row checkboxes and the start button, "singleopen" hides the start button,
	 * and "emap" swaps the already-open message in single-pick mode.
	 */
	private String type;
	/**
	 * Decides the extras a single pick returns ("live"/"emap" or "playback"/"playpitcure"), the
	 * start button label, the default range length, and whether preview-bound channels are listed
	 * at all (only for "live").
	 */
	private String source;
	/**
	 * "sourcemoduledoor" makes loadItems list door devices in place of favourites and all devices;
	 * the two tab clicks in onClick overwrite it and reload.
	 */
	private String sourceModule;
	private LinearLayout startParent;
	private TextView startPreview;
	private View.OnClickListener checkboxListener;
	
	/**
	 * Holds the chosen start and end times; its validateRange gates both the start button and
	 * single-pick taps.
	 */
	private PlaybackTimeModel timeController;
	private TextView startTimeText;
	private TextView endTimeText;
	private DatePickerPopup startPicker;
	private TimePickerPopup endPicker;
	private ImageView normalCheckbox;
	private ImageView alarmCheckbox;
	private ImageView motionCheckbox;
	private ImageView allCheckbox;
	private ImageView smartCheckbox;
	private View typeLayout;
	
	private View selectText;
	private View selectTextLine;
	private TextView cameraTypeText;
	private TextView doorTypeText;
	private ImageView cameraTypeImg;
	private ImageView doorTypeImg;
	private View typeMainLayout;
	private ImageView typeTitleArrow;

	
	/**
	 * Keys of the group's channel map at or above 1000000 are cloud channel ids shifted by that
	 * offset, so key 1000042 is looked up as cloud channel 42. Smaller keys are skipped here, and
	 * ids with no stored entity are dropped from the returned list.
	 */
	private List<ChannelEntity> loadChannelsOfGroup(ChannelGroup g) {
        ArrayList<ChannelEntity> channels = new ArrayList<ChannelEntity>();
        Map<Integer, String> idToNameMap = g.getChannelMap();
        for (Map.Entry<Integer, String> entry : idToNameMap.entrySet()) { 
            int dbId = entry.getKey();
            if(dbId < 1000000){
            	continue;
            }
            ChannelEntity entity = ChannelDao.getInstance(this,ProviderFactory.getApiAccountCustomProvider().getUsername(3)).
        			getChannelEntityById(dbId-1000000);
            if (entity != null) {
            	channels.add(entity);
            } 	 
        }
        return channels;

	}
	
	/**
	 * Flips the selected flag of one view, which the record-type checkboxes use as their ticked
	 * state.
	 */
	private void setViewSelected(View view){
		boolean isPre = !view.isSelected();
		AppUtils.setViewsSelected(isPre,view);
	}
	
	/**
	 * Any OK result (-1) that carries data, whatever the request code, is treated as a confirmed
	 * pick of selectedItem: its channel details and the owning device's channel count (or 1 if no
	 * device is found) are added and the screen finishes with RESULT_OK. Request 100 comes from
	 * the add button: 101 passes its data on with result code 1, and a plain OK without data
	 * reloads the list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

		if(resultCode == -1 && data != null){
			// Relies on selectedItem having been set by the last list tap and not yet cleared by
			// releaseResources.
			final DeviceInfo2 dev = DeviceDao2.getInstance().getDeviceByChannelId(this.selectedItem.getId());
			data.putExtra("subType", dev != null ? dev.getChannelCount():1);
			data.putExtra("channelId", this.selectedItem.getId());
			data.putExtra("channelNum", this.selectedItem.getNum());
			data.putExtra("channelName", this.selectedItem.getName());
			data.putExtra("deviceName", this.selectedItem.getParentName());
			setResult(RESULT_OK,data);
			this.releaseResources();
			finish();
		} else if(requestCode == 100){
			if (resultCode == 101) {
				setResult(1,data);
				this.releaseResources();
				finish();
			} else if (resultCode == -1) {
			    loadItems();
			    adapter.notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * A top-level row ticks or unticks all its plain children (previewNum -1) at once; a leaf
	 * toggles alone and then refreshes its parent and its copies in other groups. Ticking is
	 * refused with a toast when the selected id count would pass 256. The start button and the
	 * list are redrawn after either path.
	 */
	private void toggleItemSelection(ListElement item){
		if(!item.hasParent()){//组项
			if (isItemAllSelected(item)) {//全不选
				item.setSelectState(SelectState.NO_SELECTED);
				updateChildSelection(item);
			} else {
				// childCount includes children that are already ticked, so the check is stricter
				// than the real increase: with 250 ids selected, a device with 8 children of which
				// 2 are ticked still gives 258 and is refused.
				int childCount = countMatchingChildren(item);
				int frresum = getSelectedChannelIds().size();
				if (frresum + childCount > 256){
					showToast(R.string.preview_atmost_open_max_camera, 0);
				} else {
					item.setSelectState(SelectState.ALL_SELECTED);//全选
					updateChildSelection(item);//设置子选中状态
				}
			}
		} else {//叶项
			if (isItemAllSelected(item)) {//全不选
				item.setSelectState(SelectState.NO_SELECTED);
			} else {//全选
				// A preview-bound channel first unticks every normal channel of its own device
				// before being ticked, so it is not combined with them.
				if(item.previewNum != -1){
					deselectChannelsOfDevice(item.getId());
				}
					// The count is taken after that clearing, so the slots it just freed count
					// towards the 256 limit.
					int frresum = getSelectedChannelIds().size();
					if (frresum + 1 > 256){
						showToast(R.string.preview_atmost_open_max_camera, 0);
					} else {
						item.setSelectState(SelectState.ALL_SELECTED);
					}
			}
			// The parent and copy updates run even when the limit refused the tick, which keeps
			// their states consistent with the leaf.
			updateParentSelection(item);//设置父选中状态
			syncSameChannels(item);//设置其他组相同项选中状态
		}
		
		this.refreshStartButton();
		
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * The parent must match on both id and favourite flag, because a favourite group id and a
	 * device id can be the same number in these lists.
	 */
	private void updateParentSelection(ListElement item){
		int parentId = item.getParent();
		ListElement parent = findParentItem(item);
		if(parent != null){
			parent.setSelectState(getChildSelectState(parentId,item.getFavorite()));
		}
	}

	/**
	 * Copies e's state onto every other leaf with the same id, such as the same channel listed
	 * under its device and under a favourite group, and recomputes each copy's parent. Rows with
	 * children are never changed here.
	 */
	private void syncSameChannels(ListElement e){
		for(int i=0;i<allItems.size();i++){
			ListElement tempItem = allItems.get(i);
			if(e == tempItem || e.getId() != tempItem.getId() || tempItem.hasChild()){
				continue;
			}
			tempItem.setSelectState(e.getSelectState());
			updateParentSelection(tempItem);
		}
	}
	
	private boolean isItemAllSelected(ListElement item){
		return item.getSelectState() == SelectState.ALL_SELECTED;
	}
	
	/**
	 * Collapses the tri-state to two values: a HALF_SELECTED row propagates as NO_SELECTED.
	 */
	private ListElement.SelectState getPropagatedState(ListElement item){
		return isItemAllSelected(item)?SelectState.ALL_SELECTED:SelectState.NO_SELECTED;		
	}
	
	/**
	 * Linear scan of openChannels; returns true on the first equal id.
	 */
	private boolean isChannelPreselected(int channelId){
		Iterator<Integer> channelIdIter = openChannels.iterator();
		while(channelIdIter.hasNext()){
			int id = channelIdIter.next();
			if(id==channelId){
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Uses the same filter as findChildItems (same parent and favourite flag, not preview-bound),
	 * so preview-bound channels are ignored by the 256 check.
	 */
	private int countMatchingChildren(ListElement item) {
		int total = 0;
		for (ListElement child:allItems) {
			if (item.getId() == child.getParent() && item.getFavorite() == child.getFavorite() && child.previewNum == -1) {
				++total;
			}
		}
		
		return total;
	}
	
	/**
	 * Returns the first top-level row with the item's parent id and favourite flag, or null when
	 * the item's parent is not in groupItems.
	 */
	private ListElement findParentItem(ListElement item){
		Iterator<ListElement> iter = groupItems.iterator();
		ListElement res = null;
		while (iter.hasNext()) {
			ListElement g = iter.next();
			if (g.getId() == item.getParent() && g.getFavorite() == item.getFavorite()) {
				res = g;
				break;
			}
		}
		return res;
	}
	
	/**
	 * Preview-bound channels are left out, so they never affect a group's tri-state or a group
	 * tick.
	 */
	private ArrayList<ListElement> findChildItems(int parentId, int favorite) {
		ArrayList<ListElement> children = new ArrayList<ListElement>();
		
		for (ListElement dev:allItems) {
			if (parentId == dev.getParent() && favorite == dev.getFavorite() && dev.previewNum == -1) {
				children.add(dev);
			}
		}
		
		return children;
	}
	
	/**
	 * Counts ticked children to pick the tri-state: none gives NO_SELECTED, some gives
	 * HALF_SELECTED, all gives ALL_SELECTED; for example 2 of 4 ticked is HALF_SELECTED. A parent
	 * with no children counts 0 and so is NO_SELECTED.
	 */
	private ListElement.SelectState getChildSelectState(int parentId, int favorite) {
		ArrayList<ListElement> children = findChildItems(parentId, favorite);
		int categoryCount = 0;
		Iterator<ListElement> iter = children.iterator();
		ListElement selectable = null;

		while (iter.hasNext()) {
			selectable = iter.next();
			if (selectable.getParent() == parentId && selectable.getFavorite() == favorite) {
				if (!selectable.hasChild() && selectable.previewNum == -1) {
					if (isItemAllSelected(selectable)) {
						categoryCount++;
					}
				}
			}
		}

		ListElement.SelectState state = SelectState.NO_SELECTED;

		if (categoryCount == 0) {
			state = SelectState.NO_SELECTED;
		} else if (categoryCount > 0 && categoryCount < children.size()) {
			state = SelectState.HALF_SELECTED;
		} else {
			state = SelectState.ALL_SELECTED;
		}

		return state;
	}

	/**
	 * Empties and nulls the three lists and selectedItem. It is followed only by finish() or run
	 * from onDestroy, since loadItems and the selection methods cannot run once the lists are
	 * null.
	 */
	private void releaseResources() {
		if (visibleItems != null) {
			visibleItems.clear();
			visibleItems = null;
			// The adapter is told after visibleItems is nulled; getCount returns 0 for a null
			// list, so the redraw is empty rather than failing.
			if (adapter != null) {
			    adapter.notifyDataSetChanged();
			}
		}
		if (allItems != null) {
			allItems.clear();
			allItems = null;
		}
		if (groupItems != null) {
		    groupItems.clear();
		    groupItems = null;
		}
		selectedItem = null;
		
		// Asks the runtime for a garbage collection after the lists are dropped.
		Runtime.getRuntime().gc();
	}
	
	@Override
	protected void onDestroy(){
	    // The database helper is closed before the lists are released and before the superclass
	    // teardown.
	    DatabaseHelper2.getInstance().closeDatabase();
		this.releaseResources();
		super.onDestroy();
		
		Runtime.getRuntime().gc();
	}
	
	/**
	 * With no ticked channel the start button is disabled and given the disabled animation;
	 * otherwise it is enabled. The label ends with the count, for example "(3)" when three ids are
	 * ticked.
	 */
	private void refreshStartButton() {
	    final int num = this.getSelectedChannelIds().size();
	    if (num == 0) {
	        this.startParent.setEnabled(false);
	        startParent.setAnimation(AppUtils.getDisabledAnimation());
        } else {
            this.startParent.setEnabled(true);
            this.startParent.clearAnimation();
        }
	    
	    String btnStr;
	    if ("playback".equals(source)) {
            btnStr = getString(R.string.pb_start_play) + "(" + num + ")";
        } else {
            btnStr = getString(R.string.dev_start_preview) + "(" + num + ")";
        }
	    this.startPreview.setText(btnStr);
	    
	}
	
	/**
	 * Unique ids of ticked leaves outside favourite groups (favourite flag not 1). A channel
	 * ticked in a favourite group is still counted through its device-row copy, which
	 * syncSameChannels ticks alongside it when that copy is listed, and the contains check counts
	 * such an id only once.
	 */
	private ArrayList<Integer> getSelectedChannelIds() {
	    ArrayList<Integer> selectedIds = new ArrayList<Integer>();
        for (ListElement element : allItems) {
            if (!element.hasChild() && isItemAllSelected(element) && element.getFavorite() != 1 && !selectedIds.contains(element.getId())) {
                selectedIds.add(element.getId());
            }
        }
        return selectedIds;
	}
	
	/**
	 * Returns -1 while "all" is ticked, otherwise 0 for normal, 1 for alarm, 2 for motion or 3 for
	 * smart, checked in that order. If nothing is ticked it re-ticks "all" as a side effect and
	 * still returns -1.
	 */
	private int getPlaybackType() {
	    int playbackType = -1;
	    if (!allCheckbox.isSelected()) {
            if (this.normalCheckbox.isSelected()) {//普通
                playbackType = 0;
            } else if (this.alarmCheckbox.isSelected()) {//报警
                playbackType = 1;
            } else if (this.motionCheckbox.isSelected()) {//动检
                playbackType = 2;
            } else if (this.smartCheckbox.isSelected()) {//智能
                playbackType = 3;
            } else {
                this.allCheckbox.setSelected(true);
            }
        }
	    return playbackType;
	}
	
	/**
	 * Finds the device that owns the given channel id and unticks every leaf whose id equals one
	 * of that device's normal channels, mirroring each change to copies in other groups. An
	 * unknown channel id leaves everything unchanged.
	 */
	private void deselectChannelsOfDevice(int deviceId){
	    
	    DeviceInfo2 device = DeviceDao2.getInstance().getDeviceByChannelId(deviceId);
	    if (device != null) {
	        List<Channel> channels = ChannelDao2.getInstance().getNormalChannels(device.getId());
            Iterator<ListElement> iter=null;
            iter = allItems.iterator();
            Iterator<Channel> iter2 = null;
            Channel channel = null;    
            ListElement selectable = null;
            while(iter.hasNext()){  
                 selectable = iter.next();
                 
                 iter2 = channels.iterator();  
                 while (iter2.hasNext())  {
                     channel = iter2.next();
                     if (channel.getId() ==  selectable.getId() && !selectable.hasChild()) {
                         selectable.setSelectState(SelectState.NO_SELECTED);
                         syncSameChannels(selectable);
                     }
                 }
            }
	        
	    }
	    
	}
	
	/**
	 * Pushes a group row's state to its children of the same favourite set, then mirrors each
	 * changed child to its copies elsewhere.
	 */
	private void updateChildSelection(ListElement item) {
		
		int favorite = item.getFavorite();
		List<ListElement> selectableList = new ArrayList<ListElement>();
		for (int i = 0; i < allItems.size(); i++) {
			ListElement tempItem = allItems.get(i);
			if (item.getId() == tempItem.getParent() &&
			        tempItem.getFavorite() == favorite) {
				// When ticking, preview-bound children are skipped so a group tick never selects
				// them; when unticking, every child is cleared, preview-bound ones included.
				if(tempItem.previewNum == -1 || !isItemAllSelected(item)){
					tempItem.setSelectState(getPropagatedState(item));
					selectableList.add(tempItem);
				}
			}
		}
		// Mirroring runs once all children already hold the new state, so the parents refreshed by
		// syncSameChannels see the final child states.
		for (ListElement temp : selectableList) {
		    syncSameChannels(temp);
		}		
	}
	
	/**
	 * Needs loadItems and the time model to have run first: it writes the default range into
	 * timeController and counts the already-ticked rows for the start button label.
	 */
	private void initViews() {
		cameraTypeText = (TextView)findViewById(R.id.device_playback_type_camera_text);
		cameraTypeImg = (ImageView)findViewById(R.id.device_playback_type_camera_img);
		doorTypeText = (TextView)findViewById(R.id.device_playback_type_door_text);
		doorTypeImg = (ImageView)findViewById(R.id.device_playback_type_door_img);
		//设备类型初始默认为选中状态
		cameraTypeImg.setVisibility(View.VISIBLE);
		doorTypeImg.setVisibility(View.INVISIBLE);
		cameraTypeText.setSelected(true);
		doorTypeText.setSelected(false);
		findViewById(R.id.device_playback_type_camera_layout).setOnClickListener(this);
		findViewById(R.id.device_playback_type_door_layout).setOnClickListener(this);
		
		selectText = findViewById(R.id.device_playback_select_text);
		selectTextLine = findViewById(R.id.device_playback_select_text_line);

		startTimeText=(TextView)findViewById(R.id.start_time_text);
		startTimeText.setOnClickListener(this);
		endTimeText=(TextView)findViewById(R.id.end_time_text);
		endTimeText.setOnClickListener(this);
		// Despite their names, each popup serves both ends of the range: the show methods set tag
		// 1 (start) or 2 (end) on its content view, and the picked callbacks read that tag back.
		// The background drawable is set because a PopupWindow needs one to be dismissed by
		// outside touches.
		startPicker = new DatePickerPopup(this,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		startPicker.setListener(this);
		startPicker.setFocusable(true);
		startPicker.setOutsideTouchable(true);
		startPicker.setBackgroundDrawable(new BitmapDrawable());
		
		endPicker = new TimePickerPopup(DeviceListPlaybackActivity.this,ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		endPicker.setListener(this);
		endPicker.setFocusable(true);
		endPicker.setOutsideTouchable(true);
		endPicker.setBackgroundDrawable(new BitmapDrawable());
		
		// The default range ends now with seconds cleared and starts 1 minute earlier for
		// "playpitcure" or 1 hour earlier otherwise; at 14:35:20 a playback source gets 13:35 to
		// 14:35.
		Date date=new Date();
		date.setSeconds(0);
		Date date2=new Date();
		if ("playpitcure".equals(source)) {
		    date2 = TimeUtil.addTime(date, Calendar.MINUTE, -1);
		    selectText.setVisibility(View.VISIBLE);
		} else {
		    date2 = TimeUtil.addTime(date, Calendar.HOUR_OF_DAY, -1);
		    selectText.setVisibility(View.VISIBLE);
		    
		}
		date2.setSeconds(0);
		timeController.setStartTime(date2);
		timeController.setEndTime(date);
		String string=TimeUtil.format(date2,"yyyy-MM-dd HH:mm");
		startTimeText.setText(string);
		String string2=TimeUtil.format(date,"yyyy-MM-dd HH:mm");
		endTimeText.setText(string2);
		
		findViewById(R.id.playback_type_title).setOnClickListener(this);
		typeMainLayout = findViewById(R.id.playback_type_main_layout);
		typeTitleArrow = (ImageView)findViewById(R.id.playback_type_title_arrow);
		// 录像类型选择
		smartCheckbox=(ImageView)findViewById(R.id.smart_checkbox);
		normalCheckbox=(ImageView)findViewById(R.id.normal_checkbox);
		alarmCheckbox=(ImageView)findViewById(R.id.alarm_checkbox);
		motionCheckbox=(ImageView)findViewById(R.id.motion_checkbox);
		allCheckbox=(ImageView)findViewById(R.id.all_checkbox);
		
		smartCheckbox.setOnClickListener(this);
		normalCheckbox.setOnClickListener(this);
		alarmCheckbox.setOnClickListener(this);
		motionCheckbox.setOnClickListener(this);
		allCheckbox.setOnClickListener(this);
		// "all" starts ticked, so getPlaybackType returns -1 until the user picks a single record
		// type.
		allCheckbox.setSelected(true);
		
		typeLayout = findViewById(R.id.playback_type_layout);
		// The record-type panel is hidden for "playpitcure" and for the door module; onClick
		// repeats this rule when the tabs change.
		if ("playpitcure".equals(source) || "sourcemoduledoor".equals(sourceModule)) {
		    typeLayout.setVisibility(View.GONE);
		} else {
		    typeLayout.setVisibility(View.VISIBLE);
		}

		ImageView closeButton = (ImageView) findViewById(R.id.title_left_image);
		closeButton.setBackgroundResource(R.drawable.title_btn_back);
		closeButton.setVisibility(View.INVISIBLE);
		findViewById(R.id.title_left_image).setVisibility(View.GONE);

		TextView title = (TextView) findViewById(R.id.title_center);
		title.setText(R.string.common_dev_list);

		ImageView addButton = (ImageView) findViewById(R.id.title_right_image);
		addButton.setBackgroundResource(R.drawable.title_add_btn);
		findViewById(R.id.title_right_image).setVisibility(View.GONE);
		
		findViewById(R.id.device_playback_select_text).bringToFront();
		
		listView = (CustomListView) this.findViewById(R.id.list_tree);
		listView.setFocusable(false);

        adapter = new DeviceAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new ItemClickListener());
        
        // The back and add buttons hidden above are shown again here with their handlers; the add
        // button is then made invisible for any source other than "live".
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        addButton.setVisibility(View.VISIBLE);
        addButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DeviceListPlaybackActivity.this,
                        DeviceTypeActivity.class);
                // Request code 100 is the one onActivityResult checks to reload the list or pass
                // the add screen's result on.
                startActivityForResult(intent, 100);
                overridePendingTransition(R.anim.activity_right,
                        R.anim.activity_left);
            }
        });
        
        if (!"live".equals(source)) {
            addButton.setVisibility(View.INVISIBLE);
        }
        
        startParent = (LinearLayout) findViewById(R.id.start_parent);
        startPreview = (TextView) findViewById(R.id.start_preview);
        
        String buttonText = "";
        int channelNum = this.getSelectedChannelIds().size();
        if ("playback".equals(source)) {
            buttonText = getString(R.string.pb_start_play) + "(" + channelNum + ")";
        } else {
            buttonText = getString(R.string.dev_start_preview) + "(" + channelNum + ")";
        }
        startPreview.setText(buttonText);
        
        // The start button shows only for "multiopen", is disabled while nothing is ticked, and is
        // removed for "singleopen"; other types leave the layout's own visibility.
        if (this.type != null
                && this.type.equals("multiopen")) {
            startParent.setVisibility(View.VISIBLE);
            if (channelNum == 0) {
                startParent.setEnabled(false);
                startParent.setAnimation(AppUtils.getDisabledAnimation());
            }
        }
        if (this.type != null
                && this.type.equals("singleopen")) {
            startParent.setVisibility(View.GONE);
        }
        
        // Multi-channel start: checks the range, refuses more than 4 channels with a toast (5
        // ticked ids show it), and otherwise returns the ids as "gIds" with record type, times and
        // sourceModule under result code 1 rather than RESULT_OK.
        startParent.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                if (!DeviceListPlaybackActivity.this.timeController.validateRange(source)) {
                    return;
                }
                ArrayList<Integer> channelList = getSelectedChannelIds();
                if (channelList.size() > 4) {
                    showToast(R.string.playback_channel_maxnum, 0);
                } else {
                    Intent intent = new Intent();
                    intent.putIntegerArrayListExtra("gIds", channelList);
                    intent.putExtra("playbackType", getPlaybackType());
                    intent.putExtra("startTime", DeviceListPlaybackActivity.this.timeController.getStartTime());
                    intent.putExtra("endTime", DeviceListPlaybackActivity.this.timeController.getEndTime());
                    intent.putExtra("sourceModule", sourceModule);
                    setResult(1,intent);
                    DeviceListPlaybackActivity.this.releaseResources();
                    finish();
                }
            }
        });
        
	}
	
	/**
	 * Rebuilds all three lists from the databases. The door module lists cloud door devices and
	 * then local devices of type 1; otherwise it lists favourite groups, then cloud devices, then
	 * local devices of type 0. Each device row is followed in allItems by its channel rows, but
	 * only top-level rows enter visibleItems, so every reload shows all groups collapsed and keeps
	 * only the ticks implied by openChannels.
	 */
	private void loadItems() {
	    String username = ProviderFactory.getAccountProvider().getAccountName();
        visibleItems.clear();
        allItems.clear();
        groupItems.clear();
	    if (this.sourceModule != null && "sourcemoduledoor".equals(sourceModule)) {	      
	        if(OEMMoudle.instance().isNeedCloudAccount()) {
                // Section headers all use id -4; the adapter draws them as plain captions and taps
                // on them are ignored.
                ListElement group = new ListElement(-4, -1, getString(R.string.cloud_device), false, true,-2,null,0,false,1,0,-1);
                visibleItems.add(group);
                allItems.add(group);
	            groupItems.add(group);
            }
	        
	        if (!TextUtils.isEmpty(username)) {
	          //加载云门锁设备
	            List<DeviceEntity> cloudDevList = DeviceDao.getInstance(this,ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDoorDeviceList();
	            
	            Iterator<DeviceEntity> iterator = cloudDevList.iterator();
	            while (iterator.hasNext()) {
	                DeviceEntity entity = iterator.next();
	                // Devices of type 6 are left out of the door list.
	                if (entity.getDeviceType() == 6) {
	                    continue;
	                }
	                // Cloud ids are shifted by 1000000 so they cannot collide with local ids in
	                // the shared lists: cloud device 7 becomes 1000007, and its channels use
	                // 1000007 as their parent.
	                int idDev = entity.getId() + 1000000;
	                
	                ListElement devElem = new ListElement(idDev, -1, entity.getDeviceName(), false, true,-5,null,0,false,1,0,-1);
	                visibleItems.add(devElem);
	                allItems.add(devElem);
	                groupItems.add(devElem);
	                
	                List<ChannelEntity> channels = ChannelDao.getInstance(this,ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getChannelListBySN(entity.getSN());
	                Iterator<ChannelEntity> cloudChannelIter = channels.iterator();
	                ArrayList<ListElement> tmpItems1 = new ArrayList<ListElement>();
	                while (cloudChannelIter.hasNext()) {
	                    ChannelEntity channelEntity = cloudChannelIter.next();
	                    ListElement chnElem = new ListElement(channelEntity.getId()
	                            + 1000000, channelEntity.getNum(),
	                            channelEntity.getName(), true, false, entity.getId() + 1000000, entity.getDeviceName(), 1
	                            ,false,1,0,-1);
	                    // The shifted id is checked because openChannels holds ids in the same
	                    // shifted form as the rows.
	                    if (this.isChannelPreselected(channelEntity.getId() + 1000000)) {
	                        chnElem.setSelectState(SelectState.ALL_SELECTED);
	                    } else {
	                        chnElem.setSelectState(SelectState.NO_SELECTED);
	                    }
	                    tmpItems1.add(chnElem);

	                }
	                this.allItems.addAll(tmpItems1);
	                // The device row's tri-state is computed only after its channels are in
	                // allItems; device children use favourite flag 0.
	                devElem.setSelectState(getChildSelectState(entity.getId() + 1000000, 0));
	            }
	          
	        }
	        	        
	        if(OEMMoudle.instance().isNeedCloudAccount()) {
                ListElement group = new ListElement(-4, -1, getString(R.string.local_device), false, true,-2,null,0,false,1,0,-1);
                visibleItems.add(group);
                allItems.add(group);
                groupItems.add(group);
            }else{
            	ListElement group = new ListElement(-4, -1, getString(R.string.fun_device), false, true,-2,null,0,false,1,0,-1);
    			visibleItems.add(group);
    			allItems.add(group);
    			groupItems.add(group);
            }
            
	        List<DeviceInfo2> deviceGroup = DeviceDao2.getInstance().getDevicesByType(1);
	        Iterator<DeviceInfo2> deviceGroupIter = deviceGroup.iterator();
	        while (deviceGroupIter.hasNext()) {
	            DeviceInfo2 dev = deviceGroupIter.next();
	            int id = dev.getId();
	            String devName = dev.getDeviceNameAlias();
	            ListElement devElem = new ListElement(id, -1, devName, false, true,-2,null,0,false,1,0,-1);
	            visibleItems.add(devElem);
	            allItems.add(devElem);    
	            groupItems.add(devElem);
	            
	            List<Channel> channels = ChannelDao2.getInstance().getChannels(id);
	            // A type-1 device with no channels gets one default "Channel 01" written to the
	            // database and re-read, so it always has a row to pick.
	            if (channels.size() <= 0) {
					ChannelDao2.getInstance().addChannels(id, new String[]{"Channel 01"});
		            channels = ChannelDao2.getInstance().getChannels(id);
				}
	            
	            ArrayList<ListElement> tmpItems1 = new ArrayList<ListElement>();
	            Iterator<Channel> chnIter = channels.iterator();
	            while (chnIter.hasNext()) {
	                Channel chn = chnIter.next();
	                ListElement chnElem = new ListElement(chn.getId(),
	                        chn.getNum(),
                            chn.getName(),
                            true, false, dev.getId(),dev.getDeviceNameAlias(),1,false,1,0,-1);
	                if (this.isChannelPreselected(chn.getId())) {
                        chnElem.setSelectState(SelectState.ALL_SELECTED);
                    } else {
                        chnElem.setSelectState(SelectState.NO_SELECTED);
                    }
	                // Preview-bound channels are listed only for "live" and go straight into
	                // allItems, ahead of the plain channels collected in tmpItems1; for other
	                // sources they are dropped.
	                int previewNum = chn.getPreviewNum();
	                if(previewNum != -1){
	                	if ("live".equals(source)) {
	                		chnElem.setPreviewNum(previewNum);
							allItems.add(chnElem);
						}
	                }else{
	                	tmpItems1.add(chnElem);
	                }
	            }
	            this.allItems.addAll(tmpItems1);
	            
	            devElem.setSelectState(getChildSelectState(dev.getId(), 0));
	        }
	        
	    } else {
	        // Header caption above the favourite groups.
	        ListElement group = new ListElement(-4, -1, getString(R.string.fun_favorite), false, true,-2,null,0,false,1,0,-1);
	        visibleItems.add(group);
	        allItems.add(group);	
	        groupItems.add(group);
    	   	    
	        List<ChannelGroup> channelGroups = ChannelGroupDao.getInstance().getAllGroups(this,ProviderFactory.getApiAccountCustomProvider().getUsername(3));
	        Iterator<ChannelGroup> iter = channelGroups.iterator();
	        while(iter.hasNext()){
	            ChannelGroup channelGroup = iter.next();
	            List<ChannelEntity> cloudChannelList = this.loadChannelsOfGroup(channelGroup);

	            List<Channel> localChannelList = ChannelGroupDao.getInstance().getGroupChannels(channelGroup);
	            
	            // A group with neither local nor cloud channels gets no row at all.
	            if (localChannelList.size() <= 0 && cloudChannelList.size() <= 0) {
	                continue;
	            }
	            // Favourite group rows carry favourite flag 1 and parent -3, and their children
	            // carry flag 1 too, keeping them apart from device rows with the same id.
	            group = new ListElement(channelGroup.getId(), -1, channelGroup.getName(), false, true,-3,null,0,false,1,1,channelGroup.getId());
	            visibleItems.add(group);
	            allItems.add(group);	            
	            groupItems.add(group);
	          
	            // Records whether any child row was added; cloud channels are skipped without a
	            // username and preview-bound ones outside "live", so a group can still end up
	            // empty and is removed again below.
	            boolean flag = false;
	            
	            if(!TextUtils.isEmpty(username)) {
		            Iterator<ChannelEntity> cloudChannelIter = cloudChannelList.iterator();
		            while (cloudChannelIter.hasNext()) {
		                ChannelEntity channelEntity = cloudChannelIter.next();
		                ListElement chnElem = new ListElement(channelEntity.getId()+ 1000000, channelEntity.getNum(),
		                        channelEntity.getName(), true, false, channelGroup.getId(), channelGroup.getName(),1,false,1,1,channelGroup.getId());

		                if (this.isChannelPreselected(chnElem.getId())) {
		                    chnElem.setSelectState(SelectState.ALL_SELECTED);
		                } else {
		                    chnElem.setSelectState(SelectState.NO_SELECTED);
		                }
		                this.allItems.add(chnElem);
		                flag = true;
		            }
	            }
	            
	            Iterator<Channel> localChannelIter = localChannelList.iterator();
	            while (localChannelIter.hasNext()) {
	              Channel channel = localChannelIter.next();
	              ListElement chnElem = new ListElement(channel.getId(),
	                      channel.getNum(), channel.getName(),
	                      true, false, channelGroup.getId(), channelGroup.getName(),1,false,1,1,channelGroup.getId());
	              if (this.isChannelPreselected(channel.getId())) {
                      chnElem.setSelectState(SelectState.ALL_SELECTED);
                  } else {
                      chnElem.setSelectState(SelectState.NO_SELECTED);
                  }
	              
                  int previewNum = channel.getPreviewNum();
                if(previewNum != -1){
                	if ("live".equals(source)) {
                		chnElem.setPreviewNum(previewNum);
						allItems.add(chnElem);
					} else {
						// A skipped preview-bound channel does not count as a child, so it cannot
						// keep an otherwise empty group.
						continue;
					}
                }else{
                	allItems.add(chnElem);
                }

                flag = true;
              }
	            
	            if (!flag) {
	                visibleItems.remove(group);
	                allItems.remove(group);
	                groupItems.remove(group);
	            }

	            // Favourite children are matched with flag 1 when computing the group's tri-state.
	            group.setSelectState(getChildSelectState(channelGroup.getId(), 1));
	        }
	        
	        //云平台设备
	        if(OEMMoudle.instance().isNeedCloudAccount()) {
                ListElement group1 = new ListElement(-4, -1, getString(R.string.cloud_device), false, true,-2,null,0,false,1,0,-1);
                visibleItems.add(group1);
                allItems.add(group1);
                groupItems.add(group1);
            }
            
            if (!TextUtils.isEmpty(username)) {
            	// Unlike the door list, every cloud device is listed here, with no type filter.
            	List<DeviceEntity> cloudDevList = DeviceDao.getInstance(this,ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceList();
	            Iterator<DeviceEntity> iterator = cloudDevList.iterator();
	            while (iterator.hasNext()) {
	                DeviceEntity entity = iterator.next();
	                
	                int idDev = entity.getId() + 1000000;
	                
	                ListElement devElem = new ListElement(idDev, -1, entity.getDeviceName(), false, true,-5,null,0,false,1,0,-1);
	                visibleItems.add(devElem);
	                allItems.add(devElem);
	                groupItems.add(devElem);
	                
	                List<ChannelEntity> channels = ChannelDao.getInstance(this,ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getChannelListBySN(entity.getSN());
	                Iterator<ChannelEntity> cloudChannelIter = channels.iterator();
	                ArrayList<ListElement> tmpItems1 = new ArrayList<ListElement>();
	                while (cloudChannelIter.hasNext()) {
	                    ChannelEntity channelEntity = cloudChannelIter.next();
	                    ListElement chnElem = new ListElement(channelEntity.getId()
	                            + 1000000, channelEntity.getNum(),
	                            channelEntity.getName(), true, false, entity.getId() + 1000000, entity.getDeviceName(), 1,false,1,0,-1);
	                    if (this.isChannelPreselected(channelEntity.getId() + 1000000)) {
	                        chnElem.setSelectState(SelectState.ALL_SELECTED);
	                    } else {
	                        chnElem.setSelectState(SelectState.NO_SELECTED);
	                    }
	                    tmpItems1.add(chnElem);

	                }
	                this.allItems.addAll(tmpItems1);
	                devElem.setSelectState(getChildSelectState(entity.getId() + 1000000, 0));
	            }
            }
            
            if(OEMMoudle.instance().isNeedCloudAccount()) {
                ListElement group1 = new ListElement(-4, -1, getString(R.string.local_device), false, true,-2,null,0,false,1,0,-1);
                visibleItems.add(group1);
                allItems.add(group1);
                groupItems.add(group1);
            }else{
            	ListElement group1 = new ListElement(-4, -1, getString(R.string.fun_device), false, true,-2,null,0,false,1,0,-1);
                visibleItems.add(group1);
                allItems.add(group1);
                groupItems.add(group1);
            }          

         // 遍历普通设备
	        List<DeviceInfo2> deviceGroup = DeviceDao2.getInstance().getDevicesByType(0);
            Iterator<DeviceInfo2> deviceGroupIter = deviceGroup.iterator();
            while (deviceGroupIter.hasNext()) {
                DeviceInfo2 dev = deviceGroupIter.next();
                int id = dev.getId();
                String devName = dev.getDeviceNameAlias();
                ListElement devElem = new ListElement(id, -1, devName, false, true,-2,null,0,false,1,0,-1);
                visibleItems.add(devElem);
                allItems.add(devElem);    
                groupItems.add(devElem);
                List<Channel> channels = ChannelDao2.getInstance().getChannels(id);
                ArrayList<ListElement> tmpItems1 = new ArrayList<ListElement>();
                Iterator<Channel> chnIter = channels.iterator();
                while (chnIter.hasNext()) {
                    Channel chn = chnIter.next();
                    ListElement chnElem = new ListElement(chn.getId(),
                            chn.getNum(),
                            chn.getName(),
                            true, false, dev.getId(),dev.getDeviceNameAlias(),1,false,1,0,-1);
                    if (this.isChannelPreselected(chn.getId())) {
                        chnElem.setSelectState(SelectState.ALL_SELECTED);
                    } else {
                        chnElem.setSelectState(SelectState.NO_SELECTED);
                    }
                    int previewNum = chn.getPreviewNum();
                    if(previewNum != -1){
                    	if ("live".equals(source)) {
                    		chnElem.setPreviewNum(previewNum);
							allItems.add(chnElem);
						}
                    }else{
                    	tmpItems1.add(chnElem);
                    }
                }
                this.allItems.addAll(tmpItems1);
                devElem.setSelectState(getChildSelectState(dev.getId(), 0));
            }
	    }
	    
	}
	
	/**
	 * The two tabs set sourceModule and reload the rows, so any ticks not implied by openChannels
	 * are lost. The record-type checkboxes act as radio buttons with "all" as the fallback:
	 * ticking one clears the others, unticking the ticked one re-ticks "all", and unticking "all"
	 * ticks normal.
	 */
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.device_playback_type_camera_layout:
		    cameraTypeImg.setVisibility(View.VISIBLE);
	        doorTypeImg.setVisibility(View.INVISIBLE);
	        cameraTypeText.setSelected(true);
	        doorTypeText.setSelected(false);
		    // The module is set before loadItems because it decides which rows are built.
		    sourceModule = "sourcemodulecctv";
		    if("playpitcure".equals(source) || "sourcemoduledoor".equals(sourceModule)){
                typeLayout.setVisibility(View.GONE);
            } else {
                typeLayout.setVisibility(View.VISIBLE);
            }
		    loadItems();
		    adapter.notifyDataSetChanged();
			break;
		case R.id.device_playback_type_door_layout:
		    cameraTypeImg.setVisibility(View.INVISIBLE);
            doorTypeImg.setVisibility(View.VISIBLE);
            cameraTypeText.setSelected(false);
            doorTypeText.setSelected(true);
            typeLayout.setVisibility(View.GONE);
            sourceModule = "sourcemoduledoor";
            loadItems();
		    adapter.notifyDataSetChanged();
			break;
		case R.id.start_time_text:
			// Passes 1 for the start field and 2 for the end field to the time model.
			timeController.refreshTime(1);
			break;
		case R.id.end_time_text:
			timeController.refreshTime(2);
			break;
		case R.id.playback_type_title:
		    // Collapses or expands the record-type panel and swaps the arrow icon to match.
		    if (typeMainLayout.getVisibility() == View.VISIBLE) {
                typeMainLayout.setVisibility(View.GONE);
                typeTitleArrow.setBackgroundResource(R.drawable.common_body_next_n);
            } else {
                typeMainLayout.setVisibility(View.VISIBLE);
                typeTitleArrow.setBackgroundResource(R.drawable.common_body_down_n);
            }
			break;
		case R.id.all_checkbox:
			if (allCheckbox.isSelected()) {
				AppUtils.setViewsSelected(false,allCheckbox,
						alarmCheckbox,motionCheckbox,smartCheckbox);
				setViewSelected(normalCheckbox);
			} else {
				AppUtils.setViewsSelected(false,normalCheckbox,
						alarmCheckbox,motionCheckbox,smartCheckbox);
				setViewSelected(allCheckbox);
			}
			break;
		case R.id.normal_checkbox:
			if (normalCheckbox.isSelected()) {
				AppUtils.setViewsSelected(false,normalCheckbox,
						alarmCheckbox,motionCheckbox,smartCheckbox);
				setViewSelected(allCheckbox);
			} else {
				AppUtils.setViewsSelected(false,allCheckbox,
						alarmCheckbox,motionCheckbox,smartCheckbox);
				setViewSelected(normalCheckbox);
			}
			break;
		case R.id.alarm_checkbox:
			if (alarmCheckbox.isSelected()) {
				AppUtils.setViewsSelected(false,normalCheckbox,
						alarmCheckbox,motionCheckbox,smartCheckbox);
				setViewSelected(allCheckbox);
			} else {
				AppUtils.setViewsSelected(false,allCheckbox,
						normalCheckbox,motionCheckbox,smartCheckbox);
				setViewSelected(alarmCheckbox);
			}
			break;
		case R.id.motion_checkbox:
			if (motionCheckbox.isSelected()) {
				AppUtils.setViewsSelected(false,normalCheckbox,
						alarmCheckbox,motionCheckbox,smartCheckbox);
				setViewSelected(allCheckbox);
			} else {
				AppUtils.setViewsSelected(false,allCheckbox,
						normalCheckbox,alarmCheckbox,smartCheckbox);
				setViewSelected(motionCheckbox);
			}
			break;
		case R.id.smart_checkbox:
			if (smartCheckbox.isSelected()) {
				AppUtils.setViewsSelected(false,normalCheckbox,
						alarmCheckbox,motionCheckbox,smartCheckbox);
				setViewSelected(allCheckbox);
			} else {
				AppUtils.setViewsSelected(false,allCheckbox,
						normalCheckbox,alarmCheckbox,motionCheckbox);
				setViewSelected(smartCheckbox);
			}
			break;
		}
	}
  
    /**
     * Caches a row's child views in the row's tag so that recycled rows skip the view lookups.
     */
    class ViewHolder {
        View rootView;
        ImageView marginIcon;
        ImageView icon;
        TextView descText;
        TextView descExText;
        ImageView arrowView;
        View lineView;
    }
    
    /**
     * Draws visibleItems. Header rows (id -4) are small captions without icon or checkbox,
     * top-level rows show an expand arrow and no checkbox, and channel rows show a checkbox only
     * in "multiopen". getItem and getItemId return placeholders because the click handlers read
     * visibleItems directly.
     */
    private class DeviceAdapter extends BaseAdapter {
        private LayoutInflater inflater;
        private int rightOpenIcon = -1;
        private int downOpenIcon = -1;
        
        private int channelIcon = -1;
        private int checkedIcon = -1;
        private int halfCheckedIcon = -1;
        private int uncheckedIcon = -1;

        public DeviceAdapter(Context context) {
            inflater = LayoutInflater.from(context);
          rightOpenIcon = R.drawable.cameralist_rightopen_select;
          downOpenIcon = R.drawable.cameralist_downopen_select;

          channelIcon = R.drawable.common_list_channel_n;
          checkedIcon = R.drawable.common_body_check_h;
          halfCheckedIcon = R.drawable.cameralist_body_checkhalf_n;
          uncheckedIcon = R.drawable.common_body_check_n;
        }

        public int getCount() {
            return visibleItems == null ? 0 : visibleItems.size();
        } 

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return 0;
        } 

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
        
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.device_item, null);
                
                holder = new ViewHolder();
                holder.marginIcon = (ImageView) convertView.findViewById(R.id.device_magin); 
                holder.icon = (ImageView) convertView.findViewById(R.id.device_icon); 
                holder.descText = (TextView) convertView.findViewById(R.id.device_item_desc);     
                holder.arrowView = (ImageView) convertView.findViewById(R.id.device_arrow);
                holder.descExText = (TextView)convertView.findViewById(R.id.device_item_desc_ex);  
                holder.lineView = convertView.findViewById(R.id.line); 
                holder.rootView = convertView.findViewById(R.id.root);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            
            ListElement item = visibleItems.get(position);
            holder.descText.setText(item.getName());
            
            // A fresh listener is bound to this row's element on every bind, so a recycled view
            // always toggles the element it currently shows.
            checkboxListener = new CheckboxClickListener(item);
            holder.arrowView.setOnClickListener(checkboxListener);
           
            // Every visual property is reset on each bind, because a recycled view may have been
            // drawn as a header or as a different kind of row.
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setPadding(0, holder.icon.getPaddingTop(), 0, holder.icon.getPaddingBottom());
            holder.arrowView.setVisibility(View.VISIBLE);
            holder.descText.setTextColor(getResources().getColorStateList(R.color.camerlist_text_selector));
            holder.descExText.setVisibility(View.GONE);
            getResources().getDimensionPixelOffset(R.dimen.device_item_top_padding);
            getResources().getDimensionPixelOffset(R.dimen.device_item_left_padding);
			if (item.getId() != -4) {
				holder.descText.setTextSize(18);
				holder.rootView.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
			} else {
				holder.icon.setVisibility(View.GONE);
				holder.marginIcon.setVisibility(View.GONE);
				holder.descText.setText(item.getName());
				holder.descText.setTextSize(14);
				holder.arrowView.setVisibility(View.GONE);
				holder.rootView.setBackgroundResource(R.drawable.cameralist_list_transparent_selector);
			}
			
			if (item.getId() != -4) {
			    if (!item.hasParent()) {
                    holder.arrowView.setVisibility(View.GONE);
                    holder.marginIcon.setVisibility(View.VISIBLE);
                    if(item.isExpanded())
                        holder.marginIcon.setBackgroundResource(downOpenIcon);
                    else
                        holder.marginIcon.setBackgroundResource(rightOpenIcon);
                    
                    // Parent -5 marks cloud device rows, which get the account icon.
                    if (item.getParent() == -5) { // 显示云平台标识
                        holder.icon.setVisibility(View.VISIBLE);
                        holder.icon.setBackgroundResource(R.drawable.common_body_list_account_n);
                    } else {
                        holder.icon.setVisibility(View.GONE);
                    }

                } else {

                    if(type != null && type.equals("multiopen")){
                        holder.arrowView.setVisibility(View.VISIBLE);
                    } else {
                        holder.arrowView.setVisibility(View.GONE);                        
                    }

                    holder.marginIcon.setVisibility(View.GONE);
				    holder.icon.setBackgroundResource(channelIcon);
                    // Favourite channel rows show the owning device's name on a second line,
                    // looked up on each bind: shifted cloud ids through the cloud channel and its
                    // device serial, local ids through DeviceDao2.
                    if (item.getFavorite() == 1) {
                        if (item.getId() >= 1000000) {
                            ChannelEntity chEntity = ChannelDao.getInstance(DeviceListPlaybackActivity.this,ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getChannelEntityById(item.getId() - 1000000);
                            if (chEntity != null) {
                                DeviceEntity devEntity = DeviceDao.getInstance(DeviceListPlaybackActivity.this,ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceBySN(chEntity.getDeviceSN());
                                if (devEntity != null) {
                                    holder.descExText.setVisibility(View.VISIBLE);
                                    holder.descExText.setText(devEntity.getDeviceName());
                                }
                            }
                            holder.icon.setVisibility(View.VISIBLE);
                            holder.icon.setBackgroundResource(R.drawable.common_body_list_account_n);
                        } else {
                            DeviceInfo2 deviceInfo = DeviceDao2.getInstance().getDeviceByChannelId(item.getId());
                            if (deviceInfo != null) {
                                holder.descExText.setVisibility(View.VISIBLE);
                                holder.descExText.setText(deviceInfo.getDeviceNameAlias());
                            }
                            holder.icon.setVisibility(View.GONE);
                        }
                    }
                }

				// The checkbox image follows the tri-state; it is set for top-level rows too even
				// though their checkbox is hidden above.
				switch (item.getSelectState()) {
				case ALL_SELECTED:
					holder.arrowView.setBackgroundResource(checkedIcon);
					break;
				case HALF_SELECTED:
					holder.arrowView.setBackgroundResource(halfCheckedIcon);
					break;
				case NO_SELECTED:
					holder.arrowView.setBackgroundResource(uncheckedIcon);
					break;
				default:
					holder.arrowView.setBackgroundResource(uncheckedIcon);
					break;
				}
			}
            
                
            return convertView;
        }

    } 

    /**
     * Tied to one list element when the row is bound; a tap toggles that element's selection.
     */
    class CheckboxClickListener implements View.OnClickListener {
        private ListElement item;

        public CheckboxClickListener(ListElement item) {
            this.item = item;
        }

        public void onClick(View v) {
            toggleItemSelection(item);
        }
    }
    
    /**
     * Fast double taps and header rows are ignored. A leaf tap toggles a tick in "multiopen" or
     * otherwise returns the channel; a tap on a row with children expands or collapses it and
     * collapses any other expanded top-level group.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if(!AppUtils.isFastDoubleClick()){
                DeviceListPlaybackActivity.this.selectedItem = DeviceListPlaybackActivity.this.visibleItems.get(position);
    
                if (DeviceListPlaybackActivity.this.selectedItem.getId() == -4) return;
    
    			// The expanded group is captured before this tap changes anything, so it may be
    			// the tapped row itself.
    			ListElement groupToCollapse = null;
    			for (ListElement g:groupItems) {
    				if (g.isExpanded()) {
    					groupToCollapse = g;
    					break;
    				}
    			}	 			
    
                // The time range is validated for every leaf tap, whatever the source.
                if (!DeviceListPlaybackActivity.this.selectedItem.hasChild()) {
                    // 选择回放的设备列表
                    if(!DeviceListPlaybackActivity.this.timeController.validateRange(source))
                        return;
                    if (DeviceListPlaybackActivity.this.type != null
                            && DeviceListPlaybackActivity.this.type.equals("multiopen")) {
                        DeviceListPlaybackActivity.this.toggleItemSelection(DeviceListPlaybackActivity.this.selectedItem);
                        return;
                    }

    				{
    					Iterator<Integer> iter = openChannels.iterator();
    					while (iter.hasNext()) {
    						// Compares the boxed id from openChannels with the int id by value.
    						if (iter.next() == DeviceListPlaybackActivity.this.selectedItem.getId()) {
    						    int msgId = R.string.preview_chn_already_open;
    						    if (type != null && type.equals("emap")) {
                                    msgId = R.string.emap_chn_already_bind;
                                }
                                new CommonAlertDialog.Builder(DeviceListPlaybackActivity.this).setMessage(msgId).setCancelable(false).
                                        setPositiveButton(R.string.common_confirm, null).show();

    							return;
    						}
    					}
    				}
    
    				// A preview-bound channel is silently ignored when any channel linked to it is
    				// already open.
    				if (DeviceListPlaybackActivity.this.selectedItem.previewNum != -1) {
    				    int channelId = DeviceListPlaybackActivity.this.selectedItem.getId();
                        Iterator<Channel> iter = ChannelDao2.getInstance().getLinkedChannels(channelId).iterator();
                        while (iter.hasNext()) {
                            Channel chn = iter.next();
                            if (openChannels.contains(chn.getId())) {
                                return;
                            }
                        }
    				}

                    // "live" and "emap" return the channel details; "playback" and "playpitcure"
                    // return the channel, record type and range, with "picture" true only for
                    // "playpitcure". Any other source leaves the screen open.
                    if("live".equals(source) || "emap".equals(source)){
                        Intent intent = new Intent();
                        intent.putExtra("channelId", DeviceListPlaybackActivity.this.selectedItem.getId());
                        intent.putExtra("channelNum", DeviceListPlaybackActivity.this.selectedItem.getNum());
                        intent.putExtra("channelName", DeviceListPlaybackActivity.this.selectedItem.getName());
                        intent.putExtra("deviceName", DeviceListPlaybackActivity.this.selectedItem.getParentName());
                        setResult(RESULT_OK, intent);
                        DeviceListPlaybackActivity.this.releaseResources();
                        finish();
                    } else if("playback".equals(source) || "playpitcure".equals(source)) {
                        boolean picture = "playpitcure".equals(source);
                        Intent intent = new Intent();
                        intent.putExtra("picture", picture);
                        intent.putExtra("channelId", DeviceListPlaybackActivity.this.selectedItem.getId());
                        intent.putExtra("playbackType", DeviceListPlaybackActivity.this.getPlaybackType());
                        intent.putExtra("startTime", DeviceListPlaybackActivity.this.timeController.getStartTime());
                        intent.putExtra("endTime", DeviceListPlaybackActivity.this.timeController.getEndTime());
                        setResult(RESULT_OK, intent);
                        DeviceListPlaybackActivity.this.releaseResources();
                        finish();
                    }
					
                } else {
                    // 展开/收拢设备的通道列表
					if (DeviceListPlaybackActivity.this.selectedItem.isExpanded()) {
						// Removes the rows after the tapped one while they sit deeper; if the row
						// is at level L, the scan stops at the first row whose level is not
						// greater than L.
						DeviceListPlaybackActivity.this.selectedItem.setExpanded(false);
                        ArrayList<ListElement> children = new ArrayList<ListElement>();
                        for (int i = position + 1; i < DeviceListPlaybackActivity.this.visibleItems.size() && DeviceListPlaybackActivity.this.selectedItem.getLevel() < DeviceListPlaybackActivity.this.visibleItems.get(i).getLevel(); ++i) {            
							children.add(DeviceListPlaybackActivity.this.visibleItems.get(i));
						}
                        DeviceListPlaybackActivity.this.visibleItems.removeAll(children);
                       
						adapter.notifyDataSetChanged();
					} else {
                            DeviceListPlaybackActivity.this.selectedItem.setExpanded(true);
                            
                            int nextLevel = DeviceListPlaybackActivity.this.selectedItem.getLevel() + 1;
                            // Walks allItems backwards and inserts each matching child at
                            // position+1, so the children appear beneath the row in their allItems
                            // order. Index 0 is never checked, and loadItems always puts a
                            // top-level row there. Each child's level is set to one deeper so the
                            // collapse scan above recognises it.
                            for(int i = 	DeviceListPlaybackActivity.this.allItems.size() - 1; i > 0; i--){
                            	int favorite = DeviceListPlaybackActivity.this.selectedItem.getFavorite();
                            	if (DeviceListPlaybackActivity.this.selectedItem.getId() == DeviceListPlaybackActivity.this.allItems.get(i).getParent()
                            	        && DeviceListPlaybackActivity.this.allItems.get(i).getFavorite() == favorite) {
                                    DeviceListPlaybackActivity.this.allItems.get(i).setLevel(nextLevel);
                                    DeviceListPlaybackActivity.this.allItems.get(i).setExpanded(false);
                                    DeviceListPlaybackActivity.this.visibleItems.add(position + 1, DeviceListPlaybackActivity.this.allItems.get(i));
                                }
                            }
                    }
					
					// 当选项发生变化(不同组选项)时，要收拢其他组
					if (groupToCollapse != null) {
						// Only two different top-level rows are involved, so at most one top-level
						// group stays open at a time.
						if (groupToCollapse.isExpanded() && !groupToCollapse.hasParent() && !DeviceListPlaybackActivity.this.selectedItem.hasParent()) {
                            if (groupToCollapse != DeviceListPlaybackActivity.this.selectedItem) {
                                groupToCollapse.setExpanded(false);
                                int index = DeviceListPlaybackActivity.this.visibleItems.indexOf(groupToCollapse);
                                ArrayList<ListElement> children = new ArrayList<ListElement>();
                                for (int i = index + 1; i < DeviceListPlaybackActivity.this.visibleItems.size() && groupToCollapse.getLevel() < DeviceListPlaybackActivity.this.visibleItems.get(i).getLevel(); ++i) {
                                    children.add(DeviceListPlaybackActivity.this.visibleItems.get(i));
                                }
                                DeviceListPlaybackActivity.this.visibleItems.removeAll(children);
						    }
					    }
				    }
					
					// Scrolls the list so the tapped row, whose index may have moved after a
					// collapse above it, is shown.
					Iterator<ListElement> iter = DeviceListPlaybackActivity.this.visibleItems.iterator();
	                while (iter.hasNext()) {
	                    ListElement item = iter.next();
	                    if (DeviceListPlaybackActivity.this.selectedItem == item) {
	                        int index = DeviceListPlaybackActivity.this.visibleItems.indexOf(item);
	                        DeviceListPlaybackActivity.this.listView.setSelection(index);
	                        break;
	                    }
	                }
	                                 
					// The whole list is invalidated because rows were inserted or removed, not
					// just changed.
					adapter.notifyDataSetInvalidated();
                }
            }
        }
    }

	@Override
	public void hideStartPicker() {
		if (startPicker != null) {
			if (startPicker.isShowing()) {
				startPicker.dismiss();
			}
		}
	}

	@Override
	public void showMessage(int stringId) {
		showToast(stringId, 0);
	}

	@Override
	public void showStartTimePicker(Date date) {
		// Tag 1 tells onStartDatePicked to treat the pick as the start date.
		startPicker.showAtLocation(AppUtils.getRootView(DeviceListPlaybackActivity.this), 
		        Gravity.BOTTOM, 0, 0);
		
		startPicker.getContentView().setTag(1);
		startPicker.setDate(date);
	}

	@Override
	public void hideEndPicker() {
		if (endPicker != null) {
			if (endPicker.isShowing()) {
				endPicker.dismiss();
			}
		}
	}

	@Override
	public void showEndTimePicker(Date date) {		
		startPicker.showAtLocation(AppUtils.getRootView(DeviceListPlaybackActivity.this), 
		        Gravity.BOTTOM, 0, 0);
		
		// Tag 2 on the same popup makes onStartDatePicked apply the pick to the end date instead.
		startPicker.getContentView().setTag(2);
		startPicker.setDate(date);
	}

	@Override
	public void showStartDatePicker(Date date) {

		endPicker.showAtLocation(AppUtils.getRootView(DeviceListPlaybackActivity.this),
				Gravity.BOTTOM, 0, 0);
		// Tag 1 tells onEndDatePicked to treat the pick as the start time.
		endPicker.getContentView().setTag(1);
		endPicker.setDate(date);
	}
	
	@Override
	public void showEndDatePicker(Date date) {
		
		endPicker.showAtLocation(AppUtils.getRootView(DeviceListPlaybackActivity.this),
				Gravity.BOTTOM, 0, 0);
		endPicker.getContentView().setTag(2);
		endPicker.setDate(date);
	}

	@Override
	public void setEndTimeText(Date date) {
		String string = TimeUtil.format(date,"yyyy-MM-dd HH:mm");
		endTimeText.setText(string);

	}
	
	@Override
	public void setStartTimeText(Date date) {
		String string = TimeUtil.format(date,"yyyy-MM-dd HH:mm");
		startTimeText.setText(string);

	}

	@Override
	public void onStartDatePicked(Date date) {
		if (startPicker == null || startPicker.getContentView() == null) {
			return;
		}
		// The tag is set by the show methods, so this popup must have been shown before a pick
		// arrives; 1 updates the start date and any other value the end date.
		int tag = (Integer) startPicker.getContentView().getTag();
		if (tag == 1) {
			this.timeController.updateStartDate(date);
		} else {
			this.timeController.updateEndDate(date);
		}

	}
	
	@Override
	public void onEndDatePicked(Date date) {
		if (endPicker == null || endPicker.getContentView() == null) {
			return;
		}
		// Same tag rule for the other popup: 1 updates the start time and any other value the end
		// time, each checked against the source.
		int tag = (Integer) endPicker.getContentView().getTag();
		if (tag == 1) {
			this.timeController.updateStartTime(date, source);
		} else {
			this.timeController.updateEndTime(date, source);
		}

	}
	
	/**
	 * Order matters: the extras must be read before loadItems, which uses openChannels, source and
	 * sourceModule, and the time model must exist before initViews writes the default range into
	 * it.
	 */
	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.device_channel_list_playback);
		getWindow().setBackgroundDrawable(null);
		
		openChannels = getIntent().getIntegerArrayListExtra("openChannels");
		type = getIntent().getStringExtra("type");
		source = getIntent().getStringExtra("source");
		sourceModule = getIntent().getStringExtra("sourceModule");
		
		timeController = new PlaybackTimeModel();
		timeController.setView(this);
		timeController.setTimeController(this);
		timeController.setListener(this);
		
		this.loadItems();
		this.initViews();
	}   

	@Override
	protected void onResume() {
		super.onResume();
	}

}
