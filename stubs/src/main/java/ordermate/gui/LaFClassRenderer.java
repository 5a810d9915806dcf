// Stand-in for ordermate.gui.LaFClassRenderer: shows a Substance look-and-feel class in a list by its skin name ("SubstanceRavenGraphiteLookAndFeel" as "Raven Graphite").
package ordermate.gui;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

public class LaFClassRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focus) {
		String name = value instanceof Class ? ((Class<?>) value).getSimpleName() : String.valueOf(value);
		name = name.replaceFirst("^Substance", "").replaceFirst("LookAndFeel$", "").replaceAll("([a-z0-9])([A-Z])", "$1 $2");
		Component c = super.getListCellRendererComponent(list, name, index, selected, focus);
		c.setFont(getFont());
		return c;
	}
}
