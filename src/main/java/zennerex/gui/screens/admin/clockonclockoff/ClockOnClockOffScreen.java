/*
 * Runs a single shared Swing screen that clocks one user on or off. Clock-on can require a
 * fingerprint check, a department choice and, for drivers, a float amount; clock-off can first
 * require delivery settlement. start records the operator and the target user and routes
 * fingerprint reads to gotFingerprint. Button presses and matching fingerprints go through
 * doVerifyFingerprint, which emits clockOnVerified or clockOffVerified. The isProcessing flag,
 * guarded by fingerprintSync, blocks a second verification until finish, gotBack or a verified
 * clock-off clears it. When SettleDeliveryAccounts stops, gotFinishedSettle resumes the flow.
 */
package zennerex.gui.screens.admin.clockonclockoff;

import au.com.ordermate.gui.actions.BasicAction;
import au.com.ordermate.util.DateTimeUtils;
import au.com.ordermate.util.image.IconLoader;

import com.digitalpersona.onetouch.DPFPSample;

import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import javax.swing.JComponent;

import ordermate.OrderMate;
import ordermate.database.Lockable;
import ordermate.database.departments.Department;
import ordermate.database.finance.timesheet.FinanceTimesheetHelper;
import ordermate.database.misc.BusinessInfo;
import ordermate.database.misc.SystemProperty;
import ordermate.database.queries.department.DepartmentQueries;
import ordermate.database.queries.sales.PhoneAccountQueries;
import ordermate.database.sales.Account;
import ordermate.database.sales.Delivery;
import ordermate.database.users.AllPermissions;
import ordermate.database.users.User;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.ZennerexGuiHandler;
import zennerex.gui.fingerprint.FingerprintDespatch;
import zennerex.gui.fingerprint.VerifyFingerprint;
import zennerex.gui.screens.selectaccount.phone.drivers.AutoAssignDriverSelector;
import zennerex.gui.screens.selectaccount.phone.drivers.WMDeliveryGuiHelper;
import zennerex.gui.screens.selectaccount.phone.settle.SettleDeliveryAccounts;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.NotificationManager;
import zennerex.guikit.dialogs.Dialogs;

public class ClockOnClockOffScreen extends AbstractScreen {
    /**
     * Shared instance, created on the first getInstance call or replaced through setInstance.
     */
    private static ClockOnClockOffScreen instance;
    private DepartmentComboPanel deptPanel;
    private ClockOnClockOffPanel clockOnOffPanel;
    private NavBar nav;
    /**
     * The operator, restored to LoginManager after each clock action so that clocking someone else
     * does not leave the target logged in.
     */
    private User loggedInUser;
    /**
     * The user whose clock state changes; every handler below acts on this user.
     */
    private User modifyUser;
    private VerifyFingerprint verifyFingerprint;
    private Signal done;
    /**
     * Verification outcome signals carry a Boolean. Each is wired in the constructor to its own
     * handler, so the clock-on and clock-off paths stay separate even though both run through
     * doVerifyFingerprint.
     */
    private final Signal clockOnVerified = Signals.createSignal(Boolean.class, "verified");
    private final Signal clockOffVerified = Signals.createSignal(Boolean.class, "verified");
    private final Signal gotFingerprint = Signals.createSignal(DPFPSample.class, "sample");
    private final Signal printTimeSheetSig = Signals.createSignal();
    private final Signal printLastWeeksTimeSheetSig = Signals.createSignal();
    private final SettleDeliveryAccounts settle;
    private final WMDeliveryGuiHelper deliveryHelper;
    /**
     * Lock object for isProcessing. The check and set in doVerifyFingerprint happen under it, so
     * only one verification runs at a time.
     */
    private Object fingerprintSync = new Object();
    private boolean isProcessing = false;
    /**
     * When false, doVerifyFingerprint reports success at once without reading a fingerprint.
     */
    private boolean requireFingerprint = true;
    /**
     * Sample handed to start. The next clock-on or clock-off press uses it once, then it is
     * cleared, so later presses pass null.
     */
    private DPFPSample suppliedSample = null;
    
    protected ClockOnClockOffScreen() {
        super();
        clockOnOffPanel = new ClockOnClockOffPanel();
        deptPanel = new DepartmentComboPanel();

        nav = new NavBar();
        nav.addLeft(nav.getBackButton());
        // Both print buttons are wrapped so that they need the PRINT_TIMESHEET permission; they
        // print this week's or last week's timesheet for modifyUser.
        nav.addRight(new StandardSecurityDecorator(nav.constructButton(
                IconLoader.get("/zennerex/guikit/images/print.png")
                , Internationalization.getLiteralFor("PRINT_LAST_WEEK")
                , "printLastWeekTimeSheetBtn"
                , printLastWeeksTimeSheetSig)
                , AllPermissions.PRINT_TIMESHEET));

        nav.addRight(new StandardSecurityDecorator(nav.constructButton(
                IconLoader.get("/zennerex/guikit/images/print.png")
                , Internationalization.getLiteralFor("PRINT_CURRENT_WEEK")
                , "printTimeSheetBtn"
                , printTimeSheetSig)
                , AllPermissions.PRINT_TIMESHEET));

        nav.setText(Internationalization.getLiteralFor("CLOCK_ON_CLOCK_OFF"));
        // Handlers are connected by method name, so renaming any got* method breaks its wiring
        // without a compile error.
        nav.back.connect(this, "gotBack");
        printTimeSheetSig.connect(this, "gotPrintTimeSheet");
        printLastWeeksTimeSheetSig.connect(this, "gotPrintLastWeeksTimeSheet");

        clockOnOffPanel.clockOff.connect(this, "gotClockOff");
        clockOnOffPanel.clockOn.connect(this, "gotClockOn");
        // Every new user reported by NotificationManager is offered an automatic clock-on through
        // autoClockOn.
        NotificationManager.getInstance().newUserSignal.connect(this, "autoClockOn");

        settle = new SettleDeliveryAccounts();
        // Settlement runs as its own screen; when it stops, control comes back through
        // gotFinishedSettle.
        settle.stopped.connect(this, "gotFinishedSettle");

        deliveryHelper = new WMDeliveryGuiHelper();

        clockOnVerified.connect(this, "gotClockOnVerified");
        clockOffVerified.connect(this, "gotClockOffVerified");
        gotFingerprint.connect(this, "gotFingerprintSample");
    }


    public static final ClockOnClockOffScreen getInstance() {
        if (instance == null) {
            instance = new ClockOnClockOffScreen();
        }
        return instance;
    }

    /**
     * 
     * @param loggedUser  the user that is logged in
     * @param userToModify the user to clock on/off
     * @param gotDone signal to emit when finished (allows us to return to the admin menu)
     * @param fullscreen whether to fill the screen
     */
    public void start (User loggedUser, User userToModify, Signal gotDone, boolean fullscreen, DPFPSample sample, boolean requireVerification) {
        if (isDisplaying()) {
            return; // Don't allow someone else to clock off/on a user while the screen is displaying
        }
        suppliedSample = sample;
        requireFingerprint = requireVerification;
        loggedInUser = loggedUser;
        modifyUser = userToModify;
        done = gotDone;
        
        if (userToModify == null) {
            throw new IllegalArgumentException("Cannot clock a null User on or off.");
        }

        // While the screen is in use, fingerprint reads go to gotFingerprintSample; finish and
        // gotBack dismiss this routing.
        FingerprintDespatch.getInstance().setSignalToUse(gotFingerprint);

        display(fullscreen);
    }

    /**
     * Clears the processing flag and the supplied sample, stops receiving fingerprints, and
     * redraws the panel if it is still shown so that it offers the opposite action.
     */
    private void finish() {
        synchronized(fingerprintSync) {
            isProcessing = false;
        }
        suppliedSample = null;
        FingerprintDespatch.getInstance().dismissSignal(gotFingerprint);
        if (isDisplaying()) {
            setupClockOnOffPanel();
        }

    }

    /**
     * Offers clock-on only when the auto clock-on property is set, the screen is hidden, the user
     * is not the current operator (compared by reference), is not clocked on, and has a payroll ID
     * and CLOCK_ON permission. On acceptance the user becomes both operator and target.
     */
    public void autoClockOn(User user) {
        if (SystemProperty.getInstance().isAutoClockOn()) {
            if (!isDisplaying() && loggedInUser != user && !user.isClockedOn()) {
                if (user.hasPayrollID() && user.hasPermission(AllPermissions.CLOCK_ON)) {
                    boolean doClockOn = Dialogs.displayChoiceDialog(Internationalization.getLiteralFor("DO_YOU_WANT_TO_CLOCK_ON_NOW"), Internationalization.getLiteralFor("CLOCK_ON"), true);
                    if (doClockOn) {
                        loggedInUser = user;
                        modifyUser = user;
                        doClockOn(suppliedSample);
                    }
                }
            }
        }
    }

    private void doClockOn(DPFPSample fingerprintSample) {
        doVerifyFingerprint(clockOnVerified, fingerprintSample);
    }

    private void doClockOff(DPFPSample fingerprintSample) {
        doVerifyFingerprint(clockOffVerified, fingerprintSample);
    }

    /**
     * The first caller sets isProcessing; later calls return silently until it is cleared. If no
     * fingerprint is required, or biometric enforcement is off so no verifier is built, success is
     * emitted directly. A verifier, once built, is reused until clearVerifyFingerPrinter drops it.
     */
    protected void doVerifyFingerprint(final Signal verifiedSignal, DPFPSample sample) {
        synchronized(fingerprintSync) {
            if (isProcessing) {
                return;
            }
            isProcessing = true;
        }
        if (!requireFingerprint) {
            verifiedSignal.emit(true);
            return;
        }
        if (verifyFingerprint == null) {
            if (SystemProperty.getInstance().isEnforceBiometricClockon()) {
                verifyFingerprint = VerifyFingerprint.makeVerifier(new ZennerexGuiHandler());
            }
        }
        if (verifyFingerprint != null) {
            // The verifier checks the sample (possibly null) against modifyUser and emits its
            // result on verifiedSignal.
            verifyFingerprint.startVerifyFingerprint(verifiedSignal, modifyUser, sample);
        } else {
            verifiedSignal.emit(true);           
        }

    }

    /**
     * Dropping the verifier makes the next verification re-read the biometric enforcement property
     * and build a new one if needed.
     */
    public void clearVerifyFingerPrinter() {
        OrderMate.LOG.info("clearing the Verify Finger Printer");
        verifyFingerprint = null;
    }


    /**
     * On success, a department choice and then a driver float must both succeed; a cancel at
     * either step aborts with no message. The user is then clocked on and saved, the operator
     * login is restored, and listeners are notified. finish runs on every path.
     */
    void gotClockOnVerified(Boolean verified) {
        if(verified) {
            Department deptToLoginTo = departmentCheck(modifyUser);
            if(deptToLoginTo != null) {
                boolean okDriverFloat = checkForDriverFloat();
                if(okDriverFloat) {
                    modifyUser.clockOn(deptToLoginTo);
                    modifyUser.save();
                    LoginManager.getInstance().setUser(loggedInUser);
                    NotificationManager.getInstance().userClockedOnOffSignal.emit(loggedInUser);
                    Dialogs.displayOkDialog("<html>" + Internationalization.getLiteralFor("YOU_HAVE_BEEN")
                            + " <b>" + Internationalization.getLiteralFor("_CLOCKED_ON") + "</b>, " + modifyUser.getName() + "</html>",
                            Internationalization.getLiteralFor("CLOCKED_ON"));
                }
            }
        } else {
            Dialogs.displayOkDialog("<html>" + Internationalization.getLiteralFor("YOUR_FINGERPRINT_COULD_NOT_BE_VERIFIED_YOU_HAVE") + " <b>"
                            + Internationalization.getLiteralFor("NOT_BEEN_CLOCKED_ON") + "</b>.</html>"
                    , Internationalization.getLiteralFor("REJECTED_FINGERPRINT"));
        }
        finish();
    }

    /**
     * Finds the department to clock the user on to, asking which one when the
     * user has more than one.
     * @return the chosen department, or null if the user has none or cancelled
     */
    private Department departmentCheck(User userToCheck) {
        // A single department is used without asking. With several, the panel's list is replaced
        // by the user's departments and the last clocked-on department is preselected when one
        // exists; cancelling the dialog returns null.
        Department toReturn = null;
        List<Department> usersDepartments = userToCheck.getDepartments();
        if (usersDepartments == null || usersDepartments.isEmpty()) {
            Dialogs.displayOkDialog(Internationalization.getLiteralFor("THE_USER_HAS_NO_DEPARTMENTS_WITH_A_PAYRATE"),
                    Internationalization.getLiteralFor("ERROR"));
            OrderMate.LOG.warn("User must have at least 1 department to clock on to!! User: " + userToCheck.getName());
            return null;
        }
        if (usersDepartments.size() == 1) {
            toReturn = usersDepartments.get(0);
        }else {
            deptPanel.setDepartmentList(usersDepartments);
            // Selects the first entry before trying the previous department, so a selection
            // remains if that department is null or not in the combo's list.
            deptPanel.setSelectedDepartment(0);
            Department prevDepartment = DepartmentQueries.getUserLastClockedOnDepartment(userToCheck);
            if (prevDepartment != null) {
                deptPanel.setSelectedDepartment(prevDepartment);
            }
            if(Dialogs.displayDialog(deptPanel, "Select Department", true)) {
                toReturn = deptPanel.getSelectedDepartment();
            }
        }
        return toReturn;
    }

    /**
     * Check to see if they are a driver and if so get the float amount to
     * start their shift with
     * @return true if we should clock on false if something went wrong
     */
    private boolean checkForDriverFloat() {
        // Non-drivers pass unchanged. Drivers are prompted with the business default float; the
        // code treats a returned Double.MIN_VALUE as cancel and blocks the clock-on.
        boolean toReturn = true;
        if(modifyUser.isDriver()) {
            double defaultAmount = BusinessInfo.getInstance().getDefaultFloatAmount().doubleValue();
            double floatAmount = Dialogs.getPriceDouble(Internationalization.getLiteralFor("ENTER_YOUR_FLOAT_AMOUNT") + ":", defaultAmount);
            if (floatAmount == Double.MIN_VALUE) {
                // user canelled - don't clock on!!
                toReturn = false;
            } else {
               modifyUser.setFloatAmount(floatAmount);
            }
        }
        return toReturn;
    }

    void gotClockOn() {
        doClockOn(suppliedSample);
        suppliedSample = null;
    }

    void gotClockOff() {
       doClockOff(suppliedSample);
       suppliedSample = null;
    }

    /**
     * isProcessing is cleared at once because the settlement paths hand control to other dialogs
     * or screens without calling finish. Undelivered accounts are checked before
     * returned-but-unsettled ones. Only when neither exists is the user clocked off straight away.
     */
    void gotClockOffVerified (Boolean verified) {
        if(verified) {
            synchronized(fingerprintSync) {
                isProcessing = false;
            }
            if (!PhoneAccountQueries.getUndeliveredAccounts(modifyUser).isEmpty()) {
                returnThenSettle();
            } else if (!PhoneAccountQueries.getReturnedDeliveryAccounts(modifyUser).isEmpty()) {
                settleDeliveries();
            } else {
                Dialogs.displayOkDialog("<html>" + Internationalization.getLiteralFor("YOU_HAVE_BEEN") + " <b>" +
                        Internationalization.getLiteralFor("_CLOCKED_OFF") + "</b>, " + modifyUser.getName(),
                            Internationalization.getLiteralFor("CLOCKED_OFF"));
                clockOffThenDone();
                AutoAssignDriverSelector.getInstance().checkAutoAssignedUser(modifyUser);
                NotificationManager.getInstance().userClockedOnOffSignal.emit(loggedInUser);
            }
        } else {
            Dialogs.displayOkDialog("<html>" + Internationalization
                    .getLiteralFor("YOUR_FINGERPRINT_DID_NOT_MATCH_ANY_ENROLED_PRINTS_YOU_HAVE") +
                    " <b>" + Internationalization.getLiteralFor("NOT_BEEN_CLOCKED_OFF") + "</b>.</html>"
                    , Internationalization.getLiteralFor("REJECTED_FINGERPRINT"));
            finish();
        }
    }


    /**
     * Opens settlement in the same full-screen mode as this screen; completion returns through
     * gotFinishedSettle, not here.
     */
    private void settleDeliveries() {
        Dialogs.displayOkDialog(Internationalization.getLiteralFor("YOU_HAVE_UNSETLED_DELIVERIES_PLEASE_SETTLE_THEM_NOW")
                , Internationalization.getLiteralFor("UNSETTLED_DELIVERIES"));
        settle.start(modifyUser, isFullScreen());
    }

    /**
     * Offers two actions: ReturnDriver returns the current delivery and then settles it, while
     * UnassignOrders removes its accounts and clocks the driver off.
     */
    private void returnThenSettle() {
        String title = Internationalization.getLiteralFor("UNRETURNED_DELIVERIES");
        String message = Internationalization.getLiteralFor("THIS_DRIVER_HAS_UNRETURNED_DELIVERIES_YOU_CAN_RETURN_AND_SETTLE_THIS_DELIVERIES_OR_ASSIGN_THE_TO_ANOTHER_DRIVER");
        List<BasicAction> options = Arrays.asList(new ReturnDriver(), new UnassignOrders());
        Dialogs.displayOptionsDialog(title
                , message
                , options
                , true);
    }
    
    /**
     * Dialog option that runs gotAssignOrder.
     */
    private class UnassignOrders extends BasicAction {
        public UnassignOrders() {
            super(UNASSIGN_ORDERS, IconLoader.get("/zennerex/images/assigndelivery.png"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            gotAssignOrder();
        }
    }

    /**
     * Dialog option that runs gotReturnDriver.
     */
    private class ReturnDriver extends BasicAction {
        public ReturnDriver() {
            super(RETURN_DRIVER, IconLoader.get("/zennerex/images/deliveryreturned.png"));
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            gotReturnDriver();
        }
    }

    /**
     * Labels are resolved once, when the class loads.
     */
    public final static String RETURN_DRIVER = Internationalization.getLiteralFor("RETURN_DRIVER");
    public final static String UNASSIGN_ORDERS = Internationalization.getLiteralFor("UNASSIGN_ORDERS");

    /**
     * Shared end of every successful clock-off: changes clock state, restores the operator login,
     * then finish redraws the panel.
     */
    private void clockOffThenDone() {
        modifyUser.clockOff();
        LoginManager.getInstance().setUser(loggedInUser);
        AutoAssignDriverSelector.getInstance().checkAutoAssignedUser(modifyUser);  // ensure we remove the driver from the waiting queue
        finish();
    }

    /**
     * Releases the same state as finish but does not redraw the panel, then emits done so the
     * caller can leave; with done null, nobody is notified.
     */
    void gotBack () {
        suppliedSample = null;
        FingerprintDespatch.getInstance().dismissSignal(gotFingerprint);
        LoginManager.getInstance().setUser(loggedInUser);
        synchronized(fingerprintSync) {
            isProcessing = false;
        }
        if (done != null) {
            done.emit();
        }
    }
    
    /**
     * The panel is rebuilt on each request so that it matches the target's current clock state and
     * this week's timesheet rows.
     */
    public JComponent getMainArea() {
        setupClockOnOffPanel();
        return clockOnOffPanel;
    }

    private void setupClockOnOffPanel() {
        if (modifyUser != null) {
            // A clocked-on user gets the CLOCK_OFF layout, anyone else CLOCK_ON; rows run from the
            // start of the current week.
            ClockOnClockOffPanel.ClockOnOffSetup setupScreenFor = modifyUser.isClockedOn() ? ClockOnClockOffPanel.ClockOnOffSetup.CLOCK_OFF : ClockOnClockOffPanel.ClockOnOffSetup.CLOCK_ON;
            clockOnOffPanel.setupClockOnOrOffPanel(setupScreenFor, FinanceTimesheetHelper.getUserTimeSheetList(DateTimeUtils.getStartDateForThisWeek(), modifyUser));
        } else {
            // Without a target user, the panel shows CLOCK_ON and the timesheet query receives a
            // null user.
            clockOnOffPanel.setupClockOnOrOffPanel(ClockOnClockOffPanel.ClockOnOffSetup.CLOCK_ON, FinanceTimesheetHelper.getUserTimeSheetList(DateTimeUtils.getStartDateForThisWeek(), modifyUser));
        }
    }

    public NavBar getNavBar() {
        return nav;
    }

    /**
     * Locks the driver's current delivery first. On success, every account is removed, the
     * delivery is deleted, each removed account is unlocked, and the driver is clocked off. If the
     * lock fails, the driver stays clocked on and a dialog explains why.
     */
    public void gotAssignOrder() {
        Delivery delivery = Delivery.getCurrentDelivery(modifyUser);
        if (delivery.lock(modifyUser)) {
            List<Account> removed = delivery.removeAllAccounts();
            delivery.delete();
            for(Lockable acc : removed) {
                acc.unlock();
            }
            Dialogs.displayOkDialog(Internationalization.getLiteralFor("DELIVERIES_FOR")
                    + " " + modifyUser.getName() + " " + Internationalization.getLiteralFor("RETURNED")
                    , Internationalization.getLiteralFor("DELIVERIES_REMOVED"));
            clockOffThenDone();
        } else {
            Dialogs.displayOkDialog(Internationalization.getLiteralFor("DELIVERY_IS_LOCKED_BY_ANOTHER_USER_AND_CANT_BE_CHANGED")
                    , Internationalization.getLiteralFor("DELIVERY_LOCKED"));
        }
    }

    /**
     * Settlement starts only when the return succeeds; otherwise nothing further happens and the
     * driver stays clocked on.
     */
    public void gotReturnDriver() {
        Delivery delivery = Delivery.getCurrentDelivery(modifyUser);
        if (deliveryHelper.doReturn(delivery,loggedInUser)) {
            settle.start(modifyUser, isFullScreen());
        }
    }

    /**
     * Identifies the user from the sample. Another recognised user becomes the logged-in user,
     * with no clock change. The target's own print runs whichever action the panel currently
     * offers, if it allows one, and verifies with this sample. Unrecognised prints are ignored.
     */
    void gotFingerprintSample(DPFPSample sample) {
        if (sample != null) {
            User user = ZennerexFingerprintListener.getInstance().acquireUser(sample);
            if (user != null && !user.equals(modifyUser)) {
                LoginManager.getInstance().setUser(user);
            } else if (modifyUser.equals(user)){
                if (clockOnOffPanel.canClockOnOff()) {
                    if (clockOnOffPanel.getClockOnOrOffAction().equals(ClockOnClockOffPanel.ClockOnOffSetup.CLOCK_OFF)) {
                        doClockOff(sample);                        
                    } else {
                        doClockOn(sample);
                    }
                }
            }
        }
    }

    private void gotPrintLastWeeksTimeSheet() {
        printTimeSheetForWeek(DateTimeUtils.getStartDateForLastWeek());
    }

    private void gotPrintTimeSheet() {
        printTimeSheetForWeek(DateTimeUtils.getStartDateForThisWeek());
    }

    /**
     * The helper returns false when it has nothing to print. The message then gives the week start
     * as day/month/year, e.g. "07/03/2022".
     */
    private void printTimeSheetForWeek(Date weekBeginning) {
        SimpleDateFormat dateFormatter = new SimpleDateFormat("dd/MM/yyyy");
        if (!FinanceTimesheetHelper.printTimesheetForWeekBeginning(weekBeginning, modifyUser)) {
            Dialogs.displayOkDialog(Internationalization.getLiteralFor("NO_TIMESHEET_ENTRIES_FOR")
                    + " " + modifyUser.getName() + ", "
                    + Internationalization.getLiteralFor("FOR_THE_WEEK_BEGINNING") + " " + dateFormatter.format(weekBeginning) + "."
                    , Internationalization.getLiteralFor("PRINT_TIMESHEETS"));
        }
    }

    /**
     * Removes the driver from the auto-assign queue. In windowed mode the screen is shown again
     * windowed. In full-screen mode it returns to the caller through gotBack when done is set, and
     * otherwise is shown windowed.
     */
    public void gotFinishedSettle() {
        AutoAssignDriverSelector.getInstance().checkAutoAssignedUser(modifyUser); // ensure we remove the driver from the waiting queue
        if (!isFullScreen()) {
            display(isFullScreen());
        } else {
            if (done != null) {
                gotBack();
            } else {
                display(false);
            }
        }
    }


    /**
     * Replaces the shared instance that getInstance returns.
     */
    protected static void setInstance(ClockOnClockOffScreen screen) {
        instance = screen;
    }
}
