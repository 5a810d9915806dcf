/*
 * Builds the edit form for one table section: a name row with an on-screen keyboard button and,
 * unless the GTL is None, rows whose buttons show a small copy of the section's table image and
 * background image. Small icons are loaded on demand into two ordered caches keyed by resource
 * path. Clicking an image button fills every slot of that cache and offers the icons in a
 * SelectImagePanel; pressing OK with a choice puts that icon on the button. The chosen file is
 * later read back by matching the button's icon against the cache entries with equals, so the
 * button must hold the very instance the cache stores.
 */
package zennerex.gui.screens.admin.tablesetup;

import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ordermate.database.hardware.GTL;
import ordermate.database.tables.TableGroup;
import ordermate.gui.themes.OrderMateTheme;

import zennerex.guikit.dialogs.Dialogs;

public class EditTableGroupPanel extends JPanel
{
    /**
     * Background choices offered in the picker; this order is also the order of the cache and of
     * the labels shown under the images.
     */
    private static final String[] BG_IMAGE_NAMES={"/ordermate/images/greyFullScreen.png",
        "/ordermate/images/greyBreadLarge.png",
        "/ordermate/images/greyCherriesLarge.png",
        "/ordermate/images/greyCoffeeLarge.png",
        "/ordermate/images/greyDrinkLarge.png",
        "/ordermate/images/greyOrangeLarge.png",
        "/ordermate/images/greyPearLarge.png",
        "/ordermate/images/greyBreadSmall.png",
        "/ordermate/images/greyCherriesSmall.png",
        "/ordermate/images/greyCoffeeSmall.png",
        "/ordermate/images/greyDrinkSmall.png",
        "/ordermate/images/greyOrangeSmall.png",
        "/ordermate/images/greyPearSmall.png",
        "/ordermate/images/InFloor.png",
        "/ordermate/images/InFloor8x6.png",
        "/ordermate/images/carpet.gif"};

    private static final String[] TABLE_IMAGE_NAMES={"/ordermate/images/tableSmall.png",
        "/ordermate/images/tableMedium.png",
        "/ordermate/images/tableLarge.png"};

    /**
     * Caches of scaled icons keyed by resource path, where a null value means the icon has not
     * been loaded yet. Insertion order matters, because values() is later paired position by
     * position with the name arrays.
     */
    private Map<String,ImageIcon> scaledTableImages = new LinkedHashMap<String,ImageIcon>();
    private Map<String,ImageIcon> scaledBackgroundImages = new LinkedHashMap<String,ImageIcon>();

    private JLabel nameLabel;
    private JLabel displayNameLabel;
    private JButton nameButton_ScreenEntry;

    private JLabel tableImageLabel;
    private JButton tableImageButton;

    private JLabel backgroundImageLabel;
    private JButton backgroundImageButton;

    /**
     * A negative width tells Image.getScaledInstance to keep the aspect ratio, so only the height
     * is fixed, at 75 pixels.
     */
    private static final int SCALE_TO_WIDTH=-1;
    private static final int SCALE_TO_HEIGHT=75;

    private TableGroup section;
    private GTL gtl;

    public EditTableGroupPanel(TableGroup theSection, GTL gtl)
    {
        super();
        this.section=theSection;

        // Three rows of label and control; when the GTL is None only the first row is filled.
        setLayout(new GridLayout(3,2));
        this.gtl=gtl;

        nameLabel=new JLabel("Name: ");
        nameLabel.setFont(OrderMateTheme.getLargeFont());
        
        displayNameLabel = new JLabel(section.getName());
        displayNameLabel.setFont(OrderMateTheme.getLargeFont());
        displayNameLabel.setHorizontalAlignment(SwingConstants.CENTER);
        displayNameLabel.setVerticalAlignment(SwingConstants.CENTER);
        JPanel namePanel = new JPanel(new BorderLayout());
        nameButton_ScreenEntry = new JButton(IconLoader.get("/zennerex/guikit/images/keyboard.png"));
        nameButton_ScreenEntry.addActionListener(new InnerActionListener());
        namePanel.add(nameButton_ScreenEntry, BorderLayout.EAST);
        namePanel.add(displayNameLabel,BorderLayout.CENTER);
        add(nameLabel);
        add(namePanel);

        // init image maps for easy retrieval of components 
        for(int i=0; i < BG_IMAGE_NAMES.length; i++)
        {
            // Putting every name in first with a null value fixes the LinkedHashMap order to the
            // array order; a later put of the loaded icon replaces the value without moving the
            // key.
            scaledBackgroundImages.put(BG_IMAGE_NAMES[i],null);
        }
        for(int i=0; i < TABLE_IMAGE_NAMES.length; i++)
        {
            scaledTableImages.put(TABLE_IMAGE_NAMES[i],null);
        }

        // The image rows exist only when the GTL is not None, and getTableImageFile and
        // getBackgroundImageFile read these buttons, so they need this branch to have run.
        if(!GTL.None.equals(gtl))
        {
            tableImageLabel= new JLabel("Tables: ");
            tableImageLabel.setFont(OrderMateTheme.getLargeFont());
            // The button starts with the section's current image, loaded and cached here; a path
            // not in TABLE_IMAGE_NAMES is added to the cache after the listed names.
            tableImageButton = new JButton(getMiniTableIcon(section.getTableImageName()));
            
            backgroundImageLabel = new JLabel("Background:   ");
            backgroundImageLabel.setFont(OrderMateTheme.getLargeFont());
            backgroundImageButton = new JButton(getMiniBackgroundIcon(section.getBackgroundImage()));
            
            tableImageButton.addActionListener(new InnerActionListener());
            backgroundImageButton.addActionListener(new InnerActionListener());

            add(tableImageLabel);
            add(tableImageButton);
            add(backgroundImageLabel);
            add(backgroundImageButton);
        }
    }

    /**
     * Returns the cached icon for a path, loading and storing it on first use; every later call
     * returns the same instance, which the lookup in getTableImageFile depends on.
     */
    private ImageIcon getMiniTableIcon(String filename)
    {
    	ImageIcon icon = scaledTableImages.get(filename);
    	if(icon == null)
    	{
    		icon = loadScaledIcon(filename);
    		scaledTableImages.put(filename,icon);
    	}
    	return icon;
    }
    
    /**
     * Background counterpart of getMiniTableIcon, using its own cache.
     */
    private ImageIcon getMiniBackgroundIcon(String filename)
    {
    	ImageIcon icon = scaledBackgroundImages.get(filename);
    	if(icon == null)
    	{
    		icon = loadScaledIcon(filename);
    		scaledBackgroundImages.put(filename,icon);
    	}
    	return icon;
    }

    /**
     * Loads every listed table image, so the list built from the cache has one icon per name and
     * no null entries.
     */
    private void initialiseTableIcons()
    {
    	for(int i=0; i < TABLE_IMAGE_NAMES.length; i++)
    	{
    		String filename = TABLE_IMAGE_NAMES[i];
    		if(scaledTableImages.get(filename)==null)
    		{
    			getMiniTableIcon(filename);
    		}
    	}
    }

    private void initialiseBackgroundIcons()
    {
    	for(int i=0; i < BG_IMAGE_NAMES.length; i++)
    	{
    		String filename = BG_IMAGE_NAMES[i];
    		if(scaledBackgroundImages.get(filename)==null)
    		{
    			getMiniBackgroundIcon(filename);
    		}
    	}
    }

    /**
     * An icon shorter than 75 pixels is returned unscaled; a taller one is rescaled to 75 pixels
     * high with its aspect ratio kept, so a 200 by 150 image becomes 100 by 75.
     */
    private ImageIcon loadScaledIcon(String filename)
    {
    	ImageIcon originalIcon = new ImageIcon(IconLoader.getImage(filename));
    	Image iconImage = originalIcon.getImage();
    	if(iconImage.getHeight(this)<SCALE_TO_HEIGHT)
    	{
    		// no need to scale
    		return originalIcon;
    	}
    	return new ImageIcon(iconImage.getScaledInstance(SCALE_TO_WIDTH,SCALE_TO_HEIGHT,Image.SCALE_FAST));
    } 
   
    
    /**
     * Handles all three buttons of the form and repaints the panel after every click, whichever
     * button fired.
     */
    class InnerActionListener implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            Object src=e.getSource();
           	if(src==nameButton_ScreenEntry )
           	{
           		String text = Dialogs.getString("Enter section name: ", displayNameLabel.getText(), true,"Enter section name ");
           		if(text != "\0")
           		{
           			displayNameLabel.setText(text);
           		}
           	}
            else if(src==tableImageButton )
                {
                // Loading all icons first keeps the images list the same length and order as
                // labels, which SelectImagePanel pairs by index.
                initialiseTableIcons();

                List<ImageIcon> images = new ArrayList<ImageIcon>(scaledTableImages.values());
                List<String>labels = Arrays.asList(TABLE_IMAGE_NAMES);
                SelectImagePanel panel = new SelectImagePanel(images,labels);
                boolean okPressed = Dialogs.displayDialog(panel,"Select table image",
                    "OK","Cancel",true,true,true);

                // The button keeps its old icon on Cancel or when nothing was clicked in the
                // picker; the icon set here is the cached instance, so it can be mapped back to
                // its path.
                Icon selectedImage = panel.getSelectedImage();
                if (okPressed && selectedImage != null)
                {
                    tableImageButton.setIcon(selectedImage);
                }
            }
            else if(src==backgroundImageButton)
                {
                initialiseBackgroundIcons();

                List<ImageIcon> images = new ArrayList<ImageIcon>(scaledBackgroundImages.values());
                List<String>labels = Arrays.asList(BG_IMAGE_NAMES);
                SelectImagePanel panel = new SelectImagePanel(images,labels);
                boolean okPressed = Dialogs.displayDialog(panel,"Select background",
                    "OK","Cancel",true,true,true);

                Icon selectedImage = panel.getSelectedImage();
                if (okPressed && selectedImage != null)
                {
                    backgroundImageButton.setIcon(selectedImage);
                }
            }

            EditTableGroupPanel.this.repaint();
        }
    }

    /**
     * Overrides Component.getName to return the section name as currently shown in the form,
     * whether or not it has been edited.
     */
    @Override
    public String getName()
    {
        return displayNameLabel.getText();
    }

    /**
     * Finds the path whose cached icon equals the button's icon; because ImageIcon compares by
     * identity, this matches only the instance the button holds, and an empty string means no
     * match. Requires the image rows to exist.
     */
    public String getTableImageFile()
    {
        ImageIcon selectedIcon = (ImageIcon)tableImageButton.getIcon();

        for(Iterator i = scaledTableImages.entrySet().iterator(); i.hasNext(); )
        {
            Map.Entry entry = (Map.Entry)i.next();
            String file = (String)entry.getKey();
            ImageIcon icon = (ImageIcon)entry.getValue();
            if (icon != null && icon.equals(selectedIcon))
            {
                return file;
            }
        }
        return "";
    }

    /**
     * Same reverse lookup for the background button; an empty string means no cached entry holds
     * the button's icon.
     */
    public String getBackgroundImageFile()
    {
        ImageIcon selectedIcon = (ImageIcon)backgroundImageButton.getIcon();

        for(Iterator i = scaledBackgroundImages.entrySet().iterator(); i.hasNext(); )
        {
            Map.Entry entry = (Map.Entry)i.next();
            String file = (String)entry.getKey();
            ImageIcon icon = (ImageIcon)entry.getValue();
            if (icon != null && icon.equals(selectedIcon))
            {
                return file;
            }
        }
        return "";
    }
}
