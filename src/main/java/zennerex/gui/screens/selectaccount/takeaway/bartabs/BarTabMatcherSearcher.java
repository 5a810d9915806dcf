/*
 * Extends the default searcher so that bar tabs also match and sort on their card id. setupFilters
 * wraps the inherited primary editor in an OR composite with a card-prefix editor, so a tab passes
 * if either filter accepts it. setupSorters places the card comparator ahead of the prefix and
 * label comparators. setSearchString gives each search string to the card filter and the prefix
 * comparator before delegating to the base class.
 */
package zennerex.gui.screens.selectaccount.takeaway.bartabs;

import au.com.ordermate.glazedlists.ChangeableMatcherEditor;
import au.com.ordermate.glazedlists.ContainsComparator;
import au.com.ordermate.glazedlists.DefaultTermPrefixMatcher;
import au.com.ordermate.glazedlists.TermPrefixMatcher;
import au.com.ordermate.util.Stringifier;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.matchers.CompositeMatcherEditor;
import ca.odell.glazedlists.matchers.MatcherEditor;

import ordermate.database.sales.BarTabAccount;
import ordermate.database.searchers.DefaultMatcherSearcher;

public class BarTabMatcherSearcher extends DefaultMatcherSearcher<BarTabAccount>
{
	private ChangeableMatcherEditor<BarTabAccount> cardEditor;
	private TermPrefixMatcher<BarTabAccount> cardFilter;
	private ContainsComparator<BarTabAccount> cardComp;

	@Override
	protected void setupFilters()
	{
		super.setupFilters();
		
		// A null tab stringifies to null, and so does a tab whose card id is null.
		cardFilter = (TermPrefixMatcher<BarTabAccount>)new DefaultTermPrefixMatcher<BarTabAccount>(new Stringifier<BarTabAccount>()
				{
					public String stringify(final BarTabAccount object) 
					{
						return (object != null ? object.getCardId() : null);
					}
				});
		
		cardEditor = new ChangeableMatcherEditor<BarTabAccount>(cardFilter);
		
		// The inherited primaryEditor is added to the list before primaryEditor is reassigned, so
		// the composite holds the old editor and not itself.
		BasicEventList<MatcherEditor<BarTabAccount>> matchersList = new BasicEventList<MatcherEditor<BarTabAccount>>();
		matchersList.add(cardEditor);
		matchersList.add(primaryEditor);
		
		primaryEditor = new CompositeMatcherEditor<BarTabAccount>(matchersList);
		((CompositeMatcherEditor<BarTabAccount>)primaryEditor).setMode(CompositeMatcherEditor.OR);
	}
	
	@Override
	protected void setupSorters()
	{
		super.setupSorters();
		
		cardComp = new ContainsComparator<BarTabAccount>()
		{
			protected String extractString(final Object extractFrom)
			{ 
				return ((BarTabAccount)extractFrom).getCardId();
			}
		};
		
		// The two comparators are removed and added again so that cardComp comes before prefixComp
		// and labelComp in the master comparator's order.
		masterComparator.removeComparator(prefixComp);
		masterComparator.removeComparator(labelComp);
		masterComparator.addComparator(cardComp);
		
		masterComparator.addComparator(prefixComp);
		masterComparator.addComparator(labelComp);
	}

	@Override
	public void setSearchString(final String value)
	{
		prefixComp.setSearchString(value);
		
		cardFilter.setPrefixString(value);
		// matcherChanged is called after the prefix changes so that the card editor republishes
		// its filter with the new value.
		cardEditor.matcherChanged();
		
		// The base class is called last, after the card filter and comparator already hold the
		// value.
		super.setSearchString(value);
	}
}
