/*
 * Shortens a name to a length limit, marking each cut with "...".
 */
package ru.ZalteVio.JCP.ControlPane;

import java.io.File;

public class DialogUtility {
    private static final String FINAL = "...";

    /**
     * When end is false, keeps only the part from the last File.separator, which must be present,
     * and cuts that too if needed: limit 10 on "/x/abcdefghijkl" gives ".../abcd...". When end is
     * true, keeps the first length minus 3 characters plus "...".
     */
    public static String suppressName(boolean end, String name, int length) {
        if (!end) {
            if (name.length() > length) {
                String suppressedName = name.substring(name.lastIndexOf(File.separator));
                if (suppressedName.length() > length) {
                    suppressedName = suppressedName.substring(0, length - FINAL.length() * 2) + FINAL;
                }
                name = FINAL + suppressedName;
            }
        } else {
            if (name.length() > length) {
                String suppressedName = name.substring(0, length - FINAL.length() * 1) + FINAL;
                name = suppressedName;
            }
        }
        return name;
    }
}
