/*
 * Checks that mtParseXml gives "response" for a small response document and an empty string for
 * text that is not XML.
 */
package cn.alrinix.channel.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class XmldocTest {

	@Test
	public void testMtParseXml() {
		assertEquals("response", Xmldoc.mtParseXml("<response><code>200</code></response>"));
		assertEquals("", Xmldoc.mtParseXml("not xml"));
	}
}
