/*
 * Maps two-byte card status words to OpenCard exceptions that carry a localized message. Messages
 * come from a resource bundle loaded once, when the class initializes. formatMessage fills the
 * bundle's "sw.format" pattern with the status in hex and a description. throwForStatus throws on
 * every path, even for 0x9000, so callers reach it only after deciding a status is unwanted;
 * checkResponse is that check for a whole response.
 */
package ru.ZalteVio.JCP.KeyStore.Oscar;

import java.text.MessageFormat;
import java.util.ResourceBundle;

import opencard.core.service.CardServiceException;
import opencard.core.service.CardServiceInvalidCredentialException;
import opencard.core.service.CardServiceInvalidParameterException;
import opencard.core.service.CardServiceOperationFailedException;
import opencard.core.terminal.ResponseAPDU;
import opencard.opt.iso.fs.CardIOException;
import opencard.opt.service.CardServiceInsufficientMemoryException;
import opencard.opt.service.CardServiceInvalidCommandException;
import opencard.opt.service.CardServiceMissingCredentialsException;
import opencard.opt.service.CardServiceObjectNotAvailableException;
import opencard.opt.service.CardServiceUnexpectedResponseException;

import ru.ZalteVio.JCP.KeyStore.OCF.Order;

/**
* Convert card status words to exceptions.
*/
public final class StatusWordChecker {
    /**
     * Every message key below is looked up here, and ResourceBundle.getString throws
     * MissingResourceException for an absent key.
     */
    private static final ResourceBundle bundle;

    static {
	bundle = MessageLoader.getBundle();
    }

    public static void checkResponse(ResponseAPDU response)
	throws CardServiceException {
	if (response.sw() != 0x9000)
	    throwForStatus(response.sw());
    }

    /**
     * For example, status 0x6a82 supplies "6a82" as the first pattern argument and the looked-up
     * description as the second.
     */
    private static String formatMessage(int sw, String key) {
	return MessageFormat.format(bundle.getString("sw.format"), 
				    Integer.toHexString(sw), key);
    }

    /**
     * Ranges are checked before exact codes. 61xx (more response bytes waiting) and 6Cxx (wrong
     * expected length) match on the high byte through Order.msb of the status cast to short. 63Cx
     * matches with its low four bits masked off; the value Order.ldigit takes from the low byte is
     * formatted into the sw.PIN text, which is carried by an InvalidKeyException.
     */
    public static void throwForStatus(int status) throws CardServiceException {
	if (Order.msb((short)status) == 0x61)
	    throw new CardServiceUnexpectedResponseException(
		formatMessage(status, bundle.getString("sw.RESPONSE")));
	else if (Order.msb((short)status) == 0x6c)
	    throw new CardServiceInvalidParameterException(
		formatMessage(status, bundle.getString("sw.INVALID_LE")));
	else if ((status & 0xfff0) == 0x63c0) {
	    String key = MessageFormat.format(
		bundle.getString("sw.PIN"),
		new Integer(Order.ldigit((byte)status)));
	    throw new InvalidKeyException(formatMessage(status, key));
        }
        // The remaining statuses match exactly. File and storage states give CardIOException, and
        // absent files or records give CardServiceObjectNotAvailableException, which readFile and
        // fileSize turn into FileNotFoundException. Credential problems give credential
        // exceptions, and bad parameters or lengths give CardServiceInvalidParameterException.
        switch (status) {
	case 0x6283:
	    throw new CardIOException(
		formatMessage(status, bundle.getString("sw.EF_DF")));
	case 0x62f0:
	    throw new CardIOException(
		formatMessage(status, bundle.getString("sw.MF")));
	case 0x62f1:
	    throw new CardIOException(
		formatMessage(status, bundle.getString("sw.RESTORE")));
	case 0x62f2:
	    throw new CardIOException(
		formatMessage(status, bundle.getString("sw.BACKUP")));
	case 0x62f3:
	    throw new CardIOException(
		formatMessage(status, bundle.getString("sw.BACKUP_LENGTH")));
	case 0x62ff:
	    throw new CardIOException(
		formatMessage(status, bundle.getString("sw.VM")));
	case 0x6581:
	    throw new CardServiceInsufficientMemoryException(
		formatMessage(status, bundle.getString("sw.MEMORY")));
	case 0x6700:
	    throw new CardServiceInvalidParameterException(
		formatMessage(status, bundle.getString("sw.INVALID_INPUT")));
	case 0x6882:
	    throw new CardServiceMissingCredentialsException(
		formatMessage(status, bundle.getString("sw.MISSING_SEANCE_KEY")));
	case 0x68f0:
	    throw new CardServiceMissingCredentialsException(
		formatMessage(status, bundle.getString("sw.SM_REQUIRED")));
	case 0x6982:
	    throw new CardServiceInvalidCredentialException(
		formatMessage(status, bundle.getString("sw.ACCESS_DENY")));
	// Gives InvalidKeyException, as the 63Cx range does, so login reports it as
	// UnrecoverableKeyException too.
	case 0x6983:
	    throw new InvalidKeyException(formatMessage(status,
		     bundle.getString("sw.LOCK")));
	case 0x6984:
	    throw new CardIOException(
		formatMessage(status, bundle.getString("sw.FILE_EMPTY")));
	case 0x6985:
	    throw new CardServiceInvalidCommandException(
		formatMessage(status, bundle.getString("sw.CALL_USAGE")));
	case 0x6988:
	    throw new CardServiceInvalidCredentialException(
		formatMessage(status, bundle.getString("sw.INVALID_IMIT")));
	case 0x69f0:
	    throw new CardServiceInvalidCredentialException(
		formatMessage(status, bundle.getString("sw.INVALID_CERT_KEY")));
	case 0x69f2:
	    throw new CardServiceMissingCredentialsException(
		formatMessage(status, bundle.getString("sw.MISSING_DIVERS_KEY")));
	case 0x69f3:
	    throw new CardServiceMissingCredentialsException(
		formatMessage(status, bundle.getString("sw.MISSING_PAYMENT_KEY")));
	case 0x69f4:
	    throw new CardServiceInvalidCredentialException(
		formatMessage(status, bundle.getString("sw.INVALID_CREDIT_CERTIFICATE")));
	case 0x6a80:
	    throw new CardIOException(
		formatMessage(status, bundle.getString("sw.FILE_ALREADY_EXIST")));
	case 0x6a82:
	    throw new CardServiceObjectNotAvailableException(
		formatMessage(status, bundle.getString("sw.FILE_NOT_FOUND")));
	case 0x6a83:
	    throw new CardServiceObjectNotAvailableException(
		formatMessage(status, bundle.getString("sw.RECORD_NOT_FOUND")));
	case 0x6a84:
	    throw new CardIOException(
		formatMessage(status, bundle.getString("sw.SPACE")));
	case 0x6a86:
	    throw new CardServiceInvalidParameterException(
		formatMessage(status, bundle.getString("sw.P_ID")));
	case 0x6a87:
	    throw new CardServiceInvalidParameterException(
		formatMessage(status, bundle.getString("sw.P_RECORD")));
	// OscarContainerReader also raises this status itself for reads or writes past a file's size.
	case 0x6b00:
	    throw new CardServiceInvalidParameterException(
		formatMessage(status, bundle.getString("sw.P_EOF")));
	case 0x6d00:
	    throw new CardServiceInvalidCommandException( 
		formatMessage(status, bundle.getString("sw.UNKNOWN_COMMAND")));
	case 0x6e00:
	    throw new CardServiceInvalidCommandException(
		formatMessage(status, bundle.getString("sw.CLA")));
	// A success status that reaches here still throws, because this method has no return path.
	case 0x9000:
	    throw new CardServiceInvalidParameterException(
		formatMessage(status, bundle.getString("sw.SUCCESS")));
	// All 91xx and 93xx codes become CardServiceOperationFailedException, the same type used for
	// unlisted statuses.
	case 0x9103:
	    throw new CardServiceOperationFailedException(
		formatMessage(status, bundle.getString("sw.SUM_TOO_BIG")));
	case 0x9104:
	    throw new CardServiceOperationFailedException(
		formatMessage(status, bundle.getString("sw.MAX_BALANCE")));
	case 0x9106:
	    throw new CardServiceOperationFailedException(
		formatMessage(status, bundle.getString("sw.MAX_TRANSACTION")));
	case 0x9300:
	    throw new CardServiceOperationFailedException(
		formatMessage(status, bundle.getString("sw.RT_EXEC")));
	case 0x9301:
	    throw new CardServiceOperationFailedException(
		formatMessage(status, bundle.getString("sw.RT_MEMORY")));
	case 0x9302:
	    throw new CardServiceOperationFailedException(
		formatMessage(status, bundle.getString("sw.RT_COMMAND")));
	case 0x9303:
	    throw new CardServiceOperationFailedException(
		formatMessage(status, bundle.getString("sw.RT_COMMAND_ADDRESS")));
	case 0x9304:
	    throw new CardServiceOperationFailedException(
		formatMessage(status, bundle.getString("sw.RT_MEMORY_ADDRESS")));
	case 0x9305:
	    throw new CardServiceOperationFailedException(
		formatMessage(status, bundle.getString("sw.RT_ARG")));
	case 0x9306:
	    throw new CardServiceOperationFailedException(
		formatMessage(status, bundle.getString("sw.RT_BASE_COMMAND")));
	// Any status not listed above ends here, with the generic sw.default text.
	default:
            throw new CardServiceOperationFailedException(
		formatMessage(status, bundle.getString("sw.default")));
        }
    }
}
