/*
 * Checks that the auto-unlock toggle shows the stored near-unlock flag, flips and stores the flag
 * on each click, and swaps its switch drawable to match.
 */
package cn.ralremex.wisdom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.widget.ToggleButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.ralremex.wisdom.util.MyShared;

@RunWith(RobolectricTestRunner.class)
public class AutoUNLockItemTest {

	private static final String NEAR_UNLOCK = "cn.ralremex.wisdom.var.nearUNLock";

	@Test
	public void switchStoresNearUnlockAndShowsItsState() {
		Context app = RuntimeEnvironment.getApplication();
		// Forces the flag off first, so the test starts from a known state.
		MyShared.SetBooleanShared(app, NEAR_UNLOCK, false);
		AutoUNLockItem screen = Robolectric.buildActivity(AutoUNLockItem.class).setup().get();
		ToggleButton toggle = screen.findViewById(R.id.def_un_lock_btn);
		assertFalse(toggle.isChecked());
		// The drawable is read through the Robolectric shadow, which records the resource id last
		// set on the button.
		assertEquals(R.drawable.ios7_switch_off, shadowOf(toggle).getButtonDrawableId());

		toggle.performClick();
		assertTrue(MyShared.GetBooleanShared(app, NEAR_UNLOCK));
		assertEquals(R.drawable.ios7_switch_on, shadowOf(toggle).getButtonDrawableId());

		// A second click must undo the first, restoring false and the off drawable.
		toggle.performClick();
		assertFalse(MyShared.GetBooleanShared(app, NEAR_UNLOCK));
		assertEquals(R.drawable.ios7_switch_off, shadowOf(toggle).getButtonDrawableId());
	}
}
