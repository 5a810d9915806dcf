// Stand-in for ordermate.services.sales.ItemGroupPriceLevelPolicy, a class of the missing framework.
package ordermate.services.sales;

public class ItemGroupPriceLevelPolicy {
}
