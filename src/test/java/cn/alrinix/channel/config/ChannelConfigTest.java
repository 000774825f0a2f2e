/*
 * Checks that ChannelConfig reads reportsleep and mosleep from the shared settings on every call.
 * Numeric values come back as given milliseconds, and non-numeric values give 60000.
 */
package cn.alrinix.channel.config;

import static org.junit.Assert.assertEquals;

import cn.alrinix.common.XMLConfig;

import java.util.Properties;

import org.junit.Test;

public class ChannelConfigTest {

	@Test
	public void testSleepSettings() {
		Properties settings = XMLConfig.GetXMLConfig().AppSettings();
		settings.setProperty("reportsleep", "1000");
		settings.setProperty("mosleep", "2000");
		assertEquals(1000L, ChannelConfig.getReportSleep());
		assertEquals(2000L, ChannelConfig.getMoSleep());

		// 不是数字时用默认的60秒
		settings.setProperty("reportsleep", "abc");
		// An empty string also counts as not a number.
		settings.setProperty("mosleep", "");
		assertEquals(60000L, ChannelConfig.getReportSleep());
		assertEquals(60000L, ChannelConfig.getMoSleep());
	}
}
