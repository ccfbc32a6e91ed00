package cn.ralremex.wisdom.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The input rules the forms and the box address rest on. */
@RunWith(RobolectricTestRunner.class)
public class ValidatorTest {

	@Test
	public void handset_isElevenDigitsFromOne() {
		assertTrue(Validator.isHandset("13912345678"));
		assertFalse(Validator.isHandset("1391234567"));
		assertFalse(Validator.isHandset("139123456789"));
		assertFalse(Validator.isHandset("23912345678"));
		assertFalse(Validator.isHandset("1391234567a"));
	}

	@Test
	public void password_isSixOrMoreLettersDigitsUnderscoreHyphen() {
		assertTrue(Validator.checkPass("ab_c-1"));
		assertFalse(Validator.checkPass("ab_c1"));
		assertFalse(Validator.checkPass("abc 123"));
		assertFalse(Validator.checkPass("密码abc123"));
	}

	@Test
	public void smsCode_isSixDigits() {
		assertTrue(Validator.autoCodeCheck("012345"));
		assertFalse(Validator.autoCodeCheck("12345"));
		assertFalse(Validator.autoCodeCheck("1234567"));
		assertFalse(Validator.autoCodeCheck("12a456"));
	}

	@Test
	public void vinAndSerial_areLettersDigitsOrChinese() {
		assertTrue(Validator.isLetterDigitOrChinese("LSVAB12C3D4567890"));
		assertTrue(Validator.isLetterDigitOrChinese("京A12345"));
		assertFalse(Validator.isLetterDigitOrChinese("LSV-AB12"));
		assertFalse(Validator.isLetterDigitOrChinese(""));
	}

	@Test
	public void deviceName_becomesBluetoothAddress() {
		assertEquals("A1:B2:C3:D4:E5:F6", DeviceAddressParser.Str2Address("A1B2C3D4E5F6"));
		assertEquals("", DeviceAddressParser.Str2Address(""));
	}
}
