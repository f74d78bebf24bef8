/*
 * JAXB model of the settings document: a root settings element in the obretec namespace holding
 * repeated key elements, each bound to a Record. A Record carries the bearer token that
 * UserRegistry uses as its map key, plus a key alias, a password and an algorithm. It also serves
 * as the java.security.Principal that AuthRequestFilter puts in the security context, with the
 * alias as its name.
 */
package ru.obretec.bsb.dto;

import java.security.Principal;
import java.util.List;
import java.util.Objects;

import javax.security.auth.Subject;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "settings", namespace = "http://obretec.ru/bsb/crypto/settings")
public class UserRecords {

    /**
     * Each key element becomes one list entry in document order; an element with the same local
     * name in another namespace is not bound here.
     */
    @XmlElement(name = "key", namespace = "http://obretec.ru/bsb/crypto/settings")
    private List<Record> keys;

    public List<Record> getKeys() {
        return keys;
    }

    public void setKeys(List<Record> keys) {
        this.keys = keys;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(propOrder = {"token", "alias", "password", "algorithm"}, namespace = "http://obretec.ru/bsb/crypto/settings")
    public static class Record implements Principal {

        @XmlElement(name = "token", namespace = "http://obretec.ru/bsb/crypto/settings")
        private String token;

        @XmlElement(name = "alias", namespace = "http://obretec.ru/bsb/crypto/settings")
        private String alias;

        @XmlElement(name = "password", namespace = "http://obretec.ru/bsb/crypto/settings")
        private String password;

        // Bound by constant name, so the element text must match an AlgorithmEnum constant
        // exactly.
        @XmlElement(name = "algorithm", namespace = "http://obretec.ru/bsb/crypto/settings")
        private AlgorithmEnum algorithm;

        public String getAlias() {
            return alias;
        }

        public void setAlias(String alias) {
            this.alias = alias;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public AlgorithmEnum getAlgorithm() {
            return algorithm;
        }

        public void setAlgorithm(AlgorithmEnum algorithm) {
            this.algorithm = algorithm;
        }

        @Override
        public String getName() {
            // Exposes the alias, not the token, as the principal's name.
            return getAlias();
        }

        @Override
        public boolean implies(Subject subject) {
            // Always false, so no Subject is ever implied by this principal.
            return false;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o)
                return true;
            if (o == null || getClass() != o.getClass())
                return false;
            Record record = (Record) o;
            // All four fields take part, so two records with the same token but different
            // passwords are unequal; hashCode uses the same four fields to stay consistent.
            return Objects.equals(token, record.token) && Objects.equals(alias, record.alias) && Objects.equals(password, record.password) && algorithm == record.algorithm;
        }

        @Override
        public int hashCode() {
            return Objects.hash(token, alias, password, algorithm);
        }
    }
}
