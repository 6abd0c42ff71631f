/*
 * Stand-in for the wearable support library's grid widgets (not served): only what MainActivity and
 * its adapter use. See README, "Stand-ins".
 */
package android.support.wearable.view;

import android.view.ViewGroup;

/** Pages in rows and columns; each page is the object instantiateItem returns. */
public abstract class GridPagerAdapter {
    public abstract int getRowCount();

    public abstract int getColumnCount(int row);

    public abstract Object instantiateItem(ViewGroup container, int row, int column);

    public abstract void destroyItem(ViewGroup container, int row, int column, Object object);
}
