package ru.ZalteVio.JCP.KeyStore.Oscar;

import opencard.opt.service.CardServiceMissingAuthorizationException;

/**
 * Thrown if a key required by a client is not available from the card.
 */
public class InvalidKeyException extends CardServiceMissingAuthorizationException
{
    /**
     * The message is passed to the superclass without change.
     */
    public InvalidKeyException(String msg)
    {
        super(msg);
    }
}
