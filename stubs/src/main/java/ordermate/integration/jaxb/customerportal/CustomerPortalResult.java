// Stand-in for ordermate.integration.jaxb.customerportal.CustomerPortalResult, a class of the missing framework.
package ordermate.integration.jaxb.customerportal;

public class CustomerPortalResult {
}
