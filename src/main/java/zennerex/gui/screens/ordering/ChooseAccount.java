/*
 * Shows a list of accounts as touch-screen toggle buttons inside a custom scroll pane, with at
 * most one selected through a ButtonGroup. Button i always stands for accounts.get(i). Both lists
 * are rebuilt together whenever the account list changes. Clicking a button sets selectedAccount
 * and emits it on the accountSelected signal. setAccounts and setSelectedAccount change the
 * selection without emitting.
 */
package zennerex.gui.screens.ordering;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import ordermate.database.sales.Account;
import ordermate.gui.DecoratorLocation;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.DefaultScrollPaneModel;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

class ChooseAccount extends JPanel implements ActionListener {
    /**
     * Emits the chosen Account whenever the user clicks an account button.
     */
    Signal<Account, ?, ?, ?, ?> accountSelected = Signals.createSignal(Account.class, "selectedAccount");
    private CustomScrollPane scrolly;
    private DefaultScrollPaneModel model;
    private ButtonGroup buttonGroup;
    private List<JToggleButton> accountButtons;
    private List<Account> accounts = new ArrayList<Account>();
    private Account selectedAccount;

    ChooseAccount() {
        super(new BorderLayout());
        accountButtons = new ArrayList<JToggleButton>();
        model = new DefaultScrollPaneModel(1, 6);
        scrolly = new CustomScrollPane(model);
        scrolly.setDecorationLocation(DecoratorLocation.NorthSouth);
        add(scrolly, BorderLayout.CENTER);
    }

    /**
     * Clears selectedAccount. The starting account's button is only shown as selected, because
     * setSelected fires no ActionEvent. getSelectedAccount stays null until a click or
     * setSelectedAccount. A null list gives an empty panel.
     */
    public void setAccounts(List<? extends Account> theAccounts, Account startingAccount) {
        selectedAccount = null;
        accounts.clear();
        if (theAccounts != null) {
            accounts.addAll(theAccounts);
        }
        rebuildButtons();
        // Matched with equals; an account not in the list leaves no button selected.
        int index = accounts.indexOf(startingAccount);
        if (index >= 0) {
            accountButtons.get(index).setSelected(true);
        }
    }

    /**
     * Returns the live internal list, not a copy.
     */
    public List<? extends Account> getAccounts() {
        return accounts;
    }

    public void addAccount(Account account) {
        // Rebuilding uses a new ButtonGroup and new buttons, so the visible selection is lost,
        // while selectedAccount keeps its value.
        accounts.add(account);
        rebuildButtons();
    }

    private void rebuildButtons() {
        buttonGroup = new ButtonGroup();
        accountButtons.clear();
        for (Account account : accounts) {
            JToggleButton button = new JToggleButton(account.getLabel());
            OrderMateTheme.setupTouchScreenButton(button);

            buttonGroup.add(button);
            button.addActionListener(this);
            accountButtons.add(button);
        }

        // Refreshes the scroll pane's model so it shows the new buttons.
        model.setItems(accountButtons);
        scrolly.setModel(model);
    }

    public boolean hasAccounts() {
        return !accounts.isEmpty();
    }

    public int count() {
        return accounts.size();
    }

    /**
     * Selects the button without emitting the signal. A value that is not in the list is ignored
     * and leaves the previous selection in place.
     */
    public void setSelectedAccount(Account value) {
        int index = accounts.indexOf(value);
        if (index >= 0) {
            if (!accountButtons.get(index).isSelected()) {
                accountButtons.get(index).setSelected(true);
            }
            selectedAccount = accounts.get(index);
        }
    }

    public Account getSelectedAccount() {
        return selectedAccount;
    }

    private void accountChanged() {
        accountSelected.emit(selectedAccount);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // The button's position in accountButtons gives the account's index, relying on both lists
        // staying aligned.
        int index = accountButtons.indexOf(e.getSource());
        if (index >= 0) {
            selectedAccount = accounts.get(index);
            accountChanged();
        }
    }

    /**
     * Same value as count().
     */
    public int getNumAccounts() {
        return accounts.size();
    }
}
