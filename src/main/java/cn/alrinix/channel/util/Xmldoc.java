/*
 * Parses an XML string with JDOM and returns the name of its root element, giving an empty string
 * if building the document fails for any reason.
 */
package cn.alrinix.channel.util;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class Xmldoc {
	/**
	 * 返回XML根节点名称，解析失败时返回空字符串
	 */
	public static String mtParseXml(String xml) {
		Document document = null;
		String result = "";
		try {

			InputStream is = String2InputStream(xml);
			SAXBuilder saxBuilder = new SAXBuilder();
			// 不加载外部实体和外部DTD
			saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
			saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			saxBuilder.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			// Malformed XML, or a null input rejected by String2InputStream, lands in the catch,
			// so result stays "".
			document = saxBuilder.build(is);
			Element root = document.getRootElement();

			result = root.getName();

		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	private static InputStream String2InputStream(String text) {
		// getBytes() encodes with the platform default charset.
		ByteArrayInputStream is = new ByteArrayInputStream(text.getBytes());
		return is;
	}

}
