package zennerex.gui.displayitems.accountitems;

import java.awt.Component;

/**
 * @see DefaultItemRenderer
 * 
 */
public class SingleScreenItemRenderer extends DefaultItemRenderer {

	/**
	 * @see DefaultItemRenderer#DefaultItemRenderer()
	 */
	public SingleScreenItemRenderer() {
		// The delete button is shown by default.
		this(true);
	}

	/**
	 * Create the item renderer
	 * 
	 * @param showD
	 *            should the delete button be shown
	 */
	public SingleScreenItemRenderer(boolean showD) {
		super(showD);
	}

	@Override
	public Component createComponent() {
		// This builds the single-screen panel from the inherited delete flag and showSeats.
		return initializeComponent(new SingleScreenListedItemPanel(

		isDeleteAllowed(), showSeats));
	}

}
