/*
 * Panel inside the weight popup showing the item's label across the top, with the weight and its
 * unit in very large type below, on a 5 by 5 grid. setInventoryItem must run before setWeight,
 * because it sets the unit and number format that setWeight uses.
 */
package zennerex.gui.screens.ordering.additems.selectWeight;

import au.com.ordermate.gui.GraphPaperLayout;

import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.inventory.InventoryItem;
import ordermate.database.inventory.InventoryWeightUnit;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;

class SelectWeightPanel extends JPanel
{
    private NumberFormat numberFormat;

    private JLabel itemLabel;
    private JLabel weightLabel;
    private JLabel unitsLabel;

    private InventoryWeightUnit unit;

    SelectWeightPanel()
    {
        super(new GraphPaperLayout(5,5));
        setupComponents();
    }

    private void setupComponents()
    {
        // These texts only fill the labels until setInventoryItem replaces them.
        itemLabel = new JLabel(Internationalization.getLiteralFor("A_REALLY_LONG_NAMED_ITEM"));
        unitsLabel = new JLabel(Internationalization.getLiteralFor("KG"));
        weightLabel = new JLabel("123.456");

        itemLabel.setFont(OrderMateTheme.getVeryLargeFont());
        unitsLabel.setFont(OrderMateTheme.getVeryLargeFont());
        weightLabel.setFont(OrderMateTheme.getVeryLargeFont());

        // Rectangles are x, y, width and height in grid cells. The item label spans the top two
        // rows, and the weight takes columns 2 to 3 and the unit column 4 of the lower three rows.
        add(itemLabel, new Rectangle(0,0, 5, 2));
        add(weightLabel, new Rectangle(2, 2, 2, 3));
        add(unitsLabel, new Rectangle(4, 2, 1, 3));
    }

    void setInventoryItem(InventoryItem item)
    {
        unit = item.getInventoryWeightUnit();
        unitsLabel.setText(unit.getDisplay());

        weightLabel.setText(" - ");
        itemLabel.setText(item.getLabel());

        // A unit factor above 1 shows whole numbers, otherwise three decimals. For example, factor
        // 1000 shows 1.25 as 1250, and factor 1 shows it as 1.250.
        if( unit.getFactor() > 1 )
        {
            numberFormat = new DecimalFormat("#0");
        }
        else
        {
            numberFormat = new DecimalFormat("#0.000");
        }
    }

    void setWeight(Double value)
    {
        if( value != null )
        {
            // The scales value is multiplied by the unit factor before formatting, so it shows in
            // the item's own unit.
            weightLabel.setText(numberFormat.format(value * unit.getFactor()));
        }
        else
        {
            // A null value means no reading has been kept yet, and it shows the same dash as a
            // fresh item.
            weightLabel.setText(" - ");
        }

        weightLabel.invalidate();
        weightLabel.repaint();
    }
}
