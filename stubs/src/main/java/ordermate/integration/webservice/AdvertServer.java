// Stand-in for the login advert repository (an FTP server): Apache FtpServer on this machine at the host of the WM-Login-Ads webservice config, on FTP's port (the port the program's FTP client dials), serving to the config's user, read-only, the placeholder adverts shipped under /ordermate/adverts: Adverts/ (what a terminal whose locale names no country reads, as here) and Adverts/common/ (what one of a country without a folder of its own reads).
package ordermate.integration.webservice;

import java.io.File;

import org.apache.commons.net.ftp.FTP;
import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;

import au.com.ordermate.persistence.PersistenceManager;
import ordermate.OrderMate;
import ordermate.database.integration.webservice.WebserviceIntegrationConfig;

public class AdvertServer {
	private static FtpServer server;

	/** Serves the adverts when the config puts their repository on this machine; once (a failed start is not tried again). */
	public static synchronized void serve() throws Exception {
		WebserviceIntegrationConfig config = PersistenceManager.getObject(WebserviceIntegrationConfig.class,
				"SELECT * FROM " + WebserviceIntegrationConfig.TABLE_NAME + " WHERE description = ?", "WM-Login-Ads");
		if (server != null || config == null || !"127.0.0.1".equals(config.getUrl())) {
			return;
		}
		FtpServerFactory factory = new FtpServerFactory();
		ListenerFactory listener = new ListenerFactory();
		listener.setServerAddress(config.getUrl());
		listener.setPort(FTP.DEFAULT_PORT);
		factory.addListener("default", listener.createListener());
		BaseUser user = new BaseUser();
		user.setName(config.getUsername());
		user.setPassword(config.getPassword());
		user.setHomeDirectory(new File(AdvertServer.class.getResource("/ordermate/adverts").toURI()).getPath());
		factory.getUserManager().save(user);
		server = factory.createServer();
		server.start();
		OrderMate.LOG.info("Advert repository served at ftp://" + config.getUrl() + ":" + FTP.DEFAULT_PORT + "/");
	}
}
