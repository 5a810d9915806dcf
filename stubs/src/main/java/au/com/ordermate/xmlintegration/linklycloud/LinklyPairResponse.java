// Stand-in for au.com.ordermate.xmlintegration.linklycloud.LinklyPairResponse: the answer to a Linkly Cloud pairing, the secret the POS keeps.
package au.com.ordermate.xmlintegration.linklycloud;

public class LinklyPairResponse {
	private String secret;

	public String getSecret() {
		return secret;
	}

	public void setSecret(String secret) {
		this.secret = secret;
	}
}
