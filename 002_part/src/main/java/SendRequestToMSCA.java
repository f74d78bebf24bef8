import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;

import ru.ZalteVio.JCP.tools.Array;
import ru.ZalteVio.JCPRequest.CertChainLoader;
import ru.ZalteVio.JCPRequest.GostCertificateRequest;

/**
 * Пример загрузки GOST сертификата с MS CA
 * 
 */

public class SendRequestToMSCA
{

/**
 * Адрес сервера MSCA
 */
//STOP_You_must_configure_the_address
private static final String MS_CA = "http://ca.example/certsrv/";
//FINISH_You_must_configure_the_address

/**
 * Передаем на сервер запрос. Полученный от сервера персональный сертификат
 * вместе с корневым сертификатом из файла сохраняем одним файлом в виде цепочки.
 * @param args   file name
 */
public static void main(String[] args) throws Exception
{
	// Загрузка запроса из файла
	String reqFile = args[0];
	// args[0] is required; with no argument this throws ArrayIndexOutOfBoundsException.
	byte[] reqBase64 = Array.readFile(reqFile);
	//Отправляем запрос на MS_CA и получаем DER сертификат
	byte[] certBin = GostCertificateRequest.getEncodedCertFromBASE64(
			MS_CA, new ByteArrayInputStream(reqBase64));
	//Генерация сертификата
	CertificateFactory factory = CertificateFactory.getInstance("X.509");
	// certBin holds the DER certificate returned by the CA; a failed issuance surfaces here or in
	// the request call as an exception, since main declares throws Exception.
	Certificate cert = factory.generateCertificate(
			new ByteArrayInputStream(certBin));
	// Загружаем корневой сертификат
	//STOP_You_must_configure
	Certificate root = factory.generateCertificate(
			new FileInputStream("test_ca.cer"));
	//FINISH_You_must_configure
	// сохранение в файл персонального сертификата со всей цепочкой
	String certFile = new File(reqFile).getName();
	// Chain order is leaf first, then root; the file is named after the request file's base name
	// plus ".p7b" and written to the working directory, not beside the request.
	CertChainLoader.saveChain(new Certificate[] {cert, root},
			certFile+".p7b");
}

}
