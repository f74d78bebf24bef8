package ru.ZalteVio.JCPRequest;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Запрос сертификата у ЦС через его веб-страницы регистрации (certsrv):
 * запрос отправляется на certfnsh.asp, выданный сертификат забирается
 * с certnew.cer по номеру запроса.
 */
public final class GostCertificateRequest {

	//ссылка на выданный сертификат на странице ответа
	private static final Pattern REQ_ID = Pattern.compile("certnew\\.cer\\?ReqID=(\\d+)");

	private GostCertificateRequest() {
	}

	/**
	 * Отправляет запрос PKCS#10 на ЦС и получает выданный сертификат.
	 * @param caAddress адрес страниц ЦС (например, http://host/certsrv/)
	 * @param base64Request запрос в кодировке BASE64
	 * @return сертификат в кодировке DER
	 * @throws IOException ЦС недоступен или не выдал сертификат (текст его ответа)
	 */
	public static byte[] getEncodedCertFromBASE64(String caAddress, InputStream base64Request)
		throws IOException {
		// The request is read fully and URL-encoded below, so its line breaks and + signs survive
		// the form post.
		String request = new String(base64Request.readAllBytes(), StandardCharsets.US_ASCII);
		URL ca = new URL(caAddress);
		HttpURLConnection post = (HttpURLConnection) new URL(ca, "certfnsh.asp").openConnection();
		post.setDoOutput(true);
		post.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		try (OutputStream out = post.getOutputStream()) {
			out.write(("Mode=newreq&CertRequest=" + URLEncoder.encode(request, StandardCharsets.US_ASCII) +
				"&CertAttrib=&TargetStoreFlags=0&SaveCert=yes").getBytes(StandardCharsets.US_ASCII));
		}
		String page = new String(read(post), StandardCharsets.UTF_8);
		Matcher id = REQ_ID.matcher(page);
		// Without a ReqID link, the reply page has its tags removed and its whitespace collapsed
		// so it fits in the exception message.
		if (!id.find())
			throw new IOException("Certificate not issued: " +
				page.replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim());
		// The request number found on the reply page selects the certificate, and Enc=bin asks for
		// it in DER.
		return read((HttpURLConnection) new URL(ca, "certnew.cer?ReqID=" + id.group(1) + "&Enc=bin")
			.openConnection());
	}

	private static byte[] read(HttpURLConnection connection) throws IOException {
		try (InputStream in = connection.getInputStream()) {
			return in.readAllBytes();
		}
	}
}
