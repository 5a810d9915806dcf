// Stand-in for ordermate.jaxb.exporter.handlers.online.sales.HOMenuResolverExecutable, a class of the missing framework.
package ordermate.jaxb.exporter.handlers.online.sales;

public class HOMenuResolverExecutable {
}
