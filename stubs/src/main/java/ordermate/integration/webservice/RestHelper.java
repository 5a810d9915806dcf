// Stand-in for ordermate.integration.webservice.RestHelper, a class of the missing framework.
package ordermate.integration.webservice;

public class RestHelper {
}
