/* Stand-in for the maker's framework (xtom.frame): a small working replacement with only the members the app calls. */
package xtom.frame;

import java.util.ArrayList;

import android.app.Activity;

/** Keeps the open screens, so that all of them can be closed at once. */
public class XtomActivityManager {
	private static ArrayList<Activity> activities = new ArrayList<Activity>();

	static void add(Activity activity) {
		activities.add(activity);
	}

	static void remove(Activity activity) {
		activities.remove(activity);
	}

	/** The screen opened last that is still open, or null. */
	public static Activity getLastActivity() {
		for (int i = activities.size() - 1; i >= 0; i--) {
			if (!activities.get(i).isFinishing()) {
				return activities.get(i);
			}
		}
		return null;
	}

	public static void finishAll() {
		for (Activity activity : new ArrayList<Activity>(activities)) {
			activity.finish();
		}
	}
}
