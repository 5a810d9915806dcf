/*
 * Shows one stock requisition order as a single full-width button. Its HTML text names the sending
 * and receiving stock areas, shows the status in a colour picked per status, and gives the
 * creation day, time and user. setItem fills the button and stores the order. Pressing the button
 * emits that order on itemPressed, or null if setItem has not run yet.
 */
package zennerex.gui.displayitems.stockrequisition;

import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ordermate.database.stock.requisition.StockRequisitionOrder;
import ordermate.database.stock.requisition.StockRequisitionOrderStatus;
import ordermate.gui.button.CustomButton;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class StockRequisitionOrderItemPanel extends JPanel implements ActionListener
{

	/**
	 * Typed signal carrying the order the panel currently holds.
	 */
	public Signal<StockRequisitionOrder, ?, ?, ?, ?> itemPressed = Signals.createSignal(StockRequisitionOrder.class, "stockItemWastage");

	private StockRequisitionOrder stockReqItem;
	private CustomButton requisitionButton;

	public StockRequisitionOrderItemPanel()
	{
		createPanel();
	}

	private void createPanel()
	{
		this.setLayout(new BorderLayout());
		this.add(createRequisitionButton(), BorderLayout.CENTER);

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

	public void setItem(StockRequisitionOrder newItem)
	{

		stockReqItem = newItem;
		// These calls replace the text positions set in createRequisitionButton: the text moves to
		// the right of the icon, centred vertically, with an 8-pixel gap.
		requisitionButton.setIcon(IconLoader.get("/zennerex/images/Stock_48.png"));
		requisitionButton.setVerticalTextPosition(SwingConstants.CENTER); //aka y-axis
		requisitionButton.setHorizontalTextPosition(SwingConstants.RIGHT); //aka x-axis
		requisitionButton.setIconTextGap(8);
		requisitionButton.setData(stockReqItem);

		requisitionButton.setText(buildDisplayableLable(stockReqItem));

		requisitionButton.setEnabled(true);

	}

	/**
	 * building html for displayable text.
	 */
	private String buildDisplayableLable(StockRequisitionOrder stockReqItem)
	{
		StringBuilder SB = new StringBuilder();

		// HTML collapses the tab and the newline below into spaces, so only the p tag starts the
		// second line.
		SB.append("<html>").append("From ").append(stockReqItem.getStockAreaSender()).append(" to ").append(stockReqItem.getStockAreaReceiver()).append("\t");

		//appendLabel + state value:
		appendColoredStateString(SB, stockReqItem.getStatus());

		//appendMetaData
		SB.append("\n<p>").append("Created ").append(DateTimeUtils.getDayOfWeekFormat().format(stockReqItem.getCreationDateTime())).append(", ").append(DateTimeUtils.getSimpleTimeFormat().format(stockReqItem.getCreationDateTime())).append(" by ").append(stockReqItem.getUserCreated()).append("</html>");
		return SB.toString();
	}

	/**
	 * NEW is green, REQUESTED blue, and PICKING and COMPLETE get fixed hex colours. Other statuses
	 * get no colour span. The status text is always wrapped in double asterisks, and a null status
	 * prints as null.
	 */
	private void appendColoredStateString(StringBuilder SB, StockRequisitionOrderStatus status)
	{
		if(StockRequisitionOrderStatus.NEW.equals(status))
		{

			SB.append("<span style=\"color:green\">");
		}
		else if(StockRequisitionOrderStatus.REQUESTED.equals(status))
		{

			SB.append("<span style=\"color:blue\">");
		}
		else if(StockRequisitionOrderStatus.PICKING.equals(status))
		{

			SB.append("<span style=\"color:#FF6A00\">");
		}
		else if(StockRequisitionOrderStatus.COMPLETE.equals(status))
		{

			SB.append("<span style=\"color:#808080\">");
		}
		

		SB.append("**" + status + "**").append("</span>");
		
	}

	@Override
	public void actionPerformed(ActionEvent e)
	{
		Object source = e.getSource();

		// Only the requisition button has this listener, so this branch is the only path to
		// itemPressed.
		if(source.equals(requisitionButton))
		{
			itemPressed.emit(stockReqItem);
		}

	}

}
