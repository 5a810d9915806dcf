/*
 * Lists the current account's sellables as a vertical stack of line renderers. holder sits at the
 * top of fakePanel, so rows keep their preferred heights instead of stretching.
 * applyCustomerDisplay must run before setAccount, since each new renderer is given the stored
 * display.
 */
package zennerex.gui.customerdisplay.ordering;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

import ordermate.database.misc.customerdisplay.OrderCustomerDisplay;
import ordermate.database.sales.Account;
import ordermate.database.sales.Sellable;
import ordermate.database.sales.SellableWrapperFactory;

import zennerex.gui.customerdisplay.advertising.ImagedPanel;
import zennerex.gui.customerdisplay.ordering.line.SalesLineItemRenderer;

class OrderingBodyPanel extends ImagedPanel {
		private final static int TOP_PAD = 20;
		private final static int BOTTOM_PAD = 20;
		private final static int LEFT_PAD = 20;
		private final static int RIGHT_PAD = 20;

		/**
		 * Renderers keyed by Sellable; setAccount empties the map on every call, so reuse only
		 * happens when an equal Sellable appears twice in the same list.
		 */
		private Map<Sellable,SalesLineItemRenderer> renderers = new HashMap<Sellable,SalesLineItemRenderer>();

		private Account account;
		private JPanel holder;
		private JPanel fakePanel;
		private OrderCustomerDisplay display;
		private SellableWrapperFactory sellableFactory;
		
		OrderingBodyPanel() {
				super(null);
				setLayout(new BorderLayout());
				setBackground(null);
				setOpaque(false);
				holder = new JPanel();
				holder.setOpaque(false);
				holder.setLayout(new BoxLayout(holder,BoxLayout.Y_AXIS));

				fakePanel = new JPanel(new BorderLayout());
				fakePanel.add(holder,BorderLayout.NORTH);
				fakePanel.setOpaque(false);

				sellableFactory = new SellableWrapperFactory();

				add(fakePanel);
				setBorder(new EmptyBorder(new Insets(TOP_PAD,LEFT_PAD,BOTTOM_PAD,RIGHT_PAD)));

		}

		void applyCustomerDisplay(OrderCustomerDisplay yourDisplay){
				display = yourDisplay;
				setPreferredSize(new Dimension(yourDisplay.getOrderWidth(),100));
		}
		
		@SuppressWarnings({ "rawtypes", "unchecked" })
		public void setAccount(Account value) {
				if(account != value){
						renderers.clear();
				}
				account = value;
				holder.removeAll();
				// Rows are rebuilt from scratch on every call, including a repeat call with the
				// same account; a null account leaves the panel empty.
				renderers.clear();
				if(account != null){
						for (Sellable item : sellableFactory.getSellables(account)){
								SalesLineItemRenderer rend = null;
								if (!renderers.containsKey(item)){
										rend = new SalesLineItemRenderer(item);
										rend.setObject(item);
										renderers.put(item,rend);
										rend.applyCustomerDisplay(display);
								}else{
										rend = renderers.get(item);
								}
								// Every renderer, new or reused, is refreshed before its component
								// is added.
								rend.updateRenderer();
								holder.add(rend.getRenderingComponent());
						}
				}
		}
}
