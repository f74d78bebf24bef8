/*
 * Container whose password the media checks and changes; ContainerStore.setKey calls
 * changePassword when the old and new passwords differ.
 */
package ru.ZalteVio.JCP.KeyStore;

import java.io.IOException;
import java.security.UnrecoverableKeyException;

/**
 * Контейнер, пароль которого меняет сам носитель.
 */
public interface ContainerChangePassword extends ContainerReaderInterface {

	void changePassword(char[] oldPassword, char[] newPassword) throws IOException, UnrecoverableKeyException;
}
