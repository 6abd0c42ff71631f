/*
 * Stand-in for the wearable support library's grid widgets (not served): only what MainActivity and
 * its adapter use. See README, "Stand-ins".
 */
package android.support.wearable.view;

import android.app.Fragment;
import android.app.FragmentManager;
import android.view.ViewGroup;

/** Each page is a Fragment, added to the pager's container. */
public abstract class FragmentGridPagerAdapter extends GridPagerAdapter {
    private final FragmentManager fragmentManager;

    public FragmentGridPagerAdapter(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    public abstract Fragment getFragment(int row, int column);

    @Override
    public Object instantiateItem(ViewGroup container, int row, int column) {
        Fragment fragment = getFragment(row, column);
        // Each add is committed at once with commitNow, whereas the library collects transactions
        // and commits them in finishUpdate.
        fragmentManager.beginTransaction().add(container.getId(), fragment, row + ":" + column).commitNow();
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int row, int column, Object object) {
        fragmentManager.beginTransaction().remove((Fragment) object).commitNow();
    }
}
