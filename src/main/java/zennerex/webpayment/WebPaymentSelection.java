package zennerex.webpayment;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.image.IconLoader;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.GlazedLists;
import ca.odell.glazedlists.SortedList;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.rmi.NotBoundException;
import java.rmi.RemoteException;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;

import ordermate.OrderMate;
import ordermate.database.integration.webpayment.WebPaymentCustomer;
import ordermate.database.integration.webpayment.WebPaymentCustomerComparator;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.integration.paypal.remote.PayPalServiceRemoteClient;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.PopupWindow;

/**
 * This class is used to display available web payment customers.
 */
public class WebPaymentSelection {
	/** Popup window containing the web payment customer selection stuff. */
	private PopupWindow window;
	
	/**
	 * The scroll pane shows the customers through pickYourFaceModel, which shows an empty message
	 * when there are none.
	 */
	private CustomScrollPane scrolly;
	
	private RendererScrollPaneModel<WebPaymentCustomer> pickYourFaceModel;
	
	
	/** Signal is emitted when a customer has been selected. */
	public Signal<WebPaymentCustomer, ?, ?, ?, ?> gotCustomer = Signals.createSignal(WebPaymentCustomer.class,"customer");
	/** Signal connected to {@link #gotDone()}, which emits the nav bar's ok signal. */
	public Signal<?, ?, ?, ?, ?> gotDone = Signals.createSignal();
	
	private WebPaymentCustomerComparator comparator = new WebPaymentCustomerComparator();
	
	private EventList<WebPaymentCustomer> baseList = new BasicEventList<WebPaymentCustomer>();
	/**
	 * Each refresh replaces both lists. The new list is built over the fetched rows and sorted
	 * with comparator.
	 */
	private SortedList<WebPaymentCustomer> list = new SortedList<WebPaymentCustomer>(baseList);
	
	/** Constructor. */
	public WebPaymentSelection() {
		setupComponents();
	}
	
	/** Creates the components i.e. creates the window etc. */
	private void setupComponents() {
		WebCustomerRenderer renderer = new WebCustomerRenderer();
		// The renderer's click signal routes through this class's gotCustomer method, so listeners
		// connect here, not to the renderer.
		renderer.gotCustomer.connect(this, "gotCustomer");
		
		gotDone.connect(this, "gotDone");
		
		pickYourFaceModel = new RendererScrollPaneModel<WebPaymentCustomer>(renderer, 5, 4);
		pickYourFaceModel.setObjects(list);
		scrolly = new CustomScrollPane(pickYourFaceModel);
		scrolly.setEmptyMessage("<html><h2>There are no customers checked in.</h2></html>");
		
		//add the customer stuff etc.
		window = new PopupWindow();
		window.setPreferredSize(new Dimension(567, 672));
		window.setComponent(scrolly);
		window.getNavBar().getCancelButton().setText("Cancel");
		
		addClear();
		addSearchFilters(window.getNavBar());
		addRefresh();
		
		// There is no OK step; picking a customer is the selection. gotDone emits the nav bar's ok
		// signal directly.
		window.setOkButtonEnable(false);
		window.setOkButtonVisible(false);
	}
	
	
	
	
	/**
	 * Adds the refresh button to the nav bar.
	 */
	private void addRefresh(){
		JButton refresh = new JButton(new AbstractAction("Refresh", IconLoader.get("/zennerex/guikit/images/clear.png")){
			@Override
			public void actionPerformed(ActionEvent e) {
				try {
					refreshCustomerList();
				} catch (Exception e1) {
					OrderMate.LOG.error("Could not refresh customer list.", e1);
				}
			}
		});
		
		OrderMateTheme.setupNavBarButton(refresh);
		window.getNavBar().addLeft(refresh);
	}
	
	
	
	
	
	/**
	 * Adds the clear button to the nav bar.
	 */
	private void addClear(){
		JButton clear = new JButton(new AbstractAction("Clear Sorting", IconLoader.get("/zennerex/guikit/images/clear.png")){
			@Override
			public void actionPerformed(ActionEvent e) {
				comparator.clear();
				// The list wraps whatever baseList holds now, so it shows the latest fetched
				// customers unsorted by any active key.
				list.setComparator(comparator);
				pickYourFaceModel.setObjects(list);
				pickYourFaceModel.refresh();
			}
		});
		
		OrderMateTheme.setupNavBarButton(clear);
		window.getNavBar().addRight(clear);
	}
	
	
	
	
	
	/**
	 * Starts the window.
	 */
	public void start(){
		try {
			// A failed refresh is only logged, and the window opens with whatever list it already
			// had.
			refreshCustomerList();
		} catch (Exception e){
			OrderMate.LOG.error("Could not refresh customer list.", e);
		}
		
		window.start();
	}
	
	
	public void gotDone(){
		window.getNavBar().ok.emit();
	}
	
	
	/**
	 * Refreshes the customer list by getting a call through to paypal to refresh the customer cache and
	 * then gets the ids of the cached customers to query the ids checked in.
	 * 
	 * @throws RemoteException
	 * @throws NotBoundException
	 */
	private void refreshCustomerList() throws RemoteException, NotBoundException{
		// The remote cache is refreshed first so the IDs read next are current.
		PayPalServiceRemoteClient.getInstance().refresh();
		List<Long> extIds = PayPalServiceRemoteClient.getInstance().getCachedWebPaymentCustomerIds();
		
		// A null or empty ID list skips the query and empties the shown list, so the empty message
		// appears.
		if (extIds != null && !extIds.isEmpty()){
			// Only customers in the cached IDs that are also checked in are loaded.
			baseList = GlazedLists.eventList(PersistenceManager.getObjectList(WebPaymentCustomer.class, 
							Query.select(WebPaymentCustomer.class)
								.whereIn("config_integration_web_customer.ID", extIds)
								.equals(WebPaymentCustomer.Properties.CHECKED_IN, true)
									.toString(),
								null));
			
			list = new SortedList<WebPaymentCustomer>(baseList, comparator);
			pickYourFaceModel.setObjects(list);
		} else {
			list.clear();
			pickYourFaceModel.setObjects(list);
		}
		
		// After a list swap, the model must refresh and the pane must repaint, or stale buttons
		// stay on screen.
		pickYourFaceModel.refresh();
		scrolly.invalidate();
		scrolly.repaint();
		
		window.invalidate();
		window.repaint();
	}
	
	private void addSearchFilters(NavBar bar) {
		JButton sortByName = new JButton(new AbstractAction("By Name", IconLoader.get("/zennerex/images/atoz_none.png")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				// The comparator changes in place, so it is set again on the list to force a
				// resort. Errors while redisplaying are ignored.
				comparator.toggleByName();
				
				//force a resort.
				list.setComparator(comparator);
				try{
					pickYourFaceModel.setObjects(list);
					pickYourFaceModel.refresh();
				} catch (Exception e1) {
					// Do nothing.
				}
				
				
				// The icon follows the three sort states: null shows unsorted, true shows atoz,
				// false shows atoz_asc.
				JButton triggered = (JButton)e.getSource();
				
				//update the icon
				if (comparator.getByName().getState() == null) {
					triggered.setIcon(IconLoader.get("/zennerex/images/atoz_none.png"));
				} else if (comparator.getByName().getState()) {
					triggered.setIcon(IconLoader.get("/zennerex/images/atoz.png"));
				} else if (!comparator.getByName().getState()) {
					triggered.setIcon(IconLoader.get("/zennerex/images/atoz_asc.png"));
				}
			}
		});
		
		JButton sortByDate = new JButton(new AbstractAction("By Date", IconLoader.get("/zennerex/images/atoz_none.png")) {
			@Override
			public void actionPerformed(ActionEvent e) {
				comparator.toggleByDate();
				
				//force a resort.
				list.setComparator(comparator);
				try{
					pickYourFaceModel.setObjects(list);
					pickYourFaceModel.refresh();
				} catch (Exception e1) {
					// Do nothing.
				}
				
				JButton triggered = (JButton)e.getSource();
				
				// Update the icon.
				if (comparator.getByDate().getState() == null) {
					triggered.setIcon(IconLoader.get("/zennerex/images/atoz_none.png"));
				} else if (comparator.getByDate().getState()) {
					triggered.setIcon(IconLoader.get("/zennerex/images/atoz.png"));
				} else if (!comparator.getByDate().getState()) {
					triggered.setIcon(IconLoader.get("/zennerex/images/atoz_asc.png"));
				}
			}
		});
		
		OrderMateTheme.setupNavBarButton(sortByName);
		OrderMateTheme.setupNavBarButton(sortByDate);
		
		bar.addRight(sortByName);
		bar.addRight(sortByDate);
	}
	
	void gotCustomer(WebPaymentCustomer customer) {
		gotCustomer.emit(customer);
	}
}
