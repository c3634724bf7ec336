/*
 * Reads a behandler export file from the billing program, groups its records per behandler and
 * shows each one in a checkbox table matched against AmbOS dienstleister, so the user can store
 * external-number assignments or create missing dienstleister. The constructor runs jbInit, which
 * lays out the controls and then calls init. init asks for the file and a standort, saves the
 * file's folder as the EXPORT-PATH global setting, and parses the file on a background thread that
 * fills behndlerVec and builds the table. The save, create, search and check-all actions read the
 * table's columns and the standort chosen in init, and look up parsed records in behndlerVec by
 * their NO value, so they depend on a finished parse.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonBack;
import GaltaLio.TherOS_JButtonPDF;
import GaltaLio.TherOS_JButtonSpeichern;
import GaltaLio.TherOS_JCheckBox;
import GaltaLio.TherOS_JMenuItem;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_Behandler_Mandant_ExternID_Zuordnung;
import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Global_Setting;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Session;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

public class AmbOS_Import_Behandler extends
        AmbOS_Dialog
{
    /**
     * Receives the table built by the parse thread in init; each new import adds its new table to
     * this viewport.
     */
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JLabel jLabel1 = new JLabel();
    private TherOS_JButtonSpeichern jButtonSaveZuordnung = new TherOS_JButtonSpeichern();
    private TherOS_JButtonBack jButtonSchliessen = new TherOS_JButtonBack();
    /**
     * Parsed records, one Hashtable per 9000 line, holding whichever of the keys Name, Vorname,
     * NO, LANR, BSNR, Wohnort and Strasse the file supplied. The parse thread replaces it on each
     * import, and the save and search actions scan it for the first entry whose NO equals a row's
     * Ex-Nr. A record without a 9005 line has no NO key.
     */
    private Vector behndlerVec;
    private JButton jButtonPatImport = new JButton();
    /**
     * Context menu with the single search entry; table_mouseClicked shows it on a right click
     * inside the table.
     */
    private JPopupMenu popUp = new JPopupMenu();
    private TherOS_JMenuItem jMenuItemSuchen = new TherOS_JMenuItem();
    private boolean importFlag = true;
    private TherOS_JButtonPDF jButtonAusgabe = new TherOS_JButtonPDF();
    private JLabel jLabelImportSchritt2 = new JLabel();
    private JLabel jLabelImportSchritt2a = new JLabel();
    private JLabel jLabelImportSchritt2b = new JLabel();
    /**
     * Reader on the chosen file. init opens it and the parse thread reads it to the end and closes
     * it.
     */
    private BufferedReader dis = null;
    private JButton jButtonNeueBehandlerAnlegen = new JButton();
    private TherOS_JCheckBox jCheckBoxCheckAll = new TherOS_JCheckBox();
    /**
     * Standort chosen in init. It is used in every assignment lookup, SQL filter and
     * speicherExternNr call. Once set it is never cleared, so a later import skips the standort
     * prompt and reuses this value.
     */
    private String standort = null;
    /**
     * Large heading that init overwrites with the chosen standort.
     */
    private JLabel jLabel2 = new JLabel();

    /**
     * Any exception from jbInit, including from the synchronous part of init (file prompt,
     * settings write, standort prompt), is only printed, so construction itself does not fail.
     */
    public AmbOS_Import_Behandler(AmbOS_MainFrame parent)
    {
        super(parent,"",true);
        try
        {
            jbInit();

        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Uses absolute positioning, so every control gets explicit bounds. The check box at y 550 and
     * the button rows at y 580 and 620 sit below the scroll pane, which ends at y 550. init runs
     * last, so the file prompt appears during construction, before the dialog is shown.
     */
    @SuppressWarnings("static-access")
    private void jbInit() throws Exception
    {
        this.setSize(new Dimension(1068, 700));
        TherOS_JPanel cp = new TherOS_JPanel();
        // A null layout means components are placed only by their setBounds rectangles; one
        // without bounds stays invisible at zero size.
        cp.setLayout(null);
        this.setContentPane(cp);
        // The program name from the session appears here and in several labels, so the texts
        // follow whichever billing program is configured.
        this.setTitle("Import von Behandler aus " +
                      session.getABRECHNUNGSPROGRAMM());
        jScrollPane1.setBounds(new Rectangle(30, 180, 1015, 370));
        jLabel1.setText(
                "<html> Es sind folgende Behandler in der Datei gefunden.</html>");
        jLabel1.setBounds(new Rectangle(30, 0, 650, 35));
        jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonSaveZuordnung.setText("Zuordnung speichern");
        jButtonSaveZuordnung.setBounds(new Rectangle(30, 580, 184, 30));
        jButtonSaveZuordnung.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        jButtonSaveZuordnung.addActionListener(new
                ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                jButtonSaveZuordnung_actionPerformed(e);
            }
        });
        jButtonSchliessen.setText("Zurück");
        jButtonSchliessen.setBounds(new Rectangle(865, 620, 180, 30));
        jButtonSchliessen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        jButtonSchliessen.addActionListener(new
                ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                jButtonSchliessen_actionPerformed(e);
            }
        });
        jButtonPatImport.setText("Neue Datei importieren");
        jButtonPatImport.setBounds(new Rectangle(225, 580, 175, 30));
        jButtonPatImport.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        jButtonPatImport.addActionListener(new
                ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                jButtonDateiImport_actionPerformed(e);
            }
        });
        // Components are added once here. Later imports only change the heading text and the
        // scroll pane contents.
        cp.add(jLabel2, null);
        cp.add(jCheckBoxCheckAll, null);
        cp.add(jButtonNeueBehandlerAnlegen, null);
        cp.add(jLabelImportSchritt2b, null);
        cp.add(jLabelImportSchritt2a, null);
        cp.add(jLabelImportSchritt2, null);
        cp.add(jButtonAusgabe, null);
        cp.add(jButtonPatImport, null);
        cp.add(jButtonSchliessen, null);
        cp.add(jButtonSaveZuordnung, null);
        cp.add(jLabel1, null);
        cp.add(jScrollPane1, null);
        // The menu item is not a button, but it is wired to the same search handler a button would
        // use.
        jMenuItemSuchen.setText("Dienstleister suchen");
        popUp.add(jMenuItemSuchen);
        jMenuItemSuchen.addActionListener(new
                ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                jButtonSuchen_actionPerformed(e);
            }
        });
        jButtonAusgabe.setText("PDF-Ausgabe");
        jButtonAusgabe.setBounds(new Rectangle(30, 620, 175, 30));
        jButtonAusgabe.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        jButtonAusgabe.addActionListener(new
                ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                jButtonAusgabe_actionPerformed(e);
            }
        });

        // Three instruction labels stacked at y 35, 70 and 105 explain the automatic name match,
        // manual assignment via the right-click search, and that the assignment is used later when
        // exporting.
        jLabelImportSchritt2.setText("<html>Es wurde automatisch Behandlerzuordnung(" + session.getABRECHNUNGSPROGRAMM() +
                                     "-Pat-Nr. zu Ambos-Pat-Nr.)<br>"+
                                     "So weit der Name vom Behandler überein stimmt.</html>");
        jLabelImportSchritt2.setBounds(new Rectangle(30, 35, 760, 35));
        jLabelImportSchritt2.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));

        jLabelImportSchritt2a.setText(
                "<html>Wenn in der Spalte Ambos-Nr. eine 0 steht, müssen Sie manuell Zuordnung schafen.<br>Dafür wählen Sie bitte die Zeile und über Rechtemaustaste"+
                " Patient-Suchen.(Häckchen bedeutet, die Zuordnung schon da)</html>");
        jLabelImportSchritt2a.setBounds(new Rectangle(30, 70, 760, 35));
        jLabelImportSchritt2a.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));

        jLabelImportSchritt2b.setText("<html>Diese Zuordnung wird beim Export von Leistungen benutzt.</html>");
        jLabelImportSchritt2b.setBounds(new Rectangle(30, 105, 760, 45));
        jLabelImportSchritt2b.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 12));
        jButtonNeueBehandlerAnlegen.setText("Neuen Behandler  importieren");
        jButtonNeueBehandlerAnlegen.setBounds(new Rectangle(410, 580, 205, 30));
        jButtonNeueBehandlerAnlegen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        jButtonNeueBehandlerAnlegen.addActionListener(new
                ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                jButtonNeueBehandlerAnlegen_actionPerformed(e);
            }
        });
        jCheckBoxCheckAll.setText("Alle auswählen");
        jCheckBoxCheckAll.setBounds(new Rectangle(30, 550, 125, 25));
        jCheckBoxCheckAll.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        jCheckBoxCheckAll.addActionListener(new
                ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                jCheckBoxCheckAll_actionPerformed(e);
            }
        });
        // Placeholder heading; init replaces the text with the chosen standort.
        jLabel2.setText("Ambulanz");
        jLabel2.setBounds(new Rectangle(440, 0, 605, 45));
        jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 30));
        jLabel2.setHorizontalAlignment(SwingConstants.CENTER);
        popUp.setBackground(Color.GRAY);
        // Called only after every component exists, because init and its parse thread write into
        // jLabel1, jLabel2 and jScrollPane1.
        init();
    }

    /**
     * Runs one import: the user picks a file, its folder is stored, a standort is chosen, and the
     * file is parsed off the event thread. It is called from jbInit and again by the "Neue Datei
     * importieren" button. Each successful run replaces behndlerVec, globalTable and the sorter.
     */
    void init()
    {
        AmbOS_Dialog thisDialog = this;
        JOptionPane.showMessageDialog(thisDialog,
                                      "Bitte geben Sie jetzt an, wo die Export-Datei aus " +
                                      session.getABRECHNUNGSPROGRAMM()+" liegt\n" +
                                      "Genaue Infos sind auf dem Ausdruck vom Schein-Export\n" +
                                      "Sie müssem genau an der Stelle die Leistungs-Export-Datei anlegen,\n"+
                                      "um die Leistungen in " +
                                      session.getABRECHNUNGSPROGRAMM()+" zu importieren!");


        // The file dialog starts in the folder remembered from the last import in this session.
        String patientDatei = getFileOpenDialog(AmbOS_Session.EXPORT_IMPORT_DIR);
        File f = new File(patientDatei);
        String path = f.getPath();
        if (path == null)
        {
            return;
        }
        // Verzeichnis der gewählten Datei (ohne Dateinamen) zusammensetzen
        String parentPath = "";
        // Rebuilds the folder from every token except the last one, which is the file name. Each
        // kept token is followed by two backslash characters, because the Java literal "\\\\" is
        // two characters. For example, C:\exp\beh.txt gives C:\\exp\\ and a bare file name gives
        // an empty string. StringTokenizer yields no empty tokens, so the leading backslashes of a
        // network path are not kept.
        StringTokenizer st = new StringTokenizer(path, "\\");
        while (true)
        {

            if (!st.hasMoreTokens())
            {
                break;
            }
            String t = st.nextToken();
            if (st.hasMoreTokens())
            {
                parentPath += t;
                parentPath += "\\\\";
            }
        }
        System.out.println(parentPath);
        // The setting is found by comparing ATTRIBUTE in upper case. If rows exist, the first by
        // ID is updated in place; otherwise a new row is inserted.
        String sqlCmd = "UPPER(ATTRIBUTE)='EXPORT-PATH'";
        AmbOS_DataSource ds = new AmbOS_DataSource(session,
                "ZPT_GLOBAL_SETTINGS", "*", sqlCmd,
                "ORDER BY ID");
        Vector v = ds.getObjectArray();
        if (v.size() > 0)
        {
            AmbOS_Global_Setting glbObjekt =
                    (AmbOS_Global_Setting)v.
                    elementAt(0);
            glbObjekt.setValue(parentPath);
            glbObjekt.setRemarks("Pfad für Abrechnungs-Export-Import");
            // The stored value is the rebuilt folder string, not the full file path.
            session.ds.executeCommand(glbObjekt.getUpdateCmd(),session);
        }
        else
        {
            AmbOS_Global_Setting glbObjekt =
                    new AmbOS_Global_Setting();
            // A new settings row takes its id from the ZPT_GLOBAL_SETT_SEQ sequence before the
            // insert command is built.
            int id = session.ds.getSequenceNextValue("ZPT_GLOBAL_SETT_SEQ",session).intValue();
            glbObjekt.setId(id);
            glbObjekt.setAttribute("EXPORT-PATH");
            glbObjekt.setValue(parentPath);
            glbObjekt.setRemarks("Pfad für Abrechnungs-Export-Import");
            session.ds.executeCommand(glbObjekt.getInsertCmd(),session);
        }
        // Updating the static field as well makes the next file dialog in this run open in the
        // same folder without re-reading the setting.
        AmbOS_Session.EXPORT_IMPORT_DIR = parentPath;

        // If the file cannot be opened, init stops after a message, before the standort prompt and
        // the parse. The folder setting has already been written by then.
        try
        {
            FileInputStream fis = new FileInputStream(f);
            BufferedInputStream bis = new BufferedInputStream(fis);
            // InputStreamReader without a charset decodes with the platform default encoding.
            dis = new BufferedReader(new InputStreamReader(bis));
        }
        catch (Exception fileOpenEx)
        {
            String message = "Input-Datei konnte nicht gelesen werden! \n" +
                             " Bitte überprüfen Sie die Datei.";
            String title = "Import";
            JOptionPane.showMessageDialog(thisDialog, message, title,
                                          JOptionPane.
                                          INFORMATION_MESSAGE);
            return;
        }
        // Collects the standort names in the order getStandOrteVec returns them; this list becomes
        // the choices of the prompt below.
        Vector tmpVec = new Vector();
        Vector standOrteVec = AmbOS_Session.smallTableDict.getStandOrteVec();
        for (int i = 0; i < standOrteVec.size(); i++)
        {
            AmbOS_Mandant stOrt = (AmbOS_Mandant)standOrteVec.elementAt(i);
            tmpVec.add(stOrt.getStandort());
        }
        // Repeats until a standort is set. Cancelling the input dialog returns null, so the prompt
        // simply reappears. With no standorte at all, possibleValues[0] throws
        // ArrayIndexOutOfBoundsException, which leaves init.
        while (true)
        {
            if (standort != null)
            {
                break;
            }
            Object[] possibleValues = tmpVec.toArray();
            standort = (String)JOptionPane.
                       showInputDialog(thisDialog,
                                       "Alle neue angelegte Dienstleister werden zu diesem Mandant zugeordnet",
                                       "Standort für neue Dienstleister",
                                       JOptionPane.INFORMATION_MESSAGE, null,
                                       possibleValues, possibleValues[0]);
        }
        jLabel2.setText(standort);
        // dis is non-null here whenever the open above succeeded, so parsing happens only for a
        // readable file.
        if (dis != null)
        {
            // The wait box is created on the calling thread and stopped as the last step of the
            // parse thread.
            AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this,
                    "Die Daten werden gelesen!");
            // The file reading, the per-row database lookups and the table construction all run on
            // this thread, so the dialog stays responsive while they run.
            Thread datenEinlesen = new Thread()
            {
                public void run()
                {

                    String record = null;
                    String internLines = null;
                    Vector<String> fileLines = new Vector<String>();
                    try
                    {
                        // Keeps only lines longer than seven characters. Every kept line therefore
                        // has the three-character prefix, the four-character record id at index 3
                        // to 6, and at least one content character from index 7, so the substrings
                        // below cannot run past the end.
                        while ((record = dis.readLine()) != null)
                        {
                            if(record.length() > 7)
                            {
                                fileLines.add(record);
                            }
                        }
                    }
                    catch (IOException readEx)
                    {

                    }
                    finally
                    {
                        // Closing in finally releases the file whether reading ended normally or
                        // early. A read IOException is swallowed, and the lines gathered so far
                        // are still parsed.
                        try
                        {
                            dis.close();
                        }
                        catch (IOException closeEx)
                        {
                        }
                    }
                    // A fresh vector per parse, so records from an earlier import never mix with
                    // this one.
                    behndlerVec = new Vector();
                    int scheinCount = 1;
                    // Satzkennung steht an Position 3-7, ab 9000 beginnt ein neuer Behandler
                    for(int i = 0; i < fileLines.size(); i++)
                    {
                        internLines = fileLines.elementAt(i);
                        // The record id sits at index 3 to 6, and the content starts at index 7.
                        String kenner = internLines.substring(3, 7);
                        if (kenner.equals("9000"))
                        {
                           Hashtable behandler = new Hashtable();
                           // Name is everything after the record id. It may still hold "Surname,
                           // Firstname", which is split when the rows are built below.
                           behandler.put("Name", internLines.substring(7,internLines.length()));
                           scheinCount = 1;

                           int j;
                           for(j = i+1; j < fileLines.size(); j++)
                           {
                               internLines = fileLines.elementAt(j);
                               kenner = internLines.substring(3, 7);
                               if (kenner.equals("9001"))
                               {
                                   behandler.put("Vorname", internLines.substring(7,internLines.length()));
                               }
                               if (kenner.equals("9005"))
                               {
                                  String tmpStr = internLines.substring(7,internLines.length());
                                  try
                                  {
                                      // parseInt rejects non-digits, including surrounding spaces,
                                      // so such content stores NO as 0. Several records can then
                                      // share NO 0.
                                      int behandlerNr = Integer.parseInt(tmpStr);
                                      behandler.put("NO", new Integer(behandlerNr));
                                  }
                                  catch(NumberFormatException ex)
                                  {
                                      behandler.put("NO", new Integer(0));
                                  }
                               }
                               if (kenner.equals("9006"))
                               {
                                   behandler.put("LANR", internLines.substring(7,internLines.length()));
                               }
                               if (kenner.equals("9007"))
                               {
                                   behandler.put("BSNR", internLines.substring(7,internLines.length()));
                               }
                               if (kenner.equals("9008"))
                               {
                                   behandler.put("Wohnort", internLines.substring(7,internLines.length()));
                               }
                               if (kenner.equals("9009"))
                               {
                                   behandler.put("Strasse", internLines.substring(7,internLines.length()));
                               }
                               // Without another 9000, this scan runs to the end of the file, and
                               // the outer loop then walks the remaining lines without finding a
                               // further 9000.
                               if (kenner.equals("9000"))
                               {
                                   i = j-1;
                                   break;
                               }
                           }
                            // Added once per 9000 line, in file order.
                            behndlerVec.add(behandler);
                       }
                    }

                    Vector rowData = new Vector();
                    // Rows are built from the last parsed record to the first, so the table starts
                    // in reverse file order until the user sorts it.
                    for(int i = behndlerVec.size()-1; i > -1; i--)
                    {
                       Hashtable behandler = (Hashtable) behndlerVec.elementAt(i);
                       Vector colData = new Vector();
                       Integer extern_nr = (Integer)behandler.get("NO");
                       // Looks for a stored assignment for this external number at the chosen
                       // standort; a record without NO puts the text null into the filter.
                       String sqlWhere = "EXTERN_BEHANDLER_ID=" + extern_nr + " AND MANDANT='" + standort + "'";
                       AmbOS_DataSource zuordnungDs = new AmbOS_DataSource(
                               session,
                               "AMBOS_BEHANDLER_MANDANT_EXTERNID_ZUORDNUNG",
                               "*", sqlWhere, "");
                       String nameOrg = (String)behandler.get("Name");
                       String vorname = (String)behandler.get("Vorname");
                       String name = nameOrg;
                       // A Name such as "Meier, Anna" is split at the first comma: name becomes
                       // "Meier". If the 9001 first name is "unbekannt", the trimmed part after
                       // the comma, "Anna", replaces it.
                       if(nameOrg.indexOf(",") != -1)
                       {
                          int index = nameOrg.indexOf(",");
                          name = nameOrg.substring(0, index);
                          if(vorname.equalsIgnoreCase("unbekannt") && nameOrg.length() > index)
                          {
                             vorname = nameOrg.substring(index + 1).trim();
                          }
                       }
                       Vector behandlerVector = zuordnungDs.
                                                getObjectArray();
                       // When a stored assignment resolves to a dienstleister, the row is
                       // pre-checked and shows that dienstleister's id and names. If the
                       // assignment points nowhere, the row is unchecked with Ambos-Nr. 0.
                       if (behandlerVector.size() > 0)
                       {
                           AmbOS_Behandler_Mandant_ExternID_Zuordnung diZuOrd =
                           (AmbOS_Behandler_Mandant_ExternID_Zuordnung)behandlerVector.elementAt(0);
                           AmbOS_Dienstleister dienstleister = diZuOrd.getAmbOS_Dienstleister(session);
                           if (dienstleister != null)
                           {
                               colData.add(Boolean.valueOf(true));
                               colData.add(extern_nr);
                               colData.add(dienstleister.getID());
                               colData.add(name);
                               colData.add(vorname);
                               colData.add(dienstleister.getName());
                               colData.add(dienstleister.getVorname());
                           }
                           else
                           {
                               colData.add(Boolean.valueOf(false));
                               colData.add((Integer)behandler.get("NO"));
                               colData.add(new Integer(0));
                               colData.add(name);
                               colData.add(vorname);
                               // No parsed record stores the key "", so get returns null here and
                               // the Ambos name cells stay empty.
                               colData.add((String)behandler.get(""));
                               colData.add((String)behandler.get(""));
                           }
                       }
                       else
                       {
                           // With no stored assignment, a match by name is tried: by name and
                           // first name when the first name is known and not "unbekannt",
                           // otherwise by name alone. A hit pre-checks the row with that
                           // dienstleister's id; a miss leaves it unchecked with Ambos-Nr. 0.
                           if(name != null)
                           {
                               AmbOS_Dienstleister dienstleister;
                               if(vorname != null && !vorname.equalsIgnoreCase("unbekannt"))
                               {
                                 dienstleister = session.getDienstleisterUeberNameVorname(name.trim(), vorname.trim());
                               }
                               else
                               {
                                 dienstleister = session.getDienstleisterUeberName(name.trim());
                               }
                               if (dienstleister != null)
                               {
                                   colData.add(Boolean.valueOf(true));
                                   colData.add((Integer)behandler.get("NO"));
                                   colData.add(dienstleister.getID());
                                   colData.add(name);
                                   colData.add(vorname);
                                   colData.add(dienstleister.getName());
                                   colData.add(dienstleister.getVorname());
                               }
                               else
                               {
                                   colData.add(Boolean.valueOf(false));
                                   colData.add((Integer)behandler.get("NO"));
                                   colData.add(new Integer(0));
                                   colData.add(name);
                                   colData.add(vorname);
                                   colData.add((String)behandler.get(""));
                                   colData.add((String)behandler.get(""));
                               }
                           }


                       }
                       // Each row holds seven values in the order of the column names below: check
                       // flag, Ex-Nr., Ambos-Nr., Ex-Name, Ex-Vorname, Ambos-Name, Ambos-Vorname.
                       // The save and create actions read columns 0 to 4 by these positions.
                       rowData.add(colData);
                    }
                    Vector columnNamesV = new Vector();
                    columnNamesV.add("");
                    columnNamesV.add("Ex-Nr.");
                    columnNamesV.add("Ambos-Nr.");
                    columnNamesV.add("Ex-Name");
                    columnNamesV.add("Ex-Vorname");
                    columnNamesV.add("Ambos-Name");
                    columnNamesV.add("Ambos-Vorname");
                    TherOS_TableModel tableModel = new TherOS_TableModel(
                            rowData, columnNamesV);
                    // The table is built on the sorter rather than on the model, and the handlers
                    // read and write rows through globalTable.getModel(), which is this sorter.
                    globalTherOS_TableSorter = new TherOS_TableSorter(tableModel);
                    globalTable = new TherOS_Table(
                            globalTherOS_TableSorter, false);
                    globalTherOS_TableSorter.setTableHeader(
                            globalTable.getTableHeader());
                    globalTable.setPreferredScrollableViewportSize(new Dimension(500,
                            70));
                    globalTable.setSelectionMode(
                            ListSelectionModel.SINGLE_SELECTION);
                    // Column 0, the check flag, is the column passed as editable.
                    tableModel.setEditableColumn(0);
                    // Preferred widths add up to 20 + 50 + 80 + 4 × 190 = 910 pixels, inside the
                    // 1015-pixel scroll pane.
                    TableColumn col = globalTable.getColumnModel().
                                      getColumn(0);
                    col.setPreferredWidth(20);
                    col = globalTable.getColumnModel().getColumn(1);
                    col.setPreferredWidth(50);
                    col = globalTable.getColumnModel().getColumn(2);
                    col.setPreferredWidth(80);
                    col = globalTable.getColumnModel().getColumn(3);
                    col.setPreferredWidth(190);
                    col = globalTable.getColumnModel().getColumn(4);
                    col.setPreferredWidth(190);
                    col = globalTable.getColumnModel().getColumn(5);
                    col.setPreferredWidth(190);
                    col = globalTable.getColumnModel().getColumn(6);
                    col.setPreferredWidth(190);
                    globalTable.setFont(new Font("Dialog", Font.BOLD, 14));
                    // Each import puts its newly built table into the viewport.
                    jScrollPane1.getViewport().add(globalTable,
                                                   null);
                    // The count shown is the number of table rows, one per parsed 9000 record.
                    jLabel1.setText(
                            "<html> Es sind folgende Behandler in der Export-Datei gefunden(" +
                            rowData.size() + ")</html>");
                    // The listener is attached to each new table, so the right-click menu works
                    // after every import.
                    globalTable.addMouseListener(new MouseAdapter() {
                        public void mouseClicked(MouseEvent e)
                        {
                            table_mouseClicked(e);
                        }
                    });

                    // Reached only when the parse finishes without an exception; otherwise the
                    // wait box is not stopped here.
                    waitMessageBox.stop();
                }
            };
            datenEinlesen.start();
        }



    }



    /**
     * A right click opens the search menu at the click point; the search then works on whichever
     * row is currently selected.
     */
    private void table_mouseClicked(MouseEvent e)
    {
        if (e.getButton() == MouseEvent.BUTTON3) //Rechte Taste
        {
            int x = e.getX();
            int y = e.getY();
            popUp.show(globalTable, x, y);
        }
    }

    /**
     * Closes through the dialog's own disposeZpt. Threads that are still running are not waited
     * for.
     */
    private void jButtonSchliessen_actionPerformed(ActionEvent e)
    {
        disposeZpt();
    }

    /**
     * On a background thread, walks all table rows. For each checked row with a positive
     * Ambos-Nr., it finds the first parsed record whose NO equals the row's Ex-Nr., loads that
     * dienstleister and stores the external number for the standort. Checked rows with Ambos-Nr. 0
     * are skipped; the create action handles those.
     */
    private void jButtonSaveZuordnung_actionPerformed(ActionEvent e)
    {
        if (globalTable != null)
        {
            AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this,
                    "Die Daten werden geladen!");
            AmbOS_Dialog thisDialog = this;
            Thread datenEinlesen = new Thread()
            {
                public void run()
                {
                    int behanlderUpdate = 0;
                    for(int i = 0; i < globalTable.getRowCount(); i++)
                    {
                        Boolean checked = (Boolean)globalTable.getModel().getValueAt(i, 0);
                        if(checked)
                        {
                            Integer extBehandNrTable = (Integer)globalTable.getModel().getValueAt(i, 1);
                            Integer kis_behandlerNr = (Integer)globalTable.getModel().getValueAt(i, 2);
                            // Ambos-Nr. 0 marks a row with no dienstleister yet, so it has nothing
                            // to save.
                            if(kis_behandlerNr > 0)
                            {
                                Hashtable behandler = null;
                                for(int j = 0; j < behndlerVec.size(); j++)
                                {
                                    behandler = (Hashtable)behndlerVec.elementAt(j);
                                    Integer extBehandNr = (Integer)behandler.get("NO");
                                    // Only the first parsed record with this number is used; later
                                    // duplicates, such as several records with NO 0, never match
                                    // first.
                                    if(extBehandNr.intValue() == extBehandNrTable.intValue())
                                    {
                                       AmbOS_Dienstleister dienstleister = session.getDienstleisterUeberNr(kis_behandlerNr);
                                       if(dienstleister != null)
                                       {

                                           dienstleister.setExtern_nr(extBehandNr);
                                           dienstleister.speicherExternNr(session, standort, extBehandNrTable);
                                           behanlderUpdate = behanlderUpdate + 1;
                                       }

                                       // The search stops at the first matching record whether or
                                       // not its dienstleister was found. Only found ones raise
                                       // the counter shown in the message.
                                       break;
                                    }
                                }
                            }
                        }
                    }
                    waitMessageBox.stop();
                    // For example, five checked rows, one of them with Ambos-Nr. 0, report 4 when
                    // all four dienstleister exist.
                    String message = "Es wurde(n) " + behanlderUpdate + " aktualisiert";
                    String title = "Info";
                    JOptionPane.showMessageDialog(thisDialog, message, title,
                                                  JOptionPane.INFORMATION_MESSAGE);
                    importFlag = true;
                }




            };
            datenEinlesen.start();
        }
    }

    /**
     * Lets the user assign a dienstleister to the selected row by hand. It checks for an existing
     * assignment at the standort, searches THERAPEUT by surname, offers to create a dienstleister
     * when nothing is found, and otherwise stores the picked one's assignment and writes its id
     * and names into the row. It returns at once when there is no table or no selected row.
     */
    private void jButtonSuchen_actionPerformed(ActionEvent e)
    {
        String name = "";
        String vorname = "";
        int i = 0;
        int selectRowNo = -1;
        Integer elefantNr = null;
        if (globalTable != null && globalTable.getSelectedRow() != -1)
        {
            selectRowNo = globalTable.getSelectedRow();
            Integer nr = (Integer)globalTable.
                         getModel().getValueAt(selectRowNo, 1);
            name = (String)globalTable.
                   getModel().getValueAt(selectRowNo, 3);
            vorname = (String)globalTable.
                   getModel().getValueAt(selectRowNo, 4);
            Hashtable behandler = new Hashtable();
            // Ends with elefantNr set to the matching record's NO. If none matches, it holds the
            // last record's NO, because the loop variable keeps the last value read.
            for (i = 0; i < behndlerVec.size(); i++)
            {
                behandler = (Hashtable)behndlerVec.elementAt(i);
                elefantNr = (Integer)behandler.get("NO");
                if (elefantNr == nr.intValue())
                {
                    break;
                }
            }
        }
        else
        {
            return;
        }

        // This initial filter is replaced in every branch below before the query runs.
        String sqlWhere = "EXTERN_NR=" + elefantNr +
                          " AND STANDORT='" + standort + "'";
        // An existing assignment for this external number at the standort triggers a confirmation.
        // Only Yes continues; any other answer ends the handler.
        AmbOS_Dienstleister dienstleister = session.
                                          getDienstleisterUeberExtNr(elefantNr, standort);
        if (dienstleister != null)
        {
            int retVal = JOptionPane.showConfirmDialog(this,
                    "Behandler ist schon zugeordnet!\nSoll neue zugeordnet werden?",
                    session.getABRECHNUNGSPROGRAMM() +
                    "-AMBOS-Zuordnug?",
                    JOptionPane.YES_NO_OPTION);
            if (retVal == JOptionPane.YES_OPTION)
            {
            }
            else
            {
                return;
            }
        }

        // The search box is prefilled with the row's trimmed Ex-Name; Cancel returns null and ends
        // the handler without changes.
        String inputValue = javax.swing.JOptionPane.
                            showInputDialog(this,
                                            "Dienstleister-Suche(über Nachname):",
                                            name.trim());
        Vector dienstleisterNamen = new Vector();

        if (inputValue != null)
        {
            // With the standort "-Alle-", the search covers every standort, and empty input lists
            // all dienstleister. Single quotes in the input are doubled so they stay inside the
            // SQL string literal.
            if (standort.equalsIgnoreCase("-Alle-"))
            {
                if (inputValue.equals(""))
                {
                    sqlWhere = "";
                }
                else
                {
                    sqlWhere =
                            " UPPER(name) like '%" +
                            TherOS_Format.
                            convertStringToUpperCase(inputValue.replace("'", "''")) +
                            "%' ";
                }
            }
            else
            {
                // For a specific standort, only dienstleister of that standort or of "-Alle-" are
                // listed. Empty input lists all of those.
                if (inputValue.equals(""))
                {
                    sqlWhere = "STANDORT='" +
                               standort + "' OR STANDORT='-Alle-'";
                }
                else
                {
                    sqlWhere =
                            " UPPER(name) like '%" +
                            TherOS_Format.
                            convertStringToUpperCase(inputValue.replace("'", "''")) +
                            "%' " + "AND (STANDORT='" +
                            standort +
                            "' OR STANDORT='-Alle-')";
                }
            }

            AmbOS_DataSource therapeutDs =
                    new AmbOS_DataSource(session,
                                         "THERAPEUT", "*", sqlWhere,
                                         "ORDER BY NAME");
            therapeutDs.setFetchSize(1000);
            Vector dienstlVec = therapeutDs.getObjectArray();
            // After creating a new Dienstleister the handler ends here; the selection below is
            // only shown when Dienstleister were found.
            if (dienstlVec.size() == 0)
            {
                int noDienstleisterRetVal = JOptionPane.showConfirmDialog(this,
                        "Es wurde kein Dienstleister mit dem eingegebenen Name gefunden.\nMöchten Sie diesen Dienstleister neue anlegen!\n",
                        "Kein Dienstleister gefunden",
                        JOptionPane.YES_NO_OPTION);
                if(noDienstleisterRetVal == JOptionPane.YES_OPTION)
                {
                   // The new dienstleister takes the row's Ex-Name and Ex-Vorname, not the typed
                   // search text, and its number comes from ZPT_DIENSTLEISTER_SEQ. Only a
                   // successful insert writes the new id into Ambos-Nr. and stores the assignment;
                   // the name columns are not updated.
                   AmbOS_Dienstleister newDienstleister = new AmbOS_Dienstleister();
                   Long dientNr = session.ds.getSequenceNextValue("ZPT_DIENSTLEISTER_SEQ", session);
                   newDienstleister.setTherapeut_nr(dientNr.intValue());
                   newDienstleister.setName(name);
                   newDienstleister.setVorname(vorname);
                   newDienstleister.setStandort(standort);
                   if(newDienstleister.executeInsertCmd(session))
                   {
                      globalTable.getModel().setValueAt(newDienstleister.getID(),
                                                    selectRowNo, 2);
                      newDienstleister.speicherExternNr(session, standort, elefantNr);
                   }
                   return;
                }
                else
                {
                   return;
                }
            }
            // Each choice is built as "nr;Name,Vorname", for example "17;Meier,Anna". The number
            // before the semicolon is parsed back after selection.
            for (i = 0; i < dienstlVec.size(); i++)
            {
                AmbOS_Dienstleister dienst = (AmbOS_Dienstleister)dienstlVec.
                                             elementAt(i);
                dienstleisterNamen.add(dienst.getTherapeut_nr() + ";" +
                                       dienst.getName() + "," +
                                       dienst.getVorname());

            }
            Object[] possibleValues = dienstleisterNamen.toArray();
            String selectedValue = (String)javax.swing.JOptionPane.
                                   showInputDialog(this,
                    "Dienstleister für Zuordnung auswählen                                                ",
                    "Dienstleister",
                    javax.swing.
                    JOptionPane.INFORMATION_MESSAGE,
                    null, possibleValues,
                    possibleValues[0]);
            if (selectedValue != null)
            {
                // For "17;Meier,Anna" the text before the first semicolon is "17", so thNr is 17.
                String nrStr = selectedValue.substring(0, selectedValue.indexOf(";"));
                int thNr = Integer.parseInt(nrStr);
                AmbOS_Dienstleister dienst = session.getDienstleisterUeberNr(thNr);
                if(dienst != null)
                {
                   dienst.speicherExternNr(session, standort, elefantNr);
                   // Fills Ambos-Name, Ambos-Vorname and Ambos-Nr. of the selected row. The check
                   // flag in column 0 is left as it was.
                   globalTable.getModel().setValueAt(dienst.getName(),
                                                    selectRowNo, 5);
                   globalTable.getModel().setValueAt(dienst.getVorname(),
                                                    selectRowNo, 6);
                   globalTable.getModel().setValueAt(dienst.getID(),
                                                    selectRowNo, 2);
                }
            }
        }

    }

    /**
     * Exports the current table through the inherited createHtmlDocFromJTable. Nothing happens
     * before a file has been parsed.
     */
    private void jButtonAusgabe_actionPerformed(ActionEvent e)
    {
        if (globalTherOS_TableSorter != null && globalTable != null)
        {
            createHtmlDocFromJTable("Dienstleister-Liste ",
                                    globalTherOS_TableSorter, globalTable);
        }
    }

    /**
     * Starts a full new import. The standort chosen earlier is kept, so the standort prompt is
     * skipped.
     */
    private void jButtonDateiImport_actionPerformed(ActionEvent e)
    {
        init();
    }

    /**
     * On a background thread, creates a dienstleister for every checked row whose Ambos-Nr. is 0.
     * Each one uses the row's Ex-Name, Ex-Vorname and Ex-Nr. and the chosen standort. A successful
     * insert writes the new id into column 2 and stores the assignment. A second run therefore
     * skips rows that already got an id.
     */
    private void jButtonNeueBehandlerAnlegen_actionPerformed(ActionEvent e)
    {
        if(globalTable != null)
        {
            AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this,
                    "Die Daten werden geladen!");
            AmbOS_Dialog thisDialog = this;
            Thread datenEinlesen = new Thread()
            {
                public void run()
                {
                    int dienstNeue = 0;
                    for(int i = 0; i < globalTable.getRowCount(); i++)
                    {
                        Boolean checked = (Boolean)globalTable.getModel().getValueAt(i, 0);
                        Integer extPatNrTab = (Integer)globalTable.getModel().getValueAt(i, 1);
                        Integer kis_DienstNr = (Integer)globalTable.getModel().getValueAt(i, 2);
                        String name = (String)globalTable.getModel().getValueAt(i, 3);
                        String vorname = (String)globalTable.getModel().getValueAt(i, 4);
                        if(checked && kis_DienstNr.intValue() == 0)
                        {
                           AmbOS_Dienstleister newDienstleister = new AmbOS_Dienstleister();
                           Long dientNr = session.ds.getSequenceNextValue("ZPT_DIENSTLEISTER_SEQ", session);
                           newDienstleister.setTherapeut_nr(dientNr.intValue());
                           newDienstleister.setName(name);
                           newDienstleister.setVorname(vorname);
                           newDienstleister.setExtern_nr(extPatNrTab);
                           newDienstleister.setStandort(standort);
                           if(newDienstleister.executeInsertCmd(session))
                           {
                              globalTable.getModel().setValueAt(newDienstleister.getID(),
                                                            i, 2);
                              newDienstleister.speicherExternNr(session, standort, extPatNrTab);

                           }
                           // The counter rises for every attempted insert, including one whose
                           // executeInsertCmd returned false.
                           dienstNeue = dienstNeue + 1;
                        }
                    }
                    waitMessageBox.stop();
                    String message = "Es wurde(n) " + dienstNeue + " neu angelegt";
                    String title = "Info";
                    JOptionPane.showMessageDialog(thisDialog, message, title,
                                                  JOptionPane.INFORMATION_MESSAGE);
                }
            };
            datenEinlesen.start();
        }
    }

    /**
     * Sets the check flag of every row through the sorter built by the parse thread, so it follows
     * the check box state. Rows already checked or unchecked are simply overwritten.
     */
    private void jCheckBoxCheckAll_actionPerformed(ActionEvent e)
    {
        if(jCheckBoxCheckAll.isSelected())
        {
           for(int i = 0; i < globalTherOS_TableSorter.getRowCount(); i++)
           {
              globalTherOS_TableSorter.setValueAt(true, i, 0);
           }
        }
        else
        {
           for(int i = 0; i < globalTherOS_TableSorter.getRowCount(); i++)
           {
             globalTherOS_TableSorter.setValueAt(false, i, 0);
           }
        }
    }
}
