/*
 * Implements IChannel by submitting messages to an HTTP gateway as form fields and reporting each
 * outcome through the registered ICallBack. Start copies the username and password from
 * ChannelConfig and, when the configured flag is Y, starts a ReportThread. SendMessage uses those
 * copies, so Start must run first or empty credentials are sent. SendMessage joins the mobiles
 * with getMobile, posts the request, and reads the code element of the XML reply.
 */
package cn.alrinix.channel.comm;

import cn.alrinix.chanel.communication.thread.ReportThread;
import cn.alrinix.channel.ICallBack;
import cn.alrinix.channel.IChannel;
import cn.alrinix.channel.config.ChannelConfig;
import cn.alrinix.gw.util.ClientUtil;

import java.io.InputStream;
import java.net.URLEncoder;
import java.util.Hashtable;

import org.apache.log4j.Logger;

public class HttpComm implements IChannel {

	private ICallBack _ICallBack;
	private Logger logger = Logger.getLogger(HttpComm.class);

	private Hashtable<String, String> header = new Hashtable<String, String>();
	private String username = "";
	private String password = "";
	private String responseString;

	@Override
	public double GetBalance() {
		// Always returns -1.0; no balance is queried.
		double balance = -1.0;
		return balance;
	}

	@Override
	public boolean Start() {
		boolean result = false;
		try {

			this.username = ChannelConfig.getUsername();
			this.password = ChannelConfig.getPassword();
			if("Y".equalsIgnoreCase(ChannelConfig.getflag())){
			Thread receiveReport = new Thread(new ReportThread());
			receiveReport.start();						//启动收状态报告的线程
			}
			result = true;
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Joins the numbers with the separator, leaving no trailing separator. When remove86 is Y, a
	 * leading 86 is stripped: {"8613800000001","13800000002"} with "," gives
	 * "13800000001,13800000002". An empty array gives "".
	 */
	private String getMobile(String[] mobiles, String mobilesplitfield) {
		String _mobiles = "";
		String fg = ChannelConfig.getremove86();
		for (int i = 0; i < mobiles.length; i++) {
			if (i == mobiles.length - 1) {
				if ("Y".equalsIgnoreCase(fg) && mobiles[i].startsWith("86")) {
					_mobiles += mobiles[i].substring(2);
				} else {
					_mobiles += mobiles[i];
				}
			} else {
				if ("Y".equalsIgnoreCase(fg) && mobiles[i].startsWith("86")) {
					_mobiles += mobiles[i].substring(2) + mobilesplitfield;
				} else {
					_mobiles += mobiles[i] + mobilesplitfield;
				}
			}
		}
		return _mobiles;
	}

	@Override
	public void SendMessage(String[] mobiles, String sendTime,
			String smsContent, String addSerial, String srcCharset,
			int smsPriority, long smsId) {
		String result = "-99";
		String descString = "";
		header.put("Content-Type","application/x-www-form-urlencoded;charset=gb2312");
		String splitMobile = ChannelConfig.getSplitMobile();
		String msgId = "";
		
		String mobile = this.getMobile(mobiles, splitMobile);
		try {
			String requestAddress = "http://" + ChannelConfig.getHostName()+ ChannelConfig.getPort() + ChannelConfig.getSendMethod()+ "?";
			// Only the content is URL-encoded, using the channel charset; the username, password
			// and mobiles are inserted unencoded.
			String requestString = String.format("%s=%s&%s=%s&%s=%s&%s=%s",

					ChannelConfig.getUserNameFiled(), username,
							ChannelConfig.getPasswordFiled(), password,
							ChannelConfig.getMobileFiled(), mobile,
							ChannelConfig.getContentFiled(), URLEncoder
									.encode(smsContent, ChannelConfig
											.getChannelCharset()));
			logger.info("【Submit】" + " Mobiles=" + mobile + "|Content="
					+ smsContent + "|Addnum=" + addSerial + "|MsgID="
					+ smsId);
			// 日志中隐藏密码
			String logRequestString = requestString.replace(ChannelConfig.getPasswordFiled() + "=" + password,
					ChannelConfig.getPasswordFiled() + "=******");
			logger.info("【Submit】" + " RequestMTString=" + requestAddress
					+ logRequestString);			
						InputStream _InputStream = ClientUtil.SendMessage(
					requestString.getBytes(), header, requestAddress);		//响应的是XML格式字符串
						if(_InputStream != null){
							responseString = ClientUtil.GetResponseString(_InputStream,ChannelConfig.getChannelCharset());
							logger.info("【submit resp】"+ responseString);
							// The text between <code> and the next <code/> is the status. A code
							// starting with 2 counts as success with a fixed msgId of 111, and
							// anything else counts as failure. A reply without <code> throws and
							// goes to the exception branch.
							String[] a = responseString.split("<code>");
							String[] b = a[1].split("<code/>");
							if((b[0]).startsWith("2")){
								msgId = "111";
								result = "0";	
								descString = "发送成功"; 
								logger.info("平台id为"+smsId+"提交成功！返回的对应id为"+msgId);
							}else{
								result = "1";
								descString = "提交失败"; 
								logger.info("平台id为"+smsId+"提交失败！返回值是："+responseString);
							}
						}
						// The callback receives smsId as text, msgId plus ",0", the result and the
						// description. A null stream skips parsing, so the callback then gets
						// "-99" and ",0".
						if (_ICallBack != null){
							_ICallBack.SendResponse(smsId + "", msgId.concat(",0"), result, descString);
							}

		} catch (Exception ex) {
			if (logger.isInfoEnabled()) {
				logger.info("【Submit】 Resp 发送状态：发送异常，原因："
						+ ex.getMessage());
			}
			// On an exception, the callback reports result "1" with an empty msgId.
			if (_ICallBack != null)
				_ICallBack.SendResponse(smsId + "", "", "1", "发送时异常");
			ex.printStackTrace();
		}

	}

	@Override
	public void SetCallBack(ICallBack _ICallBack) {
		this._ICallBack = _ICallBack;
	}

	@Override
	public ICallBack GetCallBack() {

		return _ICallBack;
	}

	/**
	 * Does nothing and always returns false.
	 */
	public boolean Stop() {
		return false;
	}
	public static void main(String[] args) {
		HttpComm mc = new HttpComm();
		String[] str = {"13800000001","13800000002"};
		mc.Start();
	mc.GetBalance();
	mc.SendMessage(str,"","测试短信：欢迎体验新品，10元券送您，快来看看吧【示例商城】","2", "GBk",5,1);
  

	}

}
