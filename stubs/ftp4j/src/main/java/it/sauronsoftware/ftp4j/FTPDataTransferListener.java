/*
 * Stand-in for the ftp4j library (not on Maven Central): the transfer listener type of the upload
 * methods; the FTPClient stand-in reports to none.
 */
package it.sauronsoftware.ftp4j;

/**
 * Has none of ftp4j's callbacks (started, transferred, completed, aborted, failed).
 */
public interface FTPDataTransferListener {
}
