package zennerex.gui.screens.selectaccount.phone.drivers;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import javax.swing.JPanel;

import ordermate.OrderMate;
import ordermate.database.sales.Account;
import ordermate.database.sales.PhoneAccount;
import ordermate.gui.button.CustomToggleButton;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.DataScrollPaneModel;
import ordermate.gui.scroll.Renderer;

import zennerex.gui.dialogs.UnlockDialog;

/**
 * A panel to show a list of buttons to select accounts.
 */
public class AccountSelectionPanel<T extends Account> extends JPanel {

    private DataScrollPaneModel model;
    /**
     * Called once per account to dress each toggle button, so it must be set before any accounts
     * arrive.
     */
    private Renderer<? super Component, T> renderer;
    private List<T> sortedAccounts;
    private CustomScrollPane accountsPane;
    private Comparator defaultComparator;

    /**
     * Default constructor. The renderer must not be null.
     */
    public AccountSelectionPanel(Renderer<? super Component, T> yourRenderer, Comparator yourComparator) {
        super(new BorderLayout());

        renderer = yourRenderer;
        defaultComparator = yourComparator;

        setupComponents();
    }

    /**
    * Sets up the components.
    */
    private void setupComponents() {
        model = new DataScrollPaneModel(4, 5);
        accountsPane = new CustomScrollPane(model);

        add(accountsPane, BorderLayout.CENTER);
    }

    /**
     * Builds one toggle per account in sortedAccounts order. An account starts selected when
     * selectedAccounts contains an equal account.
     */
    private List<CustomToggleButton<T>> createToggleButtons(List<T> selectedAccounts) {
        List<CustomToggleButton<T>> buttons = new ArrayList();

        for (final T nextAccount : sortedAccounts) {
            final CustomToggleButton<T> button = new CustomToggleButton<T>(nextAccount);
            try {
                renderer.setupComponent(button, nextAccount, 0);
            } catch (Exception ex) {
                OrderMate.LOG.error("Error setting up account component.", ex);
            }
            button.addActionListener(model);
            button.setSelected(selectedAccounts.contains(nextAccount));
            // Check that phone accounts are unlocked.
            button.addActionListener(new ActionListener() {

                @Override
                public void actionPerformed(ActionEvent e) {
                    if (button.getData() instanceof PhoneAccount) {
                        PhoneAccount account = (PhoneAccount) button.getData();
                        // A locked phone account cannot stay selected: the lock info is shown and
                        // the toggle is turned back off.
                        if (button.isSelected() && account.isLocked()) {
                            UnlockDialog dlg = new UnlockDialog();
                            dlg.displayLockInfo(account, account.getLabel());
                            button.setSelected(false);
                        }
                    }
                }
            });
            buttons.add(button);
        }

        return buttons;
    }

    /**
     * Set the accounts to display.
     */
    public void setAccounts(List<T> accounts) {
        sortedAccounts = new ArrayList<T>(accounts);
        // Fresh unselected buttons go in first, so setSortAccounts reads an empty selection and
        // nothing carries over from the previous list.
        model.setButtons(createToggleButtons(new ArrayList<T>()));
        setSortAccounts(defaultComparator);
    }

    /**
     * Reset the accounts this selector is storing.
     */
    public void dropAccounts() {
        // Needs setAccounts to have run first, because sortedAccounts is null until then.
        sortedAccounts.clear();
        model.setButtons(Collections.<CustomToggleButton> emptyList());
    }

    /**
     * Sort the accounts on this panel and preserve the current selection.
     * @param comparator The comparator to use.
     */
    void setSortAccounts(Comparator<T> comparator) {
        // Get the current selection, so that it is preserved.
        final List<T> selectedAccounts = getSelectedAccounts();

        // Sorts in place and then rebuilds every button. The selection survives only through
        // equals on the accounts.
        Collections.sort(sortedAccounts, comparator);
        List buttons = createToggleButtons(selectedAccounts);

        model.setButtons(buttons);

        validate();
        repaint();
    }

    /**
     * Get all of the accounts that have been selected by the user.
     * the selection will be the total of the previously selected accounts
     * and those added to it since
     */
    public List<T> getSelectedAccounts() {
        final List<T> selectedAccounts = new ArrayList<T>();
        for (Object nextButton : model.getButtons()) {
            // Every button in the model was made by createToggleButtons, so the cast holds.
            final CustomToggleButton<T> toggleButton = (CustomToggleButton)nextButton;
            if (toggleButton.isSelected()) {
                selectedAccounts.add(toggleButton.getData());
            }
        }

        return selectedAccounts;
    }
}
