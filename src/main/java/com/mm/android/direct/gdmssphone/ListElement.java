package com.mm.android.direct.gdmssphone;

/**
 * One node of a tree list: level, parent and hasParent/hasChild place it, and expanded tells
 * whether its children are shown.
 */
public class ListElement {
    private int id;
    private int num;
    private String name;
    // 标记当前节点是否有父节点
    private boolean hasParent;
    // 标记当前节点是否有子节点
    private boolean hasChild;
    private int parent;
    private String parentName;
    private int level;

    private boolean isShow;
    // 设备是否在线
    private int online;
    // 设备是否收藏
    private int favorite;
    // 设备所属的组ID
    private int groupId;

    private boolean expanded; // 是否展开

    private int orderIndex;

    /**
     * Starts unselected and changes only through setSelectState.
     */
    private SelectState selectState = SelectState.NO_SELECTED;

    /**
     * Public, and -1 until setPreviewNum is called.
     */
    public int previewNum = -1;
    private String filePath;

    public enum SelectState {
        ALL_SELECTED, HALF_SELECTED, NO_SELECTED
    }

    /**
     * Online and Favorite are stored as the ints given; orderIndex, isShow and filePath are not
     * set here.
     */
    public ListElement(int id, int num, String name, boolean hasParent, boolean hasChild, int parent, String parentName, int level, boolean expanded, int Online,
            int Favorite, int groupId) {
        this.id = id;
        this.num = num;
        this.name = name;
        this.hasParent = hasParent;
        this.hasChild = hasChild;
        this.parent = parent;
        this.parentName = parentName;
        // 层级
        this.level = level;
        this.expanded = expanded;
        this.online = Online;
        this.favorite = Favorite;
        this.groupId = groupId;
    }

    public void setPreviewNum(int previewNum) {
        this.previewNum = previewNum;
    }

    public void setSelectState(SelectState selectState) {
        this.selectState = selectState;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHasParent(boolean hasParent) {
        this.hasParent = hasParent;
    }

    public boolean hasParent() {
        return this.hasParent;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setHasChild(boolean hasChild) {
        this.hasChild = hasChild;
    }

    public boolean hasChild() {
        return this.hasChild;
    }

    public int getLevel() {
        return this.level;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
    }

    public void setParent(int parent) {
        this.parent = parent;
    }

    public boolean isExpanded() {
        return this.expanded;
    }

    public int getId() {
        return this.id;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getNum() {
        return this.num;
    }

    public void setFavorite(int Favorite) {
        this.favorite = Favorite;
    }

    public String getName() {
        return this.name;
    }

    public void setOrderIndex(int order) {
        this.orderIndex = order;
    }

    public int getParent() {
        return this.parent;
    }

    public String getParentName() {
        return this.parentName;
    }

    public int getFavorite() {
        return this.favorite;
    }

    public int getGroupId() {
        return this.groupId;
    }

    /**
     * Returns the stored int, not a boolean, despite the is prefix.
     */
    public int isOnline() {
        return this.online;
    }

    public SelectState getSelectState() {
        return this.selectState;
    }

    /** The id of the node this one hangs under (a device or group id, or a header code below 0). */
    public int getParentId() {
        return this.parent;
    }

    /**
     * Which tree the node belongs to: 1 for the favourite groups and their channels, 0 for the
     * device tree. The channel lists pass it in the favorite argument of the constructor.
     */
    public int getTreeType() {
        return this.favorite;
    }

    /**
     * The tree type under its short name (see getTreeType): 1 for a favourite-group node, whose
     * channels may come from several devices, 0 for the device tree.
     */
    public int getType() {
        return this.favorite;
    }

    /** Whether the node has children (headers, groups and devices), as hasChild(). */
    public boolean hasChildren() {
        return this.hasChild;
    }

    /** Headers, groups and devices have children; channels do not. */
    public boolean isParentNode() {
        return this.hasChild;
    }

    /** A channel is a leaf that hangs under a device or group. */
    public boolean isChannel() {
        return this.hasParent && !this.hasChild;
    }

    @Override
    public String toString() {
        // The labels mhasParent, mhasChild, isOnline and isFavorite differ from the field names,
        // so anything that reads this text depends on them.
        return "ListElement [id=" + this.id + ", num=" + this.num + ", name=" + this.name + ", mhasParent=" + this.hasParent + ", mhasChild=" + this.hasChild
                + ", parent=" + this.parent + ", parentName=" + this.parentName + ", level=" + this.level + ", isShow=" + this.isShow + ", isOnline=" + this.online
                + ", isFavorite=" + this.favorite + ", groupId=" + this.groupId + ", expanded=" + this.expanded + ", previewNum=" + this.previewNum
                + ", filePath=" + this.filePath + "]";
    }
}
