/*
 * Shows a popup of buttons in a 5 by 5 grid, one for each configured table image scaled to fit 120
 * by 80, and adds a "Can Order to Table?" check below the window's existing south area. start
 * returns the pressed button and records its name, which is the image's key. getSelectedImage and
 * getSelectedImagePath are meaningful only after start has returned.
 */
package zennerex.gui.tablelayout;

import au.com.ordermate.util.image.ImageHelper;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Image;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.misc.SystemProperty;
import ordermate.gui.themes.OrderMateTheme;

import zennerex.guikit.components.CustomCheckButton;
import zennerex.guikit.dialogs.OnePressPopupWindow;

public class TableImageSelector extends OnePressPopupWindow {
    
    //Custom Features
    private JPanel tableOrderablePanel;
    private CustomCheckButton tableOrderableCheck;
    
    private static final int NUM_COLS=5;
    private static final int NUM_ROWS=5;
    
    /**
     * Fetched again after the superclass constructor from the same system property used to build
     * the buttons; it is looked up by the pressed button's name.
     */
    private final Map<String, ImageIcon> tableImages;
    private String selectedKey;
    
    public TableImageSelector() {
        super("Select an image",
                constructButtons(SystemProperty.getInstance().getTableImages()),
                NUM_COLS, NUM_ROWS);
        tableImages=SystemProperty.getInstance().getTableImages();
        installCustomFeatures();
    }

    /**
     * Takes the component in the parent window's BorderLayout SOUTH slot, puts it in a vertical
     * box above the orderable panel, and adds the box to SOUTH. The parent window's layout must be
     * a BorderLayout for the cast to succeed. The check starts selected.
     */
    private void installCustomFeatures() {
        
        tableOrderablePanel=new JPanel();
        JLabel canOrderLabel=new JLabel("Can Order to Table?");
        canOrderLabel.setFont(OrderMateTheme.getLargeFont());
        tableOrderablePanel.add(canOrderLabel);
        tableOrderablePanel.add(tableOrderableCheck=new CustomCheckButton());
        tableOrderableCheck.setSelected(true);
        
        //Stack the existing south component above the orderable panel.
        Component oldSouthComp=((BorderLayout)getParentWindow().getLayout()).getLayoutComponent(BorderLayout.SOUTH);
        JPanel holder=new JPanel();
        holder.setLayout(new BoxLayout(holder, BoxLayout.Y_AXIS));
        holder.add(oldSouthComp);
        holder.add(Box.createVerticalStrut(5));
        holder.add(tableOrderablePanel);
        getParent().add(holder, BorderLayout.SOUTH);
        
    }
    
    /**
     * Each button's name holds its map key, which start later reads back to identify the chosen
     * image. Button order follows the map's key iteration.
     */
    private static Collection constructButtons(Map<String, ImageIcon> map) {
        int iconWidth=120;
        int iconHeight=80;
        List buttons=new ArrayList(map.size());
        
        ImageHelper helper=new ImageHelper();
        
        for (String key : map.keySet()) {
            //Fit the icon to the button size
            Image toAdd=helper.fitImageTo(map.get(key).getImage(), iconWidth,
                    iconHeight);
            
            ImageIcon newSizedIcon=new ImageIcon(toAdd);
            JButton newButton=new JButton(newSizedIcon);
            newButton.setName(key);
            buttons.add(newButton);
        }
        return buttons;
    }
    
    @Override
    public JButton start() {
        JButton selectedBtn=super.start();
        selectedKey=selectedBtn.getName();
        return selectedBtn;
    }
    
    public Icon getSelectedImage() {
        return tableImages.get(selectedKey);
    }
    
    public String getSelectedImagePath() {
        return selectedKey;
    }
    
    public boolean isCanOrderToTable() {
        return tableOrderableCheck.isSelected();
    }
    
    /**
     * Shows or hides the check row only; isCanOrderToTable still reads the box and returns true
     * unless it was changed.
     */
    public void setShowIsCanOrderToTable(boolean value) {
        tableOrderablePanel.setVisible(value);
    }
    
}
