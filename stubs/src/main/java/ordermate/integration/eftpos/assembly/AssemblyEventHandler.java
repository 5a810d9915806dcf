// Stand-in for ordermate.integration.eftpos.assembly.AssemblyEventHandler: receives the events of an Assembly Payments unit.
package ordermate.integration.eftpos.assembly;

public interface AssemblyEventHandler {
	void onAssemblyEvent(AssemblyEvent event);
}
