/*
 * Contract shared by order-line renderers: set the object, update to draw it, add the rendering
 * component, and style it from the display settings.
 */
package zennerex.gui.customerdisplay.ordering.line;

import javax.swing.JComponent;

import ordermate.database.misc.customerdisplay.OrderCustomerDisplay;

interface SalesObjectRenderer<T> {
    
    void updateRenderer();
    
    void setObject(T object);
    
    JComponent getRenderingComponent();

    void applyCustomerDisplay(OrderCustomerDisplay theDisplay);
    
}
