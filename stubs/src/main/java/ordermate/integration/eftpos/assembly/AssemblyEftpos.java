// Stand-in for ordermate.integration.eftpos.assembly.AssemblyEftpos, a class of the missing framework.
package ordermate.integration.eftpos.assembly;

public class AssemblyEftpos {
}
