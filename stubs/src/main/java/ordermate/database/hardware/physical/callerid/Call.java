// Stand-in for ordermate.database.hardware.physical.callerid.Call: an incoming call seen by the caller ID unit.
package ordermate.database.hardware.physical.callerid;

public class Call {
	private final int lineNumber;
	private final String phoneNumber;
	private final String customerName;

	public Call(int lineNumber, String phoneNumber, String customerName) {
		this.lineNumber = lineNumber;
		this.phoneNumber = phoneNumber;
		this.customerName = customerName;
	}

	public int getLineNumber() {
		return lineNumber;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public String getCustomerName() {
		return customerName;
	}
}
