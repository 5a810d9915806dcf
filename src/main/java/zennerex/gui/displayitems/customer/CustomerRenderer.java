package zennerex.gui.displayitems.customer;

import java.awt.Component;

import ordermate.database.sales.Customer;
import ordermate.gui.scroll.Renderer;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.screens.customer.SalesHistoryPanel;

/**
 * Renders customers as {@link CustomerPanel}s
 */
public class CustomerRenderer implements Renderer
{
    /**
     * Re-emits the signals of every panel this renderer creates, so listeners connect once here
     * rather than to each panel.
     */
    public final Signal<Customer, ?, ?, ?, ?> selected = Signals.createSignal(Customer.class, "selected");
    public final Signal<Customer, ?, ?, ?, ?> edit = Signals.createSignal(Customer.class, "edit");

	boolean showSalesHistoryButtonFlag = false;
		
	boolean showEdit = false;

	/**
     * Create a <code>CustomerRenderer</code>
     */
    public CustomerRenderer(boolean showSalesHistoryButton, boolean showEdit)
	{
		showSalesHistoryButtonFlag = showSalesHistoryButton;
        this.showEdit = showEdit;
    }

	/**
	 * gets the component which will be displayed
	 * @return The component displayed
	 */
	@Override
	public Component createComponent()
    {
        CustomerPanel custPanel = new CustomerPanel();
        // These strings name methods of this class; keep them in step when renaming.
        custPanel.selected.connect(this, "select");
        custPanel.edit.connect(this, "edit");
        custPanel.salesHistorySignal.connect(this, "gotSalesHistorySelected");
        // Visibility is applied only when a panel is created. Later changes to the flags do not
        // reach panels already made.
        custPanel.setEditVisible(showEdit);
		custPanel.setHistoryVisible(showSalesHistoryButtonFlag);
		return custPanel;
    }

	/**
	 * The history dialog is opened here directly rather than passed on as a signal.
	 */
	void gotSalesHistorySelected(Customer cust) {
		SalesHistoryPanel.displayDialog(cust);
	}

	
	/**
	 * sets up the component using the provided object
	 * @param component The component to setup
	 * @param object The object to use to setup the component
	 * @param position the position this component will go into
	 */
	@Override
	public void setupComponent(Component component, Object object, int position)
    {
        // Assumes the component came from createComponent and the object is a Customer. A null
        // object reaches setCustomer as null.
        CustomerPanel custPanel = (CustomerPanel) component;
        Customer cust = (Customer) object;
        custPanel.setCustomer(cust);
    }

    public void select(Customer customer)
    {
        selected.emit(customer);
    }

    public void edit(Customer customer)
    {
        edit.emit(customer);
    }
}
