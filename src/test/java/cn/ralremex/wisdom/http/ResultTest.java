package cn.ralremex.wisdom.http;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResultTest {

	@Test
	public void parse_fieldsMissing_readAsEmpty() throws Exception {
		Result r = Result.parse("{\"error\":\"NG1019\"}");
		assertEquals("NG1019", r.getError());
		assertEquals("", r.getDeviceName());
		assertEquals("", r.getuType());
		assertEquals("", r.getChepai());
		assertEquals("", r.getVin());
		assertEquals("", r.getBrandImg());
		assertEquals("", r.getContent());
		assertEquals("", Result.parse("{}").getError());
	}
}
