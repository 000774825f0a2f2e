/*
 * Runs an endless consumer loop over MOQueue. While entries are waiting, it takes one per pass and
 * logs its mobile and text without pausing. When the queue is empty, or when any exception occurs,
 * it sleeps 100×300 = 30000 ms, or 30 seconds, before checking again.
 */
package cn.alrinix.chanel.communication.thread;

import cn.alrinix.chanel.communication.object.MOEntry;
import cn.alrinix.chanel.communication.object.MOQueue;

import org.apache.log4j.Logger;

public class MoThread implements Runnable{

	private Logger logger = Logger.getLogger(MoThread.class);
	
	@Override
	public void run(){
		logger.debug("#################the MoThread is start......");
		while(true){
		try{
			int sleepTime = 100;
			int  queueSize = MOQueue.getQueueSize();
			if(queueSize>0){
				MOEntry moEntry = MOQueue.getMoEntry();
				logger.info("GW->SP" +" Mobile="+moEntry.getMobile()+" ,Text="+moEntry.getContent());
			}else{
				logger.debug("接受MO队列中没有响应的数据，休眠30秒");
				Thread.sleep(sleepTime*300);
				
			}	
			
		}catch(Exception e){
			logger.debug("MO获取失败,,休眠30秒.....");
			try {
				Thread.sleep(100*300);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			 
		}
		
	}
	}
}
