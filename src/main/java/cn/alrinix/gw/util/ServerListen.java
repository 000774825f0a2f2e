/*
 * Singleton that starts an embedded Jetty server on the configured listenport, routes every path
 * to ReportListeningServer, and then runs a MoThread on a new thread.
 */
package cn.alrinix.gw.util;

import cn.alrinix.chanel.communication.service.ReportListeningServer;
import cn.alrinix.chanel.communication.thread.MoThread;
import cn.alrinix.common.XMLConfig;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.servlet.ServletContextHandler;

public class ServerListen {

	private static ServerListen _ServerListen = new ServerListen();

	public static ServerListen GetServerListen() {
		return _ServerListen;
	}

	/**
	 * 启动监听状态报告和上行的服务，并启动处理上行队列的线程
	 */
	public void Start() throws Exception {
		// Throws NumberFormatException when listenport is missing or not numeric, before any
		// server is created.
		int port = Integer.parseInt(XMLConfig.GetXMLConfig().AppSettings().getProperty("listenport"));
		Server server = new Server(port);
		ServletContextHandler context = new ServletContextHandler();
		context.addServlet(ReportListeningServer.class, "/*");
		server.setHandler(context);
		server.start();
		// Reached only if server.start() did not throw, so a MoThread starts only after the server
		// is up.
		new Thread(new MoThread()).start();
	}
}
