/*
 * Holds mobile-originated entries in one process-wide, thread-safe FIFO queue: producers append
 * with addQueue, and a consumer takes the head with getMoEntry, which returns null when the queue
 * is empty.
 */
package cn.alrinix.chanel.communication.object;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class MOQueue {

	private  static Queue<MOEntry> moQueue = new ConcurrentLinkedQueue<MOEntry>();
	/**
	 * 增加一条MO
	 * @param mo
	 */
	public static void addQueue(MOEntry mo){
		moQueue.add(mo);
	}
	/**
	 * 取出MO队列的第一个元素
	 * @return
	 */
	public static MOEntry getMoEntry(){
		return moQueue.poll();
	}
	/**
	 * 查看MO队列的长度
	 * @return
	 */
	public  static int getQueueSize(){
		if(moQueue != null){
			return moQueue.size();
		}else{
			return 0;
		}
	}
}
