/*
 * An admin tab that connects the three signals of its BarstockAdminPanel to handlers. The handlers
 * pass start, stop and crash requests to the BarStockConfiguration singleton. Each handler catches
 * an IOException, shows the same error dialog and logs a warning, so no failure escapes to the
 * caller. The tab is offered only while the system property has bar stock enabled.
 */
package zennerex.gui.screens.admin.barstock;

import au.com.ordermate.util.image.IconLoader;

import java.io.IOException;

import javax.swing.Icon;
import javax.swing.JComponent;

import ordermate.database.integration.BarStockConfiguration;
import ordermate.database.misc.SystemProperty;
import ordermate.internationalization.Internationalization;

import zennerex.ZenneRex;
import zennerex.gui.screens.admin.AbstractAdminScreen;
import zennerex.gui.screens.admin.ConditionalAdminTab;
import zennerex.guikit.dialogs.Dialogs;

public class BarstockAdmin extends AbstractAdminScreen implements ConditionalAdminTab {

    /**
     * The panel is created as a field initializer, so it exists before the constructor connects to
     * its signals. getMainArea always returns this same instance.
     */
    private BarstockAdminPanel gui = new BarstockAdminPanel();

    public BarstockAdmin() {
        // Each handler is named by a string, so these literals must stay equal to the public
        // method names below.
        gui.startBarstock.connect(this, "gotStartBarstock");
        gui.closeBarstock.connect(this, "gotCloseBarstock");
        gui.crashBarstock.connect(this, "gotCrashBarstock");
    }

    @Override
    public JComponent getMainArea() {
        return gui;
    }

    @Override
    public String getCategoryName() {
        return Internationalization.getLiteralFor("BARSTOCK");
    }

    @Override
    public Icon getCategoryIcon() {
        return IconLoader.get("/zennerex/images/barStockOn.png");
    }

    /**
     * Runs when the panel's start signal fires. A failed remote call is reported to the user and
     * logged rather than thrown.
     */
    public void gotStartBarstock() {
        try {
            BarStockConfiguration.getInstance().remoteStart();
        } catch (IOException ex) {
            Dialogs.displayOkDialog("<html>" + Internationalization.getLiteralFor("AN_ERROR_OCCURED_COMMUNICATION_WITH_BARSTOCK_SYSTEM") + "<br>"
                    + Internationalization.getLiteralFor("PLEASE_CHECK_THAT_THE_SYSTEM_IS_TURNED_ON"), Internationalization.getLiteralFor("BARSTOCK_ERROR"));
            ZenneRex.LOG.warn("Error communicating with barstock", ex);
        }
    }

    public void gotCloseBarstock() {
        try {
            BarStockConfiguration.getInstance().remoteStop();
        } catch (IOException ex) {
            Dialogs.displayOkDialog("<html>" + Internationalization.getLiteralFor("AN_ERROR_OCCURED_COMMUNICATION_WITH_BARSTOCK_SYSTEM") + "<br>"
                    + Internationalization.getLiteralFor("PLEASE_CHECK_THAT_THE_SYSTEM_IS_TURNED_ON"), Internationalization.getLiteralFor("BARSTOCK_ERROR"));
             ZenneRex.LOG.warn("Error communicating with barstock", ex);
        }
    }

    public void gotCrashBarstock() {
        try {
            BarStockConfiguration.getInstance().remoteCrash();
        } catch (IOException ex) {
            Dialogs.displayOkDialog("<html>" + Internationalization.getLiteralFor("AN_ERROR_OCCURED_COMMUNICATION_WITH_BARSTOCK_SYSTEM") + "<br>"
                    + Internationalization.getLiteralFor("PLEASE_CHECK_THAT_THE_SYSTEM_IS_TURNED_ON"), Internationalization.getLiteralFor("BARSTOCK_ERROR"));
             ZenneRex.LOG.warn("Error communicating with barstock", ex);
        }
    }
    
    @Override
    public boolean checkTabDisplayCondition() {
        // The property is read each time this is called, so turning the setting on or off changes
        // the result of the next check.
        return SystemProperty.getInstance().isBarStockEnabled();
    }
}
