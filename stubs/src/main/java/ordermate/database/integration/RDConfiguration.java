// Stand-in for ordermate.database.integration.RDConfiguration, a class of the missing framework.
package ordermate.database.integration;

public class RDConfiguration {
}
