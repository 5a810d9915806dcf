// Stand-in for ordermate.integration.eftpos.assembly.AssemblyEftposHelper, a class of the missing framework.
package ordermate.integration.eftpos.assembly;

public class AssemblyEftposHelper {
}
