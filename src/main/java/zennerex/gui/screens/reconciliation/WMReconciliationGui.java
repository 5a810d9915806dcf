/*
 * Presents two scrollable lists of toggle buttons, one of cash drawers and one of shifts, with
 * Edit and View buttons below; pressing either button emits addRec or viewRec with the currently
 * selected drawer and shift. Each list's renderer puts its buttons in its own ButtonGroup so at
 * most one per list is selected, records which object each button shows, and preselects the first
 * item it sets up. setCashDrawers and setShifts replace a list's contents, and the owner listens
 * to the two signals to act on the choice.
 */
package zennerex.gui.screens.reconciliation;

import au.com.ordermate.gui.GraphPaperLayout;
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

import ordermate.database.finance.Shift;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.gui.DecoratorLocation;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.Renderer;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

class WMReconciliationGui extends JPanel implements ActionListener {
	/**
	 * Both signals carry (drawer, shift); addRec is emitted by the Edit button and viewRec by the
	 * View button.
	 */
	public final Signal<CashDrawer, Shift, ?, ?, ?> addRec = Signals.createSignal(CashDrawer.class, "cd", Shift.class, "shift");
	public final Signal<CashDrawer, Shift, ?, ?, ?> viewRec = Signals.createSignal(CashDrawer.class, "cd", Shift.class, "shift");

	private JButton addRecButton;
	private JButton viewRecButton;
	
	private RendererScrollPaneModel<CashDrawer> cdModel;
	private RendererScrollPaneModel<Shift> shiftModel;
	private CustomScrollPane cdScroll;
	private CustomScrollPane shiftScroll;
	private CashDrawerRenderer cdRenderer;
	private ShiftRenderer shiftRenderer;

	WMReconciliationGui() {
		// Components are placed with Rectangle constraints against the 20 by 30 Dimension given
		// here.
		this.setLayout(new GraphPaperLayout(new Dimension(20, 30)));
		
		// The renderer is kept in a field as well, because actionPerformed asks it for the
		// selected drawer.
		cdModel = new RendererScrollPaneModel<CashDrawer>(cdRenderer = new CashDrawerRenderer(), 1, 5);
		cdScroll = new CustomScrollPane(cdModel);
		cdScroll.setDecorationLocation(DecoratorLocation.East);
		cdScroll.setBorder(new TitledBorder("Cashdrawer"));
		
		add(cdScroll, new Rectangle(1, 1, 8, 16));
		
		// Shifts get their own renderer and group, so choosing a shift never clears the drawer
		// selection.
		shiftModel = new RendererScrollPaneModel<Shift>(shiftRenderer = new ShiftRenderer(), 1, 5);
		shiftScroll = new CustomScrollPane(shiftModel);
		shiftScroll.setBorder(new TitledBorder("Shift"));
		shiftScroll.setDecorationLocation(DecoratorLocation.East);	
		add(shiftScroll, new Rectangle(11, 1, 8, 16));
 
		addRecButton = new JButton();
		add(addRecButton, new Rectangle(1, 25, 8, 4));
		addRecButton.setText("Edit Reconciliation");
		addRecButton.setFont(OrderMateTheme.getMediumFont());
		addRecButton.setIcon(IconLoader.get("/zennerex/images/money.png"));
		addRecButton.addActionListener(this);

		viewRecButton = new JButton();
		add(viewRecButton, new Rectangle(11, 25, 8, 4));
		viewRecButton.setFont(OrderMateTheme.getMediumFont());
		viewRecButton.setText("View Reconciliation");
		viewRecButton.setIcon(IconLoader.get("/zennerex/images/page.png"));
		viewRecButton.addActionListener(this);
	}

	public void actionPerformed(ActionEvent e) {
		// Nothing is emitted without a selected drawer, but a null shift is passed on unchecked.
		CashDrawer cd = cdRenderer.getSelected();
		if(cd == null) return;
		Shift shift = shiftRenderer.getSelected();
		if (e.getSource() == addRecButton) {
			addRec.emit(cd, shift);
		} else if (e.getSource() == viewRecButton) {
			viewRec.emit(cd, shift);
		}
	}

	void setCashDrawers(List<CashDrawer> availableCashDrawers) {
		// Clearing first makes this a replacement of the list rather than an append.
		cdModel.removeAllObjects();
		cdModel.addObjects(availableCashDrawers);
	}

	public void setShifts(List<Shift> allShiftsFor) {
		shiftModel.removeAllObjects();
		shiftModel.addObjects(allShiftsFor);
	}

	/**
	 * Renders each cash drawer as a grouped toggle button and reports which drawer's button is
	 * selected.
	 */
	private class CashDrawerRenderer implements Renderer<JToggleButton, CashDrawer> {
		private ButtonGroup bg;
		private Map<JToggleButton, CashDrawer> map;

		private CashDrawerRenderer() {
			bg = new ButtonGroup();
			map = new HashMap<JToggleButton, CashDrawer>();
		}

		public JToggleButton createComponent() {
			JToggleButton button = new JToggleButton();
			OrderMateTheme.setupTouchScreenButton(button);
			bg.add(button);
			return button;
		}

		public void setupComponent(JToggleButton component, CashDrawer object, int index) {
			// The first item is preselected, so a freshly filled list already has a drawer chosen;
			// the ButtonGroup deselects any other.
			if (index == 0) {
				component.setSelected(true);
			}
			component.setText(object.getLabel());
			// A button set up again for another drawer overwrites its earlier mapping.
			map.put(component, object);
		}

		CashDrawer getSelected() {
			// Iteration order of the HashMap does not matter, because the ButtonGroup lets at most
			// one button be selected.
			for (Map.Entry<JToggleButton, CashDrawer> entry : map.entrySet()) {
				if (entry.getKey() != null && entry.getKey().isSelected()) {
					return entry.getValue();
				}
			}
			return null;
		}
	}

	/**
	 * Same scheme as CashDrawerRenderer, for shifts, with its own ButtonGroup and map.
	 */
	private class ShiftRenderer implements Renderer<JToggleButton, Shift> {
		private ButtonGroup bg;
		private Map<JToggleButton, Shift> map;

		private ShiftRenderer() {
			bg = new ButtonGroup();
			map = new HashMap<JToggleButton, Shift>();
		}

		public JToggleButton createComponent() {
			JToggleButton button = new JToggleButton();
			OrderMateTheme.setupTouchScreenButton(button);
			bg.add(button);
			return button;
		}

		public void setupComponent(JToggleButton component, Shift object, int index) {
			if (index == 0) {
				component.setSelected(true);
			}
			component.setText(object.getLabel());
			map.put(component, object);
		}

		Shift getSelected() {
			for (Map.Entry<JToggleButton, Shift> entry : map.entrySet()) {
				if (entry.getKey() != null && entry.getKey().isSelected()) {
					return entry.getValue();
				}
			}
			return null;
		}
	}
}
