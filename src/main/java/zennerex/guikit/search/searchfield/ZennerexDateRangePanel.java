package zennerex.guikit.search.searchfield;

import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PropertiedObject;
import au.com.ordermate.search.control.RefreshAction;

import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.jdesktop.swingx.JXMonthView;

import ordermate.internationalization.Internationalization;

import zennerex.guikit.dialogs.Dialogs;

/**
 * A range of days, from a start to an end day, each on a button that opens a month calendar to
 * pick it on; every change re-runs the search. Days that hold something can be flagged in the
 * calendar.
 */
public class ZennerexDateRangePanel extends JPanel {

	/** Flags the days on which objects of a type, found by a query, have their date property. */
	public static class QueryTypeWithDatePropertyFlagStrategy<T> {
		private final Class<T> type;
		private final PropertiedObject.Property<?> dateProperty;
		private final String query;

		public QueryTypeWithDatePropertyFlagStrategy(Class<T> type, PropertiedObject.Property<?> dateProperty, String query) {
			this.type = type;
			this.dateProperty = dateProperty;
			this.query = query;
		}

		/** The dates of the objects the query finds now. */
		public List<Date> getFlaggedDates() {
			List<Date> dates = new ArrayList<Date>();
			for (T object : PersistenceManager.getObjectList(type, query)) {
				Object date = dateProperty.getValue(object);
				if (date instanceof Date) {
					dates.add((Date) date);
				}
			}
			return dates;
		}
	}

	private final SimpleDateFormat format = new SimpleDateFormat("EEE d MMM yyyy");
	private final RefreshAction refresh;
	private final JButton startButton = new JButton();
	private final JButton endButton = new JButton();
	private Date startDate;
	private Date endDate;
	private QueryTypeWithDatePropertyFlagStrategy<?> flagStrategy;

	public ZennerexDateRangePanel(Calendar start, Calendar end, String startLabel, String endLabel, RefreshAction refresh) {
		super(new GridLayout(2, 2, 5, 5));
		this.refresh = refresh;
		startButton.setName("startDate");
		endButton.setName("endDate");
		add(new JLabel(startLabel));
		add(startButton);
		add(new JLabel(endLabel));
		add(endButton);
		startButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Date picked = pick(startDate);
				if (picked != null) {
					setDates(picked, endDate.before(picked) ? picked : endDate);
					refresh();
				}
			}
		});
		endButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				Date picked = pick(endDate);
				if (picked != null) {
					setDates(startDate.after(picked) ? picked : startDate, picked);
					refresh();
				}
			}
		});
		setDates(start, end);
	}

	private void refresh() {
		if (refresh != null) {
			refresh.doRefresh();
		}
	}

	/** A day picked on the month calendar, starting at the one given; null when cancelled. */
	private Date pick(Date shown) {
		JXMonthView monthView = new JXMonthView();
		monthView.setTraversable(true);
		monthView.setName("rangeCalendar");
		monthView.setSelectionDate(shown);
		monthView.ensureDateVisible(shown);
		if (flagStrategy != null) {
			List<Date> flagged = flagStrategy.getFlaggedDates();
			monthView.setFlaggedDates(flagged.toArray(new Date[flagged.size()]));
		}
		if (Dialogs.displayDialog(monthView, Internationalization.getLiteralFor("SELECT_DATE"), true)) {
			return monthView.getSelectionDate();
		}
		return null;
	}

	public void setFlagStrategy(QueryTypeWithDatePropertyFlagStrategy<?> strategy) {
		flagStrategy = strategy;
	}

	public void setDates(Calendar start, Calendar end) {
		setDates(start.getTime(), end.getTime());
	}

	/** Shows the range from the start of the first day to the end of the last. */
	public void setDates(Date start, Date end) {
		startDate = dayBoundary(start, false);
		endDate = dayBoundary(end, true);
		startButton.setText(format.format(startDate));
		endButton.setText(format.format(endDate));
	}

	public Date getStartDate() {
		return startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	/** The first or the last millisecond of the day. */
	private static Date dayBoundary(Date date, boolean end) {
		Calendar day = Calendar.getInstance();
		day.setTime(date);
		day.set(Calendar.HOUR_OF_DAY, end ? 23 : 0);
		day.set(Calendar.MINUTE, end ? 59 : 0);
		day.set(Calendar.SECOND, end ? 59 : 0);
		day.set(Calendar.MILLISECOND, end ? 999 : 0);
		return day.getTime();
	}
}
