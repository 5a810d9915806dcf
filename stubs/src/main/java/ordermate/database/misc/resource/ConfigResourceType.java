// Stand-in for ordermate.database.misc.resource.ConfigResourceType, a framework enum: the kind of a configured display resource.
package ordermate.database.misc.resource;

public enum ConfigResourceType {
	IMAGE, ANIMATION
}
