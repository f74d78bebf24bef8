/*
 * Pairs an X509 certificate with its display text and an icon from CertListDialog that reflects
 * whether the certificate is valid. The text-only constructor makes a placeholder entry that has
 * the general certificates icon, reports hasCertificate as false and returns null from
 * getCertificate.
 */
package ru.ZalteVio.JCP.ControlPane;

import java.security.cert.X509Certificate;

import javax.swing.Icon;

final class CertificateItem {

	private X509Certificate certificate = null;
	private String text;
	private Icon icon;
	private boolean placeholder = false;

	CertificateItem(X509Certificate cert, String text, boolean valid) {
		this.certificate = cert;
		this.text = text;
		icon = (valid)? CertListDialog.getGoodIcon() :
			CertListDialog.getBadIcon();
		placeholder = false;
	}

	CertificateItem(String text) {
		this.text = text;
		icon = CertListDialog.getCertificatesIcon();
		placeholder = true;
	}

	final boolean hasCertificate() {
		return (!placeholder);
	}

	public final X509Certificate getCertificate() {
		return certificate;
	}

	/**
	 * Anything that displays this item through toString shows the label text rather than
	 * certificate details.
	 */
	public final String toString() {
		return text;
	}

	public final Icon getIcon() {
		return icon;
	}
}
