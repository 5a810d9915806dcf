// Stand-in for ordermate.integration.eftpos.assembly.AssemblyEftposFactory, a class of the missing framework.
package ordermate.integration.eftpos.assembly;

public class AssemblyEftposFactory {
}
