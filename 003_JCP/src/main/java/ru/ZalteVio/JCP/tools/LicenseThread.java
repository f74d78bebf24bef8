package ru.ZalteVio.JCP.tools;

/**
 * Thread that calls setNewLicense on the given license and logs any Exception through JCPLogger,
 * so a failure does not propagate out of run.
 */
final class LicenseThread extends Thread {

	private final License license;

	LicenseThread(License license) {
		this.license = license;
	}

	@Override
	public final void run() {
		try {
			license.setNewLicense();
		} catch (Exception e) {
			JCPLogger.error(e.toString());
		}
	}
}
