/*
 * Orders an unordered certificate array into a chain by running the PKIX CertPathBuilder over a
 * Collection CertStore that holds every input certificate, with revocation checking off.
 * buildChain picks the trust anchors and the target, hands them to buildWithFallback, which calls
 * buildPath, then puts the anchor in front of the built path and stores the result reversed so the
 * target comes first. buildPath saves its parameters in the params field, and findTrustAnchor
 * validates against them, so it only works after a build. getChain and getX509Chain return null
 * until buildChain succeeds. readCString is a standalone static helper that uses none of this
 * state.
 */
package ru.ZalteVio.JCP.tools;

import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertPath;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertPathValidator;
import java.security.cert.CertPathValidatorException;
import java.security.cert.CertStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Builds an ordered certificate chain (root first internally, target first
 * in the result) from an unordered array of certificates.
 */
public class CertChainBuilder
{
    /**
     * Shallow copy of the caller's array made by the array constructors; buildChain reads its
     * input only from here.
     */
    private Certificate[]           originalCerts       = null;
    /**
     * Result of buildChain: target certificate at index 0, anchor certificate last; x509Chain
     * holds the same entries cast to X509Certificate.
     */
    private Certificate[]           chain               = null;
    private X509Certificate[]       x509Chain           = null;
    /**
     * Parameters from the most recent buildPath call, reused by findTrustAnchor for validation.
     */
    private PKIXBuilderParameters   params              = null;
    /**
     * Optional target; when null, buildChain and buildWithFallback guess the target from the
     * certificates themselves.
     */
    private Certificate             targetCert          = null;
    /**
     * Set only by the search used when no self-signed root exists; when set, it is used as the
     * anchor instead of anything in taSet.
     */
    private Certificate             selectedAnchorCert  = null;


    /**
     * Copying the array means later changes to the caller's array do not affect the build,
     * although the certificates themselves are shared.
     */
    public CertChainBuilder(
        Certificate[] certs)
    {
        originalCerts = new Certificate[certs.length];
        System.arraycopy(certs, 0, originalCerts, 0, certs.length);
    }

    public CertChainBuilder(
        Certificate[] certs, Certificate targetCertificate)
    {
        originalCerts = new Certificate[certs.length];
        System.arraycopy(certs, 0, originalCerts, 0, certs.length);
        targetCert = targetCertificate;
    }

    /**
     * Throws ChainParserException when no path can be built; a one-element array is stored as is,
     * and an empty array fails with ArrayIndexOutOfBoundsException in the single-certificate
     * branch.
     */
    public final void buildChain()
        throws ChainParserException
    {
        Certificate[] certs = originalCerts;
        Certificate   lastCert = null;

        // Starts the notBefore comparison at the earliest year the calendar allows, so the first
        // certificate examined always becomes lastCert.
        Calendar actualCal = Calendar.getInstance();
                 actualCal.set(Calendar.YEAR, actualCal.getActualMinimum(Calendar.YEAR));

        Date     lastDate  = actualCal.getTime();
        // Trust anchors collected from the input; when it stays empty it is replaced by a
        // one-anchor set for each try.
        Set      taSet = new HashSet(0);

        if (certs.length > 1)
        {
            int counter = 0;
            Certificate[] targetCerts = new Certificate[certs.length];
            Certificate targetCert1 = targetCert;
            // Every certificate is cast to X509Certificate, so a non-X.509 element fails with
            // ClassCastException; a certificate counts as self-signed when its issuer and subject
            // name strings are equal.
            for (int i = 0; i < certs.length; i++)
            {
                // self-signed CA certificates become trust anchors
                if (((X509Certificate)certs[i]).getBasicConstraints() > -1
                        && ((X509Certificate)certs[i]).getIssuerX500Principal().getName()
                        .equals(((X509Certificate)certs[i]).getSubjectX500Principal().getName()))
                    taSet.add(new TrustAnchor(((X509Certificate)certs[i]), null));

                // Target candidates are gathered only when the caller gave no target.
                if (targetCert == null)
                {
                    // A basic constraints value of -1 means a non-CA certificate; these end-entity
                    // candidates fill targetCerts in input order, and counter counts them.
                    if (((X509Certificate)certs[i]).getBasicConstraints() == -1)
                    {
                        targetCerts[counter++] = certs[i];
                    }

                    // Strictly later notBefore wins, so with equal dates the certificate seen
                    // first stays lastCert.
                    if (((X509Certificate)certs[i]).getNotBefore().getTime() > lastDate.getTime())
                    {
                        lastDate = ((X509Certificate)certs[i]).getNotBefore();
                        lastCert = certs[i];
                    }
                }
            }
            PKIXCertPathBuilderResult buildResult = null;
            if( taSet.size() == 0)
            {
                // no self-signed root: try each certificate as the anchor and keep the longest chain
                int   maxChainLen = 0;

                // Ties on length keep the earlier index because the comparison is strict; for
                // example, paths of length 2 from certs[1] and certs[3] keep certs[1].
                for (int i = 0; i < certs.length; i++)
                {
                    // Each try uses a fresh set holding only this certificate, so after the loop
                    // taSet holds the last certificate tried, not the chosen one.
                    taSet = new HashSet(0);
                    taSet.add(new TrustAnchor(((X509Certificate) certs[i]), null));
                    try
                    {
                        PKIXCertPathBuilderResult curBuildResult = null;

                        // buildWithFallback returns null when all of several end-entity candidates
                        // fail, so getCertPath throws NullPointerException; that case and
                        // ChainParserException both mean this anchor gave no chain.
                        CertPath cp = (curBuildResult = buildWithFallback(targetCert1, certs, taSet,
                                counter, lastCert, targetCerts)).getCertPath();
                        List    certList = cp.getCertificates();
                        
                        if(certList.size() > maxChainLen)
                        {
                           maxChainLen = certList.size();
                           buildResult = curBuildResult;
                           selectedAnchorCert = certs[i];
                        }
                    }
                    catch (NullPointerException e)
                    { 
                       // skip as expected - no chain
                    }
                    catch (ChainParserException e)
                    {
                       // skip as expected - no chain
                    }
                }
            }
            else
            {
                buildResult = buildWithFallback(targetCert1, certs, taSet,
                        counter, lastCert, targetCerts);
            }

            // Reached with null when no anchor in the search produced a path, or when
            // buildWithFallback returned null.
            if(buildResult == null)
                throw new ChainParserException("Chain not found");

            try
            {
                CertPath cp = buildResult.getCertPath();
                List    certs2 = cp.getCertificates();
                // The PKIX path excludes the trust anchor, so one extra slot is allocated and
                // index 0 is kept for it.
                certs = new X509Certificate[certs2.size() + 1];

                // Reverses the path so the target lands last: for a path [EE, CA1] the array
                // becomes [anchor slot, CA1, EE].
                for (int i = 0; i < certs2.size(); i++)
                    certs[certs.length - 1 - i] = (X509Certificate)certs2.get(i);

                if (selectedAnchorCert == null)
                {
                    // With several self-signed roots, the builder result does not say which one
                    // was used here, so findTrustAnchor validates against each in turn.
                    if (taSet.size() == 1)
                        certs[0] = ((TrustAnchor)taSet.iterator().next()).getTrustedCert();
                    else
                        certs[0] = findTrustAnchor(taSet, certs);
                }
                else
                    certs[0] = selectedAnchorCert;
            }
            catch (NoSuchAlgorithmException e)
            {
                throw new ChainParserException(e.getMessage());
            }
            catch (InvalidAlgorithmParameterException e)
            {
                throw new ChainParserException(e.getMessage());
            }
            catch (CertificateException e)
            {
                throw new ChainParserException(e.getMessage());
            }
        }
        else
        {
            certs = new Certificate[1];
            certs[0] = originalCerts[0];
        }

        // Reverses once more so the target comes first: [anchor, CA1, EE] becomes [EE, CA1,
        // anchor].
        chain = new Certificate[certs.length];
        x509Chain = new X509Certificate[certs.length];
        for (int i = 0; i < certs.length; i++)
        {
            chain[chain.length - 1 - i] = certs[i];
            x509Chain[x509Chain.length - 1 - i] = (X509Certificate)certs[i];
        }
       
    }


    /**
     * Returns the stored array itself, so changes made by the caller alter this builder's result.
     */
    public final Certificate[] getChain()
    {
        return (Certificate[])chain;
    }

    public final X509Certificate[] getX509Chain()
    {
        return (X509Certificate[])x509Chain;
    }

    /**
     * Puts all certificates into the store, whatever their role, and lets the PKIX builder search
     * it for a path from the target to one of the anchors; it throws CertPathBuilderException when
     * no path exists.
     */
    private PKIXCertPathBuilderResult buildPath(
            Certificate[] certs, Set trustAnchors, Certificate targetCert)
            throws NoSuchAlgorithmException,
            InvalidAlgorithmParameterException,
            CertPathBuilderException
    {

        List certChain = new ArrayList(0);
        for (int i = 0; i < certs.length; i++)
            certChain.add(certs[i]);


        // Kept in the field so that findTrustAnchor can validate with the same anchors and store.
        params = new PKIXBuilderParameters(trustAnchors, null);
        CertStore cs = CertStore.getInstance("Collection",
                new CollectionCertStoreParameters(certChain));

        params.addCertStore(cs);

        X509CertSelector targetConstraints = new X509CertSelector();
        // Matches exactly this certificate; with a null target the selector sets no certificate
        // constraint.
        targetConstraints.setCertificate((X509Certificate)targetCert);

        params.setTargetCertConstraints(targetConstraints);
        // Revocation is not checked, so no CRLs or other revocation data are needed.
        params.setRevocationEnabled(false);

        CertPathBuilder cpb = CertPathBuilder.getInstance("PKIX");

        return (PKIXCertPathBuilderResult)cpb.build(params);
    }

    /**
     * Returns the trusted certificate of the first anchor whose path validates, or null if none
     * does; the set is a HashSet, so the order of tries is not defined.
     */
    private Certificate findTrustAnchor(
            Set taSet, Certificate[] certs)
            throws NoSuchAlgorithmException,
            CertificateException, InvalidAlgorithmParameterException
    {
        Certificate taCert = null;
        Iterator taItr = taSet.iterator();
        while (taItr.hasNext())
        {
            TrustAnchor curTA = (TrustAnchor)taItr.next();

            // Reverses certs into target-first order, then overwrites the last slot, which holds
            // the still-empty certs[0], with this anchor: [null, CA1, EE] becomes [EE, CA1,
            // anchor].
            Certificate[] curPath = new Certificate[certs.length];
            for (int i = 0; i < curPath.length; i++)
                curPath[curPath.length - 1 - i] = certs[i];
            curPath[curPath.length - 1] = curTA.getTrustedCert();

            CertPathValidator cpv = CertPathValidator.getInstance("PKIX");
            List certList = Arrays.asList(curPath);
            CertPath cp = CertificateFactory.getInstance("X.509").generateCertPath(certList);
            try
            {
                // Uses the params from the preceding buildPath call; a failed validation only
                // moves on to the next anchor.
                cpv.validate(cp, params);
                taCert = curTA.getTrustedCert();
                break;
            }
            catch (CertPathValidatorException e)
            {
                continue;
            }
        }

        return taCert;
    }

    /**
     * Chooses the target and builds the path. An explicit target is used alone; with several
     * end-entity candidates it tries them in order and returns null if all fail; otherwise it uses
     * the only candidate or the newest certificate.
     */
    private PKIXCertPathBuilderResult buildWithFallback(
            Certificate targetCert1,
            Certificate[] certs,
            Set taSet,
            int counter,
            Certificate lastCert,
            Certificate[] targetCerts)
            throws ChainParserException
    {
        PKIXCertPathBuilderResult buildResult = null;

        try
        {
            if (targetCert1 != null)
                buildResult = buildPath(certs, taSet, targetCert1);
            else
            {

                if (counter > 1)
                {
                    // several end-entity candidates: the first one that builds wins
                    for (int j = 0; j < counter; j++)
                    {
                        try
                        {
                            buildResult = buildPath(certs, taSet, targetCerts[j]);
                            return buildResult;
                        }
                        catch (CertPathBuilderException e)
                        {
                            // escape and continue
                        }
                        catch (NoSuchAlgorithmException e)
                        {
                            // escape and continue
                        }
                        catch (InvalidAlgorithmParameterException e)
                        {
                            // escape and continue
                        }
                    }
                }
                else
                {
                    // With no end-entity candidate the newest certificate is the target, unless
                    // every certificate is an anchor; then targetCert1 stays null and the target
                    // is unconstrained.
                    if (counter == 0 && taSet.size() != certs.length)
                        targetCert1 = lastCert;
                    else
                        if (counter == 1)
                            targetCert1 = targetCerts[0];
                    buildResult = buildPath(certs, taSet, targetCert1);
                }
            }
        }
        catch (CertPathBuilderException e)
        {
            // Only the message is kept when wrapping into ChainParserException; the cause is not
            // attached.
            throw new ChainParserException(e.getMessage());
        }
        catch (NoSuchAlgorithmException e)
        {
            throw new ChainParserException(e.getMessage());
        }
        catch (InvalidAlgorithmParameterException e)
        {
            throw new ChainParserException(e.getMessage());
        }

        return buildResult;
    }

    /**
     * Leaves originalCerts null, so an instance made this way must not call buildChain.
     */
    public CertChainBuilder()
    {
        super();
    }

    /**
     * Decodes buf from its start up to, not including, the first zero byte, using the platform
     * default charset: {65,66,0,67} gives "AB" with readed[0]=3. Without a zero byte the whole
     * array is decoded and readed[0] is still length plus one; a null buf returns null with
     * readed[0]=0.
     */
    public static String readCString(byte[] buf, int offset, int[] readed)
    {
        String ret = null;
        int len = 0;

        readed[0] = 0;
        if (buf != null)
        {
            len = buf.length;
            for (int i = 0; i < buf.length; i++)
            {
                if (buf[i] == 0)
                {
                    len = i;
                    break;
                }
            }
            ret = new String(buf, 0, len);
            readed[0] = len + 1;
        }
        return ret;
    }
}
