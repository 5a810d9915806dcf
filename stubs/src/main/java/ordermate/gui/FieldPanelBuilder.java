// Stand-in for ordermate.gui.FieldPanelBuilder: builds a two-column form, a label on the left of each field, with titled separators.
package ordermate.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;

import ordermate.gui.themes.OrderMateTheme;

public class FieldPanelBuilder {

	private final JPanel panel = new JPanel(new GridBagLayout());
	private int row;

	public void addRow(String label, JComponent field) {
		GridBagConstraints c = constraints();
		JLabel text = new JLabel(label);
		text.setFont(OrderMateTheme.getMediumFont());
		text.setLabelFor(field);
		c.anchor = GridBagConstraints.LINE_END;
		panel.add(text, c);
		c = constraints();
		c.gridx = 1;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(field, c);
		row++;
	}

	/** A heading across both columns with a line under it. */
	public void addSeparator(String title) {
		GridBagConstraints c = constraints();
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		JLabel heading = new JLabel(title);
		heading.setFont(OrderMateTheme.getLargeFont());
		panel.add(heading, c);
		row++;
		c = constraints();
		c.gridwidth = 2;
		c.fill = GridBagConstraints.HORIZONTAL;
		panel.add(new JSeparator(), c);
		row++;
	}

	public JPanel getPanel() {
		return panel;
	}

	private GridBagConstraints constraints() {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.insets = new Insets(2, 4, 2, 4);
		return c;
	}
}
