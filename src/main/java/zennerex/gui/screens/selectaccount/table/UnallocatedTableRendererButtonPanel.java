/*
 * Lays out the Allocate button and the account button side by side on a ten-by-one grid. It wires
 * the Allocate button to emit the given signal with the account the account button currently
 * holds.
 */
package zennerex.gui.screens.selectaccount.table;

import au.com.ordermate.gui.GraphPaperLayout;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

import ordermate.database.sales.TableAccount;
import ordermate.gui.button.CustomButton;
import ordermate.signals.Signal;

class UnallocatedTableRendererButtonPanel extends JPanel {

    private final CustomButton<TableAccount> unallocatedAccount;

    UnallocatedTableRendererButtonPanel(CustomButton<TableAccount> accountButton, AbstractButton allocateButton,
            final Signal allocateAccount) {
        this.setLayout(new GraphPaperLayout(10, 1));
        this.unallocatedAccount = accountButton;
        allocateButton.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(ActionEvent arg0) {
                // The account is read at click time, so the emitted account is whichever one was
                // last set up on the button, not the one present at construction.
                TableAccount account = unallocatedAccount.getData();
                allocateAccount.emit(account);
            }
        });
        // Allocate takes columns 0 to 2, and the account button takes columns 3 to 9.
        this.add(allocateButton, new Rectangle(0, 0, 3, 1));
        this.add(unallocatedAccount, new Rectangle(3, 0, 7, 1));
    }

    protected CustomButton<TableAccount> getCustomButton() {
        return unallocatedAccount;
    }
}
