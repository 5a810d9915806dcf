/*
 * Builds a header or footer row in the same six-column grid as each entry row, so its columns line
 * up with the rows beneath: two glue cells, then bold right-aligned total, expected and variance
 * labels, then a trailing glue cell. It starts with the captions Total, System and Variance.
 * setValues replaces them with figures, and setBlind hides the expected and variance columns.
 */
package zennerex.gui.screens.reconciliation;

import java.awt.Font;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

class TopTailHolder extends JPanel {

	private JLabel totalLabel;
	private JLabel expectedLabel;
	private JLabel varianceLabel;

	TopTailHolder(String name) {
		super(new GridLayout(1, 6));
		this.add(Box.createHorizontalGlue());
		this.add(Box.createHorizontalGlue());
		totalLabel = new JLabel("Total");
		this.add(totalLabel);
		expectedLabel = new JLabel("System");
		this.add(expectedLabel);
		varianceLabel = new JLabel("Variance");
		this.add(varianceLabel);
		totalLabel.setName(name + " Total");
		expectedLabel.setName(name + " Expected");
		varianceLabel.setName(name + " Variance");

		totalLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		expectedLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		varianceLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		this.add(Box.createHorizontalGlue());
		totalLabel.setFont(totalLabel.getFont().deriveFont(Font.BOLD));
		// Both labels derive their font from totalLabel, so all three share its bold face.
		expectedLabel.setFont(totalLabel.getFont().deriveFont(Font.BOLD));
		varianceLabel.setFont(totalLabel.getFont().deriveFont(Font.BOLD));
	}

	public void setValues(String total, String expected, String variance) {
		totalLabel.setText(total);
		expectedLabel.setText(expected);
		varianceLabel.setText(variance);
	}

	void setBlind(boolean value) {
		expectedLabel.setVisible(!value);
		varianceLabel.setVisible(!value);
	}

}
