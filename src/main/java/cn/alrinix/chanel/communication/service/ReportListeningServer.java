/*
 * Receives gateway callbacks over HTTP and turns them into queue entries. doGet and doPost both
 * apply the configured charset, call process, and write its result as the response body. process
 * picks its branches by whether the lower-cased request URI contains the configured report path or
 * MO path. It then splits the message parameter into records and appends ReportObject or MOEntry
 * instances to ReportQueue or MOQueue. getReportXmlList offers a second, XML-based intake for
 * reports.
 */
package cn.alrinix.chanel.communication.service;

import cn.alrinix.chanel.communication.object.MOEntry;
import cn.alrinix.chanel.communication.object.MOQueue;
import cn.alrinix.chanel.communication.object.ReportObject;
import cn.alrinix.chanel.communication.object.ReportQueue;
import cn.alrinix.channel.config.ChannelConfig;
import cn.alrinix.gw.util.ServerListen;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.log4j.Logger;
import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

public class ReportListeningServer extends HttpServlet {
     
	private static final long serialVersionUID = 1L;
	private Logger logger = Logger.getLogger(ReportListeningServer.class);
	/**
	 * Read once per servlet instance and used for the query string, the request body and the
	 * response.
	 */
	String charsetString = ChannelConfig.getChannelCharset();
	
	protected void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		 
		req.setAttribute("org.eclipse.jetty.server.Request.queryEncoding", charsetString);
		resp.setContentType("text/html");
		resp.setStatus(HttpServletResponse.SC_OK);
		resp.setCharacterEncoding(charsetString);
		// Must run before process, because the request encoding only affects parameters parsed
		// after it is set.
		req.setCharacterEncoding(charsetString);  //接收中文参数
		String resString = process(req, resp);
		PrintWriter pw = resp.getWriter();
		pw.print(resString);
		pw.close();
	}
	protected void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doGet(req, resp);
	}

	/**
	 * Returns "0" unless the report path matched, in which case it returns "200"; the MO branch
	 * never changes the value.
	 */
	private String process(HttpServletRequest req,HttpServletResponse resp) throws UnsupportedEncodingException{
		String respString = "0";

		String uri = req.getRequestURI().toLowerCase();
		if(logger.isDebugEnabled()){
			logger.debug("uri:"+uri);
		}
		String reportUri = ChannelConfig.getReportMethod();
		String moUri = ChannelConfig.getmoMethod();
		// This is a containment test, so both branches can run for one request. The URI is
		// lower-cased but the configured paths are not, so a configured path containing capitals
		// never matches.
		if(uri.indexOf(reportUri) > -1)//状态报告
		{
			respString = "200";
			String message = req.getParameter("message") == null?"":req.getParameter("message");
			// Records are split on semicolons and fields on commas, in the order
			// mobile,msgid,status; for example "13800000001,77,DELIVRD;13800000002,78,UNDELIV"
			// queues two reports.
			String[] reports = message.split(";");
			for(int i=0;i<reports.length;i++)		//批量状态报告，必须为循环接收
			{
			// A record with fewer than three fields throws ArrayIndexOutOfBoundsException out of
			// process, and reports queued before it stay queued.
			String[] fields = reports[i].split(",");
			if(logger.isDebugEnabled()){
				logger.debug("mobile = "+fields[0]+" msgid = "+fields[1]+"status ="+fields[2]);
			}
			ReportObject reportObject = new ReportObject();
			reportObject.setState(fields[2]);
			reportObject.setPhone(fields[0]);
			reportObject.setSeqId(fields[1]);
			reportObject.setreporttime("");
			ReportQueue.addQueue(reportObject);
			
		} 
		}
		if(uri.indexOf(moUri) > -1)
		{
			 String message = req.getParameter("message") == null?"":req.getParameter("message");
			logger.debug("上行信息：" + message);
		
		// Splits on the literal text /r/n, then splits each record on the literal /#/$/; field 0
		// is the mobile and field 2 is the content.
		String[] messages = message.split("/r/n");
		for(int i=0;i<messages.length;i++)
		{
			String[] fields = messages[i].split("/#/\\$/");
			String smsContent = fields[2];
		    String mobile = fields[0];
		    if(logger.isDebugEnabled()){
		    	logger.debug("mobile = "+mobile+" content = "+smsContent);
		    }
			MOEntry entry = new MOEntry();
			entry.setMobile(mobile);
			entry.setContent(smsContent);
			MOQueue.addQueue(entry);
		}
		return respString;
		}
		return respString;
	}
	/*
	 * 读取请求体中的XML状态报告并解析入队
	 * */
	private  void dealReport(HttpServletRequest req){
		// Reads the body with the platform default charset, joins the lines without separators,
		// then passes the text to getReportXmlList.
		InputStream is = null;
		InputStreamReader isReader = null;
		BufferedReader bReader = null;
		try {
			is = req.getInputStream();
			isReader = new InputStreamReader(is);
			bReader = new BufferedReader(isReader);
            StringBuffer sb = new StringBuffer();
            String string = "";
            while ((string = bReader.readLine()) != null)
            {
                sb.append(string);
            }
            logger.debug("repoStr = "+sb.toString());
            this.getReportXmlList(sb.toString());
			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
    /**
     * String字符串转化成InputStream
     * @return
     */
    private static InputStream String2InputStream(String str) {
    	// Always encodes as UTF-8 and returns null only if that encoding is unsupported.
    	ByteArrayInputStream stream = null;
		try {
			 stream = new ByteArrayInputStream(str.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        return stream;
    }
    
    /**
     * 解析xml文件
     * @param xml 输入的String
     */
    public static void getReportXmlList(String xml) {
         // Each child of the root is one report, and its child elements state, phone, msgid and
         // reporttime fill the ReportObject; a missing element leaves its field null. Any
         // exception prints its trace and ends the loop, and reports queued before it stay queued.
         Document document=null;
         try {
             //拿到要解析的XML的InputStream
             InputStream is= String2InputStream(xml);
             //把InputStream交给Jdom的Builder
             SAXBuilder saxBuilder=new SAXBuilder();
             //禁止加载外部实体
             saxBuilder.setFeature("http://xml.org/sax/features/external-general-entities", false);
             // Both external-entity features are set before build, so entity references to outside
             // resources are not loaded.
             saxBuilder.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
             document=saxBuilder.build(is);
             //拿到根节点（root）
             Element root=document.getRootElement();
             //获取根节点root下的子节点(拿到的是根节点下的所有子节点，可以循环去拿)
             List list=root.getChildren();//按这个就是获取的所有子节点
             Iterator iterator = list.iterator();
             while (iterator.hasNext()) {
                 Element e= (Element) iterator.next();
                 List childList = e.getChildren();
                 HashMap map = new HashMap();
                 Iterator iterator1 = childList.iterator();
                 while (iterator1.hasNext()) {
                     Element e1 = (Element) iterator1.next();
                     String name = e1.getName() == null?"":e1.getName().trim();
                     String value = e1.getText().trim() == null?"":e1.getText().trim();
                     // If a child name repeats, the map keeps the last value.
                     map.put(name, value);
                 }
                 
                 ReportObject reportObject = new ReportObject();
     			reportObject.setState((String)map.get("state"));
     			reportObject.setPhone((String)map.get("phone"));
     			reportObject.setSeqId((String)map.get("msgid"));
     			reportObject.setreporttime((String)map.get("reporttime"));
     			
     			ReportQueue.addQueue(reportObject);
             }
         } catch (Exception e) {
             e.printStackTrace();
         }
    }
    
    
    /**
     * Returns true only when ServerListen's Start returns without throwing.
     */
    public static boolean Start()
	 {
			boolean result=false;
			try
			{
				ServerListen.GetServerListen().Start();
				result=true;
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			return result;

	 }
	 public static void main(String[] args) throws Exception {

		 try {
			ServerListen.GetServerListen().Start();
		} catch (Exception e) {
			e.printStackTrace();
		}
			}
	
	
}
