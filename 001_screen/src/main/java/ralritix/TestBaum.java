package ralritix;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.UIManager;

import screen.dialogs.ProgramChooser;

import util.EDTRunnable;
import util.SwingUtil;

public class TestBaum {
    /**
	 * Hauptprogramm-Einstiegspunkt
	 * Erzeugt einen ProgramChooser und führt je nach Auswahl {@link TestPerformer}
	 * oder {@link TestConfigurator} aus.
     * Der Name wird aus der testbaum.ini gelesen.
	 * @param args String[] Übergabeparameter, werden TestPerformer oder Configurator
     *                      als Kommandozeilen-Argumente übergeben.
	 * @see ProgramChooser
	 * @see TestPerformer
     * @see TestConfigurator
	 */
    public static void main(String[] args)
    {
        try {
            // Any failure to set the system look and feel is ignored, so Swing keeps its default
            // look and startup continues.
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
        } catch (Exception e) {}
        // Die Auswahl wird im Swing Event Dispatcher Thread ausgeführt,
        // da main sonst im Main-Thread läuft.
        final String displayName = getNameFromIniFile();
        // The command-line arguments go in as input value so that the chosen program receives them
        // unchanged inside run().
        EDTRunnable<String[], Object> r = new EDTRunnable<String[], Object>()
        {
            @Override
            public void run()
            {
                ProgramChooser chooser = new ProgramChooser(displayName);
                chooser.setVisible(true);
                int choice = chooser.getChoice();
                // A choice other than 1 or 2, such as closing the chooser, matches no case and
                // starts nothing.
                switch (choice) {
                    case 1:
                        TestPerformer.main(getInputValue());
                        break;
                    case 2:
                        TestConfigurator.main(getInputValue());
                        break;
                }
            }
        };
        r.setInputValue(args);
        // wird im EDT ausgeführt
        SwingUtil.executeInEDT(r);
    }

    /**
     * Sucht in der Datei testbaum.ini, ob eine Angabe zum performerDisplayName vorhanden ist,
     * und liest diese ein.
     *
     * @return performerDisplayName falls es gesetzt ist (default "").
     */
    private static String getNameFromIniFile()
    {
        // Stays empty when the file is missing, unreadable or has no matching key.
        String displayName = "";
        try {
            BufferedReader confFile = new BufferedReader(new FileReader("testbaum.ini"));

            String line;
            while ((line = confFile.readLine()) != null) {
                String split[];
                // Splits only at the first '=', so "a=b=c" gives key "a" and value "b=c".
                if (line.contains("=")) {
                    split = new String[2];
                    int p = line.indexOf('=');
                    split[0] = line.substring(0, p);
                    split[1] = line.substring(p + 1);
                } else {
                    split = new String[1];
                    split[0] = line;
                }
                // Lines without '=' are skipped.
                if (split.length < 2) continue;
                // Keys are matched case-insensitively and with spaces trimmed, so "
                // PerformerDisplayName = X" gives "X".
                String key = split[0].trim().toLowerCase();
                String value = split[1].trim();
                if (key.equals("performerdisplayname")) {
                    displayName = value;
                    // The first matching line wins and any later ones are ignored.
                    break;
                }
            }
            confFile.close();
            return displayName;
        }
        catch(IOException e) {
            // An IOException while reading skips close() and returns whatever was found so far.
            return displayName;
        }
    }
}
