/*
 * Lays out the item editor's main area on a 40 by 40 grid. The line's description and base-price
 * note sit at the top, a column of action buttons (quantity, price, seat, price level, refund)
 * runs down the left, and a scrolling list of component buttons fills the right. Clicks become
 * signals in actionPerformed, and component clicks carry the clicked component. The editor fills
 * the panel through setConstituents and the setters, and setConstituents clears the previous line
 * first.
 */
package zennerex.gui.screens.ordering.modifyitem.edititem;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.units.SalesQuantity;
import au.com.ordermate.util.Price;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import ordermate.database.sales.SalesItem;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.users.AllPermissions;
import ordermate.gui.button.CustomButton;
import ordermate.gui.button.CustomButtonLabelGenerator;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.DataScrollPaneModel;
import ordermate.gui.scroll.DefaultScrollPaneModel;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.gui.modify.security.SwipeOverSecurityDecorator;
import zennerex.gui.screens.selectaccount.table.CoversHelper;

class EditItemPanel extends JPanel implements ActionListener 
{
   private JButton quantityButton;
   
   private DefaultScrollPaneModel componentsModel;
   private JLabel description;
   private JLabel basePriceLabel;

   private JButton priceButton;
   private StandardSecurityDecorator priceDecorator;
   
   private JButton seatButton;
   private JButton priceLevelButton;
   private StandardSecurityDecorator priceLevelSecurity;
   
   /**
    * Holds the component buttons made by setConstituents; it is null until then.
    */
   private List buttonsList;
   
   private JButton refundButton;
    private SwipeOverSecurityDecorator refundSecurity;
   /**
    * The last text set by setRefundText, kept when an unknown state is passed.
    */
   private String refundText;
   
   public final Signal componentSelected = Signals.createSignal(Displayable.class, "theComponent");
   
   public final Signal quantity = Signals.createSignal();
   public final Signal price = Signals.createSignal();
   public final Signal seat = Signals.createSignal();
   public final Signal priceLevel = Signals.createSignal();
   public final Signal refund = Signals.createSignal();
   
   public EditItemPanel()
   {
      super();
      
      // Each Rectangle below is given in grid cells as x, y, width, height.
      this.setLayout(new GraphPaperLayout(new Dimension(40, 40)));
      
      //size button and label
      description = new JLabel();
      this.add(description, new Rectangle(2, 1, 25, 2));
      
      // Base Price
      basePriceLabel = new JLabel();
      this.add(basePriceLabel, new Rectangle(2, 3,30, 2));
      
      //components panel and buttons
      componentsModel = new DefaultScrollPaneModel(1, 5);
      CustomScrollPane componentPanel = new CustomScrollPane(componentsModel);
      componentPanel.setBorder(new TitledBorder(Internationalization.getLiteralFor("COMPONENTS")+": "));
      this.add(componentPanel, new Rectangle(14, 6, 25, 34));
      
       
      //quantity button
      quantityButton = new CustomButton();
      quantityButton.setName("qtyButton");
      quantityButton.setIcon(IconLoader.get("/zennerex/images/calc.png"));
      quantityButton.addActionListener(this);
      // The left-column buttons are stacked every 7 rows, each 6 cells high, from row 6 down to
      // row 34.
      this.add(this.quantityButton, new Rectangle(2, 6, 10, 6));
      
      //price button
      priceButton = new JButton();
      priceButton.setIcon(IconLoader.get("/zennerex/images/price.png"));
      // The decorator, not the button, goes into the layout, and it is what setPriceVisible
      // toggles.
      priceDecorator = new StandardSecurityDecorator(priceButton, AllPermissions.EDIT_PRICE);
      this.add(priceDecorator, new Rectangle(2, 13, 10, 6));
      priceButton.addActionListener(this);
      
      
      //seat button
      seatButton = new JButton();
      this.add(seatButton, new Rectangle(2, 20, 10, 6));
      seatButton.addActionListener(this);
      
      //priceLevel button
      priceLevelButton = new JButton(Internationalization.getLiteralFor("PRICE_LEVEL"));
      priceLevelButton.setIcon(IconLoader.get("/zennerex/images/price.png"));
      priceLevelButton.addActionListener(this);
      priceLevelSecurity = new StandardSecurityDecorator(priceLevelButton,AllPermissions.MANUALLY_CHANGE_PRICE_LEVEL);
      this.add(priceLevelSecurity, new Rectangle(2, 27, 10, 6));
      
      
//refund
      
      
      refundButton = new JButton(Internationalization.getLiteralFor("REFUND"));
      refundButton.setName("refundButton");
      refundButton.setIcon(IconLoader.get("/zennerex/images/redo.png"));
      refundButton.addActionListener(this);
      
      // The refund signal is handed to the decorator; actionPerformed has no branch for the refund
      // button.
      refundSecurity = new SwipeOverSecurityDecorator(
          refundButton,AllPermissions.QUICK_REFUND,refund, new String[]{"AccountItems","QuickSale"});
        refundSecurity.setTempLoginAuthourisedUser(false);
      add(refundSecurity, new Rectangle(2, 34, 10, 6));
      
   }
   
   public void setConstituents(SalesQuantity qty, 
      String size, List components, boolean priceLevels)
   {
      // reset hides the seat button, so callers must set seat visibility after this call.
      this.reset();
      
      this.quantityButton.setText(qty+"");
      
      description.setText(size);
      
      // Each entry becomes a button that carries it as data, labelled by
      // ComboSalesItemLabelGenerator.
      buttonsList = DataScrollPaneModel.createButtons(components, this, false, new ComboSalesItemLabelGenerator());
      
      this.componentsModel.setItems(buttonsList);
      
      // The price-level button shows only when the caller found a unit with several prices.
      this.priceLevelSecurity.setVisible(priceLevels);
   }
   
   private void reset()
   {
      this.quantityButton.setText("");
      this.description.setText("");
      this.seatButton.setVisible(false);
      
      this.componentsModel.reset();
   }
   
   public void setSize(String size)
   {
      this.description.setText(size);
   }
   
   
   public void setQuantity(SalesQuantity qty)
   {
      this.quantityButton.setText(qty+"");
   }
   
   public void setQuantityVisible(boolean visible)
   {
      this.quantityButton.setVisible(visible);
   }
   
   public void setPriceVisible(boolean visible)
   {
      this.priceDecorator.setVisible(visible);
   }
   
   public void actionPerformed(ActionEvent e)
   {
      // The quantity button is itself a CustomButton, so it must be checked before the generic
      // CustomButton branch. Otherwise a quantity click would be reported as a component
      // selection.
      if (e.getSource() == this.quantityButton)
      {
         this.quantity.emit();
      }
      else if (e.getSource() == this.priceButton)
      {
         this.price.emit();
      }
      else if (e.getSource() == this.seatButton)
      {
         this.seat.emit();
      }
      else if (e.getSource() == this.priceLevelButton)
      {
         this.priceLevel.emit();
      }
      else if (e.getSource() instanceof CustomButton)
      {
         CustomButton theButton = (CustomButton)e.getSource();
         this.componentSelected.emit(theButton.getData());
      }
   }

    public void setSeatVisible(boolean visible)
    {
        this.seatButton.setVisible(visible);
    }

    public void setPrice(Price priceAmount)
    {
        this.priceButton.setText(priceAmount.toString());
        
    }

    public void setSeat(int seatNum)
    {
        String text = CoversHelper.getCorrectCoverLiteral();
        this.seatButton.setText(text+" "+String.valueOf(seatNum));
    }
    
    /**
     * Needs setConstituents to have run first, since buttonsList is null before that.
     */
    public void setComponentsButtonsEnabled(boolean enabled)
   {
      for( Iterator it = this.buttonsList.iterator(); it.hasNext(); )
      {
         JComponent currentButton = (JComponent) it.next();
         currentButton.setEnabled(enabled);
      } 
   }
    
    public void setRefundText(String itemState)
    {
       // Only these three states change the text; any other state keeps the previous one.
       if("REFUNDED".equals(itemState))
       {
            this.refundText = "Reverse Refund";
       }
       else if ("REFUNDED_WASTED".equals(itemState))
       {
            this.refundText = "Reverse Refund (Wastage)";
       }
       else if ("ACTIVE".equals(itemState))
       {
            this.refundText = "Refund";
       }
       this.refundButton.setText(refundText);
    }
    
    public void setRefundButtonStatus(SalesLineItem item)
    {
        // Styling changes only while the refund decorator is enabled, and refunded lines get the
        // toggled look.
        if (refundSecurity.isEnabled() && refundButton != null)
        {
            if (item != null && item.isRefund())
            {
                OrderMateTheme.setupToggledButton(refundButton);
            }
            else
            {
                OrderMateTheme.setupUntoggledButton(refundButton);
            }
        }
    }
   
    public void showBasePriceNotification(Price basePrice)
    {
        basePriceLabel.setText(Internationalization.getLiteralFor("BASE_PRICES_ENABLED")+" "+basePrice);
    }

    public void hideBasePriceNotification()
    {
        basePriceLabel.setText("");
    }
    
    private class ComboSalesItemLabelGenerator implements CustomButtonLabelGenerator<Displayable>
    {
        public String getLabelText(Displayable displayable)
        {
            if (displayable instanceof SalesItem)
            {
                // Items read as quantity then name, for example "2 x Fries"; anything else shows
                // only its label.
                return ((SalesItem) displayable).getQuantity() + " x " + displayable.getLabel();
            }
            return displayable.getLabel();
        }
    }
}
