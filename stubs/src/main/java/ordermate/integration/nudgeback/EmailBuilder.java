// Stand-in for ordermate.integration.nudgeback.EmailBuilder, a class of the missing framework.
package ordermate.integration.nudgeback;

public class EmailBuilder {
}
