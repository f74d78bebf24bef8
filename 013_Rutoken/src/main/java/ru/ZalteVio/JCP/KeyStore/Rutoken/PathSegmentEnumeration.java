/*
 * Yields the segments of a slash-separated path one at a time, cutting the leading segment off the
 * remaining text on each call. A null path yields nothing, and "a/b" yields "a" then "b".
 */
package ru.ZalteVio.JCP.KeyStore.Rutoken;

import java.util.Enumeration;
import java.util.NoSuchElementException;

import ru.ZalteVio.JCP.tools.JCPLogger;

class PathSegmentEnumeration implements Enumeration {
    private String remaining = null;
    PathSegmentEnumeration(final String nextElements) {
        this.remaining = nextElements;
    }
    @Override
    public boolean hasMoreElements() {
        return this.remaining != null;
    }
    @Override
    public Object nextElement() throws NoSuchElementException {
        JCPLogger.enter();
        Object element = null;
        if (this.remaining == null) {
            final NoSuchElementException nsee = new NoSuchElementException();
            JCPLogger.warning(nsee);
            throw nsee;
        }
        // An empty string is not null, so it yields one empty segment. A trailing slash, as in
        // "a/", yields "a" and then "".
        int pos = this.remaining.indexOf("/");
        if (pos == -1) {
            element = this.remaining.substring(0, this.remaining.length());
            this.remaining = null;
        }
        else {
            element = this.remaining.substring(0, pos);
            pos += "/".length();
            this.remaining = this.remaining.substring(pos, this.remaining.length());
        }
        JCPLogger.exit();
        return element;
    }
}
