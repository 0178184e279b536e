package com.mm.android.direct.cloud.storage.adapter;

/**
 * What a record list page hears from its {@link VideoPlaybackAdapter}: selection, select mode and
 * whether anything is listed.
 */
public interface PlaybackAdapterListener {

    /**
     * The number of selected records changed.
     */
    void onSelectedCountChanged(int count);

    /**
     * Whether every selectable (public cloud) record is selected now.
     */
    void onSelectionChanged(boolean allSelected);

    /**
     * Called together with onSelectionChanged when the all-selected state is reported.
     */
    void onAllSelected(boolean selected);

    /**
     * Select mode was switched on (true) or off (false).
     */
    void onSelectAllChanged(boolean selectMode);

    /**
     * The list became empty (true) or holds records again (false).
     */
    void onEditModeChanged(boolean empty);

    /**
     * Whether the list holds no public cloud record. Pages that show nothing for it keep this.
     */
    default void onPublicEmptyChanged(boolean publicEmpty) {
    }

    /**
     * The list became empty or not: handled as {@link #onEditModeChanged(boolean)}.
     */
    default void onEmptyChanged(boolean empty) {
        onEditModeChanged(empty);
    }

    /**
     * The all-selected state after a tap on a record: handed to onAllSelected (onSelectionChanged
     * is for the page's own select-all control, which leaves select mode when everything is chosen).
     */
    default void onAllSelectedChanged(boolean allSelected) {
        onAllSelected(allSelected);
    }
}
