/*
 * Three constant instances serve as stateless markers that are compared by identity.
 */
package ru.ZalteVio.JCP.KeyStore.Rutoken.smartcard;

public final class TokenKind {
    public static final TokenKind FIRST = new TokenKind();
    public static final TokenKind SECOND = new TokenKind();
    public static final TokenKind THIRD = new TokenKind();
}
