/* Stand-in for the OpenCard Framework (not served from a package registry): only the members JCP calls. */
package opencard.core;

import java.io.IOException;

/** Base of the framework's checked exceptions; an IOException, as the key-store code lets them pass as one. */
public class OpenCardException extends IOException {

	public OpenCardException(String message) {
		super(message);
	}
}
