/*
 * Shows the options of an item's current option group as a button grid on the left and the options
 * already chosen as a one-column list on the right. Every button press is reported on
 * optionSelected with the option and true for a grid press or false for a press in the chosen
 * list. setOptions compares the incoming link with currentLink to tell a redraw of the same group
 * from a new group. Both renderers read currentLink's reduced zone, so the first chosen positions
 * get the reduced price and a green background.
 */
package zennerex.gui.screens.ordering.additems.selectoptions;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.guicore.NameDecorator;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.Price;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Color;
import java.awt.Component;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JPanel;

import ordermate.database.gui.GuiConfig;
import ordermate.database.gui.configmanager.GuiConfigManager;
import ordermate.database.hardware.Terminal;
import ordermate.database.inventory.InventoryOption;
import ordermate.database.inventory.InventoryOptionGroupLink;
import ordermate.database.reports.general.StringReport;
import ordermate.gui.DecoratorLocation;
import ordermate.gui.button.CustomButton;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.Renderer;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

class SelectOptionsGui extends JPanel
{
	/**
	 * Grid holding every option of the current group, drawn by OptionRenderer.
	 */
	private final RendererScrollPaneModel<InventoryOption> model;
	private final CustomScrollPane pane;
	/**
	 * Chosen options in selection order; a position below the link's reduced zone means reduced
	 * pricing, so order matters here.
	 */
	private final RendererScrollPaneModel<InventoryOption> selectionsModel;
	private final CustomScrollPane selectionsPane;
	/**
	 * Carries the pressed option and whether it came from the grid (true) or from the chosen list
	 * (false).
	 */
	Signal<InventoryOption, Boolean, ?, ?, ?> optionSelected= Signals.createSignal(InventoryOption.class,"selectedOption", Boolean.class, "added");
	/**
	 * Option last pressed in either pane, used by setOptions to fetch that grid button again when
	 * the same link comes back.
	 */
	private InventoryOption lastOption;
	/**
	 * Link whose option group is loaded in the grid; null before the first setOptions and after
	 * reset.
	 */
	private InventoryOptionGroupLink currentLink;

	public SelectOptionsGui()
	{
		super( new GraphPaperLayout(10, 10 ));
		setName("selectOptions");
		model=new RendererScrollPaneModel<InventoryOption>(new OptionRenderer(),3,5);
		pane=new CustomScrollPane(model);
		pane.setName("itemOptions");
		pane.setEmptyMessage(Internationalization.getLiteralFor("THERE_ARE_NO_OPTIONS_FOR_THIS_ITEM"));
		//See if we have overridden the number of rows
		StringReport rows=(StringReport) PersistenceManager.getObject(StringReport.class,Query.select(GuiConfig.Properties.VALUE,"value").
				select(GuiConfig.Properties.ID,"ID").equals(GuiConfig.Properties.COMPONENT, GuiConfigManager.CompStrings.ITEM_OPTIONS.toString()).
				equals(GuiConfig.Properties.GUI_CONFIG_SET, Terminal.getLocalHost().getScreenLayoutSet()).toString());
		// The chosen list defaults to 6 rows. A GuiConfig value for ITEM_OPTIONS in this
		// terminal's layout set replaces it, and a missing, null or non-numeric value leaves 6
		// because the parse exception is swallowed.
		int numRows=6;
		if (rows!=null && rows.getValue()!=null)
		{
			try
			{
				numRows=Integer.parseInt(rows.getValue());
			}
			catch (Exception ex)
			{
				//intentional
			}
		}
		selectionsModel=new RendererScrollPaneModel<InventoryOption>(new SelectedOptionRenderer(),1,numRows);
		selectionsPane= new CustomScrollPane(selectionsModel);
		selectionsPane.setDecorationLocation(DecoratorLocation.NorthSouth);
		selectionsPane.setName("selectedOptions");
		// Options take the left 8 of the 10 layout columns at full height, and the chosen list
		// takes the right 2.
		add(new NameDecorator(pane, GuiConfigManager.CompStrings.ITEM_OPTIONS.toString()), new Rectangle(0,0,8, 10));
		add(selectionsPane, new Rectangle(8, 0, 2, 10));
	}

	/**
	 * Only the option grid is paged differently; the chosen list keeps its configured row count.
	 */
	public void setRowsPerPage(int rowsPerPage)
	{
		pane.setRowsPerPage(rowsPerPage);
	}

	public void setColumns(int columns)
	{
		pane.setColumns(columns);
	}
	/**
	 * The chosen list is set before the grid is touched, because OptionRenderer counts and prices
	 * from it. link must be non-null whenever it differs from currentLink, since its option group
	 * is read.
	 */
	void setOptions(InventoryOptionGroupLink link, List<InventoryOption> selections)
	{
		selectionsModel.setObjects(selections);
		if (currentLink!=null && currentLink.equals(link))
		{
			//we were redrawn because of an option selection
			selectionsModel.setObjects(selections);
			//redraw the last button we pressed.
			model.getComponent(lastOption);
		}
		else
		{
			// First or different link: remember it and load its group's options into the grid.
			currentLink=link;
			model.setObjects(link.getOptionGroup().getOptions());
			selectionsModel.setObjects(selections);
		}
	}

	private class OptionRenderer implements Renderer
	{
		@Override
		public Component createComponent()
		{
			CustomButton button=new CustomButton();
			button.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					CustomButton source=(CustomButton) e.getSource();
					Displayable data = source.getData();
					// Data that is not an InventoryOption is ignored and nothing is emitted.
					if (data instanceof InventoryOption)
					{
						lastOption=(InventoryOption) data;
						//Here we send what we just pressed
						optionSelected.emit(lastOption,Boolean.TRUE);
					}
				}
			});
			return button;
		}

		@Override
		public void setupComponent(Component component, Object object, int index)
		{
			InventoryOption theOption=(InventoryOption) object;
			CustomButton button=(CustomButton) component;
			// Every reused button starts untoggled; updateButton switches it to toggled only if
			// the option is already chosen.
			OrderMateTheme.setupUntoggledButton(button);
			button.setData(theOption);
			updateButton(button);
		}

		private void updateButton(CustomButton button)
		{
			InventoryOption theOption=(InventoryOption) button.getData();
			//See how many of these there are in the rendered list
			//We cant simply say 'the next price', as the reduced price is managed by group link position, not the number of times this option is in the list
			int totalCount=selectionsModel.getSize();
			Price nextPrice=theOption.getPrice();
			// A new selection would land at index totalCount, so it is reduced while that index is
			// below the reduced zone. For example, with a zone of 2 and one selection the reduced
			// price shows, and with two selections the normal price shows. Without a link the
			// normal price is always used.
			if (currentLink!=null && totalCount<currentLink.getReducedZone())
			{
				nextPrice=theOption.getReducedPrice();
			}
			int redCount=0;
			int count=0;
			Price redPrice=theOption.getReducedPrice();
			Price price=theOption.getPrice();
			// Counts this option's occurrences in the chosen list, and how many of them sit at
			// positions below the reduced zone.
			for (int i=0; i<selectionsModel.getSize(); i++)
			{
				InventoryOption nextOption=selectionsModel.getObjects().get(i);
				if (nextOption.equals(theOption))
				{
					if (currentLink!=null && i<currentLink.getReducedZone())
					{
						redCount++;	
					}
					count++;
				}
			}
			// Example: zone 2, chosen [A, B, A], A normal 2 and reduced 1. nextPrice is normal
			// because 3 is not below 2, count is 2 and redCount is 1, so the label shows A with
			// the normal price, then x 1 @ the reduced price and x 1 @ the normal price.
			StringBuilder SB=new StringBuilder("<html>").append(theOption.getLabel());
			if (! Price.ZERO_DOLLAR.equals(nextPrice))
			{
				SB.append(" (").append(nextPrice).append(")");
			}
			if (count>0)
			{
				//Add instances count
				if (count>0)
				{
					SB.append("<br>");
					// A free option shows a bare count. When the reduced and normal prices differ,
					// the count is split into a reduced line and a normal line; otherwise it is
					// one line at the normal price.
					if (Price.ZERO_DOLLAR.equals(price))
						SB.append("x ").append(count);
					else if (!redPrice.equals(price))
					{
						if (redCount>0)
						{
						SB.append("x ").append(redCount).append(" @ ").append(redPrice).append("<br>");
						}
						if (count>redCount)
						{
						SB.append("x ").append(count-redCount).append(" @ ").append(price);
						}
					}
					else
					{
						SB.append("x ").append(count).append(" @ ").append(price);
					}
				}
				OrderMateTheme.setupToggledButton(button);
			}
			SB.append("</html>");
			button.setText(SB.toString());
		}
	}
	/**
	 * Draws each chosen option with a delete icon; its background and shown price depend on its
	 * position against the reduced zone.
	 */
	private class SelectedOptionRenderer implements Renderer
	{
		//Light greenish background
		private final Color REDUCED=new Color(230,255,230);
		private final Color STANDARD=Color.LIGHT_GRAY;
		@Override
		public Component createComponent()
		{
			CustomButton button=new CustomButton();
			button.addActionListener(new ActionListener()
			{
				@Override
				public void actionPerformed(ActionEvent e)
				{
					CustomButton source=(CustomButton) e.getSource();
					Displayable data = source.getData();
					if (data instanceof InventoryOption)
					{
						lastOption=(InventoryOption) data;
						//here we send what we just pressed
						optionSelected.emit(lastOption, Boolean.FALSE);
					}
				}
			});
			return button;
		}

		@Override
		public void setupComponent(Component component, Object object, int index)
		{
			InventoryOption theOption=(InventoryOption) object;
			CustomButton button=(CustomButton) component;
			button.setIcon(IconLoader.get("/zennerex/images/delete.png"));
			OrderMateTheme.setupUntoggledButton(button);
			button.setData(theOption);
			StringBuilder SB=new StringBuilder("<html>").append(theOption.getLabel());
			Price price;
			// index is the list position, so the first getReducedZone entries get the green
			// background and the reduced price, matching the split OptionRenderer counts.
			if (currentLink!=null && index<currentLink.getReducedZone())
			{
				button.setBackground(REDUCED);
				price=theOption.getReducedPrice();
			}
			else
			{
				button.setBackground(STANDARD);
				price=theOption.getPrice();
			}
			if (! Price.ZERO_DOLLAR.equals(price))
			{
				SB.append(" (").append(price).append(")");
			}
			SB.append("</html>");
			button.setText(SB.toString());
		}
	}
	/**
	 * Forgets the link so that the next setOptions treats any link as new and reloads the grid.
	 */
	public void reset()
	{
		currentLink=null;
		lastOption=null;
	}
}
