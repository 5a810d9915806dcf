// Stand-in for the date-range filters handed out by the ordermate.database searchers: a date column from a start up to an end.
package ordermate.database.searchers.filter;

import java.util.Date;

import au.com.ordermate.oquery.ObjectQuery;
import au.com.ordermate.persistence.PropertiedObject.Property;
import au.com.ordermate.search.SearchFilterI;

public class DateRangeSearchFilter implements SearchFilterI {
	private final Property<?> property;
	private Date start;
	private Date end;

	public DateRangeSearchFilter(Property<?> property) {
		this.property = property;
	}

	public Date getStart() {
		return start;
	}

	public void setStart(Date start) {
		this.start = start;
	}

	public Date getEnd() {
		return end;
	}

	public void setEnd(Date end) {
		this.end = end;
	}

	public boolean hasSearchValue() {
		return start != null || end != null;
	}

	public void clearSearch() {
		start = null;
		end = null;
	}

	/** From the start (inclusive) to the end (inclusive). */
	public void addToQuery(ObjectQuery query) {
		if (start != null) {
			query.greaterThanOrEqual(property, start);
		}
		if (end != null) {
			query.lessThanOrEqual(property, end, null);
		}
	}
}
