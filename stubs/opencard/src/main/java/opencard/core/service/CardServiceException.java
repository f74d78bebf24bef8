/* Stand-in for the OpenCard Framework (not served from a package registry): only the members JCP calls. */
package opencard.core.service;

public class CardServiceException extends opencard.core.OpenCardException {

	public CardServiceException(String message) {
		super(message);
	}
}
