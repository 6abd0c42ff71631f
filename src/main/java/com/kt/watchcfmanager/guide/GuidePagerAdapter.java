/*
 * Feeds a ViewPager three guide pages. Each page is inflated from one layout and gets the image
 * for its position. Its close button and image are given listeners that reach back through the
 * activity and settings fields.
 */
package com.kt.watchcfmanager.guide;

import android.app.Activity;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.kt.watchcfmanager.R;
import com.kt.watchcfmanager.settings.AppSettings;

public class GuidePagerAdapter extends PagerAdapter {
	/**
	 * Overwritten on each instantiateItem call, so it only holds the most recently built page.
	 */
	private View pageView;
	private ImageView closeButton;
	private ImageView guideImage;
	
	/**
	 * getCount returns this array's length, so the pager shows exactly these three pages.
	 */
	private Integer[] guideImages = {R.drawable.guide1, R.drawable.guide2, R.drawable.guide3};

	Activity activity;
	AppSettings settings;
	
	public GuidePagerAdapter() {
		
	}
	/**
	 * Supplies the activity and settings that both listeners read on click.
	 */
	public GuidePagerAdapter(Activity activity) {
		super();
		this.activity = activity;
		this.settings = AppSettings.getInstance(activity);
	}
	

	@Override
	public int getCount() {
		return guideImages.length;
	}
	
	@Override
	public Object instantiateItem(View container, int position) {
		LayoutInflater inflater = (LayoutInflater)container.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and then added to the pager at index 0.
		pageView = inflater.inflate(R.layout.pageradapter_layout, null);
		
		closeButton = (ImageView) pageView.findViewById(R.id.guide_close);
		closeButton.setOnClickListener(new GuideCloseListener(this));
		
		guideImage = (ImageView) pageView.findViewById(R.id.guide_img);
		guideImage.setOnClickListener(new GuideImageListener(this));
		
		((ViewPager)container).addView(pageView, 0);
		// Every case does the same lookup; a position outside 0 to 2 would leave the image unset.
		switch(position) {
		case 0:
			guideImage.setImageResource(guideImages[position]);
			break;
		case 1:
			guideImage.setImageResource(guideImages[position]);
			break;
		case 2:
			guideImage.setImageResource(guideImages[position]);
			break;
		}
		// The page view itself serves as the key object, which isViewFromObject matches by
		// identity.
		return pageView;
	}
	
	/**
	 * Removes the same view that instantiateItem returned for this position.
	 */
	@Override
	public void destroyItem(View container, int position, Object view) {
		((ViewPager)container).removeView((View)view);
	}

	@Override
	public boolean isViewFromObject(View v, Object o) {
		return v == o;
	}
}
