// Stand-in for ordermate.services.sales.UpgradeableComboHelper, a class of the missing framework.
package ordermate.services.sales;

public class UpgradeableComboHelper {
}
