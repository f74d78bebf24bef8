/* Stand-in for the OpenCard Framework (not served from a package registry): only the members JCP calls. */
package opencard.core.util;

public class OpenCardPropertyLoadingException extends opencard.core.OpenCardException {

	public OpenCardPropertyLoadingException(String message) {
		super(message);
	}
}
