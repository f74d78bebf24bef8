/*
 * Registry of SimpleMutex instances keyed by name: getInstance returns the same NamedMutex for
 * equal names and creates and registers one on first request. names and instances are parallel
 * Vectors, where index i of one matches index i of the other, and both are changed only while
 * holding the names monitor.
 */
package ru.ZalteVio.JCP.tools;

import java.util.Vector;

public final class NamedMutex extends SimpleMutex {
    private final static Vector names = new Vector(16);
    private final static Vector instances = new Vector(16);

    private NamedMutex() {
    }

    public static NamedMutex getInstance(final String name) {
        synchronized (names) {
            // Linear search; the instance's index is the index of its name.
            int i = -1;
            for (int j = 0; j < names.size(); j++)
                if (names.elementAt(j).equals(name)) {
                    i = j;
                    break;
                }
            if (i == -1) {
                i = names.size();
                names.add(name);
                instances.add(new NamedMutex());
            }

            return (NamedMutex) instances.elementAt(i);
        }
    }
}
