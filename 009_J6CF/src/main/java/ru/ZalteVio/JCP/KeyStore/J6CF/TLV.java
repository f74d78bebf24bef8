package ru.ZalteVio.JCP.KeyStore.J6CF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * BER TLV: тег (Tag), длина и значение; значение составного тега разбирается на вложенные TLV.
 */
public class TLV
{
 private Tag    tag;
 private byte[] value;
 private List   children;

 public TLV(byte buf[]) { this(buf,new int[] {0}); }

 /**
  * Читает TLV с позиции i[0]; i[0] сдвигается за его конец. Длина - короткая (до 127)
  * или длинная (0x81 xx, 0x82 xx xx ...).
  */
 public TLV(byte buf[],int i[])
 {
  tag=new Tag(buf,i);
  // In long form the low seven bits count the length bytes: 82 01 04 gives 260.
  int len=buf[i[0]++] & 255;
  if (len>128) {
   int n=len & 127;
   for (len=0;n>0;n--) len=(len<<8) | (buf[i[0]++] & 255);
  }
  value=Arrays.copyOfRange(buf,i[0],i[0]+len);
  i[0]+=len;
 }

 public Tag tag() { return tag; }

 public byte[] valueAsByteArray() { return (byte[])value.clone(); }

 /**
  * Значение как целое без знака, старший байт первым, например 01 04 даёт 260.
  */
 public int valueAsNumber()
 {
  int n=0;
  for (int j=0;j<value.length;j++) n=(n<<8) | (value[j] & 255);
  return n;
 }

 /**
  * Ищет среди вложенных TLV первый с тегом t, следующий за cursor (null - с начала).
  * @return найденный TLV или null
  */
 public TLV findTag(Tag t,TLV cursor)
 {
  // Children are parsed once, on the first search; a primitive tag has none, so findTag then
  // returns null.
  if (children==null) {
   children=new ArrayList();
   if (tag.isConstructed())
    for (int i[]={0};i[0]<value.length;) children.add(new TLV(value,i));
  }
  // A cursor not among the children gives indexOf -1, so the search starts from the first.
  for (int j=cursor==null ? 0 : children.indexOf(cursor)+1;j<children.size();j++)
   if (((TLV)children.get(j)).tag.equals(t)) return (TLV)children.get(j);
  return null;
 }
}
