/*
 * Shows two scrolling lists of toggle buttons, cash drawers on the left and petty cash entries on
 * the right, with create and edit buttons beneath. Each list's renderer keeps a map from button to
 * the object it shows, and a button group keeps at most one button selected per list. Pressing
 * either button looks up the selected drawer and entry through those maps and emits addPettyCash
 * or editPettyCash for the owning screen. The screen supplies the data through setCashDrawers and
 * setPettyCashEntries.
 */
package zennerex.gui.screens.pettycash;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.HtmlBuilder;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

import ordermate.database.finance.reconciliation.entries.PettyCashEntry;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.gui.DecoratorLocation;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.Renderer;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.dialogs.Dialogs;

public class WMPettyCashGui extends JPanel implements ActionListener {
	/**
	 * Both signals carry the selected drawer; editPettyCash also carries the selected entry, which
	 * is null when no entry is selected.
	 */
	public final Signal<CashDrawer, ?, ?, ?, ?> addPettyCash = Signals.createSignal(CashDrawer.class, "cd");
	public final Signal<CashDrawer, PettyCashEntry, ?, ?, ?> editPettyCash = Signals.createSignal(CashDrawer.class,
			"cd", PettyCashEntry.class, "pcEntry");

	private JButton addPCButton;
	private JButton editPCButton;
	private RendererScrollPaneModel<CashDrawer> cdModel;
	private RendererScrollPaneModel<PettyCashEntry> pcModel;

	private CustomScrollPane cdScroll;
	private CustomScrollPane pcScroll;

	private CashDrawerRenderer cdRenderer;
	private PCRenderer pcRenderer;

	WMPettyCashGui() {
		// The Rectangle constraints below are positions and spans in this 20 by 30 grid, e.g. (1,
		// 1, 8, 16) is eight cells wide and sixteen tall at the top left.
		setLayout(new GraphPaperLayout(new Dimension(20, 30)));
		cdModel = new RendererScrollPaneModel(cdRenderer = new CashDrawerRenderer(), 1, 5);
		cdScroll = new CustomScrollPane(cdModel);
		cdScroll.setDecorationLocation(DecoratorLocation.East);
		cdScroll.setBorder(new TitledBorder("Cashdrawer"));
		add(cdScroll, new Rectangle(1, 1, 8, 16));

		pcModel = new RendererScrollPaneModel(pcRenderer = new PCRenderer(), 1, 5);
		pcScroll = new CustomScrollPane(pcModel);
		pcScroll.setName("pettyCashEntries");
		pcScroll.setBorder(new TitledBorder("Entries"));
		pcScroll.setDecorationLocation(DecoratorLocation.East);
		add(pcScroll, new Rectangle(11, 1, 8, 16));

		addPCButton = new JButton();
		add(addPCButton, new Rectangle(1, 25, 8, 4));
		addPCButton.setText("Create Petty Cash Entry");
		addPCButton.setFont(OrderMateTheme.getMediumFont());
		addPCButton.setIcon(IconLoader.get("/zennerex/images/money.png"));
		addPCButton.addActionListener(this);

		editPCButton = new JButton();
		add(editPCButton, new Rectangle(11, 25, 8, 4));
		editPCButton.setFont(OrderMateTheme.getMediumFont());
		editPCButton.setText("Edit Petty Cash Entry");
		editPCButton.setIcon(IconLoader.get("/zennerex/images/edit.png"));
		editPCButton.addActionListener(this);
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// A drawer is required for both buttons, so with no drawer selected only the message
		// appears and neither signal fires.
		CashDrawer cd = cdRenderer.getSelected();
		if (cd == null) {
			Dialogs.displayOkDialog("There are no cashdrawers attached to this terminal",
					"Cannot add or view petty cash entries");
			return;
		}

		// Looked up before the button is known; the add signal ignores it and the edit handler
		// deals with null.
		PettyCashEntry pcEntry = pcRenderer.getSelected();
		if (e.getSource() == addPCButton) {
			addPettyCash.emit(cd);
		} else if (e.getSource() == editPCButton) {
			editPettyCash.emit(cd, pcEntry);
		}
	}

	void setCashDrawers(List<CashDrawer> availableCashDrawers) {
		cdModel.removeAllObjects();
		cdModel.addObjects(availableCashDrawers);
	}

	public void setPettyCashEntries(List<PettyCashEntry> allPCEntries) {
		pcModel.removeAllObjects();
		// Clearing the renderer's map stops getSelected from returning entries left over from the
		// previous list.
		pcRenderer.map.clear();
		pcModel.addObjects(allPCEntries);
	}

	/**
	 * Each button made here joins one ButtonGroup, so selecting a drawer deselects the rest, and
	 * the map gives the drawer back for whichever button is selected.
	 */
	private class CashDrawerRenderer implements Renderer<JToggleButton, CashDrawer> {
		private ButtonGroup bg = new ButtonGroup();
		private Map<JToggleButton, CashDrawer> map = new HashMap();

		public JToggleButton createComponent() {
			JToggleButton button = new JToggleButton();
			OrderMateTheme.setupTouchScreenButton(button);
			bg.add(button);
			return button;
		}

		public void setupComponent(JToggleButton component, CashDrawer object, int index) {
			// The first row is selected when it is set up, so the first drawer is chosen by
			// default.
			if (index == 0) {
				component.setSelected(true);
			}
			component.setText(object.getLabel());
			map.put(component, object);
		}

		/**
		 * Scans the map for the selected button and returns null when no button is selected or
		 * nothing has been rendered yet.
		 */
		CashDrawer getSelected() {
			for (Map.Entry<JToggleButton, CashDrawer> entry : map.entrySet()) {
				if (entry.getKey() != null && entry.getKey().isSelected()) {
					return entry.getValue();
				}
			}

			return null;
		}
	}

	private class PCRenderer implements Renderer<JToggleButton, PettyCashEntry> {
		private ButtonGroup bg = new ButtonGroup();
		private Map<JToggleButton, PettyCashEntry> map = new HashMap<JToggleButton, PettyCashEntry>();

		public JToggleButton createComponent() {
			JToggleButton button = new JToggleButton();
			OrderMateTheme.setupTouchScreenButton(button);
			bg.add(button);
			return button;
		}

		/**
		 * Same scheme as the drawer list: a shared group, first row selected, and a
		 * button-to-entry map for lookup.
		 */
		public void setupComponent(JToggleButton component, PettyCashEntry pc, int index) {
			if (index == 0) {
				component.setSelected(true);
			}
			// The button text is HTML: the value in bold, a line break, then the description in
			// bold gray.
			component.setText(new HtmlBuilder().appendBold(pc.getValue().toString(true))
					.appendLineBreak().appendBoldColor(pc.getDescription(), "Gray").toString());
			map.put(component, pc);
		}

		PettyCashEntry getSelected() {
			for (Map.Entry<JToggleButton, PettyCashEntry> entry : map.entrySet()) {
				if (entry.getKey() != null && entry.getKey().isSelected()) {
					return entry.getValue();
				}
			}
			return null;
		}
	}

	public CashDrawer getSelectedCashdrawer() {
		return cdRenderer.getSelected();
	}

}
