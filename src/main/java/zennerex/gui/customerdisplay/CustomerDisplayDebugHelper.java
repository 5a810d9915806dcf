/*
 * Debug-only layout helpers, each doing nothing unless Config.isDebuging() is true. renderBorders
 * outlines a component in a chosen colour so panel edges show on screen. writeDimentionsToLogs
 * works out the size of each customer display area from the display settings and the frame size,
 * then writes the report to the info log. Only order displays and question-and-answer displays
 * produce a report.
 */
package zennerex.gui.customerdisplay;

import au.com.ordermate.configuration.Config;

import java.awt.Color;

import javax.swing.JComponent;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;

import ordermate.OrderMate;
import ordermate.database.misc.customerdisplay.AbstractCustomerDisplay;
import ordermate.database.misc.customerdisplay.OrderCustomerDisplay;
import ordermate.database.misc.customerdisplay.QAndACustomerDisplay;

/**
 * Responsible for dumping geometry and highlighting issues.
 */
public class CustomerDisplayDebugHelper
{
	private CustomerDisplayDebugHelper()
	{
		// Hide debug constructor from others
	}

	/**
	 * The new line border goes outside and the component's existing border stays inside, so its
	 * spacing is kept. Each call adds one more layer.
	 */
	public static void renderBorders(
			JComponent panel, Color c)
	{
		if (Config.isDebuging())
		{
			LineBorder lb = new LineBorder(c);

			CompoundBorder compBorder =
					new CompoundBorder(lb, panel.getBorder());

			panel.setBorder(compBorder);
		}
	}

	public static void writeDimentionsToLogs(
			AbstractCustomerDisplay disp, CustomerDisplayFrame frame)
	{
		if (Config.isDebuging())
		{
			StringBuilder SB = new StringBuilder();
			SB.append("\n===================================\n");
			SB.append("CUSTOMER DISPLAY DETAILS")
					.append("\n");
			SB.append("===================================\n");

			// The height left after the visible message strip and banner. For example, a 768 frame
			// with a 100 message and an 80 banner leaves 588 for the order and advert areas.
			int adjustedheight = frame.getHeight();
			if (disp.isMessageVisible())
			{
				adjustedheight -= disp.getMessageHeight();
				SB.append("Message Width: ")
						.append(frame.getWidth())
						.append(" Height: ")
						.append(disp.getMessageHeight())
						.append("\n");
			}
			if (disp.isBannerVisible())
			{
				adjustedheight -= disp.getBannerHeight();
				SB.append("Banner Width: ")
						.append(frame.getWidth())
						.append(" Height: ")
						.append(disp.getBannerHeight())
						.append("\n");
			}
			// The advertisement width is whatever the order column leaves. For example, 1024 minus
			// an order width of 400 gives 624.
			if (disp instanceof OrderCustomerDisplay)
			{
				SB
						.append("Order Width: ")
						.append(((OrderCustomerDisplay) disp).getOrderWidth())
						.append(" Height: ")
						.append(adjustedheight)
						.append("\n");
				SB
						.append("Order Header Width: ")
						.append(((OrderCustomerDisplay) disp).getOrderWidth())
						.append(" Height: ")
						.append(((OrderCustomerDisplay) disp).getOrderHeaderHeight())
						.append("\n");
				SB
						.append("Order Footer Width: ")
						.append(((OrderCustomerDisplay) disp).getOrderWidth())
						.append(" Height: ")
						.append(((OrderCustomerDisplay) disp).getOrderTotalHeight())
						.append("\n");

				SB
						.append("Advertisement Width: ")
						.append(frame.getWidth()
								- ((OrderCustomerDisplay) disp).getOrderWidth())
						.append(" Height: ")
						.append(adjustedheight)
						.append("\n");

				SB.append("===================================\n");

				// The log is written only inside these two branches, so for any other display type
				// the header is built but nothing is logged.
				OrderMate.LOG.info(SB.toString());
			}
			else if (disp instanceof QAndACustomerDisplay)
			{
				SB.append("Question Width: ")
						.append(frame.getWidth())
						.append(" Height: ")
						.append(((QAndACustomerDisplay) disp).getQuestionPanelHeight())
						.append("\n");
				// The answer area takes the remaining height less the question panel. For example,
				// 588 minus 200 gives 388.
				SB.append("Answer Width: ")
						.append(frame.getWidth())
						.append(" Height: ")
						.append(adjustedheight
								- ((QAndACustomerDisplay) disp)
								.getQuestionPanelHeight())
						.append("\n");
				SB.append("===================================\n");

				OrderMate.LOG.info(SB.toString());
			}
		}
	}
}
