/*
 * Backs a one-column scrolling list of sales combos where each row is a ComboButtonPanel: an arrow
 * button beside an HTML label showing the combo's price and saving. Combos enter through add or
 * addAll, which wrap each one in a panel and connect that panel's own signal to gotSelected, so
 * pressing any row's button re-emits its combo on the Signal given to the constructor. The arrow
 * side is fixed at construction and decides both where the button sits and which icon it shows.
 * Removal and lookups walk the component list and cast each entry back to ComboButtonPanel.
 */
package zennerex.gui.dialogs;

import au.com.ordermate.util.HtmlBuilder;
import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ordermate.database.sales.SalesCombo;
import ordermate.gui.scroll.DefaultScrollPaneModel;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

class AutoComboScrollPaneModel extends DefaultScrollPaneModel
{
	private final ImageIcon leftArrow = IconLoader.get("/zennerex/images/leftarrow.png");
	private final ImageIcon rightArrow = IconLoader.get("/zennerex/images/rightarrow.png");
	/**
	 * Shared by every row of this model: gotSelected emits each combo whose button is pressed on
	 * this signal.
	 */
	private final Signal comboSelected;
	
	/**
	 * Read by every ComboButtonPanel while it is built, so changing it later does not affect rows
	 * that already exist.
	 */
	private boolean arrowLeft = true;
	
	
	AutoComboScrollPaneModel(List<SalesCombo> combos,Signal signal, boolean newArrowLeft)
	{
		comboSelected = signal;
		// Must be set before addAll, because createComponent builds each panel and each panel
		// reads arrowLeft as it lays itself out.
		arrowLeft = newArrowLeft;
		addAll(combos);
		setColumns(1);
	}
	
	@Override
	public void addComponent(Component component)
	{
		
		// Only ComboButtonPanel rows are allowed, because remove, getComboList and getComboAt cast
		// every component to that type.
		if ((component instanceof ComboButtonPanel))
		{
			super.addComponent(component);
		}
		else
		{
			throw new IllegalArgumentException("component should be of type ComboButtonPanel");
		}
	}
	
	public void add(SalesCombo combo)
	{
		// Calls the superclass directly; the type check in addComponent is not needed because
		// createComponent always returns a ComboButtonPanel.
		super.addComponent(this.createComponent(combo));
	}
	
	
	public void addAll(List<SalesCombo> salesCombos)
	{
		// A null or empty list clears the model, but a non-empty list appends to the rows already
		// there without clearing them first.
		if(salesCombos == null || salesCombos.isEmpty())
		{
			reset();
			return;
		}
			
		for (SalesCombo combo : salesCombos)
		{
			add(combo);
		}
	}
	
	public void remove(SalesCombo removeCombo)
	{
		List components = getComponents();
		for (int index = 0; index < components.size(); index++) 
		{
			// Matches with equals and removes only the first match. The break stops the loop right
			// after removal, so the shifted indices are never read. If nothing matches, the model
			// is unchanged.
			if(((ComboButtonPanel)components.get(index)).getCombo().equals(removeCombo)) 
			{
				removeComponent(index);
				break;
			}
		}
	}
	
	private Component createComponent(SalesCombo combo)
	{
		// The panel's signal is connected by method name to gotSelected, so a button press passes
		// from row to model to the owner's signal.
		Component newPanel = new AutoComboScrollPaneModel.ComboButtonPanel(combo);
		((ComboButtonPanel)newPanel).comboSelected.connect(this,"gotSelected");
		return newPanel;
	}
	
	public void gotSelected(SalesCombo combo)
	{
		comboSelected.emit(combo);
	}
	
	public List<SalesCombo> getComboList()
	{
		// Builds a new list in row order, so callers can change it without touching the model.
		List<SalesCombo> returnList = new ArrayList<SalesCombo>();
		
		for (Iterator it = this.getComponents().iterator(); it.hasNext();)
		{
			AutoComboScrollPaneModel.ComboButtonPanel currentPanel = (AutoComboScrollPaneModel.ComboButtonPanel)it.next();
			returnList.add(currentPanel.getCombo());
		}
		
		return returnList;
	}
		
	public SalesCombo getComboAt(int index)
	{
		// Index is a row position in the component list; a non-panel entry would fail the cast,
		// which addComponent prevents.
		return ((AutoComboScrollPaneModel.ComboButtonPanel)getComponent(index)).getCombo();
	}
	
	
	public class ComboButtonPanel extends JPanel implements ActionListener
	{
		private SalesCombo combo;
		
		private JButton button;
		/**
		 * Per-row signal, fired by actionPerformed with this row's combo.
		 */
		public final Signal comboSelected =  Signals.createSignal(SalesCombo.class, "selectedCombo"); 
		
		ComboButtonPanel(SalesCombo newCombo)
		{
			setLayout(new BorderLayout());
			button = getNewButton();
			JLabel label = new JLabel(makeComboLabel(newCombo),SwingConstants.CENTER);
			// arrowLeft belongs to the enclosing model, so every row of one model uses the same
			// layout.
			if(arrowLeft)
			{
				add(button,BorderLayout.WEST);
				add(label,BorderLayout.EAST);
			}
			else
			{
				add(label,BorderLayout.WEST);
				add(button,BorderLayout.EAST);
			}
			combo = newCombo;
			setBackground(combo.getBackgroundColor());
		}
		
		private String makeComboLabel(SalesCombo newCombo)
		{			
			// Gives a first line with the combo text and price, and a gray second line reading
			// "Saving: " followed by the menu price difference.
			HtmlBuilder HB = new HtmlBuilder().append(newCombo.toString()).append(" ").append(newCombo.getPrice().toString(true));
			HB.appendLineBreak().appendColor("Saving: ", "GRAY").appendColor(newCombo.getMenuPriceDiff().toString(true), "GRAY");
			
			return HB.toString();
		}
		
		public SalesCombo getCombo()
		{
			return combo;
		}


		public void actionPerformed(ActionEvent e)
		{
			comboSelected.emit(this.getCombo());
		}
		
		private JButton getNewButton()
		{
			JButton newButton = new JButton();
			newButton.addActionListener(this);
				// The icon follows the same arrowLeft flag as the layout, so the arrow always sits
				// on the side the button is placed.
				if(arrowLeft)
					newButton.setIcon(leftArrow);
				else
					newButton.setIcon(rightArrow);
			return newButton;
		}
	}
	
	
}
