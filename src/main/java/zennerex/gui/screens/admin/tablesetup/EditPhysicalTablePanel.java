/*
 * Builds a vertical form for editing one physical table's name, can-order-to flag and icon, seeded
 * from the table passed in. Edits stay inside the panel. The name lives in a label changed through
 * a text dialog, and the flag lives in a check button. The icon path is a field, replaced when an
 * image selector returns a choice. A caller reads the results back through getName, isCanOrderTo
 * and getTableImagePath; nothing is written to the table here.
 */
package zennerex.gui.screens.admin.tablesetup;

import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.tables.PhysicalTable;
import ordermate.gui.themes.OrderMateTheme;

import zennerex.gui.tablelayout.TableImageSelector;
import zennerex.guikit.components.CustomCheckButton;
import zennerex.guikit.dialogs.Dialogs;

public class EditPhysicalTablePanel extends JPanel
{
    /**
     * Vertical gap in pixels placed after each row.
     */
    private static final int PAD = 8;

    private JLabel nameLabel;
    private JLabel displayNameLabel;

    private JLabel tableOrderableLabel;
    private CustomCheckButton tableOrderableCheck;

    private JButton nameButton;

    private JButton changeTableIconButton;

    private InnerActionListener listener;

    /**
     * Copies taken at construction. tableName and isOrderable only seed the widgets, while
     * tableImagePath and tableIcon also change when a new icon is picked.
     */
    private String tableName;
    private String tableImagePath;
    private boolean isOrderable;
    private ImageIcon tableIcon;

    public EditPhysicalTablePanel(PhysicalTable table)
    {
        this.tableName = table.getName();
        this.tableImagePath = table.getTableImagePath();
        this.isOrderable = table.isCanOrderTo();
        this.tableIcon = table.getTableImage();

        setupComponents();

        // The icon can only be changed when the table's logical table holds exactly one physical
        // table. With two or more, the button stays disabled.
        changeTableIconButton.setEnabled(table.getLogicalTable().getPhysicalTables().size() == 1);
    }

    private void setupComponents()
    {
        listener = new InnerActionListener();
        this.setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));

        nameLabel = new JLabel("Name: ");
        nameLabel.setFont(OrderMateTheme.getLargeFont());

        displayNameLabel = new JLabel(tableName);
        displayNameLabel.setFont(OrderMateTheme.getLargeFont());
        displayNameLabel.setHorizontalAlignment(JLabel.CENTER);
        displayNameLabel.setVerticalAlignment(JLabel.CENTER);

        JPanel namePanel = new JPanel(new BorderLayout());

        nameButton = new JButton(IconLoader.get("/zennerex/guikit/images/keyboard.png"));
        nameButton.addActionListener(listener);

        namePanel.add(nameButton, BorderLayout.EAST);
        namePanel.add(displayNameLabel, BorderLayout.CENTER);

        JPanel holder = new JPanel();
        holder.setLayout(new BoxLayout(holder, BoxLayout.X_AXIS));
        holder.add(nameLabel);
        holder.add(namePanel);

        add(holder);
        add(Box.createVerticalStrut(PAD));

        //table orderable
        holder = new JPanel();
        holder.setLayout(new BorderLayout());

        tableOrderableLabel = new JLabel("Can Order to Table?");
        tableOrderableLabel.setFont(OrderMateTheme.getLargeFont());
        tableOrderableCheck = new CustomCheckButton();
        // The check and icon buttons borrow the keyboard button's preferred size, so the
        // right-hand controls share one size.
        tableOrderableCheck.setPreferredSize(nameButton.getPreferredSize());

        holder.add(tableOrderableLabel, BorderLayout.CENTER);
        holder.add(tableOrderableCheck, BorderLayout.EAST);

        tableOrderableCheck.setName("canOrderTo");
        tableOrderableCheck.setSelected(isOrderable);

        add(holder);
        add(Box.createVerticalStrut(PAD));

        //table icon button
        changeTableIconButton = new JButton();
        // This must follow nameButton's creation, since the scaling uses its icon size.
        setTableIconToButton(tableIcon);
        changeTableIconButton.setPreferredSize(nameButton.getPreferredSize());
        changeTableIconButton.addActionListener(listener);
        changeTableIconButton.setName("changeTableIcon");

        holder = new JPanel(new BorderLayout());
        JLabel changeLabel = new JLabel("Change Table Icon");
        changeLabel.setFont(OrderMateTheme.getLargeFont());
        holder.add(changeLabel, BorderLayout.CENTER);
        holder.add(changeTableIconButton, BorderLayout.EAST);
        
        add(holder);
        add(Box.createVerticalStrut(PAD));

    }

    /**
     * Redraws the icon into a transparent image the size of the keyboard icon. It scales by the
     * smaller of the width and height ratios, so the image fits without distortion. For a 48x48
     * target and a 96x64 source, the ratios are 0.5 and 0.75, so 0.5 is used. The result is 48x32,
     * drawn at the top-left, leaving the bottom rows transparent.
     */
    private void setTableIconToButton(ImageIcon toSet)
    {
        BufferedImage image = new BufferedImage(nameButton.getIcon().getIconWidth(), nameButton.getIcon().getIconHeight(), BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D graphics = (Graphics2D) image.getGraphics();

        graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);

        double scale = (double) image.getWidth() / (double) toSet.getIconWidth();
        double scale2 = (double) image.getHeight() / (double) toSet.getIconHeight();

        if (scale2 < scale)
        {
            scale = scale2;
        }

        graphics.scale(scale, scale);

        graphics.drawImage(toSet.getImage(), 0, 0, null);

        changeTableIconButton.setIcon(new ImageIcon(image));
        graphics.dispose();
    }

    class InnerActionListener implements ActionListener
    {
        public void actionPerformed(ActionEvent e)
        {
            Object src = e.getSource();

            if (src == nameButton)
            {
                String text = Dialogs.getString("Enter table name: ", displayNameLabel.getText(), true, "Enter section name ");

                if (text != "\0")
                {
                    // The label is the only store of the edited name; getName reads it back from
                    // here.
                    displayNameLabel.setText(text);
                }
            }
            else if (src == changeTableIconButton)
            {
                TableImageSelector selector = new TableImageSelector();
                selector.setShowIsCanOrderToTable(false);

                // A null result from start leaves the current path and icon unchanged.
                if (selector.start() != null)
                {
                    tableImagePath = selector.getSelectedImagePath();
                    tableIcon = ((ImageIcon) selector.getSelectedImage());
                    setTableIconToButton(tableIcon);
                    // Marks the button's layout as stale after its icon changes.
                    changeTableIconButton.invalidate();
                }
            }
        }
    }

    /**
     * Overrides Component.getName, so this panel's component name is whatever table name is
     * currently shown.
     */
    public String getName()
    {
        return displayNameLabel.getText();
    }

    public boolean isCanOrderTo()
    {
        // Read live from the check button, not from the isOrderable copy.
        return tableOrderableCheck.isSelected();
    }

    public String getTableImagePath()
    {
        // Still the original table's path unless a new icon was chosen.
        return tableImagePath;
    }
}
