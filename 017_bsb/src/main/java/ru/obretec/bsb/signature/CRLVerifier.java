/*
 * Rejects a revoked certificate by downloading each CRL named by a URI in its CRL distribution
 * points extension and asking it whether the certificate is listed. It returns normally when
 * checking is off, when the extension is absent, or when no listed CRL contains the certificate.
 * It throws when the certificate is revoked or when a download or parse fails.
 */
package ru.obretec.bsb.signature;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.cert.CRLException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509CRL;
import java.security.cert.X509Certificate;

import org.bouncycastle.asn1.ASN1OctetString;
import org.bouncycastle.asn1.x509.CRLDistPoint;
import org.bouncycastle.asn1.x509.DistributionPoint;
import org.bouncycastle.asn1.x509.DistributionPointName;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.GeneralName;
import org.bouncycastle.asn1.x509.GeneralNames;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * Проверка сертификата по спискам отзыва из его точек распространения CRL (только URL);
 * выключается настройкой signature.certificate.crl.
 */
@Component
public class CRLVerifier {

    /**
     * The check is on unless the property is set to false.
     */
    @Value("${signature.certificate.crl:true}")
    private boolean checkCrl;

    public void verifyCertificateCRLs(X509Certificate certificate) throws CertificateException, CRLException, IOException {
        if (!checkCrl) {
            return;
        }
        byte[] extension = certificate.getExtensionValue(Extension.cRLDistributionPoints.getId());
        // A certificate without distribution points passes unchecked.
        if (extension == null) {
            return;
        }
        // getExtensionValue returns the DER OCTET STRING that wraps the extension, so it is
        // unwrapped before parsing the CRLDistPoint.
        CRLDistPoint distPoint = CRLDistPoint.getInstance(ASN1OctetString.getInstance(extension).getOctets());
        for (DistributionPoint point : distPoint.getDistributionPoints()) {
            DistributionPointName name = point.getDistributionPoint();
            // Points named relative to the issuer, or with no name, are skipped; only full names
            // are read.
            if (name == null || name.getType() != DistributionPointName.FULL_NAME) {
                continue;
            }
            for (GeneralName generalName : GeneralNames.getInstance(name.getName()).getNames()) {
                // Only URI entries are fetched; directory names and other GeneralName kinds are
                // ignored.
                if (generalName.getTagNo() != GeneralName.uniformResourceIdentifier) {
                    continue;
                }
                // An unreachable or unreadable CRL throws IOException or CRLException out of the
                // method, so a failed download fails the check instead of passing it.
                try (InputStream crlStream = new URL(generalName.getName().toString()).openStream()) {
                    X509CRL crl = (X509CRL) CertificateFactory.getInstance("X.509").generateCRL(crlStream);
                    if (crl.isRevoked(certificate)) {
                        // The serial is printed in hexadecimal, so serial 255 appears as "ff".
                        throw new CertificateException("Сертификат с серийным номером "
                                + certificate.getSerialNumber().toString(16) + " отозван");
                    }
                }
            }
        }
    }
}
