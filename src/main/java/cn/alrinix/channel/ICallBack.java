/*
 * A channel passes each send's outcome back through this single method; in HttpCommTest the result
 * is "0" or "1".
 */
package cn.alrinix.channel;

/**
 * 发送结果回调，由加载通道的网关传入
 */
public interface ICallBack {

	void SendResponse(String smsId, String msgId, String result, String desc);
}
