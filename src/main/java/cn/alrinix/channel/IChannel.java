/*
 * Contract for an outbound SMS channel covering balance, start, send and callback wiring;
 * HttpCommTest calls SetCallBack before Start and SendMessage.
 */
package cn.alrinix.channel;

public interface IChannel {

	double GetBalance();

	boolean Start();

	void SendMessage(String[] mobiles, String sendTime, String smsContent,
			String addSerial, String srcCharset, int smsPriority, long smsId);

	void SetCallBack(ICallBack _ICallBack);

	ICallBack GetCallBack();
}
