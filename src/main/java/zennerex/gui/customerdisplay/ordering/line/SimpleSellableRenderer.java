/*
 * Shows a sellable as a single label holding its label text, inside an outer panel and an inner
 * vertical stack. SalesLineItemRenderer uses it for voucher transactions: it calls setObject
 * before updateRenderer and styles it with the display's line font and colour.
 */
package zennerex.gui.customerdisplay.ordering.line;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.gui.FontAttributes;
import ordermate.database.misc.customerdisplay.OrderCustomerDisplay;
import ordermate.database.sales.Sellable;

class SimpleSellableRenderer implements SalesObjectRenderer<Sellable> {
    
    
    private Sellable sellable;
    /**
     * The outer BorderLayout panel is what the parent adds; it stretches the left-aligned stack to
     * full width.
     */
    private JPanel fillPanel = new JPanel(new BorderLayout());
    private JPanel renderingPanel;
    private JLabel label;
    
    SimpleSellableRenderer() {        
        fillPanel.setOpaque(false);
        renderingPanel = new JPanel();
        renderingPanel.setOpaque(false);
        renderingPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        renderingPanel.setLayout(new BoxLayout(renderingPanel, BoxLayout.Y_AXIS));
        label = new JLabel();
        renderingPanel.add(label);
        fillPanel.add(renderingPanel);
    }
    
    @Override
    public void updateRenderer() {
        // The panel is cleared and the label re-added so it holds exactly that one label before
        // the layout is validated.
        renderingPanel.removeAll();
        label.setText(sellable.getLabel());
        renderingPanel.add(label);
        fillPanel.validate();        
    }

    @Override
    public void setObject(Sellable object) {
        sellable = object;
    }

    @Override
    public JComponent getRenderingComponent() {
        return fillPanel;
    }
    
    @Override
    public void applyCustomerDisplay(OrderCustomerDisplay theDisplay) {
        FontAttributes attributes = theDisplay.getLineAttributes();
        label.setFont(attributes.generateFont());
        label.setForeground(attributes.getColour());
    }
    
}
