/*
 * Base for a smart-card token driven by APDUs: it owns one SmartCardConnection and the expected
 * card serial, and leaves every concrete card command to subclasses. The public wrappers take
 * exclusive access on the connection, call checkSerial, which reads the serial from the card and
 * either compares it or adopts it, then delegate to the abstract command and release access.
 * listRecursive walks the card's directory tree through selectNext, selectChild and selectParent.
 * It decodes file type and ID from tags 0x82 and 0x83 of each response using recordOrder and
 * offsetOrder, and getList wraps that walk.
 */
package ru.ZalteVio.JCP.KeyStore.Rutoken.apdu;

import java.nio.ByteOrder;
import java.util.List;

import ru.ZalteVio.JCP.KeyStore.Rutoken.smartcard.HexUtil;
import ru.ZalteVio.JCP.KeyStore.Rutoken.smartcard.ResponseApdu;
import ru.ZalteVio.JCP.KeyStore.Rutoken.smartcard.SmartCardConnection;
import ru.ZalteVio.JCP.KeyStore.Rutoken.smartcard.SmartCardIO;
import ru.ZalteVio.JCP.KeyStore.Rutoken.smartcard.TokenKind;
import ru.ZalteVio.JCP.tools.JCPLogger;

/**
 * Токен
 */
public abstract class AbstractToken {

    /**
     * Fifteen four-hex-digit identifiers, 0a00 through 1800 in steps of 0x0100; the array is
     * public and static, so it is shared by every token instance.
     */
    public static final String fileIds[] = new String[]{"0a00",
            "0b00",
            "0c00",
            "0d00",
            "0e00",
            "0f00",
            "1000",
            "1100",
            "1200",
            "1300",
            "1400",
            "1500",
            "1600",
            "1700",
            "1800"};

    /**
     * Порядок следования байтов в полученном от токена ответе
     */
    protected ByteOrder defaultOrder = ByteOrder.LITTLE_ENDIAN;

    /**
     * Порядок следования байтов в АПДУ команде
     */
    protected ByteOrder commandOrder = ByteOrder.LITTLE_ENDIAN;

    /**
     * Порядок следования байтов значения тега Rutoken S
     */
    public ByteOrder recordOrder;

    /**
     * Порядок следования байтов идентификатора файла
     */
    public ByteOrder offsetOrder;

    /**
     * Порядок следования байтов размера файла
     */
    public ByteOrder fileOrder;

    /**
     * Порядок следования байтов значения тега Rutoken ECP и последующих моделей
     */
    public ByteOrder valueOrder;

    /**
     * Путь к каталогу с базовыми файлами
     */
    public String basePath;

    /**
     * Подключение к ридеру
     */
    protected SmartCardIO connection = null;

    /**
     * Выбран ли файл ключей
     */
    protected boolean selected = false;

    /**
     * Состояние подключения к ридеру
     */
    private boolean connected = false;

    /**
     * Серийный номер ключевого носителя
     */
    private String serial = null;

    /**
     * Only prepares state: the new connection is not opened until connect, and a null hexserial
     * makes the first checkSerial adopt whatever serial the card reports.
     */
    public AbstractToken(String hexserial) {
        selected = false;
        connected = false;
        connection = new SmartCardConnection();
        serial = hexserial;
    }

    /**
     * Устанавливает подключение к ридеру с ключевым носителем
     */
    public synchronized ResponseApdu connect(String readername, String protocol) throws Exception {
        JCPLogger.enter();
        JCPLogger.fineFormat("Connect PSCS. Readername: {0}, serial: {1}, protocol: {2}",
                new Object[]{readername, serial, protocol});
        // Reconnecting first tears down the old link with reset, so a selected key file is left by
        // selecting the root before the card is released.
        if (connected)
            disconnect(true);
        // Null arguments fall back to a fixed default reader name and the protocol string "*".
        if (readername == null)
            readername = "Aktiv Co. ruToken 0";
        if (protocol == null)
            protocol = "*";
        ResponseApdu resp = connection.connect(readername, protocol);
        // connected is raised only on a success status; a failed attempt leaves it as the optional
        // disconnect above set it, and the response is returned either way, so callers must
        // inspect it.
        if (resp.isSuccess())
            connected = true;
        JCPLogger.fineFormat("Reader {0} ({1}) connection status: {2}",
                new Object[]{readername, serial, connected ? "connected" : "disconnected"});
        JCPLogger.exit();
        return resp;
    }

    /**
     * Удаляет подключение к ридеру с ключевым носителем
     */
    public synchronized ResponseApdu disconnect(boolean reset) throws Exception {
        JCPLogger.enter();
        // Resetting returns the card to its root before release, but only when a key file was
        // marked selected; a failure there is logged and not rethrown, so the disconnect itself
        // still runs.
        if (reset) {
            if (selected) {
                try {
                    selectRootLocked();
                } catch (Exception e) {
                    JCPLogger.warning(e);
                }
            }
        }
        JCPLogger.fineFormat("Disconnect PSCS. Serial: {0}", new Object[]{serial});
        ResponseApdu resp = connection.disconnect();
        // The flag is read back from the connection instead of being cleared, so a disconnect that
        // did not take leaves it true.
        connected = connection.isConnected();
        JCPLogger.fineFormat("Reader {0} connection status : {1}",
                new Object[]{serial, connected ? "connected" : "disconnected"});
        JCPLogger.exit();
        return resp;
    }

    /**
     * Функция сравнивает текущий серийный номер со значением, хранимым при подключении токена
     */
    public void checkSerial() throws Exception {
        JCPLogger.enter();
        // Each call sends a serial-number command to the card, so every wrapper below costs one
        // extra exchange before its real command.
        String hexSerial = readSerial();
        // The first serial read becomes the reference when none was given; afterwards the
        // comparison is an exact, case-sensitive String match, so a value passed to the
        // constructor must use the same hex form readSerial returns, or every wrapped operation
        // throws.
        if (serial == null) {
            serial = hexSerial;
        } else {
            if (serial.equals(hexSerial) == false) {
                Exception ex = new Exception("Invalid serial number");
                JCPLogger.warning(ex);
                throw ex;
            }
        }
        JCPLogger.exit();
    }

    /**
     * Выбирает директорию на токене
     */
    public abstract ResponseApdu selectFile(String dir) throws Exception;

    /**
     * Выбирает директорию на токене
     */
    public ResponseApdu selectFileLocked(String dir) throws Exception {
        JCPLogger.enter();
        // Every *Locked wrapper follows the same order: take exclusive access, verify the serial,
        // run the command, release. Here the release runs even if the command or the check
        // throws.
        connection.beginExclusive();
        ResponseApdu resp;
        try {
            checkSerial();
            resp = selectFile(dir);
        } finally {
            connection.endExclusive();
        }
        JCPLogger.exit();
        return resp;
    }

    /**
     * Аутентифицирует пользователя
     */
    public abstract ResponseApdu verifyPin(char[] pin, TokenKind kind) throws Exception;

    /**
     * Аутентифицирует пользователя
     */
    public ResponseApdu verifyPinLocked(char[] pin, TokenKind kind) throws Exception {
        JCPLogger.enter();
        connection.beginExclusive();
        ResponseApdu resp;
        try {
            checkSerial();
            resp = verifyPin(pin, kind);
        } finally {
            connection.endExclusive();
        }
        JCPLogger.exit();
        return resp;
    }

    /**
     * Выбирает родительскую директорию на токене
     */
    public abstract ResponseApdu selectRoot() throws Exception;

    /**
     * Выбирает родительскую директорию на токене
     */
    public ResponseApdu selectRootLocked() throws Exception {
        JCPLogger.enter();
        connection.beginExclusive();
        // disconnect calls this during a reset; any exception from the serial check or the select
        // propagates back there, where it is logged.
        checkSerial();
        ResponseApdu resp = selectRoot();
        connection.endExclusive();
        JCPLogger.exit();
        return resp;
    }

    /**
     * Изменяет значение PIN кода
     */
    public abstract ResponseApdu changePin(char[] currentPin, char[] newPin, TokenKind kind) throws Exception;

    /**
     * Изменяет значение PIN кода
     */
    public ResponseApdu changePinLocked(char[] currentPin, char[] newPin, TokenKind kind) throws Exception {
        JCPLogger.enter();
        connection.beginExclusive();
        checkSerial();
        ResponseApdu resp = changePin(currentPin, newPin, kind);
        connection.endExclusive();
        JCPLogger.exit();
        return resp;
    }

    /**
     * Снимает блокировку PIN кода
     */
    public ResponseApdu unblockLocked(TokenKind kind) throws Exception {
        JCPLogger.enter();
        connection.beginExclusive();
        checkSerial();
        ResponseApdu resp = unblock(kind);
        connection.endExclusive();
        JCPLogger.exit();
        return resp;
    }

    /**
     * Implementations may answer without contacting the card; RutokenApduToken returns a success
     * status it builds itself.
     */
    public abstract ResponseApdu unblock(TokenKind kind) throws Exception;

    /**
     * Выбирает текущий файл на токене
     */
    protected abstract ResponseApdu selectNext() throws Exception;

    /**
     * Выбирает указанный файл на токене
     */
    protected abstract ResponseApdu selectChild(int selectedId) throws Exception;

    /**
     * Выбирает родительский файл на токене
     */
    protected abstract ResponseApdu selectParent() throws Exception;

    /**
     * Создает файл на токене
     */
    public ResponseApdu createFileLocked(String dir, int length, boolean isDir, boolean isElementary) throws Exception {
        JCPLogger.enter();
        connection.beginExclusive();
        checkSerial();
        ResponseApdu resp = createFile(dir, length, isDir, isElementary);
        connection.endExclusive();
        JCPLogger.exit();
        return resp;
    }

    public abstract ResponseApdu createFile(String dir, int length, boolean isDir, boolean isElementary) throws Exception;

    /**
     * Открывает (создает, если нет) директорию на токене
     */
    public ResponseApdu selectDirectoryLocked(String path) throws Exception {
        JCPLogger.enter();
        connection.beginExclusive();
        checkSerial();
        ResponseApdu resp = selectDirectory(path);
        connection.endExclusive();
        JCPLogger.exit();
        return resp;
    }

    public abstract ResponseApdu selectDirectory(String path) throws Exception;

    /**
     * Записывает данные в transparent файл
     */
    public ResponseApdu writeDataLocked(String dir, int offset, byte[] buf, int count) throws Exception {
        JCPLogger.enter();
        connection.beginExclusive();
        checkSerial();
        ResponseApdu resp = writeData(dir, offset, buf, count);
        connection.endExclusive();
        JCPLogger.exit();
        return resp;
    }

    public abstract ResponseApdu writeData(String dir, int offset, byte[] buf, int count) throws Exception;

    /**
     * Записывает данные в linear файл
     */
    public ResponseApdu updateDataLocked(String dir, int offset, byte[] buf, int count) throws Exception {
        JCPLogger.enter();
        connection.beginExclusive();
        checkSerial();
        ResponseApdu resp = updateData(dir, offset, buf, count);
        connection.endExclusive();
        JCPLogger.exit();
        return resp;
    }

    public abstract ResponseApdu updateData(String dir, int offset, byte[] buf, int count) throws Exception;

    /**
     * Читает данные из transparent файла в буфер
     */
    public ResponseApdu readDataLocked(String dir, int offset, byte[] buf, int count) throws Exception {
        JCPLogger.enter();
        connection.beginExclusive();
        checkSerial();
        ResponseApdu resp = readData(dir, offset, buf, count);
        connection.endExclusive();
        JCPLogger.exit();
        return resp;
    }

    public abstract ResponseApdu readData(String dir, int offset, byte[] buf, int count) throws Exception;

    /**
     * Удаляет файл или директорию (со всем содержимым) на токене
     */
    public ResponseApdu deleteFileLocked(String path) throws Exception {
        JCPLogger.enter();
        connection.beginExclusive();
        checkSerial();
        ResponseApdu resp = deleteFile(path);
        connection.endExclusive();
        JCPLogger.exit();
        return resp;
    }

    public abstract ResponseApdu deleteFile(String path) throws Exception;

    /**
     * Отображает число файлов или размер свободной памяти на токене
     */
    public int getCount() throws Exception {
        JCPLogger.enter();
        connection.beginExclusive();
        checkSerial();
        int res = readCount();
        connection.endExclusive();
        JCPLogger.exit();
        return res;
    }

    public abstract int readCount() throws Exception;

    /**
     * Получает серийный номер ключевого носителя
     */
    public String getSerial() throws Exception {
        JCPLogger.enter();
        connection.beginExclusive();
        checkSerial();
        // After checkSerial the stored serial is set whenever readSerial returned a value, because
        // a missing one was just adopted from the card.
        String stat = serial;
        connection.endExclusive();
        JCPLogger.exit();
        return stat;
    }

    public abstract String readSerial() throws Exception;

    /**
     * Рекурсивно обходит директории на ключевом носителе
     */
    protected ResponseApdu listRecursive(String prefix, List list, boolean cu, boolean mode, DepthCounter counter) throws Exception {
        // Walks the entries of the currently selected directory, appending to list as it goes.
        // Each loop pass decodes type and ID from the current response, handles the entry, and
        // moves on with selectChild(fileId). The loop stops at the first non-success status, and a
        // 6A82 (file not found) there marks the end of the directory, after which the walk steps
        // back to the parent. prefix is the path of the current directory; counter holds the
        // remaining levels, and null means unlimited.
        ResponseApdu resp = selectNext();
        while (resp.isSuccess()) {
            int fileType = resp.findTagValue((byte) 0x82, recordOrder);
            int fileId = resp.findTagValue((byte) 0x83, offsetOrder);
            // Type 0x38 is the directory value createFile writes into tag 0x82; every other type
            // is treated as a file.
            if (fileType == 0x38) {//Directory
                // A second selectNext enters the directory; 6A82 means it is empty, so the walk
                // returns to the parent, reselects this entry and resumes the loop without listing
                // it.
                resp = selectNext();
                if (resp.getStatusWord() == 0x6A82) {//file not found
                    resp = selectParent();
                    resp = selectChild(fileId);
                    continue;
                }
                // mode true lists bare IDs, otherwise the full path with a trailing slash; for
                // example, prefix "0000/" and ID 0a00 give "0000/0a00/" when intToHex yields four
                // digits.
                prefix += HexUtil.intToHex(fileId) + '/';
                if (mode == true) {
                    list.add(HexUtil.intToHex(fileId));
                } else {
                    list.add(prefix);
                }
                // Depth is taken before the recursive call and given back after it, so siblings
                // share the same budget; with depth 1, top-level directories are entered once and
                // their subdirectories are listed but not entered.
                if ((counter == null) || (counter.depth != 0)) {
                    if (counter != null)
                        counter.depth--;
                    listRecursive(prefix, list, cu, mode, counter);
                    if (counter != null)
                        counter.depth++;
                    // Undoes the segment appended above: five characters when intToHex yields four
                    // digits, e.g. "0000/0a00/" back to "0000/"; a prefix of five or fewer
                    // characters only loses its final character.
                    if (prefix.length() > 5) {
                        prefix = prefix.substring(0, prefix.length() - 5);
                    } else {
                        prefix = prefix.substring(0, prefix.length() - 1);
                    }
                } else {
                    // At zero depth the directory already entered by selectNext is left again at
                    // once, and failing to reach the parent aborts the walk, since later selects
                    // would run in the wrong directory.
                    resp = selectParent();
                    if (resp.isSuccess() == false) {
                        Exception ex = new Exception("[getListSelectRecursive] PARENT NOT FOUND!\n");
                        JCPLogger.warning(ex);
                        throw ex;
                    }
                    if (prefix.length() > 5) {
                        prefix = prefix.substring(0, prefix.length() - 5);
                    }
                }
            } else {
                // Non-directory entries are listed only when cu is false; getList always passes
                // true here, so its listings hold directories only.
                if (cu == false && mode == true) {
                    list.add(HexUtil.intToHex(fileId));
                } else if (cu == false && mode == false) {
                    list.add(prefix + HexUtil.intToHex(fileId));
                }
            }
            // Moving on uses the ID of the entry just handled; the next loop pass reads its tags
            // from this response.
            resp = selectChild(fileId);
        }
        // Running out of entries ends in 6A82 inside this directory, so the walk climbs back to
        // the parent, leaving the caller's directory selected for its own next step; any other
        // failure status is returned unchanged.
        if (resp.getStatusWord() == 0x6A82) {
            resp = selectParent();
            if (resp.isSuccess() == false) {
                Exception ex = new Exception("[getListSelectRecursive] PARENT NOT FOUND!\n");
                JCPLogger.warning(ex);
                throw ex;
            }
        }
        return resp;
    }

    /**
     * Генерирует список директорий на ключевом носителе
     */
    public ResponseApdu getList(String prefix, List list, boolean cu, int depth) throws Exception {
        // The raw prefix is selected as given, while the path strings start from its
        // separator-stripped form plus a slash. getList's cu is passed as listRecursive's mode, so
        // true yields bare IDs and false yields full paths. A counter is always created, so depth
        // limits the walk, but a negative depth never reaches zero and so does not limit it. A
        // failed initial select is returned without walking.
        JCPLogger.enter();
        connection.beginExclusive();
        ResponseApdu resp;
        try {
            checkSerial();
            DepthCounter counter = new DepthCounter(this, depth);
            String tmp = HexUtil.stripSeparators(prefix) + '/';
            resp = selectFile(prefix);
            if (resp.isSuccess())
                resp = listRecursive(tmp, list, true, cu, counter);
        } finally {
            connection.endExclusive();
        }
        JCPLogger.exit();
        return resp;
    }

}
