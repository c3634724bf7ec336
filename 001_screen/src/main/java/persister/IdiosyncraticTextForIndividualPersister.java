/*
 * Stores and looks up per-person texts that fill the idiosyncratic text parts of a test, one row
 * per part number, person and test repetition. Each IdiosyncraticText definition has a dbInputFor
 * role string, and that string decides which person from TestProperties and whether the session's
 * repetition become part of the row's key. An id of 0 means that condition is left out of the
 * WHERE clause, so such a lookup matches rows for any person or repetition. Reads return the first
 * matching row, and writes update that row or create a new one with the same key.
 */
package persister;

import entity.IdiosyncraticText;
import entity.IdiosyncraticTextForIndividual;
import entity.Person;
import entity.TestSession;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ralritix.TestProperties;

import util.SQLString;

public class IdiosyncraticTextForIndividualPersister extends BasePersister {

    public IdiosyncraticTextForIndividualPersister(PersisterFactory persisterFactory) {
        super(persisterFactory);
    }

    @Override
    protected Class<IdiosyncraticTextForIndividual> getEntityClass() {
        return IdiosyncraticTextForIndividual.class;
    }

    @Override
    public String getNumberFieldName() {
        return "IdioNo";
    }

    /**
     * Returns null when tp, its test or its session is missing, because the key helpers read
     * tp.testsession. Returns a fixed German error text when the test defines no part with this
     * number, and returns null when no individual row matches.
     */
    public String getIdiosyncraticText(TestProperties tp, long idioNo) {
        if (tp == null || tp.test == null || tp.testsession == null) {
            return null;
        }

        IdiosyncraticText it = persisterFactory.getIdiosyncraticPersister().retrieveByNumber(tp.test, idioNo);
        if (it == null) {
            return "[Fehler in Testdefinition: idiosynkratischer Textteil nicht definiert.]";
        }
        // The person and repetition ids come from the definition's dbInputFor, not from the
        // caller, and each is 0 when its role is absent.
        long personId = getRequiredPersonId(it, tp);
        long testRepetitionId = getRequiredRepetitionId(it, tp);

        String whereClause = getWhere4PersonAndRepetition(personId, testRepetitionId);
        // The idio number always leads the clause. For example, idioNo 3, person 12 and repetition
        // 0 give "IdioNo = 3 AND PersonId = 12". When both ids are 0, no " AND " is appended.
        whereClause = "IdioNo = " + idioNo + (whereClause.isEmpty() ? "" : " AND ") + whereClause;
        // Several rows can match when an id was dropped, and only the first returned row is used.
        List idioTexts = this.retrieveMany(tp.test.dbId, whereClause);
        if (idioTexts.size() == 0) {
            return null;
        }
        IdiosyncraticTextForIndividual iit = (IdiosyncraticTextForIndividual) idioTexts.get(0);
        return iit.dbText;
    }

    /**
     * Each id that is 0 is left out. Both ids 0 give an empty string, which callers must handle
     * before prefixing it with " AND ".
     */
    public String getWhere4PersonAndRepetition(long personId, long testRepetitionId) {
        String whereClause = "";
        if (personId != 0) {
            whereClause += (whereClause.isEmpty() ? "" : " AND ") + "PersonId = " + personId;
        }
        if (testRepetitionId != 0) {
            whereClause += (whereClause.isEmpty() ? "" : " AND ") + "TestRepetitionId = " + testRepetitionId;
        }
        return whereClause;
    }

    public List retrieveIndividualIdios(IdiosyncraticText idio) {
        // Returns every individual text for this part in its test, whatever the person or
        // repetition, sorted case-insensitively by text.
        return retrieveMany(idio.dbTestId, "IdioNo = " + idio.dbIdioNo, "upper(text)");
    }

    /**
     * Builds the same clause as getWhere4PersonAndRepetition, with zero ids dropped, and returns
     * only the first match. For example, personId 0 finds a row of any person.
     */
    public IdiosyncraticTextForIndividual retrieveIndividualIdioAssignment(
            long testId, long idioNo, long personId, long testRepetitionId) {
        String whereClause = "IdioNo = " + idioNo;
        if (personId != 0) {
            whereClause += " AND PersonId = " + personId;
        }
        if (testRepetitionId != 0) {
            whereClause += " AND TestRepetitionId = " + testRepetitionId;
        }

        List l = retrieveMany(testId, whereClause);
        if (l.size() > 0) {
            return (IdiosyncraticTextForIndividual) l.get(0);
        }
        return null;
    }

    public void updateIndividualIdioAssignment(long testId, long idioNo, long personId, long testRepetitionId, String text) {
        // Acts as an upsert: it reuses the matching row if one exists, otherwise it starts a new
        // entity, and then overwrites every key field and the text before the single update call.
        IdiosyncraticTextForIndividual idioIndividual = retrieveIndividualIdioAssignment(
                testId, idioNo, personId, testRepetitionId);
        if (idioIndividual == null) {
            idioIndividual = new IdiosyncraticTextForIndividual();
        }
        idioIndividual.dbIdioNo = idioNo;
        idioIndividual.dbPersonId = personId;
        idioIndividual.dbTestId = testId;
        idioIndividual.dbTestRepetitionId = testRepetitionId;
        idioIndividual.dbText = text;
        this.update(idioIndividual);
    }

    public void updateIndividualIdioAssignment(IdiosyncraticText idio, TestProperties tp, String text) {
        // With no TestProperties nothing is written.
        if (tp != null) {
            long personId = getRequiredPersonId(idio, tp);
            // Bei mehreren Structure-Eintragen für dieselbe Idio-ID würde die
            // Identifikation nicht eindeutig; deswegen wird RepetitionId mit in
            // Frage evtl. genommen (ermittelt aus idio.dbInputFor)
            long testRepetitionId = getRequiredRepetitionId(idio, tp);
            updateIndividualIdioAssignment(idio.dbTestId, idio.dbIdioNo, personId, testRepetitionId, text);
        }
    }

    /**
     * Returns the current session's repetition id only if dbInputFor contains the repetition role;
     * otherwise it returns 0.
     */
    private long getRequiredRepetitionId(IdiosyncraticText idio, TestProperties tp) {
        long testRepetitionId = 0;
        if (idio.dbInputFor.indexOf(Person.REPETITION) >= 0) {
            testRepetitionId = tp.testsession.dbTestRepetitionId;
        }
        return testRepetitionId;
    }

    /**
     * All three role checks run, so a later match overrides an earlier one: topic wins over
     * proband, and proband wins over interviewer. A role whose person is null yields 0.
     */
    private long getRequiredPersonId(IdiosyncraticText idio, TestProperties tp) {
        Person person = null;
        if (idio.dbInputFor.indexOf(Person.INTERVIEWER) >= 0) {
            person = tp.interviewer;
        }
        if (idio.dbInputFor.indexOf(Person.PROBAND) >= 0) {
            person = tp.proband;
        }
        if (idio.dbInputFor.indexOf(Person.TOPIC) >= 0) {
            person = tp.topic;
        }
        long personId = (person == null ? 0 : person.dbId);
        return personId;
    }

    /**
     * The session's repetition id is used as the repetition id; a null session gives 0, which
     * drops that condition. person must be non-null.
     */
    public void updateIndividualIdioAssignment(IdiosyncraticText idio, Person person, TestSession testSession, String text) {
        long testRepetitionId = testSession == null ? 0 : testSession.dbTestRepetitionId;
        updateIndividualIdioAssignment(idio.dbTestId, idio.dbIdioNo, person.dbId, testRepetitionId, text);
    }

    public void removeIndividualIdioAssignment(long testId, long idioNo, long personId, long testSessionId) {
        IdiosyncraticTextForIndividual idioIndiviual = retrieveIndividualIdioAssignment(testId, idioNo, personId, testSessionId);
        if (idioIndiviual != null) {
            delete(idioIndiviual);
        }
    }

    /**
     * Needs non-null person and testSession. The session's repetition id is passed on as the
     * repetition condition of the lookup before the row is deleted.
     */
    public void removeIndividualIdioAssignment(IdiosyncraticText idio, Person person, TestSession testSession) {
        removeIndividualIdioAssignment(idio.dbTestId, idio.dbIdioNo, person.dbId, testSession.dbTestRepetitionId);
    }

    /**
     * Returns false without a persister factory. With an empty list the loop never runs, so the
     * result is true.
     */
    public boolean isIdiosyncraticAssignmentComplete(TestProperties tp, List idioList) {
        PersisterFactory pf = tp.getPersisterFactory();
        if (pf != null) {
            // Ohne zugeordnete Personen kann keine Zuordnung vollständig sein
            if (!idioList.isEmpty()) {
                // When a session exists, its three stored person ids are checked; otherwise the
                // persons held in tp are checked. No person in any role means no part can be
                // complete.
                if (tp.testsession != null ? tp.testsession.dbInterviewerId == 0
                        && tp.testsession.dbProbandId == 0
                        && tp.testsession.dbTopicId == 0
                        : tp.interviewer == null
                        && tp.proband == null
                        && tp.topic == null) {
                    return false;
                }
            }
            boolean complete = true;
            Iterator idioIter = idioList.iterator();
            // Stops at the first part that has no individual row.
            while (idioIter.hasNext() && complete == true) {
                IdiosyncraticText anIdio = (IdiosyncraticText) idioIter.next();
                complete &= retrieveIndividualIdio(tp, anIdio) != null;
            }
            return complete;
        }
        return false;
    }

    /**
     * Unlike getIdiosyncraticText, the repetition id here is the dbId of tp.repetition, not the
     * session's repetition id. Both lookups go through tp's own factory.
     */
    public IdiosyncraticTextForIndividual retrieveIndividualIdio(TestProperties tp, IdiosyncraticText anIdio) {
        PersisterFactory pf = tp.getPersisterFactory();
        if (pf != null) {
            Person personForIdio = getSelectedPersonForRole(tp, anIdio.dbInputFor);
            Person repetitionForIdio = getSelectedRepetitionForRole(tp, anIdio.dbInputFor);
            long personForIdioId = personForIdio == null ? 0 : personForIdio.dbId;
            long repetitionForCurrentIdioId = repetitionForIdio == null ? 0 : repetitionForIdio.dbId;
            IdiosyncraticTextForIndividual idioIndiv = null;
            idioIndiv = pf.getIdiosyncraticTextForIndividualPersister().retrieveIndividualIdioAssignment(
                    anIdio.dbTestId, anIdio.dbIdioNo, personForIdioId, repetitionForCurrentIdioId);
            return idioIndiv;
        }
        return null;
    }

    /**
     * The first matching role wins, checked in the order interviewer, proband, topic, so a role
     * string naming several roles returns the interviewer.
     */
    private Person getSelectedPersonForRole(TestProperties tp, String role) {
        if (role == null) {
            return null;
        }
        if (role.indexOf(Person.INTERVIEWER) >= 0) {
            return tp.interviewer;
        }
        if (role.indexOf(Person.PROBAND) >= 0) {
            return tp.proband;
        }
        if (role.indexOf(Person.TOPIC) >= 0) {
            return tp.topic;
        }
        return null;
    }

    private Person getSelectedRepetitionForRole(TestProperties tp, String role) {
        if (role == null) {
            return null;
        }
        if (role.indexOf(Person.REPETITION) >= 0) {
            return tp.repetition;
        }
        return null;
    }

    /**
     * Builds IN lists that also accept 0, so rows stored for no person or no repetition match too.
     * For example, interviewer 5 and topic 7 put 5, 7 and 0 in the person list, and a null
     * repetition leaves only 0 in the repetition list.
     */
    public String getWhere4JoinWithPersonsAndRepetition(Person inter, Person proband, Person topic, Person repetition) {
        List<Long> l1 = new ArrayList<Long>();
        if (inter != null) {
            l1.add(inter.dbId);
        }
        if (proband != null) {
            l1.add(proband.dbId);
        }
        if (topic != null) {
            l1.add(topic.dbId);
        }
        l1.add(Long.valueOf(0L));

        List<Long> l2 = new ArrayList<Long>();
        if (repetition != null) {
            l2.add(repetition.dbId);
        }
        l2.add(0L);

        String whereClause = " PersonId IN "
                + "(" + SQLString.concat(l1, ",", false) + ")";
        whereClause += " AND TestRepetitionId IN"
                + "(" + SQLString.concat(l2, ",", false) + ")";

        return whereClause;
    }

}
