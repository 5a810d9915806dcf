/*
 * Renders one list row as a toggle button that fills the whole panel. Its label shows the finance
 * unit's type, the unit's label and the current amount. Any press emits selected with the row
 * bound to the panel, and SkimTransactionRenderer relays that signal. Through SingleSelectable the
 * panel exposes the toggle button to the scroll model.
 */
package zennerex.gui.screens.admin.skims.createskim;

import au.com.ordermate.gui.GraphPaperLayout;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import ordermate.gui.scroll.SingleSelectable;
import ordermate.gui.scroll.renderer.SkimTransactionSubType;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class SkimTransactionPanel extends JPanel implements ActionListener, SingleSelectable
{
    private SkimTransactionSubType transaction;
    private JToggleButton typeButton;

    public final Signal<SkimTransactionSubType, ?, ?, ?, ?> selected = Signals.createSignal(SkimTransactionSubType.class, "selected");

    public SkimTransactionPanel()
    {
        // A 1 by 1 grid, so the button takes the whole panel.
        setLayout(new GraphPaperLayout(1, 1));
        typeButton = new JToggleButton();
        typeButton.addActionListener(this);
        add(typeButton, new Rectangle(0, 0, 1, 1));
    }

    public SkimTransactionSubType getTransaction()
    {
        return transaction;
    }

    public void setTransactionSubType(SkimTransactionSubType newTransaction)
    {
        transaction = newTransaction;
        // With no row bound the label is blanked. A press then emits null, which CreateSkim treats
        // as no selection and disables the keypad.
        if (transaction == null)
        {
            typeButton.setText("");
            return;
        }
        // Gives labels in the form "(type) label amount", built from the bound transaction's
        // finance unit.
        typeButton.setText("(" + transaction.getTransaction().getFinanceUnit().getType() + ") " + transaction.getTransaction().getFinanceUnit().getLabel() + " " + transaction.getTransaction().getAmount().toString());
    }

    @Override
    public void actionPerformed(ActionEvent e)
    {
        selected.emit(transaction);
    }

    @Override
    public AbstractButton getSingleSelectableButton()
    {
        return typeButton;
    }
}
