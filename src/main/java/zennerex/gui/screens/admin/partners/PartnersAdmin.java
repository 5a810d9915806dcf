/*
 * Admin category for the partners screen. It has no icon, a fixed category name, and uses a
 * partners panel as its main area. The panel is created in a field initializer, which receives
 * this before the constructor body runs.
 */
package zennerex.gui.screens.admin.partners;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

import zennerex.gui.screens.admin.AbstractAdminScreen;

public class PartnersAdmin extends AbstractAdminScreen {

	private JPanel centralArea  = new PartnersPanel(this);

	public PartnersAdmin() {
		
	}

	

	@Override
    public Icon getCategoryIcon() {
	    return null;
    }

	@Override
    public String getCategoryName() {
	    return "OrderMate Partners";
    }

	@Override
    public JComponent getMainArea() {
	    return centralArea;
    }

}
