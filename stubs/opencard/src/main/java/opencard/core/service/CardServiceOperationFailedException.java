/* Stand-in for the OpenCard Framework (not served from a package registry): only the members JCP calls. */
package opencard.core.service;

public class CardServiceOperationFailedException extends CardServiceException {

	public CardServiceOperationFailedException(String message) {
		super(message);
	}
}
