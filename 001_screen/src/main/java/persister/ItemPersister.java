/*
 * Persists test items keyed by ItemNo and imports them between tests together with their answer
 * scale and referenced instructions. Each ImpType decides whether a same-named entity in the
 * destination is overwritten, reused or bypassed by a fresh copy with a new number. Imported items
 * and instructions are collected in a shared set, so that refreshTreeNodeReferences can rewrite
 * their answer references once the new tree node numbers are known. Changing an item's number
 * creates a new row, moves every reference to it and then deletes the old row.
 */
package persister;

import entity.AnswerScale;
import entity.Entity;
import entity.IdiosyncraticText;
import entity.Instruction;
import entity.Item;
import entity.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.ProgressMonitor;

import testtree.BaseNode;

public class ItemPersister extends BasePersister<Item> {

    ItemPersister(PersisterFactory persisterFactory) {
        super(persisterFactory);
    }

    @Override
    protected Class getEntityClass() {
        return Item.class;
    }

    @Override
    public String getNameFieldName() {
        return "ItemName";
    }

    @Override
    public String getNumberFieldName() {
        return "ItemNo";
    }

    public long getNextAvailableItemNo(Test test) {
        return getNextAvailableNumber("ItemNo", test);
    }

    public List retrieveItemsForIdio(IdiosyncraticText idio) {
        // Unlike the instruction search, this compares the question text directly with a
        // "<Idio:n>" pattern.
        String whereClause = "ItemQuestion like " + "'%<Idio:" + idio.dbIdioNo + ">%'";
        return retrieveMany(idio.dbTestId, whereClause);
    }

    /**
     * Importiert die Items mit den angegebenen Nummern aus sourceTest in
     * destTest und liefert die Zuordnung alte ItemNo -> neue ItemNo.
     */
    public Map<Long, Long> importItems(Set<Long> itemNoSet, Test sourceTest, Test destTest,
            ImpType forceImportItem, ImpType forceImportScale, ImpType forceImportInstruction,
            ProgressMonitor pm, int pmMin, int pmMax, Set<Entity> entitiesNeedingAnswerReferenceRefresh) {
        int pmDelta = pmMax - pmMin;
        int itemSetSize = itemNoSet.size();
        int itemCnt = 0;
        Map<Long, Long> old2New = new HashMap<Long, Long>();
        ItemPersister ip = persisterFactory.getItemPersister();
        for (Long itemNo : itemNoSet) {
            if (pm != null) {
                // Progress is computed before each item. For example, pmMin 0, pmMax 100 and four
                // items give 0, 25, 50 and 75. The counter only advances when a monitor is given.
                int progress = pmMin + pmDelta * itemCnt / itemSetSize;
                pm.setProgress(progress);
                itemCnt++;
            }
            Item item = ip.retrieveByNumber(sourceTest, itemNo);
            // COPY always inserts a new item with a fresh number. The other types only act on a
            // name match when exactly one destination item has that name; zero or several matches
            // also lead to a fresh copy.
            if (forceImportItem == ImpType.COPY) {
                importItem(item, sourceTest, destTest, false, forceImportScale, forceImportInstruction, entitiesNeedingAnswerReferenceRefresh, false, false, false);
            } else {
                List<Item> foundItemsList = ip.retrieveByName(destTest, item.dbItemName);
                if (foundItemsList.size() == 1) {
                    Item foundItem = foundItemsList.get(0);
                    if (forceImportItem == ImpType.UPDATE_EXISTING_MATCH) {
                        // The source item takes the found item's row id, test and number, so the
                        // update overwrites that row and keeps its ItemNo.
                        item.dbId = foundItem.dbId;
                        item.dbTestId = foundItem.dbTestId;
                        item.dbItemNo = foundItem.dbItemNo;
                        importItem(item, sourceTest, destTest, true, forceImportScale, forceImportInstruction, entitiesNeedingAnswerReferenceRefresh, false, false, false);
                    } else {
                        // USE_EXISTING_MATCH leaves the destination untouched and maps the old
                        // number to the found item's number.
                        item = foundItem;
                    }
                } else {
                    importItem(item, sourceTest, destTest, false, forceImportScale, forceImportInstruction, entitiesNeedingAnswerReferenceRefresh, false, false, false);
                }
            }
            // importItem has already set item.dbItemNo in place, so this reads the new, kept or
            // reused number.
            long newItemNo = item.dbItemNo;
            old2New.put(itemNo, newItemNo);
        }
        return old2New;
    }

    public void importItem(Item anItem, Test sourceTest, Test destTest, boolean updateExistingItem,
            ImpType forceImportScale, ImpType forceImportInstruction,
            Set<Entity> entitiesNeedingAnswerReferenceRefresh, boolean markAnswerSustainFromTest,
            boolean markSuppressCopiedAnswers, boolean clearEvaluationTexts) {
        long sourceTestId = sourceTest.dbId;
        // When updating, the caller has already set the number to the existing one.
        if (!updateExistingItem) {
            long destItemNo = getNextAvailableItemNo(destTest);
            anItem.dbItemNo = destItemNo;
        }
        AnswerScalePersister asp = persisterFactory.getAnswerScalePersister();
        // The item's scale must exist in the source test, because its fields are read without a
        // null check.
        AnswerScale sourceScale = asp.retrieveByNumber(sourceTestId, anItem.dbAnswerScaleNo);
        // The source scale number is saved before an update overwrites sourceScale.dbScaleNo,
        // because the scale points are still copied from the source number.
        long sourceScaleNo = sourceScale.dbScaleNo;
        AnswerScale destScale = null;
        if (forceImportScale == ImpType.UPDATE_EXISTING_MATCH
                || forceImportScale == ImpType.USE_EXISTING_MATCH) {
            List destScales = asp.retrieveByName(destTest, sourceScale.dbScaleName);
            if (destScales.size() == 1) {
                destScale = (AnswerScale) destScales.get(0);
            }
        }
        if (forceImportScale == ImpType.UPDATE_EXISTING_MATCH
                && destScale != null) {
            sourceScale.dbTestId = destScale.dbTestId;
            sourceScale.dbId = destScale.dbId;
            sourceScale.dbScaleNo = destScale.dbScaleNo;
            asp.update(sourceScale);
            destScale = sourceScale;
            persisterFactory.getAnswerScalePointPersister().importAnswerScalePoints(sourceTestId, sourceScaleNo, destTest.dbId, destScale.dbScaleNo);
        }
        // Covers COPY and the cases with no single name match: the scale is imported, and its
        // number is read from sourceScale afterwards.
        if (destScale == null) {
            asp.importAnswerScale(sourceScale, destTest);
            destScale = sourceScale;
        }
        anItem.dbAnswerScaleNo = destScale.dbScaleNo;

        List<Long> instructionReferenceList = new ArrayList<Long>();
        // Instruction references that are null or 0 mean no instruction and are kept as they are.
        if (anItem.dbItemInstructionNo != null && anItem.dbItemInstructionNo != 0) {
            anItem.dbItemInstructionNo = getReferencedInstruction4Import(anItem.dbItemInstructionNo, sourceTestId, destTest, forceImportInstruction, entitiesNeedingAnswerReferenceRefresh);
        }
        if (anItem.dbIntermediateInstructionNo != null && anItem.dbIntermediateInstructionNo != 0) {
            anItem.dbIntermediateInstructionNo = getReferencedInstruction4Import(anItem.dbIntermediateInstructionNo, sourceTestId, destTest, forceImportInstruction, entitiesNeedingAnswerReferenceRefresh);
        }
        if (markAnswerSustainFromTest) {
            anItem.dbAnswerSustainFromTest = sourceTest.dbTestName;
        }
        if (markSuppressCopiedAnswers) {
            anItem.dbSuppressDisplayOfCopiedAnswer = true;
        }
        if (clearEvaluationTexts) {
            anItem.dbEvaluationText = "";
            anItem.dbEvaluationText2 = "";
            anItem.dbEvaluationText3 = "";
        }

        // An updated item keeps its row; otherwise the item is inserted into the destination test
        // under the number chosen above.
        if (updateExistingItem) {
            update(anItem);
        } else {
            List l = new ArrayList<Item>();
            l.add(anItem);
            this.insertMany(l, destTest.dbId);
        }

        // Antwortreferenzen werden später in refreshTreeNodeReferences angepasst
        if (entitiesNeedingAnswerReferenceRefresh != null) {
            entitiesNeedingAnswerReferenceRefresh.add(anItem);
        }
    }

    private long getReferencedInstruction4Import(Long instructionNo, long sourceTestId, Test destTest,
            ImpType forceImportInstruction, Set<Entity> entitiesNeedingAnswerReferenceRefresh) {

        InstructionPersister ip = persisterFactory.getInstructionPersister();
        Instruction sourceInstruction = ip.retrieveByNumber(sourceTestId,
                instructionNo);

        Instruction destInstruction = null;
        // The destination is searched by the instruction's name, and it counts as a match only
        // when exactly one instruction has that name.
        if (forceImportInstruction == ImpType.UPDATE_EXISTING_MATCH
                || forceImportInstruction == ImpType.USE_EXISTING_MATCH) {
            List<Instruction> instructionsFoundInDest
                    = ip.retrieveByName(destTest, sourceInstruction.dbInstructionName);
            if (instructionsFoundInDest.size() == 1) {
                destInstruction = instructionsFoundInDest.get(0);
            }
        }
        // The source instruction takes over the matched row's id, test and number, and is then
        // written over it.
        if (forceImportInstruction == ImpType.UPDATE_EXISTING_MATCH
                && destInstruction != null) {
            sourceInstruction.dbTestId = destInstruction.dbTestId;
            sourceInstruction.dbId = destInstruction.dbId;
            sourceInstruction.dbInstructionNo = destInstruction.dbInstructionNo;
            ip.update(sourceInstruction);
            destInstruction = sourceInstruction;

            if (entitiesNeedingAnswerReferenceRefresh != null) {
                entitiesNeedingAnswerReferenceRefresh.add(destInstruction);
            }
        }
        // With COPY, or with no single match, the instruction is inserted under a new number. Only
        // updated or newly imported instructions enter the refresh set; a reused match is left
        // out.
        if (destInstruction == null) {
            ip.importInstruction(sourceInstruction, destTest);
            destInstruction = sourceInstruction;

            if (entitiesNeedingAnswerReferenceRefresh != null) {
                entitiesNeedingAnswerReferenceRefresh.add(destInstruction);
            }
        }
        return destInstruction.dbInstructionNo;
    }

    /**
     * Passt die Antwortreferenzen der gesammelten Items an die neuen
     * Knotennummern an und entfernt sie aus dem Set.
     */
    public void refreshTreeNodeReferences(Set<Entity> entitiesNeedingAnswerReferenceRefresh, Map<Long, Long> old2newNodeNo) {
        Iterator<Entity> iter = entitiesNeedingAnswerReferenceRefresh.iterator();
        while (iter.hasNext()) {
            Entity entity1 = iter.next();
            // Each item is removed from the set as it is handled, which leaves instructions and
            // other entities for their own persisters.
            if (entity1 instanceof Item) {
                iter.remove();
                Item item = (Item) entity1;
                // All four texts can hold answer references, and each is rewritten through the
                // old-to-new node number map.
                item.dbItemQuestion = BaseNode.refreshAnswerReferences(item.dbItemQuestion, old2newNodeNo);
                item.dbEvaluationText = BaseNode.refreshAnswerReferences(item.dbEvaluationText, old2newNodeNo);
                item.dbEvaluationText2 = BaseNode.refreshAnswerReferences(item.dbEvaluationText2, old2newNodeNo);
                item.dbEvaluationText3 = BaseNode.refreshAnswerReferences(item.dbEvaluationText3, old2newNodeNo);
                this.update(item);
            }
        }
    }

    @Override
    public void update(Item e, boolean skipExistsCheck) {
        /*
         Bei geänderter ItemNo wird eine neue Datenbankzeile angelegt, die
         Referenzen in den abhängigen Tabellen werden umgestellt und die alte
         Zeile wird anschließend entfernt.
         */
        Long oldItemNo = e.getOldItemNo();
        Long newItemNo = e.dbItemNo;
        // getOldItemNo must not be null here, because equals is called on it. When the number is
        // unchanged, this is a plain update.
        if (oldItemNo.equals(newItemNo)) {
            super.update(e, skipExistsCheck);
        } else {
            long oldItemId = e.dbId;

            // The cached entry under the old number is dropped so that later lookups do not return
            // the stale item.
            persisterFactory.removeItemFromBuffer(e.dbTestId, oldItemNo);
            e.dbId = 0L; // damit wird in super.update eine neue Zeile generiert
            super.update(e, skipExistsCheck);
            // References are moved in the tree nodes, answers, graphics configs, subtests, subtest
            // items and other items only after the new row exists. The subtest items also receive
            // the old and new row ids. For example, renumbering 7 to 9 points all of them at 9
            // before row 7 goes.
            TreeNodePersister tnp = persisterFactory.getTreeNodePersister();
            tnp.updateItemNos(e.dbTestId, oldItemNo, newItemNo);
            AnswerPersister ap = persisterFactory.getAnswerPersister();
            ap.updateItemNos(e.dbTestId, oldItemNo, newItemNo);
            GraphicsConfigPersister gcp = persisterFactory.getGraphicsConfigPersister();
            gcp.upadateItemNos(e.dbTestId, oldItemNo, newItemNo);
            SubtestPersister sp = persisterFactory.getSubtestPersister();
            sp.updateItemNos(e.dbTestId, oldItemNo, newItemNo);
            SubtestItemPersister sip = persisterFactory.getSubtestItemPersister();
            sip.updateItemNos(e.dbTestId, oldItemNo, newItemNo, oldItemId, e.dbId);
            ItemPersister ip = persisterFactory.getItemPersister();
            ip.updateItemNos(e.dbTestId, oldItemNo, newItemNo);
            if (oldItemId != e.dbId) { // hier sollte immer der Fall sein
                // The old row is deleted last, once nothing points to it any more.
                delete(e.dbTestId, oldItemId);
            }
        }
    }

    /**
     * Ersetzt in allen Items des Tests Verweise auf oldItemNo durch newItemNo.
     */
    private void updateItemNos(Long testId, Long oldItemNo, Long newItemNo) {
        // Reads every item of the test, lets each item rewrite its own references, and writes the
        // whole list back in one updateAll call.
        List<Item> l = retrieveAllOfTest(testId);
        for (Item i : l) {
            i.updateItemNo(oldItemNo, newItemNo);
        }
        updateAll(l);
    }

}
