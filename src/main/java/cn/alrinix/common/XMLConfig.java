/*
 * Loads config.xml from the classpath once, when the class initialises, into one shared Properties
 * instance that every caller receives.
 */
package cn.alrinix.common;

import java.io.InputStream;
import java.util.Properties;

import org.apache.log4j.Logger;

public class XMLConfig {

	private static Logger logger = Logger.getLogger(XMLConfig.class);
	private static XMLConfig _XMLConfig = new XMLConfig();
	/**
	 * Handed out by reference, so setProperty calls from tests change what every later reader
	 * sees.
	 */
	private Properties appSettings = new Properties();

	private XMLConfig() {
		// 从classpath加载config.xml，只加载一次
		try (InputStream is = XMLConfig.class.getResourceAsStream("/config.xml")) {
			appSettings.loadFromXML(is);
		} catch (Exception ex) {
			// A missing or malformed file is only logged; the Properties stay empty and
			// getProperty then returns null.
			logger.error("读取配置文件config.xml失败：" + ex.getMessage());
		}
	}

	public static XMLConfig GetXMLConfig() {
		return _XMLConfig;
	}

	public Properties AppSettings() {
		return appSettings;
	}
}
