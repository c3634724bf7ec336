package persister;

import entity.Entity;
import entity.Test;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ProgressMonitor;

import util.SQLString;

//***********************************************************************
//base elements: Persister
//** BasePersister (hier) ist die gemeinsame Basisklasse für alle
//   in einer beliebigen Tabelle speicherbaren Objekte. Ein Objekt dieser
//   Klasse führt direkt die konkreten Speicherprimitive (Laden, Ändern)
//   aus. Dabei benutzt es Entity-Objekte.
//***********************************************************************
@SuppressWarnings({ "rawtypes", "unchecked", "unused" })
public abstract class BasePersister<E extends Entity> {
  // Subclasses supply getEntityClass(). Table name, select columns and id column are all derived
  // from that class.
  PersisterFactory persisterFactory;
  private boolean persisterOpen;
  boolean bufferedPersister = false;

  //erlaubte Ausgabemöglichkeiten
  static final int SELECT = 1;
  // The statement types are single bits, so they can be ORed into printSqlStatements and
  // protocolSqlStatements.
  static final int UPDATE = 2;
  static final int INSERT = 4;
  static final int DELETE = 8;

  // Total number of attempts per statement, the first one included.
  private static final int MAX_NO_RETRIES = 10;

  //true, wenn die letzte Ausführung von executeUpdateOrDeleteOrInsert fehlschlug
  private boolean lastExecuteFailed = false;

  /** Bitmaske der auszugebenden SQL-Statements. Dazu werden die Werte
   *  UPDATE, INSERT, DELETE, SELECT per ODER verknüpft:
   *  <br> UPDATE = hex x02 = binary 0b00000010
   *  <br> SELECT = hex x01 = binary 0b00000001
   *  <br> PrintSql = 0x03 = binary 0b00000011
   *  <br> Defaultwert ist dezimal 0 = hex 0x00
   */
  int printSqlStatements = 0;
  // Same bit layout as printSqlStatements, but lines go to protocol.sql instead of standard
  // output.
  int protocolSqlStatements = 0;

  //---------------------------------------------------------------------------
  BasePersister(PersisterFactory persisterFactory) {
    String username = System.getProperty("user.name");
    if (!username.equals("devuser")) {
      printSqlStatements = 0;
      protocolSqlStatements = 0;
    }
    // A single Date is reused and reset with setTime for every printed line.
    now = new Date();
    this.persisterFactory = persisterFactory;
    persisterOpen = true;
  }

  /**
   * Liefert die Tabelle zu diesem Objekt
   */
  //---------------------------------------------------------------------------
  protected String getTableName() {
    Class entityClass = getEntityClass();
    String className = entityClass.getName();
    String packageName = entityClass.getPackage().getName();
    // Table name is the class name without package. Example: "entity.Foo" with package "entity"
    // (length 6) gives substring(7) = "Foo".
    String tableName = className.substring(packageName.length()+1);
    return tableName;
  }

  /**
   * Liefert einen neuen entsprechenen Satz, wenn dessen dbId bekannt ist,
   * bei dbId = 0 null.
   * @param dbId Primärschlüssel des Satzes
   * @return der gelesene Satz
   */
  //-------------------------------------------------------------------------
  public E retrieve(long dbId) {
    // 0 is the id of an unsaved entity, so no query is sent.
    if (dbId == 0)  //unbekannte Satznummer
      return null;
    List<E> l = retrieveMany(getDbIdFieldName() + " = " + dbId);

    if (l.size() == 0)
      return null;
    E e = l.get(0);
    return e;
  }

  //-------------------------------------------------------------------------
  /**
   * Liefert einen neuen entsprechenen Satz, wenn dessen dbId bekannt ist,
   * bei dbId = 0 null.
   * @param dbId Primärschlüssel des Satzes
   * @return der gelesene Satz
   */
  public E retrieve(Long dbId) {
    // A null Long throws NullPointerException on unboxing.
    return retrieve(dbId.longValue());
  }
  //---------------------------------------------------------------------------
  public List<E> retrieveAllOfTest(Test t) {
    return retrieveAllOfTest(t.dbId);
  }

  //-------------------------------------------------------------------------
  public List<E> retrieveAllOfTest(long testId) {
    return retrieveAllOfTest(testId, null);
  }

  //-------------------------------------------------------------------------
  public List<E> retrieveAllOfTest(Test t, String orderBy) {
    return retrieveAllOfTest(t.dbId, orderBy);
  }

  //-------------------------------------------------------------------------
  /**
   *
   * @param testid
   * @param orderBy Sortierfelder ohne ORDER BY. Es wird als ORDER BY-Klausel
   *    angehängt. Beispiel: "fb_nr, (lower(fb_bez))"
   * @return
   */
  public List<E> retrieveAllOfTest(long testid, String orderBy) {
    return retrieveMany("TestId = " + testid, orderBy);
  }

  //---------------------------------------------------------------------------
  /**
  Retrieve-Operationen nach Name/Bezeichung, Satznr/Prüfungsnr.
   */
  public List<E> retrieveByName(Test t, String name, String additionalWhereClause) {
    String nameFieldName = getNameFieldName();
    String sql = "TestId = " + t.dbId
        + " and " + getNameClauseExact(name);
    // A null or blank extra clause is ignored.
    if (additionalWhereClause != null && !additionalWhereClause.trim().equals(""))
        sql += " AND " + additionalWhereClause;
    // Results are sorted by name, ignoring case.
    return retrieveMany(sql, "lower(" + nameFieldName + ")");
  }

  //-------------------------------------------------------------------------
  /**
   * Liefert eine Liste der gefundenen Entities, die genau dem String Name bzw.
   * Bezeichung entsprechen.
   * @param t
   * @param name
   * @return
   */
  public List<E> retrieveByName(Test t, String name) {
    return retrieveByName(t, name, null);
  }

  //-------------------------------------------------------------------------
  /**
   * Liefert die erste Entity, die genau dem String Name bzw. Bezeichung
   * entspricht.
   * @param t
   * @param name
   * @return
   */
  public E retrieveFirstByName(Test t, String name) {
    List<E> oneItem = retrieveByName(t, name);
    if (oneItem.isEmpty()) {
      return null;
    }
    return oneItem.get(0);
  }

  //-------------------------------------------------------------------------
  public E retrieveByNumber(long testId, long number) {
    return retrieveByNumber(testId, number, null);
  }

  //-------------------------------------------------------------------------
  /**
   * Liefert die erste Entity mit der angegebenen Nummer oder null.
   * @param testId
   * @param number
   * @param additionalWhereClause
   * @return
   */
  public E retrieveByNumber(long testId, long number, String additionalWhereClause) {
    getNumberFieldName();
    String sql = "TestId = " + testId + " AND " + getNumberClause(number);
    if (additionalWhereClause != null && !additionalWhereClause.trim().equals(""))
        sql += " AND " + additionalWhereClause;
    List<E> oneItem = retrieveMany(sql);
    if (oneItem.isEmpty()) {
      return null;
    }
    return oneItem.get(0);
  }

  //-------------------------------------------------------------------------
  public E retrieveByNumber(Test t, long number) {
    return retrieveByNumber(t.dbId, number);
  }

  //-------------------------------------------------------------------------
  public E retrieveByNumber(Test t, long number, String additionalWhereClause) {
    return retrieveByNumber(t.dbId, number, additionalWhereClause);
  }

  //-------------------------------------------------------------------------
  /**
   * Liefert den Namen des Feldes, das die Bezeichnung enthält.
   * Muss von Persistern überschrieben werden, die eine Text-Bezeichnung
   * unterstützen; sonst UnsupportedOperationException.
   *
   * @return Name des Feldes, das die Bezeichnung enthält
   */
  public String getNameFieldName() {
    throw new UnsupportedOperationException();
  }

  //---------------------------------------------------------------------------
  /**
   * Liefert den Namen des Feldes, das die (logische) Nummer enthält.
   * Muss von Persistern überschrieben werden, die eine Nummer
   * unterstützen; sonst UnsupportedOperationException.
   *
   * @return Name des Feldes, das die Nummer enthält
   */
  public String getNumberFieldName() {
    throw new UnsupportedOperationException();
  }


  //---------------------------------------------------------------------------
  /**
   * Liest alle im DB-Server gespeicherten Entities dieser Tabelle
   * @return Liste der gelesenen Entities dieser Tabelle
   */
  public List<E> retrieveAll() {
    return retrieveMany((String) null);
  }

  //-------------------------------------------------------------------------
  /**
   * Liest eine Menge von Entities aus der Tabelle dieser Persisterklasse,
   * die eine Teilmenge aller Tabellenzeilen darstellen. Die Auswahl wird
   * über whereClause gesteuert.
   *
   * @param whereClause WHERE-Klausel zum Auswählen einer Teilmenge
   * @return Liste mit den entsprechenden Tabellenzeilen
   */
  public List<E> retrieveMany(String whereClause) {
    return retrieveMany(whereClause, (String) null);
  }


  //---------------------------------------------------------------------------
  public List<E> retrieveMany(Test test, String whereClause, String orderByClause) {
    if (test != null)
      return retrieveMany(test.dbId, whereClause, orderByClause);
    else
      return retrieveMany(whereClause, orderByClause);
  }

  //---------------------------------------------------------------------------
  /**
   *
   * @param whereClause das "where" braucht nicht eingegeben zu werden !
   * <br>Beispiel: "FB_NR = 1"
   * <br>oder "PRPRELVAR = true",
   * <br>oder "pr_typ LIKE '" + stype.toUpperCase() +
   *     " OR pr_typ LIKE " + stype.toLowerCase();
   * <br>oder "satznummer IN (1,2,3,4,5)
   */
  public List<E> retrieveMany(long testId, String whereClause, String orderByClause) {
    // testId 0 means no test filter. The caller's clause is wrapped in parentheses so an OR inside
    // stays scoped. Example: testId 5 and "a=1 OR b=2" give "testId = 5 AND (a=1 OR b=2)".
    if (testId != 0)
      whereClause = "testId = " + testId
          + ((whereClause != null && !whereClause.equals(""))
            ? " AND (" + whereClause + ")"
            : "");
    return retrieveMany(whereClause, orderByClause);
  }

  //---------------------------------------------------------------------------
  /**
   *
   * @param whereClause das "where" braucht nicht eingegeben
   *        zu werden!
   * Beispiel: "FB_NR = 1"
   * oder "PRPRELVAR = true"
   * oder "pr_typ LIKE '" + stype.toUpperCase() +
   *          " OR pr_typ LIKE " + stype.toLowerCase()
   * oder "satznummer IN (1,2,3,4,5)
   */
  public List<E> retrieveMany(long testId, String whereClause) {
    return retrieveMany(testId, whereClause, null);
  }

  //---------------------------------------------------------------------------
  /**
   *
   * @param whereClause das "where" braucht nicht eingegeben
   *        zu werden!
   * Beispiel: "FB_NR = 1"
   * oder "PRPRELVAR = true"
   * oder "pr_typ LIKE '" + stype.toUpperCase() +
   *          " OR pr_typ LIKE " + stype.toLowerCase()
   * oder "satznummer IN (1,2,3,4,5)
   */
  public List<E> retrieveMany(Test test, String whereClause) {
    return retrieveMany(test.dbId, whereClause);
  }

  //-------------------------------------------------------------------------
  public List<String> retrieveStringListCustomSQL(String query) {
    // Only the first column of each row is kept. SQL NULL stays null.
    List<List> lSource = retrieveListListCustomSQL(query);

    List<String> lDest = new ArrayList<>();
    Iterator<List> iter = lSource.iterator();
    while (iter.hasNext()) {
      List item = iter.next();
      Object col1 = item.get(0);
      lDest.add(col1 == null ? null : col1.toString());
    }//while (iter.hasNext()) {

    return lDest;
  }

  //-------------------------------------------------------------------------
  public List<Object> retrieveObjectListCustomSQL(String query) {
    List<List> lSource = retrieveListListCustomSQL(query);

    List<Object> lDest = new ArrayList<>();
    Iterator<List> iter = lSource.iterator();
    while (iter.hasNext()) {
      List<Object> item = iter.next();
      lDest.add(item.get(0));
    }//while (iter.hasNext()) {

    return lDest;
  }

  //-------------------------------------------------------------------------
  /**
   * Hilfmethode zum Lesen einer Tabelle, die mit einem beliebigem
   * SQL-Query gelesen werden kann.
   *
   * @param query SQL-Statement
   * @return Ergebnis-Tabelle als Liste aus Listen
   */
  public List<List> retrieveListListCustomSQL(String query) {
    List<List> l = new ArrayList<>();
    Statement stmt = null;
    ResultSet rs = null;

    try {
      rs = executeQuery(query.toString());
      stmt = rs.getStatement();
      ResultSetMetaData rsm = rs.getMetaData();
      int columns = rsm.getColumnCount();

      while (rs.next()) {
        List row = new ArrayList();
        for (int i = 1; i <= columns; i++) {
          Object e = rs.getObject(i);
          row.add(e);
        } //for (int i = 1; )
        l.add(row);
      } //while (rs.next())
      // The start time still comes from the printSql inside executeQuery, so the duration includes
      // reading the rows.
      printDuration(SELECT);
      printSql(l.size() + " Datensätze gelesen", SELECT);
      return l;
    } //try
    catch (SQLException ex) {
      // On SQLException the rows read so far are returned, without a dialog.
      System.err.println("*** Exception bei "+query.toString());
      ex.printStackTrace(System.err);
      return l;
    }
    finally {
      closeRsAndStatement(rs, stmt);
    }
  }

  //---------------------------------------------------------------------------
  //Protokoll-Datei, in die die SQL-Statements geschrieben werden
  static PrintWriter prot = null;

  //-------------------------------------------------------------------------
  static void writeProt(CharSequence line) {
    // prot is static, so all persisters write to one protocol.sql in the working directory. It is
    // opened on first use, and FileWriter without append empties an existing file at that point.
    if (prot == null) {
      try {
        prot = new PrintWriter(new FileWriter("protocol.sql"));
      }
      catch (IOException ex) {
        ex.printStackTrace(System.err);
      }
    }
    // Each line gets a trailing ";" and is flushed at once, so the file holds every line written
    // so far.
    prot.println(line + ";");
    prot.flush();
  }

  //-------------------------------------------------------------------------
  private Date now;
  private long startTime;

  //-------------------------------------------------------------------------
  void printSql(CharSequence query, int type) {
    // printSql always restarts the timer, even when its type bit is off. printDuration therefore
    // reports the time since the last printSql call on this persister. startTime and now are
    // instance fields shared by all calls.
    startTime = System.currentTimeMillis();
    // The type bits are tested against the mask with &. Example: mask 0x03 prints SELECT (1) and
    // UPDATE (2); the combined UPDATE | INSERT (6) also prints because bit 2 matches; DELETE (8)
    // does not print.
    if ((printSqlStatements & type) != 0) {
      now.setTime(startTime);
      System.out.println(now + ": " + query);
    }
    if ((protocolSqlStatements & type) != 0) {
      now.setTime(startTime);
      writeProt(now + ": " + query);
    }
  }

  //-------------------------------------------------------------------------
  void printDuration(int type) {
    long endTime = System.currentTimeMillis();
    long dt = endTime - startTime;
    if ((printSqlStatements & type) != 0) {
      now.setTime(endTime);
      System.out.println(now + ", Dauer: " + dt/1000d + "s");
    }
    if ((protocolSqlStatements & type) != 0) {
      now.setTime(endTime);
      writeProt(now + ", Dauer: " + dt/1000d + "s");
    }
  }

  //---------------------------------------------------------------------------
  public List<E> retrieveMany(String whereClause, String orderByClause) {
    try {
      return retrieveMany(whereClause, orderByClause, false);
    } catch (SQLException ex) {
        ex.printStackTrace();
        return new ArrayList();
    }
  }

  //---------------------------------------------------------------------------
  /**
   * Liefert eine Liste aller derjenigen Sätze aus der Haupttabelle
   * (=der Entity), die die WHERE-Klausel "whereClause" erfüllen.
   * "Whereklausel" braucht nicht den Schlüssel Word "WHERE" zu enthalten.
   * Beispiel: "FB_NR = 1" oder "(upper(PS_NR) = '46'"
   *
   * @param whereClause "WHERE ..."-Klausel zum Auswählen einer Teilmenge
   * @param orderByClause Liste der Feldnamen, nach denen sortiert werden soll.
   *        Optional. Ist sie null oder ein leerer String, wird nicht sortiert.
   * @param throwSqlException true: SQLException weiterreichen,
   *        false: Fehler in einem Dialog anzeigen
   * @return Liste mit den gewünschten Zeilen
   * @throws SQLException, falls "throwSqlException" true gesetzt wurde
   */
  public List<E> retrieveMany(String whereClause, String orderByClause, boolean throwSqlException) throws SQLException {
    StringBuffer query = new StringBuffer("SELECT " + Entity.getSelectFieldNames(getEntityClass())
                               + " \nFROM " + getTableName());

    // Callers pass the condition without the WHERE keyword. orderByClause is appended verbatim
    // without ORDER BY.
    if (whereClause!=null && whereClause.length() > 0) {
      query.append(" WHERE " + whereClause);
    }
    if (orderByClause != null && orderByClause.length() > 0) {
      //ist schon alles enthalten wie zb
      //"fb_nr, lower(upper(fb_bez))"
      query.append(" ORDER BY " + orderByClause);
    }

    List<E> l = new ArrayList<>();
    Statement stmt = null;
    ResultSet rs = null;

    try {
      rs = executeQuery(query.toString());
      stmt = rs.getStatement();

      while (rs.next()) {
        // Each row gets a fresh entity from the no-argument constructor of the entity class.
        E e = createNewEntity();
        e.setValuesFromResultSet(rs);
        l.add(e);
      }

      printSql(l.size() + " Datensätze gelesen", SELECT);
      return l;
    }
    catch (SQLException ex) {
      // With throwSqlException false the user sees a modal dialog. The rows read before the error
      // are returned.
      if (throwSqlException) {
        throw ex;
      }
      String error = "Datenbank-Fehler bei Auswertung: " + ex.getMessage()
              + "\nError-Code: " + ex.getErrorCode()
              + "\nSQL-State: " + ex.getSQLState();
      JTextArea errorObject = new JTextArea(error);
      errorObject.setLineWrap(true);
      errorObject.setWrapStyleWord(true);
      errorObject.setColumns(80);
      JScrollPane scrollableErrorObject = new JScrollPane(errorObject);
      JOptionPane.showMessageDialog(null, scrollableErrorObject, "SQL-Fehler", JOptionPane.ERROR_MESSAGE);
      System.err.println("**********************\n" + error + "\n**************************");
      ex.printStackTrace();
      return l;
    } finally {
      closeRsAndStatement(rs, stmt);
    }
  }

  //---------------------------------------------------------------------------
  /**
   * Speichert alle Entities der Liste mit update().
   */
  public void updateAll(Collection<E> l) {
    if (l == null) {
      return;
    }
    for (E e : l) {
      update(e);
    }
  }

  //---------------------------------------------------------------------------
  /**
   * Speichert die Entity (INSERT oder UPDATE), falls sie neu oder geändert ist.
   */
  public void update(E e) {
    update(e, false);
  }

  //---------------------------------------------------------------------------
  /**
   * Speichert die Entity (INSERT oder UPDATE), falls sie neu oder geändert ist.
   * Mit skipExistsCheck wird ohne Existenzprüfung eingefügt.
   */
  public void update(E e, boolean skipExistsCheck) {
    String sql = "";
    boolean dirty = e.isDirty();
    boolean isNew = e.getDbIdX() == 0;

    if (isNew) { //new, not yet saved
      // A new entity gets its id before the INSERT is built. If the statement fails, the id is set
      // back to 0 below so the entity still counts as new.
      e.setDbId(getNextId());
      dirty = true;
      sql = "INSERT INTO " + getTableName()
          + " " + e.getInsertFieldNames()
          + " VALUES " + e.getInsertFieldValues(persisterFactory.sql);
    }
    else {
      if (dirty) { //Satz geändert
        // An existing dirty entity is inserted when skipExistsCheck is set or no row with its dbId
        // exists; otherwise it is updated by dbId. The check costs one SELECT per save.
        if (skipExistsCheck || !exists(e)) {
          sql = "INSERT INTO " + getTableName()
            + " " + e.getInsertFieldNames()
            + " VALUES " + e.getInsertFieldValues(persisterFactory.sql);
        }
        else {
          sql = "UPDATE " + getTableName()
              + " " + e.getUpdateAssignments(persisterFactory.sql)
              + " WHERE " + getDbIdFieldName() + " = " + e.getDbIdX();
        }
      }
    }

    if (dirty) {
      printSql(sql, UPDATE | INSERT);
      executeUpdateOrDeleteOrInsert(e.getTestId(), sql, e.getPreparedStatementParameters());
      printDuration(UPDATE | INSERT);
      // On failure the dirty flag is kept, so a later update() tries the save again.
      if (lastExecuteFailed) {
        if (isNew)
          e.setDbId(0L);
        e.setUpdated(false);
        return;
      }
      e.resetDirtyFlag();
      e.setUpdated(true);
      // Only successful saves reach the buffer.
      persisterFactory.refreshEntityInBuffer(e);
    } else e.setUpdated(false);
  }

  //description in Entity.isExistsChecked()
  private boolean exists(E e) {
    // retrieve returns null both for dbId 0 and for a missing row, so both count as not existing.
    Entity anEntity = (Entity) retrieve(e.getDbIdX());
    if (anEntity != null)
      return true;
    return false;
  }

  //---------------------------------------------------------------------------
  protected long getNextIdSeq() {
    long[] ids = getNextIdsSeq(1);

    return ids[0];
  }

  //---------------------------------------------------------------------------
  //liest idCount neue Werte aus der Sequenz der Tabelle
  protected long[] getNextIdsSeq(int idCount) {
    if (idCount == 0)
      return new long[0];

    long[] l = new long[idCount];
    Statement stmt = null;
    ResultSet rs = null;

    try {
      // The sequence name is the table name plus "Seq".
      String seqCol = persisterFactory.sql.seqNextVal(getTableName() + "Seq");
      StringBuffer columnList = new StringBuffer();
      // For idCount 3 the query selects the sequence expression three times in one row. The
      // columns are read in order.
      for (int i = 0; i < idCount; i++) {
        if (columnList.length() > 0)
          columnList.append(", ");
        columnList.append(seqCol);
      }

      String sql = "SELECT " + columnList.toString()
          + " " + persisterFactory.sql.fromDual();
      rs = executeQuery(sql);
      stmt = rs.getStatement();

      rs.next();
      for (int i = 0; i < idCount; i++) {
        l[i] = rs.getLong(i+1);
      }
      return l;
    }
    catch (SQLException ex) {
      ex.printStackTrace(System.err);
      // On SQLException the array is returned with 0 in every slot.
      return l;
    }
    finally {
      closeRsAndStatement(rs, stmt);
    }
  }

  //---------------------------------------------------------------------------
  boolean isTableInSequenceMode() {
    return false;
  }

  //---------------------------------------------------------------------------
  /**
   * Liefert die nächste freie dbId: aus der Sequenz, falls die Tabelle im
   * Sequenzmodus ist, sonst das bisherige Maximum + 1.
   */
  //---------------------------------------------------------------------------
  public long getNextId() {
    // Sequences are used only when the subclass turns on sequence mode and the SQL dialect
    // supports them. The MAX + 1 value is only read, not reserved; it is taken once the row is
    // inserted.
    if (isTableInSequenceMode() && persisterFactory.sql.supportsSequences()) {
      return getNextIdSeq();
    }
    long nextId = 0;
    Statement stmt = null;
    ResultSet rs = null;

    try {
      String sql = "SELECT MAX(" + getDbIdFieldName() + ")"
                          + " FROM " + getTableName();

      rs = executeQuery(sql);
      stmt = rs.getStatement();

      if (rs.next()) {
        // On an empty table MAX is SQL NULL, which getLong reads as 0, so the next id is 1. On
        // SQLException 0 is returned, and update() treats id 0 as a new entity.
        nextId = rs.getLong(1)+1;
      } else {
        //wenn kein Satz in der Tabelle, nimmt sie 1 als nächste Satznr!
        nextId = 1;
      }
    }
    catch (SQLException ex) {
      ex.printStackTrace(System.err);
      return nextId;
    }
    finally {
      closeRsAndStatement(rs, stmt);
    }

    return nextId;
  }

  //---------------------------------------------------------------------------
  protected String getDbIdFieldName() {
    return Entity.getDbIdFieldName(getEntityClass());
  }

  //---------------------------------------------------------------------------
  /**
   * Liefert eine Liste von idCount aufeinanderfolgenden freien dbIds.
   */
  protected long[] getNextIds(int idCount) {
    if (isTableInSequenceMode() && persisterFactory.sql.supportsSequences()) {
      return getNextIdsSeq(idCount);
    }

    long[] l = new long[idCount];
    long id = getNextId();
    // Ids are consecutive from a single MAX + 1. Example: MAX 41 and idCount 3 give 42, 43, 44.
    for (int i = 0; i < l.length; i++) {
      l[i] = id++;
    }
    return l;
  }

  //---------------------------------------------------------------------------
  /**
   * Liefert eine Nummer für das Feld fieldName, die höher als die bisher
   * höchste ist (innerhalb des Tests, falls testId != 0).
   */
  //-------------------------------------------------------------------------
  protected long getNextAvailableNumber(String fieldName, long testId) {
    if (testId != 0)
      return getNextAvailableNumber(fieldName, "TestId = " + testId);
    else
      return getNextAvailableNumber(fieldName, "");
  }

  //-------------------------------------------------------------------------
  protected long getNextAvailableNumber(String fieldName, Test t) {
    if (t != null)
      return getNextAvailableNumber(fieldName, "TestId = " + t.dbId);
    else
      return getNextAvailableNumber(fieldName, "");
  }

  //-------------------------------------------------------------------------
  /**
   * Liefert das Maximum von fieldName + 1 unter den Sätzen, die whereClause
   * erfüllen.
   */
  //-------------------------------------------------------------------------
  protected long getNextAvailableNumber(String fieldName, String whereClause) {
    long nextNumber = 0;
    Statement stmt = null;
    ResultSet rs = null;

    try {
      String sql = "SELECT MAX(" + fieldName + ")"
                          + " FROM " + getTableName();
      if (whereClause != null && whereClause.length() > 0)
         sql += " WHERE " + whereClause;

      rs = executeQuery(sql);
      stmt = rs.getStatement();

      if (rs.next()) {
        nextNumber = rs.getLong(1)+1;
      } else {
        //wenn kein Satz in der Tabelle, nimmt sie 1 als nächste Satznr!
        nextNumber = 1;
      }
      rs.close();
    }
    catch (SQLException ex) {
      ex.printStackTrace(System.err);
      return nextNumber;
    }
    finally {
      closeRsAndStatement(rs, stmt);
    }

    return nextNumber;
  }

  //---------------------------------------------------------------------------
  /**
   * Löscht die Entity anhand ihrer dbId und entfernt sie aus dem Puffer.
   */
  public void delete(E e) {
    if (e.getDbIdX() != 0) {
      String sql = "DELETE FROM " + getTableName()
          + " WHERE " + getDbIdFieldName() + " = "+e.getDbIdX();

      // The entity is removed from the buffer after the DELETE has run.
      executeDelete(e.getTestId(), sql);
      persisterFactory.removeEntityFromBuffer(e);
    }
    else {
      System.err.println("Entity-Objekt kann nicht gelöscht werden, da es keine dbId hat.");
    }
  }

  //---------------------------------------------------------------------------
  /**
   * Löscht den Satz mit der dbId id.
   */
  public void delete(long testId, long id) {
    if (id != 0) {
      String sql = "DELETE FROM " + getTableName()
          + " WHERE " + getDbIdFieldName() + " = " + id;
      // Unlike delete(E), the buffer is not touched here.
      executeDelete(testId, sql);
    }
    else {
      System.err.println("Entity-Objekt kann nicht gelöscht werden, da es keine dbId hat.");
    }
  }

  //-------------------------------------------------------------------------
  protected abstract Class getEntityClass();

  //---------------------------------------------------------------------------
  /**
   * Liefert ein Objekt vom Entity-Typ "E" mit neuem Inhalt
   */
  //-------------------------------------------------------------------------
  public E createNewEntity() {

    try {
      // Returns null when the entity class has no public no-argument constructor or construction
      // throws. All reflection exceptions are swallowed.
      return (E) getEntityClass().getConstructor((Class[]) null).newInstance((Object[]) null);
    }
    catch (SecurityException ex) {
    }
    catch (NoSuchMethodException ex) {
    }
    catch (InvocationTargetException ex) {
    }
    catch (IllegalArgumentException ex) {
    }
    catch (IllegalAccessException ex) {
    }
    catch (InstantiationException ex) {
    }
    return null;
  }

  //---------------------------------------------------------------------------
  public void close() {
  }

  //-------------------------------------------------------------------------
  /**
   * Löscht alle Sätze, die whereClause erfüllen. Die WHERE-Klausel muss
   * vorhanden sein und testsessionid, testid, id oder fb_nr enthalten.
   */
  public int deleteMany(String whereClause, long testId) {
    // Deletes only when whereClause is non-empty and contains testsessionid, testid, id or fb_nr
    // in an equality. Otherwise an IllegalArgumentException is thrown before any SQL runs. Returns
    // the row count from executeDelete.
    StringBuffer query = new StringBuffer("DELETE FROM " + getTableName());

    if (whereClause!=null && whereClause.length() > 0) {
      query.append(" WHERE " + whereClause);
      // The clause is lowercased, prefixed with a space and stripped of blanks around "=". So
      // "TestId = 5" becomes " testid=5" and passes. A key column only counts when a space comes
      // right before it: "(TestId = 5)" becomes " (testid=5)" and is rejected.
      String whereCleaned = (" " + whereClause).toLowerCase().replaceAll("\\s*=\\s*", "=");
      if (whereCleaned.contains(" testsessionid=") || whereCleaned.contains(" testid=")
        || whereCleaned.contains(" id=")|| whereCleaned.contains(" fb_nr=")) {
        return executeDelete(testId, query.toString());
      } else {
        throw new IllegalArgumentException("DELETE auf Tabelle " + getTableName()
            + " enthält weder testsessionid, testid noch id. Aus Sicherheitsgründen nicht erlaubt!"
            + "\n... WHERE " + whereClause);
      }
    }
    else {
      throw new IllegalArgumentException("DELETE auf Tabelle " + getTableName()
          + " ohne WHERE-Klausel nicht erlaubt!");
    }
  }

  //---------------------------------------------------------------------------
  public String getNumberClause(long elementNo) {
    return getNumberFieldName() + " = " + elementNo;
  }

  //---------------------------------------------------------------------------
  public String getNumberListClause(List elementNoList) {
    return getNumberFieldName() + " IN (" + SQLString.concat(elementNoList, ",", false) + ")";
  }

  //---------------------------------------------------------------------------
  public String getNameClause(String elementName) {
    return getNameClause(elementName, getNameFieldName());
  }

  //---------------------------------------------------------------------------
  public String getNameClause(String elementName, String nameFieldName) {
    // Case-insensitive contains match. Example: "ab" tests upper(field) against "%AB%". An empty
    // name also matches rows whose field is NULL.
    return "(upper(" + nameFieldName + ") like "
      + SQLString.escape("%"+elementName.toUpperCase()+"%")
      + ("".equals(elementName) ? "OR " + nameFieldName + " IS NULL" : "")
      + ")";
  }

  //-------------------------------------------------------------------------
  public String getNameClauseExact(String elementName) {
    return getNameClauseExact(elementName, getNameFieldName());
  }

  //-------------------------------------------------------------------------
  public String getNameClauseExact(String elementName, String nameFieldName) {
    // Exact match without upper(), unlike getNameClause. An empty name also matches NULL.
    return "(" + nameFieldName + " = "
      + SQLString.escape(elementName)
      + ("".equals(elementName) ? "OR " + nameFieldName + " IS NULL" : "")
      + ")";
  }

  //-------------------------------------------------------------------------
  /**
   * @param l Liste der hinzuzufügenden Entities
   * @param testId neue TestId, zu der alle Entities hinzugefügt werden sollen
   */
  public void insertMany(List<E> l, long testId) {
    insertMany(l, testId, null, 0);
  }

  //-------------------------------------------------------------------------
  /**
   * @param l Liste der hinzuzufügenden Entities
   * @param testId neue TestId, zu der alle Entities hinzugefügt werden sollen
   * @param pm Progress-Monitor oder null
   * @param baseValue Zahl, mit der der ProgressMonitor beginnt
   */
  public void insertMany(List<E> l, long testId, ProgressMonitor pm, int baseValue) {
    if (l == null)
      return;

    List<String> pkList = new ArrayList<>();
    int i;
    // Ids for the whole list are fetched up front. i also advances for skipped duplicates, so the
    // id at their position stays unused.
    long[] idList = getNextIds(l.size());
    Iterator<E> entityIter;
    entityIter = l.iterator();
    i=0;
    // Cancel is checked before each entity. Entities saved before the cancel stay saved.
    while (entityIter.hasNext() && (pm == null || !pm.isCanceled())) {
      E anEntity = entityIter.next();
      String pk = anEntity.getPK();
      // Duplicates are detected by getPK() only among the entities of this call.
      if (pkList.contains(pk)) {
        System.err.println("*** doppelter Primärschlüssel beim Import. Datensatz ignoriert."
            + " Tabelle " + getTableName() + ", PK: " + pk);
      }
      else {
        pkList.add(pk);
        if (anEntity.isIdSupported())
          anEntity.setDbId(idList[i]);
        anEntity.setTestId(testId);
        // skipExistsCheck sends a dirty entity that already has a dbId straight to INSERT, without
        // a lookup.
        update(anEntity, true);
      }
      if (pm != null)
        pm.setProgress(baseValue + i);
      i++;
    }
  }

  //-------------------------------------------------------------------------
  public void deleteAllOfTest(long testId) {
    deleteMany("TestId = " + testId, testId);
  }

  //---------------------------------------------------------------------------
  protected int executeDelete(long testId, String sql) {
    int i;
    printSql(sql, DELETE);
    i = executeUpdateOrDeleteOrInsert(testId, sql, null);
    printDuration(DELETE);

    return i;
  }

  //---------------------------------------------------------------------------
  protected int executeUpdate(long testId, String sql,
      List<Object> preparedStatementParameters) {
    int i;
    printSql(sql, UPDATE);
    i = executeUpdateOrDeleteOrInsert(testId, sql, preparedStatementParameters);
    printDuration(UPDATE);

    return i;
  }

  //---------------------------------------------------------------------------
  protected int executeInsert(long testId, String sql,
      List<Object> preparedStatementParameters) {
    int i;
    printSql(sql, INSERT);
    i = executeUpdateOrDeleteOrInsert(testId, sql, preparedStatementParameters);
    printDuration(INSERT);
    return i;
  }

  //---------------------------------------------------------------------------
  private int executeUpdateOrDeleteOrInsert(long testId, String sql,
      List<Object> preparedStatementParameters) {
    PreparedStatement pstmt = null;
    List<InputStream> inputStreams2Close = new ArrayList<>(); //used when binary streams are updated/inserted
    int changeCnt = 0;
    int retries = MAX_NO_RETRIES;
    lastExecuteFailed = false;

    try {
    // Same retry rule as in executeQuery: up to ten attempts, with a fresh prepared statement on
    // the current connection each time.
    do {
      try {
        Connection conn = persisterFactory.getConnection();
        pstmt = conn.prepareStatement(sql);
        if (preparedStatementParameters != null) {
          int idx = 1;
          for (Object o : preparedStatementParameters) {
            if (o instanceof File) {
              File f = (File) o;
              FileInputStream fin = new FileInputStream(f);
              inputStreams2Close.add(fin);
              // Each File parameter is sent as a binary stream. The stream is only collected here
              // and closed in finally, after the statement has run.
              pstmt.setBinaryStream(idx, fin, (int) f.length());
            } else {
              pstmt.setObject(idx, o);
            } //other object types can simply be processed
            idx++;
          } //for (Object o : preparedStatementParameters
        } //if (preparedStatementParameters != null) {

        changeCnt = pstmt.executeUpdate();
        // Setting retries to 0 ends the loop after a successful execution.
        retries = 0; //success
      } //try
      catch (SQLException ex) {
        retries--;
        if (isConnectionBroken(ex) && retries > 0) {
          System.err.println("Connection reset -- retry");
          persisterFactory.refreshConnection();
        } else {
          System.err.println("SQLException: " + ex.getMessage());
          System.err.println("Error-Code: " + ex.getErrorCode());
          System.err.println("SQLState: " + ex.getSQLState());
          throw ex;
        }
      }
    } while (retries > 0);

    // Reached only after executeUpdate succeeded. A test with id 0 or below is not notified.
    if (testId > 0)
      persisterFactory.notifyTestHasChanged(testId);
    } //try
    catch (SQLException ex) {
      // update() reads this flag to undo the id of a new entity. The caller gets 0 as change
      // count.
      lastExecuteFailed = true;
      ex.printStackTrace(System.err);
      JTextArea textArea = new JTextArea(
                ex.getMessage() + "\nError-Code:" + ex.getErrorCode() + "\n"
                + "SQL-State: " + ex.getSQLState() + "\n"
                + "SQL-Befehl:\n" + sql,
                10, 60);
      textArea.setWrapStyleWord(true);
      textArea.setLineWrap(true);
      JOptionPane.showMessageDialog(null, new JScrollPane(textArea), "SQL-Exception", JOptionPane.ERROR_MESSAGE);
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } finally {
      if (pstmt != null) {
        try {
          pstmt.close();
          for (InputStream stream : inputStreams2Close) {
            try {
              stream.close();
            } catch (IOException e) {
              e.printStackTrace();
            }
          }
        } //try
        catch (SQLException ex) {
          ex.printStackTrace(System.err);
          JOptionPane.showMessageDialog(null, ex.getMessage(), "SQL-Exception", JOptionPane.ERROR_MESSAGE);
        }
      }
    }

    return changeCnt;
  }


  //---------------------------------------------------------------------------
  protected ResultSet executeQuery(String query) throws SQLException {
    // The Statement is left open and belongs to the returned ResultSet. Callers must close both,
    // which they do through rs.getStatement() and closeRsAndStatement.
    ResultSet rs = null;
    int retries = MAX_NO_RETRIES;

    printSql(query, SELECT);
    // With MAX_NO_RETRIES = 10 a query is tried at most ten times. The connection is refreshed
    // after each of the first nine failures that look like a broken connection. The tenth failure,
    // or any other SQLException, is rethrown.
    do {
      try {
        Connection conn = persisterFactory.getConnection();
        Statement stmt = conn.createStatement();
        // Fetch size asks the driver to transfer up to 1000 rows per round trip.
        stmt.setFetchSize(1000);
        rs = stmt.executeQuery(query);
        retries = 0;
      }
      catch (SQLException ex) {
        retries--;
        if (isConnectionBroken(ex) && retries > 0) {
          System.err.println("Connection reset -- retry");
          persisterFactory.refreshConnection();
        } else {
          System.err.println("SQLException: " + ex.getMessage());
          System.err.println("Error-Code: " + ex.getErrorCode());
          System.err.println("SQLState: " + ex.getSQLState());
          throw ex;
        }
      }
    } while (retries > 0);

    printDuration(SELECT);
    return rs;
  }

  //---------------------------------------------------------------------------
  //prüft anhand der datenbankspezifischen Fehlercodes bzw. isValid(),
  //ob die Verbindung unterbrochen ist
  private boolean isConnectionBroken(SQLException ex) {
    try {
      // && binds tighter than ||, so each database type is paired only with its own error code or
      // SQL states. Those codes count as broken without further checks.
      if (persisterFactory.isOracle() && ex.getErrorCode() == 17002
        || persisterFactory.isPostgreSql() && ex.getErrorCode() == 0
              && (ex.getSQLState().equals("08006")
                  || ex.getSQLState().equals("28000"))
        || persisterFactory.isDerby()  && ex.getErrorCode() == 40000
      ) {
        return true;
      }
      // Any other error counts as broken only if isValid fails within 10 seconds.
      if (persisterFactory.getConnection().isValid(10)) {
        return false;
      } else {
        return true;
      }
    } catch (SQLException e) {
      // Failing to check the connection is treated as broken, so the caller refreshes it.
      return true;
    } catch (AbstractMethodError e) {
      //isValid() vom Treiber nicht implementiert
      return false;
    }
  }

  //-------------------------------------------------------------------------
  private void closeRsAndStatement(ResultSet rs, Statement stmt) {
    // The ResultSet is closed before its Statement. Both may be null, and close errors are
    // ignored.
    if (rs != null) {
      try {
        rs.close();
      } catch (SQLException e) {
        //besser gar nicht mit ex.printStackTrace ausgeben
      }
    }
    if (stmt != null) {
      try {
        stmt.close();
      } catch (SQLException e) {
      }
    }
  }

}
