/*
 * Card-service exception for a malformed FCP response; its message text comes from the shared
 * bundle's exception.fcpFormat entry.
 */
package ru.ZalteVio.JCP.KeyStore.Oscar;

import opencard.opt.service.CardServiceUnexpectedResponseException;

public class InvalidFcpException extends CardServiceUnexpectedResponseException {
    public InvalidFcpException() {
        super(MessageLoader.getBundle().getString(
                "exception.fcpFormat"));
    }
}
