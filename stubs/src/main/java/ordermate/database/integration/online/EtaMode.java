// Stand-in for ordermate.database.integration.online.EtaMode, a class of the missing framework.
package ordermate.database.integration.online;

public enum EtaMode {
}
