/*
 * Starts the point-of-sale client and owns its process-wide lifecycle: startup, error handling
 * during startup, logout, rebuilding the GUI, and exit. main sets JVM properties and logging, then
 * adds every setup step to one CompositeTask. It runs that task under a splash window until it
 * completes, removing steps whose failures are not fatal and exiting on fatal ones. Once startup
 * completes it shows the main screen and login state on the event thread and hooks window closing
 * to exit. The static LOG and guiSetupTask are shared by the later entry points logout,
 * reconstructGui and the uncaught-exception handler.
 */
package zennerex;

import au.com.ordermate.OMLogUtil;
import au.com.ordermate.OrderMateLog;
import au.com.ordermate.guicore.progress.VersionSplashWindow;
import au.com.ordermate.guicore.task.CompositeTask;
import au.com.ordermate.guicore.task.ProgressLogger;
import au.com.ordermate.persistence.PersistenceClientSetupTask;
import au.com.ordermate.simplermi.SimpleRMI;

import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.lang.reflect.InvocationTargetException;
import java.security.Security;
import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

import ordermate.OrderMate;
import ordermate.database.hardware.Terminal;
import ordermate.gui.OrderMateThemeI;
import ordermate.gui.themes.OrderMateTheme;
import ordermate.internationalization.Internationalization;
import ordermate.misc.logging.sentry.SentryConstants;
import ordermate.serverconnection.PropertiesServerCheckTask;
import ordermate.signals.StandardSignal;
import ordermate.startup.ActionManagerTask;
import ordermate.startup.CallerIDSetupTask;
import ordermate.startup.CameraSetupTask;
import ordermate.startup.CashdrawerSetupTask;
import ordermate.startup.ConfigurationTask;
import ordermate.startup.CouponRemoteStartupTask;
import ordermate.startup.DeadlockLog;
import ordermate.startup.DeviceFailureStartupTask;
import ordermate.startup.DeviceNotFoundException;
import ordermate.startup.DynamicPortRangeRMIStartupTask;
import ordermate.startup.EDTDebugThreadCheckTask;
import ordermate.startup.InitExecuteTaskLocalService;
import ordermate.startup.InitRebootTerminalServiceTask;
import ordermate.startup.JavaVersionCheckSetupTask;
import ordermate.startup.LogStartupTask;
import ordermate.startup.ManagerStartupTask;
import ordermate.startup.MemoryLog;
import ordermate.startup.OrderMateSetupException;
import ordermate.startup.PermissionsStartupTask;
import ordermate.startup.PoleDisplaySetupTask;
import ordermate.startup.PriceInternationalizationTask;
import ordermate.startup.PrinterSetupTask;
import ordermate.startup.RequiredFolderCreationTask;
import ordermate.startup.ServerConnectionSetupTask;
import ordermate.startup.SetupLoyaltyTask;
import ordermate.startup.StartupErrorManager;
import ordermate.startup.TerminalNotFoundException;
import ordermate.startup.TimeClientSetupTask;
import ordermate.startup.UniqueTask;
import ordermate.startup.VoucherRMIStartupTask;
import ordermate.startup.runtime.JavaRuntimeCheckTask;
import ordermate.startup.sentry.InitErrorTrackingTask;

import org.apache.logging.log4j.core.Logger;

import sun.awt.AppContext;

import zennerex.adminkit.ZenneRexAdminGuiUtils;
import zennerex.gui.ZennerexGuiHandler;
import zennerex.gui.notify.WhatsNewTask;
import zennerex.guikit.NotificationManager;
import zennerex.guikit.ScreenResource;
import zennerex.guikit.ZennerexConnectionPanel;
import zennerex.guikit.dialogs.Dialogs;
import zennerex.guikit.startup.LaFSetupTask;
import zennerex.hardware.posiflex.PosiflexRFIDReader;
import zennerex.startup.CheckEftposForInterruptionTask;
import zennerex.startup.ConstructGuiTask;
import zennerex.startup.CustomerDisplayStartupTask;
import zennerex.startup.FingerprintReaderSetupTask;
import zennerex.startup.OnlineOrderingSetupTask;
import zennerex.startup.OverrideRepaintManagerTask;
import zennerex.startup.PosiflexReaderSetupTask;
import zennerex.startup.ProximityReaderSetupTask;
import zennerex.startup.SetupInputAdapterTask;
import zennerex.startup.SetupMenuLogTask;
import zennerex.startup.SetupZenneRexTerminalTask;
import zennerex.startup.UpsellStartupTask;
import zennerex.startup.ZenneRexManagerStartupTask;
import zennerex.startup.ZennerexHeartbeatTask;

public class ZenneRex {
    private ZenneRex() {
        // Throwing here, rather than only having a private constructor, also blocks instantiation
        // through reflection.
        throw new IllegalAccessError();
    }

    public static final String PRODUCT_NAME = "ZenneRex";
    /**
     * Assigned once in main and copied into OrderMate.LOG and OrderMateLog.LOG, so all three refer
     * to the same logger. It is null until main runs, so code that uses it must run after that
     * point.
     */
    public static Logger LOG;
    /**
     * A single instance is added to the startup chain, and logout later reads its login state.
     * Both uses therefore depend on the state that startup built inside this object.
     */
    public static final ConstructGuiTask guiSetupTask = new ConstructGuiTask();
    private static final int SHUTDOWN_TIME = 10000;

    /**
     * Main entry point for ZenneRex.
     */
    public static void main(String[] args) {
        // These properties are set before any logger, AWT or Swing class loads. Setting them later
        // could leave those classes using their defaults.
        System.setProperty("Driver", "com.sun.comm.Win32Driver");
        // This is the standard Java security property for caching successful DNS lookups, set here
        // to 60 seconds.
        Security.setProperty("networkaddress.cache.ttl", "60");

        System.setProperty("awt.useSystemAAFontSettings", "on");
        System.setProperty("swing.aatext", "true");
        System.setProperty("https.protocols", "TLSv1,TLSv1.1,TLSv1.2");

        final String user = System.getProperty("user.name");
        // For example, user "pos1" gives "ZenneRex-pos1". The same identifier names the log, the
        // unique-instance check, MemoryLog and DeadlockLog.
        final String identifier = "ZenneRex-" + user;

        LOG = OMLogUtil.createRootLoggerWithParentDirectory("ZenneRex", identifier);
        OrderMate.LOG = LOG;
        OrderMateLog.LOG = LOG;
        LOG.info("Starting " + PRODUCT_NAME + " " + OrderMate.VERSION);

        // ExceptionGroup is a ThreadGroup, which implements UncaughtExceptionHandler. It is
        // installed only after LOG is assigned, because its handler logs through LOG.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionGroup());

        OrderMateThemeI.Helper.setTheme(new OrderMateTheme());

        //Tracking App context for firing signals
        StandardSignal.setAppContext(AppContext.getAppContext());
        // Declared final so the Runnable that later disposes the splash can capture it.
        final VersionSplashWindow theSplashFrame;

        // Created here but only added to the chain further down, after the config, repaint, input
        // and Java version steps.
        ManagerStartupTask manager = new ZenneRexManagerStartupTask("ZenneRex");

        ConfigurationTask config = new ConfigurationTask("ZennerexConfig.ini");
        CompositeTask startup = new CompositeTask("Starting " + PRODUCT_NAME);
        startup.addTask(config);
        startup.addTask(ZenneRexAdminGuiUtils.createConfigTask());
        startup.addTask(new OverrideRepaintManagerTask());
        startup.addTask(new EDTDebugThreadCheckTask());
        startup.addTask(new SetupInputAdapterTask());
        startup.addTask(new JavaVersionCheckSetupTask());
        startup.addTask(manager);
        startup.addTask(new PropertiesServerCheckTask());
        startup.addTask(new ServerConnectionSetupTask(ZennerexConnectionPanel.class, PRODUCT_NAME, ZenneRexUpdater.getInstance().getUpdateTask()));

        startup.addTask(new SetupZenneRexTerminalTask());

        // The unique check is given the same RMI port list as the RMI startup task that carries
        // it.
        UniqueTask uniqueTask = new UniqueTask(identifier, user, OrderMate.ZENNEREX_RMI_PORTS);
        startup.addTask(new DynamicPortRangeRMIStartupTask(11101, 10, PRODUCT_NAME, OrderMate.ZENNEREX_RMI_PORTS).setUniqueTask(uniqueTask));
        startup.addTask(new PersistenceClientSetupTask(0, PRODUCT_NAME));

        startup.addTask(new LaFSetupTask());
        startup.addTask(new InitErrorTrackingTask(SentryConstants.Key.ZenneRex.getKey()));
        startup.addTask(new PermissionsStartupTask());
        startup.addTask(new UpsellStartupTask());

        startup.addTask(guiSetupTask);
        startup.addTask(new CashdrawerSetupTask());
        startup.addTask(new PrinterSetupTask(StartupErrorManager.getInstance()));
        startup.addTask(new PoleDisplaySetupTask());
        startup.addTask(new CameraSetupTask());
        startup.addTask(new CallerIDSetupTask());
        startup.addTask(new ProximityReaderSetupTask());
        startup.addTask(new PosiflexReaderSetupTask());
        startup.addTask(new OnlineOrderingSetupTask());
        startup.addTask(new LogStartupTask());
        startup.addTask(new MemoryLog(identifier));
        startup.addTask(new DeadlockLog(identifier));
        startup.addTask(new TimeClientSetupTask());
        startup.addTask(new SetupMenuLogTask());
        startup.addTask(new FingerprintReaderSetupTask());

        // A single GUI handler is shared by the loyalty, action manager, coupon and voucher tasks.
        ZennerexGuiHandler gui = new ZennerexGuiHandler();
        startup.addTask(new SetupLoyaltyTask(gui));
        startup.addTask(new ActionManagerTask(false, gui));
        startup.addTask(new CouponRemoteStartupTask(gui));
        startup.addTask(new VoucherRMIStartupTask(gui));
        startup.addTask(new ZennerexHeartbeatTask());
        startup.addTask(new CustomerDisplayStartupTask());
        startup.addTask(new CheckEftposForInterruptionTask());
        startup.addTask(new DeviceFailureStartupTask());
        startup.addTask(new InitExecuteTaskLocalService());
        startup.addTask(new InitRebootTerminalServiceTask());
        startup.addTask(new RequiredFolderCreationTask());
        startup.addTask(new JavaRuntimeCheckTask(PRODUCT_NAME));
        startup.addTask(new PriceInternationalizationTask());
        startup.addTask(new WhatsNewTask());

        //Display Splash Screen
        theSplashFrame = new VersionSplashWindow(startup.getTotalSubTasks(), OrderMate.VERSION, PRODUCT_NAME);
        // Signals are connected to receivers by method name as a string, so renaming setProgress,
        // setMessage or logProgress breaks these links without a compile error.
        startup.progress.connect(theSplashFrame, "setProgress");
        startup.taskStarted.connect(new ProgressLogger(), "logProgress");
        startup.taskStarted.connect(theSplashFrame, "setMessage");
        startup.statusMessage.connect(theSplashFrame, "setMessage");
        theSplashFrame.startSplashScreen();
        StartupErrorManager.getInstance().setErrorSignal(NotificationManager.getInstance().checkAndHandleStartupErrors);
        // Each recoverable failure removes the failed task and loops back to runLocal. Fatal
        // failures end the process with System.exit(-1), so the loop only finishes normally once
        // startup reports hasRun.
        while (!startup.hasRun()) {
            try {
                try {
                    startup.runLocal();
                } catch (InvocationTargetException ie) {
                    // The cause is rethrown so the typed catch clauses below see the real failure.
                    // A cause that is an Error, or a null cause, keeps the wrapper and falls
                    // through to the generic Exception branch.
                    if (ie.getCause() != null && ie.getCause() instanceof Exception) {
                        OrderMate.LOG.info("Unwrapping invocation target exception and throwing", ie);
                        throw (Exception) ie.getCause();
                    } else {
                        throw ie;
                    }
                }
            } catch (TerminalNotFoundException e) {
                // This path ends the process and does not return to the loop.
                handleTerminalNotFound(e);
            } catch (final DeviceNotFoundException e) {
                final String prompt = e.getHTMLMessage();
                try {
                    // The dialog runs on the event thread while the main thread blocks. The
                    // process exits when the user picks Exit, and the task is removed when the
                    // dialog returns true.
                    SwingUtilities.invokeAndWait(new Runnable() {
                        public void run() {
                            StartupErrorManager.getInstance().addDeviceNotFoundException(e);
                            if (!Dialogs.displayChoiceDialogWithTimer(prompt, Internationalization.getLiteralFor("STARTUP_ERROR"), Internationalization.getLiteralFor("CONTINUE"), Internationalization.getLiteralFor("EXIT"), SHUTDOWN_TIME, true)) {
                                System.exit(-1);
                            }
                        }
                    });
                } catch (Exception err) {
                    // If the dialog itself fails, the failure is only logged and the device task
                    // is still removed, so startup carries on without it.
                    LOG.error("Error dialog interrupted", err);
                }
                startup.removeTask(e.getFailedTask());
            } catch (OrderMateSetupException e) {
                LOG.error(e.getMessage(), e);
                final String prompt = e.getHTMLMessage();
                // A fatal setup error shuts down RMI, shows a timed OK-only dialog and exits. A
                // non-fatal one lets the user choose Continue, which removes the failed task and
                // retries.
                if (e.isFatal()) {
                    SimpleRMI.shutdown(false);
                    displayFatalDialog(prompt, Internationalization.getLiteralFor("STARTUP_ERROR"));
                    LOG.info("Fatal, shutting down");
                    System.exit(-1);
                } else {
                    try {
                        SwingUtilities.invokeAndWait(new Runnable() {
                            public void run() {
                                if (!Dialogs.displayChoiceDialog(prompt, Internationalization.getLiteralFor("STARTUP_ERROR"), Internationalization.getLiteralFor("CONTINUE"), Internationalization.getLiteralFor("EXIT"), true)) {
                                    LOG.info("Shutting down Zennerex");
                                    System.exit(-1);
                                }
                            }
                        });
                    } catch (Exception err) {
                        LOG.error("Error dialog interrupted", err);
                    }
                    startup.removeTask(e.getFailedTask());
                }
            } catch (Exception e) {
                // Any other exception is always fatal: RMI is shut down, a timed dialog is shown
                // and the process exits with -1.
                LOG.error("Error occurred during startup, exiting " + PRODUCT_NAME + " in 10 seconds", e);
                SimpleRMI.shutdown(false);
                String contextMsg = null;
                if (e.getMessage() != null) {
                    contextMsg = e.getMessage();
                } else {
                    // When there is no message, the simple class name from the top stack frame is
                    // used instead. For example, "ordermate.startup.PrinterSetupTask" becomes
                    // "PrinterSetupTask". With no dot, lastIndexOf returns -1, so the substring
                    // starts at 0 and the whole name is kept.
                    String className = e.getStackTrace()[0].getClassName();
                    className = className.substring(className.lastIndexOf('.') + 1);
                    contextMsg = className;
                }
                String message = "<html>" + Internationalization.getLiteralFor("ERROR_OCCURED_DURING_STARTUP") + "<h2>" + contextMsg + "</h2></html>";
                displayFatalDialog(message, Internationalization.getLiteralFor("STARTUP_ERROR"));
                LOG.info("Shutting down Zennerex");
                System.exit(-1);
            }
        }
        try {
            // The order matters. The main frame and login state are shown before the splash is
            // disposed, so some window is on screen the whole time.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    ScreenResource.getTarget().setVisible(true);
                    guiSetupTask.getLoginState().display();
                    theSplashFrame.dispose();
                }
            });
        } catch (Exception ex) {
            try {
                OrderMate.LOG.error("Could not display ordermate frame, exiting", ex);
                Dialogs.displayOkDialog("<HTML>" + Internationalization.getLiteralFor("UNABLE_TO_SHOW_ZENNEREX_SCREEN_DUE") + "<BR/>" + ex.getMessage(), Internationalization.getLiteralFor("COULD_NOT_START"));
            } finally {
                // Placed in finally so the process exits even if showing the error dialog throws.
                LoginManager.exit(-1);
            }
        }
        LOG.info("Startup complete");
        // The close listener is attached only after the frame has been shown successfully. The
        // update task then runs last, on the main thread.
        initializeShutDownEvents();
        ZenneRexUpdater.getInstance().getUpdateTask().run();
    }

    /**
     * Shows a single OK option with the SHUTDOWN_TIME timer and blocks until the event thread
     * returns. Callers exit right after, so a failing dialog is only logged.
     */
    private static void displayFatalDialog(final String message, final String title) {
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    Dialogs.displayChoiceDialogWithTimer(message, title, "OK", null, SHUTDOWN_TIME, true);
                }
            });
        } catch (Exception err) {
            LOG.error("Error dialog interrupted", err);
        }
    }

    /**
     * Blocks the calling thread until the plain OK dialog has been shown and dismissed on the
     * event thread.
     */
    private static void displayOk(final String message, final String label) {
        try {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    Dialogs.displayOkDialog(message, label);
                }
            });
        } catch (Exception err) {
            LOG.error("Error dialog interrupted", err);
        }
    }

    /**
     * Shows the exception's issue text under its heading, then always exits with -1. Unlike device
     * and non-fatal setup errors, a missing terminal cannot be skipped.
     */
    private static void handleTerminalNotFound(TerminalNotFoundException ex) {
        LOG.error(ex.getMessage(), ex);
        ex.getHTMLMessage();
        displayOk(ex.getIssue(), ex.getHeading());
        System.exit(-1);
    }

    /**
     * Closing the main frame stops the Posiflex RFID reader first, but only if this terminal has
     * it enabled, and then exits with status 0.
     */
    private static void initializeShutDownEvents() {
        ScreenResource.getTarget().addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent winEvt) {
                if (Terminal.getLocalHost().isPosiflexReaderEnabled()) {
                    PosiflexRFIDReader.getInstance().stopReading();
                }
                LoginManager.exit(0);
            }
        });
    }

    /**
     * Logs out and rebuilds the gui; exits if that fails.
     */
    public static void reconstructGui() {
        // The steps run in order: log out, reload the same config file used at startup, reapply
        // the look and feel, then rebuild the GUI. Any exception along the way exits with -1
        // rather than leaving a half-built screen.
        try {
            LoginManager.getInstance().logout();
            LOG.info("Reconstructing zennerex gui");
            new ConfigurationTask("ZennerexConfig.ini").runLocal();
            new LaFSetupTask().runLocal();
            ConstructGuiTask.reconstructGui();
        } catch (Exception ex) {
            LOG.fatal("Could not reconstruct the gui, system will exit so it can be restarted.", ex);
            System.exit(-1);
        }
    }

    public static class ExceptionGroup extends ThreadGroup {
        public ExceptionGroup() {
            super("Uncaught main");
        }

        /**
         * Each uncaught exception creates its own daemon Timer that fires once after 5000 ms, so
         * the handler returns at once. Cancelling the timer inside its task lets its thread end
         * after that single run.
         */
        public void uncaughtException(Thread t, Throwable e) {
            LOG.error("Uncaught exception in : " + t.getName(), e);
            final Timer timer = new Timer("EDT Restart", true);
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    timer.cancel();
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                            try {
                                LOG.info("EDT Restart event");
                                // The main frame may not exist yet if the exception came early in
                                // startup, so null is checked before invalidating it.
                                if (ScreenResource.getTarget() != null) {
                                    ScreenResource.getTarget().invalidate();
                                }
                            } catch (Throwable ex) {
                                OrderMate.LOG.error("Error attempting to restart EDT", ex);
                            }
                        }
                    });
                }
            }, 5000);
        }
    }

    public static void minimise() {
        // Frame.getFrames returns every frame this application created, including hidden ones, and
        // each of them is iconified.
        Frame[] frames = Frame.getFrames();
        for (Frame frame : frames) {
            frame.setState(Frame.ICONIFIED);
        }
    }

    public static void logout() {
        try {
            // Logout and showing the login screen both happen on the event thread, while the
            // caller blocks. A failure at this point exits with -1, since no login screen could be
            // shown.
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    LoginManager.getInstance().logout();
                    ScreenResource.getTarget().setVisible(true);
                    guiSetupTask.getLoginState().display();
                }
            });
            LOG.info("Successfully logged out.");
        } catch (Exception ex) {
            LOG.fatal("Could not display login screen!", ex);
            System.exit(-1);
        }
    }
}
