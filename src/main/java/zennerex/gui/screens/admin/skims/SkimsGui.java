/*
 * Builds the skims menu panel with two buttons on a 20 by 20 grid. It turns a click on either
 * button into its createSkim or viewSkims signal, which Skims listens to.
 */
package zennerex.gui.screens.admin.skims;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.util.image.IconLoader;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

class SkimsGui extends JPanel implements ActionListener
{
    public final Signal createSkim = Signals.createSignal();
    public final Signal viewSkims = Signals.createSignal();

    private JButton createSkimButton;
    private JButton viewSkimButton;

    public SkimsGui()
    {
        // Each Rectangle is x, y, width and height in grid cells. Rectangle(5, 5, 10, 4) covers
        // columns 5 to 14, which leaves 5 cells free on each side, and rows 5 to 8. The second
        // button uses rows 10 to 13, so row 9 stays empty as a gap.
        setLayout(new GraphPaperLayout(new Dimension(20, 20)));

        createSkimButton = new JButton();
        add(createSkimButton, new Rectangle(5, 5, 10, 4));
        createSkimButton.setText("Skim cashdrawer");
        createSkimButton.setFont(OrderMateTheme.getMediumFont());
        createSkimButton.setIcon(IconLoader.get("/zennerex/images/money.png"));
        createSkimButton.addActionListener(this);

        viewSkimButton = new JButton();
        add(viewSkimButton, new Rectangle(5, 10, 10, 4));
        viewSkimButton.setFont(OrderMateTheme.getMediumFont());
        viewSkimButton.setText("View Cashdrawer Skims");
        viewSkimButton.setIcon(IconLoader.get("/zennerex/images/edit.png"));
        viewSkimButton.addActionListener(this);
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        // One listener serves both buttons, so the event source is compared by identity to pick
        // the signal.
        if (e.getSource() == createSkimButton)
        {
            createSkim.emit();
        }
        else if (e.getSource() == viewSkimButton)
        {
            viewSkims.emit();
        }
    }
}
