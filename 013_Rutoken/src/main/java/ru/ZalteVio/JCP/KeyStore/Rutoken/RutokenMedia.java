/*
 * Presents a Rutoken device as key store media. enumExisting lists the known container file ids
 * found under the device's base path, enumNew offers the first unused id, and open hands out
 * RutokenContainer objects for a folder. The listing is cached in currentPath and reused while the
 * device's count and serial stay the same. checkCache and open both compare the serial with the
 * first one seen, so a different token raises InvalidSerial. Containers are kept in openFolders
 * and reused by folder name.
 */
package ru.ZalteVio.JCP.KeyStore.Rutoken;

import java.io.IOException;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Locale;

import ru.ZalteVio.JCP.KeyStore.ContainerReaderInterface;
import ru.ZalteVio.JCP.KeyStore.MediaInterface;
import ru.ZalteVio.JCP.KeyStore.Rutoken.smartcard.ResponseApdu;
import ru.ZalteVio.JCP.KeyStore.Rutoken.apdu.AbstractToken;
import ru.ZalteVio.JCP.tools.JCPLogger;

class RutokenMedia implements MediaInterface {
    private AbstractToken device = null;
    private Enumeration enumeration = null;
    /**
     * Slash-joined ids from the last listing. "" means none were found, and null means there is no
     * valid listing, which forces the next checkCache to miss.
     */
    private String currentPath = null;
    /**
     * Device count at the last listing, -1 before any; it is compared with getCount to decide
     * whether the cache still holds.
     */
    private int lastVersion = -1;
    /**
     * Serial of the first token seen; it never changes after that, because a different serial
     * raises InvalidSerial.
     */
    private String serial = null;
    /**
     * Containers handed out by open, searched by folder name ignoring case.
     */
    private LinkedList openFolders = null;
    RutokenMedia(final AbstractToken device) {
        this.device = null;
        this.enumeration = null;
        this.currentPath = null;
        this.lastVersion = -1;
        this.serial = null;
        this.device = device;
        this.openFolders = new LinkedList();
    }
    /**
     * Returns true only when the count equals lastVersion and currentPath is set; on a miss it
     * records the new count. InvalidSerial is told apart from other failures by its message text.
     * Any other exception is ignored and counts as a miss, and lastVersion stays unchanged if
     * getCount threw.
     */
    private boolean checkCache() throws IOException {
        JCPLogger.enter();
        try {
            final int version = this.device.getCount();
            final String gotSerial = this.device.getSerial();
            if (this.serial == null) {
                this.serial = gotSerial;
            }
            else if (!gotSerial.equals(this.serial)) {
                throw new Exception(RutokenContainer.messages.getString("InvalidSerial"));
            }
            if (version == this.lastVersion && this.currentPath != null && gotSerial.equals(this.serial)) {
                JCPLogger.exit();
                return true;
            }
            this.lastVersion = version;
            this.serial = gotSerial;
        }
        catch (Exception e) {
            if (RutokenContainer.messages.getString("InvalidSerial").equals(e.getMessage())) {
                final IOException io = new IOException(RutokenContainer.messages.getString("InvalidSerial"));
                JCPLogger.warning(io);
                throw io;
            }
            JCPLogger.ignoredException(e);
        }
        JCPLogger.exit();
        return false;
    }
    @Override
    public Enumeration enumExisting(final String fmt) throws IOException {
        try {
            JCPLogger.enter();
            JCPLogger.fineFormat("RutokenMedia::enumExisting ({0})", new Object[] { fmt });
            String next = null;
            if (this.checkCache()) {
                next = this.currentPath;
                // An empty cached path becomes null, so the enumeration is empty instead of
                // yielding one empty segment.
                if (next.length() == 0) {
                    next = null;
                }
                this.enumeration = new PathSegmentEnumeration(next);
                return this.enumeration;
            }
            else {
                int index = 0;
                final LinkedList list = new LinkedList();
                this.device.getList(this.device.basePath, list, true, 0);
                // Keep only the entries that are known container file ids.
                while (index < list.size()) {
                    // index advances only when an entry is kept, because a removal shifts the next
                    // entry into its place. For example, [a, c, b] with only a and b in fileIds
                    // becomes [a, b].
                    int subIndex = 0;
                    while (subIndex < AbstractToken.fileIds.length && !((String)list.get(index)).equalsIgnoreCase(AbstractToken.fileIds[subIndex])) {
                        ++subIndex;
                    }
                    if (subIndex >= AbstractToken.fileIds.length) {
                        list.remove(index);
                    }
                    else {
                        ++index;
                    }
                }
                // Entries are joined with "/" and the trailing slash is cut off, so [a, b] gives
                // "a/b"; an empty list gives null.
                next = "";
                if (list.size() == 0) {
                    next = null;
                }
                for (int idx = 0; idx < list.size(); ++idx) {
                    next = next + (String)list.get(idx) + "/";
                }
                if (next != null && next.charAt(next.length() - 1) == "/".charAt(0)) {
                    next = next.substring(0, next.length() - "/".length());
                }
            }
            final PathSegmentEnumeration result = new PathSegmentEnumeration(next);
            // A null result is cached as "", so a later cache hit still has a non-null path.
            this.currentPath = ((next == null) ? "" : next);
            this.enumeration = result;
            JCPLogger.exit();
            return result;
        }
        catch (Exception ex) {
            // Clearing the cache makes the next call read the device again.
            this.currentPath = null;
            final IOException e2 = new IOException("enumExisting -> error during read", ex);
            JCPLogger.warning(e2);
            throw e2;
        }
    }
    @Override
    public Enumeration enumNew(final String fmt) throws IOException {
        JCPLogger.enter();
        JCPLogger.fineFormat("RutokenMedia::enumNew ({0})", new Object[] { fmt });
        // On a miss the listing is refreshed first, so below currentPath is non-null unless
        // enumExisting has thrown.
        if (!this.checkCache()) {
            this.currentPath = null;
            this.enumExisting(fmt);
        }
        int index = 0;
        String current = this.currentPath.toLowerCase(Locale.ENGLISH);
        // First file id not yet used on the token.
        while (index < AbstractToken.fileIds.length && current.indexOf(AbstractToken.fileIds[index]) != -1) {
            ++index;
        }
        // The match is a substring test on the lowercased joined path; if every id is already
        // used, the enumeration is empty.
        String next = (String)((index < AbstractToken.fileIds.length) ? AbstractToken.fileIds[index] : null);
        final PathSegmentEnumeration result = new PathSegmentEnumeration(next);
        this.enumeration = result;
        JCPLogger.exit();
        return result;
    }
    @Override
    public String mediaUnique() throws IllegalArgumentException {
        JCPLogger.enter();
        try {
            JCPLogger.fineFormat("RutokenMedia::mediaUnique. Serial: ", new Object[] { this.serial });
            if (this.serial == null) {
                this.serial = this.device.getSerial();
            }
            JCPLogger.exit();
            return this.serial;
        }
        catch (Exception ex) {
            final IllegalArgumentException ex2 = new IllegalArgumentException(ex);
            JCPLogger.warning(ex2);
            throw ex2;
        }
    }
    @Override
    public ContainerReaderInterface open(final String folder, final boolean create) throws IOException {
        try {
            JCPLogger.enter();
            JCPLogger.fineFormat("RutokenMedia::open. Folder: {0}, create: {1}", new Object[] { folder, create });
            // Same serial rule as checkCache: the first serial is kept, and a different one fails
            // the call.
            final String gotSerial = this.device.getSerial();
            if (this.serial == null) {
                this.serial = gotSerial;
            }
            else if (!gotSerial.equals(this.serial)) {
                throw new Exception(RutokenContainer.messages.getString("InvalidSerial"));
            }
            RutokenContainer container = null;
            int chkIndex = 0;
            // An earlier container for the same folder, ignoring case, is reused, so its flags and
            // login state carry over.
            while (chkIndex < this.openFolders.size()) {
                final RutokenContainer candidate = (RutokenContainer) this.openFolders.get(chkIndex);
                if (folder.equalsIgnoreCase(candidate.folder)) {
                    container = candidate;
                    break;
                }
                ++chkIndex;
            }
            if (container == null) {
                // A new container's folder stays null unless the select below is accepted, so a
                // container whose select fails is never matched again.
                container = new RutokenContainer(this.device, this, this.device.basePath);
                this.openFolders.addLast(container);
            }
            synchronized (this) {
                container.setDevice(this.device);
                container.setMedia(this);
            }
            final String target = container.basePath + folder;
            final ResponseApdu response = this.device.selectFileLocked(target);
            // Status 27266, which readFile treats as a missing file, is accepted too. Such a
            // folder is still handed out, and with create set the container makes it on its first
            // storeFile.
            if (response.isSuccess() || response.getStatusWord() == 27266) {
                container.folderExists = true;
                container.folder = folder;
                container.createPending = create;
                JCPLogger.exit();
                return container;
            }
            container.folderExists = false;
            // Any other status marks the folder as absent and fails. Every exception, including a
            // serial mismatch or a null folder, leaves this method as IOException.
            throw new IOException("Unexpected Error");
        }
        catch (Exception ex) {
            final IOException e2 = new IOException(ex);
            JCPLogger.warning(e2);
            throw e2;
        }
    }
    @Override
    public String toString() {
        return "Rutoken";
    }
    @Override
    public void unlock() {
        try {
            JCPLogger.enter();
            JCPLogger.fineFormat("RutokenMedia::unlock()", new Object[0]);
            this.device.disconnect(true);
            JCPLogger.exit();
        }
        catch (Exception e) {
            JCPLogger.ignoredException(e);
        }
    }
}
