/*
 * Adds the foreign-key constraints, plus one check constraint, that link the tables of the schema,
 * all as ALTER TABLE statements run from the constructor. Building an instance is the whole job:
 * it opens one AmbOS_DataSource on the given session and hands each statement in turn to
 * executeCommandWithException. The referenced tables and their primary or unique keys must already
 * exist, since a foreign key can only point at such a key. Statements run strictly in the listed
 * order inside one try block, so the first SQLException ends the run, leaves every later
 * constraint unadded, and is then reported in a dialog and on standard output.
 */
package brilario;

import java.sql.SQLException;

import javax.swing.JOptionPane;

public class AmbOS_Foreign_Keys 
{
    /**
     * Nothing is returned or stored, and the exception is caught here rather than rethrown, so a
     * caller learns of a failure only through the dialog and the console line.
     */
    public AmbOS_Foreign_Keys(AmbOS_Session session)
    {
        // Each constraint carries a fixed name, so running this constructor a second time on the
        // same schema fails at the first statement whose name already exists, and the single catch
        // means nothing after that statement is attempted.
        try
        {
            // One data source serves every statement, and cmd is overwritten before each call, so
            // only the most recent command text is ever held.
            AmbOS_DataSource ds = new AmbOS_DataSource(session);
            String cmd = "";
            
            // +++ Abhaengigkeiten der Tabelle "Answer"   
            cmd = "ALTER TABLE Answer  ADD CONSTRAINT Answer2TestSession FOREIGN KEY (TestSessionId) REFERENCES TestSession(Id) " +                  
                    "DEFERRABLE INITIALLY DEFERRED";
            // Every foreign key here is DEFERRABLE INITIALLY DEFERRED, so by standard SQL its
            // check waits until commit instead of running after each statement; rows may be
            // inserted in any order within one transaction as long as every reference resolves
            // when it commits.
            ds.executeCommandWithException(cmd, session);
            
            // +++ Abhaengigkeiten der Tabelle "AnswerScale"   
            cmd = "ALTER TABLE AnswerScale ADD CONSTRAINT AnswerScale2Test FOREIGN KEY (TestId) REFERENCES Test(Id) " +
            "DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
            
             // +++ Abhaengigkeiten der Tabelle "AnswerScalePoint"   
            cmd = "ALTER TABLE AnswerScalePoint ADD CONSTRAINT AnswerScalePoint2AnswerScale FOREIGN KEY (TestId, ScaleNo) REFERENCES AnswerScale(TestId, ScaleNo) " +
            "DEFERRABLE INITIALLY DEFERRED";
            // A composite key matches column for column: an AnswerScalePoint row with TestId 7 and
            // ScaleNo 2 needs an AnswerScale row with TestId 7 and ScaleNo 2, which also keeps
            // each point inside a scale of its own test.
            ds.executeCommandWithException(cmd, session);
             
             // +++ Abhaengigkeiten der Tabelle "IdiosyncraticText"   
            cmd = "ALTER TABLE IdiosyncraticText ADD CONSTRAINT IdiosyncraticText2Test FOREIGN KEY (TestId) REFERENCES Test(Id) " +
            "DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
             
            // +++ Abhaengigkeiten der Tabelle "IdiosyncraticTextForIndividual"  
            cmd = "ALTER TABLE IdiosyncraticTextForIndividual ADD CONSTRAINT IdioText4Indiv2Idio FOREIGN KEY (TestId, IdioNo) " +
                    "REFERENCES IdiosyncraticText(TestId, IdioNo)" + 
                    "DEFERRABLE INITIALLY DEFERRED";
            // IdiosyncraticTextForIndividual gets three separate constraints, one per referenced
            // key, and each is checked on its own at commit.
            ds.executeCommandWithException(cmd, session);
            
            cmd = "ALTER TABLE IdiosyncraticTextForIndividual ADD CONSTRAINT IdioText4Indiv2Person_Pers  FOREIGN KEY (PersonId) " +
                    " REFERENCES Person(Id)" + 
                    "DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
            
            cmd = "ALTER TABLE IdiosyncraticTextForIndividual ADD CONSTRAINT IdioText4Indiv2Person_Rep FOREIGN KEY (TestRepetitionId) " +
                    "REFERENCES Person(Id) " + 		
                    "DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
            
            // +++ Abhaengigkeiten der Tabelle "Instruction" 
            cmd = "ALTER TABLE Instruction ADD CONSTRAINT Instruction2Test FOREIGN KEY (TestId)  REFERENCES Test(Id) " +               
                "DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
             
            // +++ Abhaengigkeiten der Tabelle "Item"   
            cmd = "ALTER TABLE Item ADD CONSTRAINT Item2Test FOREIGN KEY (TestId)  REFERENCES Test(Id) " +
                "DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
              
            // Item holds two references into Instruction that share TestId, so an item with TestId
            // 5 and ItemInstructionNo 3 is valid only if instruction 3 of test 5 exists, never an
            // instruction belonging to another test.
            cmd = "ALTER TABLE Item ADD CONSTRAINT Item2Instruction1 FOREIGN KEY (TestId, ItemInstructionNo) REFERENCES Instruction(TestId, InstructionNo) " +
                "DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
              
            // Under the default MATCH SIMPLE rule a composite key with any NULL column is not
            // checked, so an item whose IntermediateInstructionNo is NULL passes even though
            // TestId is set.
            cmd = "ALTER TABLE Item ADD CONSTRAINT Item2Instruction2 FOREIGN KEY (TestId, IntermediateInstructionNo) REFERENCES Instruction(TestId, InstructionNo) " +
                " DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
              
            cmd = "ALTER TABLE Item ADD CONSTRAINT Item2AnswerScale FOREIGN KEY (TestId, AnswerScaleNo) REFERENCES AnswerScale(TestId, ScaleNo) " +
                "DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
            // +++ Abhaengigkeiten der Tabelle "Person"  
            cmd = "ALTER TABLE Person  ADD CONSTRAINT Person2Test FOREIGN KEY (TestId) REFERENCES Test(Id) " +
            "DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
              
            // +++ Abhaengigkeiten der Tabelle "Subtest"   
            cmd = "ALTER TABLE Subtest ADD CONSTRAINT Subtest2Test FOREIGN KEY (TestId)  REFERENCES Test(Id) " +
            "DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);    
              
            // +++ Abhaengigkeiten der Tabelle "SubtestItem"   
            cmd = "ALTER TABLE SubtestItem ADD CONSTRAINT SubtestItem2Subtest FOREIGN KEY (TestId, SubtestNo) REFERENCES Subtest(TestId, SubtestNo) " +
            "DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
              
            // SubtestItem is tied to both Subtest and Item through the same TestId, so a subtest
            // can only list items of its own test.
            cmd = "ALTER TABLE SubtestItem ADD CONSTRAINT SubtestItem2Item FOREIGN KEY (TestId, ItemNo) REFERENCES Item(TestId, ItemNo) " +
            "DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
           
            // +++ Abhaengigkeiten der Tabelle "Test"   
            cmd = "ALTER TABLE Test ADD CONSTRAINT Test2Instruction FOREIGN KEY (Id, TestInstructionNo) REFERENCES Instruction(TestId, InstructionNo) " +
            "DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
             
            // +++ Abhaengigkeiten der Tabelle "TestConfig"   
            cmd = "ALTER TABLE TestConfig ADD CONSTRAINT TestConfig2Test FOREIGN KEY (TestId) REFERENCES Test(Id) " +
            "DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
             
            // +++ Abhaengigkeiten der Tabelle "TestSession"   
            cmd = "ALTER TABLE TestSession ADD CONSTRAINT TestSession2Test FOREIGN KEY (TestId) REFERENCES Test(Id) " +
            "DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
             
            // +++ Abhaengigkeiten der Tabelle "TreeNode"   
            cmd = "ALTER TABLE TreeNode ADD CONSTRAINT TreeNode2Test FOREIGN KEY (TestId) REFERENCES Test(Id) " +
            "DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
            
            cmd = "ALTER TABLE TreeNode  ADD CONSTRAINT TreeNode2Item FOREIGN KEY (TestId, ItemNo) REFERENCES Item(TestId, ItemNo) " +
            "DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);	
             
            // TreeNode refers to itself within one test, so a parent and its children can be
            // inserted in any order before commit; a root node with a NULL SuperNodeNo is not
            // checked under MATCH SIMPLE.
            cmd = "ALTER TABLE TreeNode ADD CONSTRAINT TreeNode2SuperNode FOREIGN KEY (TestId, SuperNodeNo) REFERENCES TreeNode(TestId, TreeNodeNo) " +
            "DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
            
            // +++ Abhaengigkeiten (ZPT-Tabellen)
            cmd = "ALTER TABLE  ZPT_ABLAUFPLAN_PROT  ADD CONSTRAINT ZPT_THER_ABLAUF_SIT_FK FOREIGN KEY(SITZUNGSTYP_NR)" +
                    "REFERENCES SITZUNGSTYPEN(SITZUNGSTYPEN_NR) DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
            
            cmd = "ALTER TABLE  ZPT_ABLAUFPLAN_PROT ADD CONSTRAINT ZPT_THER_ABLAUF_FK FOREIGN KEY(PROJEKT_NR)" +
                    "REFERENCES ZPT_PROJ_COMBINATION(COMB_ID) DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
            
            cmd = "ALTER TABLE  ZPT_DIENSTL_ROLLEN ADD CONSTRAINT DIENTL_ROLLEN2ROLLEN FOREIGN KEY(ROLLENNR)" +
                    "REFERENCES ZPT_ROLLEN(ROLLENNR) DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
            
            cmd = "ALTER TABLE  ZPT_FPROJ_DIENSTLEISTER ADD CONSTRAINT FPROJDIENSTL2TH FOREIGN KEY(DIENSTL_NR)" +
                    "REFERENCES THERAPEUT(THERAPEUT_NR) DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
            
            cmd = "ALTER TABLE  ZPT_FPROJ_DIENSTLEISTER ADD CONSTRAINT FPROJDIENSTL2PROJ FOREIGN KEY(PROJEKT_NR)" +
                    "REFERENCES PROJEKT(PROJEKT_NR) DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
            
            cmd = "ALTER TABLE  ZPT_KLIENT_DIENSTL_ROLLE ADD CONSTRAINT KLIENT_DIENSTL_ROLLE2RL FOREIGN KEY(ROLLEN_NR)" +
                    "REFERENCES ZPT_ROLLEN(ROLLENNR) DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
            
            cmd = "ALTER TABLE  ZPT_PROJKOMB_PROJEKT ADD CONSTRAINT PROJKOMB_PROJEKT2PROJEKT FOREIGN KEY(PROJEKT_NR)" +
                    "REFERENCES PROJEKT(PROJEKT_NR) DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
            
            cmd = "ALTER TABLE  ZPT_PROJKOMB_PROJEKT ADD CONSTRAINT ZPT_PROJKOMB_PROJEKT_ZPT_FK FOREIGN KEY(PROJKOMB_NR)" +
                    "REFERENCES ZPT_PROJ_COMBINATION(COMB_ID) DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
            
            cmd = "ALTER TABLE  ZPT_RECHNUNG ADD CONSTRAINT ZPT_RECH_KLIENT_FK FOREIGN KEY(KLIENT_NR)" +
                    "REFERENCES KLIENT(KLIENT_NR) DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
            
            cmd = "ALTER TABLE  ZPT_ROLLE_SITZTYP ADD CONSTRAINT ZPT_ROLLE_SITZTYP_SITZUNG_FK FOREIGN KEY(SITZTYPNR)" +
                    "REFERENCES SITZUNGSTYPEN(SITZUNGSTYPEN_NR) DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
            
            cmd = "ALTER TABLE  ZPT_ROLLE_SITZTYP ADD CONSTRAINT ZPT_ROLLE_SITZTYP_FK FOREIGN KEY(ROLLENNR)" +
                    "REFERENCES ZPT_ROLLEN(ROLLENNR) DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
            
            cmd = "ALTER TABLE  ZPT_SITZTYP_ABRECH ADD CONSTRAINT SITZ2SITZTYP_ABRECH FOREIGN KEY(SITZUNGSTYPEN_NR)" +
                    "REFERENCES SITZUNGSTYPEN(SITZUNGSTYPEN_NR) DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
            
            cmd = "ALTER TABLE  ZPT_SITZUNGSTYPEN_KAT2 ADD CONSTRAINT ZPT_KAT12KAT2_FK FOREIGN KEY(KAT_1_ID)" +
                    "REFERENCES ZPT_SITZUNGSTYPEN_KAT(ID) DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
            
            // This check constraint has no name and no DEFERRABLE clause, so it is tested on each
            // statement: 'J' and 'N' pass, any other value is rejected, and NULL passes because a
            // check that evaluates to unknown does not fail.
            cmd = "ALTER TABLE  ZPT_SITZUNGSTYPEN_KAT2  " +
                    " ADD CHECK(mit_zaehlung IN ('J', 'N'))";
            ds.executeCommandWithException(cmd, session);
                    
            cmd = "ALTER TABLE  ZPT_SONDERTERMINPLAN ADD CONSTRAINT SONDERTERMIN2SITZTYP FOREIGN KEY(SITZUNGSTYPEBENE1)" +
                    "REFERENCES ZPT_SITZUNGSTYPEN_KAT(ID) DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
            
            cmd = "ALTER TABLE  ZPT_THERAPIE_GRUPPE ADD CONSTRAINT TH_GRUPPE2PRJ_COMB FOREIGN KEY(PRJ_COMB_ID)" +
                    "REFERENCES ZPT_PROJ_COMBINATION(COMB_ID) DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
            
            cmd = "ALTER TABLE  ZPT_TH_GR_KLIENT ADD CONSTRAINT TH_GR_KLIENT2TH_GR FOREIGN KEY(GR_NR)" +
                    "REFERENCES ZPT_THERAPIE_GRUPPE(GR_NR) DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
            
            cmd = "ALTER TABLE  ZPT_TH_GR_THERAPEUT ADD CONSTRAINT TH_GR_TH2GRTH FOREIGN KEY(GR_NR)" +
                    "REFERENCES ZPT_THERAPIE_GRUPPE(GR_NR) DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
            
            cmd = "ALTER TABLE ZPT_NACHRICHTEN ADD CONSTRAINT NACHRICHTEN2DIENST FOREIGN KEY (DIENSTLEISTER_NR) " +
                    "REFERENCES THERAPEUT(THERAPEUT_NR) DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
            
            // NO ACTION, unlike RESTRICT, may be deferred in standard SQL, so deleting or changing
            // a referenced test row is checked only at commit, when no matching zpt_testplan_prot
            // row may remain.
            cmd = "ALTER TABLE zpt_testplan_prot ADD CONSTRAINT testplan2test FOREIGN KEY (test_nr) REFERENCES " +
                    "test (id) ON UPDATE NO ACTION ON DELETE NO ACTION " +
                    " DEFERRABLE INITIALLY DEFERRED"; 
            ds.executeCommandWithException(cmd, session);
          
            cmd = " ALTER TABLE ZPT_DIENSTL_LOGIN_INFO ADD CONSTRAINT ZPT_DIENSTL_LOGIN_INFO_TH_FK FOREIGN KEY(DIENSTL_NR) " +
                    "REFERENCES " + 	
                    "THERAPEUT(THERAPEUT_NR) DEFERRABLE INITIALLY DEFERRED";
            ds.executeCommandWithException(cmd, session);
            
            cmd = "ALTER TABLE ZPT_BEWILLIGUNG ADD CONSTRAINT ZPT_BEWILLIGUNG2KLIENT_FK FOREIGN KEY (KLIENT_NR) " +
                    "REFERENCES KLIENT (KLIENT_NR) ON UPDATE NO ACTION ON DELETE NO ACTION  " +
                    "DEFERRABLE INITIALLY DEFERRED";
            // Reaching the end of the try block means every statement before this one succeeded,
            // since any failure jumps straight to the catch.
            ds.executeCommandWithException(cmd, session);
        }
        
        catch (SQLException sqlEx) 
        {
            // With a null parent the dialog is not tied to any window; it blocks until the user
            // dismisses it, so the console line below is printed only after that.
            JOptionPane.showMessageDialog(null, sqlEx.getMessage(), "Datenbankfehler", JOptionPane.ERROR_MESSAGE);
            // The same message goes to standard output, keeping a record of the failing
            // statement's error after the dialog is closed.
            System.out.println ( sqlEx.getMessage() );
        }   
    }
      
}
