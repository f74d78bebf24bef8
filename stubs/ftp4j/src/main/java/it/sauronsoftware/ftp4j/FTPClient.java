/*
 * Stand-in for the ftp4j library (not on Maven Central): the members of its FTPClient that the SMEV
 * attachment upload calls, carried out by the FTP client of Apache Commons Net.
 */
package it.sauronsoftware.ftp4j;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPReply;

public class FTPClient {

	private final org.apache.commons.net.ftp.FTPClient ftp = new org.apache.commons.net.ftp.FTPClient();

	public void connect(String host, int port) throws IOException, FTPIllegalReplyException, FTPException {
		ftp.connect(host, port);
		check();
	}

	public void login(String user, String password) throws IOException, FTPIllegalReplyException, FTPException {
		ftp.login(user, password);
		check();
		ftp.enterLocalPassiveMode();
		ftp.setFileType(FTP.BINARY_FILE_TYPE);
		check();
	}

	public void createDirectory(String name) throws IOException, FTPIllegalReplyException, FTPException {
		ftp.makeDirectory(name);
		check();
	}

	public void changeDirectory(String name) throws IOException, FTPIllegalReplyException, FTPException {
		ftp.changeWorkingDirectory(name);
		check();
	}

	public long fileSize(String name) throws IOException, FTPIllegalReplyException, FTPException {
		String size = ftp.getSize(name);
		check();
		try {
			return Long.parseLong(size.trim());
		} catch (NumberFormatException | NullPointerException e) {
			throw new FTPIllegalReplyException("Bad SIZE reply: " + ftp.getReplyString(), e);
		}
	}

	/** uploads the stream, skipping streamOffset bytes of it, from restartAt in the remote file */
	public void upload(String name, InputStream stream, long restartAt, long streamOffset, FTPDataTransferListener listener)
			throws IOException, FTPIllegalReplyException, FTPException, FTPDataTransferException, FTPAbortedException {
		// Here and in append the listener is never called. ftp4j reports each transfer's start,
		// progress and end to it.
		stream.skip(streamOffset);
		ftp.setRestartOffset(restartAt);
		transfer(ftp.storeFile(name, stream));
	}

	/** appends the stream, skipping streamOffset bytes of it, to the remote file */
	public void append(String name, InputStream stream, long streamOffset, FTPDataTransferListener listener)
			throws IOException, FTPIllegalReplyException, FTPException, FTPDataTransferException, FTPAbortedException {
		stream.skip(streamOffset);
		transfer(ftp.appendFile(name, stream));
	}

	/** with sendQuitCommand the session is ended politely first */
	public void disconnect(boolean sendQuitCommand) throws IOException, FTPIllegalReplyException, FTPException {
		if (sendQuitCommand && ftp.isConnected()) {
			ftp.logout();
		}
		ftp.disconnect();
	}

	private void transfer(boolean done) throws FTPDataTransferException {
		if (!done) {
			throw new FTPDataTransferException("Transfer failed: " + ftp.getReplyString());
		}
	}

	private void check() throws FTPException {
		if (!FTPReply.isPositiveCompletion(ftp.getReplyCode()) && !FTPReply.isPositivePreliminary(ftp.getReplyCode())) {
			throw new FTPException(ftp.getReplyString());
		}
	}
}
