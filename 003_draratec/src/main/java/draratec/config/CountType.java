package draratec.config;

/**
 * Kinds of session counting; toString gives the German label shown to users.
 */
public enum CountType {
    allSessions, uncountedSession, countedSessionAscending,
    countedSessionDescending, countedSessionRelative, sessionIndependent;
    
    public String toString() {
        String s = "";
            
        switch(this) {
            case allSessions -> s = "Alle Sitzungen";
            case uncountedSession -> s = "Ungezählte Sitzungen (z. B. Diagnostik-/Sondersitzungen)";
            case countedSessionAscending -> s = "Vorwärts gezählte Sitzungen (z. B. Therapie)";
            case countedSessionDescending -> s = "Rückwärts gezählte Sitzungen (z. B. Therapie)";
            case countedSessionRelative -> s = "Relativ gezählte Sitzungen (z. B. Therapie)";
            case sessionIndependent -> s = "Sitzungsunabhängig";
        }
        
        return s;
    }

    /**
     * Fragments for variable descriptions; counted kinds end in ": " and start with ". " or "% "
     * so a number can go in front, e.g. 3 gives "3. Sitzung: ".
     */
    public String toVarDescriptionString() {
        String s = "";
            
        switch(this) {
            case allSessions -> s = "alle Sitzungen";
            case uncountedSession -> s = "ungezählte Sitzung: ";
            case countedSessionAscending -> s = ". Sitzung: ";
            case countedSessionDescending -> s = ". Sitzung vor Ende: ";
            case countedSessionRelative -> s = "% der Sitzungen: ";
            case sessionIndependent -> s = "sitzungsunabhängig";
        }
        
        return s;
    }
    
    /**
     * Only the three counted kinds are true; all sessions, uncounted and session independent are
     * false.
     */
    public boolean isCounted() {
        return this == countedSessionAscending || this == countedSessionDescending || this == countedSessionRelative;
    }
}
