/*
 * Shows a device and channel tree for picking channels to add to a favorite group. Top-level rows
 * get expand or collapse icons, and rows get a checkbox image. Tapping a checkbox calls
 * updateSelection, which updates two lists. selectedList decides which checkboxes appear checked
 * and can hold parent rows. pendingSelection holds the channels picked on this screen and is added
 * to the group's existing channel count for the 256 limit. After a change the adapter redraws,
 * convert rebuilds each checkbox state from selectedList, and the caller reads the result through
 * getSelectedItems.
 */
package com.mm.android.direct.cctv.favorite.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.mm.android.direct.gdmssphone.ListElement;
import com.mm.android.direct.indonesiaaceLite.R;
import com.mm.android.mobilecommon.base.adapter.ItemViewHolder;
import com.mm.android.mobilecommon.base.adapter.ListAdapter2;
import com.mm.device.ChannelGroup;

import java.util.ArrayList;
import java.util.List;

public class FavoriteTreeAdapter extends ListAdapter2<ListElement> {
    protected Context context;
    private int expandedIcon = R.drawable.cameralist_downopen_select;
    private int collapsedIcon = R.drawable.cameralist_rightopen_select;
    private int channelIcon = R.drawable.common_list_channel_n;
    private int checkedIcon = R.drawable.common_body_check_h;
    private int checkedTagIcon = R.drawable.common_body_check_h;
    private int uncheckedIcon = R.drawable.common_body_check_n;
    /**
     * Rows drawn as checked, including parents whose children are all selected. getSelectedItems
     * hands this list to the caller.
     */
    private ArrayList<ListElement> selectedList = new ArrayList<>();
    /**
     * Full tree, used to find a row's children even when they are not in the displayed list.
     */
    private List<ListElement> allItems = new ArrayList<>();
    /**
     * Channels newly picked here. Its size plus the group's channel map size is the total held to
     * 256.
     */
    private ArrayList<ListElement> pendingSelection = new ArrayList<>();
    private ChannelGroup favoriteGroup;

    public FavoriteTreeAdapter(Context context, int layoutId, List<ListElement> allItems, ChannelGroup favoriteGroup) {
        super(context, layoutId);
        this.context = context;
        this.allItems = allItems;
        this.favoriteGroup = favoriteGroup;
    }

    /**
     * Searches only the displayed list, so a parent that is not displayed yields null and is not
     * checked or unchecked.
     */
    private ListElement findItemById(int parentId) {
        for (ListElement item : getItems()) {
            if (item.getId() == parentId) return item;
        }
        return null;
    }

    // Selects or deselects an item, keeping the favorite group within 256 channels
    private void updateSelection(boolean select, ListElement item) {
        boolean hasChild = item.hasChild();
        ArrayList arrayList = new ArrayList();
        // Selecting a parent collects its children that are neither existing favorites nor already
        // selected. With 250 channels in the group and none pending, 6 such children total 256 and
        // are accepted. With 7 the total is 257, and the whole parent is refused with a toast.
        if (hasChild) {
            if (select) {
                for (ListElement listItem : allItems) {
                    if (item.getId() == listItem.getParent() && listItem.getFavorite() == 0 && !selectedList.contains(listItem)) {
                        arrayList.add(listItem);
                    }
                }
                if (arrayList.size() + favoriteGroup.getChannelMap().size() + pendingSelection.size() > 256) {
                    Toast.makeText(context, context.getString(R.string.fav_save_max_camera), Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    selectedList.addAll(arrayList);
                    pendingSelection.addAll(arrayList);
                }
            } else {
                // Deselecting a parent drops every non-favorite child from both lists, whether or
                // not it was selected.
                for (ListElement listItem : allItems) {
                    if (item.getId() == listItem.getParent() && listItem.getFavorite() == 0) {
                        selectedList.remove(listItem);
                        pendingSelection.remove(listItem);
                    }
                }
            }
        } else {
            // For a leaf, selecting the last unselected sibling also checks the parent. The parent
            // is put in arrayList so it can be rolled back if the limit check below fails.
            ListElement element = findItemById(item.getParent());
            if (element != null) {
                if (select) {
                    selectedList.add(item);
                    if (shouldCheckParent(element)) {
                        if (!selectedList.contains(element)) {
                            arrayList.add(element);
                            selectedList.addAll(arrayList);
                        }
                    }
                } else {
                    // Deselecting a leaf always unchecks its parent, since its children are no
                    // longer all selected.
                    selectedList.remove(element);
                    pendingSelection.remove(element);
                }
            }
        }
        if (select) {
            if (hasChild) {
                // A parent's children are already counted in pendingSelection by this point. The
                // parent row itself goes into selectedList only and is never counted.
                if (pendingSelection.size() + favoriteGroup.getChannelMap().size() > 256) {
                    Toast.makeText(context, context.getString(R.string.fav_save_max_camera), Toast.LENGTH_SHORT).show();
                    return;
                }
            } else if (pendingSelection.size() + favoriteGroup.getChannelMap().size() >= 256) {
                selectedList.remove(item);
                selectedList.removeAll(arrayList);
                Toast.makeText(context, context.getString(R.string.fav_save_max_camera), Toast.LENGTH_SHORT).show();
                return;
            }
            if (!selectedList.contains(item)) {
                selectedList.add(item);
            }
            if (!hasChild) {
                pendingSelection.add(item);
            }
        } else {
            selectedList.remove(item);
            pendingSelection.remove(item);
        }
        // Redraws so convert reapplies checkbox icons and tags from the updated lists.
        notifyDataSetChanged();
    }

    /**
     * Counts the child-less children of the given row in the full tree, and how many of them are
     * selected. Children whose previewNum is not -1 are left out of totalChildren, and if any
     * exist, one extra selected child is required. For example, 4 children with one previewNum set
     * give a total of 3, so 4 must be selected.
     */
    private boolean shouldCheckParent(ListElement item) {
        boolean shouldCheck = true;
        int selectedCount = 0;
        int totalChildren = 0;
        boolean hasPreviewNum = false;

        for (ListElement itemElement : allItems) {
            if (itemElement.getParent() == item.getId() && !itemElement.hasChild()) {
                if (selectedList.contains(itemElement)) {
                    selectedCount++;
                }
                if (itemElement.previewNum != -1) {
                    hasPreviewNum = true;
                } else {
                    totalChildren++;
                }
            }
        }
        if (hasPreviewNum) {
            if (selectedCount < totalChildren + 1) {
                shouldCheck = false;
            }
        } else if (selectedCount < totalChildren) {
            shouldCheck = false;
        }
        return shouldCheck;
    }

    /**
     * Returns the live list rather than a copy, so later selection changes show through to the
     * holder.
     */
    public List<ListElement> getSelectedItems() {
        return selectedList;
    }

    @Override
    public void convert(final ItemViewHolder helper, final ListElement item, int position, ViewGroup parent) {
        ImageView treeIcon = (ImageView) helper.getView(R.id.device_magin);
        ImageView icon = (ImageView) helper.getView(R.id.device_icon);
        TextView deviceDesc = (TextView) helper.getView(R.id.device_item_desc);
        ImageView arrow = (ImageView) helper.getView(R.id.device_arrow);
        View root = helper.getView(R.id.root);
        helper.getView(R.id.line);
        treeIcon.setVisibility(View.VISIBLE);
        final ListElement item2 = getItem(position);
        // Only top-level rows show the expand or collapse icon, chosen from isExpanded. Child rows
        // show the channel icon instead.
        if (!item2.hasParent()) {
            if (item2.isExpanded()) {
                treeIcon.setBackgroundResource(expandedIcon);
            } else {
                treeIcon.setBackgroundResource(collapsedIcon);
            }
            // Only top-level rows whose parent is -5 show the account icon.
            if (item2.getParent() == -5) {
                icon.setVisibility(View.VISIBLE);
                icon.setBackgroundResource(R.drawable.common_body_list_account_n);
            } else {
                icon.setVisibility(View.GONE);
            }
        } else {
            treeIcon.setBackgroundResource(channelIcon);
            icon.setVisibility(View.GONE);
        }
        deviceDesc.setText(item2.getName());
        int padding = context.getResources().getDimensionPixelOffset(R.dimen.device_item_left_padding);
        // The row with id -4 gets its own styling, with no tree icon and no checkbox. The other
        // branch resets padding, text size, arrow visibility and background, which recycled views
        // need because rows share views.
        if (item2.getId() == -4) {
            treeIcon.setVisibility(View.GONE);
            deviceDesc.setTextColor(-1);
            deviceDesc.setTextSize(14.0f);
            deviceDesc.setPadding(padding / 2, 0, 0, 0);
            arrow.setVisibility(View.GONE);
            root.setBackgroundResource(R.drawable.cameralist_list_transparent_selector);
            helper.getRootView().setPadding(0, 0, 0, 0);
        } else {
            deviceDesc.setPadding(0, 0, 0, 0);
            deviceDesc.setTextSize(18.0f);
            arrow.setVisibility(View.VISIBLE);
            root.setBackgroundResource(R.color.pad_level3_screen_bg);
        }
        // Tag: 1 = already favorite, 2 = selected, 3 = not selected
        if (item2.getFavorite() == 1) {
            arrow.setBackgroundResource(checkedIcon);
            arrow.setTag(Integer.valueOf(1));
        } else if (selectedList.contains(item2)) {
            arrow.setBackgroundResource(checkedTagIcon);
            arrow.setTag(Integer.valueOf(2));
        } else {
            arrow.setBackgroundResource(uncheckedIcon);

            arrow.setTag(Integer.valueOf(3));
        }
        // The listener captures item2 for this binding, and each rebind replaces it, so a recycled
        // view acts on the row it currently shows.
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tag 1 matches no case, so tapping an existing favorite does nothing.
                switch ((Integer) view.getTag()) {
                    case 2:
                        updateSelection(false, item2);
                        return;
                    case 3:
                        updateSelection(true, item2);
                        return;
                }
            }
        });
    }
}
