/*
 * Adds per-group coloring scripts to a BIRT report design when at least one dimension group color
 * is configured. All work runs from the constructor: first the profile diagram table (unipolar
 * name, else bipolar), then the characteristic overview table. For each table, the first group's
 * onPrepare resets a script counter and its onCreate increments it. The group's header cells get a
 * text color script, and selected detail and footer cells get a background script. Each script is
 * an if/else-if chain that maps counter value N to the Nth configured color, so successive group
 * instances take the list colors in order.
 */
package com.dalvotix.hts.hts_light.resultengine.report.customization;

import com.dalvotix.hts.hts_light.resultengine.report.configurationfile.DimensionGroupColor;
import com.dalvotix.hts.hts_light.resultengine.report.properties.MissingsEnum;
import com.dalvotix.hts.hts_light.resultengine.report.properties.ReportProperties;

import org.eclipse.birt.report.model.api.CellHandle;
import org.eclipse.birt.report.model.api.ReportDesignHandle;
import org.eclipse.birt.report.model.api.RowHandle;
import org.eclipse.birt.report.model.api.SlotHandle;
import org.eclipse.birt.report.model.api.TableGroupHandle;
import org.eclipse.birt.report.model.api.TableHandle;
import org.eclipse.birt.report.model.api.activity.SemanticException;

/**
 * The customization of the color for the report tables.
 */
public class ReportColorization {
    /**
     * Element names looked up in the design. The unipolar name is tried first and the bipolar one
     * only when the unipolar table is absent.
     */
    private static final String PROFILE_DIAGRAM_TABLE_UNIPOLAR_ID = "ProfileDiagramTable";
    private static final String PROFILE_DIAGRAM_TABLE_BIPOLAR_ID = "ProfileDiagramTable1";
    private static final String CHARACTERISTIC_OVERVIEW_TABLE_ID = "DimensionCharacteristicOverviewTable";

    /**
     * The design is changed in place through this handle; reportProperties supplies the color list
     * and the missing-values setting.
     */
    private ReportDesignHandle designHandle;
    private ReportProperties reportProperties;

    /**
     * If dimension group colors are configured, the main entrance of the
     * operations to create the script, which will change the color of every
     * table depending on his content, will be attended here.
     * 
     * @param designHandle
     *            The {@link ReportDesignHandle}
     * @param reportProperties
     *            The {@link ReportProperties}
     */
    public ReportColorization(final ReportDesignHandle designHandle, final ReportProperties reportProperties) {
        // Both fields are set before any coloring runs, because every helper reads them instead of
        // taking parameters.
        this.designHandle = designHandle;
        this.reportProperties = reportProperties;

        // The script builders read this list and need at least one entry to produce a non-null
        // script. With a null or empty list the design is left untouched.
        if (reportProperties.getDimensionGroupColors() != null && reportProperties.getDimensionGroupColors().getDimensionGroupColorList() != null) {
            if (reportProperties.getDimensionGroupColors().getDimensionGroupColorList().size() > 0) {
                multicolored();
            }
        }
    }

    /**
     * Here the coloring operations for the profile diagramm table and the
     * charakteristic overview table will be done.
     */
    private void multicolored() {
        // The two tables use separate counter variables (groupColorCount and groupColorCountCO),
        // so the call order does not change the generated scripts.
        profleDiagrammMultiColored();
        characteristicsOverviewMultiColored();
    }

    /**
     * The coloring operations for the charakteristic overview table will be
     * attended here.
     */
    private void characteristicsOverviewMultiColored() {
        // tgh stays null when the overview table is not in the design, which ends the method at
        // the null check below.
        TableGroupHandle tgh = null;
        TableHandle tableHandle = null;
        if (designHandle.findElement("DimensionCharacteristicOverviewTable") != null) {
            tableHandle = (TableHandle) designHandle.findElement("DimensionCharacteristicOverviewTable");
            // Only the first group of the table is colored; its counter drives every script set in
            // this method.
            tgh = (TableGroupHandle) tableHandle.getGroups().get(0);
            try {

                // Only the first cell of the first detail row and of the first footer row get the
                // background script. Both read the same counter as the group, so they share the
                // current group instance's color.
                RowHandle detailRow = (RowHandle) tableHandle.getDetail().get(0);
                CellHandle ch = (CellHandle) detailRow.getCells().get(0);
                // setOnCreate replaces any existing onCreate script of the cell, unlike the group
                // scripts below, which are appended to.
                ch.setOnCreate(createMultiGroupColorScriptBackground0());

                RowHandle footerRow = (RowHandle) tableHandle.getFooter().get(0);
                CellHandle ch0 = (CellHandle) footerRow.getCells().get(0);
                ch0.setOnCreate(createMultiGroupColorScriptBackground0());

            } catch (SemanticException e) {
                // The exception is only printed. tgh is already set, so the counter and header
                // scripts are still added even if the footer cell was skipped.
                e.printStackTrace();
            }

        }

        // Null here only when the overview table was not found.
        if (tgh == null) {
            return;
        }

        try {
            // Existing group scripts are kept and the reset is appended to them, so any onPrepare
            // code already in the design still runs.
            if (tgh.getOnPrepare() == null) {
                tgh.setOnPrepare("groupColorCountCO=0;");
            } else {
                tgh.setOnPrepare(tgh.getOnPrepare().concat(" groupColorCountCO=0;"));
            }

            // The increment runs in the group's onCreate, so the first group instance sees 1,
            // which matches the first branch of the generated chains.
            if (tgh.getOnCreate() == null) {
                tgh.setOnCreate(" groupColorCountCO++; ");
            } else {
                tgh.setOnCreate(tgh.getOnCreate().concat(" groupColorCountCO++;"));
            }

        } catch (SemanticException e) {
            e.printStackTrace();
        }

        // Every cell in every header row of the group gets the text color script, overwriting any
        // onCreate script it had.
        SlotHandle sh = tgh.getHeader();
        int size = sh.getCount();
        for (int i = 0; i < size; i++) {
            RowHandle rh = (RowHandle) sh.get(i);
            SlotHandle ish = rh.getCells();
            int isize = ish.getCount();
            for (int j = 0; j < isize; j++) {
                CellHandle ch = (CellHandle) ish.get(j);
                try {

                    ch.setOnCreate(createMultiGroupColorScript0());
                } catch (SemanticException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Method will create a script for style background color in a cell of a
     * table with the use of the groupColorCountCO variable.
     * 
     * @return The create method call {@link String}
     */
    private String createMultiGroupColorScriptBackground0() {
        // Needs a non-empty color list, which the constructor guarantees. With no entries,
        // returnString would still be null at the final concat.
        String returnString = null;
        int counter = 1;

        // The counter starts at 1 and follows list order, so entry N is selected when
        // groupColorCountCO == N. With two entries the result is " if (groupColorCountCO == 1){
        // this.getStyle().backgroundColor = "#" + first secondSecondary hex; }  else if
        // (groupColorCountCO == 2){ ... second hex; } else { }".
        for (DimensionGroupColor dimensionGroupColor : reportProperties.getDimensionGroupColors().getDimensionGroupColorList()) {

            if (counter == 1) {

                returnString = new StringBuilder(" if (groupColorCountCO == ").append(counter).append("){ this.getStyle().backgroundColor = \"#")
                        .append(dimensionGroupColor.getSecondSecondaryColor().getColorHexValue()).append("\"; } ").toString();

            } else if (counter != reportProperties.getDimensionGroupColors().getDimensionGroupColorList().size() - 1) {
                // Both later branches append the same else-if clause, so each entry after the
                // first adds exactly one clause whatever its position.
                returnString = returnString.concat(new StringBuilder(" else if (groupColorCountCO == ").append(counter)
                        .append("){ this.getStyle().backgroundColor = \"#").append(dimensionGroupColor.getSecondSecondaryColor().getColorHexValue())
                        .append("\"; }").toString());

            } else {
                returnString = returnString.concat(new StringBuilder(" else if (groupColorCountCO == ").append(counter)
                        .append("){ this.getStyle().backgroundColor = \"#").append(dimensionGroupColor.getSecondSecondaryColor().getColorHexValue())
                        .append("\"; }").toString());
            }
            ++counter;
        }
        // The empty else leaves the style unchanged once the counter passes the list size, e.g. a
        // fourth group instance with three colors.
        returnString = returnString.concat(" else { }");

        return returnString;
    }

    /**
     * Method will create a script for style color in a cell of a table with
     * the use of the groupColorCountCO variable.
     * 
     * @return The create method call {@link String}
     */
    private String createMultiGroupColorScript0() {
        // Builds the same chain as the background builder, but it sets the text color from each
        // entry's primary color; it is used for the overview header cells.
        String returnString = null;
        int counter = 1;

        // Entry N is chosen when groupColorCountCO == N; the "#" is prepended, so the hex value is
        // used without one.
        for (DimensionGroupColor dimensionGroupColor : reportProperties.getDimensionGroupColors().getDimensionGroupColorList()) {
            if (counter == 1) {

                returnString = new StringBuilder(" if (groupColorCountCO == ").append(counter).append("){ this.getStyle().color = \"#")
                        .append(dimensionGroupColor.getPrimaryColor().getColorHexValue()).append("\"; } ").toString();

            } else if (counter != reportProperties.getDimensionGroupColors().getDimensionGroupColorList().size() - 1) {

                returnString = returnString.concat(new StringBuilder(" else if (groupColorCountCO == ").append(counter)
                        .append("){ this.getStyle().color = \"#").append(dimensionGroupColor.getPrimaryColor().getColorHexValue()).append("\"; }")
                        .toString());
            } else {
                returnString = returnString.concat(new StringBuilder(" else if (groupColorCountCO == ").append(counter)
                        .append("){ this.getStyle().color = \"#").append(dimensionGroupColor.getPrimaryColor().getColorHexValue()).append("\"; }")
                        .toString());
            }
            ++counter;
        }
        // Closing else: counter values with no matching entry keep the header text color
        // unchanged.
        returnString = returnString.concat(" else { }");

        return returnString;
    }

    /**
     * Thes operations to color the profile diagramm table
     */
    private void profleDiagrammMultiColored() {
        // tgh stays null when neither profile diagram table is in the design, which ends the
        // method at the null check below.
        TableGroupHandle tgh = null;
        TableHandle tableHandle = null;
        // The unipolar table takes precedence. The bipolar branch is checked only when no unipolar
        // table exists.
        if (designHandle.findElement(PROFILE_DIAGRAM_TABLE_UNIPOLAR_ID) != null) {
            tableHandle = (TableHandle) designHandle.findElement(PROFILE_DIAGRAM_TABLE_UNIPOLAR_ID);
            tgh = (TableGroupHandle) tableHandle.getGroups().get(0);

            try {
                // The second detail row (index 1) is the one colored; the first detail row gets no
                // script.
                RowHandle detailRow = (RowHandle) tableHandle.getDetail().get(1);

                // The missing-values setting picks the cell indexes. With NO, cells 0, 1 and 3 get
                // the background; otherwise cells 0, 1, 2 and 4 do. Unlisted indexes get no
                // script.
                if (reportProperties.getProfileDiagramProperties().getMissings().equals(MissingsEnum.NO)) {

                    CellHandle ch = (CellHandle) detailRow.getCells().get(0);
                    ch.setOnCreate(createMultiGroupColorScriptBackground());

                    ch = (CellHandle) detailRow.getCells().get(1);
                    ch.setOnCreate(createMultiGroupColorScriptBackground());

                    ch = (CellHandle) detailRow.getCells().get(3);
                    ch.setOnCreate(createMultiGroupColorScriptBackground());
                } else {
                    CellHandle ch = (CellHandle) detailRow.getCells().get(0);
                    ch.setOnCreate(createMultiGroupColorScriptBackground());

                    ch = (CellHandle) detailRow.getCells().get(1);
                    ch.setOnCreate(createMultiGroupColorScriptBackground());

                    ch = (CellHandle) detailRow.getCells().get(2);
                    ch.setOnCreate(createMultiGroupColorScriptBackground());

                    ch = (CellHandle) detailRow.getCells().get(4);
                    ch.setOnCreate(createMultiGroupColorScriptBackground());
                }

            } catch (SemanticException e) {
                // A failure is printed, and the remaining detail cells are skipped. The group
                // counter and header scripts are still added because tgh is already set.
                e.printStackTrace();
            }

        } else if (designHandle.findElement(PROFILE_DIAGRAM_TABLE_BIPOLAR_ID) != null) {
            tableHandle = (TableHandle) designHandle.findElement(PROFILE_DIAGRAM_TABLE_BIPOLAR_ID);
            // Only the first group is used, as for the unipolar table.
            tgh = (TableGroupHandle) tableHandle.getGroups().get(0);
            try {

                RowHandle detailRow = (RowHandle) tableHandle.getDetail().get(1);

                // Bipolar layout: with NO, cells 0, 1, 2 and 4 are colored; otherwise cells 0, 1,
                // 2, 3 and 5.
                if (reportProperties.getProfileDiagramProperties().getMissings().equals(MissingsEnum.NO)) {

                    CellHandle ch = (CellHandle) detailRow.getCells().get(0);
                    ch.setOnCreate(createMultiGroupColorScriptBackground());

                    ch = (CellHandle) detailRow.getCells().get(1);
                    ch.setOnCreate(createMultiGroupColorScriptBackground());

                    ch = (CellHandle) detailRow.getCells().get(2);
                    ch.setOnCreate(createMultiGroupColorScriptBackground());

                    ch = (CellHandle) detailRow.getCells().get(4);
                    ch.setOnCreate(createMultiGroupColorScriptBackground());

                } else {

                    CellHandle ch = (CellHandle) detailRow.getCells().get(0);
                    ch.setOnCreate(createMultiGroupColorScriptBackground());

                    ch = (CellHandle) detailRow.getCells().get(1);
                    ch.setOnCreate(createMultiGroupColorScriptBackground());

                    ch = (CellHandle) detailRow.getCells().get(2);
                    ch.setOnCreate(createMultiGroupColorScriptBackground());

                    ch = (CellHandle) detailRow.getCells().get(3);
                    ch.setOnCreate(createMultiGroupColorScriptBackground());

                    ch = (CellHandle) detailRow.getCells().get(5);
                    ch.setOnCreate(createMultiGroupColorScriptBackground());
                }
            } catch (SemanticException e) {
                e.printStackTrace();
            }
        }

        // Null here only when neither profile diagram table was found.
        if (tgh == null) {
            return;
        }

        try {
            // groupColorCount is distinct from the overview's groupColorCountCO, so the two tables
            // count their group instances independently.
            if (tgh.getOnPrepare() == null) {
                tgh.setOnPrepare("groupColorCount=0;");

            } else {
                tgh.setOnPrepare(tgh.getOnPrepare().concat(" groupColorCount=0;"));
            }

            // One increment per created group instance, so the Nth instance selects the Nth color
            // in the cell scripts.
            if (tgh.getOnCreate() == null) {
                tgh.setOnCreate(" groupColorCount++; ");

            } else {
                tgh.setOnCreate(tgh.getOnCreate().concat(" groupColorCount++;"));
            }

        } catch (SemanticException e) {
            e.printStackTrace();
        }

        // Every header cell of the group gets the text color script, replacing any onCreate script
        // it already had.
        SlotHandle sh = tgh.getHeader();
        int size = sh.getCount();
        for (int i = 0; i < size; i++) {
            RowHandle rh = (RowHandle) sh.get(i);
            SlotHandle ish = rh.getCells();
            int isize = ish.getCount();
            for (int j = 0; j < isize; j++) {
                CellHandle ch = (CellHandle) ish.get(j);
                try {

                    ch.setOnCreate(createMultiGroupColorScript());
                } catch (SemanticException e) {
                    e.printStackTrace();
                }

            }
        }

    }

    /**
     * Method will create a script for style color in a cell with the use of
     * the groupColorCount variable.
     * 
     * @return The created method call {@link String}.
     */
    private String createMultiGroupColorScript() {
        // Builds the text-color chain for profile diagram header cells from each entry's primary
        // color. With two entries: " if (groupColorCount == 1){ this.getStyle().color = "#" +
        // first primary hex; }  else if (groupColorCount == 2){ ... } else { }".
        String returnString = null;
        int counter = 1;

        // Relies on the constructor's non-empty check; otherwise returnString stays null and the
        // concat after the loop throws.
        for (DimensionGroupColor dimensionGroupColor : reportProperties.getDimensionGroupColors().getDimensionGroupColorList()) {

            if (counter == 1) {

                returnString = new StringBuilder(" if (groupColorCount == ").append(counter).append("){ this.getStyle().color = \"#")
                        .append(dimensionGroupColor.getPrimaryColor().getColorHexValue()).append("\"; } ").toString();

            } else if (counter != reportProperties.getDimensionGroupColors().getDimensionGroupColorList().size() - 1) {
                returnString = returnString.concat(new StringBuilder(" else if (groupColorCount == ").append(counter)
                        .append("){ this.getStyle().color = \"#").append(dimensionGroupColor.getPrimaryColor().getColorHexValue()).append("\"; }")
                        .toString());

            } else {
                returnString = returnString.concat(new StringBuilder(" else if (groupColorCount == ").append(counter)
                        .append("){ this.getStyle().color = \"#").append(dimensionGroupColor.getPrimaryColor().getColorHexValue()).append("\"; }")
                        .toString());
            }
            ++counter;
        }

        // Counter values above the list size match only this empty else, so they leave the text
        // color as designed.
        returnString = returnString.concat(" else { }");

        return returnString;
    }

    /**
     * Method will create a script for style background color in a cell with
     * the use of the groupColorCount variable.
     * 
     * @return The created method call {@link String}.
     */
    private String createMultiGroupColorScriptBackground() {
        // Builds the background chain for profile diagram detail cells from each entry's
        // secondSecondary color. It reads the same groupColorCount as the header script, so a
        // group's details share that group's color index.
        String returnString = null;
        int counter = 1;

        // The counter begins at 1, matching the first value the group's onCreate increment
        // produces.
        for (DimensionGroupColor dimensionGroupColor : reportProperties.getDimensionGroupColors().getDimensionGroupColorList()) {
            if (counter == 1) {

                returnString = new StringBuilder(" if (groupColorCount == ").append(counter).append("){ this.getStyle().backgroundColor = \"#")
                        .append(dimensionGroupColor.getSecondSecondaryColor().getColorHexValue()).append("\"; } ").toString();

            } else if (counter != reportProperties.getDimensionGroupColors().getDimensionGroupColorList().size() - 1) {
                returnString = returnString.concat(new StringBuilder(" else if (groupColorCount == ").append(counter)
                        .append("){ this.getStyle().backgroundColor = \"#").append(dimensionGroupColor.getSecondSecondaryColor().getColorHexValue())
                        .append("\"; }").toString());

            } else {
                returnString = returnString.concat(new StringBuilder(" else if (groupColorCount == ").append(counter)
                        .append("){ this.getStyle().backgroundColor = \"#").append(dimensionGroupColor.getSecondSecondaryColor().getColorHexValue())
                        .append("\"; }").toString());
            }
            ++counter;
        }
        // The empty else keeps the designed background for group instances beyond the configured
        // colors.
        returnString = returnString.concat(" else { }");

        return returnString;
    }
}
