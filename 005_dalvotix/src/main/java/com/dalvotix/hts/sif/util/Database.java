/*
 * Singleton persistence facade for Subject, Battery and Transaction. Every method first asks
 * SoftwareInterfaceImpl.isSatelliteSystem(). If it returns true, the call goes to the
 * RemoteDatabase; otherwise the method uses the single static Session that
 * HibernateUtil.getSession() creates on first use and reuses. The public methods except close are
 * synchronized on the instance, so callers that share getInstance() never use that session at the
 * same time. Local writes run inside a transaction that is committed at once. saveBattery falls
 * back to merging when the session already holds another copy of the battery.
 */
package com.dalvotix.hts.sif.util;

import com.dalvotix.hts.sif.impl.SoftwareInterfaceImpl;
import com.dalvotix.hts.sif.model.Battery;
import com.dalvotix.hts.sif.model.Subject;
import com.dalvotix.hts.sif.model.Transaction;

import java.util.List;

import org.hibernate.NonUniqueObjectException;
import org.hibernate.Query;
import org.hibernate.Session;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The Class Database. Class is a singleton.
 * 
 */
public class Database {
    
    private static final Logger logger = LoggerFactory.getLogger(Database.class);

    /**
     * Created eagerly when the class loads; not final because disposeInstance clears it.
     */
    private static Database INSTANCE = new Database();
    /**
     * The remote delegate is created for every instance, even one used only in local mode.
     */
    private RemoteDatabase remote = new RemoteDatabase();
    
    /**
     * Instantiates a new database.
     */
    private Database() {
    }

    /**
     * Prints the class name when the collector finalizes the instance, for example after
     * disposeInstance drops the static reference.
     */
    @Override
    protected void finalize() throws Throwable {
        System.out.println("finalize "+this.getClass().getSimpleName());
        super.finalize();
    }

    /**
     * Gets the single instance of Database.
     * 
     * @return single instance of Database
     */
    public static Database getInstance() {
        return INSTANCE;
    }

    /**
     * Dispose instance.
     */
    public static void disposeInstance() {
        // After this call getInstance returns null; nothing in this class creates a new instance.
        INSTANCE = null;
    }

    /**
     * Returns all subjects.
     */
    public synchronized List<Subject> getAllSubjects() {
        
    	// The mode is checked on every call, so a change in satellite status takes effect on the
    	// next call.
    	if (SoftwareInterfaceImpl.isSatelliteSystem()) {
            logger.debug("Database: call remote getAllSubjects()");
    		return remote.getAllSubjects() ;
    	} else {
    	    logger.debug("Database: call local getAllSubjects()");
            Session session = HibernateUtil.getSession();
            // The HQL query has no filter or ordering and returns every row; the list may be
            // empty.
            Query q = session.createQuery("SELECT subj FROM Subject subj");
            List<Subject> list = q.list();
    		return list ;
    	}
    }

    /**
     * Returns all batteries. 
     */
    public synchronized List<Battery> getAllBatteries() {
        
    	if (SoftwareInterfaceImpl.isSatelliteSystem()) {  
            logger.debug("Database: call remote getAllBatteries()");
    		return remote.getAllBatteries() ;
    	} else {
    	    logger.debug("Database: call local getAllBatteries()");
            Session session = HibernateUtil.getSession();
            Query q = session.createQuery("SELECT bat FROM Battery bat");
            List<Battery> list = q.list();
    		return list ;
    	}
    }

    /**
     * Returns the subject with the given id.
     * 
     * @param subjectID
     *            the primary key of the Subject
     */
    public synchronized Subject getSubject(int subjectID ) {
    	if (SoftwareInterfaceImpl.isSatelliteSystem()) {
            logger.debug("Database: call remote getSubject(subjectID)");
            return remote.getSubject(subjectID) ;
    	} else {
            logger.debug("Database: call local getSubject(subjectID)");
            Session session = HibernateUtil.getSession();
            // The id is widened to long here, while getBattery passes an int; the key type handed
            // to session.get has to match the entity's mapped identifier type. The call returns
            // null when no row matches.
            return (Subject) session.get(Subject.class, (long) subjectID );
    	}
    }

    /**
     * Returns the battery with the given id.
     * 
     * @param batteryID
     *            the primary key of the Battery
     */
    public synchronized Battery getBattery(int batteryID) {
    	if (SoftwareInterfaceImpl.isSatelliteSystem()) {
    	    logger.debug("Database: call remote getBattery(batteryID)");
    		return remote.getBattery(batteryID) ;
    	} else {
    	    logger.debug("Database: call local getBattery({})",batteryID);
    		Session session = HibernateUtil.getSession();
    		return (Battery) session.get(Battery.class, batteryID );
    	}
    }

    /**
     * Save subject.
     * 
     * @param subject
     *            the subject
     */
    public synchronized void put(Subject subject) {
    	if (SoftwareInterfaceImpl.isSatelliteSystem()) {
    	    logger.debug("Database: call remote put(Subject)");
    		remote.put(subject);
    	} else {
    	    logger.debug("Database: call local put(Subject)");
    		Session session = HibernateUtil.getSession();
    		session.beginTransaction();
    		// saveOrUpdate inserts a transient object and updates one that already has an
    		// identifier.
    		session.saveOrUpdate(subject);
    		session.getTransaction().commit();
    	}
    }

    /**
     * Save battery.
     * 
     * @param battery
     *            the battery
     */
    public synchronized void put(Battery battery) {
        if (SoftwareInterfaceImpl.isSatelliteSystem()) {
            logger.debug("Database: call remote put(Battery)");
            remote.put(battery);
        } else {
            logger.debug("Database: call local put(Battery)");
            Session session = HibernateUtil.getSession();
            session.beginTransaction();
            session.saveOrUpdate(battery);
            session.getTransaction().commit();
        }
    }

    /**
     * Save transaction.
     * 
     * @param transaction
     *            the transaction
     */
    public synchronized void put(Transaction transaction) {
        if (SoftwareInterfaceImpl.isSatelliteSystem()) {
            logger.debug("Database: call remote put(Transaction)");
            remote.put(transaction);
        } else {
            logger.debug("Database: call local put(Transaction)");
            Session session = HibernateUtil.getSession();
            session.beginTransaction();
            session.saveOrUpdate(transaction);
            session.getTransaction().commit();
        }
    }
    
    /**
     * Gets the last transaction.
     * 
     * @return the last transaction
     */
    public synchronized Transaction getLastTransaction() {
        if (SoftwareInterfaceImpl.isSatelliteSystem()) {
            logger.debug("Database: call remote getLastTransaction()");
            return remote.getLastTransaction();
        } else {
            logger.debug("Database: call local getLastTransaction()");
            Session session = HibernateUtil.getSession();
    
            Query q = session.createQuery("SELECT ta FROM Transaction ta");
            List<Transaction> list = q.list();
            // Both a null and an empty result make the method return null, so callers must handle
            // "no transactions yet".
            if (list == null || list.size() == 0) {
                return null;
            } else {
                // "Last" means the final element in the order the unordered query returns rows,
                // which the database decides.
                return list.get(list.size() - 1);
            }
        }
    }

    /**
     * Local path: update() reattaches the detached battery. If the shared session already holds a
     * different instance with the same id, Hibernate throws NonUniqueObjectException. The copy
     * held by the session is then loaded, and the battery is merged only when equals() reports the
     * two as equal; otherwise nothing is written.
     */
    public synchronized void saveBattery(Battery battery) {

        if (SoftwareInterfaceImpl.isSatelliteSystem()) {
            logger.debug("Database: call remote saveBattery(Battery)");
            this.remote.saveBattery(battery);
        } else {
            logger.debug("Database: call local saveBattery(Battery)");
            
            try {
                Session session = HibernateUtil.getSession();
                session.beginTransaction();
                session.update(battery);
                session.getTransaction().commit();
            } catch (NonUniqueObjectException e) {
                logger.debug("caught NonUniqueObjectException");
                // getBattery is synchronized too, and the lock is reentrant, so calling it while
                // holding this monitor does not block. In local mode it returns the instance the
                // session already holds.
                Battery original = getBattery(battery.getId());
                if (original.equals(battery)) {
                    this.mergeBattery(battery);
                }
            }
        }
    }

    /**
     * merge() copies the battery's state onto the session's persistent instance instead of
     * attaching it. This method has no satellite check, so it always writes locally.
     */
    public synchronized void mergeBattery(Battery battery) {
        logger.debug("Database: call local mergeBattery(Battery)");
        Session session = HibernateUtil.getSession();
        session.beginTransaction();
        session.merge(battery);
        session.getTransaction().commit();
    }

    /**
     * Close the DB-Session
     */
    public void close() {
        // Closes the shared session and its factory through HibernateUtil; the next getSession()
        // call builds new ones. This method is not synchronized.
        HibernateUtil.close();
    }
}
