/*
 * Presents a shift and trading-day popup for the local terminal and carries out whichever change
 * the user picks. start builds a nav bar whose buttons lead to gotChangeTradingDay, gotChangeShift
 * or gotChangeShiftAll. The shift paths share selectShift to get a Shift for the current trading
 * day, then assign terminals to it and call doChangeShift to refresh this terminal and log the
 * change. The trading-day path checks timing and open accounts, then runs the change on the server
 * inside a progress dialog whose done signal calls gotTradingDayChanged. changeDayDialog is the
 * only instance state and is set only between those two calls.
 */
package zennerex.gui.screens.admin.shift;

import au.com.ordermate.guicore.task.BasicTask;
import au.com.ordermate.guicore.task.Task;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.HtmlBuilder;
import au.com.ordermate.util.HtmlUtils;
import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.DateFormat;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import ordermate.OrderMate;
import ordermate.database.finance.Shift;
import ordermate.database.hardware.Terminal;
import ordermate.database.hardware.physical.CashDrawer;
import ordermate.database.misc.ConfigShift;
import ordermate.database.misc.SystemProperty;
import ordermate.database.misc.TerminalEventLog;
import ordermate.database.misc.TradingDay;
import ordermate.database.users.AllPermissions;
import ordermate.database.users.User;
import ordermate.gui.ShiftChanger;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.gui.scroll.AbstractScrollPaneModel;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;
import ordermate.services.database.ChangeTradingDayExecutable;
import ordermate.services.finance.CreateShiftExecutable;

import zennerex.LoginManager;
import zennerex.ZenneRexUpdater;
import zennerex.guikit.NavBar;
import zennerex.guikit.ScreenResource;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.dialogs.OnePressPopupWindow;
import zennerex.guikit.dialogs.PopupWindow;
import zennerex.guikit.dialogs.ProgressDialog;

public class ChangeTradingDayOrShift
{
    
    /**
     * Placeholder swapped in with String.replace, not String.format, so it is matched as literal
     * text.
     */
    private static final String WILDCARD = "%s";
    /**
     * The surrounding spaces join two translated halves around a value: with 3 open accounts,
     * THERE_ARE_X_OPEN_ACCOUNTS becomes part one, a space, 3, a space, then part two.
     */
    private static final String WILDCARD_SPACED = " "+WILDCARD+" ";
    
    /**
     * These literals are looked up once, when the class loads, so a later language change is not
     * reflected in them.
     */
    private static final String YES = Internationalization.getLiteralFor("YES");
    private static final String NO = Internationalization.getLiteralFor("NO");
    private static final String NEW_TRADING_DAY = Internationalization.getLiteralFor("NEW_TRADING_DAY");
    private static final String CHANGE_SHIFT = Internationalization.getLiteralFor("CHANGE_SHIFT");
    private static final String FOR_ALL_TERMINALS = Internationalization.getLiteralFor("FOR_ALL_TERMINALS");
    private static final String CURRENT_SHIFT = Internationalization.getLiteralFor("CURRENT_SHIFT");
    private static final String ALL_TERMINALS_WERE_CHANGED_TO_SHIFT = Internationalization.getLiteralFor("ALL_TERMINALS_WERE_CHANGED_TO_SHIFT");
    private static final String SELECT_SHIFT = Internationalization.getLiteralFor("SELECT_SHIFT");
    private static final String THERE_ARE_X_OPEN_ACCOUNTS = Internationalization.getLiteralFor("THERE_ARE_X_OPEN_ACCOUNTS_1")+WILDCARD_SPACED+Internationalization.getLiteralFor("THERE_ARE_X_OPEN_ACCOUNTS_2");
    private static final String CHANGE_TRADING_DAY_QUESTIONMARK = Internationalization.getLiteralFor("DO_YOU_WANT_TO_CONTINUE_QUESTIONMARK");
    /**
     * Joined with HTML line breaks, so it renders as intended only inside an HTML-wrapped message,
     * as gotChangeTradingDay builds it.
     */
    private static final String OPEN_ACCOUNTS_WARNING_PROMPT = Internationalization.getLiteralFor("CHANGING_TRADING_DAY_WHILE_THERE_ARE_STILL_ACCOUNTS_OPEN_MAY_CAUSE_DISCREPANCIES_BETWEEN_THE_SALES_REPORT_AND_MY_TILLS_1")+"<br>"+Internationalization.getLiteralFor("CHANGING_TRADING_DAY_WHILE_THERE_ARE_STILL_ACCOUNTS_OPEN_MAY_CAUSE_DISCREPANCIES_BETWEEN_THE_SALES_REPORT_AND_MY_TILLS_2")+"<br>"+Internationalization.getLiteralFor("CHANGING_TRADING_DAY_WHILE_THERE_ARE_STILL_ACCOUNTS_OPEN_MAY_CAUSE_DISCREPANCIES_BETWEEN_THE_SALES_REPORT_AND_MY_TILLS_3")+HtmlUtils.newline(2)+CHANGE_TRADING_DAY_QUESTIONMARK;
    private static final String NEW_TRADING_DAY_CREATED_FOR = Internationalization.getLiteralFor("NEW_TRADING_DAY_CREATED_FOR");
    private static final String NEW_TRADING_DAY_ = Internationalization.getLiteralFor("NEW_TRADING_DAY_");
    private static final String CANNOT_CHANGE_TRADING_DAY_UNTIL = Internationalization.getLiteralFor("CANNOT_CHANGE_TRADING_DAY_UNTIL");
    private static final String CANNOT_CHANGE_DAY = Internationalization.getLiteralFor("CANNOT_CHANGE_DAY");
    private static final String CHANGE_OF_DAY_COULD_NOT_OCCUR_NOT_YET = Internationalization.getLiteralFor("CHANGE_OF_DAY_COULD_NOT_OCCUR_NOT_YET");
    private static final String THE_FOLLOWING_TERMINALS_SHARE_CASH_DRAWERS_WITH_THIS_TERMINAL = Internationalization.getLiteralFor("THE_FOLLOWING_TERMINALS_SHARE_CASH_DRAWERS_WITH_THIS_TERMINAL");
    private static final String THEY_WILL_ALSO_BE_CHANGED_ONTO_THE_X_SHIFT = Internationalization.getLiteralFor("THEY_WILL_ALSO_BE_CHANGED_ONTO_THE_X_SHIFT_1")+WILDCARD_SPACED+Internationalization.getLiteralFor("THEY_WILL_ALSO_BE_CHANGED_ONTO_THE_X_SHIFT_2");
    private static final String DO_YOU_WANT_TO_CONTINUE_QUESTIONMARK = Internationalization.getLiteralFor("DO_YOU_WANT_TO_CONTINUE_QUESTIONMARK");
    private static final String MULTIPLE_TERMINAL_CHANGE = Internationalization.getLiteralFor("MULTIPLE_TERMINAL_CHANGE");
    private static final String THIS_TERMINALS_AND_X_WITH_SHARED_CASHDRAWERS_WERE_CHANGED_TO_SHIFT = Internationalization.getLiteralFor("THIS_TERMINALS_AND_X_WITH_SHARED_CASHDRAWERS_WERE_CHANGED_TO_SHIFT_1")+WILDCARD_SPACED+Internationalization.getLiteralFor("THIS_TERMINALS_AND_X_WITH_SHARED_CASHDRAWERS_WERE_CHANGED_TO_SHIFT_2");
    private static final String THIS_TERMINAL_WAS_CHANGED_TO_SHIFT = Internationalization.getLiteralFor("THIS_TERMINAL_WAS_CHANGED_TO_SHIFT");
    
    /**
     * Set by startChangeOfTradingDay, then disposed and nulled by gotTradingDayChanged; it is null
     * at other times, so that callback must only follow a started change.
     */
    private JDialog changeDayDialog;
    
    /**
     * Buttons are added only when their condition holds, so the popup can end up with just the
     * back button and the current-shift heading.
     */
    public void start()
    {   
        NavBar bar = new NavBar();
        final PopupWindow popDog = new PopupWindow(bar);
        bar.addLeft(bar.getBackButton());
        
        // The new-trading-day button exists only when manual change of day is enabled, and the
        // decorator, not the bare button, goes on the bar so it is gated on the NEW_TRADING_DAY
        // permission.
        if(SystemProperty.getInstance().isManualChangeOfDay())
        {
            JButton changeDayButton = makeButton(NEW_TRADING_DAY, "/zennerex/images/newTradingDay.png");
            StandardSecurityDecorator changeDayDecorator = new StandardSecurityDecorator(changeDayButton, AllPermissions.NEW_TRADING_DAY);
            changeDayButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    // The action runs to completion, including any dialogs it opens, before gotOk
                    // is called on the popup.
                    gotChangeTradingDay();
                    popDog.gotOk();
                }
            });
            bar.addRight(changeDayDecorator);
        }
        
        // With a single configured shift name there is nothing to switch to, so both shift buttons
        // are left out.
        if(Shift.getShiftNames().length > 1)
        {
            JButton shiftButton = makeButton(HtmlUtils.html(CHANGE_SHIFT), "/zennerex/images/clock.png");
            shiftButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    gotChangeShift();
                    popDog.gotOk();
                }
            });
            
            JButton shiftAllButton = makeButton(HtmlUtils.html(CHANGE_SHIFT+"<br>"+FOR_ALL_TERMINALS), "/zennerex/images/clock.png");
            shiftAllButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    gotChangeShiftAll();
                    popDog.gotOk();
                }
            });
            
            bar.addRight(shiftButton);
            bar.addRight(shiftAllButton);
        }
        
        // The local terminal's shift is read once, when the popup is built; this label is not
        // updated after a change made from the popup.
        JLabel currentShift = new JLabel(
                new HtmlBuilder().append(
                        CURRENT_SHIFT + ": " + Terminal.getLocalHost().getShift().toString()).heading(1).toString());
        
        
        popDog.setComponent(currentShift);
        popDog.start();
    }

    
    /**
     * Refreshes this terminal after a shift change by running the updater task
     * and refreshing the quick sale account.
     * @param shift the new shift to change to
     */
    private void doChangeShift(Shift shift)
    {
        ZenneRexUpdater.getInstance().getUpdateTask().run();
        ZenneRexUpdater.getInstance().refreshQuickSaleAccount();
    }
    
    /**
     * A null from selectShift means the picker was dismissed, and nothing is changed.
     */
    private void gotChangeShiftAll()
    {
        Shift newShift = selectShift();
        if(newShift != null)
            changeShiftAllTerminals(newShift);
    }
    
    /**
     * Moves every terminal not already on newShift onto it and skips those already there. For a
     * terminal of type ServerMate, a ShiftChanger is also run synchronously over the server
     * connection. The local refresh and the single event-log entry happen once, after the loop.
     */
    private void changeShiftAllTerminals(Shift newShift)
    {
        List<Terminal> terminals = Terminal.getAllTerminals();
        
        for(Terminal term : terminals)
        {
            if(!term.getShift().equals(newShift))
            {
                newShift.addTerminal(term);
                if(term.getTerminalType().equals("ServerMate"))
                    PersistenceManager.getServerConnection().runSync(new ShiftChanger(newShift));
            }
        }
        doChangeShift(newShift);
        TerminalEventLog.logShiftChange(LoginManager.getEventContext().getUser(), Terminal.getLocalHost(), ALL_TERMINALS_WERE_CHANGED_TO_SHIFT+" "+newShift.getName());
    }
    
    /**
     * Shared look for the nav bar buttons: the icon is loaded from the given resource path, then
     * the theme's transparent styling is applied.
     */
    private JButton makeButton(String text, String icon)
    {
        JButton button = new JButton(text, IconLoader.get(icon));
        OrderMateTheme.setupTransparentButton(button);
        return button;
    }
    
    /**
     * Returns a Shift belonging to the current trading day for the name the user taps, or null
     * when the picker returns no button. An existing shift with that name for today is reused;
     * otherwise one is created on the server from the ConfigShift of that name.
     */
    private Shift selectShift()
    {
        String[] shifts = Shift.getShiftNames();
        List<JButton> buttons = AbstractScrollPaneModel.constructButtons(shifts);
        OnePressPopupWindow shiftNamePopup = new OnePressPopupWindow(SELECT_SHIFT, buttons, 1, 4, true);
        JButton selectedButton = shiftNamePopup.start();
        if(selectedButton == null)
            return null;
        
        // The shift name is read back from the button text, so the buttons must carry the names
        // exactly as getShiftNames returned them.
        String newShiftName = selectedButton.getText();
        

        TradingDay today = PersistenceManager.reacquire(TradingDay.getCurrentTradingDay());

        Shift toReturn;
        if(Shift.hasShift(today, newShiftName))
            toReturn = Shift.getShift(today, newShiftName);
        else
        {
            ConfigShift shift = ConfigShift.getConfigShiftWithName(newShiftName);
            toReturn = PersistenceManager.getServerConnection().runSync(new CreateShiftExecutable(today, shift));
        }
        
        return toReturn;
    }
    
    /**
     * Unless a new trading day is needed, refuses and shows the configured change-day time. When
     * one is needed and open accounts exist, the user must confirm; with zero open accounts the
     * change starts with no prompt.
     */
    private void gotChangeTradingDay()
    {
        if(TradingDay.needsNewTradingDay()) {

            boolean changeDay = true;
            int numAccounts = TradingDay.getCurrentTradingDay().getNumOpenAcounts();
            if (numAccounts > 0) {
                String dialogMessage = HtmlUtils.html(THERE_ARE_X_OPEN_ACCOUNTS.replace(WILDCARD, String.valueOf(numAccounts)) + OPEN_ACCOUNTS_WARNING_PROMPT);
                // Answering No leaves changeDay false, so no change starts and no progress dialog
                // opens.
                changeDay = Dialogs.displayChoiceDialog(dialogMessage, CHANGE_TRADING_DAY_QUESTIONMARK, YES, NO, true);
            }

            if (changeDay) {
                startChangeOfTradingDay();
            }
        } else {
            // Short time style in the default locale, so the message shows only the time of day,
            // not a date.
            DateFormat formatter = DateFormat.getTimeInstance(DateFormat.SHORT);
            String time = formatter.format(SystemProperty.getInstance().getChangeDayTime());
            Dialogs.displayOkDialog(CANNOT_CHANGE_TRADING_DAY_UNTIL+" "+time+".", CANNOT_CHANGE_DAY);
            OrderMate.LOG.info(CHANGE_OF_DAY_COULD_NOT_OCCUR_NOT_YET+" "+time);
        }
    } 
    
    /**
     * The user and terminal are read on the calling thread into finals because the task's Runnable
     * reads them later, when the task runs.
     */
    private void startChangeOfTradingDay() {
        final User user = LoginManager.getInstance().getUser();
        final Terminal terminal = Terminal.getLocalHost();

        changeDayDialog = new JDialog();
        // An undecorated, non-modal, always-on-top dialog keeps the progress visible without
        // setVisible blocking the caller while the server call runs.
        changeDayDialog.setUndecorated(true);
        changeDayDialog.setModal(false);
        changeDayDialog.setAlwaysOnTop(true);
        
        Task task = new BasicTask("Changing trading day...", 0, new Runnable() {
            @Override
            public void run() {
                PersistenceManager.getServerConnection().runSync(new ChangeTradingDayExecutable(user, terminal));
            }
        });
        // The callback is bound by method name, so a rename of gotTradingDayChanged must be
        // matched in this string; it is connected before the task is started below.
        task.done.connect(this, "gotTradingDayChanged");

        // The progress dialog is created and started before the dialog is positioned and shown.
        ProgressDialog.createProgressDialog(changeDayDialog, task).start(true);

        changeDayDialog.setLocationRelativeTo(ScreenResource.getTarget());
        changeDayDialog.setVisible(true);
    }
    
    /**
     * Called when the task signals done, possibly off the event thread. Hides and disposes the
     * progress dialog, reads the new current trading day, then shows the confirmation and runs the
     * updater on the event thread, posting them with invokeLater when needed.
     */
    void gotTradingDayChanged()
    {
        changeDayDialog.setVisible(false);
        changeDayDialog.dispose();
        // Read now and held in a final so the deferred Runnable shows the day as it was read at
        // this point.
        final TradingDay newDay = TradingDay.getCurrentTradingDay();
        if (!SwingUtilities.isEventDispatchThread())
        {
            SwingUtilities.invokeLater(new Runnable()
            {
                @Override
                public void run()
                {
                    Dialogs.displayOkDialog(NEW_TRADING_DAY_CREATED_FOR+" "+newDay.getLabel(), NEW_TRADING_DAY_);
                    ZenneRexUpdater.getInstance().getUpdateTask().run();
                }
            });
        }
        else
        {
            Dialogs.displayOkDialog(NEW_TRADING_DAY_CREATED_FOR+" "+newDay.getLabel(), NEW_TRADING_DAY_);
            ZenneRexUpdater.getInstance().getUpdateTask().run();
        }
        // Cleared right away, even while the confirmation may still be queued; the queued code
        // does not use this field.
        changeDayDialog = null;
    }
    
    
    /**
     * Changes the local terminal, and optionally every other terminal sharing a logically
     * connected cash drawer with it, onto the picked shift.
     */
    void gotChangeShift()
    {
        Shift newShift = selectShift();
        if(newShift != null)
        {
            Terminal localhost = Terminal.getLocalHost();
            Set<Terminal> otherTerms = new HashSet<Terminal>();
            StringBuilder otherTermList = new StringBuilder();
            List<CashDrawer> cashdrawers = localhost.getAvailableLogicallyConnectedCashDrawers();
            for(CashDrawer cashdrawer : cashdrawers)
            {
                for(Terminal term : cashdrawer.getLogicallyConnectedTerminals())
                {
                    // Skips the local terminal, terminals already on the new shift and ones
                    // already collected through another drawer, so each name is listed once.
                    if(!term.equals(localhost) && !term.getShift().equals(newShift) && !otherTerms.contains(term))
                    {
                        // A comma goes before every name but the first: terminals A then B yield
                        // "A, B".
                        if(!otherTerms.isEmpty())
                        {
                            otherTermList.append(", ");
                        }
                        otherTermList.append(term.getName());
                        otherTerms.add(term);
                    }
                }
            }
            
            if(!otherTerms.isEmpty())
            {
                String message = new HtmlBuilder().append(THE_FOLLOWING_TERMINALS_SHARE_CASH_DRAWERS_WITH_THIS_TERMINAL)
                            .append(":").appendLineBreak()
                            .append(otherTermList.toString()).appendLineBreak(2)
                            .append(THEY_WILL_ALSO_BE_CHANGED_ONTO_THE_X_SHIFT.replace(WILDCARD, newShift.getLabel())).appendLineBreak()
                            .append(DO_YOU_WANT_TO_CONTINUE_QUESTIONMARK)
                            .toString();

                boolean portOthers = 
                    Dialogs.displayChoiceDialog(message,
                            MULTIPLE_TERMINAL_CHANGE,
                            YES, NO, false);
                // Answering No changes nothing, not even the local terminal, since all the shift
                // work is inside this branch.
                if(portOthers)
                {
                    for(Terminal term : otherTerms)
                    {
                        newShift.addTerminal(term);
                    }
                    // The local terminal is added after the others, and the refresh and the log
                    // entry happen once for the whole group.
                    newShift.addTerminal(Terminal.getLocalHost());
                    doChangeShift(newShift);
                    TerminalEventLog.logShiftChange(LoginManager.getEventContext().getUser(),
                            Terminal.getLocalHost(), THIS_TERMINALS_AND_X_WITH_SHARED_CASHDRAWERS_WERE_CHANGED_TO_SHIFT.replace(WILDCARD, otherTermList)+" "+newShift.getName());
                }  
            }
            else
            {
                // No other terminal is affected, so only the local terminal moves and no
                // confirmation is asked.
                newShift.addTerminal(Terminal.getLocalHost());
                doChangeShift(newShift);
                TerminalEventLog.logShiftChange(LoginManager.getEventContext().getUser(),
                        Terminal.getLocalHost(), THIS_TERMINAL_WAS_CHANGED_TO_SHIFT+" "+newShift.getName());
            }
        }
    }

}
