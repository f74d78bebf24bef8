/* Stand-in for the OpenCard Framework (not served from a package registry): only the members JCP calls. */
package opencard.opt.service;

public class CardServiceUnexpectedResponseException extends opencard.core.service.CardServiceException {

	public CardServiceUnexpectedResponseException(String message) {
		super(message);
	}
}
