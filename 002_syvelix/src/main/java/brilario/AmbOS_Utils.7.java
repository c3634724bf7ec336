package brilario;
import GaltaLio.TherOS_Format;
import java.util.Vector;

public class AmbOS_Utils {

    private static void updateLeistungen(AmbOS_Session session) {
        //iterate over all dienstleister
        Vector diVec = session.getAlleDienstleister();
        for(int d=0;d<diVec.size();d++) {
            AmbOS_Dienstleister di = (AmbOS_Dienstleister) diVec.elementAt(d);
            System.out.println(di.getNameVoname()+" Nr.="+di.getTherapeut_nr());

            //Update alte Sitzungen der aktiven Therapeuten
            if (di.istAktive(session)) {
                String sqlWhere = "SITZUNGS_DATUM<" + TherOS_Format.getDateForAblaufPlanString() + " AND THERAPEUT_NR=" + di.getTherapeut_nr();
                AmbOS_DataSource ds = new AmbOS_DataSource(session, "SITZUNGEN", "*", sqlWhere, "ORDER BY SITZUNGS_NR");
                ds.setFetchSize(300000);
                Vector v = ds.getObjectArray();
                for (int i = 0; i < v.size(); i++) {
                    AmbOS_Sitzung sitz = (AmbOS_Sitzung) v.elementAt(i);
                    //Anrechnungskategorie ist Behandlungsstelle
                    System.out.println(sitz.getBehandlungStelle());
                    sitz.setAnrechnungsKat(sitz.getBehandlungStelle());
                    System.out.println(sitz.getAnrechnungsKat());
                    sitz.speicherAnrechnungsKat(session);

                    //Honorierungskategorie muss vom Patienten abhängig gemacht werden
                    AmbOS_Patient pat = sitz.getKlient(session);
                    if (pat.isGKV_Patient(session)) {
                        sitz.setHonorierungsKat(1);
                    } else {
                        sitz.setHonorierungsKat(2);
                    }
                    sitz.speicherHonorierungssKat(session);
                }
            }
            //Sonderleistungen des Therapeuten auf Anrechnungskategorie 1 setzen
            String sqlWhere = "DIENSTL_NR=" + di.getTherapeut_nr();
            AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_SONDERLEISTUNG", "*", sqlWhere, "ORDER BY SITZUNGS_NR");
            ds.setFetchSize(300000);
            Vector v = ds.getObjectArray();
            for (int i = 0; i < v.size(); i++) {
                AmbOS_Sonderleistung sondLeit = (AmbOS_Sonderleistung) v.elementAt(i);
                sondLeit.setAnrechnungsKat(1);
                sondLeit.speicherAnrechnungsKat(session);
            }
        }
    }

    public static void updateLeistungskatalog(AmbOS_Session session) {

        boolean changesTobeDone = true;

        Vector LeistungsHonorierungArtVec = new Vector();
        AmbOS_DataSource ds = new AmbOS_DataSource(session, "ZPT_BEHANDLUNGS_STELLE", "*", "", "ORDER BY BEHANDLUNGS_STELLE");
        Vector objektVector = ds.getObjectArray();
        for (int i = 0; i < objektVector.size(); i++) {
            AmbOS_LeistungsHonorierungArt objekt = (AmbOS_LeistungsHonorierungArt) objektVector.elementAt(i);
            LeistungsHonorierungArtVec.add(objekt.getBehandlungsStelle());
            if (objekt.getBehandlungsStelle().equals("GKV-Patienten")) {
                changesTobeDone = false;
            }
        }

        boolean changesTobeDoneDGVT = true;

        ds = new AmbOS_DataSource(session, "AMBOS_LEISTUNG_ANRECHNUNG", "*", "ANRECHNUNG_ART='Ausbildungsstunden'", "ORDER BY ID");
        Vector vec = ds.getObjectArray();
        if (vec.size() > 0) {
            changesTobeDoneDGVT = false;
        }

        if (changesTobeDone || changesTobeDoneDGVT) {

            boolean dgvt = true;

            for (int i = 0; i < LeistungsHonorierungArtVec.size(); i++) {
                String honArt = (String) LeistungsHonorierungArtVec.elementAt(i);
                if (honArt.toUpperCase().indexOf("AUSBILDUNG") != -1) {
                    dgvt = false;
                    break;
                }
            }

            if (dgvt) {

                if (changesTobeDoneDGVT) {


                    ds = new AmbOS_DataSource(session, "ZPT_LEISTUNGSKAT", "*", "", "ORDER BY ID");
                    Vector leistungsKatVec = ds.getObjectArray();
                    for (int k = 0; k < leistungsKatVec.size(); k++) {
                        AmbOS_Leistungskatalog lk = (AmbOS_Leistungskatalog) leistungsKatVec.elementAt(k);
                        Vector v = lk.getAlleLK_ForHonorierung(session);
                        for (int j = 0; j < v.size(); j++) {
                            AmbOS_LeistungskatalogForHonorierung o = (AmbOS_LeistungskatalogForHonorierung) v.elementAt(j);
                            double einheit = o.getEinheit();
                            if (einheit > 0) {
                                lk.setEinheit_zeitHon(o.getEinheit_zeit());
                                lk.setEinheit_MaxHon(o.getEinheit_Max());
                                lk.setEinheitHon(o.getEinheit());

                                break;
                            }
                        }
                        lk.setErweiterteAnrechKat("N");
                        lk.setErweiterteHonoKat("N");

                        lk.executeUpdateCmd(session);
                    }

                    AmbOS_LeistungsAnrechnungArt lAnArt = new AmbOS_LeistungsAnrechnungArt();
                    lAnArt.setId(1);
                    lAnArt.setAnrechnungsArt("Ausbildungsstunden");
                    ds.executeCommand(lAnArt.getInsertCmd(), session);
                }
                return;
            }

            ds = new AmbOS_DataSource(session, "ZPT_BEHANDLUNGS_STELLE", "*", "", "ORDER BY ID");
            objektVector = ds.getObjectArray();

            for (int k = 0; k < objektVector.size(); k++) {
                AmbOS_LeistungsHonorierungArt lHonArt = (AmbOS_LeistungsHonorierungArt) objektVector.elementAt(k);
                AmbOS_LeistungsAnrechnungArt lAnArt = new AmbOS_LeistungsAnrechnungArt();
                lAnArt.setId(lHonArt.getId());
                lAnArt.setAnrechnungsArt(lHonArt.getBehandlungsStelle());

                ds.executeCommand(lAnArt.getInsertCmd(), session);

                if (lHonArt.getId() == 1) {
                    lHonArt.setBehandlungsStelle("GKV-Patienten");
                }
                if (lHonArt.getId() == 2) {
                    lHonArt.setBehandlungsStelle("nicht GKV-Patienten");
                }

                ds.executeCommand(lHonArt.getUpdateCmd(), session);

                if (lHonArt.getId() == 3) {

                    ds.executeCommand(lHonArt.getDeleteCmd(), session);
                }
            }

            AmbOS_DataSource myDataSource = new AmbOS_DataSource(session, "ZPT_LEISTUNGSKAT", "*", "", "ORDER BY ID");
            Vector leistungsKatVec = myDataSource.getObjectArray();
            for (int k = 0; k < leistungsKatVec.size(); k++) {
                AmbOS_Leistungskatalog lk = (AmbOS_Leistungskatalog) leistungsKatVec.elementAt(k);

                lk.setErweiterteAnrechKat("J");
                lk.setErweiterteHonoKat("N");

				System.out.println(lk.getEinheitAnrech());
				System.out.println(lk.getEinheit_MaxAnrech());
				System.out.println(lk.getEinheit_zeitAnrech());

				System.out.println(lk.getEinheitHon());
				System.out.println(lk.getEinheit_MaxHon());
				System.out.println(lk.getEinheit_zeitHon());
				
                lk.setEinheitHon(lk.getEinheitAnrech());
                lk.setEinheit_MaxHon(lk.getEinheit_MaxAnrech());
                lk.setEinheit_zeitHon(lk.getEinheit_zeitAnrech());

                lk.executeUpdateCmd(session);
                if (lk.getJahrgang() == 4 && lk.getSitzungsTypNr() == 90) {
                    System.out.println(lk.getSitzungsTypNr());
                }
                for (int j = 0; j < objektVector.size(); j++) {
                    AmbOS_LeistungsHonorierungArt lHonArt = (AmbOS_LeistungsHonorierungArt) objektVector.elementAt(j);
                    AmbOS_LeistungskatalogForHonorierung hon = lk.getLK_ForHonorierung(session, lHonArt.getId());
                    if (hon != null) {
                        AmbOS_LeistungskatalogForAnrechnung anrech = new AmbOS_LeistungskatalogForAnrechnung();
                        anrech.setHauptKatalogId(hon.getHauptKatalogId());
                        anrech.setAnrechnungsId(hon.getBehandlungsStelleId());
                        anrech.setEinheit(hon.getEinheit());
                        anrech.setEinheit_Max(hon.getEinheit_Max());
                        anrech.setEinheit_zeit(hon.getEinheit_zeit());
                        System.out.println(lk.getSitzungsTypNr() + "--" + hon.getInsertCmd());
                        System.out.println(lk.getSitzungsTypNr() + "--" + anrech.getInsertCmd());
                        ds.executeCommand(anrech.getInsertCmd(), session);
                    }
                }
            }

            updateLeistungen(session);
        }
    }
	
	
	 public static void AmbOS_CreateCMTables(AmbOS_Session session)
    {
		
		AmbOS_DataSource ds = new AmbOS_DataSource(session);
		String cmd  = "";
		
		AmbOS_IV_Instituten obAmbosIV_Instituten = new AmbOS_IV_Instituten();
		cmd = obAmbosIV_Instituten.getCreateCmdPG();
		ds.executeCommand(cmd, session);
		
		AmbOS_Casemanager obAmbosIV_Casemanager = new AmbOS_Casemanager();
		cmd = obAmbosIV_Casemanager.getCreateCmdPG();
		ds.executeCommand(cmd, session);
				
		AmbOS_IV_Projekt2Institut obAmbosIV_Projekt2Institut = new AmbOS_IV_Projekt2Institut();
		cmd = obAmbosIV_Projekt2Institut.getCreateCmdPG();
		ds.executeCommand(cmd, session);

		Long maxValue = ds.getMaxValue("AM_IV_INSTITUTEN", "ID", session);
		ds.createSequence("AM_IV_INSTITUTEN_SEQ",session.DBNAME,session,maxValue);
		
		maxValue = ds.getMaxValue("AM_IV_CASEMANGER", "ID", session);
		ds.createSequence("AM_IV_CASEMANGER_SEQ",session.DBNAME,session,maxValue);
		
    }

}
