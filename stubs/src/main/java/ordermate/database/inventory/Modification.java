// Stand-in for ordermate.database.inventory.Modification: a plus or minus on an item (an offered ingredient, or one on a sales component).
package ordermate.database.inventory;

import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.util.Price;

public interface Modification extends Displayable {
	/** What the modification adds to one item's price. */
	Price getModificationPrice();

	void setModificationSize(ModificationSize size);
}
