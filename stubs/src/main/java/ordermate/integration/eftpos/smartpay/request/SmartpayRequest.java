// Stand-in for ordermate.integration.eftpos.smartpay.request.SmartpayRequest: the POS details sent with a Smartpay request.
package ordermate.integration.eftpos.smartpay.request;

public class SmartpayRequest {
	private String posBusinessName;
	private String posRegisterID;
	private String posRegisterName;
	private String posVendorName;

	public String getPOSBusinessName() {
		return posBusinessName;
	}

	public void setPOSBusinessName(String name) {
		posBusinessName = name;
	}

	public String getPOSRegisterID() {
		return posRegisterID;
	}

	public void setPOSRegisterID(String id) {
		posRegisterID = id;
	}

	public String getPOSRegisterName() {
		return posRegisterName;
	}

	public void setPOSRegisterName(String name) {
		posRegisterName = name;
	}

	public String getPOSVendorName() {
		return posVendorName;
	}

	public void setPOSVendorName(String name) {
		posVendorName = name;
	}
}
