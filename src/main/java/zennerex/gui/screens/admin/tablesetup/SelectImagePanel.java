/*
 * Shows a list of icons as mutually exclusive toggle buttons in a CustomScrollPane and remembers
 * the one last clicked. Each icon is paired with the label at the same index, and clicking a
 * button shows that label in a line under the grid. The caller reads the choice with
 * getSelectedImage, which stays null until a button is clicked.
 */
package zennerex.gui.screens.admin.tablesetup;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.DefaultScrollPaneModel;

public class SelectImagePanel extends JPanel
{
    private ImageIcon selectedImage;
    private CustomScrollPane imagePane;
    private JLabel label;
    /**
     * Keyed by ImageIcon, whose equality is identity, so an instance listed twice keeps the later
     * label.
     */
    private Map<ImageIcon,String> labelsForImages = new HashMap<ImageIcon,String>();

    public SelectImagePanel(List<ImageIcon>images, List<String>imageLabels)
    {
        super(new BorderLayout());
        // imageLabels must have at least as many entries as images, or get(i) throws; extra labels
        // are ignored.
        for(int i = 0; i<images.size(); i++)
        {
            labelsForImages.put(images.get(i),imageLabels.get(i));
        }

        ScrollPaneModel model = new ScrollPaneModel(3, 3);
        model.setImageIcons(images);

        // A single space keeps the label line at text height before anything is chosen.
        label = new JLabel(" ");
        label.setHorizontalAlignment(JLabel.CENTER);
        Color labelColor = new Color(106, 106, 122);
        label.setForeground(labelColor);
        label.setBorder(BorderFactory.createLineBorder(labelColor));

        JPanel labelPanel = new JPanel(new BorderLayout());
        labelPanel.add(label, BorderLayout.CENTER);

        imagePane = new CustomScrollPane(model);

        add(imagePane, BorderLayout.CENTER);
        add(labelPanel, BorderLayout.SOUTH);
    }

    class ScrollPaneModel extends DefaultScrollPaneModel
    {
        ScrollPaneModel(int cols, int rows)
        {
            super(cols, rows);
        }

        public void setImageIcons(List<ImageIcon> imageIcons)
        {
            // The ButtonGroup keeps at most one button selected, and none starts selected.
            ButtonGroup group = new ButtonGroup();
            List<JToggleButton> buttons = new ArrayList<JToggleButton>();
            for(Iterator<ImageIcon> i = imageIcons.iterator(); i.hasNext(); )
            {
                ImageIcon icon = i.next();
                JToggleButton button = new JToggleButton(icon);
                button.addActionListener(new InnerActionListener());
                buttons.add(button);
                group.add(button);
            }
            setItems(buttons);
        }
    }

    class InnerActionListener implements ActionListener
    {
        @Override
        public void actionPerformed(ActionEvent e)
        {
            Object src = e.getSource();
            if(src instanceof JToggleButton)
            {
                // The icon on the button is the same instance that was passed in, so callers can
                // match it against their own icons.
                selectedImage = (ImageIcon)((JToggleButton)src).getIcon();
                String imageLabel = labelsForImages.get(selectedImage);
                // An icon with no label, or with a null label, shows a blank space.
                if(imageLabel == null)
                {
                    imageLabel = " ";
                }
                label.setText(imageLabel);
                SelectImagePanel.this.repaint();
            }
        }
    }

    public ImageIcon getSelectedImage()
    {
        return selectedImage;
    }
}
