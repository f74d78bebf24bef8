/* Stand-in for the OpenCard Framework (not served from a package registry): only the members JCP calls. */
package opencard.core.terminal;

public class CardTerminalException extends opencard.core.OpenCardException {

	public CardTerminalException(String message) {
		super(message);
	}
}
