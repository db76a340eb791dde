/*
 * Keeps a most-recent-first list of live activities and the one taken as current, fed by create
 * and destroy callbacks. When the list empties, the root activity is finished.
 */
package cn.ixletro.android.helper;

import android.app.Activity;

import cn.ixletro.android.activity.RootActivity;

import java.util.ArrayList;
import java.util.Iterator;

//线程不安全，但对于activity stack维护来说够了
public class ActivityTracker {
	private Activity currentActivity = null;       //当前活动对象

	private ArrayList<Activity> allocated = new ArrayList<Activity>();  //所有活动堆

	public void activityOnCreate(Activity currAct) {
		currentActivity = currAct;
		// Removing first keeps each activity listed once and moves a re-created one to the front.
		allocated.remove(currAct);	//如果原来有，不算至顶的话，至顶是无意义的
		allocated.add(0, currAct);
	}

	public void ActivityOnDestroy(Activity destroyed) {
		if (destroyed == currentActivity) {
			// The list is newest first, so the next entry is the activity created before it: with
			// [C, B, A], destroying C makes B current. Destroying a non-current activity leaves
			// current as it is.
			int idx = allocated.indexOf(destroyed);
			if (idx != -1 && allocated.size() > idx + 1) {
				currentActivity = allocated.get(idx + 1);
			} else {
				currentActivity = null;
			}
		}
		allocated.remove(destroyed);

		if (allocated.isEmpty()) {
			if (RootActivity.activity != null) {
				RootActivity.activity.finish();
			}
		}
	}
	/**
	 * Only calls finish; entries leave the list when ActivityOnDestroy is called for them.
	 */
	public void finishAllActivity() {
        Iterator<Activity> iterator = allocated.iterator();
        
        while ( iterator.hasNext()) {
            Activity a = iterator.next();
                a.finish();
        }
    }
	public Activity getPossibleTop() {
		return currentActivity;
	}
}
