/*
 * Lists open table accounts that have no table, oldest first, in a scrolling grid. The renderer's
 * select and allocate actions are passed on as accountSelected and allocateAccount. Each refresh
 * runs the query again and replaces the whole list.
 */
package zennerex.gui.screens.selectaccount.table;

import au.com.ordermate.guicore.Refreshable;
import au.com.ordermate.oquery.ObjectQuery;
import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.Displayable;
import au.com.ordermate.persistence.PersistenceManager;

import java.awt.BorderLayout;
import java.util.List;

import javax.swing.JPanel;

import ordermate.database.sales.Account;
import ordermate.database.sales.AccountState;
import ordermate.database.sales.TableAccount;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.RendererScrollPaneModel;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class UnallocatedTableAccountSelection extends JPanel implements Refreshable {

    private final RendererScrollPaneModel<TableAccount> accountsModel;
    public final Signal<TableAccount, ?,?,?,?> accountSelected = Signals.createSignal(TableAccount.class, "account");
    public final Signal<Account, ?, ?, ?, ?> allocateAccount = Signals.createSignal(Account.class, "account");
    private CustomScrollPane pane;

    public UnallocatedTableAccountSelection() {
        super(new BorderLayout());

        UnallocatedTableRenderer renderer = new UnallocatedTableRenderer();
        accountsModel = new RendererScrollPaneModel(renderer, 3, 5);
        renderer.selected.connect(this, "gotAccount");
        renderer.allocateAccount.connect(this, "gotAllocateAccount");
        pane = new CustomScrollPane(accountsModel);
        add(pane, BorderLayout.CENTER);
    }

    @Override
    public void refresh() {
        accountsModel.setObjects(getUnallocatedTableAccounts());

    }

    protected void gotAccount(Displayable account) {
        accountSelected.emit((TableAccount) account);
    }

    protected void gotAllocateAccount(final TableAccount acc) {
        allocateAccount.emit(acc);
    }

    /**
     * Keeps accounts whose table is null and whose state is OPEN, ordered by creation time so the
     * oldest come first.
     */
    private List<TableAccount> getUnallocatedTableAccounts() {
        ObjectQuery query = Query.select(TableAccount.class).isNull(TableAccount.Properties.TABLE).orderBy(Account.Properties.CREATION_DATE_TIME).
        equals(TableAccount.Properties.ACCOUNT_STATE, AccountState.OPEN);

        return PersistenceManager.getObjectList(TableAccount.class, query.toString(), null);
    }

}
