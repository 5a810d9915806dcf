// Stand-in for ordermate.gui.scroll.renderer.DeletableRenderer: renders displayables as buttons marked for removal; pressing one emits it.
package ordermate.gui.scroll.renderer;

import java.awt.Component;
import java.awt.Font;

import javax.swing.SwingConstants;

import au.com.ordermate.persistence.Displayable;
import ordermate.gui.button.CustomButton;

@SuppressWarnings("rawtypes")
public class DeletableRenderer extends DisplayableRenderer {

	@Override
	public Component createComponent() {
		CustomButton button = (CustomButton) super.createComponent();
		button.setHorizontalAlignment(SwingConstants.LEFT);
		return button;
	}

	@Override
	public void setupComponent(Component component, Object object, int index) {
		super.setupComponent(component, object, index);
		CustomButton button = (CustomButton) component;
		button.setFont(button.getFont().deriveFont(Font.BOLD));
		// The cross tells that pressing removes the entry.
		button.setText("\u2716 " + ((Displayable) object).getLabel());
	}
}
