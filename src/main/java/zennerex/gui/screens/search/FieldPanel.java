/*
 * Places a right-aligned label and a component side by side on a one-row graph-paper grid.
 * WIDTH_HALF gives a 10-column row and any other flag gives a 20-column row. Columns not used by
 * the label or the component become a left margin, which pushes both to the right.
 */
package zennerex.gui.screens.search;

import au.com.ordermate.gui.GraphPaperLayout;

import java.awt.Component;
import java.awt.Rectangle;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

public class FieldPanel extends JPanel {

    public static final int WIDTH_HALF = 1;
    public static final int WIDTH_FULL = 2;

    public FieldPanel(String text, Component component, int widthFlag) {
        // Any flag other than WIDTH_HALF, including unknown values, gets the full 20-column
        // layout.
        switch (widthFlag) {
        case WIDTH_HALF:
            setup(text, component, 10, 4, 6);

            break;
        case WIDTH_FULL:
        default:
            setup(text, component, 20, 4, 16);
            break;
        }
    }

    private void setup(String text, Component component, int newTotalWidth, int newLabelWidth, int newComponentWidth) {
        int labelWidth;
        int componentWidth;
        int totalWidth;

        // A width set that is negative or too wide for the row falls back to 4, 6 and 10.
        if ((newLabelWidth + newComponentWidth) <= newTotalWidth && (newLabelWidth >= 0) && (newComponentWidth >= 0)) {
            labelWidth = newLabelWidth;
            componentWidth = newComponentWidth;
            totalWidth = newTotalWidth;
        } else {
            labelWidth = 4;
            componentWidth = 6;
            totalWidth = 10;
        }

        JLabel textLabel = new JLabel(text);
        textLabel.setHorizontalAlignment(SwingConstants.RIGHT);

        int width = totalWidth;
        int height = 1;
        // Both constructor cases fill their row exactly, 10-4-6 and 20-4-16, so the margin is 0.
        // It is positive only when label plus component is narrower than the total.
        int margin = width - labelWidth - componentWidth;

        setLayout(new GraphPaperLayout(width, 1));
        add(textLabel, new Rectangle(margin, 0, labelWidth, 1));
        add(component, new Rectangle(labelWidth + margin, 0, componentWidth, 1));
    }
}
