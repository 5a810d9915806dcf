/*
 * Form panel for one surcharge or discount. A heading shows today's date, and two exclusive toggle
 * pairs choose discount or surcharge and percentage or dollar amount. A button shows the amount as
 * text. Pressing that button opens a numeric dialog whose result replaces the text. setupGui loads
 * the heading and, for an existing adjustment, its amount, direction and unit. getAmount, getType
 * and getUnit read the current state back for the owning screen when OK is pressed.
 */
package zennerex.gui.screens.admin.surchargesdiscounts.addeditsurcharge;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.Price;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;

import ordermate.database.finance.priceadjustment.InventoryPriceAdjustment;
import ordermate.database.finance.priceadjustment.PriceAdjustmentDirection;
import ordermate.database.finance.priceadjustment.PriceAdjustmentUnit;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;

import zennerex.guikit.dialogs.Dialogs;

class AddEditSurchargeGui extends JPanel implements ActionListener
{
	/**
	 * Holds the amount as its own text, which getAmount and actionPerformed parse as a double.
	 */
	private JButton amountButton;
	private JToggleButton discountButton;
	private JToggleButton surchargeButton;
	
	private ButtonGroup typesGroup;
	private ButtonGroup unitsGroup;
	
	private JToggleButton percentageButton;
	private JToggleButton dollarAmountButton;
	private JLabel dateLabel;
	
	public AddEditSurchargeGui()
	{
		super();
		
		// The outer panel is a 20 by 20 grid; the Rectangle given with each add is the cell x, y,
		// width and height.
		setLayout(new GraphPaperLayout(new Dimension(20, 20)));
		
		dateLabel = new JLabel();
		
		discountButton = new JToggleButton(Internationalization.getLiteralFor("DISCOUNT"));
		discountButton.setPreferredSize(new Dimension(200, 50));
		surchargeButton = new JToggleButton(Internationalization.getLiteralFor("SURCHARGE"));
		surchargeButton.setPreferredSize(new Dimension(200, 50));
		
		percentageButton = new JToggleButton(Internationalization.getLiteralFor("PERCENTAGE"));
		percentageButton.setPreferredSize(new Dimension(200, 50));
		dollarAmountButton = new JToggleButton(Internationalization.getLiteralFor("DOLLAR_AMOUNT"));
		dollarAmountButton.setPreferredSize(new Dimension(200, 50));
		
		
		// Discount and percentage start selected, and each ButtonGroup keeps just one of its pair
		// selected after that.
		discountButton.setSelected(true);
		
		percentageButton.setSelected(true);
		
		unitsGroup = new ButtonGroup();
		unitsGroup.add(percentageButton);
		unitsGroup.add(dollarAmountButton);
		
		typesGroup = new ButtonGroup();
		typesGroup.add(surchargeButton);
		typesGroup.add(discountButton);
		
		JPanel types = new JPanel(new FlowLayout(FlowLayout.LEFT));
		types.add(discountButton);
		types.add(surchargeButton);
		
		types.setBorder(new TitledBorder(Internationalization.getLiteralFor("TYPE") + ":"));
		
		JPanel units = new JPanel(new FlowLayout(FlowLayout.LEFT));
		units.add(percentageButton);
		units.add(dollarAmountButton);
		
		units.setBorder(new TitledBorder(Internationalization.getLiteralFor("UNIT") + ":"));
		
		JPanel amountPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		amountPanel.setBorder(new TitledBorder(Internationalization.getLiteralFor("AMOUNT") + ":"));
		
		amountButton = new JButton("0");
		amountButton.setName("amountButton");
		amountButton.setPreferredSize(new Dimension(200, 50));
		amountButton.addActionListener(this);
		amountPanel.add(amountButton);
		
		JPanel information = new JPanel();
		// Inner 10 by 8 grid: the date label spans columns 3 to 8 of row 0, and the type, unit and
		// amount panels each take two rows, from rows 1, 3 and 5, over columns 1 to 8.
		information.setLayout(new GraphPaperLayout(new Dimension(10, 8)));
		information.add(dateLabel, new Rectangle(3, 0, 6, 1));
		information.add(types, new Rectangle(1, 1, 8, 2));
		information.add(units, new Rectangle(1, 3, 8, 2));
		information.add(amountPanel, new Rectangle(1, 5, 8, 2));
		
		add(information, new Rectangle(0, 1, 19, 20));
	}
	
	public void setupGui(InventoryPriceAdjustment theSurcharge )
	{
		// The heading uses the time of this call, not the adjustment's trading day, so it is
		// refreshed each time the form is set up.
		dateLabel.setText(Internationalization.getLiteralFor("DISCOUNT_SURCHARGE_FOR") + " " + DateTimeUtils.getMediumDateFormat().format(new Date()));
		dateLabel.setFont(OrderMateTheme.getMediumFont());
		
		if ( theSurcharge != null )
		{
			// Percentage amounts are shown with String.valueOf; any other unit casts the amount to
			// Price and uses its toString(false), so non-percentage adjustments must hold a Price.
			String amountText = theSurcharge.getUnit().equals(PriceAdjustmentUnit.PERCENTAGE_UNIT) ? String.valueOf(theSurcharge.getAmount()) : ((Price)theSurcharge.getAmount()).toString(false);
			amountButton.setText( amountText );
			// The toggles show the adjustment's own type and unit, which OK saves again.
			(PriceAdjustmentDirection.SURCHARGE.equals(theSurcharge.getDirection()) ? surchargeButton : discountButton).setSelected(true);
			(PriceAdjustmentUnit.PERCENTAGE_UNIT.equals(theSurcharge.getUnit()) ? percentageButton : dollarAmountButton).setSelected(true);
		}
		else
			amountButton.setText("0");
	}


	public double getAmount()
	{
		// Parses the button text. Only this class writes that text, from "0", the adjustment's
		// amount or a value from the dialog.
		return Double.valueOf(amountButton.getText());
	}

	
	public PriceAdjustmentDirection getType()
	{
		// Surcharge is checked first. Null comes back only if neither toggle in the pair is
		// selected.
		if (surchargeButton.isSelected())
		{
			return PriceAdjustmentDirection.SURCHARGE;
		}
		else if (discountButton.isSelected())
		{
			return PriceAdjustmentDirection.DISCOUNT;
		}
		
		return null;
	}
	
	public PriceAdjustmentUnit getUnit()
	{
		// Same pattern as getType, for the percentage and dollar toggles.
		if (percentageButton.isSelected())
		{
			return PriceAdjustmentUnit.PERCENTAGE_UNIT;
		}
		else if (dollarAmountButton.isSelected())
		{
			return PriceAdjustmentUnit.DOLLAR_UNIT;
		}
		
		return null;
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if (e.getSource() == amountButton)
		{
			// The amount already shown is passed to the dialog as its starting value.
			double currentAmountEntered = Double.valueOf(amountButton.getText());
			double percentage = Dialogs.getDouble(Internationalization.getLiteralFor("AMOUNT") + ": ", currentAmountEntered);
			// A result equal to Double.MIN_VALUE is ignored, leaving the shown amount unchanged.
			if ( percentage != Double.MIN_VALUE )
			{
				// Every entered value, percentage or dollar, goes through Price before its
				// doubleValue is written back as the button text.
				Price newPrice =  new Price(percentage);
				amountButton.setText(newPrice.doubleValue() + "" );
			}
		} 
	}
}
