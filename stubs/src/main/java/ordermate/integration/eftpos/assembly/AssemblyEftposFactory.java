// Stand-in for ordermate.integration.eftpos.assembly.AssemblyEftposFactory: makes the connection to an Assembly Payments unit.
package ordermate.integration.eftpos.assembly;

import ordermate.database.hardware.physical.VirtualEftpos;
import ordermate.integration.eftpos.manager.EftposToolkit;

public class AssemblyEftposFactory {
	public static AssemblyEftpos getAssemblyEftpos(EftposToolkit toolkit, VirtualEftpos eftpos) {
		return new AssemblyEftpos(toolkit, eftpos);
	}
}
