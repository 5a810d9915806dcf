// Stand-in for au.com.ordermate.xmlintegration.linklycloud.LinklyPairRequest: the request that pairs a Linkly Cloud pinpad (account and pairing code).
package au.com.ordermate.xmlintegration.linklycloud;

public class LinklyPairRequest {
	private String username;
	private String password;
	private String pairCode;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPairCode() {
		return pairCode;
	}

	public void setPairCode(String pairCode) {
		this.pairCode = pairCode;
	}
}
