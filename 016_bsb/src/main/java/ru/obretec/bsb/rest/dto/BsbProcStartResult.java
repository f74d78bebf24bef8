/*
 * Result returned after starting a process, written by JAXB from its fields. The session id is
 * emitted as the element efr_client_session_id, and Lombok supplies the builder and constructors.
 */
package ru.obretec.bsb.rest.dto;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

@Builder
@Data
@NoArgsConstructor
@AllArgsConstructor
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
public class BsbProcStartResult {
    private long processId;

    @XmlElement(name = "efr_client_session_id")
    private String efrClientSessionId;
}
