/*
 * A pair of up and down arrow buttons with an optional centred label between or beside them. The
 * panel keeps no value: clicks only emit the up or down signal, and the owner pushes the new text
 * back through setLabelText. The constructor picks one of two layouts: NorthSouth stacks up, label
 * and down in one column, and West puts the label on the left with the two buttons stacked on the
 * right.
 */
package zennerex.gui.screens.ordering.saveaccount.details;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.HtmlBuilder;
import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import ordermate.gui.DecoratorLocation;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class SpinnerLabelButton extends JPanel {

    private JButton upButton;
    private JButton downButton;
    private DecoratorLocation labelAlignment;

    private JLabel spinnerLabel;

    /**
     * Both signals carry no value; the listener decides what one step means.
     */
    public final Signal<?, ?, ?, ?, ?> up = Signals.createSignal();
    public final Signal<?, ?, ?, ?, ?> down = Signals.createSignal();

    public SpinnerLabelButton(String spinnerName, String text) {
        this(spinnerName, text, DecoratorLocation.NorthSouth);
    }
    
    public SpinnerLabelButton(String spinnerName, String text, DecoratorLocation alignment) {
        setName(spinnerName);
        labelAlignment = alignment;

        // With no text no label is created, and the layout is forced to NorthSouth because the
        // West layout needs a label to place.
        if (text == null || text.isEmpty()) {
            labelAlignment = DecoratorLocation.NorthSouth;
        }
        else {
            spinnerLabel = new JLabel();
            spinnerLabel.setName(spinnerName + "Value");
            spinnerLabel.setVerticalTextPosition(SwingConstants.CENTER);
            spinnerLabel.setVerticalAlignment(SwingConstants.CENTER);
            spinnerLabel.setHorizontalAlignment(SwingConstants.CENTER);
            spinnerLabel.setHorizontalTextPosition(SwingConstants.CENTER);
            // Called only after the label exists, since setLabelText does nothing while it is
            // null.
            setLabelText(text);
        }

        upButton = new JButton(IconLoader.get("/zennerex/images/uparrow.png"));
        upButton.setName(spinnerName + "Up");
        upButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                up.emit();
            }
        });

        downButton = new JButton(IconLoader.get("/zennerex/images/downarrow.png"));
        downButton.setName(spinnerName + "Down");
        downButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                down.emit();
            }
        });

        if (DecoratorLocation.NorthSouth.equals(labelAlignment)) {
            createNorthSouthAlignment();
        }
        else if (DecoratorLocation.West.equals(labelAlignment)) {
            createWestAlignment();
        }
        else {
            // Any alignment other than NorthSouth or West is rejected; the message reports the
            // argument passed in.
            throw new IllegalArgumentException("Can not create SpinnerLabelButton with 'Aligment' of : " + alignment);
        }
    }

    private void createNorthSouthAlignment() {
        if (spinnerLabel != null) {
            // Three full-width rows of a 6-column grid: up, label, down.
            setLayout(new GraphPaperLayout(new Dimension(6, 3)));
            add(upButton, new Rectangle(0, 0, 6, 1));
            JPanel labelPanel = new JPanel();
            labelPanel.setLayout(new BorderLayout(0, 0));
            labelPanel.add(spinnerLabel, BorderLayout.CENTER);
            add(labelPanel, new Rectangle(0, 1, 6, 1));
            add(downButton, new Rectangle(0, 2, 6, 1));
        }
        else {
            // Without a label the two buttons share the panel in two full-width rows.
            setLayout(new GraphPaperLayout(new Dimension(6, 2)));
            add(upButton, new Rectangle(0, 0, 6, 1));
            add(downButton, new Rectangle(0, 1, 6, 1));
        }
    }

    private void createWestAlignment() {
        spinnerLabel.setBorder(BorderFactory.createLineBorder(Color.GRAY));
        // Two by two grid: the label spans both rows of the left column, and the buttons take the
        // top and bottom right cells.
        setLayout(new GraphPaperLayout(new Dimension(2, 2)));

        JPanel labelPanel = new JPanel();

        labelPanel.setLayout(new BorderLayout());
        // The empty borders leave 2 pixels between the label and the buttons, and 1 pixel on each
        // side of the gap between up and down.
        labelPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 2));
        labelPanel.add(spinnerLabel, BorderLayout.CENTER);

        JPanel upbuttonPanel = new JPanel();
        upbuttonPanel.setLayout(new BorderLayout());
        upbuttonPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 1, 0));
        upbuttonPanel.add(upButton, BorderLayout.CENTER);

        JPanel downButtonPanel = new JPanel();
        downButtonPanel.setLayout(new BorderLayout());
        downButtonPanel.setBorder(BorderFactory.createEmptyBorder(1, 0, 0, 0));
        downButtonPanel.add(downButton, BorderLayout.CENTER);

        add(labelPanel, new Rectangle(0, 0, 1, 2));
        add(upbuttonPanel, new Rectangle(1, 0, 1, 1));
        add(downButtonPanel, new Rectangle(1, 1, 1, 1));

    }

    /**
     * Text becomes a centred level-2 HTML heading; null clears the label, and without a label the
     * call is ignored.
     */
    public void setLabelText(String text) {
        if (spinnerLabel != null) {
            if (text != null) {
                spinnerLabel.setText(new HtmlBuilder().append(text).heading(2).center().toString());
            }
            else {
                spinnerLabel.setText("");
            }
        }
    }

}
