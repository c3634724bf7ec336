/*
 * Returns the value of key Ambos from aktuelleVersion.ini on the system class path when app equals
 * AMBOS ignoring case; other names yield null, and any load failure yields an empty string.
 */
package syvelix;

import java.net.URLClassLoader;
import java.util.Properties;

public  class AmbOS_GetVersionsInfo {
    public  AmbOS_GetVersionsInfo() {
    }

    public  String getAmbosVersion(String app){
        Properties p = new Properties();
        String version = "";

        try {
            if(app.toUpperCase().equals("AMBOS")){
                p.load(URLClassLoader.getSystemResourceAsStream("aktuelleVersion.ini"));
            }

            version = p.getProperty("Ambos");
        }
        catch (Exception e) {
            // Version bleibt leer, wenn die Datei nicht gelesen werden kann
        }
        return version;
    }

}
