/*
 * Modal dialog that finds a patient by case number or by surname and first name, lets the user
 * pick who will enter data (a role or the patient), and then opens that patient's treatment-flow
 * dialog. jbInit places every component by absolute bounds and fills the role combo box according
 * to the session's role. The OK button, or Enter in either name field, runs OK_ButtonAction. That
 * method checks the input and resolves one AmbOS_Patient through the session lookups, using a
 * birth-date prompt or a clone-ID choice when names repeat. It then checks the patient against the
 * caller's role and hands it to okAction, which writes patient and editor role into the session,
 * shows the follow-up dialog centred and closes this one. sendMail builds a notice about remaining
 * probatory sessions for the patient's therapist.
 */
package syvelix;

import GaltaLio.TherOS_Format;
import GaltaLio.TherOS_JComboBox;
import GaltaLio.TherOS_JPanel;
import GaltaLio.TherOS_JTextfield;

import brilario.AmbOS_Dienstleister;
import brilario.AmbOS_Patient;
import brilario.AmbOS_Session;
import brilario.AmbOS_Sitzung;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.util.Date;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

/**
 * Relies on the inherited session and parentFrame fields and on the static role table
 * AmbOS_Session.smallTableDict; the superclass is given true for modality.
 */
public class AmbOS_TherapieSitzungBearbeiten extends AmbOS_Dialog 
  {
        /**
         * Holds the editor roles; okAction stores the selected string as the session's editor
         * role, and the value 'PATIENT' there means the patient enters the data.
         */
        private TherOS_JComboBox jComboBoxBearbeiter = new TherOS_JComboBox();
        private TherOS_JTextfield jTextFieldKlientName=new TherOS_JTextfield(32);
        private JLabel jLabel2 = new JLabel();
        private JButton jButtonAbbrechen = new JButton();
        private JButton jButtonOK = new JButton();
        private TherOS_JTextfield jTextFieldKlientVorName=new TherOS_JTextfield(32);
        private JLabel jLabel3 = new JLabel();
        private JLabel jLabel4 = new JLabel();
        /**
         * Role names from smallTableDict.getRolleVecForTest, loaded in jbInit; they reach the
         * combo box only for the ZPT_HIWI_FB and FB-ASSISTENT session roles.
         */
        private Vector dienstleisterRollen;
        private JLabel jLabel5 = new JLabel();
        // --------------------------------------------------------------------
        private boolean istDienstBearb=false;
        private JLabel jLabel = null;
        /**
         * Created lazily by getJTextFieldFallNr and added only when session.generateFallID is
         * true; otherwise it stays null, which is why OK_ButtonAction reads it only under the same
         * flag.
         */
        private TherOS_JTextfield jTextFieldFallNr = null;
        private JLabel jLabel1 = null;
        // --------------------------------------------------------------------
        public  AmbOS_TherapieSitzungBearbeiten() 
            { this(null, "", false); }
        /**
         * Stores istDienst before calling jbInit, because jbInit picks the combo box entries from
         * it. The title given here goes to the superclass, but jbInit replaces it with a fixed
         * title. Any exception from jbInit is printed and swallowed, which leaves the dialog
         * partly built.
         */
        public  AmbOS_TherapieSitzungBearbeiten(AmbOS_MainFrame parent, 
        	                    String title, boolean istDienst) 
              {
                super(parent, title, true);
                //-----------------------------------------------
                istDienstBearb=istDienst;
                //-----------------------------------------------
                try  { jbInit(); }
                catch (Exception e) { e.printStackTrace(); }
              }
       //-----------------------------------------------------------------
       private void jbInit() throws Exception 
             { 
              // The 'Oder' and 'Fall-Nr.:' labels are built here but are added to the content pane
              // only when case-number lookup is enabled.
              jLabel1 = new JLabel();
              jLabel1.setBounds(new Rectangle(29, 159, 54, 26));
              jLabel1.setFont(new Font("Dialog", Font.BOLD, 18));
              jLabel1.setText("Oder");
              jLabel = new JLabel();
              jLabel.setBounds(new Rectangle(120, 125, 75, 29));
              jLabel.setFont(new Font("Dialog", Font.BOLD, 14));
              jLabel.setText("Fall-Nr.:");
              setSize(new Dimension(573, 447));
              TherOS_JPanel cp=new TherOS_JPanel();
              // With a null layout each component shows only at the Rectangle passed to its
              // setBounds call, so positions and sizes must be changed there.
              cp.setLayout(null);
              setContentPane(cp);
              // Replaces whatever title the constructor passed to super.
              setTitle("Wer soll die Daten eingeben?");
         // ------------------------------------------------------------------------------------------------
              jLabel2.setText("Name:");
              jLabel2.setFont(new Font("Dialog", Font.BOLD, 14));
              jButtonAbbrechen.setText("Abbrechen");
              jButtonAbbrechen.setBounds(new Rectangle(297, 358, 155, 40));
              jButtonAbbrechen.setFont(new Font("Dialog", Font.BOLD, 14));
              jButtonAbbrechen.addActionListener(new ActionListener() 
                   { 
                     public void actionPerformed(ActionEvent e) 
                       { jButtonAbbrechen_actionPerformed(e); } 
                   } );
              jButtonOK.setText( "OK");
              jButtonOK.setBounds(new Rectangle(97, 358, 155, 40));
              jButtonOK.setFont(new Font("Dialog", Font.BOLD, 14));
              jButtonOK.addActionListener(new ActionListener()
                  { 
                    public void actionPerformed(ActionEvent e) 
                         { jButtonOK_actionPerformed(e); }
                  } );
  
            jLabel3.setText("Vorname:");
            jLabel3.setFont(new Font("Dialog", Font.BOLD, 14));
            jLabel4.setText("Patient:");
            jLabel4.setFont(new Font("Dialog", Font.BOLD, 14));
            cp.add(jLabel5, null);
            cp.add(jButtonOK, null);
            cp.add(jButtonAbbrechen, null);
            cp.add(jTextFieldKlientVorName, null);
            cp.add(jLabel3, null);
            cp.add(jLabel2, null);
            cp.add(jTextFieldKlientName, null);
            cp.add(jLabel4, null);
            cp.add(jComboBoxBearbeiter, null);
            //-------------------------------------------
            if (session.generateFallID)
            	{ 
            	  // The case-number field and the 'Oder' (or) label sit above the name fields, so
            	  // the user can give either a case number or a full name.
            	  cp.add(jLabel, null);
                  cp.add(getJTextFieldFallNr(), null);
                  cp.add(jLabel1, null);
                 }
            //-------------------------------------------
            dienstleisterRollen=AmbOS_Session.smallTableDict.getRolleVecForTest();
           //---------------------------------------
            jTextFieldKlientVorName.setFont(new Font("Dialog", Font.PLAIN, 14));
            jTextFieldKlientName.setFont(new Font("Dialog", Font.PLAIN, 14));
            jLabel5.setBounds(new Rectangle(5, 35, 190, 30));
            jLabel5.setFont(new Font("Dialog", Font.BOLD, 14));
            jLabel5.setText("Wer wird Daten eingeben?");
            jTextFieldKlientVorName.addActionListener(new ActionListener() 
              { 
                public void actionPerformed(ActionEvent e) 
                  { jTextFieldKlientVorName_actionPerformed(e);  } } 
                 );
            jTextFieldKlientName.addActionListener(new ActionListener() 
                  { 
                    public void actionPerformed(ActionEvent e) 
                    { jTextFieldKlientName_actionPerformed(e);              } 
                  } );
            jComboBoxBearbeiter.setFont(new Font("Dialog", Font.BOLD, 14));
            jComboBoxBearbeiter.setBounds(new Rectangle(204, 35, 245, 30));
            jLabel4.setBounds(new Rectangle(29, 87, 77, 26));
            jTextFieldKlientName.setBounds(new Rectangle(204, 199, 245, 30));
            jLabel2.setBounds(new Rectangle(120, 199, 75, 30));
            jLabel3.setBounds(new Rectangle(120, 244, 75, 30));
            jTextFieldKlientVorName.setBounds(new Rectangle(204, 244, 245, 30));
            // Assistant roles may hand data entry to any role in the role table. The return only
            // skips the branches below, because nothing else follows in jbInit.
            if (session.getDienstleisterRolle().equals("ZPT_HIWI_FB") ||
                session.getDienstleisterRolle().equals("FB-ASSISTENT") 
        	   )
        	 {
        		 for(int i=0;i<dienstleisterRollen.size();i++)
                     jComboBoxBearbeiter.addItem(dienstleisterRollen.elementAt(i));  
         	    return; 
        	 }
            // For service editing only the logged-in role is offered. Otherwise 'PATIENT' is added
            // and preselected, so pressing OK without touching the combo box lets the patient
            // enter the data.
            if (istDienstBearb) jComboBoxBearbeiter.addItem(session.getDienstleisterRolle());
            else
               {
                jComboBoxBearbeiter.addItem(session.getDienstleisterRolle());
                jComboBoxBearbeiter.addItem("PATIENT");
                jComboBoxBearbeiter.setSelectedItem("PATIENT");
               }
        }

     /**
      * Runs garbage collection and finalization ten times before the lookup. Enter in the name
      * fields calls OK_ButtonAction directly and skips this loop.
      */
     private void jButtonOK_actionPerformed(ActionEvent e) 
          {
            for (int m = 0; m < 10; m++) { System.gc(); System.runFinalization(); }  
             OK_ButtonAction();        
          }
      /**
       * Resolves the patient in three stages: input checks, lookup by case number or by name with
       * disambiguation, then a role-specific check that the logged-in user is linked to that
       * patient. Each failure shows a message and returns with this dialog still open, and only a
       * successful path reaches okAction.
       */
      void OK_ButtonAction()
      {
        // --------------------------------------------
        AmbOS_Dienstleister therapeut=session.getLogin_therapeut();
        String patientenNameOrg=jTextFieldKlientName.getText();
        String patientenVorNameOrg=jTextFieldKlientVorName.getText();
        String fallNrStr="";
        // --------------------------------------------
        if (session.generateFallID)
        	{
        	  // With case numbers enabled, an empty number requires both names, while a non-empty
        	  // number is accepted even if the names are blank.
        	  fallNrStr=jTextFieldFallNr.getText();
        	  // The inner if, written without braces, is the whole body of this one, so the
        	  // message appears only when the number is empty and a name part is missing.
        	  if (fallNrStr.equals("")) 
        		  if (patientenNameOrg.equals("")||
        			           patientenVorNameOrg.equals(""))
        		  {
        		     JOptionPane.showMessageDialog(this,
        		                    "<html>Bitte die Fall-Nr. oder den Namen "+
        		                    "<u>und</u> Vornamen vollständig eingeben!</html>");
        		     return;
        	   }
        	}  
        else
            {
        	  // Without case numbers, both name fields must be filled.
        	  if (patientenNameOrg.equals("")||
        			  patientenVorNameOrg.equals(""))
            	{
   		         JOptionPane.showMessageDialog(this,
   		                    "<html>Bitte den Namen <u>und</u> Vornamen vollständig eingeben!</html>");
   		         return;
   	    	   }
            	 
             }   
        // --------------------------------------------
        int sessionBearbeiterID=AmbOS_Session.smallTableDict.getRollenNr(session.getDienstleisterRolle()).intValue();
        AmbOS_Patient patient=null;
     // --------------------------------------------------------------------------------------------
        if (!fallNrStr.equals(""))
        	{
        	// pad the case number with leading zeros to six digits
        	if (fallNrStr.length()==3)
        		fallNrStr="000"+fallNrStr;
        	// The checks run one after another on the updated value, so each input is padded at
        	// most once. '123' becomes '000123' at the first check and then fails the length-4 and
        	// length-5 tests, and '1234' becomes '001234'. Inputs of one, two, or six or more
        	// characters pass unchanged.
        	if (fallNrStr.length()==4)
        		fallNrStr="00"+fallNrStr;
        	if (fallNrStr.length()==5)
        		fallNrStr="0"+fallNrStr;
   			 // The padded number is looked up as the patient's chiffre; if it yields no patient,
   			 // the common null check after the lookup reports it.
   			 patient=session.getPatientUeberChiffre(fallNrStr);
   		} 
        else
        {
          if (patientenNameOrg.equals("")||
            	  patientenVorNameOrg.equals(""))
             { JOptionPane.showMessageDialog(this,
        	    "Bitte die Name und vorname genauer eingeben!");  
        	    return;
            }
   		  // Fetches the candidates for the entered name pair; an empty vector leaves patient null.
   		  Vector patientVec=session.getPatientVecUeberNameVornameGleich(
   				   patientenNameOrg,patientenVorNameOrg);
   		  if (patientVec.size()>0)
   	      {
   		    // A single candidate is taken as it is. Several candidates are resolved one way for
   		    // assistant roles and another way for all other roles.
   		    if (patientVec.size()==1) patient=(AmbOS_Patient)patientVec.elementAt(0);
   		    else
   			 if (session.getDienstleisterRolle().equals("ZPT_HIWI") ||
   		          session.getDienstleisterRolle().equals("ZPT_HIWI_FB") ||
   		          session.getDienstleisterRolle().equals("FB-ASSISTENT") 
   		         ) 
   		    {
   		      // Without cloning, assistant roles tell namesakes apart by a birth date entered as
   		      // tt.mm.jjjj; the first candidate whose getGeburts_datum equals the parsed Date is
   		      // chosen.
   		      if (!session.isKlonenAktiv())	 
   		         {
   			       JOptionPane.showMessageDialog(this,
        	           "Sie haben mehrere Patienten mit gleichen Name, Vornamen\n"+
                       "Um richtigen Patienten anzumelden, bitte geben Sie das Geb. Datum des Patienten ein. ");
   			       showInputDialogAmbOS("Gebutsdatum","Geb.  Datum(tt.mm.jjjj):", 
   		                 "",JOptionPane.INFORMATION_MESSAGE,10);
   			          // inputValue holds the answer from showInputDialogAmbOS; an empty answer
   			          // cancels the whole action.
   			          if (inputValue.equals("")) return;
   			            Date gebDatum=TherOS_Format.stringToDateToDDMMYYYY(inputValue);
   			            patient=null;
   			            for(int p=0;p<patientVec.size();p++)
   			              { 
   				          AmbOS_Patient klient=(AmbOS_Patient)patientVec.elementAt(p);
   				          if (klient.getGeburts_datum().equals(gebDatum))      
   				           {patient=klient; break;}
   			              }
   			        if (patient==null)
   				     { JOptionPane.showMessageDialog(this,
   			       	           patientenNameOrg+","+patientenVorNameOrg+
   	                              " ist ist nicht eingetragen(falscher Name,Vorname, Geb. Datum)");
   			         return;
   				    }
   			      }   
   		         else 
   		            {
   		        	 // With cloning active, each candidate is listed as 'name:cloneID' for the
   		        	 // user to pick; cancelling returns null and ends the action.
   		        	 Vector patVec=new Vector();
                     for(int p=0;p<patientVec.size();p++)
                       { 
   	  	                 AmbOS_Patient kl=(AmbOS_Patient)patientVec.elementAt(p); 
   	  	                 patVec.add(kl.getPatNameVorname()+":"+kl.getCloneID());
   	  	               }
   	  	             Object[] possibleValues = patVec.toArray();
                     String selectedValue = (String)JOptionPane.showInputDialog(this,
   	      	                     "Auswählen","Patient für Klon-ID",JOptionPane.INFORMATION_MESSAGE,
   	      	                      null, possibleValues,possibleValues[0]);
   	        	      if (selectedValue==null) return;  
   	  	              // split drops trailing empty strings, so the entry of a patient with an
   	  	              // empty clone ID ('Name:') yields one part and selects the first candidate
   	  	              // whose clone ID is empty. Otherwise the second part is compared with each
   	  	              // clone ID, ignoring case.
   	  	              String parts[]=selectedValue.split(":");
   	  	              if (parts.length==1)
   	  	              {
   	  	              for(int p=0;p<patientVec.size();p++)
   	            	    { 
   	  	                 AmbOS_Patient kl=(AmbOS_Patient)patientVec.elementAt(p); 
   	  	                 if (kl.getCloneID().length()==0)
   	  	                    {
   		      	              patient=kl;
   		      	              break;
   	  	                     }
   	  	                 }
   	  	               } 
      	                else 
      	                 {
    	  	              String name=parts[0]; 
                          String klonId=parts[1];
    	  	              for(int p=0;p<patientVec.size();p++)
   	            	      { 
   	  	                    AmbOS_Patient kl=(AmbOS_Patient)patientVec.elementAt(p); 
   	  	                    if (kl.getCloneID().equalsIgnoreCase(klonId))
   	  	  	                   {
      	  	                     patient=kl;
      	  	                     break; 
      	                	 	}
      	                    }
      	                }
      			    } 
   		      }
   		    else
   		    {
   		      // Without cloning, other roles take the first candidate whose surname and first name
   		      // equal the input exactly, case included; if none matches, patient stays null.
   		      if (!session.isKlonenAktiv())
   		         {
   		           for(int p=0;p<patientVec.size();p++)
   		             { 
   		              AmbOS_Patient klient=(AmbOS_Patient)patientVec.elementAt(p);
   		              if (klient.getPatName().equals(patientenNameOrg) &&
   		                  klient.getPatVorname().equals(patientenVorNameOrg))
   		                {patient=klient; break;}
   		             }
   		         }
   		      else
   		         {
   		           // With cloning, exact name matches are collected first, and the clone-ID choice
   		           // appears only when there are several of them; it is built the same way as for
   		           // assistant roles.
   		           Vector gefPatVec=new Vector();
   		           for(int p=0;p<patientVec.size();p++)
   		             { 
   		              AmbOS_Patient klient=(AmbOS_Patient)patientVec.elementAt(p);
   		              if (klient.getPatName().equals(patientenNameOrg) &&
   		                  klient.getPatVorname().equals(patientenVorNameOrg))
   		                gefPatVec.add(klient);
   		             }
   		           if (gefPatVec.size()>0)
   		             {
   		              if (gefPatVec.size()==1) patient=(AmbOS_Patient)gefPatVec.elementAt(0);
   		              else
   		                {
   		                 Vector patVec=new Vector();
   		                 for(int p=0;p<gefPatVec.size();p++)
   		                   { 
   		                    AmbOS_Patient kl=(AmbOS_Patient)gefPatVec.elementAt(p); 
   		                    patVec.add(kl.getPatNameVorname()+":"+kl.getCloneID());
   		                   }
   		                 Object[] possibleValues = patVec.toArray();
   		                 String selectedValue = (String)JOptionPane.showInputDialog(this,
   		                          "Auswählen","Patient für Klon-ID",JOptionPane.INFORMATION_MESSAGE,
   		                           null, possibleValues,possibleValues[0]);
   		                 if (selectedValue==null) return;  
   		                 String parts[]=selectedValue.split(":");
   		                 if (parts.length==1)
   		                   {
   		                    // An entry with an empty clone ID is resolved by searching the whole
   		                    // patientVec, not only gefPatVec, for the first patient whose clone ID
   		                    // is empty.
   		                    for(int p=0;p<patientVec.size();p++)
   		                      { 
   		                       AmbOS_Patient kl=(AmbOS_Patient)patientVec.elementAt(p); 
   		                       if (kl.getCloneID().length()==0)
   		                         { patient=kl; break; }
   		                      }
   		                   }
   		                 else
   		                   {
   		                    String klonId=parts[1];
   		                    for(int p=0;p<gefPatVec.size();p++)
   		                      { 
   		                       AmbOS_Patient kl=(AmbOS_Patient)gefPatVec.elementAt(p); 
   		                       if (kl.getCloneID().equalsIgnoreCase(klonId))
   		                         { patient=kl; break; }
   		                      }
   		                   }
   		                }
   		             }
   		         }
   		    }
   		    } 
   	   }
    // Every lookup path ends here; this check catches an unknown case number, a name with no
    // matches, and a clone-ID choice that matched nothing.
    if (patient==null)
    { JOptionPane.showMessageDialog(this,
  	    patientenNameOrg+","+patientenVorNameOrg+
        " ist ist nicht eingetragen(falscher Name,Vorname)");
      return;
    }
    // -------------------------------------------------------------------------------------------------------
    if ((session.getDienstleisterRolle().equals("ZPT_HIWI") ||
         session.getDienstleisterRolle().equals("ZPT_HIWI_FB") ||
         session.getDienstleisterRolle().equals("FB-ASSISTENT") 
         ))
      {
       if (patient==null) return;  
   		okAction(patient); return;
     }
    // --------------------------------------------------------------------------
    else if (session.getDienstleisterRolle().equals("THERAPEUT"))
  	 {
  	   // Therapists may open only patients assigned to them. The found patient must match an entry
  	   // of getAllePatientenAlsTh by surname, first name and clone ID, ignoring case for the clone
  	   // ID.
  	   Vector patVec=therapeut.getAllePatientenAlsTh(session, false);
       if (patVec.size()==0)
        { JOptionPane.showMessageDialog(this, 
  	             patientenNameOrg+","+patientenVorNameOrg+
                     " Sie haben keinen zugeordneten Patienten");
          return;
        }
       Vector patVec2=new Vector();
       for(int p=0;p<patVec.size();p++)
         { 
          AmbOS_Patient klient=(AmbOS_Patient)patVec.elementAt(p);

          // Prints both names to standard output on every pass of the loop.
          System.out.println(patient.getNameVornameMitAnrede());
          System.out.println(klient.getNameVornameMitAnrede());
          if (patient!=null && 
         	     patient.getPatName().equals(klient.getPatName()) &&
         	     patient.getPatVorname().equals(klient.getPatVorname()) &&
         	     patient.getCloneID().equalsIgnoreCase(klient.getCloneID())
         	     )
         	 {
         		patVec2.add(klient);
         		// patient is replaced by the matching entry from the therapist's list, so okAction
         		// receives that list's object. Later comparisons still hold because the
         		// replacement has the same name and clone ID, and with several matches the last
         		// one is kept until the birth-date prompt below.
         		patient=klient;
         	  }
         } 
        if (patVec2.size()==0)
  	     { JOptionPane.showMessageDialog(this,
  	             patientenNameOrg +","+patientenVorNameOrg+
  	             " ist ist nicht eingetragen(falscher Name,Vorname)\n oder Sie sind nicht ihr/sein Therapeut");
           return;
  	     }
        // Several matches in the therapist's list are narrowed by birth date; a wrong date ends
        // the action with an error message.
        if (patVec2.size()>1)
		    {
		    JOptionPane.showMessageDialog(this,
	             "Sie haben mehrere Patienten mit gleichen Name, Vornamen\n"+
               "Um richtigen Patienten anzumelden, bitte geben Sie das Geb. Datum des Patienten ein. ");
  	       showInputDialogAmbOS("Gebutsdatum","Geb.  Datum(tt.mm.jjjj):", 
  	                    "",JOptionPane.INFORMATION_MESSAGE,10);
  	       if (inputValue.equals("")) return;
  	       Date gebDatum=TherOS_Format.stringToDateToDDMMYYYY(inputValue);
  	       patient=null;
  	       for(int p=0;p<patVec2.size();p++)
  	             { 
  	    	      AmbOS_Patient klient=(AmbOS_Patient)patVec2.elementAt(p);
  	    	      if (klient.getGeburts_datum().equals(gebDatum))      
  	    	      { patient=klient; break;}
  	             }
  	        if (patient==null)
  	        { JOptionPane.showMessageDialog(this,"Falsches Geburtsdatum!"); 
  	          return;
  	        }
  	   }
       okAction(patient);
     }
    else 
    {
      // Any other role is checked against the patients linked to the session's role number. Only
      // surname and first name are compared here, and clone IDs are ignored.
      Vector patientVec=therapeut.getAllePatientenBezRolle(session,session.getDienstleisterRolleNr());
      if (patientVec.size()==0)
         { JOptionPane.showMessageDialog(this, 
     	             "Sie sind bei keinem Patienten mit eingegebner Rolle eingetragen!");
             return;
         }
      Vector patVec2=new Vector();
      for(int i=0;i<patientVec.size();i++)
          { 
         	 AmbOS_Patient klient=(AmbOS_Patient)patientVec.elementAt(i);
         	 if (patient.getPatName().equals(klient.getPatName()) &&
        		  patient.getPatVorname().equals(klient.getPatVorname()))
             {
        		patVec2.add(klient);
        		// As in the therapist branch, patient becomes the matching list entry, and the
        		// last match is kept.
        		patient=klient;
        	 }
          } 
    	if (patVec2.size()==0)
  	    { JOptionPane.showMessageDialog(this,
  	             patientenNameOrg +","+patientenVorNameOrg+
  	             " ist ist nicht eingetragen(falscher Name,Vorname)\n"+
  	                 " oder Sie sind nicht ihr/sein "+session.getDienstleisterRolle());
             return;
  	    }
    	// Example: two patients with the same name linked to this role give patVec2 a size of 2,
    	// so the birth date decides; entering nothing returns without opening anything.
    	if (patVec2.size()>1)
		    {
		    JOptionPane.showMessageDialog(this,
	             "Sie haben mehrere Patienten mit gleichen Name, Vornamen\n"+
               "Um richtigen Patienten anzumelden, bitte geben Sie das Geb. Datum des Patienten ein. ");
 	       showInputDialogAmbOS("Gebutsdatum","Geb.  Datum(tt.mm.jjjj):", 
 	                    "",JOptionPane.INFORMATION_MESSAGE,10);
 	       if (inputValue.equals("")) return;
 	       Date gebDatum=TherOS_Format.stringToDateToDDMMYYYY(inputValue);
 	       patient=null;
 	       for(int p=0;p<patVec2.size();p++)
 	             { 
 	    	      AmbOS_Patient klient=(AmbOS_Patient)patVec2.elementAt(p);
 	    	      if (klient.getGeburts_datum().equals(gebDatum))      
 	    	      { patient=klient; break;}
 	             }
 	        if (patient==null)
 	        { JOptionPane.showMessageDialog(this,"Falsches Geburtsdatum!"); 
 	          return;
 	        }
 	   }
    
       okAction(patient);
      }
     }
 /**
  * Refuses a patient whose treatment plan is empty. Otherwise it stores the patient and the editor
  * role in the parent frame's session, both as a name and as a number from smallTableDict, before
  * it builds the follow-up dialog.
  */
 private void okAction(AmbOS_Patient patient)   
 {
        Vector ablaufplanVector=patient.getAblaufplan(session);
        if (ablaufplanVector.size()==0) 
        { JOptionPane.showMessageDialog(this,
          "Es giblt kein Ablaufplan!", "Fehler",JOptionPane.ERROR_MESSAGE);
          return;
        }
    //---------------------------------------------------------------------
      boolean isBerabDienstl=true;
      // The selected role name sets isBerabDienstl: 'PATIENT' turns it false, and any other role
      // leaves it true.
      String bearbeiter=(String)jComboBoxBearbeiter.getSelectedItem();
      parentFrame.getSession().setPatient(patient);
      parentFrame.getSession().setBearbeiter(AmbOS_Session.smallTableDict.getRollenNr(bearbeiter));
      parentFrame.getSession().setBearbeiterRolle(bearbeiter);
      if (bearbeiter.equals("PATIENT"))isBerabDienstl=false;
      AmbOS_PatientenAkteBehandlungsablauf patient_Ablaufplan=
        new AmbOS_PatientenAkteBehandlungsablauf(this,"",isBerabDienstl,patient);
      // Centres the follow-up dialog. Its size is capped at the screen size only for this
      // calculation, so a 1400x900 dialog on a 1280x1024 screen is placed at (0, 62) rather than
      // at x = -60.
      Dimension screenSize =Toolkit.getDefaultToolkit().getScreenSize();
      Dimension dialogSize=patient_Ablaufplan.getSize();
      if (dialogSize.height>screenSize.height)
          dialogSize.height=screenSize.height;
      if (dialogSize.width>screenSize.width)
          dialogSize.width=screenSize.width;
      patient_Ablaufplan.setLocation(
         (screenSize.width-dialogSize.width) / 2,
         (screenSize.height-dialogSize.height) / 2);
      // start is called before the dialog is made visible, and disposeZpt closes this dialog only
      // after visible(true) returns.
      patient_Ablaufplan.start();
      patient_Ablaufplan.visible(true);
      disposeZpt();
}
     /**
      * Pressing Enter in either name field submits the dialog just as OK does.
      */
     private void jTextFieldKlientName_actionPerformed(ActionEvent e) 
       { OK_ButtonAction(); }
 private void jTextFieldKlientVorName_actionPerformed(ActionEvent e) 
   { OK_ButtonAction(); }
  /**
   * Cancel closes the dialog without touching the session.
   */
  private void jButtonAbbrechen_actionPerformed(ActionEvent e) 
  { disposeZpt(); }
   
 private void jComboBoxTherapieArt_itemStateChanged(ItemEvent e) {}
	
//-------------------------------------------------------------------  
 private void sendMail(AmbOS_Patient selectedPatient)
    {	
        // Builds a notice only for a patient with a therapist and a last probatory session. The
        // else below belongs to the inner if, and only a remaining contingent of 0 leads to any
        // text. Billing types outside A, F, B, E, U, N get the 'no probatory sessions' text only
        // for P or S, while types in that list get a count of the remaining sessions.
        if (selectedPatient.getTherapeut(session)!=null)
          {
           String mailContent="";
           AmbOS_Sitzung sitzung=selectedPatient.getLetzteProbaSitzung(session);
           if (sitzung==null) return;
           Date letzteThDatum=sitzung.getDatum();
           // The billing type comes from getZustand and is compared in upper case, so lower-case
           // codes also match.
           String abrechnungsArt=selectedPatient.getZustand();
           int restProbaAnzahl=0;
           if (selectedPatient.getRestKontigenPatient(session)==0)
            if (!(abrechnungsArt.toUpperCase().equals("A") ||
             	abrechnungsArt.toUpperCase().equals("F") ||
        	    abrechnungsArt.toUpperCase().equals("B") ||
        	    abrechnungsArt.toUpperCase().equals("E") ||
        	    abrechnungsArt.toUpperCase().equals("U") || 
        	    abrechnungsArt.toUpperCase().equals("N")
        	   ))
        	    { 
        	      if (abrechnungsArt.toUpperCase().equals("P") || 
        		     abrechnungsArt.toUpperCase().equals("S"))
                     { 
        		      mailContent="Liebe Therapeutin, lieber Therapeut,\nim Behandlungsfall "+
        	                   selectedPatient.getPatNameVorname()+
        	                  " stehen keine probatorischen Einzeltherapiesitzungen "+
        	                  "zur Verfügung oder es ist unklar, ob welche zur Verfügung stehen.\n"+
        	                  "Bitte unbedingt und unverzüglich die "+
        	                  "Kostenübernahme klären! Weitere Sitzungen sind nur auf der Grundlage einer Rücksprache mit der Ambulanzleitung "+
        	                  "und einer Selbstzahlererklärung möglich!";
        	        }
        	     }
                else 
           {
           // The remaining count is 5 minus the recorded probatory sessions. Three recorded
           // sessions give 2, which is reported together with the last session's date, and 5 or
           // more give the 'none available' text.
           restProbaAnzahl=5-selectedPatient.getProbaSitzVec(session).size();
           if (restProbaAnzahl>0)
              {
	          	mailContent="Liebe Therapeutin, lieber Therapeut,\nim Behandlungsfall "+
	 	              selectedPatient.getPatNameVorname()+
	 	              " stehen nach der Sitzung vom "+TherOS_Format.dateTostringToDDMMYYYYToShow(letzteThDatum)+
	 	              " noch "+restProbaAnzahl+"  probatorische Einzeltherapiesitzungen "+
	 	              "zur Verfügung.\nBis zur letzten probatorischen Sitzung bitte unbedingt die weitere Kostenübernahme klären. "+
	 	              "Darüber hinausgehende Sitzungen sind nur auf der Grundlage einer Rücksprache mit der Ambulanzleitung und "+
	 	              "einer Selbstzahlererklärung möglich!";
	 	        // Billing type B appends a note about coverage after the probatory phase.
	 	        if (abrechnungsArt.toUpperCase().equals("B"))  
	 	              mailContent=mailContent+
	 	              "\nBitte beachten, dass die Beihilfe nach Ablauf der Probatorik keine weiteren Kosten für Therapiesitzungen übernimmt, die vor der Bewilligung durchgeführt werden!";
	           }
	 	          else
	 	           {
	 	        	  mailContent="Liebe Therapeutin, lieber Therapeut,\nim Behandlungsfall "+
		 	                   selectedPatient.getPatNameVorname()+
		 	                  " stehen keine probatorischen Einzeltherapiesitzungen "+
		 	                  "zur Verfügung oder es ist unklar, ob welche zur Verfügung stehen.\n"+
		 	                  "Bitte unbedingt und unverzüglich die "+
		 	                  "Kostenübernahme klären! Weitere Sitzungen sind nur auf der Grundlage einer Rücksprache mit der Ambulanzleitung "+
		 	                  "und einer Selbstzahlererklärung möglich!";
	 	              }
              }
             // Sent from the system user to the patient's therapist under the subject for
             // probatory sessions; an empty text means no message is sent.
             if (mailContent.length()>0)
              sendNachricht("Probatorische Sitzungen",selectedPatient.getTherapeut(session),
                   session.getSYSTEN_BENUTZER(),mailContent);
          }
    }

/**
 * This method initializes jTextFieldFallNr	
 * 	
 * @return TherOS_JTextfield	
 */
private TherOS_JTextfield getJTextFieldFallNr() {
	// Creates the field only on the first call, so later calls return the same component with its
	// bounds and font.
	if (jTextFieldFallNr == null) {
		jTextFieldFallNr = new TherOS_JTextfield(32);
		jTextFieldFallNr.setBounds(new Rectangle(204, 125, 245, 30));
		jTextFieldFallNr.setFont(new Font("Dialog", Font.PLAIN, 14));
	}
	return jTextFieldFallNr;
}
  }
