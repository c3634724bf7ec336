package draratec.graphics;

import entity.Klient;
import entity.Therapeut;
import entity.ZPT_Rollen;

import GaltaLio.TherOS_Crypt;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import draratec.FGPanel;
import draratec.config.CommonConfigDetails;
import draratec.config.GraphicsConfigDetails;

import persister.KlientPersister;
import persister.PersisterFactory;
import persister.TherapeutPersister;
import persister.ZPT_RollenPersister;

/**
 * Panel zur Auswahl eines Dienstleisters, seiner Rolle und eines Patienten, den der Dienstleister
 * in dieser Rolle behandelt.
 *
 */
public class ProviderRolePatientSelectionPanel extends FGPanel {

	private JLabel providerLabel = null;
	private JLabel roleLabel = null;
	private JComboBox roleComboBox = null;
	private JLabel patientLabel = null;
	private JLabel passwordLabel = null;
	private JPasswordField passwordField = null;
	private JComboBox providerComboBox = null;
	private JComboBox patientComboBox = null;

	//Performance-Optimierungs-Variablen
	private Therapeut lastProvider;
	/**
	 * lastProvider and lastRole hold the pair the patient list was last loaded for. They are
	 * compared by reference and reset to null whenever a hint replaces the list.
	 */
	private ZPT_Rollen lastRole;
	private Klient lastPatient;
	
	//Globale Variable für Passwortkontrolle
	private boolean pwcheck = true;
	

	/**
	 * initialize must run first, because every later step uses the combo boxes it creates.
	 * refreshRoles only queues the role load, so the patient refresh right after it still finds no
	 * role and shows the hint.
	 */
	public ProviderRolePatientSelectionPanel(PersisterFactory pf) {
		super(pf);
		initialize();
		initProviders();
		refreshRoles();
		refreshPatientComboBox();
	}


	private void initProviders() {
		PersisterFactory pf = getPersisterFactory();
		TherapeutPersister tp = (TherapeutPersister) pf.getPersister(Therapeut.class);
		// Only providers with a role assignment valid today: von on or before sysdate, and bis
		// either open or not yet passed. Sorted by surname, then first name.
		List providerList = tp.retrieveMany("therapeut_nr in " +
				"(select dienstleister_nr from zpt_dienstl_rollen where von<="+pf.sql.sysdate()+" " +
				"and (bis is null OR bis>="+pf.sql.sysdate()+"))",
				"Name, Vorname");
		providerComboBox.setModel(new DefaultComboBoxModel(new Vector<Therapeut>(providerList)));

		// Without the password check the provider cannot be changed here. It then only comes from
		// setConfig.
		providerComboBox.setEnabled(pwcheck);
		
		//Passwortfeld nur bei aktiver Passwortkontrolle anzeigen
		passwordField.setVisible(pwcheck);
		passwordLabel.setVisible(pwcheck);
	}


	private void refreshRoles() {
		//Roles werden in Abhängigkeit vom aktuell gewählten Therapeuten später gefüllt. Der Therapeut
		//wird deshalb vorher in einer lokalen Variable gemerkt
		final Therapeut provider = (Therapeut) providerComboBox.getSelectedItem();

		//Alles, was Benutzerelemente anfasst und evtl. länger dauern kann,
		//gehört in ein Runnable, das per invokeLater gestartet wird!
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				//Verhindert gleichzeitigen Zugriff.
				synchronized(roleComboBox) {
					// notifyAll below is only allowed while holding the monitor of roleComboBox,
					// which is why the whole update sits inside this block. The roles follow the
					// provider captured before queuing, not the selection at run time.
					ZPT_RollenPersister rp = (ZPT_RollenPersister) getPersisterFactory().getPersister(ZPT_Rollen.class);
					List roleList;
					if (provider == null) {
						//falls es keinen Provider gibt, holen wir eben alle Rollen
						roleList = rp.retrieveMany("", "Rolle");
					} else {
						roleList = rp.retrieveAllOfProvider(provider);
					}
					// The new model drops the previous role selection. With exactly one role,
					// selecting it fires the item listener and reloads the patients.
					roleComboBox.setModel(new DefaultComboBoxModel(new Vector<ZPT_Rollen>(roleList)));
					//ggf. direkt die einzige Rolle aktivieren
					if(roleList.size()==1)
						roleComboBox.setSelectedIndex(0);
					//Auf die Rollen wartende Threads (setConfig) benachrichtigen
					roleComboBox.notifyAll();
				}
			}
		});
	}


	/**
	 * This method initializes this
	 */
	private void initialize() {
		GridBagConstraints gridBagConstraints41 = new GridBagConstraints();
		gridBagConstraints41.fill = GridBagConstraints.HORIZONTAL;
		gridBagConstraints41.gridy = 3;
		gridBagConstraints41.weightx = 1.0;
		gridBagConstraints41.insets = new Insets(3, 5, 3, 5);
		gridBagConstraints41.gridx = 1;
		GridBagConstraints gridBagConstraints31 = new GridBagConstraints();
		gridBagConstraints31.fill = GridBagConstraints.BOTH;
		gridBagConstraints31.gridy = 0;
		gridBagConstraints31.weightx = 1.0;
		gridBagConstraints31.insets = new Insets(3, 5, 3, 5);
		gridBagConstraints31.gridx = 1;
		GridBagConstraints gridBagConstraints21 = new GridBagConstraints();
		gridBagConstraints21.fill = GridBagConstraints.BOTH;
		gridBagConstraints21.gridy = 1;
		gridBagConstraints21.weightx = 0.8;
		gridBagConstraints21.insets = new Insets(3, 5, 3, 5);
		gridBagConstraints21.gridx = 1;
		GridBagConstraints gridBagConstraints11 = new GridBagConstraints();
		gridBagConstraints11.gridx = 0;
		gridBagConstraints11.anchor = GridBagConstraints.EAST;
		gridBagConstraints11.insets = new Insets(3, 5, 3, 5);
		gridBagConstraints11.weightx = 0.0;
		gridBagConstraints11.gridy = 1;
		passwordLabel = new JLabel();
		passwordLabel.setText("Passwort:");
		GridBagConstraints gridBagConstraints4 = new GridBagConstraints();
		gridBagConstraints4.gridx = 0;
		gridBagConstraints4.weightx = 0.0;
		gridBagConstraints4.anchor = GridBagConstraints.EAST;
		gridBagConstraints4.insets = new Insets(3, 5, 3, 5);
		gridBagConstraints4.gridy = 3;
		patientLabel = new JLabel();
		patientLabel.setText("Patient:");
		GridBagConstraints gridBagConstraints3 = new GridBagConstraints();
		gridBagConstraints3.fill = GridBagConstraints.BOTH;
		gridBagConstraints3.gridy = 2;
		gridBagConstraints3.weightx = 0.8;
		gridBagConstraints3.insets = new Insets(3, 5, 3, 5);
		gridBagConstraints3.gridx = 1;
		GridBagConstraints gridBagConstraints2 = new GridBagConstraints();
		gridBagConstraints2.gridx = 0;
		gridBagConstraints2.weightx = 0.0;
		gridBagConstraints2.anchor = GridBagConstraints.EAST;
		gridBagConstraints2.insets = new Insets(3, 5, 3, 5);
		gridBagConstraints2.gridy = 2;
		roleLabel = new JLabel();
		roleLabel.setText("Dienstleister-Rolle:");
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.weightx = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.EAST;
		gridBagConstraints.insets = new Insets(3, 5, 3, 5);
		gridBagConstraints.gridy = 0;
		providerLabel = new JLabel();
		providerLabel.setText("Dienstleister:");
		this.setLayout(new GridBagLayout());
		// Column 0 holds the right-aligned labels and column 1 the fields. Rows: 0 provider, 1
		// password, 2 role, 3 patient.
		this.setSize(new Dimension(540, 139));
		this.add(providerLabel, gridBagConstraints);
		this.add(roleLabel, gridBagConstraints2);
		this.add(getRoleComboBox(), gridBagConstraints3);
		this.add(patientLabel, gridBagConstraints4);
		this.add(passwordLabel, gridBagConstraints11);
		this.add(getPasswordField(), gridBagConstraints21);
		this.add(getProviderComboBox(), gridBagConstraints31);
		this.add(getPatientComboBox(), gridBagConstraints41);
	}


	/**
	 * This method initializes roleComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getRoleComboBox() {
		if (roleComboBox == null) {
			roleComboBox = new JComboBox();
			// Item events fire for both deselection and selection, so one role change calls
			// refreshPatientComboBox twice.
			roleComboBox.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					refreshPatientComboBox();
				}
			});
		}
		return roleComboBox;
	}


	/**
	 * This method initializes passwordField	
	 * 	
	 * @return javax.swing.JPasswordField	
	 */
	private JPasswordField getPasswordField() {
		if (passwordField == null) {
			passwordField = new JPasswordField();
			passwordField.addActionListener(new ActionListener() {
				
				@Override
				public void actionPerformed(ActionEvent e) {
					refreshPatientComboBox();
					}
			});
		
			// The password is rechecked on every keystroke and again on Enter.
			passwordField.addKeyListener(new KeyAdapter() {
				@Override
				public void keyTyped(KeyEvent e) {
					refreshPatientComboBox();
				}
			});
		}
		return passwordField;
	}


	/**
	 * This method initializes providerComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getProviderComboBox() {
		if (providerComboBox == null) {
			providerComboBox = new JComboBox();
			providerComboBox.addItemListener(new ItemListener() {
				@Override
				public void itemStateChanged(ItemEvent e) {
					// This patient refresh still sees the previous provider's role, because
					// refreshRoles only queues loading the new roles.
					refreshPatientComboBox();
					refreshRoles();
				}
			});
		}
		return providerComboBox;
	}


	/**
	 * This method initializes patientComboBox	
	 * 	
	 * @return javax.swing.JComboBox	
	 */
	private JComboBox getPatientComboBox() {
		if (patientComboBox == null) {
			patientComboBox = new JComboBox();
			patientComboBox.addFocusListener(new FocusAdapter() {
				@Override
				public void focusGained(FocusEvent e) {
					// This reloads only if provider or role changed since the last load. Otherwise
					// it just rechecks the password.
					refreshPatientComboBox();
				}
			});
		}
		return patientComboBox;
	}
	
	
	/**
	 * Sobald sich Dienstleister oder Dienstleister-Rolle geändert haben, muss die Liste der zulässigen Patienten
	 * aktualisiert werden.
	 */
	protected void refreshPatientComboBox() {
		//Provider und Rolle lokal merken, da sie im Runnable verwendet werden
		final Therapeut provider = (Therapeut)providerComboBox.getSelectedItem();
		final ZPT_Rollen role = (ZPT_Rollen)roleComboBox.getSelectedItem();
		//Nur wenn beide gewählt sind, können auch Patienten wählbar sein...
		if(provider==null || role==null) {
			patientenListeLeeren("<Bitte zuerst Dienstleister und Rolle wählen...>");
			return;
		}
		
		// A provider without a stored password never passes, so the list stays locked for them.
		if (pwcheck && !isPasswordOK(provider, passwordField.getText().trim())) {
			patientenListeLeeren("<Bitte zuerst Passwort eingeben...>");
			return;
		}
		
		// A reload happens only when a different provider or role object is selected. The cache is
		// updated inside the queued task, so every refresh that arrives before the task runs
		// queues another load.
		if (lastProvider != provider || lastRole != role) {
			//Die Patientenliste wird neu geladen, daher die aktuelle Auswahl merken.
			Object comboSelection = patientComboBox.getSelectedItem();
			if(comboSelection instanceof Klient)
				lastPatient = (Klient) comboSelection;

			//Sollen neue Patienten geladen werden, geben wir erstmal einen Hinweis...
			DefaultComboBoxModel model = (DefaultComboBoxModel)patientComboBox.getModel();
			// The hint string stays selected until the task replaces the model, and getConfig
			// reports no patient meanwhile.
			model.removeAllElements();
			model.addElement("<Patienten-Suche läuft...>");
			
			//Alles, was Benutzerelemente anfasst und länger dauert, gehört in ein Runnable, das
			//per invokeLater gestartet wird!
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					//Verhindert gleichzeitigen Zugriff.
					synchronized(patientComboBox) {
						KlientPersister kp = (KlientPersister) getPersisterFactory().getPersister(Klient.class);
						List klientList = kp.retrieveAllOfProviderAndRole(provider, role);
						patientComboBox.setModel(new DefaultComboBoxModel(new Vector<Klient>(klientList)));
						// A null lastPatient clears the selection. A patient missing from the new
						// list leaves the model's default selection.
						patientComboBox.setSelectedItem(lastPatient);
						// Wakes threads waiting on patientComboBox. This is only allowed because
						// its monitor is held here.
						patientComboBox.notifyAll();

						//Damit nicht unnötig neu geladen wird, speichern wir, was hier benutzt wurde:
						lastProvider = provider;
						lastRole = role;
					}
				}
			});
		}
	}


	/** Leert die Patientenliste bis auf den Hinweis, was vor der Auswahl noch fehlt. */
	private void patientenListeLeeren(String hinweis) {
		DefaultComboBoxModel model = (DefaultComboBoxModel)patientComboBox.getModel();
		//Combobox leeren
		model.removeAllElements();
		model.addElement(hinweis);
		// Index 0 is the hint just added, so it is shown as the selection.
		patientComboBox.setSelectedIndex(0);
		// Clearing the cache forces the next valid provider and role to reload, even if they equal
		// the pair loaded before.
		lastProvider = null;
		lastRole = null;
	}


	/**
	 * Wie AmbOS_Dienstleister.istPasswortOK: das gespeicherte Passwort ist mit encryptOld verschluesselt;
	 * laesst es sich nicht entschluesseln, wird es wie gespeichert verglichen.
	 */
	private static boolean isPasswordOK(Therapeut provider, String password) {
		if (provider.dbPasswort == null)
			return false;
		String passwd = provider.dbPasswort.trim();
		try {
			passwd = new TherOS_Crypt().decryptOld(passwd);
		} catch (Exception e) {
		}
		// The comparison is exact and case-sensitive. The caller trims the typed text, and the
		// stored value is trimmed before decrypting.
		return password.equals(passwd);
	}


	/* (non-Javadoc)
	 * @see draratec.FGPanel#setConfig(draratec.config.CommonConfigDetails)
	 */
	@Override
	public void setConfig(CommonConfigDetails config) {
		super.setConfig(config);
		
		final GraphicsConfigDetails conf = (GraphicsConfigDetails)config;
		
		if (conf.provider != null) {
			if (!pwcheck) {
				passwordField.setText(conf.provider.dbPasswort);
			}
		}
		//initiale Wahl des letzten Patienten hier, weil der später nicht mehr greift
		//(wegen mehrfacher provider-setItem-Patienten-refresh-Aktionen-queueing)
		lastPatient = conf.patient;

		//Provider setzen; dadurch werden Rollen und Patienten neu geladen.
		providerComboBox.setSelectedItem(conf.provider);
		//Ausführung der Rollen- und Patienten-Setzung, wenn die Rollen geladen sind:
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// This task is queued after the one refreshRoles posts from the provider listener.
				// On the event thread, the roles for conf.provider are therefore already in the
				// model when the role is set.
				synchronized(roleComboBox) {
					//solange warten, bis Rollen vorhanden sind (nicht im Event-Thread, dort sind sie bereits geladen).
					while(roleComboBox.getItemCount()==0 && !SwingUtilities.isEventDispatchThread()) {
						try { roleComboBox.wait();
						} catch (InterruptedException e) {}
					}
					roleComboBox.setSelectedItem(conf.providerRole);
				}
				// The patient is set after the role. The role change can queue a patient reload
				// that replaces this selection, and lastPatient, set above, then reselects the
				// same patient.
				patientComboBox.setSelectedItem(conf.patient);
			}
		});
		//Fokus auf das Passwortfeld setzen
		getPasswordField().requestFocusInWindow();
	}


	/* (non-Javadoc)
	 * @see draratec.FGPanel#getConfig()
	 */
	@Override
	public CommonConfigDetails getConfig() {
		GraphicsConfigDetails conf = (GraphicsConfigDetails)super.getConfig();
		
		conf.provider = (Therapeut)providerComboBox.getSelectedItem();
		conf.providerRole = (ZPT_Rollen)roleComboBox.getSelectedItem();
		
		Object selectedPatient = patientComboBox.getSelectedItem();
		//Sicherstellen, dass ein Patient gewählt ist.
		//Das Laden ist asynchron, kann also auch ein Hinweistext sein...
		if(selectedPatient instanceof Klient)
			conf.patient = (Klient)selectedPatient;
		else
			conf.patient = null;
		return conf;
	}

}  //  @jve:decl-index=0:visual-constraint="10,10"
