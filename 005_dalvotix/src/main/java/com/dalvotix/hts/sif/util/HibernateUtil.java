package com.dalvotix.hts.sif.util;

import java.io.File;

import org.hibernate.HibernateException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.AnnotationConfiguration;

/**
 * The Class HibernateUtil provides access to a shared
 * Hibernate session factory and session.
 * 
 */
public class HibernateUtil {
    
    
    /** The session factory. */
    private static SessionFactory sessionFactory;

    /** The session. */
    private static Session session;

    /** The database path. */
    private static String databasePath = System.getProperty("user.home") + File.separator + ".dalvotix";

    /**
     * Sets the database path.
     * 
     * @param path the new database path
     */
    public static void setDatabasePath(String path) {
        // Reinitializes at once: the current session and factory are closed and reopened on the
        // new path.
        databasePath = path;
        init();
    }
    
    /**
     * Close.
     */
    public static void close() {
        // The session and factory are always set together in init(), so checking the session is
        // enough.
        if (session != null) {
            session.close();
            sessionFactory.close();            
            session = null;
            sessionFactory = null;
        }
    }
    
    /**
     * Initializes the session factory and opens the session.
     */
    private static void init() {
        try {
            close();
            AnnotationConfiguration ac = new AnnotationConfiguration();
            ac = ac.configure();
            String rl = ac.getProperty("hibernate.connection.url");

            // Only the first two colon-separated parts are kept. "jdbc:db:old" becomes "jdbc:db:"
            // + databasePath + separator + "hsi", and ";CIPHER=AES" is appended below.
            String[] parts = rl.split(":");

            rl = parts[0] + ":" + parts[1] + ":" + databasePath + File.separator + "hsi";

            String key = "<db-encryption-key>";
            String pw = ac.getProperty("hibernate.connection.password");
            // The password is sent as the key, a space, then the configured password.
            ac.setProperty("hibernate.connection.password", key + " " + pw);

            ac.setProperty("hibernate.connection.url", rl + ";CIPHER=AES");
            sessionFactory = ac.buildSessionFactory();
            session = sessionFactory.openSession();
        } catch (Throwable ex) {
            System.err.println("Initial SessionFactory creation failed."+ex);
            // Failures are wrapped in an Error, so callers that catch only Exception do not see
            // them. The session stays null, so the next getSession() retries init().
            throw new ExceptionInInitializerError(ex);
        }
    }
    
    
    /**
     * Returns the current session factory.
     * 
     * @return the session factory
     */
    public static SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    /**
     * Returns the current session.
     * 
     * @return the session
     * 
     * @throws HibernateException the hibernate exception
     */
    public static Session getSession() throws HibernateException {
        // The session is opened lazily on first use and reopened after close().
        if(session == null) {
           init(); 
        }
        
        return session;
    }

}
