package syvelix;

import brilario.AmbOS_Patient;
import brilario.AmbOS_Patient_Rechnung;

import java.util.Vector;

/**
 * Creates, shows and prints a patient's private invoice from the invoice templates. It works like
 * the Bern invoice dialog: sessions not yet billed are listed with their fees, the invoice is
 * saved with the next invoice number and printed as PDF through the chosen template. When there
 * are several templates, AmbOS_SchablonenSuchenSmallDlg offers only the invoice category to this
 * dialog. The fields and the session table are filled when it is built.
 */
public class AmbOS_CreatePatientenRechnungDlg extends AmbOS_CreatePatientenRechnungBernDlg {

  /** A stored invoice (klient may be null; the invoice's patient is used). */
  public AmbOS_CreatePatientenRechnungDlg(AmbOS_Dialog parent, AmbOS_Patient klient, AmbOS_Patient_Rechnung selectedRech) {
    super(parent, klient, selectedRech);
    // init() runs only after super(...) has returned, so it works on the fully built base dialog
    // for the stored invoice.
    init();
  }

  /** A new invoice over the given sessions of the patient. */
  public AmbOS_CreatePatientenRechnungDlg(AmbOS_Dialog parent, AmbOS_Patient klient, Vector sitzungenVector) {
    super(parent, klient, sitzungenVector);
    // Same order as above: the sessions are handed to the base dialog first, then init() runs.
    init();
  }
}
