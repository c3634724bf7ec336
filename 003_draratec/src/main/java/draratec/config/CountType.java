/*
 * Enumerates six ways of counting sessions and gives each one a German display label and a German
 * fragment for variable descriptions. isCounted groups the three counted kinds together.
 */
package draratec.config;

public enum CountType {
    allSessions, uncountedSession, countedSessionAscending,
    countedSessionDescending, countedSessionRelative, sessionIndependent;
    
    /**
     * Each constant maps to one fixed label. The empty default would only survive if a constant
     * lacked a case.
     */
    public String toString() {
        String s = "";
            
        switch(this) {
            case allSessions: s = "Alle Sitzungen"; break;
            case uncountedSession: s = "Ungezählte Sitzungen (z. B. Diagnostik-/Sondersitzungen)"; break;
            case countedSessionAscending: s = "Vorwärts gezählte Sitzungen (z. B. Therapie)"; break;
            case countedSessionDescending: s = "Rückwärts gezählte Sitzungen (z. B. Therapie)"; break;
            case countedSessionRelative: s = "Relativ gezählte Sitzungen (z. B. Therapie)"; break;
            case sessionIndependent: s = "Sitzungsunabhängig"; break;
        }
        
        return s;
    }

    /**
     * The counted fragments begin with a period or a percent sign, so a number can be put in front
     * of them. For example, 3 + ". Sitzung: " gives "3. Sitzung: ".
     */
    public String toVarDescriptionString() {
        String s = "";
            
        switch(this) {
            case allSessions: s = "alle Sitzungen"; break;
            case uncountedSession: s = "ungezählte Sitzung: "; break;
            case countedSessionAscending: s = ". Sitzung: "; break;
            case countedSessionDescending: s = ". Sitzung vor Ende: "; break;
            case countedSessionRelative: s = "% der Sitzungen: "; break;
            case sessionIndependent: s = "sitzungsunabhängig"; break;
        }
        
        return s;
    }
    
    /**
     * This is true for exactly the ascending, descending and relative kinds. allSessions,
     * uncountedSession and sessionIndependent give false.
     */
    public boolean isCounted() {
        return this == countedSessionAscending || this == countedSessionDescending || this == countedSessionRelative;
    }
}
