// Stand-in for ordermate.database.config.ExperimentalFeature, a class of the missing framework.
package ordermate.database.config;

public class ExperimentalFeature {
}
