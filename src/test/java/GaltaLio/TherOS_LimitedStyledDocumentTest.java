package GaltaLio;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** The line-limited document refuses a line beyond its limit. */
public class TherOS_LimitedStyledDocumentTest {

    /** Four Enter keystrokes, one insert each, leave the three lines of the limit. */
    @Test
    public void enterKeystrokesStopAtTheLineLimit() throws Exception {
        TherOS_LimitedStyledDocument doc = new TherOS_LimitedStyledDocument(3);
        doc.insertString(0, "a", null);
        for (int i = 0; i < 4; i++)
            doc.insertString(doc.getLength(), "\n", null);
        assertEquals("a\n\n", doc.getText(0, doc.getLength()));
    }
}
