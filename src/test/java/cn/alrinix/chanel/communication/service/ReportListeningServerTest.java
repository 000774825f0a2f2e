/*
 * Exercises the report and mo HTTP endpoints end to end. Class setup picks a free port, starts
 * ReportListeningServer and waits until MoThread logs that it is sleeping, so posted mo entries
 * remain queued. Each test then posts a form through ClientUtil and pulls entries from ReportQueue
 * or MOQueue. The queues are static and shared, so they are drained before every test.
 */
package cn.alrinix.chanel.communication.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.alrinix.chanel.communication.object.MOEntry;
import cn.alrinix.chanel.communication.object.MOQueue;
import cn.alrinix.chanel.communication.object.ReportObject;
import cn.alrinix.chanel.communication.object.ReportQueue;
import cn.alrinix.chanel.communication.thread.MoThread;
import cn.alrinix.common.XMLConfig;
import cn.alrinix.gw.util.ClientUtil;

import java.io.StringWriter;
import java.net.ServerSocket;
import java.net.URLEncoder;
import java.util.Hashtable;

import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.apache.log4j.WriterAppender;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

public class ReportListeningServerTest {

	/**
	 * Base URL holding the chosen port, shared by all tests through post.
	 */
	private static String address;

	@BeforeClass
	public static void startServer() throws Exception {
		StringWriter log = new StringWriter();
		// Captures MoThread's log text so setup can tell when it has gone to sleep.
		Logger.getLogger(MoThread.class).addAppender(new WriterAppender(new PatternLayout("%m%n"), log));
		// Port 0 lets the OS pick a free port; the socket is closed before the server binds to it.
		ServerSocket socket = new ServerSocket(0);
		address = "http://localhost:" + socket.getLocalPort();
		// Writes the port into the shared XMLConfig Properties, which is where ServerListen-style
		// startup reads listenport.
		XMLConfig.GetXMLConfig().AppSettings().setProperty("listenport", String.valueOf(socket.getLocalPort()));
		socket.close();
		assertTrue(ReportListeningServer.Start());
		// 等MoThread进入30秒休眠，期间上行留在队列中
		for (int i = 0; i < 100 && !log.toString().contains("休眠30秒"); i++) {
			// Polls every 100 ms for at most 100 rounds, roughly 10 seconds.
			Thread.sleep(100);
		}
		// Fails the whole class if the sleep message never appeared within that time.
		assertTrue(log.toString().contains("休眠30秒"));
	}

	/**
	 * Drains both static queues until each returns null, so entries left by an earlier test cannot
	 * be read as this test's results.
	 */
	@Before
	public void clearQueues() {
		while (ReportQueue.getReportQueueEntry() != null);
		while (MOQueue.getMoEntry() != null);
	}

	/**
	 * Sends message as a GBK URL-encoded form field to address plus path, and returns the reply
	 * body decoded as GBK.
	 */
	private static String post(String path, String message) throws Exception {
		Hashtable<String, String> header = new Hashtable<String, String>();
		header.put("Content-Type", "application/x-www-form-urlencoded");
		// URL encoding leaves only ASCII characters, so getBytes with the default charset yields
		// the same bytes.
		byte[] data = ("message=" + URLEncoder.encode(message, "GBK")).getBytes();
		return ClientUtil.GetResponseString(ClientUtil.SendMessage(data, header, address + path), "GBK");
	}

	@Test
	public void testPushReports() throws Exception {
		// Reports are separated by ';' and fields by ',' in phone, seqId, state order; the
		// endpoint must answer "200".
		assertEquals("200", post("/sms/report", "13800000001,1,DELIVRD;13800000002,2,UNDELIV"));
		// Expects the queue to hand back entries in posting order.
		ReportObject first = ReportQueue.getReportQueueEntry();
		ReportObject second = ReportQueue.getReportQueueEntry();
		assertEquals("13800000001 1 DELIVRD", first.getPhone() + " " + first.getSeqId() + " " + first.getState());
		assertEquals("13800000002 2 UNDELIV", second.getPhone() + " " + second.getSeqId() + " " + second.getState());
	}

	@Test
	public void testPushMo() throws Exception {
		// Mo lines are split on the literal text /r/n, not a line break, and fields on /#/$/. The
		// middle field, 1069, is not checked, and the answer must be "0".
		assertEquals("0", post("/sms/mo", "13800000001/#/$/1069/#/$/hello/r/n13800000002/#/$/1069/#/$/你好，退订"));
		MOEntry first = MOQueue.getMoEntry();
		MOEntry second = MOQueue.getMoEntry();
		assertEquals("13800000001 hello", first.getMobile() + " " + first.getContent());
		// The Chinese content must survive the GBK form encoding unchanged.
		assertEquals("13800000002 你好，退订", second.getMobile() + " " + second.getContent());
	}

	@Test
	public void testGetReportXmlList() {
		// Calls the XML parser directly, bypassing HTTP; each report element becomes one
		// ReportObject, with msgid mapped to seqId.
		ReportListeningServer.getReportXmlList("<reports>"
				+ "<report><state>DELIVRD</state><phone>13800000001</phone><msgid>1</msgid><reporttime>20261210120000</reporttime></report>"
				+ "<report><state>UNDELIV</state><phone>13800000002</phone><msgid>2</msgid><reporttime>20261210120001</reporttime></report>"
				+ "</reports>");
		ReportObject first = ReportQueue.getReportQueueEntry();
		ReportObject second = ReportQueue.getReportQueueEntry();
		assertEquals("DELIVRD 13800000001 1 20261210120000",
				first.getState() + " " + first.getPhone() + " " + first.getSeqId() + " " + first.getreporttime());
		assertEquals("UNDELIV 13800000002 2 20261210120001",
				second.getState() + " " + second.getPhone() + " " + second.getSeqId() + " " + second.getreporttime());

		// 格式错误的XML：不入队，不抛异常
		ReportListeningServer.getReportXmlList("<reports><report><state>DELIVRD</state>");
		// Both valid reports were already read, so null here means the truncated document added
		// nothing.
		assertNull(ReportQueue.getReportQueueEntry());
	}
}
