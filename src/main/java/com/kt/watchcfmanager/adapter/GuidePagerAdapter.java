/*
 * Builds a single grid row of image pages whose count is the length of the drawable array. Each
 * page fragment gets its drawable id in its arguments under "image" and reads it back when it
 * builds its ImageView.
 */
package com.kt.watchcfmanager.adapter;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.support.wearable.view.FragmentGridPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.kt.watchcfmanager.R;

/**
 * The watch main screen's grid: one row with a page for each guide image.
 */
public class GuidePagerAdapter extends FragmentGridPagerAdapter {
    private static final int[] guideImages = {R.drawable.guide1, R.drawable.guide2, R.drawable.guide3};

    public GuidePagerAdapter(FragmentManager fragmentManager) {
        super(fragmentManager);
    }

    @Override
    public Fragment getFragment(int row, int column) {
        GuideFragment fragment = new GuideFragment();
        Bundle args = new Bundle();
        // The row is ignored because there is only one row. The column indexes the array directly,
        // so it must be 0 to 2.
        args.putInt("image", guideImages[column]);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getRowCount() {
        return 1;
    }

    @Override
    public int getColumnCount(int row) {
        return guideImages.length;
    }

    /**
     * This is a public static nested class, so the framework can recreate it. All it needs comes
     * from its arguments bundle.
     */
    public static class GuideFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            ImageView image = new ImageView(inflater.getContext());
            // This assumes setArguments was called, as getFragment always does; otherwise
            // getArguments returns null here.
            image.setImageResource(getArguments().getInt("image"));
            return image;
        }
    }
}
