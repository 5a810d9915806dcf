/*
 * Form panel for the newsletter sign-up screen. Its five text fields are filled from a
 * NewsletterSignupAgent, edited through an on-screen keyboard, and copied back into the agent on
 * save. Every field uses this panel as its focus listener. The focused field becomes currentField,
 * and its text is emitted on focusChanged so the keyboard can show it. Text from the keyboard
 * arrives through gotInput and replaces the whole content of currentField.
 * setNewsletterSignupAgent must be called before saveNewsletterSignupAgent, because saving writes
 * into the stored agent.
 */
package zennerex.gui.screens.admin.useradmin.newsletter;

import au.com.ordermate.gui.GraphPaperLayout;

import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import ordermate.gui.themes.OrderMateTheme;
import ordermate.integration.newsletter.NewsletterSignupAgent;
import ordermate.internationalization.Internationalization;
import ordermate.signals.Signal;
import ordermate.signals.Signals;

public class NewsLetterSignupPanel extends JPanel implements FocusListener {
    private JTextField firstNameField;
    private JTextField lastNameField;
    private JTextField emailField;
    private JTextField positionField;
    private JTextField mobileField;
    /**
     * Target of keyboard input, reassigned each time a field gains focus.
     */
    private JTextField currentField;
    private NewsletterSignupAgent agent;
    /**
     * Carries the focused field's text; NewsletterSignup connects it to its keyboard.
     */
    public Signal focusChanged = Signals.createSignal(String.class, "text");

    public NewsLetterSignupPanel() {
        super(new GraphPaperLayout(40, 98));
        setupComponents();
    }

    private void setupComponents() {
        // Labels use x 10 and fields x 15 in the GraphPaperLayout, with each pair about 13 units
        // below the one before.
        add(makeLabel(Internationalization.getLiteralFor("FIRST_NAME")), new Rectangle(10, 15, 5, 6));
        add(firstNameField = makeTextField(), new Rectangle(15, 14, 15, 9));

        add(makeLabel(Internationalization.getLiteralFor("LAST_NAME")), new Rectangle(10, 28, 5, 6));
        add(lastNameField = makeTextField(), new Rectangle(15, 27, 15, 9));

        add(makeLabel(Internationalization.getLiteralFor("EMAIL")), new Rectangle(10, 41, 5, 6));
        add(emailField = makeTextField(), new Rectangle(15, 40, 15, 9));

        add(makeLabel(Internationalization.getLiteralFor("POSITION")), new Rectangle(10, 54, 5, 6));
        add(positionField = makeTextField(), new Rectangle(15, 53, 15, 9));

        add(makeLabel(Internationalization.getLiteralFor("MOBILE_STAR")), new Rectangle(10, 66, 5, 6));
        add(mobileField = makeTextField(), new Rectangle(15, 66, 15, 9));

        JLabel notifier = new JLabel(Internationalization.getLiteralFor("STAR_INDICATES_OPTIONAL_FIELDS"));
        add(notifier, new Rectangle(10, 90, 10, 6));

        // Sends keyboard input to the first-name field before any field has gained focus.
        currentField = firstNameField;
    }

    private JLabel makeLabel(String text) {
        final JLabel label = new JLabel(text);
        label.setFont(OrderMateTheme.getMediumFont());
        return label;
    }

    private JTextField makeTextField() {
        final JTextField field = new JTextField();
        // Only fields built here register this panel as their listener, which is what lets
        // focusGained cast its source to JTextField.
        field.addFocusListener(this);
        field.setFont(OrderMateTheme.getMediumFont());
        return field;
    }

    public void setNewsletterSignupAgent(NewsletterSignupAgent theAgent) {
        agent = theAgent;

        // Overwrites whatever the fields held with the agent's current values.
        firstNameField.setText(agent.getFirstName());
        lastNameField.setText(agent.getLastName());
        emailField.setText(agent.getEmail());
        positionField.setText(agent.getPosition());
        mobileField.setText(agent.getMobile());
    }

    /**
     * Copies all five fields into the agent exactly as typed, without checking them; an empty
     * field is stored as an empty string.
     */
    public void saveNewsletterSignupAgent() {
        agent.setFirstName(firstNameField.getText());
        agent.setLastName(lastNameField.getText());
        agent.setPosition(positionField.getText());
        agent.setEmail(emailField.getText());
        agent.setMobile(mobileField.getText());
    }

    public void gotInput(String value) {
        // Replaces the focused field's whole text with the given value rather than appending to
        // it.
        if (currentField != null)
            currentField.setText(value);
    }

    /* (non-Javadoc)
     * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
     */
    public void focusGained(FocusEvent e) {
        if (e.getComponent() == null)
            return;
        currentField = (JTextField) e.getComponent();
        // Sending the field's existing text lets the keyboard start from that text rather than
        // from blank.
        focusChanged.emit(currentField.getText());
    }

    /* (non-Javadoc)
     * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
     */
    public void focusLost(FocusEvent e) {
    }

}
