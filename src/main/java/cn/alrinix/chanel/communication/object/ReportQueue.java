/*
 * Keeps report objects in a single static, thread-safe FIFO shared across the process; addQueue
 * appends, and getReportQueueEntry removes the head or returns null when the queue is empty.
 */
package cn.alrinix.chanel.communication.object;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class ReportQueue {
	
	private  static Queue<ReportObject> queue = new ConcurrentLinkedQueue<ReportObject>();
    public static void addQueue(ReportObject re){
    	queue.add(re);
    }
    
    public static ReportObject  getReportQueueEntry(){
    	return queue.poll();
    }
    public static int getQueueSize(){
    	if(queue != null){
    		return queue.size();
    	}else{
    		return 0;
    	}
    }
}
