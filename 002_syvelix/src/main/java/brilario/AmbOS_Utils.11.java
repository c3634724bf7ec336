package brilario;

import java.awt.Window;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

public class AmbOS_Utils {

   public static void sitzungsDatenAusUSB_Lesen(AmbOS_Session session, Window parentDlg) {
      JOptionPane.showMessageDialog(parentDlg,
         "Bitte  geben Sie den Speicherplatz an (evnt. auf USB-Stick), von dem  Sie die Daten lesen möchten!");
      JFileChooser fc = new JFileChooser();
      fc.setFileSelectionMode(1);

      int returnVal = fc.showOpenDialog( null);
      if (returnVal == 0) {
         File dbFolder = fc.getSelectedFile();
         System.out.println(dbFolder);

         String datenbankPath = String.valueOf(dbFolder.getAbsolutePath()) + "\\datenbank\\";

         AmbOS_Session sessionUSB = new AmbOS_Session(datenbankPath, false);
         if (sessionUSB == null) {
            JOptionPane.showMessageDialog(parentDlg, "In angegebenen Verzeiznis wurden keine AmbOS-Daten gefunden!");
         }
         else {
            AmbOS_DataSource ds = new AmbOS_DataSource(sessionUSB, "SITZUNGEN", "*", "", "");
            Vector v = ds.getObjectArray();
            if (v.size() > 0) {
               AmbOS_Sitzung sitzung = (AmbOS_Sitzung)v.elementAt(0);
               AmbOS_Patient patient = session.getPatientUeberNrVomSpeicher(sitzung.getKlient_nr());
               int retVal = JOptionPane.showConfirmDialog(parentDlg,
                  "In angegebenen Verzeichnis befinden sich Daten von Patienten " +
                  patient.getPatNameVorname() + "\n" +
                  "eingegeben am: " + sitzung.getDatumString() + "\n" +
                  "Möchten Sie sie einlesen?",
                  "Gefundene Daten", 0);
               if (retVal == 0) {
                  AmbOS_Sitzung sitzungInDB = patient.getSitzungUeberSitzungsNr(session, sitzung.getSitzungs_nr());
                  boolean neueDaten = false;
                  Vector testplan = sitzung.getTestplan();
                  for (int j = 0; j < testplan.size(); j++) {
                     AmbOS_Sitzung_Testsession sts = (AmbOS_Sitzung_Testsession)testplan.elementAt(j);
                     AmbOS_Testsession ts = sts.getTestsession(sessionUSB);
                     Vector ansVec = ts.getAnswerVec(sessionUSB);
                     // only answers not yet stored in the local database are inserted
                     for (int a = 0; a < ansVec.size(); a++) {
                        AmbOS_Answer ans = (AmbOS_Answer)ansVec.elementAt(a);
                        AmbOS_Answer ansDB = ts.getAnswerForItemNo(session, ans.getItemNo());
                        if (ansDB == null) {
                           Long id = ds.getSequenceNextValue("ANSWERSEQ", session);
                           ans.setId(id);
                           session.ds.executeCommand(ans.getInsertCmd(), session);
                           neueDaten = true;
                        }
                     }
                     session.ds.executeCommand(ts.getUpdateCmd(), session);
                     ts.speicherSubtestStdWerte(session);
                  }

                  if (neueDaten) {
                     JOptionPane.showMessageDialog(parentDlg,
                        "Daten von " + sitzungInDB.getSitzungstypName(session) + "(" +
                        sitzungInDB.getDatumString() + ") gespeichert!");
                  }
                  else
                     JOptionPane.showMessageDialog(parentDlg,
                        "Es wurde keine neue Daten in angegebenen Verzeiznis gefunden!");
               }
            }
            else {
               JOptionPane.showMessageDialog(parentDlg, "In angegebenen Verzeiznis wurden keine AmbOS-Daten gefunden!");
            }
         }
      }
   }

   static void writeInFile(DataOutputStream dOutPut, String toWrite) {
      try {
         dOutPut.writeBytes(String.valueOf(toWrite)+"\n");
      } catch (Exception e2) {
         if (AmbOS_Session.ISDEBUG)
            System.out.println("Error: " + "writeInFile" + e2.getMessage());
      }
   }


   public static void importFehlerBern(AmbOS_Session session) {
      session.loadSmallTableData(false);

      FileOutputStream logOutPoutStream = null;
      DataOutputStream logOutPutDatei = null;

      try {
         File f = new File("C:\\Ambos\\ChangeTestplan.txt");
         if (f.exists()) {
            f.delete();
         }

         logOutPoutStream = new FileOutputStream("C:\\Ambos\\ChangeTestplan.txt", true);
         logOutPutDatei = new DataOutputStream(logOutPoutStream);
      } catch (FileNotFoundException e1) {
         e1.printStackTrace();
      }



      AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT", "*", "KIJU_PATIENT='J'", "ORDER BY KLIENT_NR DESC");
      ds.setFetchSize(1000000);

      Vector patienten = ds.getPatientenSimpleVector();

      System.out.println("Anzah der Patienten: " + patienten.size());
      for (int p = 0; p < patienten.size(); p++) {
         AmbOS_Patient patient = (AmbOS_Patient)patienten.elementAt(p);
         Vector sitzungen = patient.getAlleSitzungen(session);

         writeInFile(logOutPutDatei, String.valueOf(patient.getPatient_nr()) + ";" + patient.getPatNameVorname());

         boolean change = false;
         for (int i = 0; i < sitzungen.size(); i++) {
            AmbOS_Sitzung selectedSitzung = (AmbOS_Sitzung)sitzungen.elementAt(i);

            Vector<AmbOS_Sitzung_Testsession> testplan = selectedSitzung.getTestplanTmp(session);
            Vector<AmbOS_Sitzung_Testsession> testplanOrg = selectedSitzung.getTestplan();

            change = false;

            if (testplan.size() != testplanOrg.size()) {
               for (int r = 3; r < 30; r++) {
                  System.out.println("Bearbeiter=" + r);
                  Vector<AmbOS_Sitzung_Testsession> testPlanBear = selectedSitzung.getTestPlanBezogenAufBearb(r, session);
                  if (testPlanBear.size() > 0) {
                     for (int d = r + 1; d < 30; d++) {
                        Vector<Integer> testPlanBearPlus1 = selectedSitzung.getTestPlanTestIDBezogenAufBearb(d, session);

                        for (int t = 0; t < testPlanBear.size(); t++) {
                           AmbOS_Sitzung_Testsession sts = testPlanBear.elementAt(t);
                           if (testPlanBearPlus1.contains(new Integer(sts.getTestId()))) {
                              AmbOS_Test test = AmbOS_Session.smallTableDict.getTestForNo(sts.getTestId());
                              String bearbStr = AmbOS_Session.smallTableDict.getRolleName(r);

                              String sqlCmd = "TESTNAME='" + (test.getTestname().trim() + "(" + bearbStr + ")").replace("'", "''") + "'";

                              System.out.println("sqlCmd: " + sqlCmd);

                              ds = new AmbOS_DataSource(session, "TEST", "*", sqlCmd, "");
                              ds.setFetchSize(1);

                              Vector testVec = ds.getObjectArray();
                              if (testVec.size() > 0) {
                                 AmbOS_Test testNew = (AmbOS_Test)testVec.elementAt(0);
                                 sts.setTestId(testNew.getTest_nr());
                                 session.ds.executeCommand(sts.getUpdateCmd(), session);

                                 AmbOS_Testsession ts = sts.getTestSession();
                                 ts.setTestID(testNew.getTest_nr());
                                 session.ds.executeCommand(ts.getUpdateCmd(), session);

                                 String str = "UPDATE ANSWER SET TESTID=" + testNew.getTest_nr() + " WHERE TESTSESSIONID=" + ts.getId();
                                 session.ds.executeCommand(str, session);

                                 change = true;
                              }
                              else {
                                 Long newTestID = AmbOS_Utils.fragebogenKopieren(session, test.getTest_nr(), test.getTestname() + "(" + bearbStr + ")");

                                 sts.setTestId(newTestID.intValue());
                                 session.ds.executeCommand(sts.getUpdateCmd(), session);

                                 AmbOS_Testsession ts = sts.getTestSession();
                                 ts.setTestID(newTestID.intValue());
                                 session.ds.executeCommand(ts.getUpdateCmd(), session);

                                 String str = "UPDATE ANSWER SET TESTID=" + newTestID + " WHERE TESTSESSIONID=" + ts.getId();
                                 session.ds.executeCommand(str, session);

                                 change = true;
                              }
                           }
                        }
                     }
                  }
               }
            }

            if (change) {
               writeInFile(logOutPutDatei, String.valueOf(selectedSitzung.getSitzungstypName(session)) + ";" +
                           selectedSitzung.getDatumString());
            }
         }
         System.gc();
         System.runFinalization();
      }
   }

   public static void importFehlerZPT(AmbOS_Session session) {
      session.loadSmallTableData(false);

      FileOutputStream logOutPoutStream = null;
      DataOutputStream logOutPutDatei = null;

      try {
         File f = new File("C:\\Ambos\\ChangeTestplan.txt");
         if (f.exists()) {
            f.delete();
         }

         logOutPoutStream = new FileOutputStream("C:\\Ambos\\ChangeTestplan.txt", true);
         logOutPutDatei = new DataOutputStream(logOutPoutStream);
      } catch (FileNotFoundException e1) {
         e1.printStackTrace();
      }



      AmbOS_DataSource ds = new AmbOS_DataSource(session, "KLIENT", "*", "KIJU_PATIENT='J' AND KLIENT_NR<=-374765967", "ORDER BY KLIENT_NR DESC");
      ds.setFetchSize(1000000);

      Vector patienten = ds.getPatientenSimpleVector();

      System.out.println("Anzah der Patienten: " + patienten.size());

      AmbOS_Patient patient0 = (AmbOS_Patient)patienten.elementAt(0);
      System.out.println("PatNr0: " + patient0.getPatient_nr());

      AmbOS_Patient patientN = (AmbOS_Patient)patienten.elementAt(patienten.size() - 1);
      System.out.println("PatNrN: " + patientN.getPatient_nr());


      for (int p = 0; p < patienten.size(); p++) {
         AmbOS_Patient patient = (AmbOS_Patient)patienten.elementAt(p);
         Vector sitzungen = patient.getAlleSitzungen(session);

         writeInFile(logOutPutDatei, String.valueOf(patient.getPatient_nr()) + ";" + patient.getPatNameVorname());

         boolean change = false;
         for (int i = 0; i < sitzungen.size(); i++) {
            AmbOS_Sitzung selectedSitzung = (AmbOS_Sitzung)sitzungen.elementAt(i);

            selectedSitzung.getTestplanTmp(session);
            selectedSitzung.getTestplan();
            for (int r = 3; r < 30; r++) {
               System.out.println("Bearbeiter=" + r);
               Vector<AmbOS_Sitzung_Testsession> testPlanBear = selectedSitzung.getTestPlanBezogenAufBearb(r, session);

               for (int t = 0; t < testPlanBear.size(); t++) {
                  AmbOS_Sitzung_Testsession sts = testPlanBear.elementAt(t);

                  AmbOS_Test test = AmbOS_Session.smallTableDict.getTestForNo(sts.getTestId());
                  String bearbStr = AmbOS_Session.smallTableDict.getRolleName(r);

                  // tests not yet carrying the role suffix are moved to the role-specific copy
                  if (!test.getTestname().trim().endsWith("(" + bearbStr + ")")) {
                     String sqlCmd = "TESTNAME='" + (test.getTestname().trim() + "(" + bearbStr + ")").replace("'", "''") + "'";

                     System.out.println("sqlCmd: " + sqlCmd);

                     ds = new AmbOS_DataSource(session, "TEST", "*", sqlCmd, "");
                     ds.setFetchSize(1);

                     Vector testVec = ds.getObjectArray();
                     if (testVec.size() > 0) {
                        AmbOS_Test testNew = (AmbOS_Test)testVec.elementAt(0);
                        sts.setTestId(testNew.getTest_nr());
                        session.ds.executeCommand(sts.getUpdateCmd(), session);

                        AmbOS_Testsession ts = sts.getTestSession();
                        ts.setTestID(testNew.getTest_nr());
                        session.ds.executeCommand(ts.getUpdateCmd(), session);

                        String str = "UPDATE ANSWER SET TESTID=" + testNew.getTest_nr() + " WHERE TESTSESSIONID=" + ts.getId();
                        session.ds.executeCommand(str, session);

                        change = true;
                     }
                     else {
                        Long newTestID = AmbOS_Utils.fragebogenKopieren(session, test.getTest_nr(), test.getTestname() + "(" + bearbStr + ")");

                        sts.setTestId(newTestID.intValue());
                        session.ds.executeCommand(sts.getUpdateCmd(), session);

                        AmbOS_Testsession ts = sts.getTestSession();
                        ts.setTestID(newTestID.intValue());
                        session.ds.executeCommand(ts.getUpdateCmd(), session);

                        String str = "UPDATE ANSWER SET TESTID=" + newTestID + " WHERE TESTSESSIONID=" + ts.getId();
                        session.ds.executeCommand(str, session);

                        change = true;
                     }
                  }
               }
            }
         }
         System.gc();
         System.runFinalization();
      }
   }
}
