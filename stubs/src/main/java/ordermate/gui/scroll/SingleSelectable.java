// Stand-in for ordermate.gui.scroll.SingleSelectable: a rendered component whose button joins its model's single selection.
package ordermate.gui.scroll;

import javax.swing.AbstractButton;

public interface SingleSelectable {

	AbstractButton getSingleSelectableButton();
}
