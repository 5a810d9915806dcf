// Stand-in for ordermate.gui.PlusMinusPanel: a whole number between a minimum and a maximum, shown between a minus and a plus button.
package ordermate.gui;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import ordermate.gui.themes.OrderMateTheme;

public class PlusMinusPanel extends JPanel {

	private final int minimum;
	private final int maximum;
	private final int step;
	private final JButton minus = new JButton();
	private final JButton plus = new JButton();
	private final JLabel valueLabel = new JLabel("", SwingConstants.CENTER);
	private final List<ChangeListener> listeners = new ArrayList<ChangeListener>();
	private DecimalFormat format = new DecimalFormat("0");
	private boolean wrap;
	private int value;

	public PlusMinusPanel(Integer minimum, Integer maximum) {
		this(minimum, maximum, 1);
	}

	public PlusMinusPanel(Integer minimum, Integer maximum, int step) {
		super(new BorderLayout(2, 2));
		this.minimum = minimum;
		this.maximum = maximum;
		this.step = step;
		setPlusMinusText(null, null);
		OrderMateTheme.setupTouchScreenButton(minus);
		OrderMateTheme.setupTouchScreenButton(plus);
		valueLabel.setFont(OrderMateTheme.getLargeFont());
		minus.setName("minus");
		plus.setName("plus");
		minus.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				change(-PlusMinusPanel.this.step);
			}
		});
		plus.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				change(PlusMinusPanel.this.step);
			}
		});
		add(minus, BorderLayout.WEST);
		add(valueLabel, BorderLayout.CENTER);
		add(plus, BorderLayout.EAST);
		setValue(minimum);
	}

	/** The button captions; null gives "-" and "+". */
	public void setPlusMinusText(String plusText, String minusText) {
		plus.setText(plusText != null ? plusText : "+");
		minus.setText(minusText != null ? minusText : "-");
	}

	/** Past an end, the value wraps round to the other end instead of stopping. */
	public void setWrap(boolean wrap) {
		this.wrap = wrap;
	}

	public void setFormat(DecimalFormat format) {
		this.format = format;
		setValue(value);
	}

	public int getValue() {
		return value;
	}

	/** Shows the value, held between the minimum and the maximum. */
	public void setValue(int newValue) {
		value = Math.max(minimum, Math.min(maximum, newValue));
		valueLabel.setText(format.format(value));
		ChangeEvent event = new ChangeEvent(this);
		for (ChangeListener listener : new ArrayList<ChangeListener>(listeners)) {
			listener.stateChanged(event);
		}
	}

	public void addChangeListener(ChangeListener listener) {
		listeners.add(listener);
	}

	private void change(int delta) {
		int next = value + delta;
		if (wrap && next > maximum) {
			next = minimum;
		}
		else if (wrap && next < minimum) {
			next = maximum;
		}
		setValue(next);
	}
}
