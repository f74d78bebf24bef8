/* Stand-in for the OpenCard Framework (not served from a package registry): only the members JCP calls. */
package opencard.opt.iso.fs;

public class CardIOException extends opencard.core.service.CardServiceException {

	public CardIOException(String message) {
		super(message);
	}
}
