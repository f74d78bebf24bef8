package ru.ZalteVio.JCP.tools;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * I/O stream pumper helper class
 */
public final class StreamPumper implements Runnable {

	private final InputStream input;
	private final OutputStream output;
	private IOException ioError = null;

	/**
	 * Creates a stream pumper that will pull data from in and write them to out.
	 */
	public StreamPumper(InputStream in, OutputStream out) {
		this.input = in;
		this.output = out;
	}

	/**
	 * Rethrows error that was caught by {@code run()}
	 */
	public final void rethrowError() throws java.io.IOException {
		if (ioError != null)
			throw ioError;
	}

	/**
	 * Pumps a single stream.
	 */
	public final void run() {
		int input_byte;
		try {
			// Copies one byte at a time until end of stream. It closes neither stream.
			while ((input_byte = input.read()) != -1)
				output.write(input_byte);
		} catch (IOException e) {
			// The error is kept so that rethrowError can report it on the caller's thread.
			this.ioError = e;
		}
	}
}
