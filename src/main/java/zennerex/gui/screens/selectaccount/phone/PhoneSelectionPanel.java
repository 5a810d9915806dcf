package zennerex.gui.screens.selectaccount.phone;

import au.com.ordermate.gui.GraphPaperLayout;
import au.com.ordermate.persistence.Displayable;

import java.awt.GridLayout;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;

import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.callerid.Call;
import ordermate.database.hardware.physical.callerid.CallerIDUnit;
import ordermate.database.sales.Account;
import ordermate.database.sales.PhoneAccount;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

/**
 * Lists phone accounts. When this terminal has a caller ID unit, a row of line buttons sits under
 * the list.
 */
class PhoneSelectionPanel extends JPanel implements ActionListener {
    public final Signal<Account, ?, ?, ?, ?> accountSelected = Signals.createSignal(Account.class, "selectedAccount");
    public final Signal<CallerIDButton, ?, ?, ?, ?> buttonClicked = Signals.createSignal(CallerIDButton.class, "callerIDButton");

    private CustomScrollPane accountsPane;
    private RendererScrollPaneModel<PhoneAccount> accounts;
    private PhoneAccountRenderer renderer;
    private CallerIDButton[] buttons;
    private int firstLineNumber;

    public PhoneSelectionPanel() {
        Terminal localhost = Terminal.getLocalHost();
        // The rectangles passed to add below are in cells of this 8-column by 10-row grid.
        setLayout(new GraphPaperLayout(8, 10)); // Make an 8x10 grid to lay stuff out in.
        renderer = new PhoneAccountRenderer();
        if (localhost.getAvailableCallerIDUnit() == null) {
            setupNoCallerID();
        } else {
            CallerIDUnit unit = localhost.getAvailableCallerIDUnit();
            setupCallerID(unit.getNumberOfLines());
        }
    }

    private void setupNoCallerID() {
        renderer.selected.connect(this, "selectAccount");
        accounts = new RendererScrollPaneModel<PhoneAccount>(renderer, 3, 6);
        accountsPane = new CustomScrollPane(accounts);
        accountsPane.setEmptyMessage("There are no phone orders");
        // Without caller ID the list fills the whole grid. The empty buttons array makes the flash
        // methods do nothing.
        add(accountsPane, new Rectangle(0, 0, 8, 10));
        buttons = new CallerIDButton[0];
    }

    private void setupCallerID(int numButtons) {
        buttons = new CallerIDButton[numButtons];

        final JPanel buttonsPanel = new JPanel();

        // Always use at least 4 columns.
        if (numButtons <= 4) {
            buttonsPanel.setLayout(new GridLayout(1, 4));
        } else {
            buttonsPanel.setLayout(new GridLayout(1, numButtons));
        }

        CallerIDUnit unit = CallerIDUnit.getUnit();
        firstLineNumber = unit.getFirstLineNumber();
        for (int i = 0; i < unit.getNumberOfLines(); i++) {
            CallerIDButton button = new CallerIDButton("Line " + (unit.getFirstLineNumber() + i));
            button.addActionListener(this);
            // Buttons start disabled, and nothing in this class enables them.
            button.setEnabled(false);
            buttons[i] = button;
            buttonsPanel.add(button);
        }

        // Pad up with empty labels, so that the buttons sit on the left.
        if (numButtons < 4) {
            for (int i = 0; i < 4 - numButtons; i++) {
                buttonsPanel.add(new JLabel());
            }
        }

        renderer.selected.connect(this, "selectAccount");
        accounts = new RendererScrollPaneModel<PhoneAccount>(renderer, 3, 4);
        accountsPane = new CustomScrollPane(accounts);

        // The buttons take the bottom two rows (rows 8 and 9), and the list takes rows 0 to 7.
        add(buttonsPanel, new Rectangle(0, 8, 8, 2));

        accountsPane = new CustomScrollPane(accounts);
        add(accountsPane, new Rectangle(0, 0, 8, 8));
    }

    public void setAccounts(List<PhoneAccount> theAccounts) {
        accounts.setObjects(theAccounts);

        invalidate();
        repaint();
    }

    /**
     * Because the renderer is here, this shouldn't do much.
     */
    public void selectAccount(Displayable account) {
        accountSelected.emit((Account) account);
    }

    /**
     * Change the given buttons text to show a caller id number and start it flashing 
     */
    public void startFlashButtons(Call newCall) {
        // Line numbers start at the unit's first line number, which maps to buttons[0]. A call on a
        // line outside the buttons is ignored.
        int index = newCall.getLineNumber() - firstLineNumber;
        if (index >= 0 && index < buttons.length) {
            buttons[index].setStatusRinging(newCall);
        }
    }

    /**
     * Change the given buttons status if it is the busy line
     * @param lineNumber the line that stopped ringing
     */
    public void stopFlashButtons(Integer lineNumber) {
        // Uses the same mapping as startFlashButtons.
        int index = lineNumber.intValue() - firstLineNumber;
        if (index >= 0 && index < buttons.length) {
            buttons[index].setStatusNotRinging();
        }
    }

    /**
     * Emits buttonClicked when a caller ID button is pressed.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() instanceof CallerIDButton) {
            // The button itself is emitted so listeners can tell which line was pressed.
            buttonClicked.emit((CallerIDButton) e.getSource());
        }
    }
}
