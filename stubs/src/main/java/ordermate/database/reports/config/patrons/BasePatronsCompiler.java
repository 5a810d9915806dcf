// Stand-in for ordermate.database.reports.config.patrons.BasePatronsCompiler, a class of the missing framework.
package ordermate.database.reports.config.patrons;

public class BasePatronsCompiler {
}
