// Stand-in for au.com.ordermate.guicore.AbstractComponentDecorator: a panel that holds the decorated component and passes its state on to it.
package au.com.ordermate.guicore;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public abstract class AbstractComponentDecorator extends JPanel implements ComponentDecorator {

	private final JComponent decorated;

	public AbstractComponentDecorator(JComponent toDecorate) {
		super(new BorderLayout());
		setOpaque(false);
		decorated = toDecorate;
		add(toDecorate, BorderLayout.CENTER);
	}

	public JComponent getDecorateComponent() {
		return decorated;
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		decorated.setEnabled(enabled);
	}
}
