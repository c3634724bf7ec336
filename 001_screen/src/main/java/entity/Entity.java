package entity;

import GaltaLio.TherOS_Crypt;

import CalmeLix.Crypt;

import java.io.File;
import java.io.Serializable;
import java.lang.reflect.Field;
import java.sql.Blob;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;

import persister.sqldialects.SQLDialect;

import util.FileUtil;
import util.SQLString;
import util.SqlParameter;

/**
 * A {@code Entity} represents an instance of an underlying database table entry.
 *
 * {@code Entity} is an abstract class: only sub classes can be instantiated.
 *
 * All sub classes must define their public properties in a very special format: each property name must be equal to the
 * database field name with an additional prefix {@code db}. For example An {@code Id} field in the database must be
 * reflected by a property {@code db}Id in the sub-class. A {@code RequestDate} field must be reflected by a property
 * {@code db}RequestDate in the sub-class, and so on.
 */
abstract public class Entity implements Serializable, Cloneable {

    // #######################################
    // ### PUBLIC ENTITY FIELDS
    // #######################################
    public long dbId;

    // #######################################
    // ### STATICS
    // #######################################
    // fieldList cache
    private static Map<Class, String> selectFieldNameMap = new HashMap<Class, String>();

    /**
     * This method builds a list of field names for usage in an SQL "SELECT" statement. The primary key field is
     * appended at the end of the list.
     * @param c
     * @return
     */
    public static String getSelectFieldNames(Class c) {
        // Cached per class in an unsynchronized map; concurrent first calls may build the string
        // twice, with equal results.
        String fieldNameList = selectFieldNameMap.get(c);

        if (fieldNameList == null) {
            StringBuffer b = new StringBuffer();

            // build dbFieldList
            List<String> dbFields = getFieldNameList(c);
            for (String fieldName : dbFields) {
                b.append(fieldName);
                b.append(", ");
            }

            // append pk-field
            String idFieldName = getDbIdFieldName(c);
            // Without a key field the trailing separator is removed; with no attribute fields
            // either, the delete range would start below zero.
            if (idFieldName == null) {
                b.delete(b.length() - 2, b.length()); // strip of trailing ", "
            } else {
                // The key column comes last here, unlike the INSERT column list, where it comes
                // first.
                b.append(idFieldName);
            }
            fieldNameList = b.toString();
            selectFieldNameMap.put(c, fieldNameList);

            return fieldNameList;
        } else {
            return fieldNameList;
        }
    }
    // ### Mapette für Attribute
    private static Map<Class, List<Field>> attributeFieldListMap = new HashMap<Class, List<Field>>();
    // ### Mapette für Spaltennummern
    private static Map<Class, List<Integer>> columnNumberListMap = new HashMap<Class, List<Integer>>();
    // ### Mapette für Primary Key
    private static Map<Class, String> idFieldNameMap = new HashMap<Class, String>();

    /**
     * Creates a list of field names (in the correct order) for use in an SQL INSERT statement.
     *
     * @return
     */
    public CharSequence getInsertFieldNames() {
        StringBuffer b = new StringBuffer();
        List dbFields = this.getFieldNameList();
        b.append("(");

        // PK soll in der Liste enthalten sein
        if (isIdSupported()) {
            b.append(getDbIdFieldName());
            b.append(", ");
        }

        Iterator dbFieldIter = dbFields.iterator();
        while (dbFieldIter.hasNext()) {
            String fieldName = (String) dbFieldIter.next();
            b.append(fieldName);
            if (dbFieldIter.hasNext()) {
                b.append(", ");
            }
        }
        b.append(")");
        return b;
    }

    /**
     * Should return true, if the entity's primary key is written in INSERT statements.
     *
     * @return
     */
    public boolean isIdSupported() {
        return true;
    }

    /**
     * Should return the database field name of the primary key.
     *
     * @return
     */
    protected String getDbIdFieldName() {
        return "Id";
    }

    /**
     * Returns the database field name of the primary key.
     *
     * @param c
     * @return
     */
    public static String getDbIdFieldName(Class c) {
        // A stored null is kept distinct from a missing entry, so a class whose key name is null
        // is not instantiated again.
        String idFieldName = idFieldNameMap.get(c);

        if (idFieldName == null && !idFieldNameMap.containsKey(c)) {
            Entity ins;
            try {
                // Needs a public no-argument constructor; on failure nothing is cached and null is
                // returned, so the next call tries again.
                ins = (Entity) c.newInstance();
                idFieldName = ins.getDbIdFieldName();
                idFieldNameMap.put(c, idFieldName);
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return idFieldName;
    }

    /**
     * Names and values are walked in step; both lists come from the same cached attribute order,
     * so they stay aligned.
     */
    public CharSequence getUpdateAssignments(SQLDialect dialect) {
        StringBuffer b = new StringBuffer();
        List fieldNames = this.getFieldNameList();
        List fieldValues = this.getFieldValueList();

        b.append("SET ");
        Iterator nameIter = fieldNames.iterator();
        Iterator valueIter = fieldValues.iterator();
        while (nameIter.hasNext()) {
            String fieldName = (String) nameIter.next();
            Object value = valueIter.next();

            // bevor das Value escaped wird, wird es erstmal masiert
            CharSequence escapedValue = convertToSqlForm(dialect, value);

            b.append(fieldName);
            b.append(" = ");
            b.append(escapedValue);
            if (nameIter.hasNext()) {
                b.append(", ");
            }
        }
        return b;
    }

    public CharSequence getInsertFieldValues(SQLDialect dialect) {
        StringBuffer b = new StringBuffer();
        List values = this.getFieldValueList();

        b.append("(");
        if (isIdSupported()) {
            // The key is written as a plain number, so a new entity with dbId 0 inserts key 0
            // unless the id is set first.
            b.append(getDbIdX());
            b.append(", ");
        }

        Iterator valueIter = values.iterator();
        while (valueIter.hasNext()) {
            Object value = valueIter.next();

            if (value != null) {
                // bevor das Value escaped wird, wird es erstmal masiert
                CharSequence escapedValue = convertToSqlForm(dialect, value);
                b.append(escapedValue);
            } else {
                b.append("NULL");
            }
            if (valueIter.hasNext()) {
                b.append(", ");
            }
        }
        b.append(")");
        return b;
    }

    /**
     * Converts field values in a SQL readable form. Values of type String are escaped, Boolean are converted to
     * {@code 'Y' / 'N'} and other objects will perhaps invoked by their {@code toString()} method (depending on their class).
     *
     * @param dialect As a measure to make the interface code less database product dependent, some formattings which are depending on the SQL database product are passed over by a {@code SQLDialect} instance.
     * @param value The field value to convert.
     * @return
     */
    private CharSequence convertToSqlForm(SQLDialect dialect, Object value) {
        // Empty strings are treated as SQL NULL, matching how set turns a null back into "" for
        // String fields.
        if (value == null) {
            return "NULL";
        }

        CharSequence escapedValue = "";
        // Exact class match, so String and Boolean subclasses fall through to toString.
        if (value.getClass() == String.class) {
            if ("".equals(value.toString())) {
                return "NULL";
            } else {
                escapedValue = SQLString.escape(value.toString());
            }
        } else if (value.getClass() == Boolean.class) {
            escapedValue = ((Boolean) value).booleanValue() ? "'Y'" : "'N'";
        } else if (value instanceof Date) {
            escapedValue = SQLString.dateToSqlString(dialect, (Date) value);
        } else {
            // Numbers and placeholders such as the statement parameter object are written through
            // toString, without quoting.
            escapedValue = value.toString();
        }
        return escapedValue;
    }
    // fieldList cache (exclusive db"Id"-field)
    private static Map<Class, List<String>> fieldListMap = new HashMap<Class, List<String>>();

    /**
     * Gibt eine Liste aller Feldnamen in korrekter Reihenfolge zurück. Der Primary Key ist nicht in der Liste enthalten.
     *
     * @return
     */
    public List<String> getFieldNameList() {
        return getFieldNameList(this.getClass());
    }

    /**
     * Method does not yet consider the possiblity for more PK fields, the second PK is yet not implemented. This means
     * that currently only the field "Id" is considered as primarx key.
     *
     * @param c
     * @return
     */
    public static List<String> getFieldNameList(Class c) {
        // The list is unmodifiable because it is shared across all instances of the class.
        List<String> fieldList = fieldListMap.get(c); // contains db-field names exclusive the primary key (autoincrement)

        if (fieldList == null) {
            List attributeList = getAttributeNameList(c);

            fieldList = new ArrayList<String>();

            Iterator iter = attributeList.iterator();
            while (iter.hasNext()) {
                String item = (String) iter.next();

                if (!item.equals("dbId")) { // the PK is not included
                    // Column name is the field name with "db" removed, lowercased, e.g.
                    // dbTreeNodePath gives treenodepath.
                    fieldList.add(item.substring(2).toLowerCase()); // cut of db-Prefix
                }
            }
            fieldList = Collections.unmodifiableList(fieldList);
            fieldListMap.put(c, fieldList);
            return fieldList;
        }

        return fieldList;
    }
    // ### Liste von Feldnamen, die nicht vom Metamanager behandelt werden
    private static Map<Class, List<String>> attributeNameListMap = new HashMap<Class, List<String>>();

    /**
     * Gibt eine Liste aller nicht metaverwalteten Feldnamen (mit Datenbank-Präfix) in korrekter Reihenfolge zurück. Der
     * Primary Key ist <b>nicht</b> in der Liste enthalten.
     *
     * @return
     */
    public List<String> getAttributeNameList() {
        return getAttributeNameList(this.getClass());
    }

    /**
     * Diese Methode liefert Klassen-spezifische Feldnamen.
     *
     * @param c
     * @return
     */
    public static List<String> getAttributeNameList(Class c) {
        List<String> attributeNameList = attributeNameListMap.get(c);
        if (attributeNameList == null) {
            attributeNameList = new ArrayList<String>();
            // Ordered by getFields, which the language does not fix; the INSERT, UPDATE and
            // result-set mappings all reuse this one cached list, so they agree with each other.
            Field[] f = c.getFields();
            for (int i = 0; i < f.length; i++) {
                String fieldName = f[i].getName();
                // Skips the default key field and the class-specific key field, whatever its name.
                if (fieldName.startsWith("db") && !fieldName.equalsIgnoreCase("dbId") && !fieldName.equalsIgnoreCase("db" + getDbIdFieldName(c))) {
                    attributeNameList.add(fieldName);
                }
            }
            attributeNameList = Collections.unmodifiableList(attributeNameList);
            attributeNameListMap.put(c, attributeNameList);
            return attributeNameList;
        }

        return attributeNameList;
    }

    /**
     * Returns the current values of all attribute fields, in the order of the attribute name list.
     * @return
     */
    public List getFieldValueList() {
        List valueList = new ArrayList();

        List<Field> fieldList = getAttributeFieldList();
        getClass();

        for (Field f : fieldList) {
            try {
                Object value = f.get(this);
                // A zero in a Long field ending in "No" is written as NULL; this only matches
                // boxed values, which every field read here returns, so long fields like dbItemNo
                // count too.
                if (value instanceof Long && f.getName().endsWith("No") && (Long) value == 0) {
                    value = null;
                }

                // replace file by a statement parameter placeholder
                if (value instanceof File) {
                    // File contents are not inlined; a placeholder marks where a
                    // prepared-statement parameter goes.
                    value = SqlParameter.getInstance();
                }

                // crypt String values
                if (value instanceof String && cryptEnabled) {
                    if (isEncryped(f.getName())) {
                        value = encrypt((String) value);
                    }
                }
                valueList.add(value);
            } catch (IllegalArgumentException ex) {
            } catch (IllegalAccessException ex) {
            } catch (SecurityException ex) {
            }
        }

        return valueList;
    }

    /**
     * Note: this method does not contain any additional information about this entity instance. This means for instance, that the "db"Id field is missing in the list.
     * @return
     */
    protected List<Field> getAttributeFieldList() {
        Class c = this.getClass();
        List<Field> attributeFieldList = attributeFieldListMap.get(c);
        if (attributeFieldList == null) {
            attributeFieldList = new ArrayList<Field>();
            List<String> nameList = this.getAttributeNameList();

            for (String fieldName : nameList) {
                try {
                    Field f = c.getField(fieldName);
                    attributeFieldList.add(f);
                } catch (SecurityException ex) {
                    ex.printStackTrace();
                } catch (NoSuchFieldException ex) {
                    ex.printStackTrace();
                }
            }
            attributeFieldList = Collections.unmodifiableList(attributeFieldList);
            attributeFieldListMap.put(c, attributeFieldList);
            return attributeFieldList;
        }

        return attributeFieldList;
    }

    /**
     * Returns null by default.
     * @return
     */
    public List<Object> getPreparedStatementParameters() {
        return null;
    }

    /**
     * Converts a database or map value to the field's type before assigning; additionalInfo is
     * only used for File fields and then must not be null.
     */
    public void set(String fieldName, Object value, Object additionalInfo) {
        try {
            Class c = this.getClass();
            Field f = c.getField(fieldName);

            // aktuellen Wert setzen
            if (value != null) {
                // Typanpassungen durchführen
                if (value instanceof Number) {
                    if (f.getType() == long.class || f.getType() == Long.class) {
                        value = new Long(((Number) value).longValue());
                    } else if (f.getType() == int.class || f.getType() == Integer.class) {
                        value = new Integer(((Number) value).intValue());
                    } else if (f.getType() == double.class || f.getType() == Double.class) {
                        value = new Double(((Number) value).doubleValue());
                    }
                }

                if (f.getType() == boolean.class || f.getType() == Boolean.class) {
                    // Accepts both the stored "Y"/"N" form and "true"/"false"; any other text
                    // leaves the field unchanged.
                    if (value.toString().equals(boolean2String(true)) || value.toString().equalsIgnoreCase("true")) {
                        value = true;
                    } else if (value.toString().equals(boolean2String(false)) || value.toString().equalsIgnoreCase("false")) {
                        value = false;
                    } else {
                        return; // wenn in der Darstellung BoolscherWerte Veränderungen auftreten, dann bitte entsprechend den Bereich anpassen.
                    }
                }

                if (f.getType() == String.class) {
                    if (value != null) {
                        value = value.toString();

                        // Decryption is applied when reading; values that fail to decrypt are kept
                        // as they are.
                        if (cryptEnabled && isEncryped(fieldName)) {
                            value = decrypt((String) value);
                        }
                    } else {
                        value = "";
                    }
                }

                if (value instanceof String) {
                    if (f.getType() == long.class || f.getType() == Long.class) {
                        // Empty strings become 0 for numeric fields; non-numeric text throws and
                        // is only logged below.
                        value = value.equals("") ? "0" : value;
                        value = Long.valueOf((String) value);
                    } else if (f.getType() == int.class || f.getType() == Integer.class) {
                        value = value.equals("") ? "0" : value;
                        value = Integer.valueOf((String) value);
                    } else if (f.getType() == double.class || f.getType() == Double.class) {
                        value = value.equals("") ? "0" : value;
                        value = Double.valueOf((String) value);
                    }
                }
                if (f.getType() == java.io.File.class) {
                    if (value instanceof java.sql.Blob) { // is pushed from ResultSet
                        // Blob or byte contents are written to a temporary file named from the
                        // entity class, its id and additionalInfo, so dbId should already be set.
                        value = FileUtil.getTempFile(getClass(), dbId, additionalInfo.toString(), (java.sql.Blob) value);
                    } else if (value instanceof byte[]) {
                        value = FileUtil.getTempFile(getClass(), dbId, additionalInfo.toString(), (byte[]) value);
                    }
                }

            } else {
                // Null leaves primitives at zero, boxed numbers null, Strings empty, and booleans
                // unchanged.
                if (f.getType() == long.class) {
                    value = new Long(0);
                }
                if (f.getType() == Long.class) {
                    value = null;
                }
                if (f.getType() == int.class) {
                    value = new Integer(0);
                }
                if (f.getType() == Integer.class) {
                    value = null;
                }
                if (f.getType() == double.class) {
                    value = new Double(0);
                }
                if (f.getType() == Double.class) {
                    value = null;
                }
                if (f.getType() == boolean.class) {
                    return;
                }
                if (f.getType() == Boolean.class) {
                    return;
                }
                if (f.getType() == String.class) {
                    value = "";
                }
            }
            f.set(this, value);
        } catch (Exception ex) {
            System.err.println("*** Klasse: " + this.getClass().getName() + ", Feld: " + fieldName + ", Wert: " + value);
            ex.printStackTrace(System.err);
        }
    }

    public void set(String fieldName, Object value) {
        set(fieldName, value, null);
    }

    /**
     * Returns the value of the given public field via reflection, or null on failure.
     *
     * @param fieldName
     * @return
     */
    public Object get(String fieldName) {
        try {
            Class c = this.getClass();
            Field f = c.getField(fieldName);
            return f.get(this);
        } catch (Exception ex) {
            ex.printStackTrace(System.err);
            return null;
        }
    }

    public void setValuesFromResultSet(ResultSet rs) {
        List javaFieldNames = getAttributeNameList();
        List dbColumnNumbers = getColumnNumberList(rs);

        try {
            // Id-Spalte muss anders bearbeitet werden, da diese NICHT in der Attribute-Liste enthalten ist
            set("db" + getDbIdFieldName(), rs.getObject(getDbIdFieldName()));
        } catch (SQLException ex) {
            System.err.println("*** Entity-Exception für Klasse " + this.getClass().getName() + ", "
                + "Java-Feld: " + "db" + getDbIdFieldName() + ", "
                + "DB-Feld: " + "db" + getDbIdFieldName());
            ex.printStackTrace();
        }

        // weitere Attribute setzen
        Iterator dbIter = dbColumnNumbers.iterator();
        Iterator javaIter = javaFieldNames.iterator();
        // Relies on the cached column numbers lining up with the attribute names; a field with no
        // matching column has a null place and keeps its value.
        while (dbIter.hasNext()) {
            Integer dbColumnNumber = (Integer) dbIter.next();
            String javaFieldName = (String) javaIter.next();
            if (dbColumnNumber == null) {
                continue;
            }

            try {
                Object value = rs.getObject(dbColumnNumber);
                boolean isByteArray = (value instanceof byte[]);

                String addInfoFieldName = getAdditionalInfoFieldName(javaFieldName);
                Object addInfo = null;
                if (addInfoFieldName != null) {
                    addInfo = rs.getObject(addInfoFieldName);
                }

                set(javaFieldName, value, addInfo);
            } catch (SQLException ex) {
                System.err.println("*** Entity-Exception für Klasse " + this.getClass().getName() + ", "
                        + "Java-Feld: " + javaFieldName + ", "
                        + "DB-Spalte: " + dbColumnNumber);
                ex.printStackTrace();
            }
        }
        // Snapshot taken after loading so isDirty compares against what came from the database.
        resetDirtyFlag(); // Entity wurde neu gescreent
    }

    public String getAdditionalInfoFieldName(String javaFieldName) {
        return null;
    }

    /**
     * Das Mapping nur einmal, danach aus Cache
     *
     * @param rs
     * @return
     */
    private List getColumnNumberList(ResultSet rs) {
        // Cached per class from the first result set seen, so later queries must return the
        // columns in the same positions.
        List<Integer> columnNumberList = columnNumberListMap.get(this.getClass());
        if (columnNumberList == null) {
            List<String> fieldNameList = this.getFieldNameList();
            columnNumberList = new ArrayList<Integer>();

            ResultSetMetaData meta;

            try {
                meta = rs.getMetaData();
                int cnt = meta.getColumnCount();

                for (String fieldName : fieldNameList) {
                    Integer columnNumber = null;
                    for (int i = 1; i <= cnt; i++) {
                        // Case-insensitive match against the lowercased field names.
                        if (meta.getColumnName(i).toLowerCase().equals(fieldName.toLowerCase())) {
                            columnNumber = Integer.valueOf(i);
                            break;
                        }
                    }
                    columnNumberList.add(columnNumber);
                }
            } catch (SQLException ex) {
                ex.printStackTrace();
            }
            columnNumberList = Collections.unmodifiableList(columnNumberList);
            columnNumberListMap.put(this.getClass(), columnNumberList);
        }
        return columnNumberList;
    }

    /**
     * Returns a readable description of the primary key.
     *
     * @return
     */
    abstract public String getPK();

    public long getDbIdX() {
        return this.dbId;
    }

    public void setDbId(long _dbId) {
        this.dbId = _dbId;
    }

    /**
     * Erzeugt ein Map-Objekt, welches als Schlüssel(element) die Java-
     * Feldnamen und als Werte die entsprechenden Feldinhalte beinhaltet.
     * @return
     */
    public Map getPropertyMap() {
        List names = this.getAttributeNameList();
        List values = this.getFieldValueList();
        Map m = new HashMap();
        Iterator listIter = names.iterator();
        Iterator valueIter = values.iterator();
        while (listIter.hasNext()) {
            Object name = listIter.next();
            Object value = valueIter.next();
            m.put(name, value);
        }
        return m;
    }

    /**
     * Holt aus einem Map-Objekt alle Werte, die dort unter dem
     * Java-Feldnamen abgelegt sind, und setzt sie per reflection
     * in die entsprechenden Felder. Die Id wird danach auf 0 gesetzt.
     * @param m
     */
    public void setPropertyMap(Map m) {
        List fieldNames = this.getAttributeNameList();
        Iterator fieldNameIter = fieldNames.iterator();
        while (fieldNameIter.hasNext()) {
            String javaFieldName = (String) fieldNameIter.next();

            Object value = m.get(javaFieldName);
            set(javaFieldName, value);
        }
        // The copy gets id 0 so it is saved as a new row rather than overwriting the source.
        this.setDbId(0);
    }

    @Override
    public boolean equals(Object o) {
        if (o == null) {
            return false;
        }
        if (getClass() != o.getClass()) {
            return false;
        }
        Entity o1 = (Entity) o;
        if (getDbIdX() != o1.getDbIdX()) {
            return false;
        }

        // Equality compares class, id and the full INSERT value text, with encrypted fields in
        // their encrypted form; hashCode uses the same text so both stay consistent.
        String s1 = getInsertFieldValues(SQLDialect.getDummyDialect()).toString();
        String s2 = o1.getInsertFieldValues(SQLDialect.getDummyDialect()).toString();
        return s1.equals(s2);
    }

    public abstract void setTestId(long testId);

    public abstract long getTestId();
    List valuesInDB = null;

    /**
     * Returns true if at least one value-field contains another value than in the database.
     * @return
     */
    public boolean isDirty() {
        // Null means never loaded or saved, so a fresh entity always counts as dirty.
        if (valuesInDB == null) {
            // no value-init before - Entity is not synced with database
            return true;
        }

        List v1 = this.valuesInDB;
        List v2 = this.getFieldValueList();
        boolean result = !v1.equals(v2);

        // Only on a mismatch are copies normalised, so the cached snapshot itself is never
        // altered.
        if (result) {
            v1 = new ArrayList(v1);
            v2 = new ArrayList(v2);
            // javas xml decoder erzeugt verschiedene strings, die ansonsten als Änderung erkannt werden
            removeXMLVersion(v1);
            removeXMLVersion(v2);
            result = !v1.equals(v2);
        }
        return result;
    }

    private void removeXMLVersion(List v1) {
        ListIterator iter = v1.listIterator();
        while (iter.hasNext()) {
            Object field = iter.next();

            if (field instanceof String) {
                String s = (String) field;
                if (s.startsWith("<?xml version=\"1.0\" encoding=\"UTF-8\"?>")) {
                    // Removes the Java version attribute from XMLDecoder output, e.g. "<java
                    // version=\"1.8.0_202\" class=...>" becomes "<java class=...>", so a different
                    // runtime does not count as a change.
                    s = s.replaceFirst("<java version=\"[\\d\\.\\_]*\" class=\"java.beans.XMLDecoder\">", "<java class=\"java.beans.XMLDecoder\">");
                    iter.set(s);
                }
            }
        }
    }

    /**
     * Will be called, after entity synchronizes with database.
     */
    public void resetDirtyFlag() {
        this.valuesInDB = this.getFieldValueList();
    }

    /**
     * Konvertiert einen Wahrheitswert in die Darstellung für "BOOLEAN" und "BOOLEAN WITH INDEX" in der Datenbank.
     *
     * @param b - Wahrheitswert
     * @return "Y" für true, "N" für false
     */
    public String boolean2String(boolean b) {
        return b ? "Y" : "N";
    }
    private static Object lock = new Object();
    public static long entityCount = 0;
 
    // ### Flag das anzeigt, ob eine Entity per Update gespeichert wurde
    private boolean updated;

    /**
     * Liefert <i>true</i>, wenn das Entitätsobjekt upgedated wurde.
     *
     * @return
     */
    public boolean isUpdated() {
        return updated;
    }

    public void setUpdated(boolean updated) {
        this.updated = updated;
    }

    public boolean isEncryped(String fieldName) {
        return false;
    }
    public static boolean cryptEnabled = true;
    private static Object crypt = null;

    private String decrypt(String cryptedValue) {
        Object cryptI = getCryptInstance();
        if (cryptI == null || !cryptEnabled) {
            return cryptedValue;
        } else {
            try {
                if (cryptI instanceof TherOS_Crypt) {
                    TherOS_Crypt thC = (TherOS_Crypt) cryptI;
                    return thC.decrypt(cryptedValue);
                } else if (cryptI instanceof Crypt) {
                    Crypt c = (Crypt) cryptI;
                    return c.decrypt(cryptedValue);
                } else {
                    return cryptedValue;
                }
            } catch (IllegalArgumentException ex) {
                System.err.println("Feldwert konnte nicht entschlüsselt werden (vermutlich unverschlüsselt): " + cryptedValue);
                return cryptedValue;
            }
        }
    }

    private String encrypt(String cryptedValue) {
        Object cryptI = getCryptInstance();

        if (cryptI == null || !cryptEnabled) {
            return cryptedValue;
        } else {
            if (cryptI instanceof TherOS_Crypt) {
                TherOS_Crypt thC = (TherOS_Crypt) cryptI;
                return thC.encrypt(cryptedValue);
            } else if (cryptI instanceof Crypt) {
                Crypt c = (Crypt) cryptI;
                return c.encrypt(cryptedValue);
            } else {
                return cryptedValue;
            }
        }
    }

    /**
     * Tries TherOS_Crypt first and falls back to Crypt; if neither can be created, encryption is
     * turned off for every entity in the process.
     */
    private Object getCryptInstance() {
        if (crypt == null) {
            try {
                try {
                    crypt = new TherOS_Crypt();
                } catch (NoClassDefFoundError ex) {
                    crypt = new Crypt();
                } catch (IllegalArgumentException ex) {
                    crypt = new Crypt();
                }
            } catch (NoClassDefFoundError ex) {
                cryptEnabled = false;
            } catch (IllegalArgumentException ex) {
                cryptEnabled = false;
            }
        }
        return crypt;
    }

    @Override
    public int hashCode() {
        return this.getInsertFieldValues(SQLDialect.getDummyDialect()).toString().hashCode();
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        Object o = super.clone();
        return o;
    }
}
