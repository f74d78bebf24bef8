/*
 * Configuration exception for a badly formatted folder list, handing key exception.folders and an
 * optional cause to the superclass.
 */
package ru.ZalteVio.JCP.KeyStore.Oscar;

public class InvalidFoldersException extends ResourceConfigurationException {
    public InvalidFoldersException() {
        super("exception.folders");
    }

    public InvalidFoldersException(Throwable cause) {
        super("exception.folders", cause);
    }
}
