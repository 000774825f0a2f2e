/*
 * 短信服务商HTTP接口的替身（stand-in），只为在本机运行HttpComm和ReportThread，不是真实的服务商。
 * 运行：在项目根目录执行 java stubs/SmsGateway.java
 * 端口、路径、参数名、账号和编码都读取 src/main/resources/config.xml。
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Pattern;

public class SmsGateway {

	private static Properties config = new Properties();
	// 上次拉取后发送的手机号，等待返回状态报告
	private static List<String> pending = new ArrayList<String>();

	public static void main(String[] args) throws Exception {
		try (InputStream is = new FileInputStream("src/main/resources/config.xml")) {
			config.loadFromXML(is);
		}
		int port = Integer.parseInt(config.getProperty("port").replace(":", ""));
		HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
		server.createContext(config.getProperty("sendmethod"), SmsGateway::send);
		server.createContext(config.getProperty("ReportMethod"), SmsGateway::report);
		server.start();
		System.out.println("SMS provider stand-in listening on port " + port);
	}

	private static void send(HttpExchange exchange) throws java.io.IOException {
		Map<String, String> form = readForm(exchange);
		String mobile = form.getOrDefault(config.getProperty("mobilefiled"), "");
		String content = form.getOrDefault(config.getProperty("contentfiled"), "");
		String code;
		if (!checkAccount(form)) {
			code = "401";
		} else if (mobile.isEmpty() || content.isEmpty()) {
			code = "400";
		} else {
			code = "200";
			synchronized (pending) {
				for (String m : mobile.split(Pattern.quote(config.getProperty("splitmobile")))) {
					pending.add(m);
				}
			}
			System.out.println("send: mobiles=" + mobile + " content=" + content);
		}
		answer(exchange, "<response><code>" + code + "</code></response>");
	}

	private static void report(HttpExchange exchange) throws java.io.IOException {
		if (!checkAccount(readForm(exchange))) {
			answer(exchange, "<response><code>401</code></response>");
			return;
		}
		StringBuilder sb = new StringBuilder();
		synchronized (pending) {
			for (String m : pending) {
				sb.append("<msg><code>DELIVRD</code><mobile>").append(m).append("</mobile></msg>");
			}
			pending.clear();
		}
		answer(exchange, sb.length() == 0 ? "<code>0</code>" : sb.toString());
	}

	private static boolean checkAccount(Map<String, String> form) {
		return config.getProperty("username").equals(form.get(config.getProperty("usernamefiled")))
				&& config.getProperty("password").equals(form.get(config.getProperty("passwordfiled")));
	}

	// 按channelcharset解码表单请求体
	private static Map<String, String> readForm(HttpExchange exchange) throws java.io.IOException {
		String body = new String(exchange.getRequestBody().readAllBytes(), "ISO-8859-1");
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int i = pair.indexOf('=');
			if (i > 0) {
				form.put(pair.substring(0, i), URLDecoder.decode(pair.substring(i + 1), config.getProperty("channelcharset")));
			}
		}
		return form;
	}

	private static void answer(HttpExchange exchange, String text) throws java.io.IOException {
		byte[] data = text.getBytes(config.getProperty("channelcharset"));
		exchange.sendResponseHeaders(200, data.length);
		try (OutputStream os = exchange.getResponseBody()) {
			os.write(data);
		}
	}
}
