/*
 * Plain holder for one status report: state, phone, seqId and reporttime. All four are kept as
 * strings, with no parsing or checks.
 */
package cn.alrinix.chanel.communication.object;

public class ReportObject {

	private String state;
	private String phone;
	private String seqId;
	private String reporttime;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	/**
	 * In testGetReportXmlList, seqId receives the text of the msgid element, e.g. 1 from
	 * <msgid>1</msgid>.
	 */
	public String getSeqId() {
		return seqId;
	}

	public void setSeqId(String seqId) {
		this.seqId = seqId;
	}

	public String getreporttime() {
		return reporttime;
	}

	public void setreporttime(String reporttime) {
		this.reporttime = reporttime;
	}
}
