// Stand-in for ordermate.services.users.UserFingerPrintService: turns a user's stored fingerprint back into the reader SDK's template for matching.
package ordermate.services.users;

import com.digitalpersona.onetouch.DPFPTemplate;

import ordermate.database.users.UserFingerprint;

public class UserFingerPrintService {
	public DPFPTemplate getPrintTemplate(UserFingerprint print) {
		DPFPTemplate template = new DPFPTemplate();
		template.deserialize(print.getTemplate());
		return template;
	}
}
