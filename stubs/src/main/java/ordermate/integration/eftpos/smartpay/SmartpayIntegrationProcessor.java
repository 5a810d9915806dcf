// Stand-in for ordermate.integration.eftpos.smartpay.SmartpayIntegrationProcessor: talks to the Smartpay cloud service. No service can be had here: a pairing is answered from the code given (the terminal shows six letters or digits) and the register details sent.
package ordermate.integration.eftpos.smartpay;

import ordermate.OrderMate;
import ordermate.integration.eftpos.smartpay.request.SmartpayRequest;
import ordermate.integration.eftpos.smartpay.response.SmartpayPairResponse;

public class SmartpayIntegrationProcessor {
	private static final SmartpayIntegrationProcessor INSTANCE = new SmartpayIntegrationProcessor();

	public static SmartpayIntegrationProcessor getInstance() {
		return INSTANCE;
	}

	public SmartpayPairResponse doPair(SmartpayRequest request, String pairingCode, String address) {
		String code = pairingCode.trim();
		if (!code.matches("[A-Za-z0-9]{6}")) {
			return new SmartpayPairResponse("Invalid pairing code: " + code);
		}
		if (request.getPOSRegisterID() == null || request.getPOSRegisterID().trim().isEmpty()) {
			return new SmartpayPairResponse("The EFTPOS unit has no merchant id to register with");
		}
		OrderMate.LOG.info("Smartpay register " + request.getPOSRegisterName() + " (" + request.getPOSRegisterID() + ") of "
				+ request.getPOSBusinessName() + " paired with code " + code);
		return new SmartpayPairResponse(null);
	}
}
