/*
 * Builds the system admin button grid and exposes one public signal per action for SystemAdmin to
 * connect its handlers to. Each addButton call takes a label, an icon, a permission (null for some
 * buttons) and the signal, and most also take a failover restriction. Some buttons depend on data
 * read while the panel is being built: the location changers need more than one location, and the
 * backup folder button depends on the terminal returned by getWMT1. Only the online-tables button
 * changes after construction, through its label.
 */
package zennerex.gui.screens.admin.system;

import au.com.ordermate.util.image.IconLoader;

import javax.swing.AbstractButton;

import ordermate.database.config.location.SalesLocation;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.TerminalLocation;
import ordermate.database.users.AllPermissions;
import ordermate.gui.modify.security.SecurityDecorator;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.failover.FailoverRestriction;
import zennerex.gui.screens.admin.AbstractAdminPanel;

public class SystemAdminPanel extends AbstractAdminPanel {	
    
	/**
	 * Each signal is final and handed to addButton below with its button, so the owning screen can
	 * connect to it at any time after construction.
	 */
	public final Signal exit = Signals.createSignal();
	public final Signal safeRestart = Signals.createSignal();
	public final Signal about = Signals.createSignal();
	public final Signal license = Signals.createSignal();
	public final Signal optimise = Signals.createSignal();
	public final Signal thisIP = Signals.createSignal();
	public final Signal officeMate = Signals.createSignal();

	public final Signal posGear = Signals.createSignal();
	public final Signal changeTerminalLocation = Signals.createSignal();
	public final Signal changeSalesLocation = Signals.createSignal();
	public final Signal openBackupFolder = Signals.createSignal();
	public final Signal configDisplay = Signals.createSignal();
	public final Signal adjustTime = Signals.createSignal();
	public final Signal setAccountEta = Signals.createSignal();

	public final Signal minimise = Signals.createSignal();
	
	public final Signal clearMenuCache = Signals.createSignal();
	public final Signal pairEftpos = Signals.createSignal();
	public final Signal logoutRemoteUser = Signals.createSignal();

	public final Signal toggleOnlineTables = Signals.createSignal();
	/**
	 * Kept so that setShowOnlineTableMode can relabel this one button after construction.
	 */
	private final AbstractButton toggleOnlineTablesBut;

	public SystemAdminPanel() {
		addButton(Internationalization.getLiteralFor("ABOUT"), IconLoader.get("/zennerex/images/about.png"), null, about);
		addButton(Internationalization.getLiteralFor("EXIT"), IconLoader.get("/zennerex/guikit/images/exit.png"), AllPermissions.EXIT, exit);
		addButton(Internationalization.getLiteralFor("SAFE_RESTART"), IconLoader.get("/zennerex/images/warning.png"), AllPermissions.SAFE_RESTART, safeRestart, FailoverRestriction.Enabled);
		addButton(Internationalization.getLiteralFor("MY_IP_ADDRESS"), IconLoader.get("/zennerex/images/find.png"), null, thisIP);

		addButton(Internationalization.getLiteralFor("OPTIMISE_DATABASE"), IconLoader.get("/zennerex/images/dbfix.png"), AllPermissions.OPTIMISE, optimise, FailoverRestriction.Disabled);
		addButton(Internationalization.getLiteralFor("KEY_MANAGEMENT"), IconLoader.get("/zennerex/images/key_small.png"), null, license, FailoverRestriction.Disabled);
		addButton(Internationalization.getLiteralFor("POS_GEAR"), IconLoader.get("/zennerex/images/browser.png"), AllPermissions.POS_GEAR, posGear, FailoverRestriction.Enabled);
		addButton(Internationalization.getLiteralFor("OFFICEMATE"), IconLoader.get("/zennerex/guikit/images/admin.png"), AllPermissions.ORDERMATE_ADMIN, officeMate, FailoverRestriction.Enabled);
		addButton(Internationalization.getLiteralFor("CONFIGURE_DISPLAY"), IconLoader.get("/zennerex/images/pallete.png"), AllPermissions.EXIT, configDisplay, FailoverRestriction.Enabled); 

		addButton(Internationalization.getLiteralFor("ADJUST_TIME"), IconLoader.get("/zennerex/images/clock.png"), AllPermissions.ADJUST_TIME, adjustTime, FailoverRestriction.Enabled);
		addButton(Internationalization.getLiteralFor("DOWNLOAD_MENU"), IconLoader.get("/zennerex/guikit/images/clear.png"), AllPermissions.ORDERMATE_ADMIN, clearMenuCache, FailoverRestriction.Enabled);
		addButton(Internationalization.getLiteralFor("PAIR_EFTPOS"), IconLoader.get("/zennerex/images/offlineEftpos.png"), null, pairEftpos, FailoverRestriction.Enabled);
		addButton("Logoff Remote Zennerex", IconLoader.get("/zennerex/guikit/images/lock.png"),AllPermissions.ORDERMATE_ADMIN, logoutRemoteUser, FailoverRestriction.Enabled);
		
		// Change terminal location
		if (TerminalLocation.getTerminalLocations().size() > 1) {
			// Offered only when more than one terminal location exists, since with one there is
			// nothing to switch to; the count is read once here.
			addButton("<html>" + Internationalization.getLiteralFor("CHANGE_TERMINAL_LOCATION") + "<br> " + Internationalization.getLiteralFor("CHANGE_TERMINAL_LOCATION_PURPOSE") + "</html>", IconLoader.get("/zennerex/images/printOrder.png"), AllPermissions.EDIT_TERMINAL_LOCATION, changeTerminalLocation, FailoverRestriction.Enabled);
		}

		// Change sales location
		if (SalesLocation.getSalesLocations().size() > 1) {
			// Uses the same more-than-one rule for sales locations and the same
			// EDIT_TERMINAL_LOCATION permission as the terminal location button.
			addButton("<html>" + Internationalization.getLiteralFor("CHANGE_SALES_LOCATION") + "<br> " + Internationalization.getLiteralFor("CHANGE_SALES_LOCATION_PURPOSE") + "</html>", IconLoader.get("/zennerex/images/pay.png"), AllPermissions.EDIT_TERMINAL_LOCATION, changeSalesLocation, FailoverRestriction.Enabled);
		}

		addButton("Set Account ETA", IconLoader.get("/zennerex/images/clock.png"), AllPermissions.ORDERMATE_ADMIN, setAccountEta);

		// View backup folder start
		Terminal wmt1 = Terminal.getWMT1();
		
		// Shown when getWMT1 returns no terminal or when the local terminal equals the one it
		// returns.
		if (wmt1 == null || Terminal.getLocalHost().equals(wmt1)) {
			addButton(Internationalization.getLiteralFor("OPEN_BACKUP_FOLDER"), IconLoader.get("/zennerex/images/newFolder.png"), AllPermissions.VIEW_BACKUP_FOLDER, openBackupFolder, FailoverRestriction.Enabled);
		}
		// View backup folder end

		// minimise button
		addButton("Minimise Zennerex", IconLoader.get("/zennerex/images/terminal.png"), AllPermissions.GOD_ONLY, minimise, FailoverRestriction.Enabled);

		// the added button comes back wrapped in a SecurityDecorator
		this.toggleOnlineTablesBut = (AbstractButton) ((SecurityDecorator) addButton("Show Online Tables", IconLoader.get("/zennerex/images/icon_gtlmode.png"), AllPermissions.SHOW_ONLINE, toggleOnlineTables, FailoverRestriction.Enabled)).getDecorateComponent();
	}
	
	/**
	 * Sets the label from the flag, e.g. true gives Hide Online Tables and false gives Show Online
	 * Tables; it relies on toggleOnlineTablesBut, which the constructor assigns.
	 */
	void setShowOnlineTableMode(boolean isShowing) {
		if (isShowing) {
			this.toggleOnlineTablesBut.setText("Hide Online Tables");
		} else {
			this.toggleOnlineTablesBut.setText("Show Online Tables");
		}
	}
}
