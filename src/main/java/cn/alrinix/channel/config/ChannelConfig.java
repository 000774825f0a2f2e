/*
 * Reads the channel's settings from the shared application settings returned by
 * XMLConfig.GetXMLConfig().AppSettings(), looking each key up afresh on every call, so nothing is
 * cached in this class. Most getters hand back the looked-up string unchanged. getReportSleep and
 * getMoSleep instead parse their value as milliseconds and fall back to 60000 when parsing fails.
 * The logger is the only state here, and only those two getters use it.
 */
package cn.alrinix.channel.config;

import cn.alrinix.common.XMLConfig;

import org.apache.log4j.Logger;

public class ChannelConfig {

	/**
	 * Used only to report a non-numeric sleep interval, so a bad value shows up in the log instead
	 * of failing the caller.
	 */
	private static Logger logger = Logger.getLogger(ChannelConfig.class);

	/**
	 * Webservice服务地址
	 * 
	 * @return
	 */
	public static String getHostName() {
		return XMLConfig.GetXMLConfig().AppSettings().getProperty("hostname");
	}

	public static String getPort() {
		return XMLConfig.GetXMLConfig().AppSettings().getProperty("port");
	}

	/**
	 * 用户名
	 * 
	 * @return
	 */
	public static String getUsername() {
		return XMLConfig.GetXMLConfig().AppSettings().getProperty("username");
	}

	/**
	 * 密码
	 * 
	 * @return
	 */
	public static String getPassword() {
		return XMLConfig.GetXMLConfig().AppSettings().getProperty("password");
	}

	/**
	 * 产品用户查询代码
	 * 
	 * @return
	 */
	public static String getproductidFiled() {
		return XMLConfig.GetXMLConfig().AppSettings()
				.getProperty("productidfield");
	}

	/**
	 * 通道接入号
	 * 
	 * @return
	 */
	public static String getChannelNumber() {
		return XMLConfig.GetXMLConfig().AppSettings()
				.getProperty("channelnumber");
	}

	/**
	 * 手机号码参数代码
	 * 
	 * @return
	 */
	public static String getMobileFiled() {
		return XMLConfig.GetXMLConfig().AppSettings().getProperty("mobilefiled");
	}

	/**
	 * 短信内容参数
	 * 
	 * @return
	 */
	public static String getContentFiled() {
		return XMLConfig.GetXMLConfig().AppSettings()
				.getProperty("contentfiled");
	}

	/**
	 * 用户名参数代码
	 * 
	 * @return
	 */
	public static String getUserNameFiled() {
		return XMLConfig.GetXMLConfig().AppSettings().getProperty(
				"usernamefiled");
	}

	/**
	 * 密码 参数代码
	 * 
	 * @return
	 */
	public static String getPasswordFiled() {
		return XMLConfig.GetXMLConfig().AppSettings().getProperty(
				"passwordfiled");
	}

	/**
	 * 发送消息请求参数代码
	 * 
	 * @return
	 */
	public static String getMsgFiled() {
		return XMLConfig.GetXMLConfig().AppSettings().getProperty("msgfiled");
	}

	/**
	 * 短信状态报告
	 * 
	 * @return
	 */
	public static String getReportMethod() {
		// The key is passed exactly as written, in mixed case unlike most other keys here, so the
		// settings entry must be spelled the same way.
		return XMLConfig.GetXMLConfig().AppSettings()
				.getProperty("ReportMethod");
	}

	/**
	 * 短信上行方法名
	 * 
	 * @return
	 */
	public static String getmoMethod() {
		return XMLConfig.GetXMLConfig().AppSettings().getProperty("moMethod");
	}

	/**
	 * 短信发送方法
	 * 
	 * @return
	 */
	public static String getSendMethod() {
		return XMLConfig.GetXMLConfig().AppSettings()
				.getProperty("sendmethod");
	}

	public static String getflag() {
		return XMLConfig.GetXMLConfig().AppSettings().getProperty("flag");
	}

	/**
	 * 是否需要拆分手机号
	 * 
	 * @return
	 */
	public static String getSplitMobile() {
		return XMLConfig.GetXMLConfig().AppSettings()
				.getProperty("splitmobile");
	}

	/**
	 * 是否要解析存入数据库
	 * 
	 * @return
	 */
	public static String getsaveDB() {
		return XMLConfig.GetXMLConfig().AppSettings().getProperty("saveDB");
	}

	/**
	 * 是否需要去除86
	 * 
	 * @return
	 */
	public static String getremove86() {
		return XMLConfig.GetXMLConfig().AppSettings().getProperty("remove86");
	}
	public static String getChannelCharset(){
		return XMLConfig.GetXMLConfig().AppSettings().getProperty("channelcharset");
	}

	/**
	 * 请求状态报告间隔时间 单位：毫秒
	 * 
	 * @return
	 */
	public static long getReportSleep() {
		String reportsleep = XMLConfig.GetXMLConfig().AppSettings().getProperty(
				"reportsleep");
		// Default of 60000 ms (one minute), kept whenever parsing fails: a value such as "abc", or
		// a missing key whose lookup yields null, makes parseLong throw, and 60000 is returned.
		// Any parsable number, including a negative one such as "-5", is returned as it is.
		long sleep = 60000L;
		try {
			sleep = Long.parseLong(reportsleep);
		} catch (Exception ex) {
			// The error is logged and swallowed, so callers always receive a number rather than an
			// exception.
			logger.error("配置请求状态报告间隔时间不是数字型，请重新配置！");
		}
		return sleep;
	}

	public static String getextdsrcidfiled() {
		return XMLConfig.GetXMLConfig().AppSettings().getProperty(
				"extdsrcidfiled");
	}

	/**
	 * 请求上行间隔时间 单位：毫秒
	 * 
	 * @return
	 */
	public static long getMoSleep() {
		String mosleep = XMLConfig.GetXMLConfig().AppSettings().getProperty(
				"mosleep");
		// Follows the same rule as getReportSleep: 60000 ms unless "mosleep" parses as a long.
		long sleep = 60000L;
		try {
			sleep = Long.parseLong(mosleep);
		} catch (Exception ex) {
			logger.error("配置请求上行间隔时间不是数字型，请重新配置！");
		}
		return sleep;
	}
}
