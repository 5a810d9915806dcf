package zennerex.guikit.search.searchfield;

import au.com.ordermate.search.SearchFilterI;
import au.com.ordermate.search.control.RefreshAction;
import au.com.ordermate.search.searchfield.java.SearchGuiField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

import ordermate.internationalization.Internationalization;

/**
 * A search field for a range of days: the range panel, and, once useFixedDates is called, a row
 * of buttons above it that set common ranges (today, tomorrow, the next seven days) counted from
 * the fixed date.
 */
public class ZennerexDateRangeSearchField extends SearchGuiField {

	/** The buttons of common ranges, counted from the fixed date. */
	public class FixedDatesPanel extends JPanel {
		FixedDatesPanel() {
			super(new GridLayout(1, 3, 5, 0));
			add(rangeButton("TODAY", 0, 0));
			add(rangeButton("TOMORROW", 1, 1));
			add(rangeButton("NEXT_7_DAYS", 0, 6));
		}

		private JButton rangeButton(String key, final int fromDays, final int toDays) {
			JButton button = new JButton(Internationalization.getLiteralFor(key));
			button.setName(key);
			button.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					dateRangePanel.setDates(daysFrom(fromDays), daysFrom(toDays));
					refreshRangePanel();
				}
			});
			return button;
		}

		/** Re-runs the search for the range shown. */
		public void refreshRangePanel() {
			if (refresh != null) {
				refresh.doRefresh();
			}
		}
	}

	private final Date fixedDate;
	private final RefreshAction refresh;
	private final ZennerexDateRangePanel dateRangePanel;
	private final FixedDatesPanel fixedDatesPanel;
	private final JPanel component = new JPanel(new BorderLayout(0, 5));

	/**
	 * @param fixedDate the day the fixed ranges count from; null for today
	 */
	public ZennerexDateRangeSearchField(String label, SearchFilterI filter, Date fixedDate, RefreshAction refresh,
			ZennerexDateRangePanel dateRangePanel) {
		super(label, filter);
		this.fixedDate = fixedDate;
		this.refresh = refresh;
		this.dateRangePanel = dateRangePanel;
		this.fixedDatesPanel = new FixedDatesPanel();
		component.setBorder(BorderFactory.createTitledBorder(label));
		component.add(dateRangePanel, BorderLayout.CENTER);
	}

	private Date daysFrom(int days) {
		Calendar day = Calendar.getInstance();
		if (fixedDate != null) {
			day.setTime(fixedDate);
		}
		day.add(Calendar.DAY_OF_MONTH, days);
		return day.getTime();
	}

	/** Shows the buttons of common ranges above the range panel. */
	public void useFixedDates() {
		component.add(fixedDatesPanel, BorderLayout.NORTH);
		component.revalidate();
	}

	public ZennerexDateRangePanel getDateRangePanel() {
		return dateRangePanel;
	}

	public FixedDatesPanel getFixedDatesPanel() {
		return fixedDatesPanel;
	}

	public Component getGuiComponent() {
		return component;
	}

	/** The filter, holding the days shown (from the start of the first to the end of the last) when it is a date range. */
	public SearchFilterI getSearchProperty() {
		SearchFilterI filter = super.getSearchProperty();
		if (filter instanceof ordermate.database.searchers.filter.DateRangeSearchFilter) {
			ordermate.database.searchers.filter.DateRangeSearchFilter range = (ordermate.database.searchers.filter.DateRangeSearchFilter) filter;
			range.setStart(au.com.ordermate.util.DateTimeUtils.getStartOfDay(dateRangePanel.getStartDate()));
			range.setEnd(au.com.ordermate.util.DateTimeUtils.getEndOfDay(dateRangePanel.getEndDate()));
		}
		return filter;
	}

	/** Back to the fixed day alone, with the filter cleared. */
	public void reset() {
		dateRangePanel.setDates(daysFrom(0), daysFrom(0));
		getSearchProperty().clearSearch();
	}
}
