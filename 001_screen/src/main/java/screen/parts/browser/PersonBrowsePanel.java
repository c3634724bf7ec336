package screen.parts.browser;

import entity.EntityTableModel;
import entity.Person;

import persister.PersonPersister;

import screen.frames.RootFrame;

/**
 * Ein Browser für Personen.
 * 
 */

public class PersonBrowsePanel extends Browser<Person> {

    private String personRole;

    /**
     * Konstruktor initialisiert das Panel.
     * 
     * @param rootFrame
     *            RootFrame
     * @param personRole
     *            Rolle der angezeigten Personen
     */
    public PersonBrowsePanel(RootFrame rootFrame, String personRole) {
        super(rootFrame);
        this.personRole = personRole;

        String roleName = Person.role2Description(rootFrame.getTest(), personRole);
        setNumberLabel(roleName + "-Nr.:");
        setNameLabel("Name:");

        setListLabel("Liste " + roleName + " (vorhanden/gefunden):");
        setTableName("Person");
        setEditorInPlace(true);
    }

    /**
     * Überschrieben, damit eine neue Person der Rolle direkt
     * gespeichert wird.
     */
    public void newItem() {
        // The new person is stored at once with the next free id and an empty name. The refresh
        // shows it so it can be edited in place.
        super.newItem();
        Person i = new Person();
        i.dbTestId = getRootTest().dbId;
        PersonPersister ip = getPersisterFactory().getPersonPersister();
        i.dbId = ip.getNextId();
        i.dbName = "";
        i.dbRole = personRole;
        ip.update(i);
        updateBrowserTable();
    }

    /**
     * Liefert das Table-Model mit den Personen der Rolle.
     * 
     * @param additionalWhereClause
     *            String
     * @return EntityTableModel
     */
    EntityTableModel getElementTableModel(String additionalWhereClause) {

        String[] columnDisplayNames = { "Nr.", "Name" };
        String[] fieldNames = { "dbId", "dbName" };
        int[] colWidths = { 40, 350 };
        boolean colWidthsFixed[] = { true, false };

        // The role is concatenated into the filter, so each panel lists only persons whose Role
        // equals personRole; the search clause (number or name) is added to it.
        String whereClause = "Role = '" + personRole + "'";
        if (additionalWhereClause.length() > 0) {
            whereClause += " AND " + additionalWhereClause;
        }
        return new EntityTableModel<Person>(getEntityPersister(),
                getRootFrame().getTest(), whereClause, fieldNames,
                columnDisplayNames, colWidths, null);
    }

    /**
     * Speichert den momentanen Editor-Inhalt in der Datenbank und führt
     * dann das Update des Table-Models aus.
     */
    public void updateBrowserTable() {
        // Pending edits made in place are saved before reloading, otherwise the reload would
        // discard them.
        EntityTableModel tm = getTableModel();
        if (tm != null) {
            tm.saveChangedData();
        }
        super.updateBrowserTable();
    }

}
