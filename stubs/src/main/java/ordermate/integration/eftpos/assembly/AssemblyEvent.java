// Stand-in for ordermate.integration.eftpos.assembly.AssemblyEvent, a class of the missing framework.
package ordermate.integration.eftpos.assembly;

public class AssemblyEvent<T> {
}
