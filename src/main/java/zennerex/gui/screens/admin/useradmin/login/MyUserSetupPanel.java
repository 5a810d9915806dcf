/*
 * Login setup panel whose whole interface is the pane built by createSetupDetailPane.
 */
package zennerex.gui.screens.admin.useradmin.login;

import javax.swing.JPanel;

public class MyUserSetupPanel extends UserLoginSetupPanel
{
    public MyUserSetupPanel() {}

    @Override
    protected JPanel createInterface() {
        return this.createSetupDetailPane();
    }
}
