/*
 * Stand-in for the wearable support library's grid widgets (not served): only what MainActivity and
 * its adapter use. See README, "Stand-ins".
 */
package android.support.wearable.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Shows one page of its adapter at a time; setCurrentItem moves to another. */
public class GridViewPager extends FrameLayout {
    private GridPagerAdapter adapter;
    private Object page;
    private int row;
    private int column;
    private Runnable pageListener;

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(GridPagerAdapter adapter) {
        this.adapter = adapter;
        setCurrentItem(0, 0);
    }

    public GridPagerAdapter getAdapter() {
        return adapter;
    }

    /**
     * Holds one page at a time, destroying the old page before making the new one; the library's
     * GridViewPager keeps neighbouring pages alive and scrolls between them.
     */
    public void setCurrentItem(int row, int column) {
        if (page != null) {
            adapter.destroyItem(this, this.row, this.column, page);
        }
        this.row = row;
        this.column = column;
        page = adapter.instantiateItem(this, row, column);
        if (pageListener != null) {
            pageListener.run();
        }
    }

    public int getCurrentRow() {
        return row;
    }

    public int getCurrentColumn() {
        return column;
    }

    void setPageListener(Runnable pageListener) {
        this.pageListener = pageListener;
    }
}
