/*
 * Builds an ordered list of profile-diagram rows from a tree of assessment dimensions keyed by
 * OrderNumber. The constructor works on shallow clones of the tree. It drops non-standardized
 * dimensions when the form is standardized, or otherwise copies raw values into the norm values.
 * It then keeps or removes the dimensions named in dimensionList. Finally, createOutputArrayList
 * turns the remaining entries, in key order, into rows that each carry the following dimension's
 * norm values and group.
 */
package com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler;

import com.dalvotix.hts.hts_light.resultengine.collector.AssessmentDimension;
import com.dalvotix.hts.hts_light.resultengine.collector.OrderNumber;
import com.dalvotix.hts.hts_light.resultengine.evaluation.datahandler.model.ProfileDiagramData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map.Entry;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ProfileDiagramDataList {

    private static final Logger logger = LoggerFactory.getLogger(ProfileDiagramDataList.class);

    /**
     * Rows are appended by createOutputArrayList and never cleared, so each call adds a full set
     * of rows after any earlier ones.
     */
    ArrayList<ProfileDiagramData> profileDiagramData = new ArrayList<ProfileDiagramData>();

    public ProfileDiagramDataList( boolean testFormStandardization,
                                   TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionTree,
                                   ArrayList<String> dimensionList,
                                   DimensionListOperationEnum dimensionListOperationPDEnum ) {


        // TreeMap.clone copies only the map, so removals below leave the caller's tree intact, but
        // the AssessmentDimension objects stay shared. As a result, copyRawDataToNorm also changes
        // the caller's dimensions.
        @SuppressWarnings("unchecked")
        TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionTreeGlobalClone =
                (TreeMap<OrderNumber, AssessmentDimension>) assessmentDimensionTree.clone();

        // With a standardized form, dimensions whose standardization is "false" are dropped, and
        // with an unstandardized form nothing is removed.
        removeNotStandardizedDimensions(testFormStandardization, assessmentDimensionTreeGlobalClone);

        if( !testFormStandardization )
        {
            //replace NormValue with Raw Value to show Raw in NormValue Bars
            copyRawDataToNorm( assessmentDimensionTreeGlobalClone );
        }

        // This second copy is the one filtered, while the first copy or the original tree is the
        // one iterated, so no map is modified during its own iteration.
        @SuppressWarnings("unchecked")
        TreeMap<OrderNumber,AssessmentDimension> assessmentDimensionTreeClone =
                (TreeMap<OrderNumber,AssessmentDimension>) assessmentDimensionTreeGlobalClone.clone();

        if(dimensionList != null){

            // KEEP removes every dimension whose id is not in dimensionList, so the list [d2]
            // applied to d1, d2, d3 leaves only d2. For an operation value other than KEEP or
            // REMOVE, the list has no effect.
            if(dimensionListOperationPDEnum.equals(DimensionListOperationEnum.KEEP)){

                //remove all dimensions not to print
                Iterator<Entry<OrderNumber,AssessmentDimension>> iterator = assessmentDimensionTreeGlobalClone.entrySet().iterator();
                while (iterator.hasNext())
                {
                    Entry<OrderNumber,AssessmentDimension> entry = iterator.next();

                    if(!dimensionList.contains(entry.getValue().getId())){
                        OrderNumber orderNumber = entry.getKey();
                        //remove old key value pair out of treemap
                        assessmentDimensionTreeClone.remove(orderNumber);
                    }

                }

            } else if(dimensionListOperationPDEnum.equals(DimensionListOperationEnum.REMOVE)) {	//remove list dimensions from export

                //remove all dimensions given
                Iterator<Entry<OrderNumber,AssessmentDimension>> iterator = assessmentDimensionTree.entrySet().iterator();

                // REMOVE walks the caller's original tree, so it also meets dimensions already
                // dropped for standardization, and removing a key that is no longer in the copy
                // changes nothing.
                while (iterator.hasNext())
                {
                    Entry<OrderNumber,AssessmentDimension> entry = iterator.next();

                    if(dimensionList.contains(entry.getValue().getId())){
                        OrderNumber orderNumber = entry.getKey();
                        //remove old key value pair out of treemap
                        assessmentDimensionTreeClone.remove(orderNumber);
                    }
                }
            }

        } // end if(dimensionList != null)

        // Rows are built from the filtered copy in ascending OrderNumber order.
        createOutputArrayList( assessmentDimensionTreeClone );

    }

    /**
     * This walks a clone while removing from the given tree, which avoids a
     * ConcurrentModificationException from changing a TreeMap during its own iteration.
     */
    private void removeNotStandardizedDimensions( boolean testFormStandardization,
                                                  TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionTree){

        //remove all dimensions not standardized
        @SuppressWarnings("unchecked")
        TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionTreeClone = (TreeMap<OrderNumber, AssessmentDimension>) assessmentDimensionTree.clone();
        Iterator<Entry<OrderNumber, AssessmentDimension>> iteratorClone = assessmentDimensionTreeClone.entrySet().iterator();


        while (iteratorClone.hasNext())
        {
            //get element
            Entry<OrderNumber, AssessmentDimension> entry = iteratorClone.next();

            String standardization = assessmentDimensionTree.get(entry.getKey()).getStandardization();

            if(testFormStandardization && standardization.equals("false")){
                assessmentDimensionTree.remove(entry.getKey());
            }
        }
    }

    /**
     * This overwrites each dimension's norm value with its raw value; the clone only supplies the
     * keys, and the values reached through get are the shared objects.
     */
    private void copyRawDataToNorm( TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionTree ){

        @SuppressWarnings("unchecked")
        TreeMap<OrderNumber, AssessmentDimension> assessmentDimensionTreeClone = (TreeMap<OrderNumber, AssessmentDimension>) assessmentDimensionTree.clone();
        Iterator<Entry<OrderNumber, AssessmentDimension>> iteratorClone = assessmentDimensionTreeClone.entrySet().iterator();

        while (iteratorClone.hasNext())
        {
            //get element
            Entry<OrderNumber, AssessmentDimension> entry = iteratorClone.next();
            //replace normValue by rawValue
            String rawValue = assessmentDimensionTree.get(entry.getKey()).getRawValue();
            assessmentDimensionTree.get(entry.getKey()).setNormValue( rawValue );
        }
    }

    /**
     * This walks the tree with two iterators, the second running one entry ahead so each row also
     * gets the next dimension's norm, norm max and group. It returns the field list that the rows
     * were appended to.
     */
    public ArrayList<ProfileDiagramData> createOutputArrayList( TreeMap<OrderNumber,AssessmentDimension> assessmentDimensionTree ){

        Iterator<Entry<OrderNumber, AssessmentDimension>> iteratorPrevious = assessmentDimensionTree.entrySet().iterator();

        //get the iterator curr and next
        Iterator<Entry<OrderNumber, AssessmentDimension>> iterator = assessmentDimensionTree.entrySet().iterator();

        boolean b_iteratorPreviousFirst = false;

        while (iterator.hasNext())
        {
            // current
            Entry<OrderNumber, AssessmentDimension> entry = iterator.next();

            ProfileDiagramData DO = new ProfileDiagramData();
            DO.setDimensionId( entry.getValue().getId() );
            DO.setDimensionSortNumber( entry.getKey().toString() );
            DO.setDimensionName( entry.getValue().getName().replace( "_", " " ) );
            DO.setDimensionNameOppositePole( entry.getValue().getNameOppositePole() );
            DO.setDimensionDescription(entry.getValue().getDescription());
            DO.setDimensionGroup(entry.getValue().getGroup());
            DO.setMissingValue(entry.getValue().getMissingValue());

            // A not-missing count that parses to zero, such as "0" or "0.0", blanks raw, norm,
            // norm max and cut-off, while "4" or an empty count copies them. A non-numeric count
            // throws NumberFormatException.
            if(entry.getValue().getNotMissingValue().length() > 0){

                double notMissing = Double.parseDouble(entry.getValue().getNotMissingValue());

                if(notMissing == 0.0){

                    DO.setRawValue("");
                    DO.setNormValue("");
                    DO.setNormMaxValue("");
                    DO.setCutOffText("");
                } else {
                    DO.setRawValue(entry.getValue().getRawValue());
                    DO.setNormValue(entry.getValue().getNormValue());
                    DO.setNormMaxValue(entry.getValue().getNormMaxValue());
                    DO.setCutOffText(entry.getValue().getCutOffValue());
                }
            } else {
                DO.setRawValue(entry.getValue().getRawValue());
                DO.setNormValue(entry.getValue().getNormValue());
                DO.setNormMaxValue(entry.getValue().getNormMaxValue());
                DO.setCutOffText(entry.getValue().getCutOffValue());
            }

            DO.setNarrativeData(entry.getValue().getNarrativeData());
            DO.setNarrativeNormValue(entry.getValue().getNarrativeNormValue());
            DO.setNormAccuracy(entry.getValue().getNormAccuracy());
            DO.setDimensionDescriptionOppositePole(entry.getValue().getDescriptionOppositePole());
            DO.setStandardization(entry.getValue().getStandardization());

            if(assessmentDimensionTree.size() > 1){

                // On the first row, the look-ahead iterator is advanced twice so it stands on the
                // second entry, which always exists when the size is above one.
                if(!b_iteratorPreviousFirst){

                    //next of previous
                    Entry<OrderNumber, AssessmentDimension> entryP = iteratorPrevious.next();
                    if(iteratorPrevious.hasNext())
                        entryP = iteratorPrevious.next();
                    else
                        entryP = null;

                    b_iteratorPreviousFirst = true;

                    if(entryP != null && entryP.getValue().getNotMissingValue().length() > 0){

                        double notMissingNext = Double.parseDouble(entryP.getValue().getNotMissingValue());

                        // The next entry's norm values are blanked by the same not-missing rule as
                        // the current row, while its group is copied in every case.
                        if(notMissingNext == 0.0){

                            DO.setNextNormValue("");
                            DO.setNextNormMaxValue("");

                        } else {

                            DO.setNextNormValue(entryP.getValue().getNormValue());
                            DO.setNextNormMaxValue(entryP.getValue().getNormMaxValue());

                        }
                    } else {

                        DO.setNextNormValue(entryP.getValue().getNormValue());
                        DO.setNextNormMaxValue(entryP.getValue().getNormMaxValue());
                    }

                    DO.setNextDimensionGroup(entryP.getValue().getGroup());


                } else {

                    // Later rows advance the look-ahead once, keeping it one entry ahead. For keys
                    // 1, 2, 3, rows 1 and 2 get the values of entries 2 and 3, and for row 3 the
                    // iterator is exhausted, so its next fields are not set here.
                    if(iteratorPrevious.hasNext()){
                        Entry<OrderNumber, AssessmentDimension > entryP = iteratorPrevious.next();

                        if(entryP.getValue().getNotMissingValue().length() > 0){

                            double notMissingNext = Double.parseDouble(entryP.getValue().getNotMissingValue());

                            if(notMissingNext == 0.0){

                                DO.setNextNormValue("");
                                DO.setNextNormMaxValue("");

                            } else {

                                DO.setNextNormValue(entryP.getValue().getNormValue());
                                DO.setNextNormMaxValue(entryP.getValue().getNormMaxValue());

                            }
                        } else {

                            DO.setNextNormValue(entryP.getValue().getNormValue());
                            DO.setNextNormMaxValue(entryP.getValue().getNormMaxValue());
                        }

                        DO.setNextDimensionGroup(entryP.getValue().getGroup());
                    }
                }
            }
            else{

                //only one dimension: set empty next values
                DO.setNextNormValue("");
                DO.setNextNormMaxValue("");
                DO.setNextDimensionGroup("");
            }

            profileDiagramData.add(DO);
        }

        return profileDiagramData;

    }

    /**
     * This returns the live list, not a copy.
     */
    public ArrayList<ProfileDiagramData> getProfileDiagramData() {
        return this.profileDiagramData;
    }

    /**
     * This replaces the list, and later calls to createOutputArrayList append to the supplied
     * list.
     */
    public void setProfileDiagramData( ArrayList<ProfileDiagramData> dataOutputArray ) {
        this.profileDiagramData = dataOutputArray;
    }
}
