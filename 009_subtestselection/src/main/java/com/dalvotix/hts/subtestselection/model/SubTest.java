package com.dalvotix.hts.subtestselection.model;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

/**
 * One selected subtest of a SubTestSelection, named by the subtest id of the form.
 */
@Entity
public class SubTest implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Database key; kept apart from the subtest id, which repeats across selections.
     */
    @Id
    @GeneratedValue
    private String dbId;

    private String id;

    public SubTest() {
    }

    public SubTest(final String id) {
        this.id = id;
    }

    /**
     * Changing the id of a SubTest held in a HashSet misplaces it, since the hash depends on the
     * id.
     */
    public void setId(final String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    /**
     * Equality and hashCode depend only on the subtest id, never on the database key.
     */
    @Override
    public int hashCode() {
        // 31 for a null id; two SubTests with the same id but different dbId hash and compare
        // alike.
        return 31 + ((id == null) ? 0 : id.hashCode());
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Exact class check: an instance of a subclass never equals a SubTest.
        if (obj == null || getClass() != obj.getClass())
            return false;
        final SubTest other = (SubTest) obj;
        return (id == null) ? other.id == null : id.equals(other.id);
    }
}
