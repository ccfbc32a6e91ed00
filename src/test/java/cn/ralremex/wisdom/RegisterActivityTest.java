/*
 * Checks that pressing next with a phone and code filled in, but the service protocol not agreed,
 * shows the protocol hint under the protocol and leaves the code hint empty.
 */
package cn.ralremex.wisdom;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	@Test
	public void unagreedProtocolIsShownUnderTheProtocolNotTheCode() {
		RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) register.findViewById(R.id.zhucePhone)).setText("13800138000");
		((EditText) register.findViewById(R.id.zhuceMa)).setText("123456");
		// The protocol box is left unticked, and the resulting error must not appear in the code's
		// hint line.
		register.findViewById(R.id.nextBtn).performClick();

		assertEquals(register.getString(R.string.agree_protocol_hint),
				((TextView) register.findViewById(R.id.service_protocol_hint)).getText().toString());
		assertEquals("", ((TextView) register.findViewById(R.id.reg_code_hint)).getText().toString());
	}
}
