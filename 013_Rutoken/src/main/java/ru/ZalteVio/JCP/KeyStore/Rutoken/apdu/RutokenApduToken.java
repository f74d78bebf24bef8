/*
 * Concrete token that builds command APDUs byte by byte and sends each through connection.transmit
 * with defaultOrder. It covers SELECT FILE (INS A4) in several forms for the select methods,
 * CREATE FILE (E0) with a fixed 56-byte control-parameter template, GET DATA (CA) for the serial,
 * and INS 24 for changePin. The constructor fixes every byte order to little endian and sets
 * basePath; those orders decide how two-byte IDs, sizes and types are split in commands. Each
 * command is dumped to the log only when full logging is on.
 */
package ru.ZalteVio.JCP.KeyStore.Rutoken.apdu;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import javax.smartcardio.CommandAPDU;

import ru.ZalteVio.JCP.KeyStore.Rutoken.smartcard.HexUtil;
import ru.ZalteVio.JCP.KeyStore.Rutoken.smartcard.ResponseApdu;
import ru.ZalteVio.JCP.KeyStore.Rutoken.smartcard.TokenKind;
import ru.ZalteVio.JCP.tools.JCPLogger;

/**
 * Работа с файлами на Rutoken через APDU
 */
public class RutokenApduToken extends RutokenFileCommands {

    /**
     * All five byte orders are little endian here, so the values createFile encodes and the tag
     * values listRecursive decodes use the same order.
     */
    public RutokenApduToken(String serial) {
        super(serial);
        defaultOrder = ByteOrder.LITTLE_ENDIAN;
        recordOrder = ByteOrder.LITTLE_ENDIAN;
        offsetOrder = ByteOrder.LITTLE_ENDIAN;
        fileOrder = ByteOrder.LITTLE_ENDIAN;
        valueOrder = ByteOrder.LITTLE_ENDIAN;
        basePath = "0000/0000/0002/";
    }

    /**
     * Выбирает директорию на токене
     */
    @Override
    public ResponseApdu selectFile(String dir) throws Exception {
        JCPLogger.enter();
        boolean isRoot = false;
        // An empty dir selects the root 3f00 with P1 00 (select by file identifier); any other dir
        // uses P1 08, selection by path from the root, and P2 04 asks for the control-parameter
        // template in the response.
        byte by[] = HexUtil.hexToBytesOrdered(dir, defaultOrder);
        if (by.length == 0) {
            by = HexUtil.hexToBytesOrdered("3f00", defaultOrder);
            isRoot = true;
        }
        // Lc carries the path length and no Le byte follows; a two-byte path yields a seven-byte
        // command: CLA, INS, P1, P2, Lc and the two path bytes.
        byte cmd[] = new byte[(5 + by.length)];
        cmd[0] = 0x00;//cla
        cmd[1] = (byte) (0xA4);//select file
        cmd[2] = (byte) (isRoot == true ? 0x00 : 0x08);
        cmd[3] = 0x04;
        cmd[4] = (byte) by.length;
        System.arraycopy(by, 0, cmd, 5, by.length);
        if (JCPLogger.isAllEnabled()) {
            JCPLogger.dump("selectFile APDU: ", ByteBuffer.wrap(cmd));
        }
        CommandAPDU apdu = new CommandAPDU(cmd);
        ResponseApdu apduResp = connection.transmit(apdu, defaultOrder);
        JCPLogger.exit();
        return apduResp;
    }

    /**
     * Выбирает следующий файл на токене
     */
    @Override
    protected ResponseApdu selectNext() throws Exception {
        JCPLogger.enter();
        // Header only, with no Lc or data; listRecursive depends on the response holding tags 0x82
        // and 0x83 for the entry now selected.
        byte cmd[] = new byte[4];
        cmd[0] = 0x00;//cla
        cmd[1] = (byte) (0xA4);//select file
        cmd[2] = 0x00;
        cmd[3] = 0x04;
        if (JCPLogger.isAllEnabled()) {
            JCPLogger.dump("selectNext APDU: ", ByteBuffer.wrap(cmd));
        }
        CommandAPDU apdu = new CommandAPDU(cmd);
        ResponseApdu apduResp = connection.transmit(apdu, defaultOrder);
        JCPLogger.exit();
        return apduResp;
    }

    /**
     * Выбирает поддиректорию на токене
     */
    @Override
    protected ResponseApdu selectChild(int nodeId) throws Exception {
        JCPLogger.enter();
        // Unlike the other selects, P2 is 06; the ID goes out as two bytes split according to
        // defaultOrder.
        byte cmd[] = new byte[7];
        cmd[0] = 0x00;//cla
        cmd[1] = (byte) (0xA4);//select file
        cmd[2] = 0x00;//select by ID
        cmd[3] = 0x06;
        cmd[4] = 0x02;//length of nodeId
        cmd[5] = HexUtil.highByteInOrder(nodeId, defaultOrder);//convert int param value to word in the given byte order
        cmd[6] = HexUtil.lowByteInOrder(nodeId, defaultOrder);
        if (JCPLogger.isAllEnabled()) {
            JCPLogger.dump("selectNext APDU: ", ByteBuffer.wrap(cmd));
        }
        CommandAPDU apdu = new CommandAPDU(cmd);
        ResponseApdu apduResp = connection.transmit(apdu, defaultOrder);
        JCPLogger.exit();
        return apduResp;
    }

    /**
     * Выбирает родительский файл на токене
     */
    @Override
    protected ResponseApdu selectParent() throws Exception {
        JCPLogger.enter();
        byte cmd[] = new byte[4];
        cmd[0] = 0x00;//cla
        cmd[1] = (byte) (0xA4);//select file
        cmd[2] = 0x03;//select parent DF
        cmd[3] = 0x04;
        if (JCPLogger.isAllEnabled()) {
            JCPLogger.dump("selectParent APDU: ", ByteBuffer.wrap(cmd));
        }
        CommandAPDU apdu = new CommandAPDU(cmd);
        ResponseApdu apduResp = connection.transmit(apdu, defaultOrder);
        JCPLogger.exit();
        return apduResp;
    }

    /**
     * Создает файл на токене
     */
    @Override
    public ResponseApdu createFile(String dir, int length, boolean isDir, boolean isElementary) throws Exception {
        JCPLogger.enter();
        // The defaults describe a transparent file with access byte 0; elementary files and
        // directories switch to 0x43 and 0x02, and directories also get size 0, e.g. isDir with
        // length 100 sends size 0 and type 0x38.
        int fileType = 0x42; //transparent file
        int fileAccess = 0x00;
        int fileSize = length;
        if (isElementary || isDir) {
            fileType = 0x43;//record-based file (same for linear fixed and directory)
            fileAccess = 0x02;
        }
        if (isDir) {
            fileSize = 0;
        }
        byte recType = (byte) fileType;
        byte recAcc = (byte) fileAccess;
        // The new ID comes from the tail of dir after separators are removed, while the parent
        // selected below is the same string minus its last four characters.
        int selectedId = HexUtil.parseTrailingShort(HexUtil.stripSeparators(dir));
        int ntype = 0x01;//linear fixed
        if (isDir) {
            ntype = 0x38;//Directory
        }

        // The template totals 56 bytes: tag 0x62 and its length 0x36 (54), then size, type and ID,
        // each with a two-byte value, then tag 0x86, whose 0x28 (40) bytes run to the end;
        // changing any entry means updating both length bytes.
        byte data[] = new byte[]{
                0x62,//file control parameters
                0x36,//fcp length
                (byte) 0x80,//tag file size
                0x02,
                HexUtil.highByteInOrder(fileSize, fileOrder),
                HexUtil.lowByteInOrder(fileSize, fileOrder),
                (byte) 0x82,// tag file type
                0x02,
                HexUtil.highByteInOrder(ntype, recordOrder),
                HexUtil.lowByteInOrder(ntype, recordOrder),
                (byte) 0x83,//tag file ID
                0x02,
                HexUtil.highByteInOrder(selectedId, offsetOrder),
                HexUtil.lowByteInOrder(selectedId, offsetOrder),
                (byte) 0x86,
                (byte) 0x28,// header length
                recType,// file type
                recAcc, // file access
                0x01, 0x00, 0x00, 0x00, 0x00, 0x01,
                0x02, 0x00, 0x00, 0x00, 0x02,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                0x02,
                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00
        };
        byte cmd[] = new byte[5 + data.length];
        cmd[0] = 0x00;//cla
        cmd[1] = (byte) (0xE0);//create file
        cmd[2] = 0x00;
        cmd[3] = 0x00;
        cmd[4] = (byte) data.length;//length of data
        System.arraycopy(data, 0, cmd, 5, data.length);
        // The file is created inside its parent, so the create command is sent only after that
        // select succeeds; otherwise the select's failure is returned.
        ResponseApdu resp = selectFile(HexUtil.dropLastFour(HexUtil.stripSeparators(dir)));
        if (resp.isSuccess()) {
            if (JCPLogger.isAllEnabled()) {
                JCPLogger.dump("createFile APDU: ", ByteBuffer.wrap(cmd));
            }
            CommandAPDU apdu = new CommandAPDU(cmd);
            resp = connection.transmit(apdu, defaultOrder);
        }
        JCPLogger.exit();
        return resp;
    }

    /**
     * Получает серийный номер ключевого носителя
     */
    @Override
    public String readSerial() throws Exception {
        JCPLogger.enter();
        // GET DATA with P1 01, P2 81 and Le 8 expects an eight-byte serial; checkSerial calls this
        // before every wrapped command.
        byte cmd[] = new byte[5];
        cmd[0] = 0x00;//cla
        cmd[1] = (byte) (0xCA); //get data
        cmd[2] = 0x01; //get serial
        cmd[3] = (byte) (0x81);
        cmd[4] = 0x08;//serial length
        if (JCPLogger.isAllEnabled()) {
            JCPLogger.dump("getSerialNumber APDU: ", ByteBuffer.wrap(cmd));
        }
        CommandAPDU apdu = new CommandAPDU(cmd);
        ResponseApdu apduResp = connection.transmit(apdu, defaultOrder);
        JCPLogger.exit();
        return apduResp.getSerialNumber();
    }

    /**
     * Снимает блокировку PIN кода
     */
    @Override
    public ResponseApdu unblock(TokenKind kind) throws Exception {
        JCPLogger.enter();
        // Builds a 9000 success status locally and sends nothing to the card, so unblockLocked
        // reports success whenever the serial check passes.
        ResponseApdu resp = new ResponseApdu(0x9000);
        JCPLogger.exit();
        return resp;
    }

    /**
     * Изменяет значение PIN кода
     */
    @Override
    public ResponseApdu changePin(char[] currentPin, char[] newPin, TokenKind kind) throws Exception {
        JCPLogger.enter();
        // Each char is narrowed to its low eight bits, e.g. '1' (0x31) stays 0x31, but characters
        // above 0xFF lose their high byte.
        byte newpin[] = new byte[newPin.length];
        for (int i = 0; i < newPin.length; i++)
            newpin[i] = (byte) (0xFF & (newPin[i]));
        // FIRST maps to role 0x01 and every other kind to 0x02.
        int role = (kind == TokenKind.FIRST) ? 0x01 : 0x02;
        // Lc is the PIN length, and the PIN bytes follow the header with no Le.
        byte cmd[] = new byte[newpin.length + 5];
        cmd[0] = 0x00;//cla
        cmd[1] = (byte) (0x24); //PIN
        cmd[2] = 0x01; //Change PIN
        cmd[3] = (byte) role; // role
        cmd[4] = (byte) newpin.length;
        System.arraycopy(newpin, 0, cmd, 5, newpin.length);
        if (JCPLogger.isAllEnabled()) {
            // Only the five header bytes are dumped, which keeps the PIN out of the log.
            JCPLogger.dump("changePin APDU header: ", ByteBuffer.wrap(Arrays.copyOf(cmd, 5)));
        }
        CommandAPDU apdu = new CommandAPDU(cmd);
        ResponseApdu resp = connection.transmit(apdu, defaultOrder);
        JCPLogger.exit();
        return resp;
    }
}
