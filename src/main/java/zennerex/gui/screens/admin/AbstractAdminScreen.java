/*
 * Base for admin category screens shown as tabs; each one exposes a name, an icon and a back
 * signal.
 */
package zennerex.gui.screens.admin;

import javax.swing.Icon;

import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;

public abstract class AbstractAdminScreen extends AbstractScreen{

    public abstract String getCategoryName();
    
    public abstract Icon getCategoryIcon();
    
    public final Signal back = Signals.createSignal();
    
    /**
     * getMainArea must return an AbstractAdminPanel, and displaying the screen triggers that
     * panel's start loading.
     */
    @Override
    public void display(){
        ((AbstractAdminPanel)getMainArea()).start();
    }

    public NavBar getNavBar(){
        return null;
    }
}
