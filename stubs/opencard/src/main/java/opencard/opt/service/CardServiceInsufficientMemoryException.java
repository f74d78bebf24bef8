/* Stand-in for the OpenCard Framework (not served from a package registry): only the members JCP calls. */
package opencard.opt.service;

public class CardServiceInsufficientMemoryException extends opencard.core.service.CardServiceException {

	public CardServiceInsufficientMemoryException(String message) {
		super(message);
	}
}
