/*
 * Privileged exception action: the path from LocalMutex.getMutexPath() is passed through
 * PropertyExpander.expand and then handed, with path, to PathHelper.resolve, and ExpandException
 * and IOException propagate.
 */
package ru.ZalteVio.JCP.tools;

import java.io.IOException;
import java.security.PrivilegedExceptionAction;

final class ExpandedPathAction implements PrivilegedExceptionAction {

	private final String path;

	ExpandedPathAction(java.lang.String path) throws IOException,
			ExpandException {
		this.path = path;
	}

	@Override
	public final Object run() throws ExpandException, IOException {
		return PathHelper.resolve(
				PropertyExpander.expand(LocalMutex.getMutexPath()),
				path);
	}
}
