/*
 * Collects the extra ticket lines an account needs before it is saved: a dine-in or take-away
 * choice, a customer name and a stand number. start builds an ordered list of popups from the
 * terminal's TicketDataConfig and the account kind, then walks that list with a counter. Back
 * steps to the previous popup, and Back on the first popup cancels the whole run. The eat-in
 * answer can add or remove the name and stand popups while the walk is under way, so the list and
 * the counter change together. Popups are built lazily and dropped after each run.
 */
package zennerex.gui.screens.ordering.saveaccount;

import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComponent;

import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.TicketDataConfig;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.TableAccount;
import ordermate.database.sales.TakeawayAccount;
import ordermate.internationalization.Internationalization;

import zennerex.guikit.dialogs.KeyboardDialogForSamsung;
import zennerex.guikit.dialogs.KeypadDialog;
import zennerex.guikit.dialogs.OnePressPopupWindow;
import zennerex.guikit.dialogs.PopupWindow;

/**
 * Gather the tickt data required for the passed account
 */
public class ZenneRexTicketData {

    /**
     * Constant for plain text displayed within dialog buttons identifying that the account is being used for a dine in
     * order
     */
    public static final String DINE_IN = Internationalization.getLiteralFor("DINE_IN");
    /**
     * Constant for plain text displayed within dialog buttons identifying that the account is being used for a take
     * away order
     */
    public static final String TAKE_AWAY = Internationalization.getLiteralFor("TAKEAWAY");

    /**
     * The keypad and keyboard are created inside getStandNumPopup and getStandNamePopup together
     * with their popups, and extractTicketData reads them after a popup returns.
     */
    private KeypadDialog keypadDialog;
    private KeyboardDialogForSamsung keyboardDialog;
    private PopupWindow standNamePopup;
    private PopupWindow standNumPopup;
    private OnePressPopupWindow eatInDialog;

    private final Account account;
    /**
     * Dine-in or take-away label already known before prompting; showPrompts puts it first in the
     * result and may later replace it with a fresh eat-in answer.
     */
    private String existingAccountType;
    private final Terminal terminal;

    // The sequence of popups to be shown
    private List<JComponent> componentList;
    /**
     * Read from the terminal in setupPanels; showPrompts checks it to decide whether going Back to
     * the first popup must rebuild the list.
     */
    private TicketDataConfig config;

    ZenneRexTicketData(Account account, Terminal terminal) {
        this.account = account;
        this.terminal = terminal;
        existingAccountType = null;
    }

    /**
     * @return true if this account requires ticket data
     */
    public boolean needsTicketData() {
        // True when any of the three items (eat-in choice, stand number, name) is required for
        // this account on this terminal.
        return account.requiresTicketDataEatIn(terminal) || account.requiresTicketDataStandNum(terminal) ||
                account.requiresTicketDataName(terminal);
    }

    /**
     * Showing the ticket data dialogs to the user
     *
     * @return the collected ticket data, or null if the user cancelled
     */
    Collection<String> start() {
        // Returns an empty result rather than null, because null signals that the user cancelled.
        if (!needsTicketData()) {
            return Collections.emptyList();
        }

        setupPanels();
        final Collection<String> result = showPrompts();

        // Popups are cleared so the next call builds fresh ones; the getters recreate them on
        // demand.
        standNumPopup = null;
        standNamePopup = null;
        eatInDialog = null;
        keyboardDialog = null;
        keypadDialog = null;
        existingAccountType = null;

        return result;
    }

    private void setupPanels() {
        componentList = new ArrayList<JComponent>();
        config = terminal.getTicketDataConfig();
        // Must run before the dialogs are added, so a stored dine-in or take-away label is known;
        // addAccountTypeDialog may then overwrite it.
        checkTicketData();

        // AccountTypeFirst asks dine-in or take-away first and picks the name and stand popups
        // from the account kind. TicketDataFirst asks for the account's required name and stand
        // first and the eat-in choice last. NoAccountTypePrompt never shows the eat-in choice.
        switch (config) {
            case AccountTypeFirst:
                addAccountTypeDialog();
                addContextSensitiveTicketDialogs();
                break;
            case TicketDataFirst:
                addDefaultTicketDialogs();
                addAccountTypeDialog();
                break;
            case NoAccountTypePrompt:
                addDefaultTicketDialogs();
                break;
        }
    }

    /**
     * A table account that is not allocated gets no eat-in prompt and takes its popups from the
     * quick-sale dine-in flags.
     */
    private boolean isUnAllocatedTableAccount() {
        if (AccountType.tableType.equals(account.getAccountType())) {
            final TableAccount tableAccount = (TableAccount) account;
            if (!tableAccount.isAllocated()) {
                return true;
            }
        }
        return false;
    }

    private void addAccountTypeDialog() {
        if (isUnAllocatedTableAccount()) {
            return;
        }

        // When no eat-in prompt is needed, a TakeawayAccount records its type directly as a label
        // so the result still carries it. That label is TAKE_AWAY for takeawayType and DINE_IN
        // otherwise; other accounts record nothing.
        if (!account.requiresTicketDataEatIn(terminal)) {
            if (account instanceof TakeawayAccount) {
                if (AccountType.takeawayType.equals(account.getAccountType())) {
                    existingAccountType = TAKE_AWAY;
                } else {
                    existingAccountType = DINE_IN;
                }
            }
        } else {
            // Reused within a run, so a rebuilt list still holds the same object that the identity
            // check in showPrompts compares against.
            if (eatInDialog == null) {
                initEatInDialog();
            }
            componentList.add(eatInDialog);
        }
    }

    private void initEatInDialog() {
        final JButton eatInButton = new JButton(DINE_IN);
        final JButton takeAwayButton = new JButton(TAKE_AWAY);
        final List<JButton> buttons = new ArrayList<JButton>();
        buttons.add(eatInButton);
        buttons.add(takeAwayButton);

        eatInDialog = new OnePressPopupWindow("Dine In or Take Away?", buttons, 1, 2, true);
        // Both buttons get one fixed 200x75 size, so neither grows with its label.
        final Dimension dim = new Dimension(200, 75);
        eatInButton.setPreferredSize(dim);
        eatInButton.setMinimumSize(dim);
        eatInButton.setMaximumSize(dim);
        takeAwayButton.setPreferredSize(dim);
        takeAwayButton.setMinimumSize(dim);
        takeAwayButton.setMaximumSize(dim);
    }

    /**
     * Unallocated tables and quick-sale dine-in accounts use the quick-sale dine-in flags. Any
     * other non-takeaway kind shows a popup if either the dine-in or the takeaway quick-sale flag
     * asks for it.
     */
    private void addContextSensitiveTicketDialogs() {
        if (isUnAllocatedTableAccount()) {
            ensureListHasStandName(terminal.isQuicksaleDineinStandName());
            ensureListHasStandNum(terminal.isQuicksaleDineinStandNum());
        } else if (AccountType.takeawayType.equals(account.getAccountType())) {
            if (((TakeawayAccount) account).isQuickSaleOriginated()) {
                ensureListHasStandName(terminal.isQuicksaleTakeawayStandName());
                ensureListHasStandNum(terminal.isQuicksaleTakeawayStandNum());
            } else {
                ensureListHasStandName(terminal.isTakeawayStandName());
                ensureListHasStandNum(terminal.isTakeawayStandNum());
            }
        } else if (AccountType.quickSaleDineInType.equals(account.getAccountType())) {
            ensureListHasStandName(terminal.isQuicksaleDineinStandName());
            ensureListHasStandNum(terminal.isQuicksaleDineinStandNum());
        } else {
            ensureListHasStandName(terminal.isQuicksaleDineinStandName() || terminal.isQuicksaleTakeawayStandName());
            ensureListHasStandNum(terminal.isQuicksaleDineinStandNum() || terminal.isQuicksaleTakeawayStandNum());
        }
    }

    private PopupWindow getStandNamePopup() {
        if (standNamePopup == null) {
            standNamePopup = new PopupWindow();
            // Created together with the popup, so extractTicketData always has the keyboard that
            // belongs to standNamePopup.
            keyboardDialog = new KeyboardDialogForSamsung();
            keyboardDialog.setLabel("Customer Name:");
            standNamePopup.setCancelButtonVisible(false);
            standNamePopup.setBackButtonVisible(true);
            standNamePopup.setOkButtonVisible(true);
            standNamePopup.setComponent(keyboardDialog);
            standNamePopup.setText("Enter Customer Name");
            standNamePopup.setPreferredSize(new Dimension(3000, 1500));
        }
        return standNamePopup;
    }

    private PopupWindow getStandNumPopup() {
        if (standNumPopup == null) {
            standNumPopup = new PopupWindow();
            standNumPopup.setCancelButtonVisible(false);
            standNumPopup.setBackButtonVisible(true);
            standNumPopup.setOkButtonVisible(true);
            keypadDialog = new KeypadDialog();
            // Integer-only keypad preset to 0.
            keypadDialog.setup(false);
            keypadDialog.setUnits("Stand Number: ");
            keypadDialog.intInput();
            keypadDialog.setOverwriteValue(true);
            keypadDialog.setValue("0");
            standNumPopup.setComponent(keypadDialog);
            standNumPopup.setText("Enter Stand Number");
        }
        return standNumPopup;
    }

    private void addDefaultTicketDialogs() {
        // Name comes before stand number, and this order is the prompt order.
        if (account.requiresTicketDataName(terminal)) {
            componentList.add(getStandNamePopup());
        }
        if (account.requiresTicketDataStandNum(terminal)) {
            componentList.add(getStandNumPopup());
        }
    }

    private void checkTicketData() {
        String newAccountType = null;
        // The last stored line equal to a label wins, e.g. [DINE_IN, "Customer: A", TAKE_AWAY]
        // gives TAKE_AWAY.
        for (final String data : account.getTicketData()) {
            if (data.equals(TAKE_AWAY) || data.equals(DINE_IN)) {
                newAccountType = data;
            }
        }
        if (newAccountType != null) {
            existingAccountType = newAccountType;
        }
    }

    private List<String> showPrompts() {
        boolean canceled = false;
        boolean backPressed = false;
        // counter used to handle "Back" navigation on multiple panes
        int counter = 0;
        // One slot more than the popups, to hold the preloaded account type label.
        final List<String> data = new ArrayList<String>(componentList.size() + 1);
        if (existingAccountType != null) {
            data.add(existingAccountType);
        }

        // The size is read on each pass because the eat-in answer or a reset can grow or shrink
        // the list mid-walk.
        while (!canceled && counter < componentList.size()) {
            final JComponent currentComponent = componentList.get(counter);
            String value = null;

            // Identity check: the eat-in popup returns the pressed button, with null meaning Back,
            // while the other popups return false for Back.
            if (currentComponent == eatInDialog) {
                final JButton button = eatInDialog.start();
                if (button != null) {
                    value = button.getText();
                    // The answer reshapes the following name and stand popups only when the eat-in
                    // choice is the first popup, as in the AccountTypeFirst layout.
                    if (counter == 0) {
                        adjustForDineInOrTakeaway(value);
                    }
                } else {
                    backPressed = true;
                }
            } else if (((PopupWindow) currentComponent).start()) {
                value = extractTicketData(currentComponent);
            } else { // back was selected
                // The rebuild happens before the counter drops to 0, so the eat-in popup is shown
                // again at the head of a fresh list.
                if (counter == 1 && config == TicketDataConfig.AccountTypeFirst) {
                    // need to get the account type popup again in case the selection has changed
                    // which would change the subsequent dialogs
                    resetContextSensitiveDialogSequence();
                }
                backPressed = true;
            }
            if (backPressed) {
                // Steps back one popup and drops its answer. E.g. at counter 2 with answers [A,
                // B], Back gives counter 1 and [A], and popup 1 is shown again. On the first popup
                // the counter becomes -1, the run is cancelled and null is returned.
                if (--counter >= 0) {
                    data.remove(data.size() - 1);
                    backPressed = false;
                    continue;
                } else {
                    canceled = true;
                }
            } else {
                // Drops the preloaded label once, when the eat-in answer supersedes it. E.g.
                // preloaded TAKE_AWAY with list [name, eatIn]: after the name, data is [TAKE_AWAY,
                // "Customer: X"]. Choosing dine in at counter 1 removes index 0 and appends,
                // giving ["Customer: X", DINE_IN].
                if ((existingAccountType != null) && componentList.contains(eatInDialog)
                        && (((componentList.size() > 1) && (counter == 1)) || ((componentList.size() == 1) && (counter == 0)))) {
                    data.remove(0);
                    existingAccountType = null;
                }
                counter++;
                data.add(value);
            }
        }
        if (!canceled) {
            return data;
        }
        return null;
    }

    private String extractTicketData(final JComponent component) {
        if (component == standNamePopup) {
            // The prefixes tag each line in the saved ticket data; any other component yields
            // null.
            return "Customer: " + keyboardDialog.getValue();
        } else if (component == standNumPopup) {
            return "Stand: " + keypadDialog.getValue();
        }
        return null;

    }

    /**
     * Take away uses the quick-sale takeaway flags only for a TakeawayAccount that came from a
     * quick sale, and the regular takeaway flags otherwise.
     */
    private void adjustForDineInOrTakeaway(final String selection) {
        if (DINE_IN.equals(selection)) {
            ensureListHasStandName(terminal.isQuicksaleDineinStandName());
            ensureListHasStandNum(terminal.isQuicksaleDineinStandNum());
        } else {
            if (account instanceof TakeawayAccount && ((TakeawayAccount) account).isQuickSaleOriginated()) {
                ensureListHasStandName(terminal.isQuicksaleTakeawayStandName());
                ensureListHasStandNum(terminal.isQuicksaleTakeawayStandNum());
            } else {
                ensureListHasStandName(terminal.isTakeawayStandName());
                ensureListHasStandNum(terminal.isTakeawayStandNum());
            }
        }
    }

    private void ensureListHasStandName(final boolean mustHave) {
        if (mustHave) {
            // getStandNamePopup builds the popup on first use; a newly added popup goes after
            // those already listed, so the prompt order follows call order.
            if (!componentList.contains(getStandNamePopup())) {
                componentList.add(getStandNamePopup());
            }
        } else {
            // Removes only when already built, so no popup is created just to be removed.
            if (standNamePopup != null) {
                componentList.remove(standNamePopup);
            }
        }
    }

    private void ensureListHasStandNum(final boolean mustHave) {
        if (mustHave) {
            if (!componentList.contains(getStandNumPopup())) {
                componentList.add(getStandNumPopup());
            }
        } else {
            if (standNumPopup != null) {
                componentList.remove(standNumPopup);
            }
        }
    }

    private void resetContextSensitiveDialogSequence() {
        // Reuses the popup objects built in this run rather than creating new ones, then lays the
        // list out again as setupPanels does for AccountTypeFirst.
        componentList.clear();
        addAccountTypeDialog();
        addContextSensitiveTicketDialogs();
    }
}
