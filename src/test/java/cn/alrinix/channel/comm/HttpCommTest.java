/*
 * Tests HttpComm and ReportThread against a fake provider built on the JDK HttpServer. The send
 * path captures each request and replies with whatever sendAnswer holds, while the report path
 * always returns two fixed statuses. The provider's host and port, plus flag N, are written into
 * the shared XMLConfig settings before any test builds a channel. The callback stores the last
 * result and description in static fields, which the assertions read.
 */
package cn.alrinix.channel.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.alrinix.chanel.communication.thread.ReportThread;
import cn.alrinix.channel.config.ChannelConfig;
import cn.alrinix.common.XMLConfig;
import cn.alrinix.gw.util.ClientUtil;

import com.sun.net.httpserver.HttpServer;

import java.io.StringWriter;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.BeforeClass;
import org.junit.Test;

public class HttpCommTest {

	/**
	 * The shared XMLConfig Properties; edits here are seen by every later reader of it.
	 */
	private static Properties settings = XMLConfig.GetXMLConfig().AppSettings();
	// 测试用的短信服务商：发送的应答，收到的发送请求
	private static String sendAnswer;
	private static String sendRequest;
	private static String result;
	private static String description;

	@BeforeClass
	public static void startProvider() throws Exception {
		// Port 0 binds any free local port, read back below for the port setting.
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
		server.createContext(ChannelConfig.getSendMethod(), exchange -> {
			// Reads the body as ISO-8859-1, so the percent-encoded form text stays exactly as
			// sent.
			sendRequest = ClientUtil.GetResponseString(exchange.getRequestBody(), "ISO-8859-1");
			// sendAnswer is read at request time, so each case sets it just before sending.
			byte[] data = sendAnswer.getBytes();
			exchange.sendResponseHeaders(200, data.length);
			exchange.getResponseBody().write(data);
			exchange.close();
		});
		server.createContext(ChannelConfig.getReportMethod(), exchange -> {
			// Fixed body with two msg elements for ReportThread to parse, whatever the request
			// contains.
			byte[] data = ("<msg><code>DELIVRD</code><mobile>13800000001</mobile></msg>"
					+ "<msg><code>UNDELIV</code><mobile>13800000002</mobile></msg>").getBytes();
			exchange.sendResponseHeaders(200, data.length);
			exchange.getResponseBody().write(data);
			exchange.close();
		});
		server.start();
		settings.setProperty("hostname", "localhost");
		// The port setting carries a leading colon, e.g. ":54321".
		settings.setProperty("port", ":" + server.getAddress().getPort());
		settings.setProperty("flag", "N");
	}

	@Test
	public void testSendMessage() throws Exception {
		HttpComm comm = new HttpComm();
		// The assertions right after each SendMessage rely on this callback having run before
		// SendMessage returns.
		comm.SetCallBack((smsId, msgId, res, desc) -> {
			result = res;
			description = desc;
		});
		assertTrue(comm.Start());
		// The second number has an 86 prefix; the captured request shows it sent as 13800000002.
		String[] mobiles = { "13800000001", "8613800000002" };

		sendAnswer = "<response><code>200</code></response>";
		// No send time, GBK content, priority 5 and smsId 1; provider code 200 must map to result
		// "0".
		comm.SendMessage(mobiles, "", "测试短信", "", "GBK", 5, 1);
		assertEquals("0", result);
		// Matches the form text exactly, so any change in field order, mobile separator or content
		// charset fails here.
		assertTrue(sendRequest.contains("mobile=13800000001,13800000002&content=" + URLEncoder.encode("测试短信", "GBK")));

		// Provider code 401 must come back as result "1" with 提交失败.
		sendAnswer = "<response><code>401</code></response>";
		comm.SendMessage(mobiles, "", "测试短信", "", "GBK", 5, 2);
		assertEquals("1", result);
		assertEquals("提交失败", description);

		// 没有服务在监听
		String port = settings.getProperty("port");
		// Takes a free port and closes it, so the send reaches a port with no listener and fails
		// to connect.
		ServerSocket socket = new ServerSocket(0);
		settings.setProperty("port", ":" + socket.getLocalPort());
		socket.close();
		// The finally restores the provider port even if SendMessage throws, keeping later tests
		// pointed at the fake provider.
		try {
			comm.SendMessage(mobiles, "", "测试短信", "", "GBK", 5, 3);
		} finally {
			settings.setProperty("port", port);
		}
		// The connection failure must be handled inside HttpComm and reported as result "1" with
		// 发送时异常 rather than thrown.
		assertEquals("1", result);
		assertEquals("发送时异常", description);
	}

	@Test
	public void testReportThread() throws Exception {
		StringWriter log = new StringWriter();
		// Captures ReportThread's log; the assertion parses its 【DELIVRD_RESP】 lines.
		Logger.getLogger(ReportThread.class).addAppender(new WriterAppender(new PatternLayout("%m%n"), log));
		Thread thread = new Thread(new ReportThread());
		// Daemon, so the thread does not keep the JVM alive after the tests finish.
		thread.setDaemon(true);
		thread.start();
		for (int i = 0; i < 100 && !log.toString().contains("13800000002"); i++) {
			// Waits up to about 10 seconds for the second number to show up in the log.
			Thread.sleep(100);
		}
		List<String> reports = new ArrayList<String>();
		// Takes Mobile and stat from each matching log line, e.g. 13800000001 and DELIVRD, in log
		// order.
		Matcher m = Pattern.compile("【DELIVRD_RESP】.* Mobile=(\\d+) .* stat=(\\w+)").matcher(log.toString());
		while (m.find()) {
			reports.add(m.group(1) + " " + m.group(2));
		}
		// Each status must be logged exactly once, in the order the provider returned them.
		assertEquals(Arrays.asList("13800000001 DELIVRD", "13800000002 UNDELIV"), reports);
	}
}
