/*
 * Holds a count of units of one sales line as shown in the redemption lists, together with the
 * customer they belong to and whether they were redeemed before the screen opened.
 */
package zennerex.gui.screens.payment.loyaltytransaction;

import ordermate.database.sales.Customer;
import ordermate.database.sales.SalesLineItem;

class RedeemingItem
{
    private final SalesLineItem item;
    private int quantity;
    private Customer customer;
    private final boolean alreadyRedeemed;


    public RedeemingItem(SalesLineItem yourItem, int yourQuantity, Customer yourCustomer,
                         boolean redeemed)
    {
        item = yourItem;
        quantity = yourQuantity;
        customer = yourCustomer;
        alreadyRedeemed = redeemed;
    }


    int getQuantity()
    {
        return quantity;
    }


    void increment()
    {
        quantity++;
    }


    void decrement()
    {
        quantity--;
    }

    void setQuantity(int value)
    {
        quantity = value;
    }

    SalesLineItem getItem()
    {
        return item;
    }

    Customer getCustomer()
    {
        return customer;
    }

    void setCustomer(Customer value)
    {
        customer = value;
    }

    boolean isAlreadyRedeemed()
    {
        return alreadyRedeemed;
    }


    public int getCost()
    {
        int adjItemQty = item.getQuantity().getValue().intValue() > 0
                ? item.getQuantity().getValue().intValue() : 1;
        // Points for the held count: the line's points cost per unit times the count, rounded up.
        // A line of 3 costing 30 gives 20 for 2 units, and a line quantity of zero or less counts
        // as 1.
        return (int) Math.ceil((item.getLoyaltyPointsCost() / adjItemQty) * quantity);
    }
}
