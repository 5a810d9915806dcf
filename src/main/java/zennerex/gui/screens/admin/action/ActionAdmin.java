package zennerex.gui.screens.admin.action;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.image.IconLoader;

import javax.swing.Icon;
import javax.swing.JComponent;

import ordermate.action.ActionManager;
import ordermate.database.misc.action.ConfigButtonAction;
import ordermate.database.reports.general.NumberReport;
import ordermate.internationalization.Internationalization;

import zennerex.gui.screens.admin.AbstractAdminScreen;
import zennerex.gui.screens.admin.ConditionalAdminTab;

public class ActionAdmin extends AbstractAdminScreen implements ConditionalAdminTab {

    private ActionAdminPanel actionPanel;

    @Override
    public String getCategoryName() {
        return Internationalization.getLiteralFor("DIGITAL_SIGNAGE");
    }

    @Override
    public Icon getCategoryIcon() {
        return IconLoader.get("/zennerex/images/about.png");
    }

    @Override
    public JComponent getMainArea() {
        // The panel is built on first request; display() skips the connection until the panel exists.
        if (actionPanel == null) {
            actionPanel = new ActionAdminPanel();
        }
        return actionPanel;
    }

    @Override
    public void display() {
        super.display();
        // display can run every time the tab is shown, so the connection to ActionManager is made
        // only while the signal is not already connected.
        if (actionPanel != null && !actionPanel.gotAction.isConnected()) {
            try {
                actionPanel.gotAction.connect(ActionManager.getInstance(), "gotAction");
            } catch (Exception ex) {
                // a failed connection is ignored
            }
        }
    }

    @Override
    public boolean checkTabDisplayCondition() {
        // Only want to show this tab if there is at least one configured button action
        return PersistenceManager.getObject(
                NumberReport.class,
                Query.count(ConfigButtonAction.class, "value").toString()).intValue() > 0;
    }
}
