// Stand-in for ordermate.startup.ConfigurationTask, a class of the missing framework.
package ordermate.startup;

public class ConfigurationTask {
}
