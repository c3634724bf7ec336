/*
 * Persistent JAXB root element subTestSelection that holds a single SubTests list, which
 * ConvertSubTestSelection reads and fills. Equality depends on that list alone.
 */
package com.dalvotix.hts.subtestselection.model;

import java.io.Serializable;

import javax.persistence.CascadeType;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToOne;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Modeling SubTestSelection XML.
 *
 */
@Entity
@XmlRootElement(name = "subTestSelection")
public class SubTestSelection implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @GeneratedValue
    private String Id;

    /**
     * All entity operations cascade to the SubTests row, which is linked through column
     * subTestsId. The field starts as an empty SubTests rather than null.
     */
    @OneToOne(fetch = FetchType.LAZY, cascade = CascadeType.ALL)
    @JoinColumn(name = "subTestsId")
    private SubTests subTestList = new SubTests();

    public void setSubTestList(final SubTests subTestList) {
        this.subTestList = subTestList;
    }

    public SubTests getSubTestList() {
        return subTestList;
    }

    /**
     * Only subTestList feeds the hash, matching equals, so the generated Id never affects
     * equality.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((subTestList == null) ? 0 : subTestList.hashCode());
        return result;
    }

    /**
     * Two selections are equal when their lists are equal or both null, whatever their ids.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        final SubTestSelection other = (SubTestSelection) obj;
        if (subTestList == null) {
            if (other.subTestList != null)
                return false;
        } else if (!subTestList.equals(other.subTestList))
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
