/*
 * Keeps one process-wide list of activities so they can all be finished together. Screens register
 * with addActivity, which skips an activity already present, leave with removeActivity, and
 * finishAllActivities finishes every registered activity and then empties the list.
 */
package com.kt.watchcfmanager.core;

import android.app.Activity;

import java.util.ArrayList;

public class ProcessManager {

	private static ProcessManager instance = null;

	private ArrayList activities;

	private ProcessManager() {
		activities = new ArrayList();
	}

	/**
	 * instance 획득.
	 * 
	 * @return instance
	 */
	public static ProcessManager getInstance() {
		// The lock is taken only while no instance exists, and the second check stops a thread
		// that waited on the lock from creating another instance.
		if (instance == null) {
			synchronized (ProcessManager.class) {
				if (instance == null) {
					instance = new ProcessManager();
				}
			}
		}

		return instance;
	}

	/**
	 * 액티비티 리스트에 액티비티 등록.
	 * 
	 * @param activity
	 */
	public void addActivity(Activity activity) {
		Logger.log("ssb10300", "ProcessManager addActivity activity : " + activity.toString());
		if (!containsActivity(activity)) activities.add(activity);
	}

	/**
	 * 액티비티 리스트에서 액티비티 제거.
	 */
	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	/**
	 * 액티비티 리스트에 등록된 액티비티 종료
	 */
	public void finishAllActivities() {

		if (activities != null) {
			synchronized (activities) {
				Logger.log("ssb10300", "ProcessManager allEndActivity mActivityArr.size() : " + activities.size());
				for (Object obj : activities) {
					Activity activity = (Activity) obj;
					Logger.log("ssb10300", "ProcessManager allEndActivity activity : " + activity.toString());
					activity.finish();
				}
				
				activities.clear();
			}
		}
	}

	/**
	 * 액티비티가 리스트에 등록되었는지 조사.
	 * 
	 * @param activity 대상
	 * @return 액티비티 리스트에 존재여부
	 */
	public boolean containsActivity(Activity activity) {
		boolean isContain = false;

		for (Object obj : activities) {
			Activity item = (Activity) obj;
			// Compares by reference rather than equals, so only the very same activity object
			// counts as present.
			if (item == activity) {
				isContain = true;
				break;
			}
		}

		return isContain;
	}

}
