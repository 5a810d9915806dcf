// Stand-in for ordermate.services.finance.CreateShiftExecutable, a class of the missing framework.
package ordermate.services.finance;

public class CreateShiftExecutable {
}
