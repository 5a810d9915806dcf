/*
 * Newsletter sign-up screen for the logged-in user. It pairs NewsLetterSignupPanel with an
 * on-screen Keyboard and a NavBar holding Back and Sign Up. Focus changes in the panel push the
 * field's text into the keyboard, and keyboard updates flow back into the focused field. Sign Up
 * saves the fields into the agent and runs the sign-up, and the screen goes back only when the
 * sign-up succeeds.
 */
package zennerex.gui.screens.admin.useradmin.newsletter;

import au.com.ordermate.util.image.IconLoader;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import ordermate.gui.keyboard.Keyboard;
import ordermate.integration.newsletter.NewsletterSignupAgent;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

import zennerex.LoginManager;
import zennerex.gui.ZennerexGuiHandler;
import zennerex.guikit.AbstractScreen;
import zennerex.guikit.NavBar;

public class NewsletterSignup extends AbstractScreen {
    private Signal signUp = Signals.createSignal();
    private NavBar bar;
    private NewsletterSignupAgent agent;

    private NewsLetterSignupPanel signupPanel;
    private JPanel mainArea;
    private Keyboard keyboard;

    public NewsletterSignup() {
        agent = new NewsletterSignupAgent(new ZennerexGuiHandler());

        // Fills the agent from the current user before the panel copies the agent's values into
        // its fields.
        agent.setDetails(LoginManager.getInstance().getUser());


        bar = new NavBar();
        // Linked by method name, so gotSignup must stay public and keep this name.
        signUp.connect(this, "gotSignup");

        bar.addLeft(bar.getBackButton());
        bar.addRight(bar.constructButton(IconLoader.get("/zennerex/images/addReservation.png"),
                Internationalization.getLiteralFor("SIGN_UP"),
                "signup",
                signUp));
        // Removes the OK button from the right side, so it does not sit beside Sign Up.
        bar.removeRight(bar.getOkButton());

        mainArea = new JPanel(new BorderLayout());
        signupPanel = new NewsLetterSignupPanel();
        signupPanel.focusChanged.connect(this, "gotFocus");
        // The form sits at the top, and the keyboard, added without a constraint, takes the
        // BorderLayout center.
        mainArea.add(signupPanel, BorderLayout.NORTH);
        keyboard = new Keyboard();
        keyboard.updated.connect(this, "gotUpdate");
        mainArea.add(keyboard);
        // Runs last, once the panel exists, so its fields show the agent's prefilled values.
        signupPanel.setNewsletterSignupAgent(agent);
    }

    public void gotFocus(String newValue) {
        keyboard.setValue(newValue);
    }

    public void gotUpdate(String value) {
        signupPanel.gotInput(value);
    }

    @Override
    public JComponent getMainArea() {
        return mainArea;
    }

    public NavBar getNavBar() {
        return bar;
    }

    public void gotSignup() {
        // Saving first makes doSignUp see the latest edits; if the sign-up fails, the screen stays
        // open with the typed text intact.
        signupPanel.saveNewsletterSignupAgent();
        if (agent.doSignUp()) {
            //The sign up was successful, go back
            bar.back.emit();
        }
    }
}
