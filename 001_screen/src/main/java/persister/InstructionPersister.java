/*
 * Persists instructions and keeps them keyed by InstructionNo within a test. Importing takes the
 * next free number of the destination test and inserts the row there. Instruction texts can hold
 * answer references to tree nodes, and those are rewritten after node numbers change.
 */
package persister;

import entity.Entity;
import entity.IdiosyncraticText;
import entity.Instruction;
import entity.Test;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import testtree.BaseNode;

public class InstructionPersister extends BasePersister<Instruction> {

    InstructionPersister(PersisterFactory persisterFactory) {
        super(persisterFactory);
    }

    @Override
    protected Class getEntityClass() {
        return Instruction.class;
    }

    @Override
    public String getNameFieldName() {
        return "InstructionName";
    }

    @Override
    public String getNumberFieldName() {
        return "InstructionNo";
    }

    public long getNextAvailableInstructionNo(Test test) {
        return getNextAvailableNumber("InstructionNo", test);
    }

    public List<Instruction> retrieveInstructionsForIdio(IdiosyncraticText idio) {
        // The comparison uses the upper-cased text, so the pattern must keep its upper-case
        // "<IDIO:" form to match regardless of how the tag was typed.
        String whereClause = "upper(InstructionText) like " + "'%<IDIO:" + idio.dbIdioNo + ">%'";
        return retrieveMany(idio.dbTestId, whereClause);
    }

    @Override
    public Instruction retrieveByNumber(long testId, long number) {
        // Number 0 stands for no instruction, so it returns null without querying.
        if (number == 0) {
            return null;
        }
        return super.retrieveByNumber(testId, number);
    }

    public void importInstruction(Instruction instruction, Test destTest) {
        long sourceInstructionNo = instruction.dbInstructionNo;
        long sourceTestId = instruction.dbTestId;
        // The passed instruction is changed in place, so after the insert it carries its number in
        // the destination test. Callers such as ItemPersister read that number back from the same
        // object.
        long destInstructionNo = getNextAvailableInstructionNo(destTest);
        instruction.dbInstructionNo = destInstructionNo;
        List<Instruction> l = new ArrayList<Instruction>();
        l.add(instruction);
        this.insertMany(l, destTest.dbId);
    }

    /**
     * siehe ItemPersister
     *
     * @param entitiesNeedingAnswerReferenceRefresh
     */
    public void refreshTreeNodeReferences(Set<Entity> entitiesNeedingAnswerReferenceRefresh, Map<Long, Long> old2newNodeNo) {
        Iterator<Entity> iter = entitiesNeedingAnswerReferenceRefresh.iterator();
        while (iter.hasNext()) {
            Entity entity1 = iter.next();
            if (entity1 instanceof Instruction) {
                // Only Instruction entries are taken out of the shared set; other entities stay
                // there for their own persisters.
                iter.remove();
                Instruction instruction = (Instruction) entity1;
                instruction.dbInstructionText = BaseNode.refreshAnswerReferences(instruction.dbInstructionText, old2newNodeNo);
                this.update(instruction);
            }
        }
    }

}
