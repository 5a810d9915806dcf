package zennerex.gui.screens.admin;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;

import ordermate.database.users.Permission;
import ordermate.gui.modify.security.StandardSecurityDecorator;
import ordermate.gui.scroll.CustomScrollPane;
import ordermate.gui.scroll.CustomScrollPaneModel;
import ordermate.gui.scroll.DefaultScrollPaneModel;
import ordermate.signals.Signal;

import zennerex.failover.FailoverRestriction;
import zennerex.failover.ZennerexFailover;

/**
 * Base panel for admin category screens. Buttons are laid out through a DefaultScrollPaneModel.
 */
public abstract class AbstractAdminPanel extends CustomScrollPane implements ActionListener {

    /**
     * Runs after the super constructor. A model passed to the second constructor must be a
     * DefaultScrollPaneModel, or construction fails with ClassCastException.
     */
    private DefaultScrollPaneModel scrollModel = (DefaultScrollPaneModel)getModel();
    /**
     * All subclasses must (additionally) implement a public no argument
     * constructor.
     */
    public AbstractAdminPanel() {
        super(new DefaultScrollPaneModel(3,5));
    }

    public AbstractAdminPanel(CustomScrollPaneModel cspm) {
        super(cspm);

    }

    /**
     * This will add a new button to the button array. It will also add it to the
     * security container.
     *
     * @param  name           the name of the button
     * @param  icon           the icon of the button
     * @param  permission     the permission required to access this button
     * @param  signalToEmit   the signal to emit when this button is clicked
     *
     * @return the component - if secured then it will return the secured wrapped, if not this is the actual button
     */
    protected JComponent addButton(String name, Icon icon, Permission permission, Signal signalToEmit) {
        // Buttons added this way stay usable while failover is active.
        return addButton(name, icon, permission, signalToEmit, FailoverRestriction.Enabled);
    }

    /**
     * This will add a new button to the button array. It will also add it to the
     * security container.
     *
     * @param  name           the name of the button
     * @param  icon           the icon of the button
     * @param  permission     the permission required to access this button
     * @param  signalToEmit   the signal to emit when this button is clicked
     * @param  restriction    denotes whether or not to restrict the button if failover is active
     * @return the component - if secured then it will return the secured wrapped, if not this is the actual button
     */
    protected JComponent addButton(final String name, Icon icon, Permission permission, final Signal signalToEmit, final FailoverRestriction restriction) {
        JButton   adminButton    = new JButton(name);

        adminButton.setRolloverEnabled(false);

        JComponent   toReturn;

        toReturn = adminButton;

        adminButton.setIcon(icon);
        adminButton.setHorizontalAlignment(SwingConstants.LEFT);

        adminButton.setBorder(new EmptyBorder(5, 20, 5, 5));

        // Failover is checked on each click, so a failover that starts after the button was built
        // still blocks it.
        adminButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Only a Disabled restriction blocks. In that case the signal is not emitted and a
                // disallow message is shown instead.
                if(ZennerexFailover.isActive() && FailoverRestriction.Disabled.equals(restriction)){
                    ZennerexFailover.getInstance().showDisallowAction(name);
                }else{
                    signalToEmit.emit();
                }
            }
        });

        // A secured button is added to the layout through its decorator. The caller receives
        // exactly the component that was added.
        if (permission != null) {
            toReturn = new StandardSecurityDecorator(adminButton, permission);
            scrollModel.addComponent(toReturn);
        } else {
            scrollModel.addComponent(adminButton);
        }

        return toReturn;
    }

    /**
     * This will add a new button to the button array. It will also add it to the
     * security container.
     *
     * @param  name           the name of the button
     * @param  button         the button JComponent
     * @param  permission     the permission required to access this button

     * @return the component - if secured then it will return the secured wrapped, if not this is the actual button
     */
    protected JComponent addButton(String name, JComponent button, Permission permission) {
        // For a generic JComponent, setName sets the component name, not any displayed text.
        JComponent adminButton = button;
        adminButton.setName(name);

        JComponent toReturn = adminButton;

        if (permission != null) {
            toReturn = new StandardSecurityDecorator(adminButton, permission);
            scrollModel.addComponent(toReturn);
        } else {
            scrollModel.addComponent(adminButton);
        }

        return toReturn;
    }

    /**
     * Everything that should be loaded from the DB should be done here.
     */
    protected void start() {
        // Do nothing here - is optional for subclasses to override!
    }
}
