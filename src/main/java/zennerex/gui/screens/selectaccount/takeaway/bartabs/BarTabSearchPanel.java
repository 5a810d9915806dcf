/*
 * Search panel over bar tabs supplied by the given searcher, with a "Bar Tab Name" prompt. Each
 * tab is drawn as a button whose HTML shows the bold label, followed by the card id in a dark
 * colour after a dash.
 */
package zennerex.gui.screens.selectaccount.takeaway.bartabs;

import au.com.ordermate.util.HtmlBuilder;

import ordermate.database.sales.BarTabAccount;
import ordermate.database.searchers.DefaultMatcherSearcher;
import ordermate.gui.scroll.CustomButtonRenderer;

import zennerex.gui.search.WMSearchPanel;

@SuppressWarnings("serial")
public class BarTabSearchPanel extends WMSearchPanel<BarTabAccount>
{
	public BarTabSearchPanel(final DefaultMatcherSearcher<BarTabAccount> ms)
	{
		super(ms, false);
	}

	@Override
	protected CustomButtonRenderer<BarTabAccount> createRenderer()
	{
		return new CustomButtonRenderer<BarTabAccount>()
		{
			public Class<BarTabAccount> getSelectedClassType()
			{
				return BarTabAccount.class;
			}

			@Override
			protected String createComponentText(final BarTabAccount object)
			{
				HtmlBuilder builder = new HtmlBuilder();
				builder.appendBold(object.getLabel());
				
				// The card part is skipped when the card id is null or empty. For example, label
				// Smith with card 1234 renders as bold Smith - 1234, while with no card it renders
				// as bold Smith alone.
				String cardId = object.getCardId();
				if (cardId != null && !cardId.isEmpty())
				{
					builder.append(" - ");
					builder.appendColor(object.getCardId(), "#2C3539");
				}
				return builder.toString();
			}
		};
	}

	@Override
	protected String getPrompt()
	{
		return "Bar Tab Name";
	}
}
