/*
 * Nav bar for editing one sales component, with buttons for ingredients, stock control info, stock
 * count, barcodes, discount, split and item notes, plus back and OK. The constructor decides once,
 * from the stock control settings and the local terminal, which of the stock and barcode buttons
 * exist. Those three fields can therefore stay null, and every later use checks them. Clicks on
 * the plain buttons are matched in actionPerformed and re-emitted on their signals, and the
 * setters let the owning screen show, hide or relabel buttons afterwards.
 */
package zennerex.gui.screens.ordering.modifyitem.editcomponent;

import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;

import ordermate.database.hardware.Terminal;
import ordermate.database.stock.StockControlProperty;
import ordermate.database.users.AllPermissions;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.NavBar;

public class EditComponentNav extends NavBar implements ActionListener {
	public final Signal notes = Signals.createSignal();
	public final Signal ingredients = Signals.createSignal();
	public final Signal stockControlInfo = Signals.createSignal();
	public final Signal barcodes = Signals.createSignal();
	public final Signal stockCount = Signals.createSignal();
	public final Signal splitComponentSignal = Signals.createSignal();
	public final Signal discount = Signals.createSignal();

	public EditComponentNav() {
		StockControlProperty stockProps = StockControlProperty.getInstance();

		// Ingredients is always added, behind the view-ingredients permission.
		ingredientsButton = constructButton(IconLoader.get("/zennerex/images/ingredients.png"), Internationalization.getLiteralFor("INGREDIENTS"), Internationalization.getLiteralFor("INGREDIENTS"));
		addRight(new StandardSecurityDecorator(ingredientsButton, AllPermissions.VIEW_INGREDIENTS));

		if (stockProps.isStockControlEnabled()) {
			stockControlInfoButton = constructButton(IconLoader.get("/zennerex/images/pie.png"), "<HTML>" + Internationalization.getLiteralFor("STOCK") + "<BR>" + Internationalization.getLiteralFor("CONTROL_INFO") + "</HTML>", "StockControl Info");
			addRight(stockControlInfoButton);
		}

		if (stockProps.isStockCountDownEnabled()) {
			stockCountButton = constructButton(IconLoader.get("/zennerex/images/StockCount.png"), "<HTML>" + Internationalization.getLiteralFor("STOCK") + "<BR>" + Internationalization.getLiteralFor("COUNT") + "</HTML>", "StockCount");
			addRight(new StandardSecurityDecorator(stockCountButton, AllPermissions.STOCK_RESET));
		}

		// Barcodes are offered when stock control is on, or when the local terminal has barcodes
		// even though stock control is off.
		if (stockProps.isStockControlEnabled() || Terminal.getLocalHost().getHasBarcodes()) {
			barcodesButton = constructButton(IconLoader.get("/zennerex/images/barcode.png"), Internationalization.getLiteralFor("BARCODE"), "barcode");
			addRight(new StandardSecurityDecorator(barcodesButton, AllPermissions.EDIT_BARCODES));
		}
		// Split and discount have their signal passed to constructButton and are not matched in
		// actionPerformed below.
		splitButton = constructButton(IconLoader.get("/zennerex/images/comboBreak.png"), Internationalization.getLiteralFor("SPLIT"), "split", splitComponentSignal);
		notesButton = constructButton(IconLoader.get("/zennerex/images/tablet.png"), Internationalization.getLiteralFor("ITEM_NOTES"), "notes");
		notesDecorator = new StandardSecurityDecorator(notesButton, AllPermissions.KITCHEN_NOTES);
		discountButton = constructButton(IconLoader.get("/zennerex/images/money.png"), Internationalization.getLiteralFor("DISCOUNT"), "Discount", discount);
		discountsDecorator = new StandardSecurityDecorator(discountButton, AllPermissions.DISCOUNT);
		addRight(discountsDecorator);
		addRight(splitButton);
		addRight(notesDecorator);
		addLeft(getBackButton());
		addRight(getOkButton());
	}

	public void setNotesEnabled(boolean enabled) {
		notesDecorator.setEnabled(enabled);
	}

	public void setDiscountVisible(boolean visible) {
		discountsDecorator.setVisible(visible);
	}

	public void setNotesVisible(boolean visible) {
		notesDecorator.setVisible(visible);
	}

	/**
	 * Relabels the stock count button with the count in brackets, or with the OFF literal when
	 * count is null. For example, a count that prints as 5 gives STOCK, a line break, then COUNT
	 * (5). Does nothing when stock count-down is disabled, because then the button was never
	 * built.
	 */
	public void setStockCount(SalesQuantity count) {

		if (stockCountButton != null) {

			String countString = Internationalization.getLiteralFor("OFF");

			if (count != null) {
				countString = count.toString();
			}

			stockCountButton.setText("<HTML>" + Internationalization.getLiteralFor("STOCK") + "<BR>" + Internationalization.getLiteralFor("COUNT") + " (" + countString + ")</HTML>");

		}

	}

	public void setSplitButtonEnabled(boolean isEnabled) {
		splitButton.setEnabled(isEnabled);
	}

	public void setSplitButtonVisible(boolean isVisible) {
		splitButton.setVisible(isVisible);
	}

	public void actionPerformed(ActionEvent e) {
		// A button that was never built is null and never equals an event source, so its branch is
		// skipped. Anything unmatched goes to the base handler.
		if (e.getSource() == barcodesButton)
			barcodes.emit();
		else if (e.getSource() == notesButton)
			notes.emit();
		else if (e.getSource() == ingredientsButton)
			ingredients.emit();
		else if (e.getSource() == stockControlInfoButton)
			stockControlInfo.emit();
		else if (e.getSource() == stockCountButton)
			stockCount.emit();
		else
			super.actionPerformed(e);
	}

	private JButton notesButton;

	private JButton ingredientsButton;

	private JButton stockCountButton;
	private JButton barcodesButton;
	private JButton stockControlInfoButton;
	private JButton splitButton;
	private JButton discountButton;

	/**
	 * Shows the listed buttons only when showAllComponents is true; ingredients, stock control
	 * info, back and OK are left as they are. Notes is hidden through its button rather than its
	 * decorator, unlike setNotesVisible.
	 */
	public void setupWasteMode(boolean showAllComponents) {
		notesButton.setVisible(showAllComponents);
		if (stockCountButton != null)
			stockCountButton.setVisible(showAllComponents);
		if (barcodesButton != null)
			barcodesButton.setVisible(showAllComponents);
		splitButton.setVisible(showAllComponents);
		discountButton.setVisible(showAllComponents);

	}

	private StandardSecurityDecorator notesDecorator;
	private StandardSecurityDecorator discountsDecorator;
}
