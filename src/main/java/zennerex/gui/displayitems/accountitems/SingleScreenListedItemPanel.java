/*
 * Lays out one listed sales line as a row made of a left-side panel, the item button and a price
 * label, with a permission-wrapped delete control added when deletion is allowed. The superclass
 * supplies the fields and helpers used here.
 */
package zennerex.gui.displayitems.accountitems;

import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;

import ordermate.database.users.AllPermissions;
import ordermate.gui.button.CustomButton;
import ordermate.gui.modify.security.StandardSecurityDecorator;

public class SingleScreenListedItemPanel extends ListedSalesItemPanel {
    SingleScreenListedItemPanel(boolean deleteAllowed, boolean showSeats) {
        super(deleteAllowed, showSeats);
    }

    @Override
    protected void createPanel(boolean deleteAllowed) {

        JPanel leftPanel = createLeftSidePanel();

        createItemButton();
        
        priceLabel = new JLabel();

        // With deletion the row uses a BorderLayout, and the price and delete control are grouped
        // in one east panel so they stay together at the right edge.
        if (deleteAllowed) {
            setLayout(new BorderLayout());

            add(leftPanel, BorderLayout.WEST);

            deleteButton = new CustomButton();
            deleteButton.addActionListener(this);
            ImageIcon deleteIcon = IconLoader.get("/zennerex/images/delete.png");
            // The button is 10 pixels wider than its icon and exactly as tall, so a 24x24 icon
            // gives 34x24.
            deleteButton.setPreferredSize(new Dimension(deleteIcon.getIconWidth() + 10, deleteIcon.getIconHeight()));
            deleteButton.setHorizontalAlignment(SwingConstants.CENTER);
            deleteButton.setIcon(deleteIcon);

            deleteDecorator = new StandardSecurityDecorator(deleteButton, AllPermissions.DELETE_ITEM);
            deleteDecorator.setSecurityOn(false);

            itemButton.setLayout(new BorderLayout());
            // The inner empty border indents the item text 15 pixels on the left and 5 on the
            // other sides, inside an etched frame.
            itemButton.setBorder(new CompoundBorder(new EtchedBorder(EtchedBorder.LOWERED), new EmptyBorder(5, 15, 5, 5)));

            priceLabel.setBorder(new EmptyBorder(0, 3, 0, 3));

            JPanel rhs = new JPanel(new BorderLayout());
            rhs.add(priceLabel, BorderLayout.WEST);
            rhs.add(deleteDecorator, BorderLayout.EAST);

            add(itemButton, BorderLayout.CENTER);
            add(rhs, BorderLayout.EAST);

        } else {
            // Without deletion the components are added with Rectangle constraints on the panel's
            // existing layout: left panel at x 0 spanning 4, item button at 4 spanning 14, and
            // price at 19 spanning 2.
            add(leftPanel, new Rectangle(0, 0, 4, 1));
            add(itemButton, new Rectangle(4, 0, 14, 1));
            add(priceLabel, new Rectangle(19, 0, 2, 1));
        }
    }

}
