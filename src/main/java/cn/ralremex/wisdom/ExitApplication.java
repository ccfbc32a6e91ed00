/*
 * Keeps one shared list of activities, which screens such as NewApplyActivity add themselves to in
 * onCreate; exit finishes each in the order it was added and then empties the list.
 */
package cn.ralremex.wisdom;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * 集中管理打开的界面，退出账号时一起关闭
 */
public class ExitApplication {

	private static ExitApplication instance;
	private List<Activity> activityList = new ArrayList<Activity>();

	private ExitApplication() {
	}

	public static synchronized ExitApplication getInstance() {
		if (instance == null) {
			instance = new ExitApplication();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 关闭所有登记过的界面
	 */
	public void exit(Context context) {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// The list is cleared after the loop rather than during it, because removing entries while
		// iterating would throw ConcurrentModificationException.
		activityList.clear();
	}
}
