// Stand-in for ordermate.database.config.ExperimentalFeatureHelper, a class of the missing framework.
package ordermate.database.config;

public class ExperimentalFeatureHelper {
}
