// Stand-in for ordermate.integration.eftpos.smartpay.SmartpayIntegrationProcessor, a class of the missing framework.
package ordermate.integration.eftpos.smartpay;

public class SmartpayIntegrationProcessor {
}
