// Stand-in for ordermate.database.misc.resource.ConfigSmallImage, a class of the missing framework.
package ordermate.database.misc.resource;

public class ConfigSmallImage {
}
