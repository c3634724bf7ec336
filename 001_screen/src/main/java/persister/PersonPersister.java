/*
 * Loads the Person rows of a test by role, by name or by membership in an idiosyncratic text's
 * individual list. Each method builds an SQL where-clause and hands it to the inherited
 * retrieveMany. The four role shortcuts all go through retrieveByRole. The idiosyncratic-text
 * lookups use a subselect on IdiosyncraticTextForIndividual keyed by test id and idio number.
 */
package persister;

import entity.IdiosyncraticText;
import entity.Person;
import entity.Test;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import util.SQLString;

public class PersonPersister extends BasePersister<Person>
{
	PersonPersister(PersisterFactory persisterFactory)
	{
		super(persisterFactory);
	}

    protected Class<Person> getEntityClass() {
        return Person.class;
    }


	public List<Person> retrieveRepetitions(Test t)
	{
		return retrieveByRole(t, Person.REPETITION);
	}
	
	public List<Person> retrieveInterviewers(Test t)
	{
		return retrieveByRole(t, Person.INTERVIEWER);
	}

	public List<Person> retrieveProbands(Test t)
	{
		return retrieveByRole(t, Person.PROBAND);
	}

	public List<Person> retrieveTopics(Test t)
	{
		return retrieveByRole(t, Person.TOPIC);
	}

	/**
	 * The column is upper-cased but role is not, so a row matches only when the role argument is
	 * already in upper case.
	 */
	public List<Person> retrieveByRole(Test t, String role)
	{
        return retrieveMany(
				"TestId = " + t.dbId + 
				" and upper(role) = " + SQLString.escape(role));
	}

	/**
	 * Case-insensitive substring match: for personName "ann" the pattern becomes %ANN%, which
	 * matches any name containing it.
	 */
	public List<Person> retrieveByName(Test t, String personName)
	{
        return retrieveMany(
				"TestId = " + t.dbId + 
				" and upper(Name) like " + 
				SQLString.escape("%" + personName.toUpperCase() + "%"), "Name");
    }

	/**
	 * Returns the first match of an exact, case-insensitive name within the given role, or null
	 * when nothing matches.
	 */
	public Person retrieveSinglePersonByName(Test t, String personName, String role)
	{
        List oneItem = retrieveMany(
				"TestId = " + t.dbId + 
				" and upper(Name) = " + 
				SQLString.escape(personName.toUpperCase()) + 
				"and role = " + 
				SQLString.escape(role), "Name");

		if (oneItem.isEmpty())
			return(null);
		
		return((Person) oneItem.get(0));
    }

	/**
	 * Selects persons whose role equals the text's dbInputFor and who have no entry in
	 * IdiosyncraticTextForIndividual for this test and idio number.
	 */
	public List<Person> retrievePersonsWithoutIndividualIdios(
										IdiosyncraticText idio)
	{
		String whereClause = "Role = " + SQLString.escape("" + idio.dbInputFor) + " AND " +
							 "id not in (select personId from IdiosyncraticTextForIndividual " +
							            "where testId = " + idio.dbTestId + " and idioNo = " + idio.dbIdioNo + ")";

        return retrieveMany(idio.dbTestId, whereClause);
	}

	/**
	 * The map is keyed by each person's dbId, so callers can test membership by id; only the
	 * subselect restricts the result to the test.
	 */
	public Map<Long, Person> retrievePersonsInIdioList(IdiosyncraticText idio)
	{
		Map<Long, Person> persons = new HashMap<Long, Person>();
		
        List<Person> personList = retrieveMany(
				"id in (select personId from IdiosyncraticTextForIndividual" +
				" where testId = " + idio.dbTestId + " and idioNo = " + idio.dbIdioNo + ")");						
		Iterator personIter = personList.iterator();
		while (personIter.hasNext())
		{
			Person person = (Person) personIter.next();
			persons.put(new Long(person.dbId), person);
		}

		return persons;
	}

    public String getNameFieldName() { return "Name"; }
    public String getNumberFieldName() { return "Id"; }
}
