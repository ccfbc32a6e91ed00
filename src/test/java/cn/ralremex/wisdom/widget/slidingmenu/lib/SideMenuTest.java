package cn.ralremex.wisdom.widget.slidingmenu.lib;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import cn.ralremex.wisdom.AccountManager;
import cn.ralremex.wisdom.AutoUNLockItem;
import cn.ralremex.wisdom.MainActivity;
import cn.ralremex.wisdom.MenuSettinging;
import cn.ralremex.wisdom.R;
import cn.ralremex.wisdom.TestHost;

@RunWith(RobolectricTestRunner.class)
public class SideMenuTest {

	private MainActivity open() {
		TestHost.bindRealService(RuntimeEnvironment.getApplication());
		MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf(getMainLooper()).idle();
		return a;
	}

	// A finger's tap at the view's place on screen: whatever lies on top there gets it.
	private static void tap(View v) {
		int[] xy = where(v);
		float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static int[] where(View v) {
		int[] xy = new int[2];
		v.getLocationInWindow(xy);
		return xy;
	}

	@Test
	public void menuButtonSlidesTheMenuOpenAndShutAgain() {
		MainActivity a = open();
		View menuBtn = a.findViewById(R.id.menuBtn);
		View panel = (View) a.findViewById(R.id.ll_menu_setting_layout).getParent();
		SlidingMenu menu = (SlidingMenu) panel.getParent();
		final boolean[] closed = { false };
		menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
				closed[0] = true;
			}
		});
		int[] home = where(menuBtn);
		assertFalse(panel.isShown());

		tap(menuBtn);
		assertTrue(menu.isMenuShowing());
		assertTrue(panel.isShown());
		assertTrue("the screen slides clear of the menu", where(menuBtn)[0] >= panel.getWidth());

		tap(menuBtn);
		assertFalse(menu.isMenuShowing());
		assertFalse(panel.isShown());
		assertArrayEquals(home, where(menuBtn));
		assertTrue(closed[0]);
	}

	@Test
	public void menuEntriesOpenAccountSettingsAndAutoUnlock() {
		MainActivity a = open();
		int[] ids = { R.id.ll_menu_account_layout, R.id.ll_menu_setting_layout, R.id.ll_menu_unlock_layout };
		Class<?>[] screens = { AccountManager.class, MenuSettinging.class, AutoUNLockItem.class };
		tap(a.findViewById(R.id.menuBtn));
		for (int i = 0; i < ids.length; i++) {
			tap(a.findViewById(ids[i]));
			assertEquals(screens[i].getName(),
					shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
	}
}
