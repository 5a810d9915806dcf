// Stand-in for ordermate.database.misc.resource.ConfigResource, a class of the missing framework.
package ordermate.database.misc.resource;

public class ConfigResource {
}
