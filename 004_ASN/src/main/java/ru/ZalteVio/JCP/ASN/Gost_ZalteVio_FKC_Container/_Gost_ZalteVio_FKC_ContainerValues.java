/*
 * Defines two object identifiers as public constant arrays of their integer arcs.
 */
package ru.ZalteVio.JCP.ASN.Gost_ZalteVio_FKC_Container;

public class _Gost_ZalteVio_FKC_ContainerValues
{
  public static final int[] x509_id_ce_keyUsage = { 2, 5, 29, 15 };
  public static final int[] x509_id_ce_privateKeyUsagePeriod = { 2, 5, 29, 16 };
}
