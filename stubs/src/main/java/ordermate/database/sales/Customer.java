// Stand-in for ordermate.database.sales.Customer: a customer with name, address, contact details, card and loyalty points (sales_customer).
package ordermate.database.sales;

import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import au.com.ordermate.oquery.Query;
import au.com.ordermate.persistence.PersistenceManager;
import au.com.ordermate.persistence.PersistentObject;
import ordermate.database.RequiredFields;
import ordermate.database.config.customer.CustomerInterest;
import ordermate.database.finance.priceadjustment.InventoryPriceAdjustment;
import ordermate.database.misc.resource.ConfigSmallImage;
import ordermate.database.sales.customer.CustomerInterestLink;
import ordermate.database.sales.loyalty.CustomerPoints;

public class Customer extends PersistentObject implements RequiredFields {
	public static final String TABLE_NAME = "sales_customer";

	public static class Properties {
		public static final Property<Long> ID = new Property<Long>(Customer.class, "ID", Long.class, "id");
		public static final Property<String> TITLE = new Property<String>(Customer.class, "title", String.class);
		public static final Property<String> FIRST_NAME = new Property<String>(Customer.class, "firstName", String.class);
		public static final Property<String> LAST_NAME = new Property<String>(Customer.class, "lastName", String.class);
		/** Kept equal to getNameAndTitle() (for sorting and searching). */
		public static final Property<String> NAME_AND_TITLE = new Property<String>(Customer.class, "nameAndTitle", String.class);
		public static final Property<String> COMPANY = new Property<String>(Customer.class, "company", String.class);
		public static final Property<String> OCCUPATION = new Property<String>(Customer.class, "occupation", String.class);
		public static final Property<Gender> GENDER = new Property<Gender>(Customer.class, "gender", Gender.class);
		public static final Property<Date> DOB = new Property<Date>(Customer.class, "DOB", Date.class, "dob");
		public static final Property<Date> ANNIVERSARY = new Property<Date>(Customer.class, "anniversary", Date.class);
		public static final Property<String> ROOM_APT_NUMBER = new Property<String>(Customer.class, "roomAptNumber", String.class);
		public static final Property<String> HOUSE_NUMBER = new Property<String>(Customer.class, "houseNumber", String.class);
		public static final Property<String> STREET_NAME = new Property<String>(Customer.class, "streetName", String.class);
		public static final Property<String> STREET_TYPE = new Property<String>(Customer.class, "streetType", String.class);
		public static final Property<String> SUBURB = new Property<String>(Customer.class, "suburb", String.class);
		public static final Property<String> STATE = new Property<String>(Customer.class, "state", String.class);
		public static final Property<String> POSTCODE = new Property<String>(Customer.class, "postcode", String.class);
		public static final Property<String> STREET_DIR_REF = new Property<String>(Customer.class, "streetDirRef", String.class);
		public static final Property<String> PRIMARY_PHONE_NUMBER = new Property<String>(Customer.class, "primaryPhoneNumber", String.class);
		public static final Property<String> SECONDARY_PHONE_NUMBER = new Property<String>(Customer.class, "secondaryPhoneNumber", String.class);
		public static final Property<String> E_MAIL = new Property<String>(Customer.class, "email", String.class);
		public static final Property<String> COMMENTS = new Property<String>(Customer.class, "comments", String.class);
		public static final Property<String> CARD_ID = new Property<String>(Customer.class, "cardID", String.class, "card_id");
		public static final Property<String> EXT_WEB_ID = new Property<String>(Customer.class, "extWebId", String.class);
		public static final Property<CustomerCategory> CATEGORY = new Property<CustomerCategory>(Customer.class, "category", CustomerCategory.class);
		public static final Property<InventoryPriceAdjustment> PRICE_ADJUSTMENT = new Property<InventoryPriceAdjustment>(Customer.class, "priceAdjustment",
				InventoryPriceAdjustment.class);
		public static final Property<ConfigSmallImage> IMAGE = new Property<ConfigSmallImage>(Customer.class, "image", ConfigSmallImage.class);
		public static final Property<Boolean> RECEIVE_MARKETING = new Property<Boolean>(Customer.class, "receiveMarketing", boolean.class);
		public static final Property<Boolean> RECEIVE_DEBTOR_INVOICE = new Property<Boolean>(Customer.class, "receiveDebtorInvoice", boolean.class);
		public static final Property<Date> CREATION_TIME = new Property<Date>(Customer.class, "creationTime", Date.class);
		public static final Property<String> SYSTEM_STATE = new Property<String>(Customer.class, "systemState", String.class);
	}

	/** A customer needs a first name and a phone number. */
	public static final List<Property> REQUIRE_BASIC = Arrays.<Property> asList(Properties.FIRST_NAME, Properties.PRIMARY_PHONE_NUMBER);
	public static final List<Property> REQUIRE_FIRST_NAME = Arrays.<Property> asList(Properties.FIRST_NAME);
	/** A delivery also needs the street address. */
	public static final List<Property> REQUIRE_ADDRESS = Arrays.<Property> asList(Properties.FIRST_NAME, Properties.PRIMARY_PHONE_NUMBER,
			Properties.STREET_NAME, Properties.SUBURB);

	private transient CustomerPoints points;

	public Customer() {
		set(Properties.CREATION_TIME, new Date());
		set(Properties.SYSTEM_STATE, "ACTIVE");
	}

	// ====== finding ======

	public static Customer getCustomerByCard(String cardId) {
		return PersistenceManager.getObject(Customer.class, Query.select(Customer.class).equals(Properties.CARD_ID, cardId)
				.equals(Properties.SYSTEM_STATE, "ACTIVE").toString());
	}

	/** The most recently added customers. */
	public static List<Customer> getSomeCustomers(int count) {
		return PersistenceManager.getObjectList(Customer.class, Query.select(Customer.class).equals(Properties.SYSTEM_STATE, "ACTIVE")
				.orderBy(Properties.ID, true).limit(count).toString());
	}

	// ====== names ======

	public String getTitle() {
		return get(Properties.TITLE);
	}

	public void setTitle(String title) {
		set(Properties.TITLE, title);
	}

	public String getFirstName() {
		return get(Properties.FIRST_NAME);
	}

	public void setFirstName(String name) {
		set(Properties.FIRST_NAME, name);
	}

	public String getLastName() {
		return get(Properties.LAST_NAME);
	}

	public void setLastName(String name) {
		set(Properties.LAST_NAME, name);
	}

	/** First and last name. */
	public String getName() {
		return join(getFirstName(), getLastName());
	}

	public String getNameAndTitle() {
		return join(getTitle(), getName());
	}

	private static String join(String a, String b) {
		if (a == null || a.trim().length() == 0) {
			return b == null ? "" : b;
		}
		return b == null || b.length() == 0 ? a : a + " " + b;
	}

	public String getLabel() {
		return getNameAndTitle();
	}

	public String toString() {
		return getNameAndTitle();
	}

	public Object getPropertyValue(Property property) {
		return property == Properties.NAME_AND_TITLE ? getNameAndTitle() : super.getPropertyValue(property);
	}

	// ====== personal ======

	public String getCompany() {
		return get(Properties.COMPANY);
	}

	public void setCompany(String company) {
		set(Properties.COMPANY, company);
	}

	public String getOccupation() {
		return get(Properties.OCCUPATION);
	}

	public void setOccupation(String occupation) {
		set(Properties.OCCUPATION, occupation);
	}

	public Gender getGender() {
		return get(Properties.GENDER);
	}

	public void setGender(Gender gender) {
		set(Properties.GENDER, gender);
	}

	public Date getDOB() {
		return get(Properties.DOB);
	}

	public void setDOB(Date dob) {
		set(Properties.DOB, dob);
	}

	public Date getAnniversary() {
		return get(Properties.ANNIVERSARY);
	}

	public void setAnniversary(Date date) {
		set(Properties.ANNIVERSARY, date);
	}

	public ConfigSmallImage getImage() {
		return get(Properties.IMAGE);
	}

	public void setImage(ConfigSmallImage image) {
		set(Properties.IMAGE, image);
	}

	public Date getCreationTime() {
		return get(Properties.CREATION_TIME);
	}

	public String getComments() {
		return get(Properties.COMMENTS);
	}

	public void setComments(String comments) {
		set(Properties.COMMENTS, comments);
	}

	// ====== address ======

	public String getRoomAptNumber() {
		return get(Properties.ROOM_APT_NUMBER);
	}

	public void setRoomAptNumber(String value) {
		set(Properties.ROOM_APT_NUMBER, value);
	}

	public String getHouseNumber() {
		return get(Properties.HOUSE_NUMBER);
	}

	public void setHouseNumber(String value) {
		set(Properties.HOUSE_NUMBER, value);
	}

	public String getStreetName() {
		return get(Properties.STREET_NAME);
	}

	public void setStreetName(String value) {
		set(Properties.STREET_NAME, value);
	}

	public String getStreetType() {
		return get(Properties.STREET_TYPE);
	}

	public void setStreetType(String value) {
		set(Properties.STREET_TYPE, value);
	}

	public String getSuburb() {
		return get(Properties.SUBURB);
	}

	public void setSuburb(String value) {
		set(Properties.SUBURB, value);
	}

	public String getState() {
		return get(Properties.STATE);
	}

	public void setState(String value) {
		set(Properties.STATE, value);
	}

	public String getPostcode() {
		return get(Properties.POSTCODE);
	}

	public void setPostcode(String value) {
		set(Properties.POSTCODE, value);
	}

	public String getStreetDirRef() {
		return get(Properties.STREET_DIR_REF);
	}

	public void setStreetDirRef(String value) {
		set(Properties.STREET_DIR_REF, value);
	}

	/** The address on one line: unit / number street type, suburb state postcode. */
	public String getAddress() {
		StringBuilder sb = new StringBuilder();
		if (getRoomAptNumber() != null && getRoomAptNumber().length() > 0) {
			sb.append(getRoomAptNumber()).append(" / ");
		}
		sb.append(join(join(getHouseNumber(), getStreetName()), getStreetType()));
		String place = join(join(getSuburb(), getState()), getPostcode());
		if (place.length() > 0) {
			sb.append(sb.length() > 0 ? ", " : "").append(place);
		}
		return sb.toString();
	}

	// ====== contact ======

	public String getPrimaryPhoneNumber() {
		return get(Properties.PRIMARY_PHONE_NUMBER);
	}

	public void setPrimaryPhoneNumber(String value) {
		set(Properties.PRIMARY_PHONE_NUMBER, value);
	}

	public String getSecondaryPhoneNumber() {
		return get(Properties.SECONDARY_PHONE_NUMBER);
	}

	public void setSecondaryPhoneNumber(String value) {
		set(Properties.SECONDARY_PHONE_NUMBER, value);
	}

	public String getEmail() {
		return get(Properties.E_MAIL);
	}

	public void setEmail(String value) {
		set(Properties.E_MAIL, value);
	}

	public boolean isReceiveMarketing() {
		return get(Properties.RECEIVE_MARKETING);
	}

	public void setReceiveMarketing(boolean value) {
		set(Properties.RECEIVE_MARKETING, value);
	}

	public boolean isReceiveDebtorInvoice() {
		return get(Properties.RECEIVE_DEBTOR_INVOICE);
	}

	public void setReceiveDebtorInvoice(boolean value) {
		set(Properties.RECEIVE_DEBTOR_INVOICE, value);
	}

	public String getExtWebId() {
		return get(Properties.EXT_WEB_ID);
	}

	public void setExtWebId(String id) {
		set(Properties.EXT_WEB_ID, id);
	}

	// ====== card, category, loyalty, discount ======

	public String getCardID() {
		return get(Properties.CARD_ID);
	}

	public void setCardID(String cardId) {
		set(Properties.CARD_ID, cardId);
	}

	public CustomerCategory getCategory() {
		return get(Properties.CATEGORY);
	}

	public void setCategory(CustomerCategory category) {
		set(Properties.CATEGORY, category);
	}

	public InventoryPriceAdjustment getPriceAdjustment() {
		return get(Properties.PRICE_ADJUSTMENT);
	}

	public void setPriceAdjustment(InventoryPriceAdjustment adjustment) {
		set(Properties.PRICE_ADJUSTMENT, adjustment);
	}

	public boolean hasPriceAdjustment() {
		return getPriceAdjustment() != null;
	}

	/** The customer's points row (made when first needed). */
	public CustomerPoints getCustomerPoints() {
		if (points == null) {
			points = isPersistent() ? PersistenceManager.getObject(CustomerPoints.class, Query.select(CustomerPoints.class)
					.equals(CustomerPoints.Properties.CUSTOMER, this).toString()) : null;
			if (points == null) {
				points = new CustomerPoints(this);
			}
		}
		return points;
	}

	public int getLoyaltyPoints() {
		return getCustomerPoints().getTotalPoints();
	}

	// ====== interests ======

	public Set<CustomerInterest> getInterests() {
		Set<CustomerInterest> result = new LinkedHashSet<CustomerInterest>();
		for (CustomerInterestLink link : getInterestLinks()) {
			result.add(link.getInterest());
		}
		return result;
	}

	private List<CustomerInterestLink> getInterestLinks() {
		return getChildren(CustomerInterestLink.class, CustomerInterestLink.Properties.CUSTOMER);
	}

	/** Keeps the links of the interests given and drops the others. */
	public void updateInterests(Set<CustomerInterest> interests) {
		Set<CustomerInterest> wanted = new LinkedHashSet<CustomerInterest>(interests);
		for (CustomerInterestLink link : new java.util.ArrayList<CustomerInterestLink>(getInterestLinks())) {
			if (!wanted.remove(link.getInterest())) {
				getInterestLinks().remove(link);
				link.delete();
			}
		}
		for (CustomerInterest interest : wanted) {
			getInterestLinks().add(new CustomerInterestLink(this, interest));
		}
	}

	// ====== saving ======

	/** Copies every value of the other customer (not its id). */
	public void shallowCopy(Customer other) {
		for (Property p : PersistenceManager.getProperties(Customer.class)) {
			setPropertyValue(p, other.values.get(p));
		}
	}

	public void save() {
		if (!getNameAndTitle().equals(get(Properties.NAME_AND_TITLE))) {
			set(Properties.NAME_AND_TITLE, getNameAndTitle());
		}
		super.save();
		if (points != null) {
			points.save();
		}
	}

	/** A customer is marked deleted, so old accounts keep their customer. */
	public void delete() {
		set(Properties.SYSTEM_STATE, "DELETED");
		save();
	}
}
