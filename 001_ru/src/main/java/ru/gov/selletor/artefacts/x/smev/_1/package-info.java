/**
 * Binds this package's JAXB types and elements to the SMEV 1.0 namespace URN.
 */
@XmlSchema(namespace = "urn://x-artefacts-smev-gov-ru/smev/1.0")
package ru.gov.selletor.artefacts.x.smev._1;

import javax.xml.bind.annotation.XmlSchema;
