// Stand-in for ordermate.startup.CashdrawerSetupTask, a class of the missing framework.
package ordermate.startup;

public class CashdrawerSetupTask {
}
