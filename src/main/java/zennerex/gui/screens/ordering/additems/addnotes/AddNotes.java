/*
 * Screen for typing free-text notes for an item on an on-screen keyboard dialog. setUp clears the
 * keyboard each time the screen is set up, and pressing OK emits the typed text through notes. The
 * back field is the nav bar's back signal, passed through for the caller to connect.
 */
package zennerex.gui.screens.ordering.additems.addnotes;

import java.awt.Dimension;

import javax.swing.JComponent;

import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;
import zennerex.guikit.dialogs.KeyboardDialog;

public class AddNotes extends AbstractScreen {

    public final Signal notes = Signals.createSignal(String.class, "notes");
    public final Signal back;
    private KeyboardDialog gui = new KeyboardDialog(Internationalization.getLiteralFor("NOTES_COLON"));
    private NavBar nav = new NavBar();

    public AddNotes() {
        nav.addRight(nav.getOkButton());
        nav.addLeft(nav.getBackButton());
        nav.setText(Internationalization.getLiteralFor("ENTER_ITEM_NOTES"));
        nav.ok.connect(this, "gotDone");
        back = nav.back;
    }

    @Override
    public void setUp() {
        gui.clear();
    }

    /**
     * Emits the current keyboard text without clearing it; the keyboard is cleared only in setUp.
     */
    void gotDone() {
        notes.emit(gui.getValue());
    }

    @Override
    public JComponent getMainArea() {
        return gui;
    }

    public NavBar getNavBar() {
        return nav;
    }

    protected Dimension getDialogDisplayFactor() {
        return null;
    }
}
