/*
 * Shows one stock requisition as a row: a wide button in the centre carrying its label, and a
 * narrow delete button at the east edge. Both buttons report to actionPerformed, which tells them
 * apart by event source and emits the held requisition on itemPressed or deletePressed. Until
 * setItem runs, a press emits null.
 */
package zennerex.gui.displayitems.stockrequisition;

import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ordermate.database.stock.requisition.StockRequisition;
import ordermate.gui.button.CustomButton;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

class StockRequisitionItemPanel extends JPanel implements ActionListener
{

	public final Signal itemPressed = Signals.createSignal(StockRequisition.class, "selectedRequisition");
	public final Signal deletePressed = Signals.createSignal(StockRequisition.class, "selectedRequisition");

	/**
	 * Requisition last passed to setItem; both signals emit this value.
	 */
	private StockRequisition stockItem;
	private CustomButton requisitionButton;

	private CustomButton deleteButton;

	public StockRequisitionItemPanel()
	{
		createPanel();
	}

	private void createPanel()
	{
		this.setLayout(new BorderLayout());
		this.add(createRequisitionButton(), BorderLayout.CENTER);
		this.add(createDeleteButton(), BorderLayout.EAST);

	}

	private Component createRequisitionButton()
	{
		requisitionButton = new CustomButton();
		requisitionButton.addActionListener(this);

		requisitionButton.setHorizontalTextPosition(SwingConstants.LEFT);
		requisitionButton.setHorizontalAlignment(SwingConstants.LEFT);

		requisitionButton.putClientProperty("substancelaf.buttonopenSide", "LEFT");
		requisitionButton.setVerticalTextPosition(SwingConstants.TOP);

		return requisitionButton;
	}
	private Component createDeleteButton()
	{
		deleteButton = new CustomButton();
		deleteButton.addActionListener(this);
		ImageIcon deleteIcon = IconLoader.get("/zennerex/images/delete.png");
		// Width is twice the icon width plus 10 pixels, and height is the icon's own height; a
		// 24-pixel icon gives 58 by 24.
		deleteButton.setPreferredSize(new Dimension(deleteIcon.getIconWidth()*2+10, deleteIcon.getIconHeight()));
		deleteButton.setHorizontalAlignment(SwingConstants.CENTER);
		deleteButton.setIcon(deleteIcon);

		return deleteButton;
	}
	/**
	 * Needs a non-null requisition, because its displayable label is read straight away. The
	 * button also keeps the requisition as its data.
	 */
	public void setItem(StockRequisition newItem)
	{

		stockItem = newItem;

		requisitionButton.setData(stockItem);
		requisitionButton.setText(stockItem.getDisplayableLabel());
		requisitionButton.setEnabled(true);

	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();

		// Any source other than the two buttons is ignored.
		if(source.equals(requisitionButton))
		{
			itemPressed.emit(stockItem);
		}
		else if(source.equals(deleteButton))
		{
			deletePressed.emit(stockItem);
		}
	}

}
