// Stand-in for au.com.ordermate.guicore.ComponentDecorator: a component that wraps another component.
package au.com.ordermate.guicore;

import javax.swing.JComponent;

public interface ComponentDecorator {

	JComponent getDecorateComponent();
}
