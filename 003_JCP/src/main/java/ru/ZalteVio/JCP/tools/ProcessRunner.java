package ru.ZalteVio.JCP.tools;

import java.io.ByteArrayOutputStream;

/**
 * Static helper class for running some synchronous command with blocking IO.
 */
public final class ProcessRunner implements Runnable {

	private String command;
	private boolean done = false;
	private ByteArrayOutputStream output = new ByteArrayOutputStream();
	private StreamPumper stdoutPumper = null, stderrPumper = null;
	private Exception error = null;

	/**
	 * This class should not be instantiated
	 */
	private ProcessRunner(String command) {
		this.command = command;
	}

	/**
	 * Executes the command given and returns its combined stdout and stderr
	 * content.
	 * 
	 * @param command
	 *            the command argument to {@code Runtime.exec()}
	 * @param timeout
	 *            the maximum time to wait, in milliseconds
	 * @return combined stdout and stderr data from the process executed
	 * @throws Exception
	 *             if the process fails, its output cannot be read or the
	 *             wait times out
	 */
	public static byte[] execute(String command, int timeout) throws Exception {
		ProcessRunner cpgExec = new ProcessRunner(command);
		Thread executeThread = new Thread(cpgExec);
		executeThread.setDaemon(true);
		long timeMillis = System.currentTimeMillis();
		// The wait is limited by the timeout argument.
		long timeExpire = timeMillis + timeout;

		executeThread.start();
		do {
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
			}
		} while (!cpgExec.done && timeExpire > System.currentTimeMillis());

		if (cpgExec.error != null)
			throw cpgExec.error;

		// If exec failed before the pumpers were created, error is set and thrown first. A timeout
		// before the pumpers exist would cause a NullPointerException here.
		cpgExec.stdoutPumper.rethrowError();
		cpgExec.stderrPumper.rethrowError();

		if (!cpgExec.done)
			throw new InterruptedException("Timeout exhausted");

		// The pumpers are joined before done is set, so the output is complete.
		// Stdout and stderr are interleaved in the same buffer.
		return cpgExec.output.toByteArray();
	}

	/**
	 * Runs the command given and collects its stdout and stderr into the
	 * output buffer. Waits for command completion.
	 */
	@Override
	public final void run() {
		try {
			Process p = Runtime.getRuntime().exec(command);

			stdoutPumper = new StreamPumper(p.getInputStream(), output);
			stderrPumper = new StreamPumper(p.getErrorStream(), output);

			Thread stdoutPumperThread = new Thread(stdoutPumper);
			stdoutPumperThread.setDaemon(true);
			Thread stderrPumperThread = new Thread(stderrPumper);
			stderrPumperThread.setDaemon(true);

			stdoutPumperThread.start();
			stderrPumperThread.start();
			p.waitFor();
			stdoutPumperThread.join();
			stderrPumperThread.join();
		} catch (Exception exc) {
			this.error = exc;
		}

		// done is set even after a failure, so execute stops polling early.
		this.done = true;
	}
}
