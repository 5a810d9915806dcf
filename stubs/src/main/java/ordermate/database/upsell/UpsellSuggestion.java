// Stand-in for ordermate.database.upsell.UpsellSuggestion, a class of the missing framework.
package ordermate.database.upsell;

public class UpsellSuggestion {
}
