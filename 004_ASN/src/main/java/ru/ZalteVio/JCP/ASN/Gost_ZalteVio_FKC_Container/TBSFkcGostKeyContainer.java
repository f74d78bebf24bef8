/*
 * Holds a key-container record as an ASN.1 SEQUENCE and converts it to and from BER using the
 * Objective Systems runtime. decode reads the elements in a fixed order, creating each member as
 * its tag matches and throwing when a required one is absent. encode writes the same members back
 * in the opposite order. Three members use implicit context tags [0], [2] and [3].
 * containerSecurityLevel behaves as a DEFAULT of 1: init, the no-argument constructor and both
 * short constructors set it to 1, and encode omits it when it equals 1.
 */
package ru.ZalteVio.JCP.ASN.Gost_ZalteVio_FKC_Container;

import com.objsys.asn1j.runtime.Asn1BerDecodeBuffer;
import com.objsys.asn1j.runtime.Asn1BerDecodeContext;
import com.objsys.asn1j.runtime.Asn1BerEncodeBuffer;
import com.objsys.asn1j.runtime.Asn1ConsVioException;
import com.objsys.asn1j.runtime.Asn1Exception;
import com.objsys.asn1j.runtime.Asn1IA5String;
import com.objsys.asn1j.runtime.Asn1Integer;
import com.objsys.asn1j.runtime.Asn1MissingRequiredException;
import com.objsys.asn1j.runtime.Asn1OctetString;
import com.objsys.asn1j.runtime.Asn1SeqOrderException;
import com.objsys.asn1j.runtime.Asn1Tag;
import com.objsys.asn1j.runtime.Asn1Type;
import com.objsys.asn1j.runtime.Asn1UTCTime;
import com.objsys.asn1j.runtime.IntHolder;

import java.io.IOException;

import ru.ZalteVio.JCP.ASN.Gost_ZalteVio_PrivateKey.GostPrivateKeyParameters;
import ru.ZalteVio.JCP.ASN.Gost_ZalteVio_PrivateKey.PasswordPolicy;
import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.AlgorithmIdentifier;
import ru.ZalteVio.JCP.ASN.PKIX1Explicit88.Extensions;

/**
 * Members left null are optional and are skipped on encode; pinAndMaskIVector, pinChangeTime,
 * containerName, privateKeyParameters and containerInfo are required.
 */
public class TBSFkcGostKeyContainer
  extends Asn1Type
{
  public ContainerInfo containerInfo;
  public AlgorithmIdentifier containerAlgoritmIdentifier;
  public PasswordPolicy passwordPolicy;
  public Asn1Integer containerSecurityLevel;
  /**
   * Must hold exactly 8 octets; decode and encode both throw Asn1ConsVioException for any other
   * length.
   */
  public Asn1OctetString pinAndMaskIVector;
  public Asn1UTCTime pinChangeTime;
  public Asn1IA5String containerName;
  public GostPrivateKeyParameters privateKeyParameters;
  public Extensions extensions;
  
  public TBSFkcGostKeyContainer()
  {
    this.containerSecurityLevel = new Asn1Integer(1L);
  }
  
  /**
   * Stores the given ASN.1 objects by reference without copying them, so later changes to those
   * objects show in this record.
   */
  public TBSFkcGostKeyContainer(Asn1OctetString pinAndMaskIVector, Asn1UTCTime pinChangeTime, AlgorithmIdentifier containerAlgoritmIdentifier, Asn1IA5String containerName, GostPrivateKeyParameters privateKeyParameters, ContainerInfo containerInfo, PasswordPolicy passwordPolicy, Extensions extensions, Asn1Integer containerSecurityLevel)
  {
    this.pinAndMaskIVector = pinAndMaskIVector;
    this.pinChangeTime = pinChangeTime;
    this.containerAlgoritmIdentifier = containerAlgoritmIdentifier;
    this.containerName = containerName;
    this.privateKeyParameters = privateKeyParameters;
    this.containerInfo = containerInfo;
    this.passwordPolicy = passwordPolicy;
    this.extensions = extensions;
    this.containerSecurityLevel = containerSecurityLevel;
  }
  
  /**
   * Leaves the three optional members null and sets containerSecurityLevel to its default of 1.
   */
  public TBSFkcGostKeyContainer(Asn1OctetString pinAndMaskIVector, Asn1UTCTime pinChangeTime, Asn1IA5String containerName, GostPrivateKeyParameters privateKeyParameters, ContainerInfo containerInfo)
  {
    this.pinAndMaskIVector = pinAndMaskIVector;
    this.pinChangeTime = pinChangeTime;
    this.containerName = containerName;
    this.privateKeyParameters = privateKeyParameters;
    this.containerInfo = containerInfo;
    this.containerSecurityLevel = new Asn1Integer(1L);
  }
  
  /**
   * Wraps plain Java values in their ASN.1 types; pinChangeTime is passed as a string to
   * Asn1UTCTime.
   */
  public TBSFkcGostKeyContainer(byte[] pinAndMaskIVector, String pinChangeTime, AlgorithmIdentifier containerAlgoritmIdentifier, String containerName, GostPrivateKeyParameters privateKeyParameters, ContainerInfo containerInfo, PasswordPolicy passwordPolicy, Extensions extensions, long containerSecurityLevel)
  {
    this.pinAndMaskIVector = new Asn1OctetString(pinAndMaskIVector);
    this.pinChangeTime = new Asn1UTCTime(pinChangeTime);
    this.containerAlgoritmIdentifier = containerAlgoritmIdentifier;
    this.containerName = new Asn1IA5String(containerName);
    this.privateKeyParameters = privateKeyParameters;
    this.containerInfo = containerInfo;
    this.passwordPolicy = passwordPolicy;
    this.extensions = extensions;
    this.containerSecurityLevel = new Asn1Integer(containerSecurityLevel);
  }
  
  public TBSFkcGostKeyContainer(byte[] pinAndMaskIVector, String pinChangeTime, String containerName, GostPrivateKeyParameters privateKeyParameters, ContainerInfo containerInfo)
  {
    this.pinAndMaskIVector = new Asn1OctetString(pinAndMaskIVector);
    this.pinChangeTime = new Asn1UTCTime(pinChangeTime);
    this.containerName = new Asn1IA5String(containerName);
    this.privateKeyParameters = privateKeyParameters;
    this.containerInfo = containerInfo;
    this.containerSecurityLevel = new Asn1Integer(1L);
  }
  
  /**
   * Clears every member so a reused object keeps nothing from an earlier decode; decode calls it
   * first, so an absent INTEGER decodes as the default 1.
   */
  public void init()
  {
    this.pinAndMaskIVector = null;
    this.pinChangeTime = null;
    this.containerAlgoritmIdentifier = null;
    this.containerName = null;
    this.privateKeyParameters = null;
    this.containerInfo = null;
    this.passwordPolicy = null;
    this.extensions = null;
    this.containerSecurityLevel = new Asn1Integer(1L);
  }
  
  /**
   * When explicit is true, the outer SEQUENCE tag is read here and its length replaces
   * implicitLength; otherwise the caller must pass the content length. The context limits each
   * match to that length.
   */
  public void decode(Asn1BerDecodeBuffer buffer, boolean explicit, int implicitLength)
    throws Asn1Exception, IOException
  {
    if (explicit) {
      implicitLength = matchTag(buffer, Asn1Tag.SEQUENCE);
    }
    init();
    Asn1BerDecodeContext context = new Asn1BerDecodeContext(buffer, implicitLength);
    IntHolder elemLength = new IntHolder();
    
    // Universal primitive tag 4 is OCTET STRING, and its length is checked right after decoding.
    if (context.matchElemTag((short)0, (short)0, 4, elemLength, false))
    {
      this.pinAndMaskIVector = new Asn1OctetString();
      this.pinAndMaskIVector.decode(buffer, true, elemLength.value);
      
      if (this.pinAndMaskIVector.getLength() != 8) {
        throw new Asn1ConsVioException("pinAndMaskIVector.getLength()", this.pinAndMaskIVector.getLength());
      }
    }
    else
    {
      throw new Asn1MissingRequiredException(buffer);
    }
    
    if (context.matchElemTag((short)0, (short)0, 23, elemLength, false))
    {
      this.pinChangeTime = new Asn1UTCTime(true);
      this.pinChangeTime.decode(buffer, true, elemLength.value);
    }
    else
    {
      throw new Asn1MissingRequiredException(buffer);
    }
    
    // The optional [0] member is decoded with explicit false because the context tag replaces the
    // AlgorithmIdentifier's own SEQUENCE tag.
    if (context.matchElemTag((short)128, (short)32, 0, elemLength, true))
    {
      this.containerAlgoritmIdentifier = new AlgorithmIdentifier();
      this.containerAlgoritmIdentifier.decode(buffer, false, elemLength.value);
    }
    
    if (context.matchElemTag((short)0, (short)0, 22, elemLength, false))
    {
      this.containerName = new Asn1IA5String();
      this.containerName.decode(buffer, true, elemLength.value);
    }
    else
    {
      throw new Asn1MissingRequiredException(buffer);
    }
    
    // Universal constructed tag 16 is SEQUENCE.
    if (context.matchElemTag((short)0, (short)32, 16, elemLength, false))
    {
      this.privateKeyParameters = new GostPrivateKeyParameters();
      this.privateKeyParameters.decode(buffer, true, elemLength.value);
    }
    else
    {
      throw new Asn1MissingRequiredException(buffer);
    }
    
    // ContainerInfo is read without any tag check whenever content remains, so it must directly
    // follow privateKeyParameters.
    if (!context.expired())
    {
      this.containerInfo = new ContainerInfo();
      this.containerInfo.decode(buffer, true, elemLength.value);
    }
    else
    {
      throw new Asn1MissingRequiredException(buffer);
    }
    
    // The optional [2] and [3] members use the same implicit tagging as [0].
    if (context.matchElemTag((short)128, (short)32, 2, elemLength, true))
    {
      this.passwordPolicy = new PasswordPolicy();
      this.passwordPolicy.decode(buffer, false, elemLength.value);
    }
    
    if (context.matchElemTag((short)128, (short)32, 3, elemLength, true))
    {
      this.extensions = new Extensions();
      this.extensions.decode(buffer, false, elemLength.value);
    }
    
    // Universal tag 2 is INTEGER; when it is absent, the value of 1 set by init stays.
    if (context.matchElemTag((short)0, (short)0, 2, elemLength, false))
    {
      this.containerSecurityLevel = new Asn1Integer();
      this.containerSecurityLevel.decode(buffer, true, elemLength.value);
    }
    
    // a known element left over means the sequence elements were out of order
    if (!context.expired())
    {
      // Trailing tags not in this list pass without error here; only a tag that belongs to this
      // sequence counts as out of order.
      Asn1Tag nextTag = buffer.peekTag();
      if ((nextTag.equals((short)0, (short)0, 4)) || (nextTag.equals((short)0, (short)0, 23)) || (nextTag.equals((short)128, (short)32, 0)) || (nextTag.equals((short)0, (short)0, 22)) || (nextTag.equals((short)0, (short)32, 16)) || (nextTag.equals((short)128, (short)32, 2)) || (nextTag.equals((short)128, (short)32, 3)) || (nextTag.equals((short)0, (short)0, 2)))
        throw new Asn1SeqOrderException();
    }
  }
  
  /**
   * Returns the number of bytes written, which callers use as the content length of any enclosing
   * element.
   */
  public int encode(Asn1BerEncodeBuffer buffer, boolean explicit)
    throws Asn1Exception
  {
    int i = 0;
    int j;
    
    // elements are written in reverse order
    if (!this.containerSecurityLevel.equals(1L)) {
      i += this.containerSecurityLevel.encode(buffer, true);
    }
    
    if (this.extensions != null)
    {
      // Each implicit member is encoded without its own tag, and the context tag, carrying content
      // length j, is then placed in front of it.
      j = this.extensions.encode(buffer, false);
      i += j;
      i += buffer.encodeTagAndLength((short)128, (short)32, 3, j);
    }
    
    if (this.passwordPolicy != null) {
      j = this.passwordPolicy.encode(buffer, false);
      i += j;
      i += buffer.encodeTagAndLength((short)128, (short)32, 2, j);
    }
    
    // These required members are encoded without a null check, so they must be set before encode
    // is called.
    i += this.containerInfo.encode(buffer, true);
    i += this.privateKeyParameters.encode(buffer, true);
    i += this.containerName.encode(buffer, true);
    
    if (this.containerAlgoritmIdentifier != null) {
      j = this.containerAlgoritmIdentifier.encode(buffer, false);
      i += j;
      i += buffer.encodeTagAndLength((short)128, (short)32, 0, j);
    }
    
    i += this.pinChangeTime.encode(buffer, true);
    // Checked here as well, so a record built by a constructor cannot be written with a vector of
    // another length.
    if (this.pinAndMaskIVector.getLength() != 8) {
      throw new Asn1ConsVioException("pinAndMaskIVector.getLength()", this.pinAndMaskIVector.getLength());
    }
    i += this.pinAndMaskIVector.encode(buffer, true);
    
    if (explicit) {
      // For 100 content bytes, the header adds the tag byte 0x30 and one length byte, so 102 is
      // returned.
      i += buffer.encodeTagAndLength(Asn1Tag.SEQUENCE, i);
    }
    return i;
  }
}
