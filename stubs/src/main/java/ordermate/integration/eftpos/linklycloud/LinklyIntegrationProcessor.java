// Stand-in for ordermate.integration.eftpos.linklycloud.LinklyIntegrationProcessor: talks to the Linkly Cloud service. No service can be had here: a pairing is answered from the code given (the code the pinpad shows is digits), its secret made from the account and the code.
package ordermate.integration.eftpos.linklycloud;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import au.com.ordermate.xmlintegration.linklycloud.LinklyPairRequest;
import au.com.ordermate.xmlintegration.linklycloud.LinklyPairResponse;
import ordermate.OrderMate;

public class LinklyIntegrationProcessor {
	private static final LinklyIntegrationProcessor INSTANCE = new LinklyIntegrationProcessor();

	public static LinklyIntegrationProcessor getInstance() {
		return INSTANCE;
	}

	/** Null when the code is not one a pinpad shows (digits only). */
	public LinklyPairResponse doPair(LinklyPairRequest request, boolean testing) {
		if (!request.getPairCode().matches("[0-9]{4,12}")) {
			OrderMate.LOG.warn("Linkly pairing refused: invalid pair code " + request.getPairCode());
			return null;
		}
		try {
			MessageDigest digest = MessageDigest.getInstance("SHA-256");
			byte[] hash = digest.digest((request.getUsername() + ":" + request.getPassword() + ":" + request.getPairCode() + (testing ? ":test" : ""))
					.getBytes(StandardCharsets.UTF_8));
			StringBuilder hex = new StringBuilder();
			for (byte b : hash) {
				hex.append(String.format("%02x", b));
			}
			LinklyPairResponse response = new LinklyPairResponse();
			response.setSecret(hex.toString());
			return response;
		} catch (Exception ex) {
			OrderMate.LOG.error("Linkly pairing failed", ex);
			return null;
		}
	}
}
