/*
 * A dialog that books one service provider into a room for a chosen weekday and time range,
 * repeated every week over a span of weeks. The constructor stores the client key, the preselected
 * week and the weekday, then initialize builds the fixed-position controls and init fills them
 * from the database and the session: rooms, weeks of the coming year, active providers, start
 * slots and durations. Pressing OK brackets reservieren between the session's reservation-process
 * markers. reservieren writes one row per time unit per week, falls back to the first free room of
 * the client when the chosen room is taken, and then closes the dialog. terminPruefen runs the
 * same weekly check without writing anything and reports whether the chosen room was free
 * throughout.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JButtonOK;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.GaltaLio_2;

import brilario.AmbOS_DataSource;
import brilario.AmbOS_Dienstl_Raum_Reservierung;
import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Mandant;
import brilario.AmbOS_Session;
import brilario.AmbOS_Stunde;
import brilario.AmbOS_Th_Raum;

import java.awt.Font;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.JLabel;

/**
 * Dialog zur wöchentlichen Raumreservierung für einen Dienstleister.
 */
public class AmbOS_DienstRaumReservierungDlg extends AmbOS_Dialog
{
	private static final long serialVersionUID = 1L;
	private TherOS_JPanel jContentPane = null;
	private JLabel jLabelRaum = null;
	private JLabel jLabelVon = null;
	private TherOS_JComboBox jComboBoxVonWoche = null;
	private JLabel jLabelBis = null;
	private TherOS_JComboBox jComboBoxBisWoche = null;
	private JLabel jLabelDienst = null;
	private TherOS_JComboBox jComboBoxDienstleister = null;
	private JLabel jLabelVonZeit = null;
	private JLabel jLabelFor = null;
	private TherOS_JComboBox jComboBoxMinuten = null;
	private JLabel jLabelForMinuten = null;
	private TherOS_JButtonOK jButtonOK = null;
	private TherOS_JComboBox jComboBoxRaum = null;
	private JLabel jLabelReserv = null;
	/**
	 * Starts as an empty vector and is replaced in init by the session's full provider list,
	 * inactive providers included.
	 */
	private Vector dientVec = new Vector();
	private TherOS_JComboBox jComboBoxVonZeit = null;
	private TherOS_JComboBox jComboBoxWochenTag = null;
	private JLabel jLabelVonZeit1 = null;
	private JLabel jLabelVonDatum = null;
	private JLabel jLabelBisDatum = null;
	/**
	 * Client key, used in the room filter in init, in every free-room check and as the client
	 * value of each written reservation.
	 */
	private String mandant;
	/**
	 * Written only by terminPruefen, which resets it and sets it when some other room was free for
	 * a week in which the chosen room was taken.
	 */
	private boolean foundAlternativRaum = false;
	/**
	 * Week in the form "week/year" as shown in the week combo boxes, for example "23/2025"; init
	 * preselects it in both week boxes.
	 */
	private String selWoche = "";
	/**
	 * German weekday name that init preselects in the weekday box; it has to match one of the
	 * seven names added there.
	 */
	private String wochenTag = "";

	/**
	 * The three fields must be assigned before initialize runs, because init reads mandant,
	 * selWoche and wochenTag while it fills the boxes.
	 */
	public AmbOS_DienstRaumReservierungDlg(AmbOS_Dialog parent, String mandant, String selWoche, String wochenTag) 
	{
		super(parent, "", true);
		
		this.mandant = mandant;
		this.selWoche = selWoche;
		this.wochenTag = wochenTag;
		
		initialize();
	}

	/**
	 * This method initializes this
	 * 
	 * @return void
	 */
	private void initialize() 
	{
        this.setSize(572, 366);
		this.setTitle("Raum Reservieren");
        this.setContentPane(getJContentPane());
        
        // init must come after setContentPane, because the getters called from getJContentPane are
        // what create the combo boxes that init fills; called earlier, jComboBoxRaum would still
        // be null.
        init();
	}

	/**
	 * This method initializes jContentPane
	 * 
	 * @return javax.swing.JPanel
	 */
	private TherOS_JPanel getJContentPane() 
	{
		// Builds the panel once and returns the same instance on later calls.
		if (jContentPane == null) 
		{
			jLabelBisDatum = new JLabel();
			jLabelBisDatum.setBounds(new Rectangle(384, 95, 166, 25));
			jLabelVonDatum = new JLabel();
			jLabelVonDatum.setBounds(new Rectangle(113, 95, 166, 25));
			jLabelVonZeit1 = new JLabel();
			jLabelVonZeit1.setBounds(new Rectangle(13, 235, 70, 33));
			jLabelVonZeit1.setText("für:");
			jLabelVonZeit1.setHorizontalAlignment(JLabel.TRAILING);
			jLabelVonZeit1.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabelReserv = new JLabel();
			jLabelReserv.setBounds(new Rectangle(339, 15, 210, 33));
			jLabelReserv.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabelReserv.setText("reservieren");
			jLabelForMinuten = new JLabel();
			jLabelForMinuten.setBounds(new Rectangle(371, 190, 66, 33));
			jLabelForMinuten.setText("Minuten");
			jLabelForMinuten.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabelFor = new JLabel();
			jLabelFor.setBounds(new Rectangle(209, 190, 35, 33));
			jLabelFor.setText("für:");
			jLabelFor.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabelVonZeit = new JLabel();
			jLabelVonZeit.setBounds(new Rectangle(13, 190, 71, 33));
			jLabelVonZeit.setText("von Zeit:");
			jLabelVonZeit.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabelDienst = new JLabel();
			jLabelDienst.setBounds(new Rectangle(12, 145, 124, 33));
			jLabelDienst.setText("für Dienstleister:");
			jLabelDienst.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabelBis = new JLabel();
			jLabelBis.setBounds(new Rectangle(284, 59, 91, 30));
			jLabelBis.setText("bis Woche:");
			jLabelBis.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabelVon = new JLabel();
			jLabelVon.setBounds(new Rectangle(14, 59, 91, 30));
			jLabelVon.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabelVon.setText("von Woche:");
			jLabelRaum = new JLabel();
			jLabelRaum.setBounds(new Rectangle(16, 15, 51, 33));
			jLabelRaum.setFont(new Font("Dialog", Font.BOLD, 14));
			jLabelRaum.setText("Raum:");
			jContentPane = new TherOS_JPanel();
			// With no layout manager, every control is placed only by the pixel bounds set here
			// and in the getters.
			jContentPane.setLayout(null);
			jContentPane.add(jLabelRaum, null);
			jContentPane.add(jLabelVon, null);
			jContentPane.add(getJComboBoxVonWoche(), null);
			jContentPane.add(jLabelBis, null);
			jContentPane.add(getJComboBoxBisWoche(), null);
			jContentPane.add(jLabelDienst, null);
			jContentPane.add(getJComboBoxDienstleister(), null);
			jContentPane.add(jLabelVonZeit, null);
			jContentPane.add(jLabelFor, null);
			jContentPane.add(getJComboBoxMinuten(), null);
			jContentPane.add(jLabelForMinuten, null);
			jContentPane.add(getJButtonOK(), null);
			jContentPane.add(getJComboBoxRaum(), null);
			jContentPane.add(jLabelReserv, null);
			jContentPane.add(getJComboBoxVonZeit(), null);
			jContentPane.add(getJComboBoxWochenTag(), null);
			jContentPane.add(jLabelVonZeit1, null);
			jContentPane.add(jLabelVonDatum, null);
			jContentPane.add(jLabelBisDatum, null);
		}
        
		return jContentPane;
	}

	/**
	 * initialisiere
	 */
	void init()
	{		
		// Keeps rooms with an id above -1 that are not blocked with 'J', whose name is not
		// AUSSERHALB in any letter case, and whose location is this client or the catch-all
		// '-ALLE-'.
		String sql = "ID>-1 AND (BLOCKED!='J' OR BLOCKED IS NULL) AND UPPER(RAUMNAME)!='AUSSERHALB' AND (STANDORT='"+mandant+"' OR  UPPER(STANDORT)='-ALLE-')";
		AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "ZPT_TH_RAUM", "*", sql, "ORDER BY RAUMNAME");
		// The rows come back ordered by room name, so the box lists rooms alphabetically.
		Vector raumVec = myDataSource.getObjectArray();
		for (int i = 0; i < raumVec.size(); i++)
		{
			AmbOS_Th_Raum thRaum = (AmbOS_Th_Raum)raumVec.elementAt(i);
			jComboBoxRaum.addItem(thRaum.getRaumName());
		}
		
		// Woche von
		Calendar cal = Calendar.getInstance();	
		Calendar calAfterOneYear = Calendar.getInstance();
		calAfterOneYear.add(Calendar.YEAR, 1);
		
		// Steps one week at a time from now until just before the same moment one year later,
		// which gives about 52 or 53 entries.
		while (cal.getTime().before(calAfterOneYear.getTime()))
		{
			int woche = cal.get(Calendar.WEEK_OF_YEAR);
			// getWeekYear yields the week-based year, so a late-December day that already belongs
			// to week 1 is listed with the following year, keeping number and year consistent.
			int year = cal.getWeekYear();
			jComboBoxVonWoche.addItem(""+woche+"/"+year);
			cal.add(Calendar.WEEK_OF_YEAR, 1);
		}
		jComboBoxVonWoche.setSelectedItem(selWoche);
		// The start week is fixed to the caller's week; only the end week, room, provider, time
		// and duration can be changed.
		jComboBoxVonWoche.setEnabled(false);

		// Woche bis
		Calendar cal1 = Calendar.getInstance();	
		Calendar calAfterOneYear1 = Calendar.getInstance();
		calAfterOneYear1.add(Calendar.YEAR, 1);
		
		// Same list as the start box, so any start week can also be chosen as the end week.
		while (cal1.getTime().before(calAfterOneYear1.getTime()))
		{
			int woche = cal1.get(Calendar.WEEK_OF_YEAR);
			int year = cal1.getWeekYear();
			jComboBoxBisWoche.addItem(""+woche+"/"+year);
			cal1.add(Calendar.WEEK_OF_YEAR, 1);
		}
		// The end week starts equal to the start week, which books a single week unless the user
		// moves it.
		jComboBoxBisWoche.setSelectedItem(selWoche);
		
		// Dienstleister
		dientVec = session.getAlleDienstleister();
		if (dientVec.size() > 0)
		{
			Vector therapeutVec = new Vector();
			for (int i = 0; i < dientVec.size(); i++)
			{
				AmbOS_Dienstleister therapeut = (AmbOS_Dienstleister)dientVec.elementAt(i);
				// Only providers that report themselves active for this session are offered;
				// reservieren later finds the provider again by the displayed name.
				if (therapeut.istAktive(session))
				{
					jComboBoxDienstleister.addItem(therapeut.getNameVoname());
				}	
			}
		}

		// Zeit von
		for (int j = 0; j < session.stundenVecET.size() ; j++)
		{			
			AmbOS_Stunde stunde = (AmbOS_Stunde)session.stundenVecET.elementAt(j);
			jComboBoxVonZeit.addItem(stunde.getStunde());
		}
		
		// Minuten
		int myDauer = 0;
		// Offers one duration per slot, each a multiple of the unit: with a unit of 15 and 40
		// slots the choices run 15, 30, … 600.
		for (int i = 1; i < (session.stundenVecET.size() + 1); i++)
		{
			myDauer = i * session.ET_TAKT;
			jComboBoxMinuten.addItem(new Integer(myDauer).toString());
		}
		
		// Order Monday to Sunday; GaltaLio_2.getWochenTagId turns the chosen name into the day id
		// used for booking.
		jComboBoxWochenTag.addItem("Montag");
		jComboBoxWochenTag.addItem("Dienstag");
		jComboBoxWochenTag.addItem("Mittwoch");
		jComboBoxWochenTag.addItem("Donnerstag");
		jComboBoxWochenTag.addItem("Freitag");
		jComboBoxWochenTag.addItem("Samstag");
		jComboBoxWochenTag.addItem("Sonntag");
		
		jComboBoxWochenTag.setSelectedItem(wochenTag);
		// The weekday is fixed by the caller and cannot be changed in the dialog.
		jComboBoxWochenTag.setEnabled(false);		
	}
	
	/**
	 * This method initializes jComboBoxRaum
	 * 
	 * @return javax.swing.JComboBox
	 */
	private TherOS_JComboBox getJComboBoxRaum() 
	{
		// Created on first call only, so the panel and init reach the same box.
		if (jComboBoxRaum == null) 
		{
			jComboBoxRaum = new TherOS_JComboBox();
			jComboBoxRaum.setBounds(new Rectangle(74, 15, 258, 33));
		}
		return jComboBoxRaum;
	}

	/**
	 * This method initializes jComboBoxVonWoche
	 * 
	 * @return javax.swing.JComboBox
	 */
	private TherOS_JComboBox getJComboBoxVonWoche() 
	{
		if (jComboBoxVonWoche == null) 
		{
			jComboBoxVonWoche = new TherOS_JComboBox();
			jComboBoxVonWoche.setBounds(new Rectangle(113, 58, 166, 33));
			jComboBoxVonWoche.setFont(new Font("Dialog", Font.BOLD, 14));
			jComboBoxVonWoche.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e) 
				{
					// JComboBox fires DESELECTED for the old item after the model already holds
					// the new one, so reading the selection here gives the new week. The label is
					// filled only when a selection replaces an earlier one.
					if(e.getStateChange() == ItemEvent.DESELECTED)
					{
						String selWoche = (String)jComboBoxVonWoche.getSelectedItem();

						// Example: "23/2025" splits into "23" and "2025", giving week 23 of 2025.
						String[] parts = selWoche.split("/");
						String woche = parts[0];
						String jahr = parts[1];
						int year = Integer.parseInt(jahr);
						int week = Integer.parseInt(woche);
						Calendar calNew = Calendar.getInstance();
						calNew.set(Calendar.YEAR, year);
						calNew.set(Calendar.WEEK_OF_YEAR, week);		
						// The label shows Monday to Friday of the chosen week; the time of day
						// stays at the current time, which the date-only format leaves out.
						calNew.set(Calendar.DAY_OF_WEEK ,  Calendar.MONDAY);
						String weekStart = TherOS_Format.dateTostringToDDMMYYYYToShow(calNew.getTime());
						calNew.set(Calendar.DAY_OF_WEEK ,  Calendar.FRIDAY);
						String weekEnd = TherOS_Format.dateTostringToDDMMYYYYToShow(calNew.getTime());
						
						jLabelVonDatum.setText(weekStart+"-"+weekEnd);
					}
				}    
			});	
		}
		return jComboBoxVonWoche;
	}

	/**
	 * This method initializes jComboBoxBisWoche
	 * 
	 * @return javax.swing.JComboBox
	 */
	private TherOS_JComboBox getJComboBoxBisWoche() 
	{
		if (jComboBoxBisWoche == null) 
		{
			jComboBoxBisWoche = new TherOS_JComboBox();
			jComboBoxBisWoche.setBounds(new Rectangle(384, 58, 166, 33));
			jComboBoxBisWoche.setFont(new Font("Dialog", Font.BOLD, 14));
			jComboBoxBisWoche.addItemListener(new ItemListener()
			{
				public void itemStateChanged(ItemEvent e) 
				{
					// Same parsing and Monday–Friday text as the start-week box, shown in the
					// label under the end week.
					if(e.getStateChange() == ItemEvent.DESELECTED)
					{
						String selWoche = (String)jComboBoxBisWoche.getSelectedItem();

						String[] parts = selWoche.split("/");
						String woche = parts[0];
						String jahr = parts[1];
						int year = Integer.parseInt(jahr);
						int week = Integer.parseInt(woche);
						Calendar calNew = Calendar.getInstance();
						calNew.set(Calendar.YEAR, year);
						calNew.set(Calendar.WEEK_OF_YEAR, week);		
						calNew.set(Calendar.DAY_OF_WEEK ,  Calendar.MONDAY);
						String weekStart = TherOS_Format.dateTostringToDDMMYYYYToShow(calNew.getTime());
						calNew.set(Calendar.DAY_OF_WEEK ,  Calendar.FRIDAY);
						String weekEnd = TherOS_Format.dateTostringToDDMMYYYYToShow(calNew.getTime());
						
						jLabelBisDatum.setText(weekStart+"-"+weekEnd);
					}
				}    
			});	
		}
		return jComboBoxBisWoche;
	}

	/**
	 * This method initializes jComboBoxDienstleister
	 * 
	 * @return javax.swing.JComboBox
	 */
	private TherOS_JComboBox getJComboBoxDienstleister() 
	{
		if (jComboBoxDienstleister == null) 
		{
			jComboBoxDienstleister = new TherOS_JComboBox();
			jComboBoxDienstleister.setBounds(new Rectangle(142, 145, 404, 33));
			jComboBoxDienstleister.setFont(new Font("Dialog", Font.BOLD, 14));
		}
		return jComboBoxDienstleister;
	}

	/**
	 * This method initializes jComboBoxMinuten
	 * 
	 * @return javax.swing.JComboBox
	 */
	private TherOS_JComboBox getJComboBoxMinuten() 
	{
		if (jComboBoxMinuten == null) 
		{
			jComboBoxMinuten = new TherOS_JComboBox();
			jComboBoxMinuten.setBounds(new Rectangle(249, 190, 115, 33));
			jComboBoxMinuten.setFont(new Font("Dialog", Font.BOLD, 14));
		}
		return jComboBoxMinuten;
	}

	/**
	 * This method initializes jButtonOK
	 * 
	 * @return javax.swing.JButton
	 */
	private TherOS_JButtonOK getJButtonOK() 
	{
		if (jButtonOK == null) 
		{
			jButtonOK = new TherOS_JButtonOK();
			jButtonOK.setBounds(new Rectangle(150, 287, 235, 39));
			jButtonOK.setFont(new Font("Dialog", Font.BOLD, 14));
			jButtonOK.setText("OK");
			jButtonOK.addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					// The session's process markers wrap the whole booking; the end marker runs
					// only when reservieren returns normally.
					session.setReservierungsProzessBeginn();
					reservieren();
					session.setReservierungsProzessEnde();
				}    
			});	
		
		}
		return jButtonOK;
	}
	
	/**
	 * Reserviere
	 */
	void reservieren()
	{
		// Each null check below skips the whole booking, but the dialog is still closed at the end
		// of the method.
		String selDiName = (String)jComboBoxDienstleister.getSelectedItem();
		
		if (selDiName != null)
		{
			// The provider is found by the displayed "name, first name" text, so two providers
			// with the same text resolve to one record.
			AmbOS_Dienstleister therapeut = AmbOS_Session.smallTableDict.getDienstleisterMitNameVorname(selDiName);
			if (therapeut != null)
			{
				String raumName = (String)jComboBoxRaum.getSelectedItem();
				AmbOS_Th_Raum thRaum = session.getRaumUeberName(raumName);
				if (thRaum != null)
				{
					// All slots are scanned and the last matching label wins; if none matches, the
					// slot id stays 0.
					String zeitVon = (String)jComboBoxVonZeit.getSelectedItem();
					int selStunde = 0;
					for (int j = 0; j < session.stundenVecET.size() ; j++)
					{			
						AmbOS_Stunde stunde = (AmbOS_Stunde)session.stundenVecET.elementAt(j);
						if (stunde.getStunde().equals(zeitVon))
						{
							selStunde = stunde.getId();
						}
					}
					
					String mintStr = (String)jComboBoxMinuten.getSelectedItem();
					int dauerGeplant = Integer.parseInt(mintStr);
					// The duration choices are multiples of the unit, so this division is exact:
					// with a unit of 15, 45 minutes gives 3 units.
					int dauerEinheiten = dauerGeplant / session.ET_TAKT;
					
					String selTag = (String)jComboBoxWochenTag.getSelectedItem();			
					int wochenTgId = GaltaLio_2.getWochenTagId(selTag);

					// One pass per time unit; each pass books the current slot id across all
					// weeks, and the id then goes up by one, so consecutive units are expected to
					// have consecutive slot ids.
					for (int i = 0; i < dauerEinheiten; i++)
					{
						// Both dates are rebuilt on every pass because calVon was moved forward
						// week by week during the previous pass.
						String wocheVon = (String)jComboBoxVonWoche.getSelectedItem();						
						String[] parts = wocheVon.split("/");
						String woche = parts[0];
						String jahr = parts[1];
						int year = Integer.parseInt(jahr);
						int week = Integer.parseInt(woche);
						Calendar calVon = Calendar.getInstance();
						calVon.set(Calendar.YEAR, year);
						calVon.set(Calendar.WEEK_OF_YEAR, week);
						// Moves the start date to the chosen weekday inside the selected week. The
						// day id comes from GaltaLio_2.getWochenTagId and must be a Calendar
						// DAY_OF_WEEK value.
						calVon.set(Calendar.DAY_OF_WEEK ,  wochenTgId);
						
						String wocheBis = (String)jComboBoxBisWoche.getSelectedItem();
						parts = wocheBis.split("/");
						woche = parts[0];
						jahr = parts[1];
						year = Integer.parseInt(jahr);
						week = Integer.parseInt(woche);
						Calendar calBis = Calendar.getInstance();
						calBis.set(Calendar.YEAR, year);
						calBis.set(Calendar.WEEK_OF_YEAR, week);
						calBis.set(Calendar.DAY_OF_WEEK ,  wochenTgId);
						
						// Links each week's row to the row written for the previous week; the
						// first week gets 0, and the chain restarts for every time unit.
						int vorigenResId = 0;
						
						// Inclusive loop: the week whose date equals the end date is still booked.
						while (calVon.getTime().before(calBis.getTime()) ||
								calVon.getTime().equals(calBis.getTime()))
						{
							AmbOS_Dienstl_Raum_Reservierung diReserv = new AmbOS_Dienstl_Raum_Reservierung();
							// A new sequence value is drawn for every week, also for weeks in
							// which no row ends up being written.
							int id = session.ds.getSequenceNextValue("AMBOS_DIENSTL_RAUM_RESERVIERUNG_SEQ", session).intValue();
							
							int weakOfYear = calVon.get(Calendar.WEEK_OF_YEAR);
								
							// When the chosen room is taken at this slot, weekday and date, the
							// client's other rooms are tried instead.
							if (!thRaum.istRaumFrei(session, selStunde, wochenTgId, calVon.getTime(), mandant))
							{
								AmbOS_Mandant mandantObj = session.getMandantObjekt(mandant);
								AmbOS_Th_Raum alternativRaum = null;
								
								// Alternativenraum suchen
								Vector raumVec = mandantObj.getAlleRaeme(session);
								// The first free room in the order returned by getAlleRaeme is
								// taken.
								for (int r = 0; r < raumVec.size(); r++)
								{
									AmbOS_Th_Raum raum = (AmbOS_Th_Raum)raumVec.elementAt(r);
									if (raum.istRaumFrei(session, selStunde, wochenTgId, calVon.getTime(), mandant))
									{
										alternativRaum = raum;
										break;
									}
								}
								
								// If no room of the client is free, no row is written for this
								// week and the loop moves on.
								if (alternativRaum != null)
								{
									diReserv.setId(id);
									diReserv.setDienstleister(therapeut.getID());
									diReserv.setRaumNr(alternativRaum.getId());
									diReserv.setStunde(selStunde);
									diReserv.setWochenTagtag(wochenTgId);
									diReserv.setGespert("N");
									diReserv.setReservierungsDatum(calVon.getTime());
									diReserv.setVorigenTerminId(vorigenResId);
									diReserv.setMandant(mandant);
									diReserv.setWeakOfYear(weakOfYear);
									
									diReserv.executeInsertCmd(session);
								}
							}
							else
							{
								// Regular case: the chosen room is free and the row is written for
								// it, with the same fields as the alternative-room case.
								diReserv.setId(id);
								diReserv.setDienstleister(therapeut.getID());
								diReserv.setRaumNr(thRaum.getId());
								diReserv.setStunde(selStunde);
								diReserv.setWochenTagtag(wochenTgId);
								diReserv.setGespert("N");
								diReserv.setReservierungsDatum(calVon.getTime());
								diReserv.setVorigenTerminId(vorigenResId);	
								diReserv.setMandant(mandant);
								diReserv.setWeakOfYear(weakOfYear);
								
								diReserv.executeInsertCmd(session);
							}
							
							// Advances one week while keeping the weekday, so each row falls on
							// the same weekday of the next week.
							calVon.add(Calendar.WEEK_OF_YEAR, 1);
							
							// The id is carried over even when no row was written, so the next row
							// points to this value.
							vorigenResId = id;
						}
						
						// Example: start slot id 10 and 3 units book slots 10, 11 and 12, each for
						// every week from start to end.
						selStunde++;
					}	
				}
			}
		}
		
		// Runs after all inserts or after any failed lookup, so the dialog closes in every case in
		// which the method returns.
		disposeZpt();
	}
		
	/**
	 * terminPruefen
	 * 
	 * @return
	 */
	boolean terminPruefen()
	{
		// Dry run of reservieren's loops: returns false as soon as any checked week has the chosen
		// room taken, and returns true when no room matches the selected name.
		boolean reservDurchgehend = true;
		String raumName = (String)jComboBoxRaum.getSelectedItem();
		AmbOS_Th_Raum thRaum = session.getRaumUeberName(raumName);
		
		if (thRaum != null)
		{				
			String zeitVon = (String)jComboBoxVonZeit.getSelectedItem();
			int selStunde = 0;
			for (int j = 0; j < session.stundenVecET.size() ; j++)
			{			
				AmbOS_Stunde stunde = (AmbOS_Stunde)session.stundenVecET.elementAt(j);
				if (stunde.getStunde().equals(zeitVon))
				{
					selStunde = stunde.getId();
				}
			}
			
			String mintStr = (String)jComboBoxMinuten.getSelectedItem();
			int dauerGeplant = Integer.parseInt(mintStr);
			int dauerEinheiten = dauerGeplant / session.ET_TAKT;
			
			String selTag = (String)jComboBoxWochenTag.getSelectedItem();			
			int wochenTgId = GaltaLio_2.getWochenTagId(selTag);
			
			int vorigenResId = 0;
			
			// Reset so the flag reflects only this check.
			foundAlternativRaum = false;
			
			for (int i = 0; i < dauerEinheiten; i++)
			{
				String wocheVon = (String)jComboBoxVonWoche.getSelectedItem();						
				String[] parts = wocheVon.split("/");
				String woche = parts[0];
				String jahr = parts[1];
				int year = Integer.parseInt(jahr);
				int week = Integer.parseInt(woche);
				Calendar calVon = Calendar.getInstance();
				calVon.set(Calendar.YEAR, year);
				calVon.set(Calendar.WEEK_OF_YEAR, week);		
				// The check runs from Monday of the start week to Friday of the end week; the date
				// passed to istRaumFrei is the Monday of each week, and the weekday id is passed
				// separately.
				calVon.set(Calendar.DAY_OF_WEEK ,  Calendar.MONDAY);
				
				String wocheBis = (String)jComboBoxBisWoche.getSelectedItem();
				parts = wocheBis.split("/");
				woche = parts[0];
				jahr = parts[1];
				year = Integer.parseInt(jahr);
				week = Integer.parseInt(woche);
				Calendar calBis = Calendar.getInstance();
				calBis.set(Calendar.YEAR, year);
				calBis.set(Calendar.WEEK_OF_YEAR, week);
				calBis.set(Calendar.DAY_OF_WEEK ,  Calendar.FRIDAY);
				
				while (calVon.getTime().before(calBis.getTime()) ||
						calVon.getTime().equals(calBis.getTime()))
				{
					// A taken slot makes the result false whether or not another room is free; the
					// alternative search only sets foundAlternativRaum.
					if (!thRaum.istRaumFrei(session, selStunde, wochenTgId, calVon.getTime(), mandant))
					{
						AmbOS_Mandant mandantObj = session.getMandantObjekt(mandant);
						
						// Alternativenraum suchen
						Vector raumVec = mandantObj.getAlleRaeme(session);
						for (int r = 0; r < raumVec.size(); r++)
						{
							AmbOS_Th_Raum alternativRaum = (AmbOS_Th_Raum)raumVec.elementAt(r);
							if (alternativRaum.istRaumFrei(session, selStunde, wochenTgId, calVon.getTime(), mandant))
							{
								// One free room is enough to set the flag, so the rest of the
								// client's rooms are not checked.
								foundAlternativRaum = true;
								break;
							}
						}
						
						reservDurchgehend = false;			
					}
					
					calVon.add(Calendar.WEEK_OF_YEAR, 1);
				}
				
				// Moves to the next slot id, matching the slot order that reservieren uses for the
				// next time unit.
				selStunde++;
			}	
		}
		
		// True only if the chosen room was free for every time unit in every week checked, or if
		// no room matched the selected name.
		return reservDurchgehend;
	}

	/**
	 * This method initializes jComboBoxVonZeit
	 * 
	 * @return javax.swing.JComboBox
	 */
	private TherOS_JComboBox getJComboBoxVonZeit() 
	{
		// Box for the start slot labels that init adds from session.stundenVecET.
		if (jComboBoxVonZeit == null) 
		{
			jComboBoxVonZeit = new TherOS_JComboBox();
			jComboBoxVonZeit.setBounds(new Rectangle(88, 190, 111, 33));
			jComboBoxVonZeit.setFont(new Font("Dialog", Font.BOLD, 14));
		}
		return jComboBoxVonZeit;
	}

	/**
	 * This method initializes jComboBoxWochenTag
	 * 
	 * @return javax.swing.JComboBox
	 */
	private TherOS_JComboBox getJComboBoxWochenTag() 
	{
		// Box for the weekday; init fills it, preselects the caller's weekday and disables it.
		if (jComboBoxWochenTag == null) 
		{
			jComboBoxWochenTag = new TherOS_JComboBox();
			jComboBoxWochenTag.setBounds(new Rectangle(88, 234, 195, 33));
			jComboBoxWochenTag.setFont(new Font("Dialog", Font.BOLD, 14));
		}
		return jComboBoxWochenTag;
	}


}
