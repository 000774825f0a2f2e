/*
 * Minimal HTTP helpers: one posts a byte body with the given headers and returns the raw response
 * stream, and the other drains a stream into a string in a named charset. Callers chain them: post
 * first, then read.
 */
package cn.alrinix.gw.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;

public class ClientUtil {

	/**
	 * 以POST方式提交数据，返回响应流
	 */
	public static InputStream SendMessage(byte[] data, Hashtable<String, String> header, String address) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(address).openConnection();
		conn.setRequestMethod("POST");
		conn.setDoOutput(true);
		for (Map.Entry<String, String> entry : header.entrySet()) {
			conn.setRequestProperty(entry.getKey(), entry.getValue());
		}
		// The body must be written and closed before getInputStream, which completes the exchange;
		// a response status of 400 or above makes getInputStream throw IOException.
		OutputStream os = conn.getOutputStream();
		os.write(data);
		os.close();
		return conn.getInputStream();
	}

	/**
	 * 按编码读取整个响应流
	 */
	public static String GetResponseString(InputStream is, String charset) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int len;
		while ((len = is.read(buf)) != -1) {
			bos.write(buf, 0, len);
		}
		// Closes the caller's stream after reading, so callers passing the connection's stream
		// need not close it themselves.
		is.close();
		// Decoding runs once over all collected bytes, so a multi-byte GBK character split across
		// two 1024-byte reads is still decoded whole.
		return new String(bos.toByteArray(), charset);
	}
}
