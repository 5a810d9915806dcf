// Stand-in for ordermate.hom.synchronisation.customer.CustomerUpdateProcessor, a class of the missing framework.
package ordermate.hom.synchronisation.customer;

public class CustomerUpdateProcessor {
}
