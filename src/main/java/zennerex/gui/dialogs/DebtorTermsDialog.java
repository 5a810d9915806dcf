/*
 * Keypad dialog for debtor terms in days, with three preset buttons that put their label text in
 * the keypad and clear the units label. getValueAsInt turns those labels into the codes 0, -1 and
 * -2 and passes any other value to the parent's conversion.
 */
package zennerex.gui.dialogs;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import zennerex.guikit.dialogs.KeypadDialog;

public class DebtorTermsDialog extends KeypadDialog implements ActionListener
{

	public DebtorTermsDialog()
	{
		JPanel buttonPanel = new JPanel(new GridLayout(1, 3, 10, 10));
		JButton cod = new JButton("C.O.D.");
		JButton hold = new JButton("On Hold");
		JButton pre = new JButton("Pre Paid");

		cod.addActionListener(this);
		hold.addActionListener(this);
		pre.addActionListener(this);

		buttonPanel.setBorder(new EmptyBorder(10, 0, 0, 0));
		buttonPanel.add(cod);
		buttonPanel.add(hold);
		buttonPanel.add(pre);

		// Sized from the keypad's width and height at this point, plus 70 pixels of height.
		buttonPanel.setPreferredSize(new Dimension(keypad.getWidth(), keypad.getHeight() + 70));
		add(buttonPanel, BorderLayout.SOUTH);

		setup(false);
		setUnits("Days:");
	}

	/**
	 * Preset terms map to special codes; otherwise the entered number of days.
	 */
	@Override
	public int getValueAsInt()
	{
		// Labels are compared by exact text, so they must match the button captions set in the
		// constructor.
		String val = getValueAsString();
		if (val.equals("C.O.D."))
		{
			return 0;
		}
		else if (val.equals("On Hold"))
		{
			return -1;
		}
		else if (val.equals("Pre Paid"))
		{
			return -2;
		}
		else
		{
			return super.getValueAsInt();
		}
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() instanceof JButton)
		{
			// Clears the "Days:" units because a preset is not a day count.
			setUnits("");
			String term = ((JButton) e.getSource()).getText();
			if (term.equals("C.O.D."))
			{
				keypad.setValue("C.O.D.");
			}
			else if (term.equals("On Hold"))
			{
				keypad.setValue("On Hold");
			}
			else if (term.equals("Pre Paid"))
			{
				keypad.setValue("Pre Paid");
			}
		}
	}
}
