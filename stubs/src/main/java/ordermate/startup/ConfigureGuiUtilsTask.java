// Stand-in for ordermate.startup.ConfigureGuiUtilsTask, a class of the missing framework.
package ordermate.startup;

public class ConfigureGuiUtilsTask {
}
