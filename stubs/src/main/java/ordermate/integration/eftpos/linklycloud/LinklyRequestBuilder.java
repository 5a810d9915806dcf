// Stand-in for ordermate.integration.eftpos.linklycloud.LinklyRequestBuilder: builds the requests sent to Linkly Cloud.
package ordermate.integration.eftpos.linklycloud;

import au.com.ordermate.xmlintegration.linklycloud.LinklyPairRequest;

/**
 * Trims the pair code, so a null code throws.
 */
public class LinklyRequestBuilder {
	public static LinklyPairRequest createPairRequest(String username, String password, String pairCode) {
		LinklyPairRequest request = new LinklyPairRequest();
		request.setUsername(username);
		request.setPassword(password);
		request.setPairCode(pairCode.trim());
		return request;
	}
}
