// Stand-in for ordermate.database.sales.SalesLineItemWrapper: a sales line shown and handled as a Sellable.
package ordermate.database.sales;

import java.awt.Color;
import java.util.List;

import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.Price;
import ordermate.database.EventContext;
import ordermate.database.finance.priceadjustment.SalesPriceAdjustment;
import ordermate.database.inventory.PriceLevel;

public class SalesLineItemWrapper implements Sellable {
	private final SalesLineItem line;

	public SalesLineItemWrapper(SalesLineItem line) {
		this.line = line;
	}

	public SalesLineItem getSalesLineItem() {
		return line;
	}

	public SalesLineItem getSellingObject() {
		return line;
	}

	public Account getAccount() {
		return line.getAccount();
	}

	public Customer getCustomer() {
		return line.getCustomer();
	}

	public int getCourse() {
		return line.getCourse();
	}

	public int getSeat() {
		return line.getSeat();
	}

	public Price getPrice() {
		return line.getPrice();
	}

	public Price getItemLevelPrice() {
		return line.getItemLevelPrice();
	}

	public SalesQuantity getQuantity() {
		return line.getQuantity();
	}

	public SalesQuantity getSavedQuantity(boolean includeRefunds) {
		return line.getSavedQuantity(includeRefunds);
	}

	public List<SalesItem> getSalesItems() {
		return line.getSalesItems();
	}

	public List<SalesPriceAdjustment> getPriceAdjustments() {
		return line.getPriceAdjustments();
	}

	/** The price levels of the components not on the default (first) level, by name. */
	public String getDisplayablePriceLevels() {
		StringBuilder sb = new StringBuilder();
		List<PriceLevel> levels = PriceLevel.getAllPriceLevels();
		for (SalesItem item : line.getSalesItems()) {
			for (SalesComponent component : item.getComponentList()) {
				if (component.getPriceLevel() != null && !component.getPriceLevel().equals(levels.isEmpty() ? null : levels.get(0))) {
					sb.append(sb.length() == 0 ? "" : ", ").append(component.getPriceLevel().getLabel());
				}
			}
		}
		return sb.toString();
	}

	public boolean hasDisplayablePriceLevels() {
		return getDisplayablePriceLevels().length() > 0;
	}

	public String getGenericIcon() {
		return line instanceof SalesCombo ? "/ordermate/images/combo.png" : null;
	}

	public boolean hasGenericIcon() {
		return getGenericIcon() != null;
	}

	public boolean hasFinanceTransactions() {
		return !line.getFinanceTransactions().isEmpty();
	}

	public boolean isModifiable(EventContext context) {
		return line.isModifiable(context);
	}

	public boolean isPersistent() {
		return line.isPersistent();
	}

	public boolean isPriceAdjustable() {
		return !line.isRefund();
	}

	public boolean isPriceEdited() {
		return line.isPriceEdited();
	}

	public boolean isPrinted() {
		return line.isPrinted();
	}

	public boolean isQuantifiable() {
		return true;
	}

	public boolean isRefund() {
		return line.isRefund();
	}

	public boolean isSplittable() {
		return line.isSplittable();
	}

	/** A single item can be upgraded into a combo; a combo cannot. */
	public boolean isUpgradeable() {
		return line instanceof SalesItem && line.getParentCombo() == null && !line.isPrinted();
	}

	/** An unsent item can be held back from the kitchen. */
	public boolean canBeHeld() {
		return !line.isPrinted();
	}

	public String getLabel() {
		return line.getLabel();
	}

	public String getIcon() {
		return getGenericIcon();
	}

	public Color getBackgroundColor() {
		return line.getBackgroundColor();
	}

	public Color getForegroundColor() {
		return line.getForegroundColor();
	}

	public boolean equals(Object o) {
		return o instanceof SalesLineItemWrapper && ((SalesLineItemWrapper) o).line.equals(line);
	}

	public int hashCode() {
		return line.hashCode();
	}

	public String toString() {
		return line.toString();
	}
}
