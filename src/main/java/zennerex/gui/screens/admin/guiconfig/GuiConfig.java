/*
 * A screen for choosing this terminal's Substance look-and-feel and GUI font size, previewed live
 * in a GuiConfigPanel, then saved so the application can exit and pick the settings up. setUp must
 * run before the screen is used: it records the running look-and-feel on the local Terminal and
 * loads it into the panel while the settingUp flag is true. Each later change from the panel
 * reaches gotSettingsChanged, which shows the reset button and disables back. The way out is then
 * OK, which saves and exits. When more than one ZenneRex terminal exists, a publish button writes
 * the same choices to every terminal record.
 */
package zennerex.gui.screens.admin.guiconfig;

import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import ordermate.database.hardware.Terminal;
import ordermate.database.misc.SystemCurrentInfo;
import ordermate.gui.LaFManager;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import org.jvnet.substance.SubstanceLookAndFeel;

import zennerex.LoginManager;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.ScreenResource;
import zennerex.guikit.dialogs.Dialogs;

/**
 * A screen which displays the GUI configuration options within.
 * 
 */
public class GuiConfig extends AbstractScreen {

	private final GuiConfigPanel panel;
	private final NavBar nav = new NavBar();
	private final JButton resetButton;
	private final LaFManager lafManager = new LaFManager();

	/**
	 * The signal which is emitted when this screen is done with.
	 */
	public final Signal back = Signals.createSignal();

	/**
	 * The look-and-feel that was running when setUp was called.
	 */
	private SubstanceLookAndFeel initialLookAndFeel;

	/**
	 * Tells gotSettingsChanged to ignore the signals that panel.setValues can cause while the
	 * screen is loading its starting values.
	 */
	private boolean settingUp = false;

	public GuiConfig() {
		panel = new GuiConfigPanel();

		nav.ok.connect(this, "gotOk");

		nav.back.connect(this, "gotBack");
		nav.addLeft(nav.getBackButton());

		panel.settingsChanged.connect(this, "gotSettingsChanged");
		resetButton = nav.constructButton(IconLoader.get("/zennerex/guikit/images/clear.png"), Internationalization
				.getLiteralFor("RESET"), "reset");
		resetButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Reset reloads the local terminal's stored values into the panel. updateDemo then
				// emits settingsChanged, so the reset button stays shown and back stays disabled.
				panel.setValues(Terminal.getLocalHost());
				panel.updateDemo();
			}
		});
		resetButton.setVisible(false);
		nav.addRight(resetButton);
		resetButton.setEnabled(false);

		// Publishing to all terminals is offered only when more than one ZenneRex terminal exists.
		if (Terminal.getAllZenneRexTerminals().size() > 1) {
			JButton publish = nav.constructButton(IconLoader.get("/zennerex/images/allTerminal.png"), Internationalization.getLiteralFor("PUBLISH_TO_ALL"), "publish");
			nav.addRight(publish);
			publish.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					publishSettingsToAllTerminals();
				}
			});
		}

		nav.addRight(nav.getOkButton());

		nav.setText(Internationalization.getLiteralFor("CONFIGURE_THE_DISPLAY_OPTIONS"));
	}

	public JComponent getMainArea() {
		return panel;
	}

	public NavBar getNavBar() {
		return nav;
	}

	public void setUp() {
		settingUp = true;
		LookAndFeel laf = UIManager.getLookAndFeel();
		if (laf instanceof SubstanceLookAndFeel) {
			initialLookAndFeel = (SubstanceLookAndFeel) laf;
			// Writes the running look-and-feel's class onto the local terminal, so setValues and a
			// later reset select the style that is on screen now.
			Terminal.getLocalHost().setLookAndFeelClassName(initialLookAndFeel.getClass().getName());
			panel.setValues(Terminal.getLocalHost());
			// settingUp is cleared only on this branch. On the other branch the screen is left at
			// once.
			settingUp = false;
		} else {
			// The combo box holds only Substance classes, so any other look-and-feel cannot be
			// shown or edited. The dialog is shown and the screen signals back.
			Dialogs.displayOkDialog(Internationalization.getLiteralFor("CANNOT_EDIT_CURRENT_LOOK_AND_FEEL"),Internationalization.getLiteralFor("UNABLE_TO_EDIT_LOOK_AND_FEEL"));
			back.emit();
		}
	}

	public void gotOk() {
		// Only when the dialog returns true are the settings applied, saved and the application
		// exited with status 0. Otherwise the screen stays open with the changes unsaved.
		if (Dialogs.displayChoiceDialog(
				"<HTML>"+Internationalization.getLiteralFor("THE_DISPLAY_SETTINGS_HAVE_BEEN_UPDATED")+"<BR>"+Internationalization.getLiteralFor("ZENNEREX_WILL_NEED_TO_BE_RESTARTED_FOR_FULL_CHANGES_TO_TAKE_EFFECT")+"</HTML>",
				Internationalization.getLiteralFor("DISPLAY_CONFIGURATION_UPDATED"),
				Internationalization.getLiteralFor("EXIT"), Internationalization.getLiteralFor("CANCEL"), true)) {
			updateGui();
			LoginManager.exit(0);
		}
	}

	public void gotBack() {
		back.emit();
	}

	/**
	 * Refreshes the gui with the new settings.
	 * 
	 */
	private void updateGui() {
		// Restyles the screen target with the chosen look-and-feel and size before the choice is
		// stored on the local terminal.
		lafManager.updateComponent(ScreenResource.getTarget(), panel.getLaF(), panel.getFontSize());
		Terminal localhost = Terminal.getLocalHost();

		localhost.setLookAndFeelClassName(panel.getLaF().getClass().getName());
		localhost.setGuiFontSize(panel.getFontSize());
		localhost.save();
		// Refreshes the component trees of all screens after the new settings are in place.
		AbstractScreen.updateComponentTreeUIs();
	}

	/**
	 * Publishes the current gui settings to all ZenneRex terminals.
	 * 
	 */
	private void publishSettingsToAllTerminals() {
		// The class name comes from a fresh instance built by getLaF. Every terminal gets the same
		// name and size.
		String lafClassName = panel.getLaF().getClass().getName();
		int fontSize = panel.getFontSize();

		for (Iterator<Terminal> it = Terminal.getAllZenneRexTerminals().iterator(); it.hasNext();) {
			Terminal t = it.next();
			t.setGuiFontSize(fontSize);
			t.setLookAndFeelClassName(lafClassName);
			t.save();
		}
		// Records a system update message that names the user who made the change.
		SystemCurrentInfo.setUpdate(Internationalization.getLiteralFor("LOOK_AND_FEEL_CHANGED_BY") +" " + LoginManager.getInstance().getUser());
	}

	protected void gotSettingsChanged() {
		if (!settingUp) {
			resetButton.setEnabled(true);
			resetButton.setVisible(true);
			// Once something has changed, back is disabled, leaving OK as the way off the screen.
			getNavBar().getBackButton().setEnabled(false);
		}
	}
}
