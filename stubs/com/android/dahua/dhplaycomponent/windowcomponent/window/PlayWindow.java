// Stand-in for the vendor's dhplaycomponent player (not served by any registry): the play window,
// a grid of CellWindows (1, 4, 9 or 16 a page, or one maximized). It shows what PlayManagerProxy
// plays and passes taps on the cells back to it; each cell also keeps the app's flags and
// toolbar images. No video is decoded.
package com.android.dahua.dhplaycomponent.windowcomponent.window;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.android.dahua.dhplaycomponent.PlayManagerProxy;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.ControlType;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.Direction;
import com.android.dahua.dhplaycomponent.windowcomponent.entity.FlashMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayWindow extends ViewGroup {
    private final List<CellWindow> cells = new ArrayList<>();
    private final List<Map<Object, Object>> flags = new ArrayList<>();
    private final Map<String, Integer> toolbarImages = new HashMap<>();
    private final Map<Integer, Integer> decodeEngines = new HashMap<>();
    private final Map<Integer, Integer> enhanceModes = new HashMap<>();
    private final Map<Integer, Direction> ptzEvents = new HashMap<>();
    private PlayManagerProxy player;
    private int identity;
    private long nextPolicyHandle = 1;

    public PlayWindow(Context context) {
        super(context);
    }

    public PlayWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PlayWindow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Called by PlayManagerProxy.init: makes one cell per window. */
    public void attach(PlayManagerProxy player, int windowCount) {
        this.player = player;
        removeAllViews();
        cells.clear();
        flags.clear();
        for (int i = 0; i < windowCount; i++) {
            CellWindow cell = new CellWindow(getContext(), this, i);
            cells.add(cell);
            flags.add(new HashMap<Object, Object>());
            addView(cell);
        }
        refreshLayout();
    }

    /** Shows the cells of the player's current page, or only the maximized one. */
    public void refreshLayout() {
        for (int i = 0; i < cells.size(); i++) {
            cells.get(i).setVisibility(player != null && player.isWindowOnScreen(i) ? VISIBLE : GONE);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            height = width * 3 / 4;
        }
        setMeasuredDimension(width, height);
        int columns = columns();
        for (CellWindow cell : cells) {
            if (cell.getVisibility() != GONE) {
                cell.measure(MeasureSpec.makeMeasureSpec(width / columns, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height / columns, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int columns = columns();
        int cellWidth = (r - l) / columns;
        int cellHeight = (b - t) / columns;
        for (CellWindow cell : cells) {
            if (cell.getVisibility() == GONE) {
                continue;
            }
            int position = isWindowMaximized() ? 0 : getWinPosition(cell.getWinIndex());
            int x = (position % columns) * cellWidth;
            int y = (position / columns) * cellHeight;
            cell.layout(x, y, x + cellWidth, y + cellHeight);
        }
    }

    private int columns() {
        if (player == null || isWindowMaximized()) {
            return 1;
        }
        return Math.max(1, (int) Math.round(Math.sqrt(player.getPageCellNumber())));
    }

    void onCellClicked(int winIndex) {
        if (player != null) {
            player.onWindowClicked(winIndex);
        }
    }

    void onCellDoubleClicked(int winIndex) {
        if (player != null) {
            player.onWindowDoubleClicked(winIndex);
        }
    }

    boolean onCellFling(int winIndex, float dx, float dy) {
        return player != null && player.onWindowFling(winIndex, dx, dy);
    }

    void onControlClicked(int winIndex, ControlType type) {
        if (player != null) {
            player.onControlClicked(winIndex, type);
        }
    }

    public CellWindow getWindow(int winIndex) {
        return winIndex >= 0 && winIndex < cells.size() ? cells.get(winIndex) : null;
    }

    public int getSelectedWindowIndex() {
        return player == null ? 0 : player.getSelectedWindowIndex();
    }

    public boolean isWindowMaximized() {
        return player != null && player.getMaximizedWindow() >= 0;
    }

    /** Position of the window on its page (0 is the top left cell). */
    public int getWinPosition(int winIndex) {
        int cellCount = player == null ? 1 : Math.max(1, player.getPageCellNumber());
        return winIndex % cellCount;
    }

    public void addFlag(int winIndex, Object key, Object value) {
        if (winIndex >= 0 && winIndex < flags.size()) {
            flags.get(winIndex).put(key, value);
        }
    }

    public Object getFlag(int winIndex, Object key) {
        return winIndex >= 0 && winIndex < flags.size() ? flags.get(winIndex).get(key) : null;
    }

    public void showPlayRander(int winIndex) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null) {
            cell.setRenderVisible(true);
        }
    }

    public void hidePlayRander(int winIndex) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null) {
            cell.setRenderVisible(false);
        }
    }

    /** Status of the window's player: 0 playing, 1 stopped, 2 paused, 3 stepping frames. */
    public int getPlayerStatus(int winIndex) {
        return player == null ? PlayManagerProxy.STATUS_STOPPED : player.getPlayerStatus(winIndex);
    }

    /** Shows the picture again after the player resumed the window. */
    public void resume(int winIndex) {
        showPlayRander(winIndex);
        if (player != null) {
            player.updateCellText(winIndex);
        }
    }

    public void playNextFrame(int winIndex) {
        if (player != null) {
            player.stepFrame(winIndex);
        }
    }

    public void playContinuousFrame(int winIndex) {
        if (player != null) {
            player.resume(winIndex);
        }
    }

    /** Stops every window of the page on screen. */
    public void stopCurPageAsync() {
        if (player == null) {
            return;
        }
        for (int i = 0; i < cells.size(); i++) {
            if (player.isWindowOnScreen(i)) {
                player.stopSingle(i);
            }
        }
    }

    public void closeAllAudio() {
        if (player != null) {
            for (int i = 0; i < cells.size(); i++) {
                player.closeAudio(i);
            }
        }
    }

    public void stopAudio(int winIndex) {
        if (player != null) {
            player.closeAudio(winIndex);
        }
    }

    /** The electronic zoom of the window (1 when not zoomed). */
    public float getScale(int winIndex) {
        return player == null ? 1f : player.getZoomScale(winIndex);
    }

    /** Shows the PTZ direction the app is moving the window's camera in. */
    public void notifyPTZEvent(int winIndex, Direction direction) {
        ptzEvents.put(winIndex, direction);
        if (player != null) {
            player.updateCellText(winIndex);
        }
    }

    public Direction getPTZEvent(int winIndex) {
        return ptzEvents.get(winIndex);
    }

    public void setDecodeEngine(int winIndex, int decodeEngine) {
        decodeEngines.put(winIndex, decodeEngine);
    }

    public void setSEnhanceMode(int mode, int winIndex) {
        enhanceModes.put(winIndex, mode);
    }

    public void setIdentity(int identity) {
        this.identity = identity;
    }

    /**
     * Registers how the window's real-time stream is fetched (stream mask, policy, timeout ms) and
     * returns the handle of that registration.
     */
    public long setRealPlayPolicy(int winIndex, int streamMask, int policy, int timeout) {
        addFlag(winIndex, "realPlayPolicy", policy);
        addFlag(winIndex, "realPlayTimeout", timeout);
        return nextPolicyHandle++;
    }

    /** Names an image for showToolbarImage. */
    public void setToolbarImage(String key, int resId) {
        toolbarImages.put(key, resId);
    }

    /**
     * Shows the image named key in the window's toolbar slot. A key set with setToolbarImage is
     * used first; else a key such as "R.drawable.name" is looked up among the app's drawables.
     */
    public void showToolbarImage(int winIndex, int toolbarId, String key) {
        CellWindow cell = getWindow(winIndex);
        if (cell == null) {
            return;
        }
        Integer resId = toolbarImages.get(key);
        if (resId == null && key != null) {
            String name = key.substring(key.lastIndexOf('.') + 1);
            resId = getResources().getIdentifier(name, "drawable", getContext().getPackageName());
        }
        cell.showToolbarImage(toolbarId, resId == null ? 0 : resId);
    }

    public void setToolbarImageVisible(int winIndex, int toolbarId, int visibility) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null) {
            cell.setToolbarImageVisible(toolbarId, visibility);
        }
    }

    public void startToolbarBtnFlash(int winIndex, int btnId, FlashMode mode) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null) {
            cell.startFlash(btnId, mode);
        }
    }

    public void stopToolbarBtnFlash(int winIndex, int btnId, FlashMode mode) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null) {
            cell.stopFlash(btnId);
        }
    }

    /** Puts the app's overlay on the window's cell (null removes it). */
    public void setCellCustomView(int winIndex, View view) {
        CellWindow cell = getWindow(winIndex);
        if (cell != null) {
            cell.setCustomView(view);
        }
    }
}
