/*
 * Builds one button for every ConfigButtonAction loaded from persistence. Pressing a button wraps
 * that action in a ConfigActionTask, together with a trigger context made from the login event
 * context, and emits the task on the gotAction signal. The screen that owns the panel connects
 * that signal to a receiver.
 */
package zennerex.gui.screens.admin.action;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.util.image.IconLoader;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.List;

import javax.swing.JButton;
import javax.swing.SwingConstants;

import ordermate.action.ConfigActionTask;
import ordermate.database.inventory.triggers.activation.TriggerActivationContext;
import ordermate.database.misc.action.ConfigButtonAction;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.screens.admin.AbstractAdminPanel;

/**
 * A panel that displays the configured action buttons.
 */
public class ActionAdminPanel extends AbstractAdminPanel {

    /**
     * Package-private so the admin screen in the same package can connect it. Each button press
     * emits exactly one new task on it.
     */
    Signal<ConfigActionTask, ?, ?, ?, ?> gotAction = Signals.createSignal(ConfigActionTask.class, "actionTask");

    public ActionAdminPanel() {
        setupComponents();
    }

    private void setupComponents() {
        // The action list is read once, in the constructor, so this panel instance never shows
        // actions that are added later.
        List<ConfigButtonAction> actions = PersistenceManager.getObjectList(
                ConfigButtonAction.class, Query.select(ConfigButtonAction.class).toString(), null);
        for (ConfigButtonAction action: actions) {
            JButton button = makeActionButton(action);
            addButton(action.getLabel(), button, null);
        }
    }

    private JButton makeActionButton(ConfigButtonAction action) {
        JButton button = new JButton(action.getLabel());
        button.setRolloverEnabled(false);
        String icon = action.getIcon();
        // A null or blank icon path leaves the button as text only, and the icon loader is not
        // called.
        if (icon != null && !icon.trim().isEmpty()) {
            button.setIcon(IconLoader.get(icon));
        }
        button.setHorizontalTextPosition(SwingConstants.RIGHT);
        button.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // A fresh task is built on every click, so it takes the login event context as it
                // stands at that moment rather than when the panel was built.
                ConfigActionTask task = new ConfigActionTask(action,
                        new TriggerActivationContext(LoginManager.getEventContext()),
                        true);

                gotAction.emit(task);
            }
        });
        return button;
    }
}
