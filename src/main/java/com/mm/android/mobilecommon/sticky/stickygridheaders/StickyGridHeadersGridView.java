package com.mm.android.mobilecommon.sticky.stickygridheaders;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GridView that shows the items of a {@link StickyGridHeadersSimpleAdapter} in sections: each
 * section starts on a new row with its header in the first cell (the rest of that row is left
 * empty) and its last row is padded with empty cells. Item clicks and long clicks are reported
 * with the adapter's own positions; header and empty cells are not clickable.
 */
public class StickyGridHeadersGridView extends GridView {

    private int columns;

    private SectionAdapter sectionAdapter;

    public StickyGridHeadersGridView(Context context) {
        super(context);
        if (columns == 0) columns = 1;
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (columns == 0) columns = 1;
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        if (columns == 0) columns = 1;
    }

    @Override
    public void setNumColumns(int numColumns) {
        super.setNumColumns(numColumns);
        if (numColumns > 0) {
            columns = numColumns;
            if (sectionAdapter != null) {
                sectionAdapter.rebuild();
            }
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (sectionAdapter != null) {
            sectionAdapter.delegate.unregisterDataSetObserver(sectionAdapter.observer);
        }
        if (adapter instanceof StickyGridHeadersSimpleAdapter) {
            sectionAdapter = new SectionAdapter((StickyGridHeadersSimpleAdapter) adapter);
            super.setAdapter(sectionAdapter);
        } else {
            sectionAdapter = null;
            super.setAdapter(adapter);
        }
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        if (listener == null) {
            super.setOnItemClickListener(null);
            return;
        }
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int real = toAdapterPosition(position);
                if (real >= 0) {
                    listener.onItemClick(parent, view, real, id);
                }
            }
        });
    }

    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        if (listener == null) {
            super.setOnItemLongClickListener(null);
            return;
        }
        super.setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                int real = toAdapterPosition(position);
                return real >= 0 && listener.onItemLongClick(parent, view, real, id);
            }
        });
    }

    /** The adapter position shown at a grid position, or -1 for a header or empty cell. */
    private int toAdapterPosition(int gridPosition) {
        if (sectionAdapter == null) {
            return gridPosition;
        }
        return sectionAdapter.adapterPosition(gridPosition);
    }

    /** Cell kinds of the section layout: >= 0 an item, HEADER a header, FILLER an empty cell. */
    private static final int HEADER = -2;

    private static final int FILLER = -1;

    private class SectionAdapter extends BaseAdapter {

        private final StickyGridHeadersSimpleAdapter delegate;

        /** For each grid cell: the item position, or HEADER (with its item in headerOf) or FILLER. */
        private final List<int[]> cells = new ArrayList<int[]>();

        private DataSetObserver observer;

        SectionAdapter(StickyGridHeadersSimpleAdapter delegate) {
            this.delegate = delegate;
            delegate.registerDataSetObserver(observer = new DataSetObserver() {
                @Override
                public void onChanged() {
                    rebuild();
                }

                @Override
                public void onInvalidated() {
                    rebuild();
                    notifyDataSetInvalidated();
                }
            });
            buildCells();
        }

        void rebuild() {
            buildCells();
            notifyDataSetChanged();
        }

        private void buildCells() {
            cells.clear();
            int count = delegate.getCount();
            long lastHeader = 0;
            int inRow = 0;
            for (int i = 0; i < count; i++) {
                long header = delegate.getHeaderId(i);
                if (i == 0 || header != lastHeader) {
                    while (inRow != 0) {
                        cells.add(new int[]{FILLER, i});
                        inRow = (inRow + 1) % columns;
                    }
                    cells.add(new int[]{HEADER, i});
                    for (int f = 1; f < columns; f++) {
                        cells.add(new int[]{FILLER, i});
                    }
                    lastHeader = header;
                }
                cells.add(new int[]{i, i});
                inRow = (inRow + 1) % columns;
            }
        }

        int adapterPosition(int gridPosition) {
            if (gridPosition < 0 || gridPosition >= cells.size()) {
                return -1;
            }
            int kind = cells.get(gridPosition)[0];
            return kind >= 0 ? kind : -1;
        }

        @Override
        public int getCount() {
            return cells.size();
        }

        @Override
        public Object getItem(int position) {
            int real = adapterPosition(position);
            return real >= 0 ? delegate.getItem(real) : null;
        }

        @Override
        public long getItemId(int position) {
            int real = adapterPosition(position);
            return real >= 0 ? delegate.getItemId(real) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int real = adapterPosition(position);
            return real >= 0 && delegate.isEnabled(real);
        }

        @Override
        public int getViewTypeCount() {
            return delegate.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int kind = cells.get(position)[0];
            if (kind == HEADER) {
                return delegate.getViewTypeCount();
            }
            if (kind == FILLER) {
                return delegate.getViewTypeCount() + 1;
            }
            return delegate.getItemViewType(kind);
        }

        /** The view of the first cell of the row being laid out (a header or an item, never a filler). */
        private View rowFirst;

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int[] cell = cells.get(position);
            if (cell[0] == FILLER) {
                Filler filler = convertView instanceof Filler ? (Filler) convertView : new Filler(getContext());
                filler.setVisibility(INVISIBLE);
                filler.rowFirst = rowFirst;
                filler.forceLayout();
                return filler;
            }
            View view = cell[0] == HEADER ? delegate.getHeaderView(cell[1], convertView, parent)
                    : delegate.getView(cell[0], convertView, parent);
            if (position % columns == 0) {
                rowFirst = view;
            }
            return view;
        }
    }

    /**
     * An empty cell as tall as the first cell of its row: GridView starts the next row under a
     * row's last cell, so a filler of no height would let the next row overlap this one.
     */
    private static class Filler extends View {
        private View rowFirst;

        Filler(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), rowFirst != null ? rowFirst.getMeasuredHeight() : 0);
        }
    }
}
