package fenbevex.esia.commons.rg_sevices_types._1_4_1;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlSchemaType;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for matchesType complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType name="matchesType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element name="match" type="{urn://fenbevex/esia/commons/rg_sevices_types/1.4.1}matchType" maxOccurs="4"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "matchesType", namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1", propOrder = {
    "matches"
})
public class MatchesType
    implements Serializable
{

    // Repeated "match" elements, between one and four entries. A null field passes @Size but fails
    // @NotNull; a non-null empty list fails @Size. Duplicates are not rejected.
    @XmlElement(name = "match", namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.1", required = true)
    @XmlSchemaType(name = "string")
    @NotNull
    @Size(min = 1, max = 4)
    protected List<MatchType> matches;

    /**
     * Gets the value of the matches property.
     * 
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a <CODE>set</CODE> method for the matches property.
     * 
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getMatches().add(newItem);
     * </pre>
     * 
     * 
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link MatchType }
     * 
     * 
     */
    public List<MatchType> getMatches() {
        // Creating the list lazily means getMatches never returns null. Calling it also turns a
        // null field into an empty list, so reading the getter can change the result of
        // validation.
        if (matches == null) {
            matches = new ArrayList<MatchType>();
        }
        return this.matches;
    }


    @Override
    public boolean equals(Object object) {
        if ((object == null)||(this.getClass()!= object.getClass())) {
            return false;
        }
        if (this == object) {
            return true;
        }
        MatchesType that = ((MatchesType) object);
        {
            List<MatchType> lhsMatches;
            // A null list and an empty list are treated as the same here, and the getter is called
            // only on a non-empty list, so equals does not create a list as a side effect.
            lhsMatches = ((this.matches!= null)&&(!this.matches.isEmpty())?this.getMatches():null);
            List<MatchType> rhsMatches;
            rhsMatches = ((that.matches!= null)&&(!that.matches.isEmpty())?that.getMatches():null);
            if ((this.matches!= null)&&(!this.matches.isEmpty())) {
                if ((that.matches == null)||(that.matches.isEmpty())) {
                    return false;
                }
                // Uses List.equals, so both order and duplicates count: [email, mobile] is not
                // equal to [mobile, email].
                if (!lhsMatches.equals(rhsMatches)) {
                    return false;
                }
            } else {
                if ((that.matches!= null)&&(!that.matches.isEmpty())) {
                    return false;
                }
            }
        }
        return true;
    }

    // A null list and an empty list hash alike, as equals treats them.
    @Override
    public int hashCode() {
        return ((this.matches!= null)&&(!this.matches.isEmpty())) ? this.matches.hashCode() : 1;
    }

}
