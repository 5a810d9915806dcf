// Stand-in for ordermate.integration.onlinepayment.OnlinePaymentRequestor: the remote online payment service (bound as "Online Payment Requestor" in the server's RMI registry): lists its providers and takes a payment through one.
package ordermate.integration.onlinepayment;

import java.rmi.Remote;
import java.rmi.RemoteException;
import java.util.Date;
import java.util.List;

public interface OnlinePaymentRequestor extends Remote {
	String NAME = "Online Payment Requestor";

	List<OnlinePaymentRequest> getPaymentRequests() throws RemoteException;

	OnlinePaymentResponse requestPayment(OnlinePaymentRequest request, Long terminalId, Long accountId, String paymentId, String authCode,
			Date expiryDate, Date issueDate) throws RemoteException;

	void requestCancel(OnlinePaymentRequest request) throws RemoteException;
}
