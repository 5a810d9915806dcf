// Stand-in for ordermate.integration.nudgeback.EmailBuilder: builds an email (subject, body, html or not, recipients separated by semicolons, attachments).
package ordermate.integration.nudgeback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import au.com.ordermate.message.Email;

public class EmailBuilder {
	private final String subject;
	private final String body;
	private final boolean html;
	private final List<String> recipients = new ArrayList<String>();
	private final List<File> attachments = new ArrayList<File>();

	public EmailBuilder(String subject, String body, boolean html, String recipients) {
		this.subject = subject;
		this.body = body;
		this.html = html;
		for (String r : recipients.split(";")) {
			if (r.trim().length() > 0) {
				this.recipients.add(r.trim());
			}
		}
	}

	public EmailBuilder addAttachment(File file) {
		attachments.add(file);
		return this;
	}

	public Email build() {
		return new Email(subject, body, html, recipients, attachments);
	}
}
