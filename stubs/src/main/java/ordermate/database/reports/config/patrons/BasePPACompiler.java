// Stand-in for ordermate.database.reports.config.patrons.BasePPACompiler, a class of the missing framework.
package ordermate.database.reports.config.patrons;

public class BasePPACompiler {
}
