/*
 * Lists phone delivery accounts as one-row panels, each with an account button showing label and
 * address, a total label and a delete button. The renderer connects each panel's two signals to
 * its own handler methods, which re-emit the pressed account on the renderer's public signals.
 * Listeners therefore attach once to the renderer rather than to every panel. setupComponent
 * rebinds a reused panel to a new account and refreshes its text and delete state.
 */
package zennerex.gui.displayitems;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.sales.Account;
import ordermate.database.sales.Customer;
import ordermate.database.sales.PhoneAccount;
import ordermate.gui.button.CustomButton;
import ordermate.gui.scroll.Renderer;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class DeliveryAccountItemRenderer implements Renderer{

  /**
   * Emitted with the account when its button is pressed; the delete signal below is emitted when
   * its delete button is pressed.
   */
  public final Signal account = Signals.createSignal(Account.class,"selectedAccount");
  public final Signal delete = Signals.createSignal(Account.class,"selectedAccount");


  /**
   * Connected by name in createComponent, so renaming this method or gotDeletePressed breaks the
   * connection.
   */
  public void gotAccountPressed( Displayable it )
  {
      account.emit(it);
  }

  public void gotDeletePressed( Displayable it )
  {
      delete.emit(it);
  }

	public Component createComponent() {
      ListedDeliveryAccountPanel panel = new ListedDeliveryAccountPanel();
      panel.accountPressed.connect(this, "gotAccountPressed");
      panel.deletePressed.connect(this, "gotDeletePressed");
				
				return panel;
	}
	

	/**
	 * The object must be a PhoneAccount; any other type fails the cast.
	 */
	public void setupComponent(Component component, Object object, int index) {
        ListedDeliveryAccountPanel panel = (ListedDeliveryAccountPanel)component;
				
				panel.setAccount( (PhoneAccount)object );		
	}

  /**
   * Holds the account it currently shows, and the same panel can be reused for different rows
   * through setAccount.
   */
  private static class ListedDeliveryAccountPanel extends JPanel implements ActionListener
	{
	
		/**
		 * Top, left, bottom and right padding in pixels around the account button's content.
		 */
		private static final Insets margin = new Insets(10,6,2,2);

		public Signal<Displayable,?,?,?,?> deletePressed = Signals.createSignal(Displayable.class,"theAccount");
        public Signal accountPressed = Signals.createSignal(Displayable.class,"theAccount");
		
		private PhoneAccount item;
		private CustomButton itemButton;
        private CustomButton deleteButton;
        private JLabel priceLabel;

        public ListedDeliveryAccountPanel()
		{
			super();	
						
			// A 21-column grid in which the account button takes columns 0 to 14, the total takes
			// 15 to 16, and the delete button takes 17 to 20.
			setLayout(new GraphPaperLayout(21,1));
			
			itemButton = new CustomButton();
			itemButton.setHorizontalAlignment(JButton.LEFT);
			itemButton.setMargin(margin);
			
			priceLabel = new JLabel();
			
            deleteButton = new CustomButton();
            deleteButton.setText( "" );
            deleteButton.setIcon( IconLoader.get("/zennerex/images/delete.png") );
				
			add(itemButton,new Rectangle(0,0,15,1));
            add(priceLabel,new Rectangle(15,0,2,1));
            add
                (deleteButton
                ,new Rectangle(17,0,4,1)
                );
						
			deleteButton.addActionListener(this);
			itemButton.addActionListener(this);
		}
		
		public void actionPerformed(ActionEvent e) {
			Object source = e.getSource();
			// Both buttons share this listener, so the event source decides which signal carries
			// the account.
			if (source == deleteButton){
				deletePressed.emit(item);
            }else if (source == itemButton){
				accountPressed.emit(item);
			}
		}
		
		private void refreshValues()
		{
            itemButton.setText( getAccountText() );
            priceLabel.setText( item.getTotal().toString() );
			
            // don't want to allow changes when we have a driver tracking
            if (item.isDelivered() || item.getDelivery().getDriver().getDriverTracking() != null ){
             deleteButton.setEnabled(false);
            } else {
             deleteButton.setEnabled(true);
            }


        }
		
		public void setAccount(PhoneAccount theAccount)
		{
			item = theAccount;
			
			refreshValues();
		}

        /**
         * Builds up to three HTML lines: the label, the street address, and then the suburb,
         * postcode and state. An address line ends in a break only when at least one of its parts
         * is non-empty; e.g. room 4, house 12, street King, type St gives "4 / 12 King St ".
         */
        private String getAccountText()
        {
          Customer customer = item.getCustomer();

          StringBuffer buffer = new StringBuffer();

          buffer.append( "<html>" );
          buffer.append( item.getLabel() );
          buffer.append( "<br>" );

          boolean newline = false;
          newline |= appendIfNotNull( buffer, customer.getRoomAptNumber(), " /" );
          newline |= appendIfNotNull( buffer, customer.getHouseNumber() );
          newline |= appendIfNotNull( buffer, customer.getStreetName() );
          newline |= appendIfNotNull( buffer, customer.getStreetType() );

          if (newline) buffer.append( "<br>" );

          // Plain assignment resets the flag, so the second line's break depends only on its own
          // parts.
          newline = appendIfNotNull( buffer, customer.getSuburb() );
          newline |= appendIfNotNull( buffer, customer.getPostcode() );
          newline |= appendIfNotNull( buffer, customer.getState() );

          if (newline) buffer.append( "<br>" );

          buffer.append( "</html>" );

          return buffer.toString();
        }

        private boolean appendIfNotNull(StringBuffer buffer, String value){ return appendIfNotNull(buffer,value,null); }

        /**
         * Skips null and empty values; otherwise appends the value, the optional postfix and a
         * trailing space, and reports whether anything was added.
         */
        private boolean appendIfNotNull(StringBuffer buffer, String value,String postfix)
        {
          boolean append = value != null && !value.equals("");
          if (append)
          {
            buffer.append(value);
            if (postfix != null) buffer.append(postfix);
            buffer.append(" ");
          }
          return append;
        }



		
		
	}		

}
