/*
 * A modal database login dialog plus a static, headless login read from testbaum.ini. The dialog
 * fills an editable URL combo box from user preferences (slots 0 to 9) and two default URLs,
 * remembering the user name stored for each URL. On Connect it builds a PersisterFactory through
 * DBConnection; on success it saves the URL list back to preferences and closes. Callers read
 * getPersisterFactory after the constructor returns, and it is null after Cancel or if the dialog
 * is closed before a successful connect. establishConnectionFromIniFile parses key=value lines,
 * decodes or re-encodes user and password in the file, and also sets the static performer display
 * name.
 */
package screen.dialogs;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintWriter;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.prefs.Preferences;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.WindowConstants;
import javax.swing.border.Border;
import javax.swing.border.EtchedBorder;

import persister.PersisterFactory;

import util.DBConnection;
import util.SwingUtil;

public class dbLoginDialog extends JDialog {
	
	/**
	 * Set only by establishConnectionFromIniFile; it stays null until that method runs, or when
	 * the ini file has no such key.
	 */
	private static String performerDisplayName;

	JPanel mainPanel = new JPanel();
	BorderLayout borderLayout1 = new BorderLayout();
	JTextField userNameField = new JTextField();
	JLabel userNameLabel = new JLabel();
	GridBagLayout gridBagLayout1 = new GridBagLayout();
	JPasswordField passwordField = new JPasswordField();
	JPanel entryPanel = new JPanel();
	JComboBox urlField = new JComboBox();
	JLabel connectionLabel = new JLabel();
	JLabel passwordLabel = new JLabel();
	JPanel buttonPanel = new JPanel();
	JButton cancelButton = new JButton();
	JButton connectButton = new JButton();
	Border border1;
	Box box1;
	Box box2;
	Box box3;
	Box box4;

	private PersisterFactory persisterFactory = null;
	/**
	 * Maps each saved URL to its stored user name. Filled by fillUrlCombo and read when the
	 * selection changes and when preferences are saved.
	 */
	private Map<String, String> userIds;

	public dbLoginDialog() {
		// Null owner and modal, so the show call at the end blocks the constructor until the
		// dialog is disposed.
		super((Frame) null, true);
		try {
			jbInit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		fillUrlCombo();
		this.pack();
		java.awt.Dimension screenSize = java.awt.Toolkit.getDefaultToolkit()
				.getScreenSize();
		java.awt.Dimension windowsSize = this.getSize();
		this.setLocation(screenSize.width / 2 - windowsSize.width / 2,
				screenSize.height / 2 - windowsSize.height / 2);

		show();
	}

	/**
	 * Each character becomes its code plus 42 in hex, joined by dots and prefixed with "*". For
	 * example, "ab" gives 97+42=139=8b and 98+42=140=8c, so the result is "*8b.8c". An empty
	 * string gives "*".
	 */
	private static String encrypt(String value) {
		char c[] = value.toCharArray();
		String s = null;
		for (int i = 0; i < c.length; i++) {
			s = (s == null ? "" : s + ".") + Integer.toHexString(c[i] + 42);
		}
		return "*" + (s == null ? "" : s);
	}

	/**
	 * Reverses encrypt: "*8b.8c" splits into 8b and 8c, each is parsed as hex minus 42, giving
	 * "ab". Empty pieces are skipped, so "*" yields "", and values without the "*" prefix are
	 * returned unchanged.
	 */
	private static String decrypt(String value) {
		if (value.startsWith("*")) {
			String s[] = value.substring(1).split("\\.");
			value = "";
			for (int i = 0; i < s.length; i++) {
				if (s[i].isEmpty()) {
					continue;
				}
				value += (char) (Integer.decode("0x" + s[i]) - 42);
			}

			return value;
		} else {
			return value;
		}
	}

	/**
	 * Returns null when the file cannot be read or rewritten, when dburl is missing or empty, or
	 * when the connection throws SQLException.
	 */
	public static PersisterFactory establishConnectionFromIniFile() {
		Map<String, String> config = new TreeMap<String, String>();
		try {
			BufferedReader confFile = new BufferedReader(new FileReader(
                    "testbaum.ini"));
			String line;
			// Becomes false as soon as any user or password value lacks the "*" prefix, which
			// triggers a rewrite of the file.
			boolean chiffered = true;
			while ((line = confFile.readLine()) != null) {
				String[] split;
				// The line is split at the first '=' only, so values may themselves contain '='.
				// Lines without '=' are ignored.
				if (line.contains("=")) {
					split = new String[2];
					int p = line.indexOf('=');
					split[0] = line.substring(0, p);
					split[1] = line.substring(p + 1);
				} else {
					split = new String[1];
					split[0] = line;
				}
				if (split.length >= 2) {
					// Keys are trimmed and lower-cased, so "DbUrl" matches "dburl"; a later
					// duplicate key overwrites an earlier one.
					String key = split[0].trim().toLowerCase();
					String value = split[1].trim();
					if (key.equals("user") || key.equals("password")) {
						if (value.startsWith("*")) {
							value = decrypt(value);
						} else {
							chiffered = false;
						}
					}
					config.put(key, value);
				}
			}
			confFile.close();
			
			// The rewrite writes every entry from the TreeMap as sorted, lower-cased "key = value"
			// lines. Lines without '=' are not written back. Values decoded on reading are encoded
			// again, so all user and password entries come out encoded.
			if (!chiffered) {
				PrintWriter confOut = new PrintWriter("testbaum.ini");
				for (Map.Entry<String, String> entry : config.entrySet()) {
					String key = entry.getKey();
					String value = entry.getValue();
					if (key.equals("user") || key.equals("password")) {
						value = encrypt(value);
					}
					confOut.println(key + " = " + value);

				}
				confOut.close();
			}
		} catch (IOException e1) {
			return null;
		}

		String dbUrl = config.get("dburl");
		String user = config.get("user");

		dbLoginDialog.performerDisplayName = config.get("performerdisplayname");
		// A missing user or password is passed on as an empty string.
		if (user == null) {
			user = "";
		}
		String password = config.get("password");
		if (password == null) {
			password = "";
		}
		if (dbUrl != null && !dbUrl.isEmpty()) {
			try {
				return DBConnection.createPersisterFactory(dbUrl, user,
						password);
			} catch (SQLException e) {
				e.printStackTrace();
				return null;
			}
		} else {
			return null;
		}
	}

	private void fillUrlCombo() {
		// The defaults are appended after the saved URLs, unless a saved entry already equals one
		// of them.
		String[] defaultUrls = {
				"jdbc:derby:testbaumlocaldb",
				"jdbc:oracle:thin:@localhost:1521:xe"
		};
		// Created before the first addItem, because adding to the empty combo selects that item
		// and fires the item listener, which reads this map.
		userIds = new HashMap<String, String>();
		Preferences node = Preferences.userNodeForPackage(getClass());
		// Gaps in the ten slots are skipped. A saved URL that matches a default is nulled out in
		// the defaults, so it is listed only once.
		for (int i = 0; i < 10; i++) {
			String url = node.get("dbUrl" + i, null);
			String userId = node.get("user" + i, null);
			if (url != null) {
				urlField.addItem(url);
				userIds.put(url, userId);
				for (int j = 0; j < defaultUrls.length; j++) {
					if (url.equals(defaultUrls[j])) {
						defaultUrls[j] = null;
					}
				}
			}
		}
        for (int i = 0; i < defaultUrls.length; i++) {
			if (defaultUrls[i] != null) {
				urlField.addItem(defaultUrls[i]);
			}
		}

		// Fills the user name field for whichever URL is selected once the combo is filled.
		urlField_itemStateChanged();

	}

	/**
	 * Grid rows hold user name (0), password (1) and connection string (2), with labels in column
	 * 0. The four empty boxes only pad the content pane edges.
	 */
	private void jbInit() throws Exception {

		border1 = new EtchedBorder(EtchedBorder.RAISED, Color.white,
				new Color(148, 145, 140));
		box1 = Box.createHorizontalBox();
		box2 = Box.createHorizontalBox();
		box3 = Box.createVerticalBox();
		box4 = Box.createVerticalBox();

		mainPanel.setBorder(null);
		mainPanel.setToolTipText("");
		mainPanel.setLayout(borderLayout1);
		userNameField.setText("");
		userNameField.setColumns(40);
		userNameLabel.setText("Benutzername");
		passwordField.setText("");
		entryPanel.setLayout(gridBagLayout1);
		entryPanel.setMaximumSize(new Dimension(32767, 32767));
		connectionLabel.setText("Connection-String");
		passwordLabel.setText("Kennwort");
		cancelButton.setText("Abbrechen");
		cancelButton.addActionListener(new java.awt.event.ActionListener() {
			@Override
            public void actionPerformed(ActionEvent e) {
				cancelButton_actionPerformed(e);
			}
		});
		connectButton.setText("Verbinden");
		connectButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				connectButton_actionPerformed(e);
			}
		});
		this.setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
		this.setModal(true);
		this.setResizable(false);
		this.setTitle("Datenbankverbindung herstellen");
		urlField.setEditable(true);
		urlField.addItemListener(new java.awt.event.ItemListener() {
			@Override
            public void itemStateChanged(ItemEvent e) {
				urlField_itemStateChanged();
			}
		});
        getContentPane().add(mainPanel, BorderLayout.CENTER);
		mainPanel.add(entryPanel, BorderLayout.WEST);
		entryPanel.add(connectionLabel, new GridBagConstraints(0, 2, 1, 1,
				0.0, 1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 5, 5));
		entryPanel.add(userNameField, new GridBagConstraints(1, 0, 1, 1, 1.0,
				1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));
		entryPanel.add(urlField, new GridBagConstraints(1, 2, 1, 1, 1.0, 1.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));
		entryPanel.add(passwordField, new GridBagConstraints(1, 1, 1, 1, 1.0,
				1.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 5, 5), 0, 0));
		entryPanel.add(userNameLabel, new GridBagConstraints(0, 0, 1, 1, 0.0,
				1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 5, 5));
		entryPanel.add(passwordLabel, new GridBagConstraints(0, 1, 1, 1, 0.0,
				1.0, GridBagConstraints.WEST, GridBagConstraints.BOTH,
				new Insets(5, 5, 5, 5), 5, 5));
        mainPanel.add(buttonPanel, BorderLayout.SOUTH);
		buttonPanel.add(connectButton, null);
        buttonPanel.add(cancelButton, null);
        // Pressing Enter in the dialog triggers Connect.
        getRootPane().setDefaultButton(connectButton);
        getContentPane().add(box1, BorderLayout.WEST);
        getContentPane().add(box2, BorderLayout.EAST);
        getContentPane().add(box3, BorderLayout.SOUTH);
        getContentPane().add(box4, BorderLayout.NORTH);
	}

	public PersisterFactory getPersisterFactory() {
		return persisterFactory;
	}

	void connectButton_actionPerformed(ActionEvent e) {

		// Because the combo is editable, the selected item can be text the user typed rather than
		// one of the listed URLs.
		String url = urlField.getSelectedItem().toString();
		try {

			// Preferences are saved and the dialog closed only after a successful connect. On
			// failure the dialog stays open and persisterFactory keeps its previous value.
			persisterFactory = DBConnection.createPersisterFactory(url,
					userNameField.getText(), passwordField.getText());
			saveUrlProperties();
			dispose();
		} catch (SQLException e1) {

			SQLException ex = e1;

			// This error code alone leads to the offer to delete lockfile.txt. The directory is
			// the fourth colon-separated part of the URL: "jdbc:x:y:/data/db" gives
			// "/data/db/lockfile.txt".
			if (ex.getErrorCode() == 8002) {
				// spezielle axion Fehlermeldung bezüglich der lockfile.txt
				int deleteIt = javax.swing.JOptionPane
						.showConfirmDialog(
								this,
								"Axion kann nicht auf die Datenbank zugreifen, weil lockfile.txt existiert.\nSoll lockfile.txt gelöscht werden (vorsicht, falls Programm mehrfach gestartet wurde)?",
								"Axion/lockfile.txt", JOptionPane.YES_NO_OPTION,
								JOptionPane.ERROR_MESSAGE);
				if (deleteIt == JOptionPane.YES_OPTION) {
					String urlParts[] = url.split(":", 4);
					// URLs with fewer than four parts delete nothing, and the result of the delete
					// call is not checked.
					if (urlParts.length == 4) {
						String axionDir = urlParts[3];
						java.io.File f = new java.io.File(axionDir
								+ "/lockfile.txt");
						f.delete();
					}
				}
			} else {
				// Standard SQLException
				do {
					// Each exception in the SQLException chain gets its own message dialog, one
					// after another.
					JTextArea errorMessage = new JTextArea(
							"Fehler beim Verbindungsaufbau:\n\n"
									+ ex.getMessage() + "\n\n"
									+ "Fehlercode: " + ex.getErrorCode() + "\n"
									+ "SQLState: " + ex.getSQLState(), 8, 70);
					SwingUtil.setTextComponentPropertiesLikeJLabel(errorMessage);
					errorMessage.setLineWrap(true);
					errorMessage.setWrapStyleWord(true);
					javax.swing.JOptionPane.showMessageDialog(this,
							errorMessage, "Verbindungsfehler",
							JOptionPane.OK_OPTION);
					ex = ex.getNextException();
				} while (ex != null);
			}
		}
	}

	/**
	 * The selected URL and the typed user name go to slot 0, and the other items follow from slot
	 * 1 in combo order. For items [A, B, C] with C selected, this gives 0=C, 1=A, 2=B. A typed URL
	 * not in the list has selected index -1, so every listed item is written from slot 1.
	 */
	private void saveUrlProperties() {
		Preferences node = Preferences.userNodeForPackage(getClass());
		String selectedUrl = (String) urlField.getSelectedItem();
		node.put("dbUrl" + 0, selectedUrl);
		node.put("user" + 0, userNameField.getText());
		int j = 1;
		for (int i = 0; i < urlField.getItemCount(); i++) {
			if (i != urlField.getSelectedIndex()) {
				String s = (String) urlField.getItemAt(i);
				node.put("dbUrl" + j, s);
				// Items with no stored user, such as the defaults, get an empty user name.
				String user = userIds.get(s);
				if (user != null) {
					node.put("user" + j, user);
				} else {
					node.put("user" + j, "");
				}
				j++;
			}
		}
	}

	void cancelButton_actionPerformed(ActionEvent e) {
		// Clearing the factory makes getPersisterFactory return null after Cancel, even after an
		// earlier successful connect.
		persisterFactory = null;
		dispose();
	}

	void urlField_itemStateChanged() {
		// The field is overwritten only when the map has an entry; URLs without one keep whatever
		// user name is already there.
		String user = userIds.get(urlField.getSelectedItem());
		if (user != null) {
			userNameField.setText(user);
		}
	}

	public static String getPerformerDisplayName() {
		return performerDisplayName;
	}
	
}
