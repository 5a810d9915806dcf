/*
 * Lets the user choose how much of a sales line to split off, one unit at a time. The split starts
 * at one. The left button shows what stays on the original (total minus split) and lowers the
 * split when pressed; the right button shows the split and raises it. updateButtons refreshes both
 * captions and enabled states after every change, and getSplitQuantity returns the current split.
 */
package zennerex.gui.dialogs;

import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.sales.SalesLineItem;

import zennerex.guikit.dialogs.PopupWindow;

public class ItemSplitDialog extends PopupWindow
{

	private JLabel leftLabel;
	private JLabel rightLabel;
	private JLabel itemNameLabel;
	private JLabel splitArrow;

	private JButton leftButton;
	private JButton rightButton;
	private SalesQuantity totalQuantity;
	private SalesQuantity splitQuantity;

	public ItemSplitDialog(SalesLineItem item)
	{
		super();
		setText("Split Item");

		totalQuantity = item.getQuantity();
		splitQuantity = SalesQuantity.ONE;

		leftLabel = new JLabel("Original");
		rightLabel = new JLabel("Split");
		splitArrow = new JLabel(IconLoader.get("/zennerex/images/fatarrow.png"));

		itemNameLabel = new JLabel(item.toString());

		leftButton = new JButton();
		leftButton.setName("leftButton");
		rightButton = new JButton();
		rightButton.setName("rightButton");

		Dimension BUTTON_SIZE = new Dimension(50, 50);
		leftButton.setMinimumSize(BUTTON_SIZE);
		rightButton.setMinimumSize(BUTTON_SIZE);
		leftButton.setPreferredSize(BUTTON_SIZE);
		rightButton.setPreferredSize(BUTTON_SIZE);

		updateButtons();

		SplitButtonActionListener listener = new SplitButtonActionListener();

		leftButton.addActionListener(listener);
		rightButton.addActionListener(listener);

		JPanel allPanel = new JPanel(new BorderLayout());
		JPanel leftPanel = new JPanel(new BorderLayout());
		JPanel rightPanel = new JPanel(new BorderLayout());

		leftPanel.add(leftLabel, BorderLayout.NORTH);
		leftPanel.add(leftButton, BorderLayout.CENTER);
		rightPanel.add(rightLabel, BorderLayout.NORTH);
		rightPanel.add(rightButton, BorderLayout.CENTER);

		JPanel buttonPanel = new JPanel(new GridLayout(1, 3));
		buttonPanel.add(leftPanel);
		buttonPanel.add(splitArrow);
		buttonPanel.add(rightPanel);

		allPanel.add(itemNameLabel, BorderLayout.NORTH);
		allPanel.add(buttonPanel, BorderLayout.CENTER);

		setComponent(allPanel);
	}

	private void updateButtons()
	{
		leftButton.setText("" + totalQuantity.subtract(splitQuantity));
		rightButton.setText("" + splitQuantity);

		// Lowering is enabled only above one, so the split never drops below one unit.
		leftButton.setEnabled(splitQuantity.greaterThan(1L));
		// Raising is allowed only while the split is below total minus one, so the split can reach
		// total minus one and at least one unit stays on the original. For a total of 4, the
		// buttons read 3 and 1, then 2 and 2, then 1 and 3, at which point the right button is
		// disabled. With a total of 2, both buttons start disabled.
		rightButton.setEnabled(splitQuantity.lessThan(totalQuantity.subtract(new SalesQuantity("1"))));

	}

	private class SplitButtonActionListener implements ActionListener
	{

		@Override
		public void actionPerformed(ActionEvent e)
		{
			if (e.getSource() == leftButton)
			{
				if (splitQuantity.greaterThan(1L))
				{
					splitQuantity = splitQuantity.subtract(SalesQuantity.ONE);
				}
			}
			else if (e.getSource() == rightButton)
			{
				// This guard allows the split to reach the total, but the disabled button already
				// stops it at total minus one.
				if (splitQuantity.lessThan(totalQuantity))
				{
					splitQuantity = splitQuantity.add(SalesQuantity.ONE);
				}
			}

			updateButtons();
		}
	}

	public SalesQuantity getSplitQuantity()
	{
		// Returns the current split whether or not the dialog was confirmed.
		return splitQuantity;
	}
}
