/*
 * Represents an ASN.1 BER identifier: two class bits, the constructed flag (0x20) and a tag
 * number, which is packed into the low five bits when below 31 and otherwise into base-128
 * continuation bytes. The int array argument works as a shared cursor that fromBinary and toBinary
 * advance past the tag.
 */
package ru.ZalteVio.JCP.KeyStore.J6CF;

public class Tag
{
 private int     code;
 private byte    tagClass;
 private boolean constructed;

 public Tag() { code=0; tagClass=0; constructed=false; }
 public Tag(Tag t) { code=t.code; tagClass=t.tagClass; constructed=t.constructed; }
 public Tag(int code,byte tagClass,boolean constructed)
   { this.code=code; this.tagClass=tagClass; this.constructed=constructed; }
 public Tag(byte buf[],int i[]) { fromBinary(buf,i); }
 public Tag(byte buf[]) { fromBinary(buf,new int[] {0}); }

 /**
  * Counts identifier bytes: one, plus one per seven bits of code for high numbers; code 200 needs
  * 3.
  */
 public int  size()
 {
  if (code<31) return 1;
  if (code<128) return 2;
  if (code<16384) return 3;
  if (code<2097152) return 4;
  return 5;
 }

 public void fromBinary(byte buf[],int i[]) 
 {
  tagClass=(byte)((buf[i[0]] & 192) >>> 6);
  constructed=((buf[i[0]] & 32) == 32);
  code=0;
  if ((buf[i[0]] & 31)==31) {
   do { i[0]++; code<<=7; code+=buf[i[0]] & 127; } while ((buf[i[0]] & 128) == 128);
  } else code=(buf[i[0]] & 31); i[0]++;
 }

 public byte[] getBytes()
   { byte buf[]=new byte[size()];
     toBinary(buf,new int[] {0});
     return buf;
   }

 public void toBinary(byte buf[],int i[]) 
 {
  byte classes[]={0,(byte)64,(byte)128,(byte)192};
  // Bits are ORed in, so the target bytes must start zeroed.
  buf[i[0]]|=classes[tagClass];
  if (constructed) buf[i[0]]|=32;
  if (code<31) buf[i[0]]|=(byte)code;
  else
   { buf[i[0]]|=31;
     // For code 200: the 31-marker byte, then 0x81, then 0x48 (200 = 1·128 + 72).
     for(int j=size()-2;j>0;j--) { i[0]++; buf[i[0]]=(byte)(128 | ((code >> j*7) & 127)); }
     i[0]++; buf[i[0]]=(byte)(code & 127);
  }
  i[0]++;  
 }

 public  void    set(int code,byte tagClass,boolean constructed)
  { this.code=code; this.tagClass=tagClass; this.constructed=constructed; }
 public  void    setConstructed(boolean constructed) { this.constructed=constructed; }
 public  int     code() { return code; }
 public  boolean isConstructed() { return constructed; }

 public  final int hashCode() { return code+tagClass; }
 /**
  * Ignores the constructed flag, matching hashCode.
  */
 public  final boolean equals(Object object) 
  { if ((code==((Tag)object).code)&&(tagClass==((Tag)object).tagClass)) return true; else return false; }
 public  final String toString() { return "("+code+","+tagClass+","+constructed+")"; }
}
