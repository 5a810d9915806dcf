// Stand-in for ordermate.database.misc.resource.ConfigResourceSet, a class of the missing framework.
package ordermate.database.misc.resource;

public class ConfigResourceSet {
}
