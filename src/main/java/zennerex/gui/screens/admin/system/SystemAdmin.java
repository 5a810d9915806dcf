/*
 * Drives the system administration screen by connecting each signal of a SystemAdminPanel to a
 * handler method named by a string; each handler then runs one maintenance action when its button
 * is pressed. Handlers mostly work on the local terminal from Terminal.getLocalHost() and the
 * logged-in user from LoginManager. They ask for confirmation through Dialogs before risky steps,
 * and most report failures in dialogs and the log instead of throwing. Sub-screens and location
 * dialogs are built on first use and kept in fields, so later presses reuse the same instance.
 * Location changes and menu downloads end by calling run() directly on the updater's task.
 */
package zennerex.gui.screens.admin.system;

import au.com.ordermate.util.ApplicationLauncher;
import au.com.ordermate.util.IPAddressUtils;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URI;
import java.net.UnknownHostException;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;

import ordermate.LogoutLocalWM;
import ordermate.OrderMate;
import ordermate.SafeRestartTask;
import ordermate.database.Data;
import ordermate.database.config.location.SalesLocation;
import ordermate.database.hardware.LocationType;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.TerminalLocation;
import ordermate.database.integration.online.OnlineIntegrationETA;
import ordermate.database.misc.SystemCurrentInfo;
import ordermate.database.users.User;
import ordermate.gui.button.CustomButton;
import ordermate.internationalization.Internationalization;

import zennerex.LoginManager;
import zennerex.ZenneRex;
import zennerex.ZenneRexUpdater;
import zennerex.gui.RestartComfirmDialog;
import zennerex.gui.ZennerexGuiHandler;
import zennerex.gui.screens.admin.AbstractAdminScreen;
import zennerex.gui.screens.admin.adjusttime.AdjustTime;
import zennerex.gui.screens.admin.guiconfig.GuiConfig;
import zennerex.gui.screens.admin.license.LicenseScreen;
import zennerex.gui.screens.admin.paireftpos.WMPairEftpos;
import zennerex.gui.screens.ordering.saveaccount.EtaPopup;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.ObjectPopupWindow;
import zennerex.guikit.dialogs.ProgressDialog;

public class SystemAdmin extends AbstractAdminScreen {

	/**
	 * Created with the screen and returned by getMainArea, so every signal connected in the
	 * constructor comes from this one panel.
	 */
	private SystemAdminPanel gui = new SystemAdminPanel();
	private LicenseScreen licenseGui;
	/**
	 * Built lazily on first use; the location list fetched at that moment is passed in, and the
	 * same dialog is reused on later presses.
	 */
	private LocationSelectDialog terminalLocationSelectDialog;
	private LocationSelectDialog salesLocationSelectDialog;
	
	private static final String SELECT_TERMINAL_LOCATION = "Select Terminal Location"; 
	private static final String SELECT_SALES_LOCATION = "Select Sales Location"; 
	
	private GuiConfig guiConfig; 
	
	public SystemAdmin() {
		// Sets the toggle button's label before any press so it matches the terminal's saved
		// online-table flag.
		this.gui.setShowOnlineTableMode(Terminal.getLocalHost().isShowOnline());
		// connect names the handler by string, so renaming a handler below without changing its
		// string here breaks that button.
		this.gui.exit.connect(this, "gotExit");
		this.gui.about.connect(this, "gotAbout");
		this.gui.license.connect(this, "gotLicense");
		this.gui.optimise.connect(this, "gotOptimise");
		this.gui.thisIP.connect(this, "gotIP");
		this.gui.posGear.connect(this, "gotPosGear");
		this.gui.officeMate.connect(this, "gotOfficeMate");
		this.gui.safeRestart.connect(this, "gotSafeRestart");
		this.gui.changeTerminalLocation.connect(this, "gotChangeTerminalLocation");
		this.gui.changeSalesLocation.connect(this, "gotChangeSalesLocation");
		this.gui.openBackupFolder.connect(this, "gotOpenBackupFolder");
		this.gui.configDisplay.connect(this, "gotConfigDisplay");
		this.gui.adjustTime.connect(this, "gotAdjustTime");
		this.gui.clearMenuCache.connect(this, "gotClearMenuCache");
		this.gui.pairEftpos.connect(this, "gotPairEftpos");
		this.gui.logoutRemoteUser.connect(this, "gotLogoffUser");
		this.gui.setAccountEta.connect(this, "gotSetAccountEta");
		this.gui.minimise.connect(this, "gotMinimise");
		this.gui.toggleOnlineTables.connect(this, "gotToggleOnlineTables");
	}	
	
	/**
	 * Creates the license screen once and connects its complete signal to this screen's back
	 * signal, then starts it on every press.
	 */
	public void gotLicense(){
		if(licenseGui == null){
			licenseGui = new LicenseScreen();
			licenseGui.complete.connect(back);
		}
		licenseGui.start();
	}
	
	@Override
	public Icon getCategoryIcon() {
		return IconLoader.get("/zennerex/images/terminal.png");
	}

	@Override
	public String getCategoryName() {
		return Internationalization.getLiteralFor("SYSTEM");
	}

	@Override
	public JComponent getMainArea() {
		return gui;
	}

	/**
	 * Only a yes answer logs the warning and exits through LoginManager with status 0.
	 */
	void gotExit() {

		boolean exit = Dialogs.displayChoiceDialog(Internationalization.getLiteralFor("THIS_WILL_CLOSE_ZENNEREX_ARE_YOU_SURE"), Internationalization.getLiteralFor("EXIT"), true);

		if (exit) {
			ZenneRex.LOG.warn("Exiting ZenneRex via Admin screen");
			LoginManager.exit(0);
		}
	}

	void gotAbout() {
		// Stays empty if the host name cannot be resolved, so the dialog still shows, with a blank
		// terminal name.
		String hostName = "";

		try {
			hostName = InetAddress.getLocalHost().getHostName();
		}
		catch (UnknownHostException e) {
			ZenneRex.LOG.info("Cannot resolve terminal hostname", e);
		}

		// Build message
		Dialogs.displayOkDialog(
				"<html><b>" + Internationalization.getLiteralFor("ORDERMATE_VERSION") + " " + OrderMate.VERSION + "</b><br><br>" +
						Internationalization.getLiteralFor("TERMINAL") + " : " + hostName + "<br>" +
						Internationalization.getLiteralFor("SHIFT") + " : " + Terminal.getLocalHost().getShift().getLabel()
						+ "</html>", Internationalization.getLiteralFor("ZENNEREX"));
	}

	void gotOptimise() {
		boolean optimise = Dialogs.displayChoiceDialog(
				"<html>" + Internationalization.getLiteralFor("ZENNEREX_WILL_NOW_OPTIMISE_THE_DATABASE") + " \n"
						+ Internationalization.getLiteralFor("THIS_MAY_TAKE_SEVERAL_MINUTES") + "<br>"
						+ Internationalization.getLiteralFor("ARE_YOU_SURE_YOU_WANT_TO_CONTINUE") + "</html>",
				Internationalization.getLiteralFor("DATABASE_OPTIMISE"), true);
		// Runs only after confirmation, passing the logged-in user and the local terminal.
		if (optimise) {
			Data.repairAndOptimise(LoginManager.getInstance().getUser(), Terminal.getLocalHost(), null);
		}
	}
	
	void gotConfigDisplay(){
		if(guiConfig == null){
			guiConfig = new GuiConfig();
			guiConfig.back.connect(back);
		}
		guiConfig.display();
	}

	void gotIP() throws Exception {

		String IPAddress = IPAddressUtils.getIPAddress();
		// An empty string from IPAddressUtils selects the could-not-determine message instead of
		// showing a blank address.
		if (!IPAddress.equalsIgnoreCase(""))
			Dialogs.displayOkDialog(Internationalization.getLiteralFor("YOUR_IP_ADDRESS_IS") + " :" + IPAddress, Internationalization.getLiteralFor("IP_ADDRESS"));
		else
			Dialogs.displayOkDialog(Internationalization.getLiteralFor("COULD_NOT_DETERMINE_YOUR_IP_ADDRESS"), Internationalization.getLiteralFor("IP_ADDRESS"));
	}

	void gotPosGear() {
		openURL("http://www.hardware-shop.example");
	}

	void gotOfficeMate() {
		try {
			ApplicationLauncher.launchJavaWebStart("http://" + Terminal.getServerMateTerminal().getAddress().getHostName() + "/webstart/officemate.jnlp");
		}
		catch (IOException e) {
			Dialogs.displayOkDialog(Internationalization.getLiteralFor("OFFICEMATE_COULD_NOT_BE_LOADED") + "\n" +
					Internationalization.getLiteralFor("PLEASE_CONTACT_YOUR_ORDERMATE_REPRESENTATIVE"), Internationalization.getLiteralFor("COULD_NOT_LOAD_OFFICEMATE"));
			ZenneRex.LOG.error(e);
		}
	}

	/**
	 * Opens the URL in the system browser when the Desktop API is supported; otherwise, or if
	 * browse throws, shows the same could-not-open dialog, and only the exception path also logs.
	 */
	private void openURL(final String url) {
		try {

			if (Desktop.isDesktopSupported())
				(Desktop.getDesktop()).browse(URI.create(url));
			else
				Dialogs.displayOkDialog(Internationalization.getLiteralFor("COULD_NOT_OPEN") + " " + url, Internationalization.getLiteralFor("UNABLE_TO_OPEN_URL"));

		}
		catch (Exception ex) {
			Dialogs.displayOkDialog(Internationalization.getLiteralFor("COULD_NOT_OPEN") + " " + url, Internationalization.getLiteralFor("UNABLE_TO_OPEN_URL"));
			ZenneRex.LOG.warn(Internationalization.getLiteralFor("COULD_NOT_OPEN"), ex);
		}
	}

	public void gotSafeRestart() {
		// Read before the dialog opens, then handed to the restart task along with the dialog's
		// cash drawer and receipt choices.
		User loginedUser = LoginManager.getInstance().getUser();

		RestartComfirmDialog dialog = new RestartComfirmDialog();

		// Only a true result from the dialog builds the task and runs it through a progress
		// dialog.
		if(dialog.start()){
			SafeRestartTask task = new SafeRestartTask();
			task.actions(dialog.openCashdrawers(), dialog.printReceipts(), loginedUser);
			ProgressDialog.doProgressDialog(task);
		}
	}

	/**
	 * Lets the user pick a terminal location and stores it on the local terminal; a null button
	 * means nothing was chosen, and choosing the current location skips both the change and the
	 * update.
	 */
	public void gotChangeTerminalLocation() {
		Terminal terminal = Terminal.getLocalHost();

		if (this.terminalLocationSelectDialog == null) {
			this.terminalLocationSelectDialog = new LocationSelectDialog(SELECT_TERMINAL_LOCATION, TerminalLocation.getTerminalLocations(), LocationType.TerminalLocation);
		}

		JButton selectedButton = this.terminalLocationSelectDialog.start();

		if (selectedButton != null) {
			// The cast relies on the dialog's buttons being CustomButtons whose data holds the
			// location object.
			CustomButton button = (CustomButton) selectedButton;
			TerminalLocation newLocation = (TerminalLocation) button.getData();

			// The null check lets a terminal without a location take any choice instead of failing
			// on equals.
			if (terminal.getLocation() != null && terminal.getLocation().equals(newLocation)) {
				return;
			}

			terminal.changeTerminalLocation(newLocation);
			ZenneRexUpdater.getInstance().getUpdateTask().run();
		}
	}

	/**
	 * Same flow as gotChangeTerminalLocation, applied to the terminal's sales location.
	 */
	public void gotChangeSalesLocation() {
		Terminal terminal = Terminal.getLocalHost();

		if (this.salesLocationSelectDialog == null) {
			this.salesLocationSelectDialog = new LocationSelectDialog(SELECT_SALES_LOCATION, SalesLocation.getSalesLocations(), LocationType.SalesLocation);
		}

		JButton selectedButton = this.salesLocationSelectDialog.start();

		if (selectedButton != null) {
			CustomButton button = (CustomButton) selectedButton;
			SalesLocation newLocation = (SalesLocation) button.getData();

			if (terminal.getSalesLocation() != null && terminal.getSalesLocation().equals(newLocation)) {
				return;
			}

			terminal.changeSalesLocation(newLocation);
			ZenneRexUpdater.getInstance().getUpdateTask().run();
		}
	}

	public void gotOpenBackupFolder() {
		try {

			if (Desktop.isDesktopSupported()) {
				// The folder path is fixed. Desktop.open throws IllegalArgumentException when the
				// folder does not exist, which picks the per-terminal message below, while an
				// IOException picks the general one.
				Desktop.getDesktop().open(new File("C:\\backup\\"));
			} else {
				Dialogs.displayOkDialog(Internationalization.getLiteralFor("COULD_NOT_USE_THE_DESKTOP_TO_OPEN_THE_FOLDER"), Internationalization.getLiteralFor("UNABLE_TO_OPEN_FOLDER"));
			}
		} catch (IOException ex) {
			Dialogs.displayOkDialog(Internationalization.getLiteralFor("COULD_NOT_FIND_BACKUP_FOLDER"), Internationalization.getLiteralFor("UNABLE_TO_OPEN_FOLDER"));
		} catch (IllegalArgumentException ex) {
			Dialogs.displayOkDialog(Internationalization.getLiteralFor("COULD_NOT_FIND_BACKUP_FOLDER_FOR_THIS_TERMINAL"), Internationalization.getLiteralFor("UNABLE_TO_OPEN_FOLDER"));
		}
	}

	public void gotAdjustTime() {
		AdjustTime.adjustTime();
	}
	
	/**
	 * Marks the system for an update with a reason built from the user's string form, e.g. admin
	 * gives "admin: Requested update.", then runs the updater task at once.
	 */
	public void gotClearMenuCache(){
		User loggedInUser = LoginManager.getInstance().getUser();
		String reason  = loggedInUser + ": Requested update.";

		SystemCurrentInfo.setUpdate(reason);
		ZenneRexUpdater.getInstance().getUpdateTask().run();
	}

	public void gotSetAccountEta() {
		OnlineIntegrationETA eta = getETAToConfigure();

		// A null result from getETAToConfigure shows no popup.
		if (eta != null) {
			EtaPopup popup = new EtaPopup(true, eta);
			popup.getEta();
		}
	}

	/**
	 * With more than one ETA the user picks from a list; with one or none the global ETA config is
	 * returned, so an empty list still yields a result here.
	 */
	private OnlineIntegrationETA getETAToConfigure() {
		final List<OnlineIntegrationETA> etas = OnlineIntegrationETA.getAllETAs();

		if (etas.size() > 1) {
			ObjectPopupWindow optionsWindow = new ObjectPopupWindow("Which ETA would you like to set?",
					etas, 1, etas.size(), true, new ObjectPopupWindow.ObjectDisplayableLabelStrategy<OnlineIntegrationETA>() {
				@Override
				public String getDisplayableLabel(OnlineIntegrationETA eta) {
					return eta.toString();
				}
			});

			// The cast assumes start() returns one of the listed ETAs or null.
			return (OnlineIntegrationETA) optionsWindow.start();
		} else {
			return OnlineIntegrationETA.getGlobalETAConfig();
		}
	}

	public void gotMinimise() {
		ZenneRex.minimise();
	}
	
	public void gotPairEftpos() {
		new WMPairEftpos().start();
	}
	
	public void gotLogoffUser() {
		new LogoutLocalWM(new ZennerexGuiHandler()).start();
	}

	/**
	 * Flips and saves the local terminal's online-table flag, then relabels the button from the
	 * stored value so the label and the setting stay in step.
	 */
	public void gotToggleOnlineTables() {
		final Terminal terminal = Terminal.getLocalHost();
		terminal.setShowOnline(!terminal.isShowOnline());
		terminal.save();
		gui.setShowOnlineTableMode(terminal.isShowOnline());
	}
}
