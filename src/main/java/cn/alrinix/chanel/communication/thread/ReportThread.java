/*
 * Polls the configured report endpoint in an endless loop and logs each delivery status it finds.
 * Each pass posts the username and password form fields, reads the reply as gb2312, and splits it
 * on </msg> into per-message pieces. It then pulls the code and mobile text out of each piece.
 * After a pass it waits 5 seconds, and after any exception it waits 30 seconds instead.
 */
package cn.alrinix.chanel.communication.thread;

import cn.alrinix.channel.config.ChannelConfig;
import cn.alrinix.gw.util.ClientUtil;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class ReportThread implements Runnable {
	Logger logger = Logger.getLogger(ReportThread.class);
	private Hashtable<String, String> header = new Hashtable<String, String>();
	private static SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

	@Override
	public void run() {
		logger.debug("###############ReportThread is running");

		while (true) {
			try {
				// 获取状态报告地址
				String requestAddress = "http://" + ChannelConfig.getHostName() + ChannelConfig.getPort() + ChannelConfig.getReportMethod() + "?";
				String requestString = String.format("%s=%s&%s=%s", ChannelConfig.getUserNameFiled(),
						ChannelConfig.getUsername(), ChannelConfig.getPasswordFiled(), ChannelConfig.getPassword());

				// 日志中隐藏密码
				String logRequestString = requestString.replace(ChannelConfig.getPasswordFiled() + "=" + ChannelConfig.getPassword(),
						ChannelConfig.getPasswordFiled() + "=******");
				logger.info("report address=" + requestAddress + logRequestString);

				header.put("Content-Type", "application/x-www-form-urlencoded;charset=gb2312");// 设置头信息

				InputStream _InputStream = ClientUtil.SendMessage(requestString.getBytes(), header, requestAddress);// 获取xml
				String responseString = ClientUtil.GetResponseString(_InputStream, "gb2312");// 将xml根据编码格式转化
				responseString = responseString.replaceAll("\n\r", "");// 去除换行
				String[] a = responseString.split("<code>");
				String[] b = a[1].split("<code/>");
				String stat = "";
				String phone = "";
				if(responseString != null ){
				
					// Every piece, including any text after the last </msg>, must contain <code>
					// and <mobile>. If one is missing, the index lookup throws and the 30-second
					// wait follows.
					String[] c = responseString.split("</msg>");
					for (int i = 0; i < c.length; i++) {
						String[] d = c[i].split("<code>");
						String[] e = d[1].split("<code/>");
						String[] m = e[0].split("</code>");
						stat = m[0];
						String[] f = c[i].split("<mobile>");
						String[] g = f[1].split("<mobile/>");
						String[] o1 = g[0].split("</mobile>");
						phone = o1[0];
						String reportTime = sdf.format(new Date());
						logger.info(" "+"【DELIVRD_RESP】"+"GW->SP"+" Report" +" Mobile="+phone+" Msgid="+111+" reporttime="+reportTime+" stat="+stat);
					}
				  
					Thread.sleep(5000);
				 }else{
					 logger.debug("接受状态报告异常，休眠5秒");
					 Thread.sleep(5000);
				 }

			} catch (Exception e) {
				e.printStackTrace();
				logger.debug("状态报告获取失败,,休眠30秒.....");
				try {
					Thread.sleep(100 * 300);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}

			}

		}
	}
}
