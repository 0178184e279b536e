/*
 * Declares the tree model's calls: build the tree for a group, expand or collapse a row in the
 * visible list, and save the chosen leaf rows.
 */
package com.mm.android.direct.cctv.favorite.model;

import com.mm.device.ChannelGroup;
import com.mm.android.direct.gdmssphone.ListElement;

import java.util.List;

public interface TreeModelContract {

    List<ListElement> loadTree(int groupId);

    List<ListElement> getTreeNodes();

    List<ListElement> toggleNode(List<ListElement> node, int position);

    void saveTree(List<ListElement> node);

    ChannelGroup getGroup();

}
