/*
 * Builds a two-level device/channel tree for choosing which channels belong to a favorite group,
 * expands and collapses it as a flat list, and writes the chosen channels back into the group.
 * loadTree reads the group and fills treeNodes, the pool of every device and channel node, while
 * returning only the device nodes as the first visible list. toggleNode then edits that visible
 * list in place, copying children in from treeNodes or removing them. saveTree adds the leaf rows
 * of a list to the group that loadTree fetched and persists it, so loadTree must run first.
 */
package com.mm.android.direct.cctv.favorite.model;

import android.content.Context;
import android.text.TextUtils;

import com.cloud.db.dao.ChannelDao;
import com.cloud.db.dao.DeviceDao;
import com.cloud.db.entity.ChannelEntity;
import com.cloud.db.entity.DeviceEntity;
import com.cloud.nosaas.oem.OEMMoudle;
import com.mm.android.app.ProviderFactory;
import com.mm.device.Channel;
import com.mm.device.ChannelDao2;
import com.mm.device.ChannelGroup;
import com.mm.device.ChannelGroupDao;
import com.mm.device.DeviceDao2;
import com.mm.device.DeviceInfo2;
import com.mm.android.direct.gdmssphone.ListElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class FavoriteTreeModel implements TreeModelContract {

    /**
     * Holds every node built by loadTree, devices and channels alike. toggleNode searches it for
     * the children to insert when a device is expanded.
     */
    private ArrayList<ListElement> treeNodes;
    private ArrayList<ListElement> groupNodes;
    private ChannelGroup group;
    private int groupId;
    /**
     * Channel ids already in the group, used to mark nodes as selected and to count the selections
     * per device.
     */
    private Map<Integer, String> selectedChannels = null;
    private Context context;

    public FavoriteTreeModel(Context context) {
        this.context = context;
        treeNodes = new ArrayList<>();
        groupNodes = new ArrayList<>();
    }

    @Override
    public List<ListElement> getTreeNodes() {
        return treeNodes;
    }

    @Override
    public List<ListElement> loadTree(int groupId) {
        this.groupId = groupId;
        group = ChannelGroupDao.getInstance().getGroupById(groupId, context, ProviderFactory.getApiAccountCustomProvider().getUsername(3));
        if (group != null) {
            selectedChannels = group.getChannelMap();
        } else {
            selectedChannels = new HashMap<>();
        }

        ArrayList<ListElement> elements = new ArrayList<>();
        // -5 is the parent value of account device nodes, while the local device nodes built
        // further down use -1.
        int parentId = -5;
        boolean isExpand = false;
        int level = 0;
        int checkState = -1;
        if (OEMMoudle.instance().isNeedCloudAccount()) {
        }
        // Account devices and channels are listed only when a user id is present. Their ids are
        // shifted by 1000000 so they cannot collide with local ids, and the same shifted values
        // are the keys stored in the group map.
        if (!TextUtils.isEmpty(ProviderFactory.getAccountProvider().getUserId())) {
            List<DeviceEntity> deviceList = DeviceDao.getInstance(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getDeviceList();
            for (DeviceEntity deviceEntity : deviceList) {
                ListElement deviceElement = new ListElement(deviceEntity.getId()+1000000, -1, deviceEntity.getDeviceName(), isExpand, true, parentId,
                        null, 0, false, level+1, 0, checkState);
                deviceElement.setOrderIndex(2);
                treeNodes.add(deviceElement);
                elements.add(deviceElement);
                List<ChannelEntity> channelList = ChannelDao.getInstance(context, ProviderFactory.getApiAccountCustomProvider().getUsername(3)).getChannelListBySN(deviceEntity.getSN());
                List<ListElement> channelElements = new ArrayList<>();
                Iterator<ChannelEntity> iterator = channelList.iterator();
                int sum = 0;
                boolean selected;
                while(iterator.hasNext()) {
                    ChannelEntity channelEntity = iterator.next();
                    // For example, account channel id 7 is looked up as 1000007.
                    selected = selectedChannels.containsKey(1000000+channelEntity.getId());
                    sum = (selected == true)?sum+1:sum;
                    // Each channel node takes its device node's id (1000000 + device id) as its
                    // parent link, and toggleNode compares that link with getId to find the
                    // device's children.
                    ListElement channel = new ListElement(1000000+channelEntity.getId(), channelEntity.getNum(), channelEntity.getName(), true,
                            false, 1000000+deviceEntity.getId(), deviceEntity.getDeviceName(), 1, false, 1,
                            selected?1:0, -1);
                    channelElements.add(channel);
                }
                treeNodes.addAll(channelElements);

                // A device shows as favorite when its selected count reaches its channel count.
                // For example, 4 selected of 4 gives 1, and 3 of 4 gives 0.
                deviceElement.setFavorite(sum >= deviceEntity.getChannelCount() ? 1 : 0);
            }
        }
        if (OEMMoudle.instance().isNeedCloudAccount()) {
        }
        // Local devices of type 0 keep their own ids, without the shift.
        List<DeviceInfo2> cloudDeviceList = DeviceDao2.getInstance().getDevicesByType(0);
        for (DeviceInfo2 device : cloudDeviceList) {
            ListElement deviceElement = new ListElement(device.getId(), -1, device.getDeviceNameAlias(), isExpand, true, -1,
                    null, 0, false, level+1, 0, checkState);
            deviceElement.setOrderIndex(3);
            elements.add(deviceElement);
            treeNodes.add(deviceElement);
            List<Channel> channelList = ChannelDao2.getInstance().getAllChannels(device.getId());
            List<ListElement> generalChannelList = new ArrayList<>();
            Iterator<Channel> iterator = channelList.iterator();
            int sum = 0;
            boolean selected;
            while(iterator.hasNext()) {
                Channel channelEntity = iterator.next();
                selected = selectedChannels.containsKey(channelEntity.getId());
                sum = (selected == true)?sum+1:sum;
                ListElement channel = new ListElement(channelEntity.getId(), channelEntity.getNum(), channelEntity.getName(), true,
                        false, device.getId(), device.getDeviceNameAlias(), 1, false, 1,
                        selected?1:0, -1);
                channel.setPreviewNum(channelEntity.getPreviewNum());
                int previewPosition = channelEntity.getPreviewNum();
                // channels with a preview position come first, the rest follow
                if (previewPosition != -1) {
                    channel.setPreviewNum(previewPosition);
                    treeNodes.add(channel);
                } else {
                    generalChannelList.add(channel);
                }
            }

            // Channels without a preview position are added after the ones that have one, so a
            // device's children in treeNodes list the preview channels first.
            treeNodes.addAll(generalChannelList);
            // The selected count is compared with getUserId(): strictly greater when the device is
            // online, greater or equal when it is offline. With a value of 4 and 4 channels
            // selected, an online device gets 0 and an offline one gets 1.
            if (device.isOnline() == true) {
                deviceElement.setFavorite(sum > device.getUserId() ? 1 : 0);
            } else {
                deviceElement.setFavorite(sum >= device.getUserId() ? 1 : 0);
            }
        }
        // Only device nodes are returned; the channels stay in treeNodes until their device is
        // expanded.
        return elements;
    }

    @Override
    public List<ListElement> toggleNode(List<ListElement> node, int position) {
        // Remembers the first node that was already expanded before this tap, so that a different
        // expanded top-level node can be collapsed afterwards.
        ListElement expandNode = null;
        for (ListElement entity : node) {
            if (entity.isExpanded()) {
                expandNode = entity;
                break;
            }
        }

        ListElement currentNode = node.get(position);
        if (currentNode.hasChild()) {
            if (currentNode.isExpanded()) {
                // 当前处于展开状态, 点击后收起
                currentNode.setExpanded(false);
                ArrayList<ListElement> childElements = new ArrayList<>();
                // A node's children are the consecutive rows after it that have a deeper level.
                // The first row at the same or a shallower level ends the run.
                for (int index=position+1;index<node.size();index++) {
                    if (currentNode.getLevel() < node.get(index).getLevel()) {
                        childElements.add(node.get(index));
                    } else {
                        break;
                    }
                }
                node.removeAll(childElements);
            } else {
                // 当前处于收缩状态, 点击后展开
                currentNode.setExpanded(true);
                int level = currentNode.getLevel() + 1;
                // Walking treeNodes backwards and inserting each match at position+1 keeps the
                // children in their pool order. For D,c1,c2,c3, the inserts of c3, then c2, then
                // c1 leave D,c1,c2,c3. Index 0 is not visited.
                for (int i=treeNodes.size()-1;i>0;i--) {
                    if (currentNode.getId() == treeNodes.get(i).getParent()) {
                        treeNodes.get(i).setLevel(level);
                        treeNodes.get(i).setExpanded(false);
                        node.add(position+1, treeNodes.get(i));
                    }
                }
            }
        }

        // Keeps only one top-level node open. If another parentless node was open and the tapped
        // node is also parentless, that other node is collapsed using the same child scan.
        if (expandNode != null && expandNode.isExpanded() == true && !expandNode.hasParent() && !currentNode.hasParent() && expandNode != currentNode) {
            expandNode.setExpanded(false);
            // 找到被展开元素的位置, 对其孩子进行收缩, 筛选出子条目, 进行收缩
            int position2 = node.indexOf(expandNode);
            ArrayList<ListElement> childElements = new ArrayList<>();
            for (int index=position2+1;index<node.size();index++) {
                if (expandNode.getLevel() < node.get(index).getLevel()) {
                    childElements.add(node.get(index));
                } else {
                    break;
                }
            }
            node.removeAll(childElements);
        }

        // Returns the same list object, changed in place.
        return node;
    }

    @Override
    public void saveTree(List<ListElement> node) {
        ListElement element;
        Iterator<ListElement> iterator = node.iterator();
        while (iterator.hasNext()) {
            element = iterator.next();
            if (!element.hasChild()) {
                // Only leaf rows (channels) are added, keyed by id with a label such as
                // "Cam1-Gate" for channel Cam1 under device Gate. Existing keys are overwritten,
                // and keys absent from the list stay in the map.
                group.getChannelMap().put(element.getId(), element.getName()+"-"+element.getParentName());
            }
        }
        // Writes the group that loadTree fetched.
        ChannelGroupDao.getInstance().updateGroupRow(group);
    }

    @Override
    public ChannelGroup getGroup() {
        return group;
    }

}
