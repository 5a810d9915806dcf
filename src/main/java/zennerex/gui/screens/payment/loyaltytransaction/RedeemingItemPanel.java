/*
 * Draws one row of a redemption list and reports its button press. setItem fills the row from a
 * RedeemingItem, and a press emits the constructor's signal with that item. Rows for already
 * redeemed items are greyed. A panel can be reused for different items, so the emitted item is
 * whichever one setItem set last.
 */
package zennerex.gui.screens.payment.loyaltytransaction;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.sales.SalesLineItem;
import ordermate.gui.button.CustomButton;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;

public class RedeemingItemPanel extends JPanel implements ActionListener
{
    private Signal action;
    private RedeemingItem item;
    private JLabel itemLabel;
    private JLabel customerLabel;
    private CustomButton actionButton;
    private JLabel priceLabel;


    public RedeemingItemPanel(Signal yourAction, boolean isAdd)
    {
        action = yourAction;
        // Twenty columns on one row: the label takes columns 0 to 9, the customer 11 to 14, the
        // price 15 to 16, and the button 17 to 19, leaving column 10 empty.
        setLayout(new GraphPaperLayout(20, 1));
        itemLabel = new JLabel();
        itemLabel.setName("itemLabel");
        itemLabel.setFont(OrderMateTheme.getMediumFont());
        customerLabel = new JLabel();
        customerLabel.setName("customerLabel");
        customerLabel.setForeground(Color.GRAY);
        customerLabel.setFont(OrderMateTheme.getMediumFont());
        priceLabel = new JLabel();
        priceLabel.setName("priceLabel");
        priceLabel.setFont(OrderMateTheme.getMediumFont());
        actionButton = new CustomButton();
        actionButton.addActionListener(this);
        // The flag only picks the button's name and icon; which signal fires is set by the caller.
        if (isAdd)
        {
            actionButton.setName("addLoyalty");
            actionButton.setIcon(IconLoader.get("/zennerex/images/rightarrow.png"));
        }
        else
        {
            actionButton.setName("deleteLoyalty");
            actionButton.setIcon(IconLoader.get("/zennerex/images/delete.png"));
        }
        add(itemLabel, new Rectangle(0, 0, 10, 1));
        add(customerLabel, new Rectangle(11, 0, 4, 1));
        add(priceLabel, new Rectangle(15, 0, 2, 1));
        add(actionButton, new Rectangle(17, 0, 3, 1));
    }


    public void setItem(RedeemingItem newItem)
    {
        item = newItem;
        SalesLineItem lineItem = item.getItem();
        itemLabel.setText(new StringBuilder("(").append(item.getQuantity()).append(
                ") ").append(lineItem.getLabel()).toString());
        // Null restores the inherited foreground for rows that are not already redeemed, clearing
        // any grey left from a previous item.
        itemLabel.setForeground(item.isAlreadyRedeemed() ? Color.gray : null);
        customerLabel.setText(item.getCustomer() != null ?
                item.getCustomer().getNameAndTitle() : " ");
        priceLabel.setText(Integer.toString(item.getCost()));
        priceLabel.setForeground(item.isAlreadyRedeemed() ? Color.gray : null);
        actionButton.setText("");
    }


    @Override
    public void actionPerformed(ActionEvent e)
    {
        Object source = e.getSource();
        // Emits the item that is current when the button is pressed. The signal is shared by every
        // row the same renderer created.
        if (source == actionButton)
        {
            action.emit(item);
        }
    }


    public void refreshValues()
    {
        // Unlike setItem, this writes the bare label without the quantity prefix and leaves the
        // colours and the customer text unchanged.
        itemLabel.setText(String.valueOf(item.getItem().getLabel()));
        priceLabel.setText("" + item.getCost());
    }


    RedeemingItem getRedeemingItem()
    {
        return item;
    }
}
