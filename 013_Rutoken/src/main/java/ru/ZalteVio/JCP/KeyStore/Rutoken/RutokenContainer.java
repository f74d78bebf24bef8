/*
 * Key container kept as a folder on a Rutoken device and reached through the device's locked APDU
 * calls. RutokenMedia.open sets the folder name and flags, login verifies the PIN, and the file
 * methods map a file index to a path under basePath plus the folder. Writing first creates the
 * folder when open asked for creation. Failing status words become IOException or
 * UnrecoverableKeyException, with texts from the shared message bundle. Most methods clear
 * response data once it is read, and close resets the flags and returns the device to its root.
 */
package ru.ZalteVio.JCP.KeyStore.Rutoken;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.UnrecoverableKeyException;
import java.util.Date;
import java.util.Locale;
import java.util.ResourceBundle;

import ru.ZalteVio.JCP.KeyStore.ContainerChangePassword;
import ru.ZalteVio.JCP.KeyStore.InvalidPasswordException;
import ru.ZalteVio.JCP.KeyStore.MediaInterface;
import ru.ZalteVio.JCP.KeyStore.Rutoken.smartcard.HexUtil;
import ru.ZalteVio.JCP.KeyStore.Rutoken.smartcard.ResponseApdu;
import ru.ZalteVio.JCP.KeyStore.Rutoken.smartcard.TokenKind;
import ru.ZalteVio.JCP.KeyStore.Rutoken.apdu.AbstractToken;
import ru.ZalteVio.JCP.tools.JCPLogger;

final class RutokenContainer implements ContainerChangePassword {
    /**
     * Message bundle for the default locale; RutokenMedia also uses it for its error texts.
     */
    static final ResourceBundle messages = ResourceBundle.getBundle("ru.ZalteVio.JCP.token.resources.token", Locale.getDefault());
    private AbstractToken device = null;
    private MediaInterface media = null;
    /**
     * Folder name relative to basePath; RutokenMedia.open writes this field and the two flags
     * below directly.
     */
    protected String folder = null;
    protected String basePath = null;
    /**
     * Set by open when selecting the folder gives success or status 27266; ensureFolder clears it
     * if folder creation fails, and close clears it too.
     */
    protected boolean folderExists = false;
    /**
     * Copies open's create argument; ensureFolder uses it up on its first attempt, whether or not
     * creation succeeds.
     */
    protected boolean createPending = false;
    /**
     * Set by a successful login; close returns to the root only when this is true.
     */
    protected boolean loggedIn = false;
    /**
     * The folder stays null until RutokenMedia.open fills it in, so the file methods need open to
     * run first.
     */
    RutokenContainer(final AbstractToken device, final MediaInterface media, final String basePath) {
        this.media = media;
        this.folderExists = false;
        this.createPending = false;
        this.folder = null;
        this.basePath = basePath;
        this.loggedIn = false;
        this.setDevice(device);
    }
    /**
     * Acts only when both flags are set. createPending is cleared before the status is checked, so
     * a failed creation is never retried by later writes.
     */
    private void ensureFolder() throws Exception {
        if (this.folderExists && this.createPending) {
            JCPLogger.enter();
            final String target = this.basePath + this.folder;
            ResponseApdu response = null;
            try {
                // Called with size 0 and both flags true, whereas storeFile passes the data size
                // and false.
                response = this.device.createFileLocked(target, 0, true, true);
                this.createPending = false;
                // 27273 (0x6A89): the folder already exists
                if (!(response.isSuccess() || response.getStatusWord() == 27273)) {
                    this.folderExists = false;
                    // Status 27010 is reported as access denied; any other failing status gets the
                    // generic folder-creation error.
                    if (response.getStatusWord() == 27010) {
                        final IOException e = new IOException(RutokenContainer.messages.getString("AccessDenied"));
                        JCPLogger.thrown(e);
                        throw e;
                    }
                    final IOException e2 = new IOException(RutokenContainer.messages.getString("TokenError") + RutokenContainer.messages.getString("CreateFolderError"));
                    JCPLogger.thrown(e2);
                    throw e2;
                }
                else {
                    JCPLogger.exit();
                }
            }
            finally {
                if (response != null) {
                    response.clearData();
                }
            }
        }
    }
    // File ids are the folder's hex id plus the one-based file index.
    private short fileIdOf(String folder, final int fileIndex) throws Exception {
        // Separators are removed before the text is parsed as hex. For example, folder "0100" with
        // index 2 gives 256 + 3 = 259 (0x103). A non-hex folder throws NumberFormatException,
        // which callers wrap in IOException, and sums above 32767 wrap negative in the short cast.
        String strippedName = HexUtil.stripSeparators(folder);
        return (short)(Integer.parseInt(strippedName, 16) + (fileIndex + 1));
    }
    /**
     * Synchronized on the container; RutokenMedia.open calls both setters each time it hands this
     * container out.
     */
    protected synchronized void setDevice(final AbstractToken device) {
        this.device = device;
    }
    protected synchronized void setMedia(final MediaInterface media) {
        this.media = media;
    }
    @Override
    public void close() {
        try {
            this.folderExists = false;
            this.createPending = false;
            if (this.loggedIn) {
                this.loggedIn = false;
                this.device.selectRootLocked();
            }
        }
        catch (Exception ex) {
        }
    }
    @Override
    public int fileSize(final int fileIndex) throws IOException {
        ResponseApdu response = null;
        try {
            JCPLogger.enter();
            // The file path is basePath + folder + "/" + the file's hex id, the same form
            // readFile, removeFile and storeFile use.
            final String hexId = HexUtil.intToHex(this.fileIdOf(this.folder, fileIndex));
            final String target = this.basePath + this.folder + "/" + hexId;
            response = this.device.selectFileLocked(target);
            if (!response.isSuccess()) {
                throw new IOException(RutokenContainer.messages.getString("TokenError") + RutokenContainer.messages.getString("GetFileSizeError"));
            }
            JCPLogger.exit();
            // The size is the value under tag -128 of the select response, read using the device's
            // fileOrder.
            return response.findTagValue((byte) -128, this.device.fileOrder);
        }
        catch (IOException ex) {
            JCPLogger.warning(ex);
            throw ex;
        }
        catch (Exception ex2) {
            final IOException e2 = new IOException(ex2);
            JCPLogger.warning(e2);
            throw e2;
        }
        finally {
            if (response != null) {
                response.clearData();
            }
        }
    }
    @Override
    public String folder() {
        return this.folder;
    }
    @Override
    public Date getCreationDate() throws IOException {
        return null;
    }
    @Override
    public MediaInterface getMedia() {
        return this.media;
    }
    @Override
    public boolean login(final char[] password) throws IOException, UnrecoverableKeyException {
        JCPLogger.enter();
        // A null or empty PIN is rejected before any device call is made.
        if (password == null || password.length == 0) {
            throw new UnrecoverableKeyException(RutokenContainer.messages.getString("PassIsNull"));
        }
        try {
            final ResponseApdu response = this.device.verifyPinLocked(password, TokenKind.SECOND);
            if (!response.isSuccess()) {
                // 0x63xx: wrong PIN
                if ((response.getStatusWord() & 0xFF00) == 25344) {
                    throw new UnrecoverableKeyException(RutokenContainer.messages.getString("InvalidPass"));
                }
                // Any other failing status is reported as a token authentication error rather than
                // a wrong PIN.
                throw new UnrecoverableKeyException(RutokenContainer.messages.getString("TokenError") + RutokenContainer.messages.getString("AuthError"));
            }
            else {
                this.loggedIn = true;
            }
        }
        catch (UnrecoverableKeyException uex) {
            JCPLogger.warning(uex);
            throw uex;
        }
        catch (Exception ex) {
            final IOException e2 = new IOException(ex);
            JCPLogger.warning(e2);
            throw e2;
        }
        JCPLogger.exit();
        // Returns true on every normal exit; failures are reported only through exceptions.
        return true;
    }
    @Override
    public byte[] readFile(final int fileIndex, final int start, int length) throws IOException {
        ResponseApdu response = null;
        JCPLogger.enter();
        try {
            byte[] buffer = null;
            final String hexId = HexUtil.intToHex(this.fileIdOf(this.folder, fileIndex));
            final String target = this.basePath + this.folder + "/" + hexId;
            // A length of -1 means the whole file is read. Its size is first fetched the same way
            // fileSize does it, and that response is cleared before the read replaces it.
            if (length == -1) {
                response = this.device.selectFileLocked(target);
                if (!response.isSuccess()) {
                    throw new IOException(RutokenContainer.messages.getString("TokenError") + RutokenContainer.messages.getString("GetFileSizeError"));
                }
                length = response.findTagValue((byte) -128, this.device.fileOrder);
                response.clearData();
            }
            // Any other negative length throws NegativeArraySizeException here, which the last
            // catch wraps in IOException.
            buffer = new byte[length];
            response = this.device.readDataLocked(target, start, buffer, length);
            if (!response.isSuccess()) {
                // Status 27266 becomes FileNotFoundException, so callers can tell a missing file
                // from other read failures.
                if (response.getStatusWord() == 27266) {
                    throw new FileNotFoundException();
                }
                throw new IOException(RutokenContainer.messages.getString("TokenError") + RutokenContainer.messages.getString("ReadFileError"));
            }
            else {
                JCPLogger.exit();
                return buffer;
            }
        }
        catch (FileNotFoundException fnfe) {
            throw fnfe;
        }
        catch (IOException io) {
            throw io;
        }
        catch (Exception ex) {
            throw new IOException(ex);
        }
        finally {
            if (response != null) {
                response.clearData();
            }
        }
    }
    @Override
    public void removeFile(final int fileIndex) throws IOException {
        try {
            JCPLogger.enter();
            final String target = this.basePath + this.folder + "/" + HexUtil.intToHex(this.fileIdOf(this.folder, fileIndex));
            final ResponseApdu response = this.device.deleteFileLocked(target);
            // A missing file, status 27266, counts as removed, so removing the same file twice
            // succeeds.
            if (response.isSuccess() || response.getStatusWord() == 27266) {
                JCPLogger.exit();
            }
            else {
                throw new IOException(RutokenContainer.messages.getString("TokenError") + RutokenContainer.messages.getString("DeleteFileError"));
            }
        }
        catch (IOException ex) {
            JCPLogger.warning(ex);
            throw ex;
        }
        catch (Exception ex2) {
            final IOException e2 = new IOException(ex2);
            JCPLogger.warning(e2);
            throw e2;
        }
    }
    @Override
    public void removeFolder() throws IOException {
        try {
            JCPLogger.enter();
            final String target = this.basePath + this.folder;
            final ResponseApdu response = this.device.deleteFileLocked(target);
            // Statuses 27266 and 27010 are accepted as well as success, and close runs in every
            // case, ending the login and resetting the flags.
            if (response.isSuccess() || response.getStatusWord() == 27266 || response.getStatusWord() == 27010) {
                JCPLogger.exit();
            }
            else {
                throw new IOException(RutokenContainer.messages.getString("TokenError") + RutokenContainer.messages.getString("DeleteFolderError"));
            }
        }
        catch (IOException ex) {
            JCPLogger.warning(ex);
            throw ex;
        }
        catch (Exception ex2) {
            final IOException e2 = new IOException(ex2);
            JCPLogger.warning(e2);
            throw e2;
        }
        finally {
            this.close();
        }
    }
    @Override
    public void storeFile(final int fileIndex, final byte[] data, final boolean append) throws IOException {
        ResponseApdu response = null;
        try {
            JCPLogger.enter();
            // This must come first, so that a folder opened with create set exists on the token
            // before any file is made in it.
            this.ensureFolder();
            final byte[] updatedData = data;
            // A null data array throws here and is wrapped in IOException by the last catch.
            final int size = data.length;
            final String hexId = HexUtil.intToHex(this.fileIdOf(this.folder, fileIndex));
            final String target = this.basePath + this.folder + "/" + hexId;
            // append is passed only to the file creation call; the write below always starts at
            // offset 0 and covers data.length bytes.
            response = this.device.createFileLocked(target, size, false, append);
            // Status 27273 here also lets the write go ahead over a file that already exists.
            if (response.isSuccess() || response.getStatusWord() == 27273) {
                response = this.device.writeDataLocked(target, 0, updatedData, size);
                if (!response.isSuccess()) {
                    throw new IOException(RutokenContainer.messages.getString("TokenError") + RutokenContainer.messages.getString("WriteFileError"));
                }
                JCPLogger.exit();
            }
            else {
                throw new IOException(RutokenContainer.messages.getString("TokenError") + RutokenContainer.messages.getString("CreateFileError"));
            }
        }
        catch (IOException ex) {
            JCPLogger.warning(ex);
            throw ex;
        }
        catch (Exception ex2) {
            final IOException e2 = new IOException(ex2);
            JCPLogger.warning(e2);
            throw e2;
        }
        finally {
            if (response != null) {
                response.clearData();
            }
        }
    }
    @Override
    public void changePassword(final char[] oldPassword, final char[] newPassword) throws IOException, UnrecoverableKeyException {
        JCPLogger.enter();
        // All four checks run before any device call; an empty new PIN is rejected the same way as
        // a null one.
        if (oldPassword == null || oldPassword.length == 0 || newPassword == null || newPassword.length == 0) {
            throw new InvalidPasswordException(RutokenContainer.messages.getString("PassIsNull"));
        }
        try {
            // Only the PIN details under tag -123 are read from this response; a failing status
            // stops the change before changePinLocked is called.
            ResponseApdu response = this.device.unblockLocked(TokenKind.SECOND);
            if (!response.isSuccess()) {
                JCPLogger.exit();
                throw new IOException(RutokenContainer.messages.getString("TokenError") + RutokenContainer.messages.getString("GetPinInfoError"));
            }
            byte[] pinInfo = response.findTagData((byte) -123);
            if (pinInfo != null) {
                // The byte at index 1 is taken as the minimum PIN length, so a value of 6 rejects
                // a 4-character new PIN. A tag value shorter than two bytes throws, and the last
                // catch turns that into IOException.
                int minLen = pinInfo[1];
                if (newPassword.length < minLen) {
                    throw new InvalidPasswordException(RutokenContainer.messages.getString("InvalidPassLen") + minLen);
                }
            }
            // A failed change is reported as InvalidPasswordException whatever the status word is.
            if (this.device.changePinLocked(oldPassword, newPassword, TokenKind.SECOND).isSuccess()) {
                JCPLogger.exit();
            }
            else {
                throw new InvalidPasswordException(RutokenContainer.messages.getString("TokenError") + RutokenContainer.messages.getString("ChangePassError"));
            }
        }
        catch (UnrecoverableKeyException e) {
            JCPLogger.warning(e);
            throw e;
        }
        catch (Exception ex) {
            final IOException e2 = new IOException(ex);
            JCPLogger.warning(e2);
            throw e2;
        }
    }
}
