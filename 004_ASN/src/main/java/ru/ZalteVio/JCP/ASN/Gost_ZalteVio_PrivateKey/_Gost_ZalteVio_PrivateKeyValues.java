/*
 * Defines private-key container object identifiers as arrays of integer arcs, plus two long
 * bounds.
 */
package ru.ZalteVio.JCP.ASN.Gost_ZalteVio_PrivateKey;

public class _Gost_ZalteVio_PrivateKeyValues
{
  public static final int[] id_ZalteVio_private_keys_v1 = { 1, 2, 643, 2, 2, 37, 1 };
  public static final int[] id_ZalteVio_private_keys_v2 = { 1, 2, 643, 2, 2, 37, 2 };
  /**
   * The full and partof identifiers each extend the v2 identifier by one final arc, 1 and 2.
   */
  public static final int[] id_ZalteVio_private_keys_v2_full = { 1, 2, 643, 2, 2, 37, 2, 1 };
  public static final int[] id_ZalteVio_private_keys_v2_partof = { 1, 2, 643, 2, 2, 37, 2, 2 };
  public static final long ub_container_name_length = 64L;
  public static final long ub_container_default_name = 64L;
  public static final int[] id_ZalteVio_private_keys_extension = { 1, 2, 643, 2, 2, 37, 3 };
  /**
   * The four identifiers from here through id_cp_pke_friendly_name each add one arc to
   * id_ZalteVio_private_keys_extension.
   */
  public static final int[] id_ZalteVio_private_keys_extension_intermidiate_store = { 1, 2, 643, 2, 2, 37, 3, 1 };
  public static final int[] id_ZalteVio_private_keys_extension_signature_trust_store = { 1, 2, 643, 2, 2, 37, 3, 2 };
  public static final int[] id_ZalteVio_private_keys_extension_exchange_trust_store = { 1, 2, 643, 2, 2, 37, 3, 3 };
  public static final int[] id_cp_pke_friendly_name = { 1, 2, 643, 2, 2, 37, 3, 4 };
}
