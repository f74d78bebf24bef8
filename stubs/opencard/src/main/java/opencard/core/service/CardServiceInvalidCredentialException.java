/* Stand-in for the OpenCard Framework (not served from a package registry): only the members JCP calls. */
package opencard.core.service;

public class CardServiceInvalidCredentialException extends CardServiceException {

	public CardServiceInvalidCredentialException(String message) {
		super(message);
	}
}
