/*
 * Holds the license data that JAXB writes to and reads from an encrypted data file, and applies
 * changes to it. Use-license balances move one credit at a time, and incoming LicenseUpdate
 * objects are merged into, or applied to, the copy read back from disk. On a satellite system, the
 * streams and balance changes go over sockets to the master host, whose read and write servers
 * serve the file; otherwise the local file is used. A static locked flag, set by lock and cleared
 * by unlock, makes most accessors throw a RuntimeException while it is set.
 */
package com.dalvotix.hts.sif.license;

import com.dalvotix.hts.hts_light.archive_handler.util.CryptUtils;
import com.dalvotix.hts.sif.impl.Factory;
import com.dalvotix.hts.sif.impl.SoftwareInterfaceImpl;
import com.dalvotix.hts.sif.license.data.NodeLicense;
import com.dalvotix.hts.sif.license.data.UseLicense;
import com.dalvotix.hts.sif.license.update.LicenseUpdate;
import com.dalvotix.hts.sif.model.NoSuchTestProductException;
import com.dalvotix.hts.sif.model.TestProduct;
import com.dalvotix.hts.sif.model.Transaction;
import com.dalvotix.hts.sif.util.TitleHelper;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The governing class for the license 
 * queue. It does license increases, decreases,
 * updates and queries
 */

@XmlRootElement(namespace="http://license.sif.hts.example/")
@XmlType(name="licenseInfo", propOrder={"updateID", "accountID",
		"externalID", "extraExternalID", "lockCode",
		"nodeLicenses", "useLicenses", "lastTransaction"})
public class LicenseInfo {
	// Static, so every instance and the read thread that serves the file share one path; the
	// default is relative to the working directory.
	private static String licensePath = "Data2.PAK";
    // Shared by all instances; while true, the guarded getters, setters and stream methods throw
    // instead of touching the data.
    private static boolean locked = false;

    private Transaction lastTransaction;

    public static void setLicensePath(String path) {
        if (locked) throw new RuntimeException("license is locked");
    	licensePath = path;
    }
    
    public static String getLicensePath() {
        if (locked) throw new RuntimeException("license is locked");
    	return licensePath;
    }
    
    // On a satellite, the raw socket stream to the master's write port is returned without
    // CryptUtils wrapping; locally, the file stream is wrapped. A connection failure is printed
    // and null is returned, so callers must handle null.
    public static OutputStream getLicenseOutputStream() throws FileNotFoundException {
        if (locked) throw new RuntimeException("license is locked");
    	
        OutputStream result = null;
    	if (SoftwareInterfaceImpl.isSatelliteSystem()) {
			try {
				Socket s = new Socket(SoftwareInterfaceImpl.getMasterHost(), LicenseDatWriteServer.IN_PORT);
				result = s.getOutputStream();
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			// FileOutputStream truncates the existing file as soon as it opens, so the whole
			// license has to be written afterwards.
			result = CryptUtils.setCipherOutputStream(new FileOutputStream (LicenseInfo.getLicensePath()));
		}
		return result;
    }
    
    // The satellite path wraps the socket input with CryptUtils because the master's read thread
    // sends the stored encrypted file bytes unchanged. A connection failure is printed and yields
    // null.
    public static InputStream getLicenseInputStream() throws FileNotFoundException {
        if (locked) throw new RuntimeException("license is locked");
    	
    	InputStream result = null;
		if (SoftwareInterfaceImpl.isSatelliteSystem()) {
			try {
				Socket s = new Socket(SoftwareInterfaceImpl.getMasterHost(), LicenseDatReadServer.OUT_PORT);
				result = CryptUtils.getCipherInputStream(s.getInputStream());
			} catch (UnknownHostException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			result = CryptUtils.getCipherInputStream(new FileInputStream(LicenseInfo.getLicensePath()));
		}
		return result;
    }
        
    // These default to 0 and empty strings, and merge compares them between the stored and
    // incoming data.
    private int updateID = 0;
    private String accountID = "";
    private String externalID = "";
    private String extraExternalID = "";
	private String lockCode = "";

	// Has no default, so it is null until set or read from the file; merge and update replace it
	// only when the incoming list is non-empty.
	private List<NodeLicense> nodeLicenses;
    @XmlElementWrapper(name="nodeLicenses")
    @XmlElement(name="nodeLicense")
	public synchronized List<NodeLicense> getNodeLicenses() {
        if (locked) throw new RuntimeException("license is locked");
		return nodeLicenses;
	}
	public synchronized void setNodeLicenses(List<NodeLicense> nodeLicenses) {
        if (locked) throw new RuntimeException("license is locked");
		this.nodeLicenses = nodeLicenses;
	}

    // Starts empty, so a new instance can be iterated and appended to straight away.
    private List<UseLicense> useLicenses = new ArrayList<UseLicense>();
    
    @XmlElementWrapper(name="useLicenses")
    @XmlElement(name="useLicense")
	public synchronized List<UseLicense> getUseLicenses() {
        if (locked) throw new RuntimeException("license is locked");
		return useLicenses;
	}
	public synchronized void setUseLicenses(List<UseLicense> useLicenses) {
        if (locked) throw new RuntimeException("license is locked");
		this.useLicenses = useLicenses;
	}
	
	// Builds a fresh list on every call, so changing a returned TestProduct leaves the use
	// licenses untouched. Locked use licenses are left out, which makes them unknown to withdraw
	// and getBalance.
	public synchronized List<TestProduct> getProductList() {
        if (locked) throw new RuntimeException("license is locked");
		// use the UseLicenses for the balances, descriptions and Ids of the TestProducts 
		List<TestProduct> productList = new ArrayList<TestProduct>();
    	for (UseLicense useLicense: getUseLicenses()) {
			if (!useLicense.isLocked()) {
				TestProduct testproduct = new TestProduct(useLicense.getProductID());
				testproduct.setBalance(useLicense.getBalance());
				testproduct.setShortName(TitleHelper.getShortName(useLicense.getProductID()));
				testproduct.setDescription(TitleHelper.getDescription(useLicense.getProductID()));
				productList.add(testproduct);
			}
		}
		return productList; 
	}

    /*
     *   Dynamic behavior:
     */ 
    private static final Logger logger = LoggerFactory.getLogger(LicenseInfo.class);

	// Takes one credit: withdraw subtracts the amount, so a balance of 5 becomes 4.
	public synchronized void decrease(String productId) throws NoSuchTestProductException {
		logger.debug("decrease "+productId);
		withdraw(productId, 1);
	}
    
    // Passes -1, which withdraw subtracts, so a credit is added and a balance of 5 becomes 6.
    public synchronized void increase(String productId) throws NoSuchTestProductException {
		logger.debug("increase "+productId);
    	withdraw(productId, -1);
    }
	
	// Adjusts every use license whose product ID matches. A satellite then sends only the product
	// ID as text to the master's write port and saves nothing locally; a standalone system writes
	// this object back through LicenseMarshaller. Socket and JAXB failures are printed, not
	// rethrown, so the in-memory change stays even when saving fails.
	private synchronized void withdraw(String productId, int amount) throws NoSuchTestProductException {
        if (locked) throw new RuntimeException("license is locked");
		TestProduct search = new TestProduct(productId);
		// Relies on TestProduct equality. A product missing from the list, including one whose use
		// license is locked, raises NoSuchTestProductException before any balance changes.
		int index = getProductList().indexOf(search);
		if (index < 0) {
			throw new NoSuchTestProductException(productId);
		} else {
			TestProduct toDecrease = getProductList().get(index);
			toDecrease.decrease();

			for (UseLicense ul: useLicenses) {
				if (ul.getProductID().equals(productId)) {
					ul.setBalance(ul.getBalance()-amount);
				}
			}
			
			if (SoftwareInterfaceImpl.isSatelliteSystem()) {
				try {
					Socket s = new Socket(SoftwareInterfaceImpl.getMasterHost(), LicenseDatWriteServer.IN_PORT);
					PrintWriter out = new PrintWriter(s.getOutputStream());
					out.write(productId);
					out.close();
					s.close();
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else {		
				try {
					LicenseMarshaller.marshal(this);
				} catch (JAXBException e) {
					e.printStackTrace();
				}
			}
		}

	}
    // Reads through getProductList, so a locked use license counts as unknown and throws instead
    // of returning its balance.
    public synchronized int getBalance(String productId) throws NoSuchTestProductException {
        if (locked) throw new RuntimeException("license is locked");
		TestProduct search = new TestProduct(productId);
		int index = getProductList().indexOf(search);
		if (index < 0) {
			throw new NoSuchTestProductException(productId);
		} else {
			return getProductList().get(index).getBalance();
		}
    }

	public int getUpdateID() {
        if (locked) throw new RuntimeException("license is locked");
		return updateID;
	}

	public void setUpdateID(int updateID) {
        if (locked) throw new RuntimeException("license is locked");
		this.updateID = updateID;
	}

	public String getAccountID() {
        if (locked) throw new RuntimeException("license is locked");
		return accountID;
	}

	public void setAccountID(String accountID) {
        if (locked) throw new RuntimeException("license is locked");
		this.accountID = accountID;
	}

	public String getExternalID() {
        if (locked) throw new RuntimeException("license is locked");
		return externalID;
	}

	public void setExternalID(String externalID) {
        if (locked) throw new RuntimeException("license is locked");
		this.externalID = externalID;
	}

	// Clearing the static flag re-enables the guarded accessors of every instance at once.
	public synchronized static void unlock() {
		locked = false;
	}

	public static void lock() {
        locked = true;
	}

	// Reads the stored file and requires the same account ID and a strictly higher update ID: a
	// stored value of 4 accepts 5 but rejects 4. Outside demo mode it also requires the same
	// external ID, extra external ID and lock code. Matching use licenses take the new credit line
	// and locked state and add the incoming balance, so stored 3 plus incoming 2 gives 5; unknown
	// ones are appended. Mismatches are thrown inside the try and caught below, so they are only
	// printed and the file stays unchanged.
	public synchronized static void merge(LicenseUpdate luo) {
        if (locked) throw new RuntimeException("license is locked");
		try {
			LicenseInfo li = LicenseUnMarshaller.unmarshal();
			check(li.getAccountID(), luo.getAccountID());
			if (li.getUpdateID()>=luo.getUpdateID()) {
		        throw new RuntimeException("update version conflict");
			}

    		// isDemo goes through the Factory singleton, which creates the instance if none exists
    		// yet.
    		if (!Factory.getInstance().isDemo()) {
    			// check for IDs not necessary if data file does not yet exist
    			check(li.getExternalID(), luo.getExternalID());
    			check(li.getExtraExternalID(), luo.getExtraExternalID());
    			check(li.getLockCode(), luo.getLockCode());
      		}

			li.setUpdateID(luo.getUpdateID());
			li.setExternalID(luo.getExternalID());
			// An empty node-license list in the update keeps the stored one.
			if (luo.getNodeLicenses().size()>0) {
				li.setNodeLicenses(luo.getNodeLicenses());
			}
			for (UseLicense ul: luo.getUseLicenses()) {
				// Matching depends on UseLicense equality, not on object identity.
				int index = li.getUseLicenses().indexOf(ul);
				if (index>-1) {
					UseLicense uli = li.getUseLicenses().get(index);
					uli.setCreditLine(ul.getCreditLine());
					uli.setLocked(ul.isLocked());
					uli.setBalance(uli.getBalance()+ul.getBalance());
				}
				else {
					li.getUseLicenses().add(ul);
				}
			}

			LicenseMarshaller.marshal(li);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (JAXBException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	// Calls equals on first, so first must not be null. The RuntimeException thrown here is caught
	// by merge and update themselves.
	private static void check(Object first, Object second) {
		if (!first.equals(second)) {
			throw new RuntimeException(first+" is not equal to "+second);
		}
	}

	// Unguarded, so callers can test the flag before calling guarded methods.
	public static boolean isLocked() {
		return locked;
	}

	// Unlike merge, this checks only the account ID, ignores the update ID and never touches
	// balances. Matching use licenses take the credit line, locked state, name and type, and new
	// ones are added. Stored ones absent from the update are then removed, so the stored set ends
	// up matching the update's. Failures are printed, not rethrown.
	public synchronized static void update(LicenseUpdate luo) {
        if (locked) throw new RuntimeException("license is locked");
		try {
			LicenseInfo li = LicenseUnMarshaller.unmarshal();
			check(li.getAccountID(), luo.getAccountID());
			if (luo.getNodeLicenses().size()>0) {
				li.setNodeLicenses(luo.getNodeLicenses());
			}
			for (UseLicense ul: luo.getUseLicenses()) {
				int index = li.getUseLicenses().indexOf(ul);
				if (index>-1) {
					UseLicense uli = li.getUseLicenses().get(index);
					uli.setCreditLine(ul.getCreditLine());
					uli.setLocked(ul.isLocked());
					uli.setName(ul.getName());
					uli.setType(ul.getType());
				}
				else {
					li.getUseLicenses().add(ul);
				}
			}
			// Removals are collected first and applied after the loop, because removing from a
			// list while a for-each iterates over it throws ConcurrentModificationException.
			List<UseLicense> toKill = new ArrayList<UseLicense>();
			for (UseLicense ul: li.getUseLicenses()) {
				int index = luo.getUseLicenses().indexOf(ul);
				if (index==-1) {
					toKill.add(ul);
				}
			}
			for (UseLicense ul: toKill) {
				li.getUseLicenses().remove(ul);
			}
			LicenseMarshaller.marshal(li);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (JAXBException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	// Unlike most accessors, this one and those below it do not check the locked flag.
	public String getExtraExternalID() {
		return extraExternalID;
	}

	public void setExtraExternalID(String extraExternalID) {
		this.extraExternalID = extraExternalID;
	}

	public String getLockCode() {
		return lockCode;
	}

	public void setLockCode(String lockCode) {
		this.lockCode = lockCode;
	}

	public Transaction getLastTransaction() {
		return lastTransaction;
	}

	public void setLastTransaction(Transaction lastTransaction) {
		this.lastTransaction = lastTransaction;
	}


}
