/*
 * Shows one object, usually a list of additions, removals or options, as text in a multi-line
 * label. The stringifier passed in turns the object into text on each updateRenderer, so setObject
 * must come first. applyCustomerDisplay picks the font and colour from the type of the object, or
 * of the list's first element.
 */
package zennerex.gui.customerdisplay.ordering.line;

import au.com.ordermate.util.Stringifier;

import java.util.List;

import javax.swing.JComponent;

import ordermate.database.gui.FontAttributes;
import ordermate.database.misc.customerdisplay.OrderCustomerDisplay;
import ordermate.database.sales.AbstractSalesRemove;
import ordermate.database.sales.SalesAdd;
import ordermate.database.sales.SalesOption;
import ordermate.gui.MultiLineLabel;

public class SimpleSalesLineRenderer<T> implements SalesObjectRenderer<T> {


    /**
     * Raw type, so any stringifier fits; it must accept whatever object is set, which for lists is
     * a MultiLineStringifier here.
     */
    private Stringifier stringifier;

    private T myObject;

    private final MultiLineLabel label;

    public SimpleSalesLineRenderer(Stringifier yourStringifier) {
        stringifier = yourStringifier;
        label = new MultiLineLabel();
        label.setLeftIndex(20);
    }

    public void updateRenderer() {
        label.setText(stringifier.stringify(myObject));
    }

    public void setObject(T object) {
        myObject = object;
    }

    public void applyCustomerDisplay(OrderCustomerDisplay theDisplay) {
        Object proto = null;
        // For a list, only its first element decides the styling, so every element is expected to
        // be of the same kind.
        if(myObject instanceof List) {
            proto = ((List) myObject).get(0);
        } else {
            proto = myObject;
        }
        // With no element to inspect, the style is left unchanged.
        if(proto == null) return;
        FontAttributes attributes;
        if(proto instanceof SalesAdd) {
            attributes = theDisplay.getPlusAttributes();
        } else if (proto instanceof AbstractSalesRemove) {
            attributes = theDisplay.getMinusAttributes();
        } else if (proto instanceof  SalesOption){
            attributes = theDisplay.getOptionAttributes();
        } else {
            // Anything other than an addition, removal or option uses the message styling.
            attributes = theDisplay.getMessageAttributes();
        }
        label.setForeground(attributes.getColour());
        label.setFont(attributes.generateFont());
    }

    public JComponent getRenderingComponent() {
        return label;
    }

}
