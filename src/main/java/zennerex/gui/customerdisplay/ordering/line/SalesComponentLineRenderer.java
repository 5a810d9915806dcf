/*
 * Renders one component of a sold item as a vertical stack: a title line with its portion or
 * weighted price, then a removals line, an additions line and a line of non-default options.
 * setObject must be called before updateRenderer, which rebuilds the stack from the component's
 * current lists. The three sub-renderers are created on demand and dropped when their list is
 * empty. applyCustomerDisplay styles only the sub-renderers that exist at that moment, so a line
 * that first appears in a later update keeps default styling until the display is applied again.
 */
package zennerex.gui.customerdisplay.ordering.line;

import au.com.ordermate.util.DisplayableStringifier;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.gui.FontAttributes;
import ordermate.database.inventory.InventoryWeightUnit;
import ordermate.database.misc.customerdisplay.OrderCustomerDisplay;
import ordermate.database.sales.AbstractSalesRemove;
import ordermate.database.sales.SalesAdd;
import ordermate.database.sales.SalesComponent;
import ordermate.database.sales.SalesOption;

class SalesComponentLineRenderer implements SalesObjectRenderer<SalesComponent> {


    private SalesComponent component;
    /**
     * Outer panel handed to the parent; its BorderLayout stretches the inner stack to the
     * available width.
     */
    private JPanel fillPanel = new JPanel(new BorderLayout());
    private JPanel renderingPanel;
    private JLabel label;
    private SimpleSalesLineRenderer<List<SalesAdd>> addRenderer;
    private SimpleSalesLineRenderer<List<AbstractSalesRemove>> removeRenderer;
    private SimpleSalesLineRenderer<List<SalesOption>> optionRenderer;

    SalesComponentLineRenderer() {
        fillPanel.setOpaque(false);
        renderingPanel = new JPanel();
        renderingPanel.setOpaque(false);
        renderingPanel.setAlignmentX(Component.LEFT_ALIGNMENT);
        renderingPanel.setLayout(new BoxLayout(renderingPanel, BoxLayout.Y_AXIS));
        label = new JLabel();
        renderingPanel.add(label);
        fillPanel.add(renderingPanel);

    }

    public void updateRenderer() {

        // Clearing and re-adding in a fixed order keeps the stack as title, removals, additions,
        // options, and drops lines whose lists have become empty.
        renderingPanel.removeAll();

        StringBuilder SB = new StringBuilder();
        // A portion size other than 1 shows the portion's fraction, a space and the item label. A
        // full portion of a weighted item shows its unit price instead, and any other full portion
        // shows the label alone.
        if(component.getUnit().getPortion().getSize() != 1) {
            SB.append(component.getUnit().getPortion().getFraction()).append(" ").append(component.getUnit().getItemLabel());
        } else {
            if (!InventoryWeightUnit.NA.equals(component.getUnit().getItem().getInventoryWeightUnit())) {
                resolveWeightedItemLabel(SB);
            } else {
                SB.append(component.getUnit().getItemLabel());
            }
        }
        label.setText(SB.toString());
        renderingPanel.add(label);

        updateMinuses();
        updatePluses();
        updateOptions();

        fillPanel.validate();

    }



    private void updateMinuses() {
        List<AbstractSalesRemove> minuses = component.getCurrentMinuses();
        if (minuses.isEmpty()) {
            // Dropping the renderer means a later non-empty list gets a fresh one, which
            // applyCustomerDisplay has not yet styled.
            removeRenderer = null;
        } else {
            if (removeRenderer == null) {
                // Removals are joined on one line after a "- " prefix, for example "- A, B".
                removeRenderer = new SimpleSalesLineRenderer(new MultiLineStringifier("- ", new DisplayableStringifier()));
            }
            removeRenderer.setObject(minuses);
            removeRenderer.updateRenderer();
            renderingPanel.add(removeRenderer.getRenderingComponent());
        }
    }

    private void updatePluses() {
        List<SalesAdd> pluses = component.getCurrentPluses();
        if (pluses.isEmpty()) {
            addRenderer = null;
        } else {
            if (addRenderer == null) {
                // Additions are joined on one line after a "+ " prefix.
                addRenderer = new SimpleSalesLineRenderer(new MultiLineStringifier("+ ", new DisplayableStringifier()));
            }
            addRenderer.setObject(pluses);
            addRenderer.updateRenderer();
            renderingPanel.add(addRenderer.getRenderingComponent());
        }
    }


    // Only options that are not the default are shown.
    private void updateOptions() {
        List<SalesOption> options = component.getCurrentOptions();
        // A list holding only a default option is settled here without building a filtered copy.
        if (options.isEmpty() || (options.size() == 1 && options.get(0).getOption().isDefault())) {
            optionRenderer = null;
        } else {
            // Filters into a new list rather than changing the component's own list; for a default
            // option D and a non-default X, only X is shown.
            List<SalesOption> copiedOptions = new ArrayList();
            for (SalesOption nextOption: options) {
                if(!nextOption.getOption().isDefault()) {
                    copiedOptions.add(nextOption);
                }
            }
            options = copiedOptions;
            if(!options.isEmpty()) {
                if (optionRenderer == null) {
                    optionRenderer = new SimpleSalesLineRenderer(new MultiLineStringifier("", new DisplayableStringifier()));
                }
                optionRenderer.setObject(options);
                renderingPanel.add(optionRenderer.getRenderingComponent());
                optionRenderer.updateRenderer();
            } else {
                // Every option was a default, so no options line is shown.
                optionRenderer = null;
            }
        }
    }

    public void setObject(SalesComponent object) {
        component = object;
    }

    public JComponent getRenderingComponent() {
        return fillPanel;
    }

    public void applyCustomerDisplay(OrderCustomerDisplay theDisplay) {
        FontAttributes attributes = theDisplay.getLineAttributes();
        label.setFont(attributes.generateFont());
        label.setForeground(attributes.getColour());
        if(addRenderer != null) {
            addRenderer.applyCustomerDisplay(theDisplay);
        }
        if(removeRenderer != null) {
            removeRenderer.applyCustomerDisplay(theDisplay);
        }
        if(optionRenderer != null) {
            optionRenderer.applyCustomerDisplay(theDisplay);
        }
    }

    /**
     * Appends the label and the unit price before surcharges per weight unit, in the form "label
     * (price/unit)".
     */
    private void resolveWeightedItemLabel(StringBuilder SB) {
        SB.append(component.getUnit().getItemLabel()).append(" (").append(component.getBasePriceWithoutSurcharges().toString(true))
            .append("/").append(component.getUnit().getItem().getInventoryWeightUnit().getDisplay()).append(")");
    }

}
