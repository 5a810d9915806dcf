/*
 * Shows one button for each StaleAccountType constant inside a titled panel and passes the chosen
 * type on through the staleAccountTypeSelected signal. The constructor builds the buttons and
 * registers this panel as the listener of each one. actionPerformed reads the type stored on the
 * clicked button and emits it.
 */
package zennerex.gui.screens.selectaccount.table.staleaccounts.staleaccountsoption;

import au.com.ordermate.gui.GraphPaperLayout;

import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;

import ordermate.database.sales.StaleAccountType;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class StaleAccountsOptionGui extends JPanel implements ActionListener {

    public final Signal<StaleAccountType, ?, ?, ?, ?> staleAccountTypeSelected = Signals
            .createSignal(StaleAccountType.class, "Stale Account Type");

    public StaleAccountsOptionGui() {
        setLayout(new GraphPaperLayout(new Dimension(10, 10)));

        JPanel types = new JPanel();
        List<StaleAccountType> staleAccountTypes = Arrays.asList(StaleAccountType.values());
        // One row with a column for each enum constant and 20 pixel gaps, so a new constant adds a
        // button without any further change here.
        types.setLayout(new GridLayout(1, staleAccountTypes.size(), 20, 20));
        types.setBorder(new CompoundBorder(new TitledBorder(Internationalization
                .getLiteralFor("SELECT_STALE_ACCOUNT_TYPE") + " :"), new EmptyBorder(0, 5, 5, 5)));

        for (int i = 0; i < staleAccountTypes.size(); i++) {
            JButton button = new StaleAccountTypeButton(staleAccountTypes.get(i));
            button.addActionListener(this);
            types.add(button);
        }

        // The rectangle places the button row at (1,1) with width 8 and height 3 on the 10 by 10
        // layout set above.
        add(types, new Rectangle(1, 1, 8, 3));

    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Events from any other source are ignored, so the cast below cannot fail.
        if (e.getSource() instanceof StaleAccountTypeButton) {
            StaleAccountTypeButton source = (StaleAccountTypeButton) e.getSource();
            staleAccountTypeSelected.emit(source.getType());
        }
    }

    /**
     * Stores its StaleAccountType so the listener can read the selection back from the event
     * source; the button text is the type's toString.
     */
    private static class StaleAccountTypeButton extends JButton {

        private StaleAccountType type;

        public StaleAccountTypeButton(StaleAccountType newType) {
            super(newType.toString());
            type = newType;
        }

        public StaleAccountType getType() {
            return type;
        }
    }
}
