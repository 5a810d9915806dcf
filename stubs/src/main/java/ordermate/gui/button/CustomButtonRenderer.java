// Stand-in for ordermate.gui.button.CustomButtonRenderer: a displayable that dresses a CustomButton (label, colours, icon) for another object, given back by getData.
package ordermate.gui.button;

import au.com.ordermate.persistence.Displayable;

public interface CustomButtonRenderer extends Displayable {

	/** The object the button stands for. */
	Displayable getData();
}
