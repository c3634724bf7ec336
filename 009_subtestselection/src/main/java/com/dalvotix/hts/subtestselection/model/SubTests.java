/*
 * Persistent wrapper around the ordered list of SubTest entries of a selection, with equality
 * taken from that list.
 */
package com.dalvotix.hts.subtestselection.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.xml.bind.annotation.XmlTransient;

import org.hibernate.annotations.LazyCollection;
import org.hibernate.annotations.LazyCollectionOption;

@Entity
public class SubTests implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue
    private String Id;

    /**
     * Each SubTest row holds the owning SubTests key in column SubTestsId. The collection loads
     * eagerly with its owner, and all operations cascade to the entries.
     */
    @OneToMany(cascade = CascadeType.ALL)
    @JoinColumn(name = "SubTestsId")
    @LazyCollection(LazyCollectionOption.FALSE)
    private List<SubTest> subTests = new ArrayList<SubTest>();

    public void setSubTests(final List<SubTest> subTests) {
        this.subTests = subTests;
    }

    public List<SubTest> getSubTests() {
        return subTests;
    }

    /**
     * Delegates to List.hashCode, which depends on element order and on each SubTest's own
     * hashCode.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((subTests == null) ? 0 : subTests.hashCode());
        return result;
    }

    /**
     * List equality compares element by element, so the same sub-tests in a different order are
     * not equal. Ids are ignored.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final SubTests other = (SubTests) obj;
        if (subTests == null) {
            if (other.subTests != null)
                return false;
        } else if (!subTests.equals(other.subTests))
            return false;
        return true;
    }

    public void setId(final String id) {
        Id = id;
    }

    @XmlTransient
    public String getId() {
        return Id;
    }
}
