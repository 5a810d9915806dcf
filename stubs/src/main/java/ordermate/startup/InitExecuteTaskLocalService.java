// Stand-in for ordermate.startup.InitExecuteTaskLocalService, a class of the missing framework.
package ordermate.startup;

public class InitExecuteTaskLocalService {
}
