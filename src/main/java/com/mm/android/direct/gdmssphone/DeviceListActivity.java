/*
 * Shows the user's channel groups, cloud devices and local devices as a two-level tree and lets
 * the user pick one channel, or tick many in "multiopen" mode, to hand back to the calling screen.
 * loadTree, filterTree and showDefaultTree rebuild three shared lists from the DAOs. allElements
 * holds every node, headerElements holds the parent rows used for parent lookups, and
 * displayedElements holds the rows TreeAdapter currently draws. Tapping a header splices its
 * children from allElements into displayedElements. The tick path onElementClicked →
 * syncChildSelection / refreshParentState / syncSameIdSelection keeps headers and duplicate
 * channel rows consistent and caps the selection at 256. releaseData nulls the lists, so every
 * call to it is followed by finish.
 */
package com.mm.android.direct.gdmssphone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.cloud.buss.task.DeviceListTask;
import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.app.ProviderFactory;
import com.mm.android.direct.cctv.devicemanager.view.DeviceTypeActivity;
import com.mm.android.direct.commonmodule.utility.AppUtils;
import com.mm.android.direct.gdmssphone.ListElement.SelectState;
import com.mm.android.direct.gdmssphone.baseclass.BaseActivity;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.dahua.utility.LogHelper;
import com.mm.android.mobilecommon.dialog.CommonAlertDialog;
import com.mm.android.mobilecommon.d.event.ActionEvent;
import com.mm.device.Channel;
import com.mm.device.ChannelDao2;
import com.mm.device.ChannelGroup;
import com.mm.device.ChannelGroupDao;
import com.mm.device.DeviceCache;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class DeviceListActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, DeviceListTask.DeviceListCallBack{
    
    /**
     * Rows the ListView draws, in order. It starts with headers only, and expanding a header
     * inserts that header's children from allElements right after it.
     */
    private ArrayList<ListElement> displayedElements = new ArrayList<ListElement>();
    private ArrayList<ListElement> headerElements = new ArrayList<ListElement>();   //保存头节点,用于快速查询父节点
    private ArrayList<ListElement> allElements = new ArrayList<ListElement>();      //用于记录所有节点，里面都带有直接父节点，用于刷新父节点选择状态  
    private TreeAdapter treeAdapter;
    /**
     * Last row tapped. onActivityResult reads it again when DateActivity returns, so it must still
     * point at the chosen channel at that time.
     */
    private ListElement selectedElement;
    /**
     * Channel ids from the "openChannels" extra. Matching channels start ticked, and in
     * single-pick mode tapping one shows a dialog instead of returning it.
     */
    private ArrayList<Integer> openChannelIds;
    /**
     * "multiopen" turns the arrow into a tick box and makes channel taps toggle selection; "emap"
     * only changes the already-bound message.
     */
    private String type;
    /**
     * Decides what a channel tap does: "live"/"emap" return at once, "playback"/"playpitcure" ask
     * for a date first. "live" also keeps preview channels in the tree and shows the add button.
     */
    private String source;
    /**
     * Latch for the start button, set on the first accepted tap and never cleared in this class,
     * so a second tap cannot return twice.
     */
    private boolean startClicked = false;
    /**
     * Overwritten on every getView call, so it only ever holds the listener of the last row bound.
     */
    private View.OnClickListener arrowClickListener;
    private View searchNormalView;//普通页面图标
    private View searchSearchView;//搜索页面图标
    private View searchCancelView;//取消页面图标
    private EditText searchEdit;//搜索输入框
    private View devTreeTitleView;
    private SwipeRefreshLayout refreshLayout;
    private ListView listView;
    private LinearLayout startParentLayout;
    private LinearLayout addParentLayout;
    private TextView startPreviewView;
    
    /**
     * Handles row taps. On a channel it returns or continues the pick; on a header it toggles
     * expansion, and it also folds a header that was already open.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener{

        @Override
        public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
            // Drops taps that arrive too quickly after the previous one.
            if (AppUtils.isFastDoubleClick()) {
                return;
            }
            selectedElement = displayedElements.get(position);
            // Rows with id -4 are the section headings drawn by getView, and tapping one does
            // nothing.
            if (selectedElement.getId() == -4) {
                return;
            }
            // Captures the first expanded header before this tap changes anything, so it can be
            // folded afterwards if a different header was tapped.
            ListElement parentElement = null;
            for (ListElement element : headerElements) {
                if (element.isExpanded()) {
                    parentElement = element;
                    break;
                }
            }
            if (!selectedElement.isParentNode()){//通道
                // In multiopen mode a channel tap toggles its tick like the arrow does, and
                // nothing is returned yet.
                if (type != null && type.equals("multiopen")) {
                    onElementClicked(selectedElement);                    
                    return;
                }
                // A channel that is already open cannot be chosen again; the dialog wording
                // depends on whether the caller is the emap screen.
                for (Integer cId : openChannelIds) {
                    if (cId == selectedElement.getId()) {//通道已经打开
                    	//emap特殊处理
                    	int messageId = type != null && type.equals("emap")
                    			? R.string.emap_chn_already_bind : R.string.preview_chn_already_open;
                    	new CommonAlertDialog.Builder(DeviceListActivity.this).setMessage(messageId).setCancelable(false)
                    			.setPositiveButton(R.string.common_confirm, null).show();
                        return;
                    }
                }
                // A preview channel is silently refused when any channel linked to it is already
                // open.
                if (selectedElement.previewNum != -1) {//预览通道是否被打开，打开则不能选择
                    List<Channel> channels = ChannelDao2.getInstance().getLinkedChannels(selectedElement.getId());
                    for(Channel channel : channels) {
                    	if (openChannelIds.contains(channel.getId())) {
							return;
						}
                    }
                }
                // Returns the channel at once with result code -1 and finishes; releaseData runs
                // first because the lists are no longer needed.
                if ("live".equals(source) || "emap".equals(source)) {//添加设备界面预览直接返回，回放界面需要选择时间              	  
                	hideSoftKeyboard();
                	Intent data = new Intent();
                	data.putExtra("channelId", selectedElement.getId());
                	data.putExtra("channelNum", selectedElement.getNum());  
                	data.putExtra("channelName", selectedElement.getName());
                	data.putExtra("deviceName", selectedElement.getParentName());
                	setResult(-1, data);
                	releaseData();//释放数据
                	finish();       	
                	return;
                }else if ("playback".equals(source) || "playpitcure".equals(source)) {
                	boolean picture = "playpitcure".equals(source) ? true : false;
                	Intent intent = new Intent();
                	intent.putExtra("picture", picture);
                	intent.setClass(DeviceListActivity.this, DateActivity.class);
                	startActivityForResult(intent, 0);
                }
            }else  if (selectedElement.isExpanded()) {
                selectedElement.setExpanded(false);
                ArrayList<ListElement> elementRemoves = new ArrayList<ListElement>();
                // Removes every following row that is deeper than the tapped header and stops at
                // the first row at the same or a shallower level. Example: header at position 3
                // (level 0) with children at 4 and 5 (level 1) and the next header at 6 (level 0)
                // removes rows 4 and 5.
                for (int i = position + 1; i < displayedElements.size(); i ++ ) {
                    if (selectedElement.getLevel() < displayedElements.get(i).getLevel()) {
                        elementRemoves.add(displayedElements.get(i));                       
                    } else {
                        break;
                    }           
                }
                displayedElements.removeAll(elementRemoves);
                treeAdapter.notifyDataSetChanged();
            } else {
                selectedElement.setExpanded(true);
                int level = selectedElement.getLevel() + 1;
                int deviceId = 0;
                int type = -1;
                // Walks allElements from the end and inserts each match right after the tapped
                // row, so the children appear in their allElements order. Index 0 is not visited;
                // every rebuild puts a heading there, never a child.
                for (int i = allElements.size() - 1; i > 0; i --) {
                    deviceId = selectedElement.getId();
                    type = selectedElement.getTreeType();
                    // Children are matched by both parent id and tree type, so a group and a
                    // device that share an id do not pick up each other's channels.
                    if (deviceId == allElements.get(i).getParentId()
                        && allElements.get(i).getTreeType() == type) {
                        allElements.get(i).setLevel(level);
                        allElements.get(i).setExpanded(false);
                        displayedElements.add(position + 1, allElements.get(i));
                    }
                }
            }
            
            // Folds the header captured before the tap when a different parent row was tapped,
            // which leaves at most that newly tapped header open; tapping a channel leaves the
            // expanded header alone.
            if (parentElement != null && parentElement.isExpanded() && !parentElement.isChannel()) {//收起之前展开的节点
                if (!selectedElement.isChannel()) {
                    if (parentElement != selectedElement) {
                        parentElement.setExpanded(false);
                        // The header's index is looked up again because the expand or collapse
                        // above may have shifted positions.
                        int parentIndex = displayedElements.indexOf(parentElement);
                        ArrayList<ListElement> elementRemoves = new ArrayList<ListElement>();
                        for (int i = parentIndex + 1; i < displayedElements.size(); i ++ ) {
                            if (parentElement.getLevel() < displayedElements.get(i).getLevel()) {
                                elementRemoves.add(displayedElements.get(i));                       
                            } else {
                                break;
                            }           
                        }
                        displayedElements.removeAll(elementRemoves);
                    }
                }
            }
            
           
            // Scrolls the list so the tapped row stays in view after rows were inserted or removed
            // above it.
            for (ListElement element : displayedElements) {//设置选中位置
                if (selectedElement == element) {
                    listView.setSelection(displayedElements.indexOf(element));
                    break;
                }
            }
            
            treeAdapter.notifyDataSetInvalidated();
        }
        
    }
    
    /**
     * Draws displayedElements by position. Each row has an expand icon (magin), a type icon, a
     * name, an optional owning-device name and an arrow that doubles as the tick box.
     */
    private class TreeAdapter extends BaseAdapter{
        
        private int extandIcon = R.drawable.cameralist_rightopen_select;
        private int collapseIcon = R.drawable.cameralist_downopen_select;
        private int normalIcon = R.drawable.common_list_channel_n;
        private int selectAllIcon = R.drawable.common_body_check_h;
        private int selectSomeIcon = R.drawable.cameralist_body_checkhalf_n;
        private int selectNoneIcon = R.drawable.common_body_check_n;
        private LayoutInflater inflater;
        
        public TreeAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }
        
        @Override
        public int getCount() {
            return displayedElements == null ? 0 : displayedElements.size();
        }

        /**
         * Rows are read straight from displayedElements by position, so the item and id lookups
         * are not used by this screen.
         */
        @Override
        public Object getItem(int index) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(int index, View view, ViewGroup arg2) {
            ViewHolder holder;
            if (view == null) {
                view = inflater.inflate(R.layout.device_item, null);
                holder = new ViewHolder();
                holder.magin = (ImageView)view.findViewById(R.id.device_magin);
                holder.icon = (ImageView)view.findViewById(R.id.device_icon);
                holder.desc = (TextView)view.findViewById(R.id.device_item_desc);
                holder.arrow = (ImageView)view.findViewById(R.id.device_arrow);
                holder.descEx = (TextView)view.findViewById(R.id.device_item_desc_ex);
                holder.line = view.findViewById(R.id.line);
                holder.root = view.findViewById(R.id.root);
                view.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
            }
            ListElement element = displayedElements.get(index);
            // Every bind resets visibility, padding, text size and background, because a recycled
            // row may still show the settings of a heading or a different row type.
            holder.line.setVisibility(View.GONE);
            holder.desc.setText(element.getName());
            // A fresh listener per bind ties the arrow to the element of this position, not to
            // whichever element the recycled view showed before.
            arrowClickListener = new NodeClickListener(element);
            holder.arrow.setOnClickListener(arrowClickListener);
            holder.magin.setVisibility(View.GONE);
            holder.icon.setVisibility(View.VISIBLE);
            holder.icon.setPadding(0, holder.icon.getPaddingTop(), 0, holder.icon.getPaddingBottom());
            holder.arrow.setVisibility(View.VISIBLE);
            holder.desc.setTextColor(getResources().getColorStateList(R.color.camerlist_text_selector));
            holder.descEx.setVisibility(View.GONE);
            int paddingTop = getResources().getDimensionPixelOffset(R.dimen.device_item_top_padding);
            int paddingLeft = getResources().getDimensionPixelOffset(R.dimen.device_item_left_padding);
            // Heading rows get no icons or arrow, smaller text with half the left padding, and a
            // transparent background.
            if (element.getId() == -4) {//分区标题
            	holder.icon.setVisibility(View.GONE);
            	holder.magin.setVisibility(View.GONE);   
                holder.desc.setText(element.getName());
                holder.desc.setTextSize(14);
                holder.desc.setPadding(paddingLeft/2, 0, 0, 0);
                holder.arrow.setVisibility(View.GONE);
                holder.root.setBackgroundResource(R.drawable.cameralist_list_transparent_selector);
                view.setPadding(0, 0, 0, 0);
            } else {
                holder.desc.setPadding(0, 0, 0, 0);
                holder.desc.setTextSize(18);
                holder.root.setBackgroundResource(R.drawable.cameralist_list_bg_selector);
                if (!element.isChannel()) {//not channel
                	// The arrow (tick box) is visible only in multiopen mode, for headers and
                	// channels alike.
                	if (type != null && type.equals("multiopen")) {
                		holder.arrow.setVisibility(View.VISIBLE);
                	} else {
                		holder.arrow.setVisibility(View.GONE);                		
                	}
                    holder.magin.setVisibility(View.VISIBLE);                       
                    // The expand icon reflects whether this header's children are currently
                    // spliced into displayedElements.
                    if (element.isExpanded()) {//extenaded
                        holder.magin.setBackgroundResource(collapseIcon);
                    } else {//not extenaded
                        holder.magin.setBackgroundResource(extandIcon);
                    }
                    // Headers created by the cloud-device loops carry -5 here and get the account
                    // icon; other headers show no type icon.
                    if (element.getParentId()== -5) {
                    	holder.icon.setVisibility(View.VISIBLE);
                        holder.icon.setBackgroundResource(R.drawable.common_body_list_account_n);
                    }else {
                    	holder.icon.setVisibility(View.GONE);
					}
                } else {
                	if (type != null && type.equals("multiopen")) {
                		holder.arrow.setVisibility(View.VISIBLE);
                	} else {
                		holder.arrow.setVisibility(View.GONE);                		
                	}
                	holder.magin.setVisibility(View.GONE);
                	holder.icon.setBackgroundResource(normalIcon);
                	// Channels listed under a group (tree type 1) also show the name of the device
                	// they belong to.
                	if (element.getTreeType() == 1) {//分组中的通道
                		// Ids at or above 1000000 are cloud channels; subtracting 1000000 gives
                		// the ChannelEntity id, whose serial number then finds the DeviceEntity.
                		// Example: 1000042 → entity 42.
                		if (element.getId() >= 1000000) {
                			ChannelEntity channelEntity = ChannelDao.getInstance(DeviceListActivity.this, ProviderFactory.getUserProvider().getUsername(3)).getChannelEntityById(element.getId() - 1000000);
                			if (channelEntity != null) {
                				DeviceEntity deviceEntity = DeviceDao.getInstance(DeviceListActivity.this, ProviderFactory.getUserProvider().getUsername(3)).getDeviceBySN(channelEntity.getDeviceSN());
                				if (deviceEntity != null) {
                					holder.descEx.setVisibility(View.VISIBLE);
                					holder.descEx.setText(deviceEntity.getDeviceName());
								}
							}
                			holder.icon.setVisibility(View.VISIBLE);
                			holder.icon.setBackgroundResource(R.drawable.common_body_list_account_n);
                		} else {
                			// Local channels find their device directly by channel id; if none is
                			// found the second line stays hidden.
                			DeviceInfo2 deviceInfo = DeviceDao2.getInstance().getDeviceByChannelId(element.getId());
                			if (deviceInfo != null) {
                				holder.descEx.setVisibility(View.VISIBLE);
                				holder.descEx.setText(deviceInfo.getName());
							}
                			holder.icon.setVisibility(View.GONE);
						}
                	}
                }
                // The arrow background shows none, some or all ticked; any other state falls back
                // to the unticked icon.
                switch (element.getSelectState()) {
                    case NO_SELECTED:
                        holder.arrow.setBackgroundResource(selectNoneIcon);
                        break;
                    case HALF_SELECTED:
                        holder.arrow.setBackgroundResource(selectSomeIcon);
                        break;
                    case ALL_SELECTED:
                        holder.arrow.setBackgroundResource(selectAllIcon);
                        break;
                    default:
                        holder.arrow.setBackgroundResource(selectNoneIcon); 
                }
            }
            return view;
        }
        
    }

    /**
     * Rebuilds the full tree from the DAOs: favorites with its groups, then cloud devices, then
     * local devices. Only headers go into displayedElements, so the tree starts collapsed, and
     * every channel goes into allElements.
     */
    private void loadTree() {
    	// Holds the cloud token; cloud channels and devices are added only when it is non-empty.
    	String deviceFilter = ProviderFactory.getCloudProvider().getToken();
    	displayedElements.clear();
		allElements.clear();
		headerElements.clear();
		//收藏夹
		ListElement fun_faverate = new ListElement(-4, -1, getString(R.string.fun_favorite), false, true, -2, null, 0, false, 1, 0, -1);
		displayedElements.add(fun_faverate);
		allElements.add(fun_faverate);
		headerElements.add(fun_faverate);
		List<ChannelGroup> groups = ChannelGroupDao.getInstance().getAllGroups(this, ProviderFactory.getUserProvider().getUsername(3));
		for (ChannelGroup group : groups) {
			//云设备通道
			List<ChannelEntity> channelEntities = getGroupChannelEntities(group);
			List<Channel> channels = ChannelGroupDao.getInstance().getGroupChannels(group);
			// Groups with no local and no cloud channels are left out entirely.
			if (channels.size() <= 0 && channelEntities.size() <= 0) {
				continue;
			}
			ListElement gElement = new ListElement(group.getId(), -1, group.getName(), false, true, -3, null, 0, false, 1, 1, group.getId());
			displayedElements.add(gElement);
			allElements.add(gElement);
			headerElements.add(gElement);
			boolean hasVideoItem = false;
			if (!TextUtils.isEmpty(deviceFilter)) {
				for (ChannelEntity channelEntity : channelEntities) {
					// Cloud ids get 1000000 added so they cannot collide with local channel ids in
					// the same lists; getView and getGroupChannelEntities undo the offset.
					ListElement aElement = new ListElement(channelEntity.getId() + 1000000,
							channelEntity.getNum(),
							channelEntity.getName(), true, false, group.getId(), group.getName(), 1, false, 1, 1, group.getId());
					// Channels already open start ticked, and all others start unticked, so the
					// tick state mirrors openChannelIds on each rebuild.
					if (isChannelOpened(aElement.getId())) {
						aElement.setSelectState(SelectState.ALL_SELECTED);
					}  else {
						aElement.setSelectState(SelectState.NO_SELECTED);
					}	
					allElements.add(aElement);
					hasVideoItem = true;
				}
			}
			for (Channel channel : channels) {
				ListElement aElement = new ListElement(channel.getId(),
						channel.getNum(),
						channel.getName(), true, false, group.getId(), group.getName(), 1, false, 1, 1, group.getId());
				if (isChannelOpened(channel.getId())) {
					aElement.setSelectState(SelectState.ALL_SELECTED);
				}  else {
					aElement.setSelectState(SelectState.NO_SELECTED);
				}	
				//预览通道只在live来源下显示
                if (channel.getPreviewNum() != -1) {                    
                	if (!"live".equals(source)) {
                		continue;
					}
                	aElement.setPreviewNum(channel.getPreviewNum());
                	allElements.add(aElement);
                }else {
                	allElements.add(aElement);
				}
                hasVideoItem = true;
			}
			
			// A group whose channels were all filtered out is taken back out of all three lists.
			if (!hasVideoItem) {
				displayedElements.remove(gElement);
				allElements.remove(gElement);
				headerElements.remove(gElement);
			}
			// Tree type 1 is passed so the group's tick state counts only the channels listed
			// under that group.
			SelectState state = computeSelectState(group.getId(), 1);
			gElement.setSelectState(state);
		}
		//获取数据库设备信息
		if (OEMMoudle.instance().isNeedCloudAccount()) {
			ListElement cloud_device = new ListElement(-4, -1, getString(R.string.cloud_device), false, true, -2, null, 0, false, 1, 0, -1);
			displayedElements.add(cloud_device);
			allElements.add(cloud_device);
			headerElements.add(cloud_device);
		}
		// Cloud devices are listed only with a token and when the caller did not pass
		// "mDeviceListIsRequest" as true.
		if (!TextUtils.isEmpty(deviceFilter) && !getIntent().getBooleanExtra("mDeviceListIsRequest", false)) {				
            List<DeviceEntity> deviceEntities = DeviceDao.getInstance(DeviceListActivity.this, ProviderFactory.getUserProvider().getUsername(3)).getDeviceList();
            for (DeviceEntity one : deviceEntities) {
                // The header and its channels use the same offset id as parent link, so expand,
                // parent lookup and computeSelectState can pair them.
                int did = one.getId() + 1000000;
                ListElement elDeviceElement = new ListElement(did, -1, one.getDeviceName(), false, true, -5, null, 0, false, 1, 0, -1);
                displayedElements.add(elDeviceElement);
                allElements.add(elDeviceElement);
                headerElements.add(elDeviceElement);
                List<ChannelEntity> channelEntities = ChannelDao.getInstance(DeviceListActivity.this, ProviderFactory.getUserProvider().getUsername(3)).getChannelListBySN(one.getSN());
                List<ListElement> elChannels = new ArrayList<ListElement>();
                for (ChannelEntity channelEntity : channelEntities) {
                    ListElement channelElement = new ListElement(channelEntity.getId() + 1000000,
                                                        channelEntity.getNum(),
                                                        channelEntity.getName(), true, false, one.getId()+1000000, one.getDeviceName(), 1, false, 1, 0, -1);
                    if (isChannelOpened(channelElement.getId())) {
                        channelElement.setSelectState(SelectState.ALL_SELECTED);
                    }  else {
                        channelElement.setSelectState(SelectState.NO_SELECTED);
                    }
                    elChannels.add(channelElement);                    
                }
                allElements.addAll(elChannels);            
                // Tree type 0 is used for device headers, separating their children from the same
                // channels listed under groups.
                SelectState state = computeSelectState(one.getId() + 1000000, 0);
                elDeviceElement.setSelectState(state);
            }
		}
		//FUN设备
		if (OEMMoudle.instance().isNeedCloudAccount()) {
			ListElement local_device = new ListElement(-4, -1, getString(R.string.local_device), false, true, -2, null, 0, false, 1, 0, -1);
			displayedElements.add(local_device);
			allElements.add(local_device);
			headerElements.add(local_device);
		} else {
			ListElement fun_device = new ListElement(-4, -1, getString(R.string.fun_device), false, true, -2, null, 0, false, 1, 0, -1);
			displayedElements.add(fun_device);
			allElements.add(fun_device);
			headerElements.add(fun_device);
		}		
		List<DeviceInfo2> devices = DeviceDao2.getInstance().getDeviceList(0);
		for (DeviceInfo2 deviceInfo : devices) {
	        ListElement clDeviceElement = new ListElement(deviceInfo.getId(), -1, deviceInfo.getName(), false, true, -2, null, 0, false, 1, 0, -1);
	        displayedElements.add(clDeviceElement);
	        allElements.add(clDeviceElement);
	        headerElements.add(clDeviceElement);
			List<Channel> channels = ChannelDao2.getInstance().getChannelsByDeviceId(deviceInfo.getId());
			List<ListElement> clChannels = new ArrayList<ListElement>();
			for (Channel channel : channels) {	
				ListElement chaElement = new ListElement(channel.getId(),
						channel.getNum(),
						channel.getName(), true, false, deviceInfo.getId(), deviceInfo.getName(), 1, false, 1, 0, -1);
				if (isChannelOpened(channel.getId())) {
					chaElement.setSelectState(SelectState.ALL_SELECTED);
				}  else {
					chaElement.setSelectState(SelectState.NO_SELECTED);
				}
				//预览通道只在live来源下显示
                if (channel.getPreviewNum() != -1) {
                	if ("live".equals(source)) {
                		chaElement.setPreviewNum(channel.getPreviewNum());
                		allElements.add(chaElement);
					}
				}else {
					clChannels.add(chaElement);
				}
			}
			allElements.addAll(clChannels);
			SelectState state = computeSelectState(deviceInfo.getId(), 0);
			clDeviceElement.setSelectState(state);
		}
	}
    
    //只显示分区标题
    private void showDefaultTree() {
    	displayedElements.clear();
		allElements.clear();
		headerElements.clear();
        if (!TextUtils.isEmpty(ProviderFactory.getCloudProvider().getToken())) {
    		if (OEMMoudle.instance().isNeedCloudAccount()) {
    			ListElement cloud_device = new ListElement(-4, -1, getString(R.string.cloud_device), false, true, -2, null, 0, false, 1, 0, -1);
    			displayedElements.add(cloud_device);
    			allElements.add(cloud_device);
    			headerElements.add(cloud_device);
    		}
        }
		if (OEMMoudle.instance().isNeedCloudAccount()) {
			ListElement local_device = new ListElement(-4, -1, getString(R.string.local_device), false, true, -2, null, 0, false, 1, 0, -1);
			displayedElements.add(local_device);
			allElements.add(local_device);
			headerElements.add(local_device);
		} else {
			ListElement fun_device = new ListElement(-4, -1, getString(R.string.fun_device), false, true, -2, null, 0, false, 1, 0, -1);
			displayedElements.add(fun_device);
			allElements.add(fun_device);
			headerElements.add(fun_device);
		}
		treeAdapter.notifyDataSetChanged();
    }

    /**
     * Unticks every channel of the device that owns the given channel and copies that state to
     * duplicate rows; onElementClicked calls it before ticking a preview channel.
     */
    private void collapseDevice(int deviceId) {
        // The id passed is a channel id, so the device is looked up by channel first; when no
        // device is found nothing changes.
        DeviceInfo2 deviceInfo = DeviceDao2.getInstance().getDeviceByChannelId(deviceId);
        if (deviceInfo != null) {
            List<Channel> channels = ChannelDao2.getInstance().getChannelListByDeviceId(deviceInfo.getId());
            for (ListElement element : allElements) {
                for (Channel channel : channels) {
                    if (channel.getId() == element.getId() && !element.isParentNode()) {
                        element.setSelectState(SelectState.NO_SELECTED);  
                        syncSameIdSelection(element);
                    }
                }             
            }
            
        }
    }
    
    /**
     * Linear scan of openChannelIds; each Integer is unboxed for the comparison.
     */
    private boolean isChannelOpened(int channelId) {
        boolean opened = false;
        for (Integer cId : openChannelIds) {
            if (cId == channelId) {
                opened = true;
                break;
            }
        }
        return opened;
    }
    
    class ViewHolder {
        ImageView magin;
        ImageView icon;
        TextView desc;
        ImageView arrow;
        TextView descEx;
        View line;
        View root;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags are set before setContentView as Android requires for requestWindowFeature.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.device_channel_list);
        
        getWindow().setBackgroundDrawable(null);
        
        // Extras are read before loadTree because it uses openChannelIds and source while building
        // rows.
        openChannelIds = getIntent().getIntegerArrayListExtra("openChannels");
        type = getIntent().getStringExtra("type");
        source = getIntent().getStringExtra("source");
        // The tree is built before initViews creates the adapter; onResume rebuilds it again right
        // after onCreate.
        loadTree();
        initViews();
        
    }
    
    /**
     * Empties and nulls the three lists and the selection. getCount tolerates the null list, and
     * the null checks let onDestroy call this again after an earlier call; nothing that rebuilds
     * the tree may run afterwards.
     */
    private void releaseData() {
    	if (displayedElements != null) {
    		displayedElements.clear();
			displayedElements = null;
			if (treeAdapter != null) {
				treeAdapter.notifyDataSetChanged();		
			}
		}
    	if (allElements != null) {
			allElements.clear();
			allElements = null;
		}
    	if (headerElements != null) {
			headerElements.clear();
			headerElements = null;
		}
		selectedElement = null;	 
		System.gc();
    }
    
    /**
     * Collects the cloud channels of a group: only map keys at or above 1000000 are used, the
     * offset is removed for the lookup, and ids with no stored entity are skipped. The map's
     * values are not read.
     */
    private List<ChannelEntity> getGroupChannelEntities(ChannelGroup group) {
		List<ChannelEntity> channelEntities = new ArrayList<ChannelEntity>();
		for (Map.Entry<Integer, String> entry : group.getChannelMap().entrySet()) {
			int channelId = entry.getKey();
			if (channelId >= 1000000) {//cloud video
				ChannelEntity channelEntity = ChannelDao.getInstance(this, ProviderFactory.getUserProvider().getUsername(3)).getChannelEntityById(channelId - 1000000);
				if (channelEntity != null) {
					channelEntities.add(channelEntity);
				}
			}
		}
		return channelEntities;
	}
    
    /**
     * Pushes a header's new state down to its children in the same tree type, then to every other
     * row showing the same channel.
     */
    private void syncChildSelection(ListElement pElement) {
        List<ListElement> needUpdateSameIdAe=new ArrayList<ListElement>();
        int deviceId ;
        int level;
        for (ListElement element : allElements) {
            deviceId = pElement.getId();
            level = pElement.getTreeType();
            if (deviceId == element.getParentId() && level == element.getTreeType()) {
                // Preview children are changed only when the header is not fully ticked, so
                // ticking a device leaves its preview channels alone while unticking clears them
                // too.
                if (element.previewNum == -1 || !isAllSelected(pElement)) {
					SelectState state = toggledSelectState(pElement);
					element.setSelectState(state);
					needUpdateSameIdAe.add(element);
				}
            }
        }
        
        // Same-id syncing runs after the scan, over the collected children, instead of inside the
        // scan of allElements.
        for(ListElement e:needUpdateSameIdAe){
            syncSameIdSelection(e);
        }
    }

    /**
     * Counts the ordinary (non-preview) channels under a header in the same tree type that are not
     * yet ticked.
     */
    private int countChannelChildren(ListElement pElement) {
		int count = 0;
		for (ListElement element : allElements) {
			if (pElement.getId() == element.getParentId()
					&& pElement.getTreeType() == element.getTreeType()
					&& element.previewNum == -1 && !isAllSelected(element)) {
				count ++;
			}
		}
		return count;
	}
    
    /**
     * Recomputes the tick state of the header that owns this row in the row's own tree type; a row
     * without a matching header is left as is.
     */
    private void refreshParentState(ListElement aElement) {
        int deviceId = aElement.getParentId();
        ListElement pElement = findParentElement(aElement);
        if (pElement!= null) {
            SelectState state = computeSelectState(deviceId,aElement.getTreeType());
            pElement.setSelectState(state);
        }
    }
    
    /**
     * Copies a channel's state to every other channel row with the same id, such as the copy under
     * a group, and refreshes each copy's header so group and device rows stay in step.
     */
    private void syncSameIdSelection(ListElement pElement) {
        SelectState state;
        for (ListElement element : allElements) {
            if (pElement != element && pElement.getId() == element.getId()
            		&& !element.isParentNode()) {
                state = pElement.getSelectState();
                element.setSelectState(state);
                refreshParentState(element);
            }
        }
    }
    
    // 根据子节点的选择状态计算父节点的选择状态
    private SelectState computeSelectState(int deviceId,int level) {
        // Counts ticked ordinary channels and compares with the number of ordinary children.
        // Example: 2 of 4 ticked gives HALF_SELECTED, 4 of 4 gives ALL_SELECTED, 0 gives
        // NO_SELECTED, and a header with no children also gives NO_SELECTED.
        int selectedChildNumber = 0;
    	ArrayList<ListElement> childElements = getChildElements(deviceId, level);
        for (ListElement element : childElements) {
            if (element.getParentId() == deviceId && element.getTreeType() == level&&!element.isParentNode() && element.previewNum == -1) {
                if (isAllSelected(element)) {
                    selectedChildNumber ++;
                }
            }
        }
        if (selectedChildNumber == 0) {
            return SelectState.NO_SELECTED;
        }else if(selectedChildNumber>0 && selectedChildNumber < childElements.size()){
            return SelectState.HALF_SELECTED;
        }
        return SelectState.ALL_SELECTED;
    }
    
    /**
     * Returns ALL_SELECTED if the header is fully ticked and NO_SELECTED otherwise; it copies the
     * header's state rather than flipping it.
     */
    private SelectState toggledSelectState(ListElement element) {
        SelectState result;
        SelectState state = element.getSelectState();
        if (state == SelectState.ALL_SELECTED) {
            result = SelectState.ALL_SELECTED;
        } else {
            result = SelectState.NO_SELECTED;
        }
        return result;
    }
    
    private boolean isAllSelected(ListElement element) {
        return element.getSelectState() == SelectState.ALL_SELECTED;
    }

    /**
     * The start button is disabled and half transparent while nothing is ticked; its label never
     * changes.
     */
    private void updateStartButton() {
    	int count = getSelectedChannelIds().size();
    	if (count == 0) {
    		startParentLayout.setEnabled(false);    		
    		startParentLayout.setAlpha(0.5f);    		
		}else {    
    		startParentLayout.setEnabled(true);    		
    		startParentLayout.setAlpha(1f);    		
		}
    	String string = this.getString(R.string.dev_start_preview);
    	startPreviewView.setText(string);
    }
    
    /**
     * Distinct ids of ticked channels. Rows under groups (tree type 1) are skipped, so the same
     * channel ticked in both places counts once, through its device row.
     */
    private ArrayList<Integer> getSelectedChannelIds() {
        ArrayList<Integer> ids = new ArrayList<Integer>();
        for (ListElement element : allElements) {
            if (!element.isParentNode() && isAllSelected(element)) {
                if (element.getTreeType() != 1 && !ids.contains(element.getId())) {
                    ids.add(element.getId());                    
                }
            }
        }
        return ids;
    }
    
    /**
     * Request code 100 routes the answer of DeviceTypeActivity to the first branch of
     * onActivityResult.
     */
    private void openDeviceTypeList() {
    	Intent intent = new Intent();
        intent.setClass(DeviceListActivity.this, DeviceTypeActivity.class);
        startActivityForResult(intent, 100);
        overridePendingTransition(R.anim.activity_right, R.anim.activity_left);
    }

	private void initViews() {
	    devTreeTitleView = findViewById(R.id.dev_tree_title);
		//默认页面
		ImageView leftImage = (ImageView) findViewById(R.id.title_left_image);
		leftImage.setBackgroundResource(R.drawable.title_btn_back);
		leftImage.setVisibility(View.INVISIBLE);
		leftImage = (ImageView) findViewById(R.id.title_left_image);
		leftImage.setVisibility(View.GONE);
		TextView centerText = (TextView) findViewById(R.id.title_center);
		centerText.setText(R.string.common_dev_list);
		ImageView rightImage = (ImageView) findViewById(R.id.title_right_image);
		rightImage.setBackgroundResource(R.drawable.title_add_btn);	
		listView = (ListView) findViewById(R.id.list_tree);
		treeAdapter = new TreeAdapter(this);
		
		listView.setAdapter(treeAdapter);
		
		listView.setOnItemClickListener(new ItemClickListener());

		// The back button hides the keyboard before closing, without setting a result.
		leftImage.setVisibility(View.VISIBLE);
		View.OnClickListener backClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
			    hideSoftKeyboard();
				finish();	
			}
		};
		leftImage.setOnClickListener(backClickListener);

		rightImage.setVisibility(View.VISIBLE);

		View.OnClickListener closeButtonClickListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				openDeviceTypeList();
			}
		};
		rightImage.setOnClickListener(closeButtonClickListener);
		// The add-device button in the title bar is shown only for the "live" source.
		if (!"live".equals(source)) {
			rightImage.setVisibility(View.INVISIBLE);
		}
		
		addParentLayout = (LinearLayout) findViewById(R.id.add_parent);
		startParentLayout = (LinearLayout) findViewById(R.id.start_parent);
		startPreviewView = (TextView) findViewById(R.id.start_preview);
		int count = getSelectedChannelIds().size();
    	String string = this.getString(R.string.dev_start_preview);
    	startPreviewView.setText(string);
		// Multiopen mode shows the start button beside the add button and splits the padding
		// between them; otherwise the add button gets even padding on both sides.
		if (type != null && type.equals("multiopen")) {
			//显示开始预览按钮
			startParentLayout.setVisibility(View.VISIBLE);
			addParentLayout.setPadding(dpToPx(10), dpToPx(12), dpToPx((5)), dpToPx(12));
			startParentLayout.setPadding(dpToPx((5)), dpToPx(12), dpToPx(10), dpToPx(12));
			if (count == 0) {
	    		startParentLayout.setEnabled(false);    		
	    		startParentLayout.setAlpha(0.5f);    		
			}	
		}else {
			//如果只是添加设备，修改对齐方式
			addParentLayout.setPadding(dpToPx(10), dpToPx(12), dpToPx(10), dpToPx(12));
		}
		//添加设备按钮
		addParentLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				openDeviceTypeList();
			}
		});
		//开始预览
		startParentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                //防止重复点击
                if (startClicked) {
                    return;
                }else {                
                    startClicked = true;
                }
                ArrayList<Integer> ids = getSelectedChannelIds();                
                if (ids.size() == 0){
                    startClicked = true;
                }else{
                    Intent intent = new Intent();
                    // Ticked ids are returned under "gIds" with result code 1.
                    intent.putIntegerArrayListExtra("gIds", ids);
                    setResult(1, intent);
                    releaseData();//释放数据
                    finish();
                    
                }
            }									
		});
		
		searchNormalView = (View) findViewById(R.id.device_search_normal);
		// Entering search mode shows only the section headings until the user types.
		searchNormalView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View arg0) {
                searchSearchView.setVisibility(View.VISIBLE);
                devTreeTitleView.setVisibility(View.GONE);
                searchNormalView.setVisibility(View.GONE);
                searchCancelView.setVisibility(View.VISIBLE);
                searchEdit.requestFocus();
                showSoftKeyboard();
                filterTree("");
                treeAdapter.notifyDataSetChanged();
                updateStartButton();
            }
        });
		
		searchSearchView = (View) findViewById(R.id.device_search_search);
		
		searchCancelView = (View) findViewById(R.id.device_search_cancel);
		searchCancelView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
			    searchSearchView.setVisibility(View.GONE);
			    devTreeTitleView.setVisibility(View.VISIBLE);
			    searchNormalView.setVisibility(View.VISIBLE);
			    searchCancelView.setVisibility(View.GONE);
	            // Clearing the text fires the watcher, which shows headings only; loadTree then
	            // restores the full tree.
	            searchEdit.setText("");
			    hideSoftKeyboard();
			    //重新加载所有设备
			    loadTree();
			    treeAdapter.notifyDataSetChanged();
			    updateStartButton();
			}
		});

		searchEdit = (EditText) findViewById(R.id.device_search_search_edit);
		searchEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every keystroke rebuilds the lists from the DAOs filtered by device name.
				filterTree(s.toString());
				treeAdapter.notifyDataSetChanged();
				updateStartButton();
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.device_channel_list_refresh_layout);
		refreshLayout.setOnRefreshListener(this);//设置下拉的刷新的回调监听
        refreshLayout.setProgressBackgroundColorSchemeResource(android.R.color.holo_blue_light);//设置刷新控件的背景颜色
        refreshLayout.setSize(SwipeRefreshLayout.DEFAULT);//设置大小样式
        refreshLayout.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light);//设置刷新控件的转动颜色
        // Pull-to-refresh only syncs cloud devices, so it is enabled only when a cloud account is
        // needed and a token exists.
        refreshLayout.setEnabled(OEMMoudle.instance().isNeedCloudAccount() && !TextUtils.isEmpty(ProviderFactory.getCloudProvider().getToken()));
	}
	
	//搜索过滤模块
	private void filterTree(String deviceFilterStr) {
		if ("".equals(deviceFilterStr)) {
			showDefaultTree();
			return ;
		}
		displayedElements.clear();
		allElements.clear();
		headerElements.clear();
   		// Unlike loadTree, the cloud heading and cloud devices depend only on the token here, not
   		// on whether a cloud account is needed.
   		if (!TextUtils.isEmpty(ProviderFactory.getCloudProvider().getToken())) {
    		//获取数据库设备信息
    		ListElement cloud_device = new ListElement(-4, -1, getString(R.string.cloud_device), false, true, -2, null, 0, false, 1, 0, -1);
			displayedElements.add(cloud_device);
			allElements.add(cloud_device);
			headerElements.add(cloud_device);
		
			List<DeviceEntity> deviceEntities = DeviceDao.getInstance(DeviceListActivity.this, ProviderFactory.getUserProvider().getUsername(3)).getDeviceListLikeName(deviceFilterStr);
			for (DeviceEntity one : deviceEntities) {
				int did = one.getId() + 1000000;
				ListElement elDeviceElement = new ListElement(did, -1, one.getDeviceName(), false, true, -5, null, 0, false, 1, 0, -1);
				displayedElements.add(elDeviceElement);
				allElements.add(elDeviceElement);
				headerElements.add(elDeviceElement);
				List<ChannelEntity> channelEntities = ChannelDao.getInstance(DeviceListActivity.this, ProviderFactory.getUserProvider().getUsername(3)).getChannelListBySN(one.getSN());
				List<ListElement> elChannels = new ArrayList<ListElement>();
				for (ChannelEntity channelEntity : channelEntities) {
					ListElement channelElement = new ListElement(channelEntity.getId() + 1000000,
														channelEntity.getNum(),
														channelEntity.getName(), true, false, one.getId()+1000000, one.getDeviceName(), 1, false, 1, 0, -1);
					if (isChannelOpened(channelElement.getId())) {
						channelElement.setSelectState(SelectState.ALL_SELECTED);
					}  else {
						channelElement.setSelectState(SelectState.NO_SELECTED);
					}
					elChannels.add(channelElement);
				}
				allElements.addAll(elChannels);
				SelectState state = computeSelectState(one.getId() + 1000000, 0);
				elDeviceElement.setSelectState(state);
			}
		}
		if (OEMMoudle.instance().isNeedCloudAccount()) {
			ListElement local_device = new ListElement(-4, -1, getString(R.string.local_device), false, true, -2, null, 0, false, 1, 0, -1);
			displayedElements.add(local_device);
			allElements.add(local_device);
			headerElements.add(local_device);
		} else {
			ListElement fun_device = new ListElement(-4, -1, getString(R.string.fun_device), false, true, -2, null, 0, false, 1, 0, -1);
			displayedElements.add(fun_device);
			allElements.add(fun_device);
			headerElements.add(fun_device);
		}
		List<DeviceInfo2> devices = DeviceDao2.getInstance().getDeviceListLikeName(deviceFilterStr,0);
		for (DeviceInfo2 deviceInfo : devices) {
	        ListElement clDeviceElement = new ListElement(deviceInfo.getId(), -1, deviceInfo.getName(), false, true, -2, null, 0, false, 1, 0, -1);
	        displayedElements.add(clDeviceElement);
	        allElements.add(clDeviceElement);
	        headerElements.add(clDeviceElement);
			List<Channel> channels = ChannelDao2.getInstance().getChannelsByDeviceId(deviceInfo.getId());
			List<ListElement> clChannels = new ArrayList<ListElement>();
			for (Channel channel : channels) {	
				ListElement chaElement = new ListElement(channel.getId(),
						channel.getNum(),
						channel.getName(), true, false, deviceInfo.getId(), deviceInfo.getName(), 1, false, 1, 0, -1);
				if (isChannelOpened(channel.getId())) {
					chaElement.setSelectState(SelectState.ALL_SELECTED);
				}  else {
					chaElement.setSelectState(SelectState.NO_SELECTED);
				}
				//预览通道只在live来源下显示
                if (channel.getPreviewNum() != -1) {
                	if ("live".equals(source)) {
                		chaElement.setPreviewNum(channel.getPreviewNum());
                		allElements.add(chaElement);
					}
				}else {	
					clChannels.add(chaElement);
				}
			}
			allElements.addAll(clChannels);
			SelectState state = computeSelectState(deviceInfo.getId(), 0);
			clDeviceElement.setSelectState(state);
		}
	}
	
	// 通过设备ID查找父
	private ListElement findParentElement(ListElement aElement) {
		for (ListElement parent : headerElements) {
			if (parent.getId() == aElement.getParentId()
					&& parent.getTreeType() == aElement.getTreeType()) {
				return parent;
			}
		}
		return null;
	}
	
	/**
	 * Children of a header in one tree type, excluding preview channels; computeSelectState
	 * compares its ticked count with this list's size.
	 */
	private ArrayList<ListElement> getChildElements(int gId, int level) {
	    ArrayList<ListElement> childElements = new ArrayList<ListElement>();
	    for (ListElement element : allElements) {
            if (gId == element.getParentId() && level == element.getTreeType() && element.previewNum == -1
                ) {
                childElements.add(element);
            }
        }
	    return childElements;
	}
	
    private int dpToPx(float dp) {
        // Adding 0.5 rounds to the nearest pixel. Example: density 3.0 and 10 dp gives 30.5, cast
        // to 30.
        return (int) (getResources().getDisplayMetrics().density * dp+0.5f);
    }
	
	/**
	 * Bound to one row element by getView, so the arrow toggles that element's tick.
	 */
	class NodeClickListener implements View.OnClickListener {
		private ListElement element;
		
		public NodeClickListener(ListElement element) {
            this.element = element;
        }
		
		@Override
		public void onClick(View view) {
			onElementClicked(element);
		}
	
	}

	private void resetSearchState() {
	    searchSearchView.setVisibility(View.GONE);
        searchNormalView.setVisibility(View.VISIBLE);
        searchCancelView.setVisibility(View.GONE);
        // Clearing the text fires the search watcher, which shows headings only until the tree is
        // reloaded.
        searchEdit.setText("");
        hideSoftKeyboard();
	}
	
	/**
	 * Toggles a tick and keeps the tree consistent: headers tick or untick all their children,
	 * channels update their header and duplicate rows, and the start button and list are refreshed
	 * afterwards.
	 */
	private void onElementClicked(ListElement element) {
	    SelectState state;
	    if (!element.isChannel()) {//设备
            if (isAllSelected(element)) {
                state = SelectState.NO_SELECTED;
                element.setSelectState(state);
                syncChildSelection(element);
            } else {//设备包含的未选择，判断是否超过最大限制
            	// Example: with 250 distinct channels ticked, a device with 7 unticked ordinary
            	// channels gives 257, which exceeds 256, so a toast is shown and nothing is
            	// ticked.
            	int childCount = countChannelChildren(element);
			    int openCount = getSelectedChannelIds().size();
				if (openCount + childCount > 256) {
					showToast(R.string.preview_atmost_open_max_camera, 0);
				} else {
	                state = SelectState.ALL_SELECTED;
	                element.setSelectState(state);
	                syncChildSelection(element);
				}
            }
        } else {//通道
            if (isAllSelected(element)) {
                state = SelectState.NO_SELECTED;
                element.setSelectState(state);
            } else {
                // Ticking a preview channel first unticks every channel of its device, so that
                // device's ordinary channels are not ticked along with it.
                if (element.previewNum != -1) {
                    collapseDevice(element.getId());
                }
    		    int openCount = getSelectedChannelIds().size();
				if (openCount + 1 > 256) {
					showToast(R.string.preview_atmost_open_max_camera, 0);
				} else {
	                state = SelectState.ALL_SELECTED;
	                element.setSelectState(state);
				}
            }
            // Runs on every channel tap, including one refused by the cap, so header and duplicate
            // rows always match this row.
            refreshParentState(element);
            syncSameIdSelection(element);
        }
        updateStartButton();
        treeAdapter.notifyDataSetChanged();
	}

    @Override
    public void onRefresh() {
        String username = ProviderFactory.getUserProvider().getUsername(3);
        String cloudToken = ProviderFactory.getCloudProvider().getToken();        
        LogHelper.i("info", username, null);
        DeviceListTask deviceListTask = new DeviceListTask(this, username, cloudToken, this);
        deviceListTask.execute(new String[]{""});
    }

    @Override
    public void deviceListResult(int code) {
        // The task may finish after the screen has closed; the views are no longer updated then.
        if (isFinishing()) {
            return;
        }
        refreshLayout.setRefreshing(false);
        // Code 20000 reloads: clearing the search text first shows headings, then loadTree
        // rebuilds the full tree and two EventBus events tell other screens to refresh.
        if (code == 20000) {
            searchEdit.setText("");
            loadTree();
            treeAdapter.notifyDataSetChanged();
            //通知主页刷新设备列表
            EventBus.getDefault().post(new ChannelItem("checkShare"));
            ActionEvent event = new ActionEvent(ActionEvent.listRefreshAction);
            EventBus.getDefault().post(event);
        } else if (code == 40004 || code == 40005) {
            //以下错误码不做处理
        } else {
            showToast(R.string.cloud_device_list_refresh_fail_toast, 0);
        }
    }
    @Override
    protected void onDestroy() {
        // Releases the shared device cache and the lists before the activity is torn down.
        DeviceCache.getInstance().release();
        releaseData();//释放数据
        super.onDestroy();
        System.gc();
    }
    
    @Override
    protected void onResume() {
        // Runs after every return from another screen: it leaves search mode and rebuilds the
        // tree, so selections are reset to openChannelIds.
        resetSearchState();
        loadTree();
        treeAdapter.notifyDataSetChanged();
        super.onResume();
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 comes from DeviceTypeActivity: result 101 with "back_device_list" set to
        // "true" reloads the tree, result 101 otherwise forwards the data with code 1 and closes,
        // and RESULT_OK reloads.
        if(requestCode == 100 && data != null){
        	if (resultCode == 101) {
				String flag = data.getStringExtra("back_device_list");
				if (flag != null && flag.equals("true")) {
					loadTree();
					treeAdapter.notifyDataSetChanged();
				}else {	
					setResult(1, data);
					releaseData();//释放数据
					finish();					
				}
			}else if (resultCode == RESULT_OK) {
				loadTree();
				treeAdapter.notifyDataSetChanged();
			}
        } else if (resultCode == RESULT_OK && data != null) {//返回时带上所选通道信息
        	DeviceInfo2 info2 = DeviceDao2.getInstance().getDeviceByChannelId(selectedElement.getId());
        	data.putExtra("subType", info2 == null ? 1 : info2.getSubType());
        	data.putExtra("channelId", selectedElement.getId());
        	data.putExtra("channelNum", selectedElement.getNum());  
        	data.putExtra("channelName", selectedElement.getName());
        	data.putExtra("deviceName", selectedElement.getParentName());
            this.setResult(RESULT_OK, data);
            releaseData();//释放数据
            finish();
        }
    }   
}
