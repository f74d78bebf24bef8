/*
 * Wraps a list of MatchType values that JAXB writes as repeated "match" elements. The getter
 * creates the list lazily. equals and hashCode treat a missing list and an empty list as the same
 * value.
 */
package fenbevex.esia.commons.rg_sevices_types._1_4;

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

@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(
      name = "matchesType",
      namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0",
      propOrder = {"matches"})
public class MatchesType
      implements Serializable {
   // Each entry becomes its own "match" element. The list must hold between 1 and 4 entries, and
   // nothing here forbids duplicates.
   @XmlElement(name = "match", namespace = "urn://fenbevex/esia/commons/rg_sevices_types/1.4.0", required = true)
   @XmlSchemaType(name = "string")
   @NotNull
   @Size(min = 1, max = 4)
   protected List<MatchType> matches;

   // There is no setter, so callers add values through the returned live list. Calling this on an
   // object read from XML with no match elements creates and keeps an empty list.
   public List<MatchType> getMatches() {
      if (this.matches == null) {
         this.matches = new ArrayList<>();
      }

      return this.matches;
   }

   public boolean equals(Object object) {
      if (object != null && this.getClass() == object.getClass()) {
         if (this == object) {
            return true;
         } else {
            MatchesType that = (MatchesType)object;
            // A null list and an empty list both become null here, so an instance that never
            // touched getMatches equals one that only called it.
            List<MatchType> lhsMatches =
                  this.matches != null && !this.matches.isEmpty()
                        ? this.getMatches()
                        : null;
            List<MatchType> rhsMatches =
                  that.matches != null && !that.matches.isEmpty()
                        ? that.getMatches()
                        : null;
            if (this.matches != null && !this.matches.isEmpty()) {
               if (that.matches == null || that.matches.isEmpty()) {
                  return false;
               }

               if (!lhsMatches.equals(rhsMatches)) {
                  return false;
               }
            } else if (that.matches != null && !that.matches.isEmpty()) {
               return false;
            }

            return true;
         }
      } else {
         return false;
      }
   }

   // An empty ArrayList hashes to 1, while null counts as 0. Mapping empty to null gives 31 in
   // both cases, which matches equals.
   public int hashCode() {
      List<MatchType> theMatches =
            this.matches != null && !this.matches.isEmpty()
                  ? this.getMatches()
                  : null;
      return 31 + (theMatches == null ? 0 : theMatches.hashCode());
   }
}
