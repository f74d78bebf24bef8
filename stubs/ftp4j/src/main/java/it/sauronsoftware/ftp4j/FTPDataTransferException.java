/*
 * Stand-in for the ftp4j library (not on Maven Central): the exception of that name, thrown by the
 * FTPClient stand-in over Apache Commons Net.
 */
package it.sauronsoftware.ftp4j;

public class FTPDataTransferException extends Exception {

	public FTPDataTransferException(String message) {
		super(message);
	}

	public FTPDataTransferException(String message, Throwable cause) {
		super(message, cause);
	}
}
