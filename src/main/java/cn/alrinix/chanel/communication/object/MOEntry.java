/*
 * Plain holder pairing a mobile number with message content; ReportListeningServerTest reads these
 * back from MOQueue after posting to /sms/mo.
 */
package cn.alrinix.chanel.communication.object;

public class MOEntry {

	private String mobile;
	private String content;

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
