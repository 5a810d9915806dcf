// Stand-in for ordermate.database.misc.resource.ConfigResourceType, a class of the missing framework.
package ordermate.database.misc.resource;

public class ConfigResourceType {
}
