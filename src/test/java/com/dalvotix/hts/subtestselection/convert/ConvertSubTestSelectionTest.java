/*
 * Checks ConvertSubTestSelection both ways. Ids split from a string by a separator constant become
 * a selection object, then XML, then an equal object again, and can be joined with another
 * separator. Empty input gives null and broken XML gives an empty string.
 */
package com.dalvotix.hts.subtestselection.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dalvotix.hts.subtestselection.model.SubTestSelection;

import org.junit.Test;

public class ConvertSubTestSelectionTest {

    @Test
    public void selectionGoesToXmlAndBack() {
        // The result "A\tB" shows that the space after the comma in "A, B" does not end up in the
        // ids.
        SubTestSelection selection = ConvertSubTestSelection.createSubTestSelectionObject("A, B", ConvertSubTestSelection.COMMA);
        String xml = ConvertSubTestSelection.getSubTestSelectionXml(selection);

        SubTestSelection back = ConvertSubTestSelection.getSubTestSelectionObject(xml);

        assertEquals(selection, back);
        assertEquals("A\tB", ConvertSubTestSelection.getSubTestIds(xml, ConvertSubTestSelection.TAB));
    }

    @Test
    public void separatorIsLiteralAndBadInputGivesEmptyResults() {
        // With DOT, "S1.S2" yields exactly the two ids S1 and S2, which are then joined with a
        // comma.
        SubTestSelection selection = ConvertSubTestSelection.createSubTestSelectionObject("S1.S2", ConvertSubTestSelection.DOT);
        assertEquals("S1,S2", ConvertSubTestSelection.getSubTestIds(selection, ConvertSubTestSelection.COMMA));

        assertNull(ConvertSubTestSelection.createSubTestSelectionObject("", ConvertSubTestSelection.COMMA));
        // A root tag that is never closed still yields "" rather than an exception.
        assertEquals("", ConvertSubTestSelection.getSubTestIds("<subTestSelection>", ConvertSubTestSelection.COMMA));
    }
}
