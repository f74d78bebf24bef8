/* Stand-in for the OpenCard Framework (not served from a package registry): only the members JCP calls. */
package opencard.core.service;

public class CardServiceInvalidParameterException extends CardServiceException {

	public CardServiceInvalidParameterException(String message) {
		super(message);
	}
}
