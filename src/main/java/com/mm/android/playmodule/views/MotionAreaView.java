/*
 * Keeps the watched cells in a byte grid that setters and touches edit in place. onDraw paints the
 * grid as tinted cells under white grid lines. setGridSize resizes the grid, setAreas loads it,
 * getAreas returns a copy and clearAreas wipes it. Touches map the finger position to one cell by
 * dividing by the cell size, so a cell's pixel size always follows the view's current width and
 * height.
 */
package com.mm.android.playmodule.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Motion-detect area editor laid over the video: a rows x columns grid where a cell of 1 is
 * watched. Mode 0 marks the cells the finger passes over, mode 1 clears them, mode 2 leaves
 * touches to the scroll views so the user can pan.
 */
public class MotionAreaView extends View {

    public static final int MODE_DRAW = 0;
    public static final int MODE_ERASE = 1;
    public static final int MODE_SCROLL = 2;

    private final Paint cellPaint = new Paint();
    private final Paint gridPaint = new Paint();
    /**
     * Default grid is 18 by 22. areas must match rows and columns at all times, because onDraw,
     * getAreas and setAreas index it by those fields.
     */
    private int rows = 18;
    private int columns = 22;
    private byte[][] areas = new byte[rows][columns];
    private int mode = MODE_DRAW;
    private CustomScrollView vScroll;
    private CustomHScrollView hScroll;
    private View playView;

    public MotionAreaView(Context context) {
        this(context, null);
    }

    public MotionAreaView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MotionAreaView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        cellPaint.setColor(Color.argb(0x66, 0xFF, 0x30, 0x30));
        gridPaint.setColor(Color.argb(0x99, 0xFF, 0xFF, 0xFF));
        gridPaint.setStrokeWidth(1);
    }

    public void bindScrollViews(CustomScrollView vScroll, CustomHScrollView hScroll) {
        this.vScroll = vScroll;
        this.hScroll = hScroll;
    }

    /** The video view under the grid; it is redrawn with the grid. */
    public void setPlayView(View playView) {
        this.playView = playView;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getMode() {
        return mode;
    }

    /** Grid size; the current cells are kept where they fit. */
    public void setGridSize(int rows, int columns) {
        // Sizes of zero or less are ignored and the grid stays as it was.
        if (rows <= 0 || columns <= 0) {
            return;
        }
        byte[][] resized = new byte[rows][columns];
        // Example: shrinking an 18x22 grid to 10x10 keeps its top-left 10x10 cells. Growing it to
        // 20x24 copies every old cell and leaves the new rows and columns unwatched.
        for (int r = 0; r < Math.min(rows, this.rows); r++) {
            for (int c = 0; c < Math.min(columns, this.columns); c++) {
                resized[r][c] = areas[r][c];
            }
        }
        // The size fields change only after the copy, because the loops above read the old sizes
        // through Math.min.
        this.rows = rows;
        this.columns = columns;
        this.areas = resized;
        invalidate();
    }

    /** Copies the given cells (any non-zero value counts as watched) into the grid. */
    public void setAreas(byte[][] source) {
        if (source == null) {
            return;
        }
        // The loops run over this grid's size, not the source's. Cells the source does not reach
        // become 0, and source rows or columns beyond the grid are dropped.
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                areas[r][c] = (byte) (r < source.length && c < source[r].length && source[r][c] != 0 ? 1 : 0);
            }
        }
        invalidate();
    }

    /** A copy of the grid, rows x columns, 1 for watched cells. */
    public byte[][] getAreas() {
        byte[][] copy = new byte[rows][columns];
        for (int r = 0; r < rows; r++) {
            System.arraycopy(areas[r], 0, copy[r], 0, columns);
        }
        return copy;
    }

    public void clearAreas() {
        areas = new byte[rows][columns];
        invalidate();
    }

    public void setCell(int row, int column, boolean watched) {
        // Out-of-range coordinates are ignored, which covers drags that slide past the right or
        // bottom edge.
        if (row >= 0 && row < rows && column >= 0 && column < columns) {
            areas[row][column] = (byte) (watched ? 1 : 0);
            invalidate();
        }
    }

    private float cellWidth() {
        // Float division shares the width evenly: a width of 440 with 22 columns gives cells 20
        // pixels wide.
        return getWidth() / (float) columns;
    }

    private float cellHeight() {
        return getHeight() / (float) rows;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cw = cellWidth();
        float ch = cellHeight();
        for (int r = 0; r < rows; r++) {
            for (int c = 0; c < columns; c++) {
                if (areas[r][c] != 0) {
                    canvas.drawRect(c * cw, r * ch, (c + 1) * cw, (r + 1) * ch, cellPaint);
                }
            }
        }
        // The <= draws rows + 1 lines, so the outer edges are closed as well as the inner borders.
        for (int r = 0; r <= rows; r++) {
            canvas.drawLine(0, r * ch, getWidth(), r * ch, gridPaint);
        }
        for (int c = 0; c <= columns; c++) {
            canvas.drawLine(c * cw, 0, c * cw, getHeight(), gridPaint);
        }
        if (playView != null) {
            playView.invalidate();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false in scroll mode lets the touch go on to the enclosing scroll views.
        // Before layout the size is zero, so the cell size would be zero and the division below
        // meaningless.
        if (mode == MODE_SCROLL || getWidth() == 0 || getHeight() == 0) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The int cast truncates toward zero. With 20-pixel cells, x 95 gives column 4. A
                // touch slightly left of the view, x -5, gives -0.25 and so column 0, while
                // positions past the right edge are rejected by setCell.
                int column = (int) (event.getX() / cellWidth());
                int row = (int) (event.getY() / cellHeight());
                // DOWN and MOVE both set the cell under the finger, so a drag paints or erases a
                // trail of whole cells.
                setCell(row, column, mode == MODE_DRAW);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Consumed with nothing left to do, so the end of the gesture does not fall
                // through to View's own touch handling.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
