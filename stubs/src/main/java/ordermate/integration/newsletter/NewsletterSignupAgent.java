// Stand-in for ordermate.integration.newsletter.NewsletterSignupAgent: signs a staff member up to the newsletter. No newsletter service can be had here: a signup is the welcome email written to the outbox.
package ordermate.integration.newsletter;

import java.util.Arrays;
import java.util.Collections;

import au.com.ordermate.gui.GuiHandler;
import au.com.ordermate.message.Email;
import ordermate.OrderMate;
import ordermate.database.users.User;

public class NewsletterSignupAgent {
	private final GuiHandler guiHandler;
	private String firstName = "";
	private String lastName = "";
	private String email = "";
	private String position = "";
	private String mobile = "";

	public NewsletterSignupAgent(GuiHandler guiHandler) {
		this.guiHandler = guiHandler;
	}

	/** Starts from the user's name. */
	public void setDetails(User user) {
		if (user != null) {
			firstName = user.getFirstName() == null ? "" : user.getFirstName();
			lastName = user.getLastName() == null ? "" : user.getLastName();
		}
	}

	/** True when signed up; otherwise the user is told what is missing or what went wrong. */
	public boolean doSignUp() {
		if (firstName.trim().isEmpty() || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			guiHandler.displayOkDialog("Cannot Sign Up", "Please enter your first name and a valid email address");
			return false;
		}
		String body = "Hi " + firstName.trim() + ",\n\nThank you for signing up to the newsletter.\n\nName: " + firstName.trim() + " " + lastName.trim()
				+ "\nPosition: " + position.trim() + "\nMobile: " + mobile.trim() + "\nEmail: " + email.trim() + "\n";
		try {
			new Email("Newsletter signup", body, false, Arrays.asList(email.trim()), Collections.<java.io.File> emptyList()).send();
		} catch (Exception ex) {
			OrderMate.LOG.error("Newsletter signup of " + email + " failed", ex);
			guiHandler.displayOkDialog("Sign Up Failed", "The signup could not be sent, please try again later");
			return false;
		}
		guiHandler.displayOkDialog("Signed Up", email.trim() + " has been signed up to the newsletter");
		return true;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
