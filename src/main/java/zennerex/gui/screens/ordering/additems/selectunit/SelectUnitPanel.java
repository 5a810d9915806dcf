/*
 * Lets the user pick one unit of an item by choosing a portion and then a size within it, and
 * emits the matching InventoryItemUnit on unitSelected. setUnits keeps only portions that have a
 * unit with an active price level for the current time and account, and it shows the portion pane
 * only when more than one portion qualifies. The size pane is filled through portionSelected,
 * which also rebuilds unitSizes, the size-to-unit map that sizeSelected looks up. setUnits must
 * run before either selection method, because both read units.
 */
package zennerex.gui.screens.ordering.additems.selectunit;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.guicore.NameDecorator;
import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.util.Price;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.inventory.InventoryItemPortion;
import ordermate.database.inventory.InventoryItemSize;
import ordermate.database.inventory.InventoryItemUnit;
import ordermate.database.inventory.UnitPriceLevel;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.sales.Account;
import ordermate.database.stock.StockUtilities;
import ordermate.gui.button.CustomButton;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.DataScrollPaneModel;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;

public class SelectUnitPanel extends JPanel
{
	private DataScrollPaneModel sizes;
	private DataScrollPaneModel portions;
	private CustomScrollPane portionPane;
	private Account currentAccount;
	private List units;
	/**
	 * Sizes shown for the current portion, mapped to their unit. The map is rebuilt on every
	 * portionSelected and is the only source sizeSelected accepts.
	 */
	private Map<InventoryItemSize, InventoryItemUnit> unitSizes;
	private JLabel portionsLabel;
	public final Signal unitSelected= Signals.createSignal(InventoryItemUnit.class,"theUnit");
	private ItemSizeButtonLabelGenerator sizesLabelGenerator=new ItemSizeButtonLabelGenerator();
	/**
	 * Per-portion price additions for each size, or null; only the entry for the selected portion
	 * reaches the label generator.
	 */
	private Map<InventoryItemPortion, Map<InventoryItemSize, Price>> priceAdds;

	public SelectUnitPanel()
	{
		setLayout(new GraphPaperLayout(new Dimension(20, 20)));
		setName("PortionSize");
		// Hashtable rejects null keys and values, so a unit with a null size would throw in
		// portionSelected.
		unitSizes= new Hashtable<InventoryItemSize, InventoryItemUnit>();
		// Create a portion panel to go up top
		portions=new DataScrollPaneModel(3, 2);
		portions.objectSelected.connect(this, "portionSelected");
		portionPane=new CustomScrollPane(portions);
		portionPane.setEmptyMessage(Internationalization.getLiteralFor("THERE_ARE_NO_PORTIONS_FOR_THIS_ITEM"));
		add(new NameDecorator(portionPane,"portions"),new Rectangle(1,2,18,7));
		portionsLabel=new JLabel(Internationalization.getLiteralFor("PORTIONS_COLON"));
		portionsLabel.setFont(OrderMateTheme.getMediumFont());
		add(portionsLabel, new Rectangle(1,1,5,1));
		// add it the middle of the screen
		sizes=new DataScrollPaneModel(3, 2);
		CustomScrollPane sizePanel=new CustomScrollPane(sizes);
		sizePanel.setEmptyMessage(Internationalization.getLiteralFor("THERE_ARE_NO_SIZES_FOR_THIS_ITEM"));
		sizes.objectSelected.connect(this, "sizeSelected");
		 sizes.setCustomLabelGenerator(sizesLabelGenerator);
		add(new NameDecorator(sizePanel,"sizes"), new Rectangle(1, 11, 18, 7));
		JLabel sizesLabel=new JLabel(Internationalization.getLiteralFor("SIZES_COLON"));
		sizesLabel.setFont(OrderMateTheme.getMediumFont());
		add(sizesLabel, new Rectangle(1,10,5,1));
	}
	public void setUnits(Account newAccount, List<InventoryItemUnit> newUnits,
			Map<InventoryItemPortion, Map<InventoryItemSize, Price>> priceAdds)
	{
		//Build the list for the size panel.
		units=newUnits;
		currentAccount=newAccount;
		// The LinkedHashSet keeps each portion once, in the order its first active unit appears. A
		// portion whose units are all inactive is never offered.
		Set<InventoryItemPortion> portionSet=new LinkedHashSet<InventoryItemPortion>();
		this.priceAdds= priceAdds;
		TriggerActivationContext triggerContext=new TriggerActivationContext(LoginManager.getEventContext(), new Date(), currentAccount);
		for (Iterator it=units.iterator();it.hasNext();)
		{
			InventoryItemUnit unit=(InventoryItemUnit) it.next();
			//unit.getActiveUnitPriceLevel(triggerContext)!=null - checks if the size for this portion is active. If any size for this portion is active, we offer the portion.
			if (unit.getActiveUnitPriceLevel(triggerContext)!=null)
			{
				portionSet.add(unit.getPortion());
			}
		}
		// With several portions the largest is preselected with autoSelect false, so its sizes
		// show but no unit is emitted until a size is pressed, even if only one size exists.
		if (portionSet.size()>1)
		{
			List<InventoryItemPortion> sortedList=new ArrayList<InventoryItemPortion>(portionSet);
			Collections.sort(sortedList,new PortionComparator());
			portions.setItems(sortedList,true);
			InventoryItemPortion firstPortion=sortedList.get(0);
			portionSelected(firstPortion, false);
			portionPane.setVisible(true);
			portionsLabel.setVisible(true);
		}
		else
		{
			// A single portion is selected with auto-select, so if it has exactly one enabled size
			// its unit is emitted at once. The portion pane is hidden because there is no choice
			// to make.
			if (!portionSet.isEmpty())
			{
				InventoryItemPortion firstPortion=portionSet.iterator().next();
				portionSelected(firstPortion);
			}
			else
			{
				// No active portion: unitSizes is cleared and the sizes pane emptied, so
				// sizeSelected rejects any leftover size.
				unitSizes.clear();
				sizes.setItems(new ArrayList<InventoryItemSize>());
			}
			portionPane.setVisible(false);
			portionsLabel.setVisible(false);
		}
	}
	public void setUnits(Account newAccount, List newUnits)
	{
		setUnits(newAccount,newUnits,null);
	}
	public void portionSelected(Displayable selectedPortion)
	{
		portionSelected(selectedPortion, true);
	}
	/**
	 * Collects the selected portion's units, orders them with SizeComparator, then keeps only
	 * those with an active price level now. The order of sizesList is the display order.
	 */
	public void portionSelected(Displayable selectedPortion,boolean autoSelect)
	{
		unitSizes.clear();
		List<InventoryItemSize> sizesList=new ArrayList<InventoryItemSize>();
		List<InventoryItemUnit> unitList=new ArrayList<InventoryItemUnit>();
		for(Iterator it=units.iterator();it.hasNext();)
		{
			InventoryItemUnit unit=(InventoryItemUnit) it.next();
			//if this portion equals the selected portion, add the unit to the relevant lists
			if(unit.getPortion().equals(selectedPortion))
			{
				unitList.add(unit);
			}
		}
		Collections.sort(unitList,new SizeComparator());
		TriggerActivationContext triggerContext=new TriggerActivationContext(LoginManager.getEventContext(), new Date(), currentAccount);
		for(Iterator<InventoryItemUnit> it=unitList.iterator();it.hasNext();)
		{
			InventoryItemUnit unit=it.next();
			//add sizes if unit for the selected portion is active
			if (unit.getActiveUnitPriceLevel(triggerContext)!=null)
			{
				sizesList.add(unit.getSize());
				// If two active units share a size, the size is listed twice but the map keeps the
				// later unit.
				unitSizes.put(unit.getSize(),unit);
			}
		}
		// Switches the generator to this portion's additions before setItems builds the size
		// buttons; a portion with no entry gets null and plain labels.
		sizesLabelGenerator.setPriceAdds(priceAdds!=null?priceAdds.get(selectedPortion):null);
		sizes.setItems(sizesList);
		List sizeButtons=sizes.getButtons();
		// Each size button is wrapped in a NameDecorator. Its CustomButton is set up by
		// StockUtilities from the matching unit, and a lone enabled button is pressed
		// automatically when autoSelect is true.
		for(Iterator i=sizeButtons.iterator();i.hasNext();)
		{
			NameDecorator dec=(NameDecorator)i.next();
			CustomButton button=(CustomButton)dec.getDecorateComponent();
			InventoryItemSize size=(InventoryItemSize) button.getData();
			InventoryItemUnit unit=unitSizes.get(size);
			StockUtilities.setupUnitButton(button,unit);

			if(sizeButtons.size()==1&&autoSelect&& button.isEnabled())
			{
				sizeSelected(button.getData());
			}
		}
	}

	public void sizeSelected(Displayable selectedSize)
	{
		// Only sizes of the currently shown portion are accepted. Anything else, such as a size
		// left over after the portion changed, throws IllegalArgumentException.
		if(unitSizes.containsKey(selectedSize))
		{
			InventoryItemUnit selectedUnit= unitSizes.get(selectedSize);
			unitSelected.emit(selectedUnit);
		}
		else
			throw new IllegalArgumentException("Was passed a size, that was not within the list of possible sizes");
	}
	/**
	 * Orders portions by getSize in descending order, because o2 is compared to o1; sizes 1.0 and
	 * 0.5 put 1.0 first.
	 */
	private static class PortionComparator implements Comparator<InventoryItemPortion>
	{
		@Override
		public int compare(InventoryItemPortion o1, InventoryItemPortion o2)
		{
			int result= new Double(o2.getSize()).compareTo(new Double(o1.getSize()));
			return result;
		}

	}

	/**
	 * Sequenced sizes come first in ascending sequence. Unsequenced ones follow, ordered cheapest
	 * first by the price of their active price level, with a missing level or price last. Example:
	 * A seq 2, B seq 1, and C and D unsequenced at 5 and 3 give B, A, D, C.
	 */
	private class SizeComparator implements Comparator<InventoryItemUnit>
	{
		@Override
		public int compare(InventoryItemUnit o1, InventoryItemUnit o2)
		{
			InventoryItemSize size1=o1.getSize();
			InventoryItemSize size2=o2.getSize();
			if(size1.getSequence()!=null)//If o1 is sequenced
			{
				if(size2.getSequence()!=null)
				{
					//If both are sequenced use the sequence to compare
					return size1.getSequence().compareTo(size2.getSequence());
				}
				else return -1;//sequenced before unsequenced
			}
			else // o1 will not be sequenced
			{
				if(size2.getSequence()!=null)//o2 is sequenced, so it will be come before o1
				return 1;
			}
			//They are both unsequenced.
			TriggerActivationContext triggerContext=new TriggerActivationContext(LoginManager.getEventContext(), new Date(), currentAccount);
			UnitPriceLevel level1=o1.getActiveUnitPriceLevel(triggerContext);
			UnitPriceLevel level2=o2.getActiveUnitPriceLevel(triggerContext);
			return compareByPrice(level1, level2);
		}
		private int compareByPrice(UnitPriceLevel level1, UnitPriceLevel level2)
		{
			if(level1!=null&&level2!=null)
			{
				Price price1=level1.getPrice();
				Price price2=level2.getPrice();
				if(price1!=null&&price2!=null)
					return price1.compareTo(price2);
				if(price1!=null)
					return -1;
				if(price2!=null)
					return 1;
				return 0;
			}
			if(level1!=null)
				return -1;
			if(level2!=null)
			return 1;
			return 0;
		}

	}
	/**
	 * Rows per page and columns are applied to the portion grid and the size grid together.
	 */
	public void setRowsPerPage(int rows)
	{
		portions.setRowsPerPage(rows);
		sizes.setRowsPerPage(rows);
	}

	public void setColumns(int columns)
	{
		portions.setColumns(columns);
		sizes.setColumns(columns);
	}

}
