/*
 * Swing dialog for finding video tapes/DVDs (VIDEO_BAND rows) by several criteria and opening the
 * editor or content dialogs for a chosen one. Each search button or Enter key fills the shared
 * v_bandVec, mostly on a background thread behind a wait box, and then calls showInTable, which
 * turns that vector into a sortable table and a hit count. A click on a table row looks the band
 * up again in v_bandVec by its number and stores it in selectedVideoBand; a double click, or the
 * Bearbeiten and Inhalte buttons, then open modal dialogs centred on the screen for that band.
 * Searches cover a number with a comparison operator and/or title text, an exclusive number range,
 * tapes deletable before a therapy end date, tapes with no contents, tapes whose contents have no
 * session, the newest tapes, and the tapes of one chosen patient.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;
import GaltaLio.TherOS_JTextfieldDatum;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;
import GaltaLio.TherOS_TableSorter;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Video_Band;
import brilario.AmbOS_Video_Inhalt;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;
import javax.swing.table.TableColumn;

/**
 * The inherited session field supplies the database access passed to every AmbOS_DataSource and
 * domain lookup in this dialog.
 */
public class AmbOS_Video_Band_Suchen extends AmbOS_Dialog {
    private TherOS_JTextfield jTextFieldBandNo = new TherOS_JTextfield(10);
    private JLabel jLabel1 = new JLabel();
    private JLabel jLabel2 = new JLabel();
    private TherOS_JTextfield jTextFieldBandTitel = new TherOS_JTextfield(32);
    private JScrollPane jScrollPane1 = new JScrollPane();
    private JButton jButtonSuchen = new JButton();
    private JButton jButtonEinfuegen = new JButton();
    private JButton jButtonSitzungen = new JButton();
    private JButton jButtonSchliessen = new JButton();
    private TherOS_Table table;
    /**
     * Holds the comparison operator ("=", ">" or "<", added at the end of jbInit) that suchen
     * pastes between BAND_NR and the typed number.
     */
    private TherOS_JComboBox jComboBoxArthmet = new TherOS_JComboBox();
    /**
     * Band last picked by a table click; it stays set until another click matches a band, so
     * Bearbeiten and Inhalte act on it even after a new search.
     */
    private brilario.AmbOS_Video_Band selectedVideoBand;
    private JButton jButtonEdit = new JButton();
    private JLabel jLabel3 = new JLabel();
    private TherOS_JTextfieldDatum jTextFieldTherapieBeendetVor = new TherOS_JTextfieldDatum();
    private JButton jButtonEmpty = new JButton();
    private JLabel jLabel5 = new JLabel();
    private TherOS_JTextfield jTextFieldBandNoBis = new TherOS_JTextfield(10);
    private TherOS_JTextfield jTextFieldBandNoVon = new TherOS_JTextfield(10);
    private JLabel jLabel6 = new JLabel();
    private JLabel jLabel7 = new JLabel();
    private JButton jButtonLos = new JButton();
    private JSeparator jSeparator1 = new JSeparator();
    private JButton jButtonOhneSitzung = new JButton();
    /**
     * Result list shared by every search, showInTable and table_mouseClicked; each search replaces
     * it before the table is rebuilt.
     */
    private Vector v_bandVec;
    private JButton jButtonAlleDVDs = new JButton();
    private JSeparator jSeparator2 = new JSeparator();
    private JLabel jLabel4 = new JLabel();
    private TherOS_JTextfield jTextFieldPatSuchString = new TherOS_JTextfield(32);
    private JButton jButtonPatSuchen = new JButton();

    public AmbOS_Video_Band_Suchen(AmbOS_MainFrame parent,
                                   String title, boolean modal) {
        super(parent, title, modal);
        // If jbInit throws, the exception is only printed and the dialog stays with whatever
        // widgets were set up before the failure.
        try {
            jbInit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Lays out every widget with absolute bounds, since the content panel has a null layout; a new
     * control needs its own Rectangle and a cp.add call or it will not appear.
     */
    private void jbInit() throws Exception {
        this.setSize(new Dimension(711, 670));
        this.setTitle("Videobänder suchen");
        TherOS_JPanel cp = new TherOS_JPanel();
        cp.setLayout(null);
        this.setContentPane(cp);
        this.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
        jTextFieldBandNo.setBounds(new Rectangle(210, 20, 100, 30));
        jTextFieldBandNo.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
        // Pressing Enter in the single number field runs the same search as the Suchen button.
        jTextFieldBandNo.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jTextFieldBandNo_actionPerformed(e);
            }
        });
        jLabel1.setText("Videoband-Nr.:");
        jLabel1.setBounds(new Rectangle(25, 20, 120, 30));
        jLabel1.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabel2.setText("Videobandtitel:");
        jLabel2.setBounds(new Rectangle(315, 20, 130, 30));
        jLabel2.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldBandTitel.setBounds(new Rectangle(445, 20, 245, 30));
        jTextFieldBandTitel.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
        jTextFieldBandTitel.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jTextFieldBandTitel_actionPerformed(e);
            }
        });
        jScrollPane1.setBounds(new Rectangle(25, 220, 665, 315));
        jButtonSuchen.setText("Suchen");
        jButtonSuchen.setBounds(new Rectangle(560, 60, 130, 30));
        jButtonSuchen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonSuchen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSuchen_actionPerformed(e);
            }
        });
        jButtonEinfuegen.setText("Neu");
        jButtonEinfuegen.setBounds(new Rectangle(164, 590, 110, 30));
        jButtonEinfuegen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonEinfuegen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonEinfuegen_actionPerformed(e);
            }
        });
        jButtonSitzungen.setText("Inhalte");
        jButtonSitzungen.setBounds(new Rectangle(303, 590, 110, 30));
        jButtonSitzungen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonSitzungen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSitzungen_actionPerformed(e);
            }
        });
        jButtonSchliessen.setText("Schließen");
        jButtonSchliessen.setBounds(new Rectangle(580, 590, 110, 30));
        jButtonSchliessen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonSchliessen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonSchliessen_actionPerformed(e);
            }
        });
        jComboBoxArthmet.setBounds(new Rectangle(145, 20, 60, 30));
        jButtonEdit.setText("Bearbeiten");
        jButtonEdit.setBounds(new Rectangle(25, 590, 110, 30));
        jButtonEdit.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonEdit.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonEdit_actionPerformed(e);
            }
        });
        jLabel3.setText("oder    Therapie ist beendet vor:");
        jLabel3.setBounds(new Rectangle(25, 110, 230, 30));
        jLabel3.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldTherapieBeendetVor.setBounds(new Rectangle(255, 110, 110, 30));
        jTextFieldTherapieBeendetVor.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
        jButtonEmpty.setText("Leere Bänder Suchen");
        jButtonEmpty.setBounds(new Rectangle(490, 545, 200, 30));
        jButtonEmpty.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonEmpty.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonEmpty_actionPerformed(e);
            }
        });
        jLabel5.setText("Treffer gefunden.");
        jLabel5.setBounds(new Rectangle(25, 540, 180, 30));
        jLabel5.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldBandNoBis.setBounds(new Rectangle(355, 60, 110, 30));
        jTextFieldBandNoBis.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
        // Both range fields reuse the number field's handler, so Enter in either of them also runs
        // suchen.
        jTextFieldBandNoBis.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jTextFieldBandNo_actionPerformed(e);
            }
        });
        jTextFieldBandNoVon.setBounds(new Rectangle(210, 60, 90, 30));
        jTextFieldBandNoVon.setFont(new java.awt.Font("Dialog", java.awt.Font.PLAIN, 14));
        jTextFieldBandNoVon.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jTextFieldBandNo_actionPerformed(e);
            }
        });
        jLabel6.setText("bis");
        jLabel6.setBounds(new Rectangle(315, 60, 35, 30));
        jLabel6.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jLabel6.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel7.setText("oder       Band Nr. von");
        jLabel7.setBounds(new Rectangle(25, 60, 175, 30));
        jLabel7.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonLos.setText("Suchen");
        jButtonLos.setBounds(new Rectangle(390, 110, 145, 30));
        jButtonLos.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonLos.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonLos_actionPerformed(e);
            }
        });
        jSeparator1.setBounds(new Rectangle(25, 100, 665, 5));
        jButtonOhneSitzung.setText("Bänder ohne Sitzungen");
        jButtonOhneSitzung.setBounds(new Rectangle(500, 110, 190, 30));
        jButtonOhneSitzung.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonOhneSitzung.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonOhneSitzung_actionPerformed(e);
            }
        });
        jButtonAlleDVDs.setText("Letzte 1000 DVD's");
        jButtonAlleDVDs.setBounds(new Rectangle(441, 590, 110, 30));
        jButtonAlleDVDs.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 12));
        jButtonAlleDVDs.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonAlleDVDs_actionPerformed(e);
            }
        });
        jSeparator2.setBounds(new Rectangle(25, 155, 665, 5));
        jLabel4.setText("oder     Patient:");
        jLabel4.setBounds(new Rectangle(25, 165, 115, 30));
        jLabel4.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jTextFieldPatSuchString.setBounds(new Rectangle(150, 165, 215, 30));
        jTextFieldPatSuchString.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonPatSuchen.setText("Suchen");
        jButtonPatSuchen.setBounds(new Rectangle(390, 165, 145, 30));
        jButtonPatSuchen.setFont(new java.awt.Font("Dialog", java.awt.Font.BOLD, 14));
        jButtonPatSuchen.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(ActionEvent e) {
                jButtonPatSuchen_actionPerformed(e);
            }
        });
        cp.add(jButtonPatSuchen, null);
        cp.add(jTextFieldPatSuchString, null);
        cp.add(jLabel4, null);
        cp.add(jSeparator2, null);
        cp.add(jButtonAlleDVDs, null);
        cp.add(jSeparator1, null);
        cp.add(jButtonLos, null);
        cp.add(jLabel7, null);
        cp.add(jLabel6, null);
        cp.add(jTextFieldBandNoVon, null);
        cp.add(jTextFieldBandNoBis, null);
        cp.add(jLabel5, null);
        cp.add(jButtonEmpty, null);
        cp.add(jTextFieldTherapieBeendetVor, null);
        cp.add(jLabel3, null);
        cp.add(jButtonEdit, null);
        cp.add(jComboBoxArthmet, null);
        cp.add(jButtonSchliessen, null);
        cp.add(jButtonSitzungen, null);
        cp.add(jButtonEinfuegen, null);
        cp.add(jButtonSuchen, null);
        cp.add(jScrollPane1, null);
        cp.add(jTextFieldBandTitel, null);
        cp.add(jLabel2, null);
        cp.add(jLabel1, null);
        cp.add(jTextFieldBandNo, null);
        // The order of these items fixes the combo's initial selection, "=", which makes a typed
        // number an exact match by default.
        jComboBoxArthmet.addItem("=");
        jComboBoxArthmet.addItem(">");
        jComboBoxArthmet.addItem("<");
    }

    private void jButtonSuchen_actionPerformed(ActionEvent e) {
        suchen();
    }

    /**
     * Renders v_bandVec as four columns: band number as Long, title, user and first-use value,
     * then writes the number of rows into the hit-count label.
     */
    void showInTable() {
        // The old table is detached first; with an empty v_bandVec no new table is created, so the
        // view stays empty and the label reads "0  Treffer gefunden.".
        if (table != null) {
            jScrollPane1.getViewport().remove(table);
        }
        Vector columnNames = brilario.AmbOS_Video_Band.getColsNames();
        int teffer = 0;
        Vector rowData = new Vector();
        for (int i = 0; i < v_bandVec.size(); i++) {
            brilario.AmbOS_Video_Band vBandObject = (brilario.AmbOS_Video_Band)v_bandVec.elementAt(i);
            Vector colData = new Vector();
            // Column 0 must hold the band number as a Long, because table_mouseClicked casts this
            // cell back to Long to find the matching band object.
            colData.add(new Long(vBandObject.getBand_nr()));
            colData.add(vBandObject.getBand_titel());
            colData.add(vBandObject.getBenutzer());
            colData.add(vBandObject.getErstbenutzung(session));
            rowData.add(colData);
            teffer++;
            TherOS_TableModel tableModel = new TherOS_TableModel(rowData,
                columnNames);
            TherOS_TableSorter sorter = new TherOS_TableSorter(tableModel);
            table = new TherOS_Table(sorter, false);
            sorter.setTableHeader(table.getTableHeader());
            // Preferred widths 65 + 228 + 225 + 130 = 648 pixels fit within the 665-pixel-wide
            // scroll pane set in jbInit.
            TableColumn col = table.getColumnModel().getColumn(0);
            col.setPreferredWidth(65);
            col = table.getColumnModel().getColumn(1);
            col.setPreferredWidth(228);
            col = table.getColumnModel().getColumn(2);
            col.setPreferredWidth(225);
            col = table.getColumnModel().getColumn(3);
            col.setPreferredWidth(130);
            jScrollPane1.getViewport().add(table, null);
            // The click handler is what sets selectedVideoBand; without it Bearbeiten, Inhalte and
            // the double-click editor have no band to work on.
            table.addMouseListener(new MouseAdapter() {
                @Override
                public void mouseClicked(MouseEvent e) {
                    table_mouseClicked(e);
                }
            });
        }
        jLabel5.setText(teffer + "  Treffer gefunden.");
    }

    /**
     * Runs the upper search block on a background thread while a progress box is shown; the box is
     * stopped only after showInTable has run.
     */
    void suchen() {
        AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this,
            "DVD´s werden gesucht! ");
        Thread datenEinlesen = new Thread() {
            public void run() {
                String bandNoStrVon = jTextFieldBandNoVon.getText();
                String bandNoStrBis = jTextFieldBandNoBis.getText();
                if (table != null) {
                    jScrollPane1.getViewport().remove(table);
                }
                // The range query is used only when both range fields are filled; if just one is
                // filled, control falls to the number/title search and the range is ignored.
                if (!bandNoStrVon.equals("") && !bandNoStrBis.equals("")) {
                    int bandNoVon = TherOS_Format.convertStringToInt(bandNoStrVon);
                    int bandNoBis = TherOS_Format.convertStringToInt(bandNoStrBis);
                    // Both bounds are exclusive: von 10 and bis 20 give "BAND_NR >10 AND BAND_NR
                    // <20", which matches bands 11 to 19.
                    String sqlWhere = "BAND_NR >" + bandNoVon +
                        " AND BAND_NR <" + bandNoBis;
                    AmbOS_DataSource ds = new AmbOS_DataSource(session, "VIDEO_BAND", "*",
                        sqlWhere, "order by BAND_NR");
                    // A large fetch size is set here because a range can cover many rows, unlike
                    // the number/title branch, which keeps the data source's default.
                    ds.setFetchSize(1000000);
                    v_bandVec = ds.getObjectArray();
                    showInTable();
                } else {
                    // The where clause is built piece by piece, and " AND " is inserted only when
                    // a number condition already exists before the title condition.
                    String sqlStr = "";
                    String bandNoStr = jTextFieldBandNo.getText();
                    int bandNo = TherOS_Format.convertStringToInt(bandNoStr);
                    String bandTitel = jTextFieldBandTitel.getText();
                    String arthmetischeStr = (String)jComboBoxArthmet.
                        getSelectedItem();
                    // A converted number of 0 adds no number condition; for example, operator ">"
                    // with 500 yields "BAND_NR>500", while 0 leaves only the title filter.
                    if (bandNo != 0) {
                        sqlStr += "BAND_NR" + arthmetischeStr + bandNo;
                    }
                    // An empty title adds nothing, so with no number and no title the where string
                    // stays empty.
                    if (bandTitel.length() != 0) {
                        if (sqlStr.length() != 0) {
                            sqlStr += " AND ";
                        }
                        // single quotes doubled so the title stays inside the SQL literal
                        sqlStr += " BAND_TITEL Like '%" + bandTitel.replace("'", "''") + "%'";
                    }
                    // This branch loads its results through getVideo_bandSmallVector rather than
                    // getObjectArray.
                    AmbOS_DataSource ds = new AmbOS_DataSource(session, "VIDEO_BAND", "*",
                        sqlStr, "order by BAND_NR");
                    v_bandVec = ds.getVideo_bandSmallVector();
                    showInTable();
                }
                // Stopping the wait box last keeps it visible until the table and the hit count
                // have been updated.
                waitMessageBox.stop();
            }
        };
        datenEinlesen.start();

    }

    /**
     * Maps the selected table row back to its band object by number, then opens the editor on a
     * double click; with no selected row nothing happens.
     */
    private void table_mouseClicked(MouseEvent e) {
        if (v_bandVec != null) {
            int selectRowNo = -1;
            if (table != null && table.getSelectedRow() != -1) {
                selectRowNo = table.getSelectedRow();
                // The number is read from column 0 of the table's model at the selected row index
                // and compared with getBand_nr of each cached band.
                Long vBandNo = (Long)table.getModel().getValueAt(selectRowNo,
                    0);
                // A linear scan takes the first band with that number; if none matches,
                // selectedVideoBand keeps its previous value.
                for (int i = 0; i < v_bandVec.size(); i++) {
                    brilario.AmbOS_Video_Band vBandObject = (brilario.AmbOS_Video_Band)v_bandVec.elementAt(i);
                    if (vBandObject.getBand_nr() == vBandNo.longValue()) {
                        selectedVideoBand = vBandObject;
                        break;
                    }
                }
                // A single click only selects; exactly two clicks open the editor in edit mode on
                // the selected band.
                int noOfClick = e.getClickCount();
                if (noOfClick == 2) {
                    edit(false, selectedVideoBand);
                }
            } else {
                return;
            }
        }
    }

    private void jButtonEinfuegen_actionPerformed(ActionEvent e) {
        edit(true, null);
    }

    /**
     * The flag goes to AmbOS_Video_Neu_Edit: the Neu button passes true with no band, and a double
     * click passes false with the clicked band.
     */
    void edit(boolean flag, brilario.AmbOS_Video_Band objekt) {
        AmbOS_Dialog neueV_BandDialog = new AmbOS_Video_Neu_Edit(this, "",
            true, flag, objekt);
        // Centring the dialog: its size is clamped to the screen so the offsets never turn
        // negative; for example, a 1280x1024 screen and a 711x670 dialog give the location (284,
        // 177).
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = neueV_BandDialog.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        neueV_BandDialog.setLocation((screenSize.width - dialogSize.width) / 2,
            (screenSize.height - dialogSize.height) / 2);
        neueV_BandDialog.visible(true);
    }

    /**
     * Opens the content/session dialog for the last clicked band; before any band has been picked,
     * the button does nothing.
     */
    private void jButtonSitzungen_actionPerformed(ActionEvent e) {
        if (selectedVideoBand != null) {
            AmbOS_Dialog inhalteDialog = new AmbOS_Video_Inhalt_Sitzung(this, "",
                true, selectedVideoBand);
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            Dimension dialogSize = inhalteDialog.getSize();
            if (dialogSize.height > screenSize.height) {
                dialogSize.height = screenSize.height;
            }
            if (dialogSize.width > screenSize.width) {
                dialogSize.width = screenSize.width;
            }
            inhalteDialog.setLocation((screenSize.width - dialogSize.width) / 2,
                (screenSize.height - dialogSize.height) / 2);
            inhalteDialog.visible(true);
        }
    }

    private void jButtonSchliessen_actionPerformed(ActionEvent e) {
        disposeZpt();
    }

    /**
     * Opens the editor in edit mode on whatever band was last picked by a table click, which is
     * null if no row has been clicked yet.
     */
    private void jButtonEdit_actionPerformed(ActionEvent e) {
        AmbOS_Dialog neueV_BandDialog = new AmbOS_Video_Neu_Edit(this, "",
            true, false, selectedVideoBand);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        Dimension dialogSize = neueV_BandDialog.getSize();
        if (dialogSize.height > screenSize.height) {
            dialogSize.height = screenSize.height;
        }
        if (dialogSize.width > screenSize.width) {
            dialogSize.width = screenSize.width;
        }
        neueV_BandDialog.setLocation((screenSize.width - dialogSize.width) / 2,
            (screenSize.height - dialogSize.height) / 2);
        neueV_BandDialog.visible(true);
    }

    /**
     * Loads every band and keeps only those whose getVideoInhalte returns an empty vector, which
     * means one content query per band.
     */
    private void jButtonEmpty_actionPerformed(ActionEvent e) {
        AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this,
            "Bitte warten!  Bänder werden gesucht! ");
        Thread datenEinlesen = new Thread() {
            public void run() {
                // An empty where string combined with the band-number order is the same query
                // setup that the no-session search uses.
                AmbOS_DataSource ds = new AmbOS_DataSource(session, "VIDEO_BAND", "*",
                    "", "order by BAND_NR");
                Vector v_bandVecTmp = ds.getObjectArray();
                v_bandVec = new Vector();
                for (int i = 0; i < v_bandVecTmp.size(); i++) {
                    brilario.AmbOS_Video_Band vBandObject = (brilario.AmbOS_Video_Band)v_bandVecTmp.elementAt(i);
                    Vector videoInhalteVec = vBandObject.getVideoInhalte(
                        session);
                    // Only bands with zero contents are kept; bands with any content, linked to a
                    // session or not, are left out.
                    if (videoInhalteVec.size() == 0) {
                        v_bandVec.add(vBandObject);
                    }
                }
                waitMessageBox.stop();
                showInTable();
            }
        };
        datenEinlesen.start();
    }

    private void jTextFieldBandNo_actionPerformed(ActionEvent e) {
        suchen();
    }

    private void jTextFieldBandTitel_actionPerformed(ActionEvent e) {
        suchen();
    }

    /**
     * Creates the requested number of blank bands: each takes the next value of
     * ZPT_VIDEO_BAND_SEQ, gets fixed default fields, is inserted and is listed in the table.
     */
    private void jButtonDVDGenerator_actionPerformed(ActionEvent e) {
        String inputValue = JOptionPane.showInputDialog(this,
            "Wie viele sollen erstellt werden?:");
        // Cancelling the input box returns null and nothing is created; an input of 0 runs no loop
        // pass and shows an empty table with 0 hits.
        if (inputValue != null) {
            int anzahl = TherOS_Format.convertStringToInt(inputValue);
            v_bandVec = new Vector();
            for (int i = 0; i < anzahl; i++) {
                // The sequence value is narrowed to int by intValue before it is stored as the
                // band number.
                Long nextVideoBandNr = session.ds.getSequenceNextValue(
                    "ZPT_VIDEO_BAND_SEQ", session);
                AmbOS_Video_Band v_band = new AmbOS_Video_Band();
                v_band.setBand_nr(nextVideoBandNr.intValue());
                // The title "Leerband" is what the therapy-end search excludes with its "not like
                // '%Leerband%'" filter.
                v_band.setBand_titel("Leerband");
                v_band.setZugrif("A");
                v_band.setTimer("T");
                v_band.setBenutzer("Schrank");
                v_band.setKategorie("T");
                v_band.setErstbenutzung(TherOS_Format.dateTostringToDDMMYYYYToShow(new java.util.Date()));
                v_band.setSpiel_zeit_min(120);
                session.ds.executeCommand(v_band.getInsertCmd(), session);
                v_bandVec.add(v_band);
            }
            // Only the bands created in this run are shown, since v_bandVec was replaced before
            // the loop.
            showInTable();
        }
    }

    /**
     * Lists bands that isDeleteAble reports as deletable relative to the typed therapy-end date,
     * with blank "Leerband" tapes excluded up front.
     */
    private void jButtonLos_actionPerformed(ActionEvent e) {
        Date date = TherOS_Format.stringToDateToDDMMYYYY(jTextFieldTherapieBeendetVor.
            getText());
        // The parsed date only gates the search; if the text does not parse to a date, no thread
        // starts and the table is left as it was.
        if (date != null) {
            AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this,
                "Bänder werden gesucht! ");
            Thread datenEinlesen = new Thread() {
                public void run() {
                    // isDeleteAble receives the raw text of the field, not the Date parsed above.
                    String thBeendetDatum = jTextFieldTherapieBeendetVor.getText();
                    AmbOS_DataSource dataSource1 = new AmbOS_DataSource(session,
                        "VIDEO_BAND",
                        "*", "BAND_TITEL not like '%Leerband%'",
                        "order by BAND_NR");
                    dataSource1.setFetchSize(10000000);
                    Vector myV_bandVec = dataSource1.getObjectArray();
                    v_bandVec = new Vector();
                    for (int j = 0; j < myV_bandVec.size(); j++) {
                        brilario.AmbOS_Video_Band vBandObject = (brilario.AmbOS_Video_Band)myV_bandVec.elementAt(j);
                        // Each band is checked on its own against the session data, so the time
                        // taken grows with the number of non-blank bands.
                        if (vBandObject.isDeleteAble(session, thBeendetDatum)) {
                            v_bandVec.add(vBandObject);
                        }
                    }
                    showInTable();
                    waitMessageBox.stop();
                }
            };
            datenEinlesen.start();
        }
    }

    /**
     * Lists bands that have at least one content entry but where none of those entries returns a
     * session object.
     */
    private void jButtonOhneSitzung_actionPerformed(ActionEvent e) {
        AmbOS_WaitMessageBoxProgBar waitMessageBox = new AmbOS_WaitMessageBoxProgBar(this,
            "Bänder werden gesucht! ");
        Thread datenEinlesen = new Thread() {
            public void run() {
                AmbOS_DataSource dataSource = new AmbOS_DataSource(session, "VIDEO_BAND",
                    "*", "", "order by BAND_NR");
                Vector v_bandVecTmp = dataSource.getObjectArray();
                v_bandVec = new Vector();
                // found is reset for every band with contents, so one band's linked session never
                // carries over to the next band.
                boolean found = false;
                for (int i = 0; i < v_bandVecTmp.size(); i++) {
                    brilario.AmbOS_Video_Band vBandObject = (brilario.AmbOS_Video_Band)v_bandVecTmp.elementAt(i);
                    Vector videoInhalteVec = vBandObject.getVideoInhalte(session);
                    // Bands with no contents skip this test entirely and are never added; the
                    // Leere Bänder button covers those.
                    if (videoInhalteVec.size() > 0) {
                        found = false;
                        for (int j = 0; j < videoInhalteVec.size(); j++) {
                            brilario.AmbOS_Video_Inhalt vInhalt = (brilario.AmbOS_Video_Inhalt)videoInhalteVec.elementAt(j);
                            // The inner loop does not stop at the first match, so it calls
                            // getSitzungObjekt once for every content entry of the band.
                            if (vInhalt.getSitzungObjekt(session) != null) {
                                found = true;
                            }
                        }
                        if (found == false) {
                            v_bandVec.add(vBandObject);
                        }
                    }
                }
                waitMessageBox.stop();
                showInTable();
            }
        };
        datenEinlesen.start();
    }

    /**
     * Runs on the event thread without a wait box and lists bands in descending number order, so
     * the newest numbers come first; the fetch size of 1000 matches the button label.
     */
    private void jButtonAlleDVDs_actionPerformed(ActionEvent e) {
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "VIDEO_BAND", "*",
            "", "order by BAND_NR DESC");
        ds.setFetchSize(1000);
        v_bandVec = ds.getVideo_bandSmallVector();
        showInTable();
    }

    /**
     * Matches patients by name, lets the user choose one, then collects the band for each of that
     * patient's sessions; an empty search field does nothing.
     */
    private void jButtonPatSuchen_actionPerformed(ActionEvent e) {
        if(!jTextFieldPatSuchString.getText().equals("")) {
            inputValue = jTextFieldPatSuchString.getText();
            // When no patient matches, a message box with no parent window is shown instead of a
            // choice list.
            Vector patientenVec = session.getPatientVecUeberName(inputValue);
            if (patientenVec.size() != 0) {
                Vector patientenNamen = new Vector();
                for (int i = 0; i < patientenVec.size(); i++) {
                    brilario.AmbOS_Patient patient = (brilario.AmbOS_Patient)patientenVec.elementAt(i);
                    // Entries are formatted "number;surname,first name", so the patient number can
                    // be cut off again before the first ';' once the user has chosen.
                    patientenNamen.add(patient.getPatient_nr() + ";" +
                        patient.getPatName() + "," + patient.getPatVorname());
                }
                Object[] possibleValues = patientenNamen.toArray();
                String selectedValue = (String)JOptionPane.showInputDialog(
                    this, "Auswählen                                                ",
                    "Ein Patient",
                    JOptionPane.INFORMATION_MESSAGE, null, possibleValues,
                    possibleValues[0]);
                if (selectedValue != null) {
                    // For example, the selection "123;A,B" yields "123", which becomes the where
                    // clause "KLIENT_NR=123".
                    String patNrStr = selectedValue.substring(0,
                        selectedValue.indexOf(";"));
                    String sqlWhere = "KLIENT_NR=" + patNrStr;
                    // The patient is reloaded by number from KLIENT, and only the first row is
                    // used.
                    AmbOS_DataSource ds5 = new AmbOS_DataSource(session, "KLIENT", "*", sqlWhere,
                        "ORDER BY NAME");
                    Vector patientenNewVec = ds5.getObjectArray();
                    if (patientenNewVec.size() > 0) {
                        v_bandVec = new Vector();
                        AmbOS_Patient patient = (AmbOS_Patient)patientenNewVec.
                            elementAt(0);
                        // Each session in the patient's Ablaufplan is looked up in VIDEO_INHALT by
                        // its SITZUNGS_NR.
                        Vector ablaufPlan = patient.getAblaufplan(session);
                        for (int i = 0; i < ablaufPlan.size(); i++) {
                            brilario.AmbOS_Sitzung sitzung = (brilario.AmbOS_Sitzung)ablaufPlan.
                                elementAt(i);
                            sqlWhere = "SITZUNGS_NR=" +
                                sitzung.getSitzungs_nr();
                            AmbOS_DataSource ds = new AmbOS_DataSource(session, "VIDEO_INHALT", "*", sqlWhere, "order by BAND_NR");
                            // Only the first content row of each session, taken in band-number
                            // order, is used to find its band.
                            ds.setFetchSize(1);
                            Vector inhalte = ds.getObjectArray();
                            if (inhalte.size() > 0) {
                                AmbOS_Video_Inhalt inhalt = (AmbOS_Video_Inhalt)
                                    inhalte.elementAt(0);
                                // Bands are appended once per session with no duplicate check, so
                                // a tape holding several of the patient's sessions is listed once
                                // for each of them.
                                v_bandVec.add(inhalt.getVedioBandObjekt(
                                    session));
                            }
                        }
                        showInTable();
                    }
                }
            } else {
                JOptionPane.showMessageDialog(null,
                    "Es wurde kein Patient mit dem eingegebenen Name gefunden!");
            }
        }
    }

}
