package licence;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.UUID;

/**
 * An AbstractLicence is a base class that models basic fields of a licence as
 * it is easily expresssable as a simple format. It does provide the mechanism
 * for the {@link store.LicenceStore} and other classes that deal with generic
 * licences.
 * 
 * */
public abstract class AbstractLicence {
	private final String type;
	private final String product;
	private final String grantee;
	private final Date issueDate;
	private final UUID uniqueId;

	/**
	 * protected constructor, additional fields should be handled in subclasses.
	 * 
	 * @param type
	 *            of this
	 * */
	protected AbstractLicence(String type, String product, String grantee,
			Date issueDate, UUID uniqueId) {
		this.type = type;
		this.product = product;
		this.grantee = grantee;
		this.issueDate = issueDate;
		this.uniqueId = uniqueId;
	}

	/**
	 * This data format is used for issuedate and possibly further date fields.
	 * */
	public final static DateFormat DATE_FORMAT = new SimpleDateFormat(
			"yyyy-MM-dd");

	/**
	 * @param subtype
	 *            of the licence
	 * @param data
	 *            to build this licence from
	 * @throws InvalidLicenceException
	 *             if some things goes wrong
	 * */
	protected AbstractLicence(String subtype, Iterator<String> data)
			throws InvalidLicenceException {
		// Fields are read in the order serialize() writes them: type, product, grantee, issue
		// date, unique id. Subclass constructors read their own fields from the same iterator
		// after this one returns.
		type = data.next();
		if (!type.equals(subtype))
			throw new InvalidLicenceException();
		product = data.next();
		grantee = data.next();
		try {
			issueDate = DATE_FORMAT.parse(data.next());
		} catch (ParseException e) {
			throw new InvalidLicenceException();
		}
		// A malformed id makes UUID.fromString throw IllegalArgumentException, not
		// InvalidLicenceException.
		uniqueId = UUID.fromString(data.next());
	}

	/**
	 * @return this serialized to a list of fields
	 * */
	protected List<String> serialize() {
		// Subclasses append their extra fields to this list. The order of the list is the order of
		// the signed licence string.
		LinkedList<String> l = new LinkedList<String>();
		l.add(type);
		l.add(product);
		l.add(grantee);
		l.add(DATE_FORMAT.format(issueDate));
		l.add(uniqueId.toString());
		return l;
	}

	public String getType() {
		return type;
	}

	public String getProduct() {
		return product;
	}

	public String getGrantee() {
		return grantee;
	}

	public Date getIssueDate() {
		return issueDate;
	}

	public UUID getUniqueId() {
		return uniqueId;
	}

	@Override
	public int hashCode() {
		return type.hashCode() ^ product.hashCode() ^ grantee.hashCode()
				^ issueDate.hashCode() ^ uniqueId.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof AbstractLicence))
			return false;
		AbstractLicence l = (AbstractLicence) o;
		// The runtime class must match too, so licences of different types with equal base fields
		// are never equal.
		if (l.product.equals(product) && l.grantee.equals(grantee)
				&& l.issueDate.equals(issueDate)
				&& l.uniqueId.equals(uniqueId) && l.type.equals(type)
				&& o.getClass().equals(getClass()))
			return true;
		return false;
	}
	
	@Override
	/**
	 * returns the list of elements which is the basis for the signature.
	 * */
	public String toString() {
		return serialize().toString();
	}

}
