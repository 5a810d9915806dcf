// Stand-in for ordermate.gui.modify.style.StyleListener: applies the screen layout's style rules to each named area (NameDecorator) as it is shown.
package ordermate.gui.modify.style;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.AWTEventListener;
import java.awt.event.ContainerEvent;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import au.com.ordermate.guicore.NameDecorator;
import ordermate.guicore.GuiConfigRule;

public class StyleListener implements AWTEventListener {

	private final List<GuiConfigRule> rules = new CopyOnWriteArrayList<GuiConfigRule>();

	public void addRule(GuiConfigRule rule) {
		rules.add(rule);
	}

	public void clearRules() {
		rules.clear();
	}

	public void eventDispatched(AWTEvent event) {
		if (event.getID() == ContainerEvent.COMPONENT_ADDED) {
			style(((ContainerEvent) event).getChild());
		}
	}

	private void style(Component component) {
		if (component instanceof NameDecorator) {
			NameDecorator decorator = (NameDecorator) component;
			for (GuiConfigRule rule : rules) {
				if (rule.matches(decorator.getKey())) {
					rule.apply(decorator.getDecorateComponent());
				}
			}
		}
		if (component instanceof Container) {
			for (Component child : ((Container) component).getComponents()) {
				style(child);
			}
		}
	}
}
