/*
 * Shows one month as a Monday-to-Sunday calendar grid in a modal dialog and opens a day view for a
 * chosen day. init reads the month row from ZPT_MONAT_JAHR and its day rows from ZPT_TAG_MONAT,
 * lays the days out in weeks, and rebuilds the table inside the scroll pane. The previous and next
 * buttons change akt_monat and akt_jahr, remove the old table and call init again. A double-click
 * on a day, or the Termin button, passes that day, the shared monatId and the constructor's
 * session data to AmbOS_Termin_Tag_Sicht. The closing buttons may set the keinTermin flag of an
 * AmbOS_PatientenAkteBasis parent.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_Table;
import GaltaLio.TherOS_TableModel;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Monat_Jahr;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Sitzung;
import brilario.AmbOS_Tag_Monat;
import brilario.AmbOS_Therapie_Gruppe;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

public class AmbOS_Termin_Monat_Sicht extends AmbOS_Dialog{
	
	private JLabel jLabel1 = new JLabel();
	private JButton jButtonPrevMonat = new JButton();
	private JButton jButtonNextMonat = new JButton();
	
	private Vector columnNamesV;
	private TherOS_Table tableMonatSicht;
	private TherOS_TableModel tableModelMonatSicht;
	private JButton jButtonSchliessen = new JButton();
	/**
	 * Zero-based month as returned by Calendar.MONTH (0 = January), changed together with akt_jahr
	 * by the navigation buttons.
	 */
	private int akt_monat;
	private int akt_jahr;
	private JScrollPane jScrollPane1 = new JScrollPane();
	/**
	 * Id of the ZPT_MONAT_JAHR row of the shown month; when init finds no row it keeps the
	 * previous month's id.
	 */
	private int monatId;
	private AmbOS_Sitzung sitzungForTermin;
	/**
	 * Today's date, captured once in jbInit; the renderer compares against it to highlight today.
	 */
	private int tagHeute = 0;
	private int monatHeute = 0;
	private int jahrHeute = 0;
	private AmbOS_Patient selectedPatient;
	private JButton jButtonKeinTermin = new JButton();
	/**
	 * Only the dialog-parent constructor sets this, so with a main-frame parent the keinTermin
	 * flag is never touched.
	 */
	private JDialog parentDialog = null;
	private JButton jButtonTermin = new JButton();
	private AmbOS_Therapie_Gruppe therapieGr = null;
	private String standOrt = null;

	/**
	 * Used when the calendar is opened from the main frame; the sitzung, patient, group and
	 * location are only stored here and passed on to the day view.
	 */
	public AmbOS_Termin_Monat_Sicht(AmbOS_MainFrame parent, String title, 
			AmbOS_Sitzung sitzung, AmbOS_Patient patient, AmbOS_Therapie_Gruppe thGr,
			String stOrt) {
		super(parent, title, true);
		 
		this.sitzungForTermin = sitzung;
		this.selectedPatient = patient;
		this.therapieGr = thGr; 
		this.standOrt = stOrt;
		try {
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Used when opened from another dialog; the parent is kept so the close buttons can report
	 * back to it.
	 */
	public AmbOS_Termin_Monat_Sicht(AmbOS_Dialog parent, String title,
			AmbOS_Sitzung sitzung, AmbOS_Patient patient, AmbOS_Therapie_Gruppe thGr,
			String stOrt) {
		super(parent, title, true);
		
		this.sitzungForTermin = sitzung;
		this.parentDialog = parent;
		this.selectedPatient = patient;
		this.therapieGr = thGr;
		this.standOrt = stOrt;
		
		try {    
			jbInit();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The content pane uses a null layout, so every component is placed by absolute bounds; the
	 * last step shows the current month.
	 */
	private void jbInit() throws Exception {
		
		this.setSize(new Dimension(650, 537));
		TherOS_JPanel cp = new TherOS_JPanel();
		cp.setLayout(null);
		this.setContentPane(cp);
		
		//..........jLabel
		jLabel1.setText("MONAT");
		jLabel1.setBounds(new Rectangle(188, 15, 300, 30));
		jLabel1.setFont(new java.awt.Font("Dialog", Font.BOLD, 18));
		jLabel1.setBorder(BorderFactory.createLineBorder(Color.black, 1));
		jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
		
		//............jButtonPrevMonat
		jButtonPrevMonat.setText("<");
		jButtonPrevMonat.setBounds(new Rectangle(56, 16, 90, 30));
		jButtonPrevMonat.setFont(new java.awt.Font("Dialog", Font.BOLD, 18));
		jButtonPrevMonat.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonPrevMonat_actionPerformed(e);
			}
		});
		
		//.........jButtonNextMonat
		jButtonNextMonat.setText(">");
		jButtonNextMonat.setBounds(new Rectangle(520, 15, 90, 30));
		jButtonNextMonat.setFont(new java.awt.Font("Dialog", Font.BOLD, 18));
		jButtonNextMonat.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonNextMonat_actionPerformed(e);
			}
		});
		
		//............jScrollPane1
		jScrollPane1.setBounds(new Rectangle(6, 50, 630, 400));
		
		//..........jButtonKeinTermin
		jButtonKeinTermin.setText("Keine weiteren Termine eintragen");
		jButtonKeinTermin.setBounds(new Rectangle(236, 464, 230, 30));
		jButtonKeinTermin.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
		jButtonKeinTermin.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonKeinTermin_actionPerformed(e);
			}
		});
		
		//..........jButtonTermin
		jButtonTermin.setText("Termin eintragen/Übersicht");
		jButtonTermin.setBounds(new Rectangle(7, 463, 205, 30));
		jButtonTermin.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
		jButtonTermin.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonTermin_actionPerformed(e);
			}
		});
		
		//..........jButtonSchliessen
		jButtonSchliessen.setText("Schließen");
		jButtonSchliessen.setBounds(new Rectangle(491, 461, 145,30));
		jButtonSchliessen.setFont(new java.awt.Font("Dialog", Font.BOLD, 12));
		jButtonSchliessen.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				jButtonSchliessen_actionPerformed(e);
			}
		});
		
		cp.add(jButtonTermin, null);
		// The "no further appointments" button is offered only to non-Verwaltung sessions that
		// were given a patient.
		if(!session.istVerwaltung() && this.selectedPatient != null) 
			cp.add(jButtonKeinTermin, null);
		cp.add(jScrollPane1, null);
		cp.add(jButtonSchliessen, null);
		cp.add(jButtonNextMonat, null);
		cp.add(jButtonPrevMonat, null);
		cp.add(jLabel1, null);
		
		Calendar currentDate = Calendar.getInstance();
		akt_monat = currentDate.get(Calendar.MONTH);
		akt_jahr = currentDate.get(Calendar.YEAR);
		this.tagHeute = currentDate.get(Calendar.DAY_OF_MONTH);
		this.monatHeute = this.akt_monat;
	    this.jahrHeute = this.akt_jahr;
		// init runs with today's month, so the first view is always the current month.
		this.init(akt_monat, akt_jahr);
		
	}//jbInit
	
	/**
	 * For years before 2006 the label, table and monatId keep their previous values.
	 */
	void init(int monat, int jahr) {
		
		// Only years from 2006 on are shown; for earlier years the label, table and monatId keep
		// their previous values.
		if(jahr >= 2006) {
		
			
			jLabel1.setText(TherOS_Format.monate[monat] + " (" + jahr + ")");
			
			Calendar calenderDate = Calendar.getInstance();
			// Setting day 1 makes getActualMaximum return that month's length, e.g. jahr 2024,
			// monat 1 gives 29.
			calenderDate.set(jahr, monat, 1);
			int maxNoOfDay = calenderDate.getActualMaximum(Calendar.DAY_OF_MONTH);
			int wT = 0;
			Vector rowData = new Vector(),  colData = new Vector();
			String sqlWhere = "JAHR=" + jahr + " AND MONAT=" + monat;
			AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_MONAT_JAHR", "*", sqlWhere, "");
			Vector jahrMonVec = ds.getObjectArray();
			// Without a month row, or without day rows, no day cells are produced.
			if(jahrMonVec.size() > 0) {
				AmbOS_Monat_Jahr jahrMonat = (AmbOS_Monat_Jahr)jahrMonVec.elementAt(0);
				sqlWhere = "MONAT_ID=" + jahrMonat.getId();
				this.monatId = jahrMonat.getId();
				AmbOS_DataSource ds1 = new AmbOS_DataSource(session, "ZPT_TAG_MONAT", "*", sqlWhere,
					"order by TAG");
				Vector tageVec = ds1.getObjectArray();
			
				if(tageVec.size() > 0) { 
					AmbOS_Tag_Monat tagMonat = (AmbOS_Tag_Monat)tageVec.elementAt(0);
					// The loop below treats this value as the number of blank cells before day 1,
					// so the columns line up with Mo..So.
					wT = tagMonat.getWochenTagMinis2(session);
					//addiere Anzahl der leerer Tage vor dem ersten Tag eines Monats
					for(int wi = 0; wi < wT; wi++) {
						colData.add("");
					}
					// Reads the day rows by position, so tageVec must hold at least maxNoOfDay
					// rows ordered by TAG.
					for(int i = 0; i < maxNoOfDay ; i++) {
						tagMonat = (AmbOS_Tag_Monat)tageVec.elementAt(i);
						colData.add(new Integer(tagMonat.getTag()).toString());
						// A week closes every 7 cells; e.g. 3 leading blanks and 31 days give rows
						// 1-4, 5-11, 12-18, 19-25, and 26-31 left open with 6 cells.
						if(colData.size() >= 7) {
							rowData.add(colData);
							colData = new Vector();
						}
					}
				} // if
			} // if
			
			// fill the last week with empty cells
			if(colData.size() > 0) {
				// Pads the open week with blanks until it has 7 cells, then adds it once and
				// stops; in the example above one blank is added.
				for(int k = 0; k < 7; k++) {
					colData.add("");
					if(colData.size() >= 7) {
						rowData.add(colData);
						break;
					}
				}
			}
			
			// Column order must match the Monday-first offset used for the leading blanks.
			columnNamesV = new java.util.Vector();
			columnNamesV.add("Mo");
			columnNamesV.add("Di");
			columnNamesV.add("Mi");
			columnNamesV.add("Do");
			columnNamesV.add("Fr");
			columnNamesV.add("Sa");
			columnNamesV.add("So");
			
			tableModelMonatSicht = new TherOS_TableModel(rowData, columnNamesV);
			tableMonatSicht = new TherOS_Table(tableModelMonatSicht, false);
			
			tableMonatSicht.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
			tableMonatSicht.setColumnSelectionAllowed(true);
			// Splits 379 pixels over the weeks: 5 weeks give 75, 6 weeks give 63.
			tableMonatSicht.setRowHeight(379 / rowData.size());
			tableMonatSicht.setFont(new java.awt.Font("Dialog", Font.BOLD, 20));
			// Every cell is a String, so registering for Object.class covers the whole table.
			tableMonatSicht.setDefaultRenderer(Object.class, new ColorRenderer(true));
			tableMonatSicht.addMouseListener(new java.awt.event.MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					table_mouseClicked(e);
				}
			});
			// The callers remove the previous table first, so the viewport holds only the new one.
			jScrollPane1.getViewport().add(tableMonatSicht, null);
			
		} // if
		
	}
	
	/**
	 * Blank cells fail to parse, leaving tagImMonat at 0, so only a double-click on a real day
	 * opens the day view.
	 */
	private void table_mouseClicked(MouseEvent e) {
		int selectedRowNo = -1;
		int selectedCol = -1;
		String selectedDate = "";
		int tagImMonat = 0;
		
		if(tableMonatSicht != null && tableMonatSicht.getSelectedRow() != -1
			&& tableMonatSicht.getSelectedColumn() != -1) {
			
			selectedRowNo = tableMonatSicht.getSelectedRow();
			selectedCol = tableMonatSicht.getSelectedColumn();
			
			selectedDate = (String)tableMonatSicht.getValueAt(selectedRowNo, selectedCol);
			try {
				tagImMonat = Integer.parseInt(selectedDate);
			} catch(Exception ex) {
				System.err.println(ex.getMessage());
			}
			
			int noOfClick = e.getClickCount();
			
			if(tagImMonat > 0 && noOfClick == 2)
				tagSicht(tagImMonat, akt_monat, akt_jahr, monatId);
				
			
		} // if
		
	}
	
	/**
	 * In 2006 it only moves back while akt_monat is at least 3, so March 2006 (index 2) is the
	 * earliest reachable month; in later years January wraps to December of the previous year.
	 */
	private void jButtonPrevMonat_actionPerformed(ActionEvent e) {
		
		if(akt_jahr == 2006 && akt_monat >= 3) {

			if(tableMonatSicht != null)
				jScrollPane1.getViewport().remove(tableMonatSicht);
			
			akt_monat--;
			
			if(akt_monat < 0) {
				akt_monat = 11;
				akt_jahr--;
			}
			
			this.init(akt_monat, akt_jahr);
		} else if(akt_jahr > 2006){
			if(tableMonatSicht != null)
				jScrollPane1.getViewport().remove(tableMonatSicht);
			
			akt_monat--;

			if(akt_monat < 0) {
				akt_monat = 11;
				akt_jahr --;
			}
			this.init(akt_monat, akt_jahr);
		}
		
	}

	/**
	 * The old table is removed before the year check; December (11) wraps to January (0) of the
	 * next year.
	 */
	private void jButtonNextMonat_actionPerformed(ActionEvent e) {
		
		if(tableMonatSicht != null)
			jScrollPane1.getViewport().remove(tableMonatSicht);
		
		if(akt_jahr >= 2006) {
			akt_monat++;
			
			if(akt_monat > 11) {
				akt_monat = 0;
				akt_jahr++;
			}
			
			this.init(akt_monat, akt_jahr);
		} 
	}

	/**
	 * Closes without changing the parent's keinTermin flag.
	 */
	private void jButtonSchliessen_actionPerformed(ActionEvent e) {
		this.disposeZpt();
	}
	
	/**
	 * Unlike the Schließen button, this clears keinTermin on an AmbOS_PatientenAkteBasis parent
	 * before disposing.
	 */
	public void schliessen() {
		if(this.parentDialog instanceof AmbOS_PatientenAkteBasis) {
			((AmbOS_PatientenAkteBasis)this.parentDialog).keinTermin = false;
		}
		disposeZpt();
	}

	/**
	 * Marks on an AmbOS_PatientenAkteBasis parent that no further appointments are wanted, then
	 * closes.
	 */
	private void jButtonKeinTermin_actionPerformed(ActionEvent e) {
		if(this.parentDialog instanceof AmbOS_PatientenAkteBasis) {
			((AmbOS_PatientenAkteBasis)this.parentDialog).keinTermin = true;
		}
		this.disposeZpt(); 
	}
	
	/**
	 * The day view gets this dialog as parent plus the shown month's id and the constructor data;
	 * the size is clipped to the screen before centering, e.g. a 800x600 dialog on a 1280x1024
	 * screen is placed at (240, 212).
	 */
	private void tagSicht(int tag, int monat, int jahr, int akt_monatId) {
		
		AmbOS_Dialog therminTagSicht = new AmbOS_Termin_Tag_Sicht(this, "", true, tag,
				monat, jahr, akt_monatId, this.sitzungForTermin, this.selectedPatient,
				this.therapieGr, standOrt);
		
		//Hier die Standardprozedur um Dialog in der Mitte des Bildschirm zu legen
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dialogSize = therminTagSicht.getSize();
		
		if(dialogSize.height > screenSize.height)
			dialogSize.height = screenSize.height;
		    
		if(dialogSize.width > screenSize.width)
			dialogSize.width = screenSize.width;
		    
		therminTagSicht.setLocation((screenSize.width - dialogSize.width)/2, (screenSize.height - dialogSize.height)/2);
		//Ende der Standardprozedur
		therminTagSicht.visible(true);
	}
	
	/**
	 * True only when a day row for tag in the current monatId exists and the first one by ID has a
	 * TerminFlag above 0; false when no row exists.
	 */
	private boolean checkForTermine(int tag) {
		String sqlstr = "TAG=" + tag + " AND MONAT_ID=" + monatId;
		AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "ZPT_TAG_MONAT", "*",
				sqlstr, "ORDER BY ID");
		Vector tagVec = myDataSource.getObjectArray();
		if(tagVec.size() > 0) {
			AmbOS_Tag_Monat tagMonat = (AmbOS_Tag_Monat)tagVec.elementAt(0);
			if(tagMonat.getTerminFlag() > 0)
				return true;
		}
		return false;
	}

	/**
	 * Same lookup as the double-click path, but a single press opens the day view for the selected
	 * day.
	 */
	private void jButtonTermin_actionPerformed(ActionEvent e) {
		
		int selectedRowNo = -1;
		int selectedCol = -1;
		String selectedDate = "";
		int tagImMonat = 0;
		
		if(tableMonatSicht != null && tableMonatSicht.getSelectedRow() != -1
			&& tableMonatSicht.getSelectedColumn() != -1) {
			
			selectedRowNo = tableMonatSicht.getSelectedRow();
			selectedCol = tableMonatSicht.getSelectedColumn();
			
			selectedDate = (String)tableMonatSicht.getValueAt(selectedRowNo, selectedCol);
			try {
				tagImMonat = Integer.parseInt(selectedDate);
			} catch(Exception ex) {
				System.err.println(ex.getMessage());
			}
			if(tagImMonat > 0) {
				tagSicht(tagImMonat, akt_monat, akt_jahr, monatId);
			}
				
			
		} // if
		
	}
	
	/**
	 * One label instance paints every cell, so each call must set text, colours and border again
	 * or values from the previous cell remain.
	 */
	public class ColorRenderer extends JLabel implements TableCellRenderer{
		
		Border unselectedBorder = null;
		Border selectedBorder = null;
		boolean isBordered = true;
		public ColorRenderer(boolean isBordered) {
			this.isBordered = isBordered;
			setOpaque(true);
		}
		
		public Component getTableCellRendererComponent(
				JTable table,
				Object value, 
				boolean isSelected, 
				boolean hasFocus,
				int row,
				int column){
			
			this.setFont(new java.awt.Font("Dialog", Font.BOLD, 18));
			this.setText((String)value);
			// Blank padding cells are empty strings; any other cell is parsed as a day number.
			if(((String)value).length() > 0) {
				int tagTmp = Integer.parseInt((String)value);
				
				// Today is highlighted only while the shown month and year equal today's.
				if(AmbOS_Termin_Monat_Sicht.this.tagHeute == tagTmp &&
						monatHeute == akt_monat && jahrHeute == akt_jahr) {
					this.setBackground(Color.LIGHT_GRAY);
					this.setForeground(Color.WHITE);
				} else {
					this.setForeground(Color.BLACK);
					this.setBackground(Color.WHITE);
				}
				
			} else {
				this.setForeground(Color.BLACK);
				this.setBackground(Color.WHITE);
			}
			
			// Selection overrides the background with light gray; both borders are created lazily
			// on the first call that needs them and then reused.
			if(isBordered) {
				if (isSelected) {
					if (selectedBorder == null) {
						selectedBorder = BorderFactory.createMatteBorder(1,1,1,1,
								table.getSelectionBackground());
					}
					this.setBorder(selectedBorder);
					this.setBackground(Color.LIGHT_GRAY);
				} else {
					if (unselectedBorder == null) {
						// Zero-width matte border, so unselected cells show no frame.
						unselectedBorder = BorderFactory.createMatteBorder(0,0,0,0,
								table.getBackground());
					}
					this.setBorder(unselectedBorder);
				}
			}
			this.setHorizontalAlignment(SwingConstants.CENTER);
			return this;      
		} // end ColorRenderer method
	}// end ColorRenderer class
}
