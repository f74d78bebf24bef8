/*
 * Signature verification result, as a common response parameterized with Boolean.
 */
package ru.obretec.bsb.dto;

public class VerifyResponse extends RestCommonResponse<Boolean> {
}
