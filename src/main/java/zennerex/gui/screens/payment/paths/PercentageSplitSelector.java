/*
 * Popup that lets the user choose how a bill is shared. The first tab splits equally across a
 * chosen number of ways, and the second holds one SplitButton per customer with an editable
 * percentage. setup builds the buttons and must run before the popup is shown. Each edit goes
 * through actionPerformed, which rebalances the shares to 100 with validatePercentages.
 * getPercentages then turns the shares into fractions of 1 for the selected tab.
 */
package zennerex.gui.screens.payment.paths;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.MathsUtils;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.DefaultScrollPaneModel;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;

import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.PopupWindow;

public class PercentageSplitSelector extends PopupWindow implements ActionListener
{
	private JTabbedPane pane;
	private JPanel simpleMode;
	private JButton splitWaysButton;
	private int splitWays;
	/**
	 * Holds 100 divided by splitWays, which is the starting value of each SplitButton; for
	 * example, 3 ways gives 33.33.
	 */
	private double defaultPercentage;
	private DefaultScrollPaneModel scrollModel;
	
	public PercentageSplitSelector()
	{
		super();
		simpleMode = new JPanel();
		simpleMode.setLayout(new FlowLayout(FlowLayout.CENTER, 10, 50));
		
		JLabel text1 = new JLabel(Internationalization.getLiteralFor("SPLIT_BILL"));
		text1.setFont(OrderMateTheme.getMediumFont());
		JLabel text2 = new JLabel(Internationalization.getLiteralFor("_WAYS"));
		text2.setFont(OrderMateTheme.getMediumFont());
	
		splitWaysButton = new JButton();
		splitWaysButton.setFont(OrderMateTheme.getMediumFont());
		splitWaysButton.addActionListener(this);
		
		simpleMode.add(text1);
		simpleMode.add(splitWaysButton);
		simpleMode.add(text2);
		
		scrollModel = new DefaultScrollPaneModel(1, 4);
		CustomScrollPane scrollPanel = new CustomScrollPane(scrollModel);
		
		pane = new JTabbedPane();
		pane.setFont(OrderMateTheme.getMediumFont());
		OrderMateTheme.setupTabbedPane(pane);
		
		pane.setPreferredSize(new Dimension(300, 300));
		
		pane.add(Internationalization.getLiteralFor("EQUAL_SPLIT"), simpleMode);
		pane.add(Internationalization.getLiteralFor("ADVANCED_SPLIT"), scrollPanel);
		
		setComponent(pane);
	}
	
	public void setup(int numSplitWays)
	{
		splitWays = numSplitWays;
		// Set before the buttons are built, because the SplitButton constructor reads
		// defaultPercentage and splitWays.
		defaultPercentage = 100.0 / splitWays;
		
		splitWaysButton.setText(splitWays + "");
		
		List<SplitButton> comps = new ArrayList<SplitButton>(splitWays);
		for(int i = 1; i <= splitWays; i++ )
		{
			comps.add(new SplitButton(i));
		}
		// Each setup returns to the equal split tab.
		pane.setSelectedIndex(0);
		
		scrollModel.setItems(comps);
		validatePercentages();
	}
	
	public double[] getPercentages()
	{
		if(splitWays <= 1)
		{
			return new double[0];
		}
		
		Iterator it = scrollModel.getComponents().iterator();
		while(it.hasNext())
		{
			SplitButton button = (SplitButton)it.next();
			// A single share of 100 means no split, so an empty array is returned. This check
			// scans the advanced buttons whichever tab is selected.
			if(button.getPercentage() == 100.0)
			{
				return new double[0];
			}
		}
		
		if(pane.getSelectedIndex() == 0)
		{
			double[] nums = new double[splitWays];
			for(int i = 0; i < splitWays; i++)
			{
				// Equal fractions: for example, 4 ways gives 0.25 four times.
				nums[i] = defaultPercentage / 100.0;
			}
				
			return nums;
		}
		else
		{
			// Variable percentages
			List percentages = new ArrayList();
			
			Iterator it1 = scrollModel.getComponents().iterator();
			while(it1.hasNext())
			{
				SplitButton button = (SplitButton)it1.next();
				
				// Zero shares are dropped, so 70, 25, 5 and 0 become 0.70, 0.25 and 0.05.
				if(button.getPercentage() > 0)
				{
					percentages.add(new Double(button.getPercentage()));	
				}
			}
			
			double[] nums = new double[percentages.size()];
			
			for(int i = 0; i < percentages.size(); i++)
			{
				Double percent = (Double)percentages.get(i);
					
				nums[i] = percent / 100;
			}
			
			return nums;
		}
	}
	
	private class SplitButton extends JPanel
	{
		private JButton percentButton;
		private double percentage;
		
		public SplitButton(int patronNum)
		{
			super(new GraphPaperLayout(5,1));
			JLabel label = new JLabel(Internationalization.getLiteralFor("CUSTOMER") + " " + patronNum);
			percentButton = new JButton();
			percentButton.addActionListener(PercentageSplitSelector.this);
			
			setPercentage(defaultPercentage);
			
			// The last customer cannot be edited directly and is the first share
			// validatePercentages adjusts.
			if(patronNum == splitWays)
			{
				percentButton.setEnabled(false);
			}
			
			add(label, new Rectangle(0,0,3,1));
			add(percentButton, new Rectangle(3,0,2,1));
		}		
		
		public void setPercentage(double percent)
		{
			percentage = percent;
			percentButton.setText(getRoundedPercentage() + "%");
		}
		
		public double getPercentage()
		{
			return percentage;
		}
		
		public double getRoundedPercentage()
		{
			return MathsUtils.roundDouble(percentage, 0.01);
		}
	}
	
	/**
	 * Brings the total back to 100 by working back from the last button. A surplus is taken from
	 * each share in turn until it is absorbed, and a shortfall is added to the last share. For
	 * example, four shares of 25 with customer 1 set to 70 total 145: customer 4 drops to 0,
	 * leaving 20, and customer 3 drops to 5, giving 70, 25, 5, 0.
	 */
	private void validatePercentages()
	{
		double total = 0;
		
		
		Iterator i = scrollModel.getComponents().iterator();
		while(i.hasNext())
		{
			SplitButton button = (SplitButton)i.next();
			
			total += button.getPercentage();
		}
		
		if(!MathsUtils.approxEquals(total, 100.0))
		{
			double difference = total - 100;
			
			for(int i1 = scrollModel.getComponents().size() - 1; ((i1 >= 0) && (difference != 0)); i1--)
			{
				SplitButton button = (SplitButton)scrollModel.getComponents().get(i1);
				if (button.getPercentage() >= difference)
				{
					button.setPercentage(button.getPercentage() - difference);
					difference = 0;
				}
				else
				{
					difference -= button.getPercentage();
					button.setPercentage(0);
				}
			}
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent e)
	{
		if(e.getSource() == splitWaysButton)
		{
			// Changing the number of ways rebuilds every button, so advanced edits are discarded.
			setup(Dialogs.getInteger("", splitWays, false, Internationalization.getLiteralFor("SELECT_NUMBER_OF_WAYS_TO_SPLIT")));
		}
		else if (((Component)e.getSource()).getParent() instanceof SplitButton)
		{
			SplitButton source = (SplitButton)((Component)e.getSource()).getParent();
			double percent = Dialogs.getDouble("%", source.getRoundedPercentage());
			// Capped at 100. A share of 100 squeezes the others to 0, and getPercentages then
			// returns no split.
			if(percent > 100)
			{
				percent = 100;
			}
			source.setPercentage(percent);
			validatePercentages();
		}
	}
}
