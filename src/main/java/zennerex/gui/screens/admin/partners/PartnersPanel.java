package zennerex.gui.screens.admin.partners;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import ordermate.gui.scroll.DefaultScrollPaneModel;

import zennerex.gui.ZennerexGuiHandler;
import zennerex.gui.screens.admin.AbstractAdminPanel;

/**
 * The panel that displays the partners screen
 *
 */
class PartnersPanel extends AbstractAdminPanel{
	@SuppressWarnings("unused") private final PartnersAdmin partnersAdmin;

	
	/**
	 * Constructs PartnersPanel.java
	 */
	PartnersPanel(PartnersAdmin admin) {
		// Scroll grid for the partner buttons.
		super(new DefaultScrollPaneModel(3, 3));
		partnersAdmin = admin;
		constructGui();
	}

	/**
	 * Builds a button for every registered partner and adds them to the panel
	 */
	private void constructGui() {
		List<JComponent> buttons = new ArrayList<JComponent>();
		/** Construct the buttons here */
		PartnerButtonFactory factory = new PartnerButtonFactory(new ZennerexGuiHandler());
		for (String key : factory.getKeySet()){
			buttons.add(factory.constructPartnerButton(key));
		}
		
		addButtonsToPanel(buttons);
	}
	
	private void addButtonsToPanel(List<JComponent> buttons) {
		int i = 0;
		for (JComponent b : buttons) {
			// Button ids follow registration order, so a partner's id changes if the order
			// changes.
			addButton("PartnerButton"+i, b, null);
			i++;
		}

	}
	
}
