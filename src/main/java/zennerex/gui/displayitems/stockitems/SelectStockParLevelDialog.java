/*
 * Pop-up that lists every stock par level as a button, titled with the given stock area's name. It
 * adds a round-up-to-outer-quantity checkbox below the list. getMainArea wraps the scroll pane
 * supplied by the parent together with the checkbox panel, and start returns the pressed button
 * typed to StockParLevel.
 */
package zennerex.gui.displayitems.stockitems;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.stock.StockArea;
import ordermate.database.stock.StockParLevel;
import ordermate.gui.button.CustomButton;
import ordermate.gui.scroll.AbstractScrollPaneModel;
import ordermate.gui.themes.OrderMateTheme;

import zennerex.guikit.components.CustomCheckButton;
import zennerex.guikit.dialogs.OnePressPopupWindow;

/**
 * 
 * A {@link OnePressPopupWindow} dialog to display to the user and select a {@link StockParLevel}.
 *
 */
@SuppressWarnings("squid:MaximumInheritanceDepth")
public class SelectStockParLevelDialog extends OnePressPopupWindow
{
    private JPanel checkPanel;
    private CustomCheckButton checkbox;
    
	public SelectStockParLevelDialog(StockArea parLevelToApply)
	{
		super("Select " + parLevelToApply.getName() + " Par Level to apply",
		        AbstractScrollPaneModel.constructButtons(StockParLevel.getAllParLevels()), 2, 3,
		        true);
	}
	
	@Override
	public JPanel getMainArea(JComponent scrollPane)
	{
		// The checkbox only exists after this method has run, so isRoundToOuter depends on the
		// main area having been built. The checkbox starts unticked.
		checkPanel = new JPanel();
		JLabel canOrderLabel = new JLabel("Round up to Outer Qty?");
		canOrderLabel.setFont(OrderMateTheme.getMediumFont());
		checkPanel.add(canOrderLabel);
		checkPanel.add(checkbox = new CustomCheckButton());
		checkbox.setName("checkbox");
		checkbox.setSelected(false);
		
        JPanel holder = new JPanel();
		holder.setLayout(new BorderLayout());
		holder.add(scrollPane, BorderLayout.CENTER);
		holder.add(checkPanel, BorderLayout.SOUTH);
		
		return holder;
	}
	
    public boolean isRoundToOuter()
    {
        return checkbox.isSelected();
    }
	
	@Override
    @SuppressWarnings("unchecked")
	public CustomButton<StockParLevel> start()
	{
		// The unchecked cast holds because every button was built in the constructor from
		// StockParLevel.getAllParLevels.
		return (CustomButton<StockParLevel>)super.start();
	}
}
