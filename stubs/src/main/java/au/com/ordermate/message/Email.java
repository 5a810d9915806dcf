// Stand-in for au.com.ordermate.message.Email: an email to send; sending writes it as a file (headers, body, attachment names) into the outbox folder (email.outbox.folder), with its attachments copied beside it.
package au.com.ordermate.message;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import au.com.ordermate.configuration.Config;

public class Email {
	private final String subject;
	private final String body;
	private final boolean html;
	private final List<String> recipients;
	private final List<File> attachments;

	public Email(String subject, String body, boolean html, List<String> recipients, List<File> attachments) {
		this.subject = subject;
		this.body = body;
		this.html = html;
		this.recipients = recipients;
		this.attachments = attachments;
	}

	public String getSubject() {
		return subject;
	}

	public List<String> getRecipients() {
		return recipients;
	}

	/** Writes the email into the outbox and returns its file. */
	public File send() throws IOException {
		String folder = Config.getStringValue("email.outbox.folder");
		File outbox = new File(folder == null ? "outbox" : folder);
		outbox.mkdirs();
		String name = new SimpleDateFormat("yyyyMMdd-HHmmss-SSS").format(new Date()) + "_" + subject.replaceAll("[^A-Za-z0-9]+", "_");
		StringBuilder text = new StringBuilder();
		text.append("To: ").append(String.join(", ", recipients)).append('\n');
		text.append("Subject: ").append(subject).append('\n');
		text.append("Content-Type: ").append(html ? "text/html" : "text/plain").append("; charset=UTF-8\n");
		for (File attachment : attachments) {
			File copy = new File(outbox, name + "_" + attachment.getName());
			Files.copy(attachment.toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
			text.append("Attachment: ").append(copy.getName()).append('\n');
		}
		text.append('\n').append(body).append('\n');
		File file = new File(outbox, name + ".eml");
		Files.write(file.toPath(), text.toString().getBytes(StandardCharsets.UTF_8));
		return file;
	}
}
