/*
 * Creates a fixed set of secondary indexes on the application's tables as soon as it is
 * constructed, sending each CREATE INDEX through one data source bound to the given session. The
 * object holds no state; building it is the whole operation, and the statements run one after
 * another in the order written.
 */
package brilario;

public class AmbOS_Index {
  //--------------------- Index anlegen-----------------
  public AmbOS_Index (AmbOS_Session session){
       // One data source is reused for all 21 statements, and each executeCommand call carries a
       // single statement, so executeCommand decides how a failing one, such as an index that
       // already exists, affects the rest.
       AmbOS_DataSource ds = new AmbOS_DataSource(session);
       String cmd = "";

       cmd = "CREATE INDEX DIENSTLEISTER_NR_idx " +
               "ON ZPT_NACHRICHTEN(DIENSTLEISTER_NR)";
       ds.executeCommand(cmd,session);

       cmd = "CREATE INDEX answer_testid_idx " +
               "ON answer(testid)";
       ds.executeCommand(cmd,session);

       // Composite index with testid leading, so it can also serve filters on testid alone; the
       // next two pair test id with tree node path and test session with item number.
       cmd = "CREATE INDEX answer_testid_itemno_idx " +
               "ON answer(testid, itemno)";
       ds.executeCommand(cmd,session);

       cmd = "CREATE INDEX answer_tid_tnpath_idx " +
               "ON answer(testid, treenodepath)";
       ds.executeCommand(cmd,session);

       cmd = "CREATE INDEX answer_tsid_itemno_idx " +
               "ON answer(testsessionid, itemno)";
       ds.executeCommand(cmd,session);

       cmd = "CREATE INDEX answerscale_id " +
               "ON answerscale(id)";
       ds.executeCommand(cmd,session);

       cmd = "CREATE INDEX answerscalepoint_id " +
               "ON answerscalepoint(id)";
       ds.executeCommand(cmd,session);

       cmd = "CREATE INDEX dienstl_rollen_bis " +
               "ON zpt_dienstl_rollen(bis)";
       ds.executeCommand(cmd,session);

       cmd = "CREATE INDEX dienstl_rollen_von " +
               "ON zpt_dienstl_rollen(von)";
       ds.executeCommand(cmd,session);

       cmd = "CREATE INDEX instruction_id " +
               "ON instruction(id)";
       ds.executeCommand(cmd,session);

       cmd = "CREATE INDEX item_id " +
               "ON item(id)";
       ds.executeCommand(cmd,session);

       cmd = "CREATE INDEX klient_klient_nr_idx " +
               "ON klient(klient_nr)";
       ds.executeCommand(cmd,session);

       cmd = "CREATE INDEX rollen_nr " +
               "ON zpt_rollen(rollennr)";
       ds.executeCommand(cmd,session);

       cmd = "CREATE INDEX s2t_sitzungs_nr " +
               "ON zpt_sitzung_testsession(sitzungs_nr)";
       ds.executeCommand(cmd,session);

       cmd = "CREATE INDEX s2t_testsessionid " +
               "ON zpt_sitzung_testsession(testsessionid)";
       ds.executeCommand(cmd,session);

       cmd = "CREATE INDEX sitzungen_klient_nr_idx " +
               "ON sitzungen(klient_nr)";
       ds.executeCommand(cmd,session);

       cmd = "CREATE INDEX sitzungen_therapeut_nr_idx " +
               "ON sitzungen(therapeut_nr)";
       ds.executeCommand(cmd,session);

       cmd = "CREATE INDEX testsession_testid " +
               "ON testsession(testid)";
       ds.executeCommand(cmd,session);

       cmd = "CREATE INDEX therapeut_nr " +
               "ON therapeut(therapeut_nr)";
       ds.executeCommand(cmd,session);

       cmd = "CREATE INDEX treenode_id " +
               "ON treenode(id)";
       ds.executeCommand(cmd,session);

       // Indexed on the pair so a filter on testid together with treenodeno can use it; a filter
       // on treenodeno alone does not match its leading column.
       cmd = "CREATE INDEX treenode_nodeno " +
               "ON treenode(testid, treenodeno)";
       ds.executeCommand(cmd,session);
  }

}
