/*
 * Wraps one upsell suggestion, and the sales item that triggered it if there is one, as an entry
 * that can be shown. The display label and the media resource are both fixed when the entry is
 * built. Ordering comes from the suggestion's sequence.
 */
package zennerex.upsell;

import java.util.List;

import ordermate.database.Sequenced;
import ordermate.database.misc.resource.ConfigResource;
import ordermate.database.sales.SalesItem;
import ordermate.database.upsell.UpsellSuggestion;

public class Upsell implements Sequenced
{
	private final UpsellSuggestion suggestion;
	private final SalesItem salesItem;
	private final ConfigResource chosenResource;
	private String label;
	
	/**
	 * The item may be null, and then the label is just the suggestion's description. The
	 * suggestion must be non-null, because its description is read here.
	 */
	Upsell(SalesItem item, UpsellSuggestion theSuggestion)
	{
		salesItem = item;
		suggestion = theSuggestion;
		StringBuilder SB = new StringBuilder();
		if(salesItem != null)
			SB.append(salesItem.getLabel()).append(" ");
		SB.append(suggestion.getDescription());
		label = SB.toString();
		chosenResource = chooseResource();
	}
	
	private ConfigResource chooseResource()
	{
		ConfigResource theOne = null;
		List<ConfigResource>resources = suggestion.getResourceSet().getResources();
		if(!resources.isEmpty())
		{
			if(resources.size() == 1)
				theOne = resources.get(0);
			else
				theOne = resources.get((int)(Math.random() * resources.size()));
		}
		else
			theOne = null;
		return theOne;
	}
	
	public UpsellSuggestion getSuggestion()
	{
		return suggestion;
	}
	
	public SalesItem getSalesItem()
	{
		return salesItem;
	}
	
	@Override
	public String toString()
	{
		return label;
	}
	
	public ConfigResource getResource()
	{
		return chosenResource;
	}

	/**
	 * Subtracts this entry's sequence from the other's. With this at 2 and the other at 5 the
	 * result is 3, so this entry sorts after the other: higher sequences come first. Any
	 * non-Sequenced object compares as equal.
	 */
	public int compareTo(Object o)
	{
		if(o instanceof Sequenced)
			return ((Sequenced)o).getSequence() - getSequence();
		return 0;
	}

	@Override
	public int getSequence()
	{
		return suggestion.getSequence();
	}
	
}
