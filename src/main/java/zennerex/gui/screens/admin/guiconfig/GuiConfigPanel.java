/*
 * A Swing panel that edits a GUI font size and a Substance look-and-feel, with a live example of a
 * menu-item selection display beside the controls. A change in either control runs updateDemo,
 * which restyles only the example panel through LaFManager and then emits settingsChanged. The
 * owning screen fills the controls from a Terminal with setValues and reads the choices back with
 * getFontSize and getLaF. Every call to getLaF builds a new look-and-feel instance from the
 * selected class.
 */
package zennerex.gui.screens.admin.guiconfig;

import au.com.ordermate.configuration.Config;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.sales.TakeawayAccount;
import ordermate.gui.LaFClassRenderer;
import ordermate.gui.LaFManager;
import ordermate.gui.PlusMinusPanel;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import org.jdesktop.swingx.VerticalLayout;
import org.jvnet.substance.SubstanceLookAndFeel;
import org.jvnet.substance.skin.SubstanceAutumnLookAndFeel;
import org.jvnet.substance.skin.SubstanceCremeCoffeeLookAndFeel;
import org.jvnet.substance.skin.SubstanceCremeLookAndFeel;
import org.jvnet.substance.skin.SubstanceMistSilverLookAndFeel;
import org.jvnet.substance.skin.SubstanceModerateLookAndFeel;
import org.jvnet.substance.skin.SubstanceOfficeSilver2007LookAndFeel;
import org.jvnet.substance.skin.SubstanceRavenGraphiteGlassLookAndFeel;
import org.jvnet.substance.skin.SubstanceRavenGraphiteLookAndFeel;
import org.jvnet.substance.skin.SubstanceRavenLookAndFeel;
import org.jvnet.substance.skin.SubstanceSaharaLookAndFeel;

import zennerex.LoginManager;
import zennerex.gui.displayitems.SelectItemButtonRenderer;
import zennerex.gui.screens.ordering.additems.selectitem.SimpleMenuItemSelectionPanel;
import zennerex.guikit.dialogs.Dialogs;

/**
 * The control panel for the GUI Config screen.
 * 
 */
class GuiConfigPanel extends JPanel {

	/**
	 * This signal is emitted when the settings change.
	 * 
	 */
	public final Signal settingsChanged = Signals.createSignal();
	/**
	 * Font size control, limited to the range 5 to 25.
	 */
	private final PlusMinusPanel fontSizePanel;
	private final JComboBox lafClassComboBox;
	private final JPanel demoPanel;
	private final LaFManager lafManager=new LaFManager();
	
	@SuppressWarnings("unchecked")
	protected GuiConfigPanel() {
		super(new BorderLayout());
		JPanel centrePanel = new JPanel(new VerticalLayout());
		centrePanel.setBorder(new TitledBorder(null, Internationalization.getLiteralFor("SELECT_THE_GUI_OPTIONS_TO_CONFIG"), TitledBorder.LEADING, TitledBorder.TOP, OrderMateTheme.getMediumFont()));
		// The bounds are 5 and 25, and the size starts at 10 until setValues replaces it.
		fontSizePanel = new PlusMinusPanel(Integer.valueOf(5), Integer.valueOf(25));
		fontSizePanel.setPlusMinusText(null, null);
		fontSizePanel.setValue(10);
		JLabel fontLabel = new JLabel(Internationalization.getLiteralFor("FONT_SIZE")+" :");
		fontLabel.setFont(OrderMateTheme.getMediumFont());
		fontLabel.setLabelFor(fontSizePanel);

		JPanel panel = new JPanel();
		panel.add(fontLabel);
		panel.add(fontSizePanel);
		
		fontSizePanel.addChangeListener(new ChangeListener() {
			public void stateChanged(ChangeEvent e) {
				updateDemo();
			}			
		});
		centrePanel.add(panel);

		JLabel styleLabel = new JLabel(Internationalization.getLiteralFor("STYLE"));
		styleLabel.setFont(OrderMateTheme.getMediumFont());


		// The combo box holds Class objects, not look-and-feel instances. LaFClassRenderer draws
		// them, and getLaF instantiates the selected one on demand. The order here is the order of
		// the list.
		Class<? extends SubstanceLookAndFeel> lookAndFeels[] = new Class[] {
				SubstanceSaharaLookAndFeel.class,
				SubstanceModerateLookAndFeel.class,
				SubstanceRavenLookAndFeel.class,
				SubstanceRavenGraphiteLookAndFeel.class,
				SubstanceRavenGraphiteGlassLookAndFeel.class,
				SubstanceOfficeSilver2007LookAndFeel.class,
				SubstanceCremeCoffeeLookAndFeel.class,
				SubstanceCremeLookAndFeel.class,				
				SubstanceAutumnLookAndFeel.class,
				SubstanceMistSilverLookAndFeel.class};

		lafClassComboBox = new JComboBox(new DefaultComboBoxModel(lookAndFeels));
		lafClassComboBox.setEditable(false);

		lafClassComboBox.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateDemo();
			}
		});

		LaFClassRenderer LaFRenderer = new LaFClassRenderer();
		LaFRenderer.setFont(OrderMateTheme.getLargeFont());
		lafClassComboBox.setRenderer(LaFRenderer);
		lafClassComboBox.setFont(OrderMateTheme.getLargeFont());

		styleLabel.setLabelFor(lafClassComboBox);
		lafClassComboBox.setPreferredSize(new Dimension(450, 60));
		lafClassComboBox.setMaximumRowCount(5);

		panel = new JPanel();
		panel.add(styleLabel);
		panel.add(lafClassComboBox);
		centrePanel.add(panel);

		// The example is built once, from a new TakeawayAccount and two empty lists, and only its
		// styling changes afterwards.
		SelectItemButtonRenderer itemsRenderer = new SelectItemButtonRenderer(true);
		// simulate a readonly menu item display
		SimpleMenuItemSelectionPanel selectionPanel = new SimpleMenuItemSelectionPanel(1, 5, itemsRenderer);
		selectionPanel.showRootGroup(new TriggerActivationContext(LoginManager.getEventContext(), new TakeawayAccount()),new ArrayList(), new ArrayList());

		demoPanel = new JPanel(new BorderLayout());
		demoPanel.setBorder(new TitledBorder(null, Internationalization.getLiteralFor("EXAMPLE"), TitledBorder.LEADING, TitledBorder.TOP, OrderMateTheme.getMediumFont()));
		demoPanel.add(selectionPanel, "Center");

		// The example fills the centre and the controls sit on the east side of the BorderLayout.
		add(demoPanel, "Center");

		add(centrePanel, "East");
	}

	protected int getFontSize() {
		return fontSizePanel.getValue();
	}

	protected SubstanceLookAndFeel getLaF() {
		// The unchecked cast holds because every combo item comes from the Class array built in
		// the constructor.
		Class<SubstanceLookAndFeel> substanceClass = (Class<SubstanceLookAndFeel>) lafClassComboBox.getSelectedItem();
		if (substanceClass != null) {
			try {
				// A new instance is made on every call. If that fails, the error is logged and
				// null is returned instead of throwing.
				return substanceClass.newInstance();
			} catch (Exception ex) {
				OrderMate.LOG.warn("Could not instantiate LaF :" + substanceClass, ex);
				return null;
			}
		} else {
			return null;
		}
	}

	protected void updateDemo() {
		// Only demoPanel gets the chosen style and size. updateUI then reinstalls the combo box's
		// UI delegate from the current UIManager defaults.
		lafManager.updateComponent(demoPanel, getLaF(), getFontSize());
		lafClassComboBox.updateUI();
		// Emitted after every preview refresh, including those caused by setValues. The owning
		// screen filters those out with its own flag.
		settingsChanged.emit();
	}

	/**
	 * Sets the panel up with the values from this terminal.
	 * 
	 * @param localHost
	 */
	public void setValues(Terminal localHost) {
		// A stored size above zero is used as is. Zero or less falls back to the configured
		// "scale" plus 10, so a scale of 2 gives 14.
		fontSizePanel.setValue(localHost.getGuiFontSize() > 0 ? localHost.getGuiFontSize() : (Config.getIntValue("scale") + 10));

		// A null class name on the terminal falls back to the configured "look_and_feel". If both
		// are null, the current selection is kept.
		String lafClassName = localHost.getLookAndFeelClassName() != null ? localHost.getLookAndFeelClassName()
				: Config.getStringValue("look_and_feel");
		if (lafClassName != null) {
			try {
				// The name is loaded into an instance and its class is selected. Because the combo
				// box is not editable, a class outside the ten listed leaves the selection
				// unchanged.
				lafClassComboBox.setSelectedItem(lafManager.loadLookAndFeel(lafClassName).getClass());
			} catch (ClassNotFoundException ex) {
				// For a class that cannot be found, a dialog is shown and the combo box keeps
				// whatever selection it already had.
				Dialogs.displayOkDialog(
						Internationalization.getLiteralFor("THE_CURRENT_LOOK_AND_FEEL_COULD_NOT_BE_FOUND_THE_DEFAULT_WILL_BE_USED"),
						Internationalization.getLiteralFor("LOOK_AND_FEEL_NOT_FOUND"));
			}
		}
	}
}
