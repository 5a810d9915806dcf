/*
 * Keeps a pool of quick-sale screens on one select-account screen and decides which of them each
 * logged-in user works on. A single instance, set by init, listens for tab changes, logins and
 * logouts, and steers each user to a screen locked to them. Screens locked by someone else are
 * covered by a translucent lock panel, which a user with the override permission can unlock. A
 * permanent empty tab acts as the entry point and is kept out of the pool; when no screen is free,
 * three more are created. The controller also keeps the last finished account for reprinting and
 * moves a sale onto a bar tab in the background.
 */
package zennerex.gui.screens.selectaccount.quicksale;

import au.com.ordermate.guicore.task.AbstractTask;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.image.IconLoader;

import java.awt.AlphaComposite;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutionException;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.TerminalMode;
import ordermate.database.sales.Account;
import ordermate.database.sales.AccountType;
import ordermate.database.sales.BarTabAccount;
import ordermate.database.sales.SalesLineItem;
import ordermate.database.searchers.sales.AccountSearcher;
import ordermate.database.users.AllPermissions;
import ordermate.database.users.User;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import org.apache.logging.log4j.Level;

import zennerex.LoginManager;
import zennerex.gui.dialogs.UnlockDialog;
import zennerex.gui.screens.ordering.saveaccount.ZennerexSaveAccount;
import zennerex.gui.screens.selectaccount.SelectAccount;
import zennerex.guikit.NavBar;
import zennerex.guikit.NotificationManager;
import zennerex.guikit.TabScreen;
import zennerex.guikit.dialogs.ProgressDialog;

// Singleton to manage quicksale screens.
public class QuickSaleController
{
    /**
     * Owner of the tabs: screens are added, removed and activated through it, and its tabChange
     * signal drives gotTabChanged.
     */
    private final SelectAccount selectAccount;
    /**
     * Single overlay shared by every screen, attached to the root pane's layered pane the first
     * time a screen is checked.
     */
    private final LockPanel lockPanel = new LockPanel();
    /**
     * Permanent entry tab; it is not in quickSaleScreens, so pool searches, cleaning and
     * removeAllQuicksales leave it alone.
     */
    private final QuickSale emptyQuickSale;
    /**
     * Pool of working screens, including those whose tabs have been removed; such screens stay
     * here for reuse.
     */
    private final List<QuickSale> quickSaleScreens = new ArrayList<QuickSale>();
    /**
     * Screen chosen for the logged-in user; null after logout or removeAllQuicksales.
     */
    private QuickSale currentUserQuicksale;
    private static QuickSaleController instance = null;
    /**
     * Last finished account, kept for print-last-receipt; once set it is only ever replaced, never
     * cleared.
     */
    private Account previousAccount;
    /**
     * Carries whether print-last is available; each screen's setPrintLastEnabled is connected to
     * it.
     */
    private Signal<Boolean, ?, ?, ?, ?> printEnabled = Signals.createSignal(Boolean.class, "enabled");

    /**
     * Any previous instance is disconnected first, so only the newest controller reacts to tab,
     * login, logout and no-user signals.
     */
    public static QuickSaleController init(SelectAccount sa)
    {
        if (instance != null)
        {
            instance.disconnect();
        }
        instance = new QuickSaleController(sa);
        return instance;
    }

    /**
     * Returns null until init has run.
     */
    public static QuickSaleController getInstance()
    {
        return instance;
    }

    private QuickSaleController(SelectAccount selectAccountController)
    {
        selectAccount = selectAccountController;
        // Handlers are bound by method name, so renaming gotTabChanged, gotUserLogin, gotLogout or
        // gotNoUser means changing the matching string here.
        selectAccount.tabChange.connect(this, "gotTabChanged");
        NotificationManager.getInstance().newUserSignal.connect(this, "gotUserLogin");
        LoginManager.getInstance().logout.connect(this, "gotLogout");
        NotificationManager.getInstance().noUser.connect(this, "gotNoUser");

        // createQuickSale puts the screen into the pool and wires its signals; the next line takes
        // it back out of the pool, while its wiring stays.
        emptyQuickSale = createQuickSale(new TerminalMode("Quick Sale"));

        quickSaleScreens.remove(emptyQuickSale);

        // Runs after emptyQuickSale is wired, so a found account's emit also enables print-last on
        // the empty tab.
        initPreviousAccount();

        // can never be removed.
        selectAccount.addQuickSale(emptyQuickSale);
    }

    private void disconnect()
    {
        selectAccount.tabChange.disconnect(this);
        NotificationManager.getInstance().newUserSignal.disconnect(this);
        LoginManager.getInstance().logout.disconnect(this);
        NotificationManager.getInstance().noUser.disconnect(this);
    }

    /**
     * Adds the screen to the pool and wires it, but does not add a tab; the constructor and
     * findEmptyQuickSale add tabs themselves.
     */
    public QuickSale createQuickSale(TerminalMode mode)
    {
        QuickSale newQuickSale = new QuickSale();

        quickSaleScreens.add(newQuickSale);

        newQuickSale.payToTab.connect(this, "gotPayToTab");

        Terminal myTerminal = Terminal.getLocalHost();
        // A terminal configured for one quick sale, or any mode other than Quick Sale, uses the
        // mode label. Otherwise the name counts the pool after the add: with two screens already
        // pooled, the new one is QS 3.
        if (myTerminal.getNumQuickSale() == 1 || !mode.getLabel().equals("Quick Sale"))
        {
            newQuickSale.setUnlockedName(mode.getLabel());
        }
        else
        {
            newQuickSale.setUnlockedName("QS " + quickSaleScreens.size());
        }

        // Besides wiring, this sets print-last from previousAccount, so a screen made before any
        // account is known starts disabled.
        setUpQuickSale(newQuickSale);

        return newQuickSale;
    }

    /**
     * Moves a sale onto a bar tab without blocking the UI. The tab is removed and the screen
     * locked, the save runs on a worker thread, and the screen is unlocked after the result has
     * been handled.
     */
    protected void gotPayToTab(final QuickSale quickSale, final BarTabAccount barTab)
    {
        emptyQuickSale.display();

        //make sure everything is set as if we've switched tabs, even though we skipped the transition
        gotTabChanged(emptyQuickSale);

        // Only the tab goes; the screen stays in the pool and can be reused once it is unlocked.
        selectAccount.removeQuickSale(quickSale);

        // Locking to the system administrator stops any user from picking this screen while the
        // transfer runs.
        quickSale.lock(User.getSystemAdministrator());

        new SwingWorker<QuickSale, Object>()
        {
            // Taken when the worker is created, just before execute, so the logged time covers the
            // save and the follow-up on the event thread.
            final long startTime = System.nanoTime();

            @Override
            protected QuickSale doInBackground() throws Exception
            {
                Account currentAccount = quickSale.getCurrentAccount();
                // Only unpaid items are transferred; afterwards every item on the account, paid or
                // not, is marked printed.
                ZennerexSaveAccount.getInstance().saveAndTransferToBarTabAccount(barTab, currentAccount, currentAccount.getItemHelper().getUnpaidItems(),
                    LoginManager.getEventContext(), false);
                for (SalesLineItem item : currentAccount.getAllItems())
                {
                    item.markPrinted();
                }

                return quickSale;
            }

            @Override
            protected void done()
            {
                super.done();
                try
                {
                    // done runs after the background work has finished, so get returns at once; a
                    // failure in the save arrives as an ExecutionException.
                    final QuickSale qs = get();
                    qs.closeAccount(false);
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        public void run()
                        {
                            // Emitting the bar tab makes it the print-last target through
                            // gotPreviousAccount.
                            qs.prevAccount.emit(barTab);
                            qs.updateFinanceInfo(qs.getCashTransaction());

                            long duration = System.nanoTime() - startTime;

                            // Nanoseconds to milliseconds: 2,500,000,000 ns is logged as 2500ms.
                            OrderMate.LOG.info("Transfer to bar tab took " + (duration/1000/1000) + "ms");

                            barTab.unlock();
                            qs.startQuickLogoutDialog();
                        }
                    });

                }
                catch (ExecutionException ex)
                {
                    // The save's own exception is rethrown, wrapped, on the event thread; the
                    // finally block still queues the unlock.
                    throw new RuntimeException(ex.getCause());
                }
                catch (InterruptedException ie)
                {
                    OrderMate.LOG.error("Interrupted whilst paying to bar tab", ie);
                    return;
                }
                finally
                {
                    // Queued after the success runnable, so on success the unlock follows the
                    // follow-up work; it is also queued after a failure or an interruption.
                    SwingUtilities.invokeLater(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            quickSale.unlock();
                        }
                    });
                }
            }
        }.execute();
    }

    /**
     * Clicking the empty tab redirects the user. With no screen locked to the user it shows the
     * quick logout; otherwise it moves to the user's empty screen or a free one. Every other tab
     * only gets the lock-overlay check.
     */
    public void gotTabChanged(TabScreen currentScreen)
    {
        User user = LoginManager.getInstance().getUser();
        QuickSale quickSale;

        if (currentScreen instanceof QuickSale)
        {
            quickSale = (QuickSale) currentScreen;

            if (quickSale == emptyQuickSale)
            {
                // If empty quicksale is clicked, check if quicksales are
                // available for this user, if so select first free one.
                if (getQuickSalesForUser(user).size() == 0)
                {
                    quickSale.showQuickLogOut();
                    return;
                }
                else
                {
                    // Reached only when the user already holds a screen, but findEmptyQuickSale
                    // may still lock a free one, or create more, if none of theirs is empty.
                    currentUserQuicksale = findEmptyQuickSale(user);
                    selectQuickSale(currentUserQuicksale, user);
                    return;
                }
            }
        }

        displayLockPanel(currentScreen, user);
    }

    /**
     * On login the user gets the first screen already locked to them; otherwise an empty one is
     * found or created.
     */
    public void gotUserLogin(User user)
    {
        // Get the quicksales for user.
        List<QuickSale> quickSales = getQuickSalesForUser(user);

        if (quickSales.size() == 0)
        {
            currentUserQuicksale = findEmptyQuickSale(user);
        }
        else if (quickSales.size() > 0)
        {
            // A size is never negative, so this branch covers every case the first one does not.
            currentUserQuicksale = quickSales.get(0);
        }

        // If on quicksale, select this one.
        if (selectAccount.getCurrentState() instanceof QuickSale)
        {
            selectQuickSale(currentUserQuicksale, user);
            // Auto menu select follows only when the quick logout was actually visible, the
            // terminal has it turned on and single-screen ordering is off.
            boolean wasVisible = currentUserQuicksale.stopQuickLogout();

            if (wasVisible && Terminal.getLocalHost().getHasAutoMenuSelect() && !Terminal.getLocalHost().getQuickSaleSingleScreenOrdering())
            {
                currentUserQuicksale.autoMenuSelect();
            }
        }

        // Runs after currentUserQuicksale is set, so the user's own screen is spared even if it is
        // empty.
        cleanEmptyQuickSales();
        currentUserQuicksale.setUp();
    }

    /**
     * Only an empty current screen has its customer fields cleared and is unlocked; a screen
     * holding items stays locked to the user who left.
     */
    public void gotLogout()
    {
        currentUserQuicksale = null;
        TabScreen screen = selectAccount.getCurrentState();

        if (screen instanceof QuickSale)
        {
            QuickSale currentScreen = (QuickSale) screen;

            if (currentScreen.isEmpty())
            {
                currentScreen.getCurrentAccount().clearCustomerFields(LoginManager.getEventContext());
                currentScreen.unlock();
            }
        }
    }

    public void gotNoUser()
    {
    }

    /**
     * Looks for one takeaway account from this terminal in the current shift. If there is none,
     * the null is ignored by gotPreviousAccount and print-last stays as it was.
     */
    private void initPreviousAccount()
    {
        AccountSearcher searcher = new AccountSearcher(1, null);
        searcher.getTerminalSearch().setSearchValue((Arrays.asList(Terminal.getLocalHost())));
        searcher.getAccountTypeListSearch().setSearchValue(AccountType.takeawayType);

        searcher.setFinanceShift(LoginManager.getEventContext().getShift());

        List list = PersistenceManager.getObjectList(searcher);

        if (list != null && list.size() > 0)
        {
            gotPreviousAccount((Account) list.get(0));
        }
        else
        {
            gotPreviousAccount(null);
        }
    }

    /**
     * A persistent account that is not locked by its own user shows an unlock dialog and sends the
     * user back to the empty tab. A screen locked by another user gets the overlay sized over it.
     * Anything else hides the overlay.
     */
    private void displayLockPanel(TabScreen screen, User user)
    {
        // The overlay is attached only once. Until the screen is inside a window there is no root
        // pane, so a later call tries again.
        if (lockPanel.getParent() == null && screen.getMainArea().getRootPane() != null)
        {
            screen.getMainArea().getRootPane().getLayeredPane().add(lockPanel);
        }

        if (screen instanceof QuickSale)
        {
            QuickSale quickSale = (QuickSale) screen;

            // If the persistent account shown isn't locked by its own user,
            // show its lock info and go back to the empty quicksale.
            Account account = quickSale.getCurrentAccount();
            // isLockedBy(account.getUser()) compares the screen's lock with the account's own
            // user, not with the logged-in user.
            if (account != null && quickSale.isDisplaying() && !quickSale.isLockedBy(account.getUser()) && account.isPersistent())
            {
                UnlockDialog dialog = new UnlockDialog();
                dialog.displayLockInfo(account, account.getLabel());
                selectQuickSale(emptyQuickSale, user);
                return;
            }
            else if (!quickSale.isLockedBy(user) && quickSale.getLockingUser() != null)
            {
                // Locked by someone else: show the lock panel over the quicksale.
                Point location = quickSale.getLocationRelativeToRootPane();
                Dimension size = quickSale.getSize();
                // Placed in root-pane coordinates because the overlay lives in the layered pane,
                // not inside the screen.
                lockPanel.setBounds(new Rectangle(location.x, location.y, size.width, size.height));
                lockPanel.setUser(quickSale.getLockingUser());
                lockPanel.setVisible(true);
                lockPanel.validate();

                return;
            }
        }

        // Also reached for tabs that are not quick sales, so moving off a locked screen hides the
        // overlay.
        lockPanel.setVisible(false);
    }

    /**
     * Removes only the tabs. The screens stay in quickSaleScreens, unlocked, so findEmptyQuickSale
     * can lock them and add them back later.
     */
    private void cleanEmptyQuickSales()
    {
        // Remove any empty quicksales. (except current).
        for (QuickSale quickSale : quickSaleScreens)
        {
            if (quickSale.isEmpty() && quickSale != currentUserQuicksale)
            {
                quickSale.unlock();
                selectAccount.removeQuickSale(quickSale);
            }
        }
    }

    /**
     * Can be called from any thread: off the event thread the work is queued to it, and on the
     * event thread it runs at once.
     */
    public void refreshEmptyQuickSales()
    {
        if (!SwingUtilities.isEventDispatchThread())
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                public void run()
                {
                    doRefreshEmptyQuickSales();
                }
            });
        }
        else
        {
            doRefreshEmptyQuickSales();
        }
    }

    private void doRefreshEmptyQuickSales()
    {
        OrderMate.LOG.info("Refreshing Empty QuickSales");
        // Each empty screen is reset on its own; a failure is logged and the loop goes on to the
        // next screen.
        for (QuickSale quickSale : quickSaleScreens)
        {
            if (quickSale.isEmpty())
            {
                try
                {
                    quickSale.unlock();
                    quickSale.newAccount();
                }
                catch (Exception ex)
                {
                    OrderMate.LOG.log(Level.WARN, "Error refreshing QuickSale", ex);
                }
            }
        }
    }

    /**
     * ArrayList.get throws IndexOutOfBoundsException when the pool is empty, for example after
     * removeAllQuicksales.
     */
    public QuickSale getFirstQuickSale()
    {
        return quickSaleScreens.get(0);
    }

    /**
     * A screen counts as the user's when it is locked by them, whether or not its tab is shown.
     */
    private List<QuickSale> getQuickSalesForUser(User user)
    {
        List<QuickSale> usersQuickSales = new ArrayList<QuickSale>();
        for (QuickSale currentScreen : quickSaleScreens)
        {
            if (currentScreen.isLockedBy(user))
            {
                usersQuickSales.add(currentScreen);
            }
        }

        return usersQuickSales;
    }

    private void selectQuickSale(QuickSale quickSaleScreen, User user)
    {
        selectAccount.setActiveQuickSale(quickSaleScreen);
        displayLockPanel(quickSaleScreen, user);
    }

    /**
     * Three steps: first an empty screen the user already holds, then any unlocked screen, which
     * is locked to the user and its tab restored. Failing both, three new screens are created
     * under a progress dialog and the search starts over.
     */
    private QuickSale findEmptyQuickSale(User user)
    {
        QuickSale quickSale;

        // First return the first quicksale that is empty and locked by this user.
        for (int i = 0; i < quickSaleScreens.size(); i++)
        {
            quickSale = quickSaleScreens.get(i);
            if (quickSale.isEmpty() && quickSale.isLockedBy(user))
            {
                return quickSale;
            }
        }

        // Then the first unlocked quicksale, locked to this user.
        for (int i = 0; i < quickSaleScreens.size(); i++)
        {
            quickSale = quickSaleScreens.get(i);
            if (!quickSale.isLocked())
            {
                quickSale.lock(user);
                // Needed because cleanEmptyQuickSales and gotPayToTab remove tabs while the
                // screens stay pooled.
                if (!selectAccount.hasScreen(quickSale))
                {
                    selectAccount.addQuickSale(quickSale);
                }
                return quickSale;
            }
        }

        // if we can't find one, create more quicksales and search again.
        ProgressDialog.doProgressDialog(new AbstractTask()
        {
            public String getName()
            {
                return Internationalization.getLiteralFor("CREATE_MORE_QUICKSALES");
            }

            protected int getTotalSubTasks()
            {
                return 3;
            }

            protected void performTask() throws Exception
            {
                for (int i = 0; i < 3; i++)
                {
                    // Each screen is built on the event thread and waited for before progress is
                    // reported.
                    SwingUtilities.invokeAndWait(new Runnable()
                    {
                        public void run()
                        {
                            createQuickSale(new TerminalMode("Quick Sale"));
                        }
                    });
                    emitProgress();
                }
            }
        });


        // The three new screens are now in the pool, so the repeated search looks at them too.
        return findEmptyQuickSale(user);
    }

    /**
     * Forwards the nav bar's admin and logout, and the screen's own logout, to the select-account
     * signals; print-last follows printEnabled.
     */
    private void setUpQuickSale(QuickSale quickSale)
    {
        NavBar nav = quickSale.getNavBar();
        nav.admin.connect(selectAccount.admin, "emit");
        nav.logout.connect(selectAccount.back, "emit");

        quickSale.logout.connect(selectAccount.back, "emit");
        quickSale.changed.connect(selectAccount, "gotQuickSaleChanged");
        quickSale.prevAccount.connect(this, "gotPreviousAccount");
        quickSale.printLast.connect(this, "gotPrintLastReceipt");
        printEnabled.connect(quickSale, "setPrintLastEnabled");
        // printEnabled only reaches this screen on later emits, so the current state is applied
        // directly.
        quickSale.setPrintLastEnabled(previousAccount != null);
    }

    /**
     * A null is ignored, so the last account is never cleared and print-last is only ever switched
     * on.
     */
    private void gotPreviousAccount(Account newAccount)
    {
        if (newAccount != null)
        {
            previousAccount = newAccount;
            printEnabled.emit(Boolean.TRUE);
        }
    }

    /**
     * A persistent previousAccount is reloaded first and printed only if it could be locked; the
     * lock is released even when printing fails.
     */
    protected void gotPrintLastReceipt()
    {
        try
        {
            if (previousAccount != null)
            {
                if (previousAccount.isPersistent())
                {
                    previousAccount = PersistenceManager.reacquire(previousAccount);
                }

                boolean locked = ZennerexSaveAccount.getInstance().lockAccount(previousAccount);

                if (locked)
                {
                    try
                    {
                        ZennerexSaveAccount.getInstance().printReceiptDockets(previousAccount);
                    }
                    finally
                    {
                        previousAccount.unlock();
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Any failure, including one in the reload or the lock, goes to the printer error
            // handler with the account label.
            ZennerexSaveAccount.getInstance().handlePrinterError(e, "account " + previousAccount.getLabel());
        }
    }

    /**
     * Translucent overlay that names the user holding a screen, with an unlock button guarded by
     * the quick-sale override permission.
     */
    private class LockPanel extends JPanel implements ActionListener
    {
        /**
         * Prefix kept apart from the label so setUser can rebuild the text for each user.
         */
        private String labelText = Internationalization.getLiteralFor("QUICK_SALE_IS_LOCKED_BY") + " ";
        private final JLabel label = new JLabel(labelText);
        private final StandardSecurityDecorator unlockButton = new StandardSecurityDecorator(new JButton(Internationalization.getLiteralFor("UNLOCK"),IconLoader.get("/zennerex/images/lock.png")), AllPermissions.QUICK_SALE_OVERRIDE);

        public LockPanel()
        {
            super(new GridBagLayout());

            // Not opaque, so Swing paints no default background and only the darkening from
            // paintComponent shows.
            setOpaque(false);

            JPanel centralPanel = new JPanel(new BorderLayout());
            centralPanel.add(label, BorderLayout.CENTER);
            label.setFont(OrderMateTheme.getLargeFont());
            label.setForeground(Color.WHITE);

            ((JButton) unlockButton.getDecorateComponent()).addActionListener(this);
            centralPanel.add(unlockButton, BorderLayout.SOUTH);

            centralPanel.setOpaque(false);
            // Default constraints centre the label and button in the overlay.
            add(centralPanel, new GridBagConstraints());

            // Swallow mouse events so the locked quicksale underneath can't be used.
            addMouseListener(new MouseListener()
            {
                public void mouseClicked(MouseEvent e)
                {
                    e.consume();
                }

                public void mouseEntered(MouseEvent e)
                {
                    e.consume();
                }

                public void mouseExited(MouseEvent e)
                {
                    e.consume();
                }

                public void mousePressed(MouseEvent e)
                {
                    e.consume();
                }

                public void mouseReleased(MouseEvent e)
                {
                    e.consume();
                }
            });
        }

        public void setUser(User user)
        {
            label.setText(labelText + user.getName());
        }

        /**
         * The permission is checked again for the logged-in user. On success the current screen is
         * locked to that user and set up, and the overlay is hidden.
         */
        public void actionPerformed(ActionEvent ae)
        {
            if (LoginManager.getInstance().getUser().hasPermission(AllPermissions.QUICK_SALE_OVERRIDE)
                    && selectAccount.getCurrentState() instanceof QuickSale)
            {
                QuickSale quickSale = (QuickSale) selectAccount.getCurrentState();

                transferAccountToNewUser(quickSale);
                quickSale.setUp();

                setVisible(false);
            }
        }

        protected void paintComponent(Graphics g)
        {
            Graphics2D g2 = (Graphics2D) g;
            Composite oldComposite = g2.getComposite();
            // 60% opaque black, so the locked screen stays visible but dimmed underneath.
            g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f));

            g2.setColor(new Color(0, 0, 0));

            Rectangle bounds = getBounds();
            g2.fillRect(0, 0, bounds.width, bounds.height);

            // Restored before super paints, so the label and button are not drawn with the 60%
            // alpha.
            g2.setComposite(oldComposite);

            super.paintComponent(g2);
        }

        private void transferAccountToNewUser(QuickSale quickSale)
        {
            // Lock the quicksale to the current user.
            quickSale.lock(LoginManager.getInstance().getUser());
        }
    }

    /**
     * Iterates a copy because the pool is cleared afterwards; the empty tab is not in the pool, so
     * it stays.
     */
    public void removeAllQuicksales()
    {
        List<QuickSale> quickies = new ArrayList<QuickSale>(quickSaleScreens);

        for (QuickSale quicksale : quickies)
        {
            quicksale.unlock();
            selectAccount.removeQuickSale(quicksale);
        }

        quickSaleScreens.clear();
        currentUserQuicksale = null;
    }

    /**
     * Rebuilds every pooled nav bar and clears each pooled screen's account; the empty tab only
     * has its nav rebuilt.
     */
    public void relayoutNavs()
    {
        List<QuickSale> quickies = new ArrayList<QuickSale>(quickSaleScreens);

        for (QuickSale quicksale : quickies)
        {
            quicksale.relayoutNav();
            quicksale.setCurrentAccount(null);
        }

        emptyQuickSale.relayoutNav();
    }

    /**
     * Clears every pooled screen's account; the empty tab's nav is rebuilt but its account is left
     * alone.
     */
    public void resetAllQSAccounts()
    {
        List<QuickSale> quickies = new ArrayList<QuickSale>(quickSaleScreens);

        for (QuickSale quicksale : quickies)
        {
            quicksale.setCurrentAccount(null);
        }

        emptyQuickSale.relayoutNav();
    }
}
