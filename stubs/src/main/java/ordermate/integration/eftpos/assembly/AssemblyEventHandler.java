// Stand-in for ordermate.integration.eftpos.assembly.AssemblyEventHandler, a class of the missing framework.
package ordermate.integration.eftpos.assembly;

public interface AssemblyEventHandler {
}
