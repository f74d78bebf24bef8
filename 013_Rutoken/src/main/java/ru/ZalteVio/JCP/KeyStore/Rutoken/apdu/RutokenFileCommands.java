package ru.ZalteVio.JCP.KeyStore.Rutoken.apdu;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import javax.smartcardio.CommandAPDU;

import ru.ZalteVio.JCP.KeyStore.Rutoken.smartcard.HexUtil;
import ru.ZalteVio.JCP.KeyStore.Rutoken.smartcard.ResponseApdu;
import ru.ZalteVio.JCP.KeyStore.Rutoken.smartcard.TokenKind;
import ru.ZalteVio.JCP.tools.JCPLogger;

/**
 * Работа с файлами на токене командами ISO 7816-4: SELECT, CREATE FILE, DELETE FILE,
 * READ BINARY, UPDATE BINARY, VERIFY, CHANGE PIN, RESET RETRY COUNTER, GET DATA.
 * Идентификаторы и размеры - в порядке байтов токена (для токенов типов 2 и 3 - старший первым).
 */
public class RutokenFileCommands extends AbstractToken {

    /**
     * Наибольшая порция данных одной команды чтения или записи
     */
    private static final int CHUNK = 0xF0;

    public RutokenFileCommands(String serial) {
        super(serial);
        // All orders are big-endian, so ids, sizes and offsets go most significant byte first.
        defaultOrder = ByteOrder.BIG_ENDIAN;
        commandOrder = ByteOrder.BIG_ENDIAN;
        recordOrder = ByteOrder.BIG_ENDIAN;
        offsetOrder = ByteOrder.BIG_ENDIAN;
        fileOrder = ByteOrder.BIG_ENDIAN;
        valueOrder = ByteOrder.BIG_ENDIAN;
        basePath = "0000/0000/0002/";
    }

    /**
     * Отправляет команду: заголовок, затем данные с байтом длины (если они есть)
     */
    private ResponseApdu send(String name, int ins, int p1, int p2, byte[] data) throws Exception {
        // Four header bytes only when there is no data; otherwise a one-byte Lc follows, so data
        // may hold at most 255 bytes.
        byte cmd[] = new byte[data == null ? 4 : 5 + data.length];
        cmd[0] = 0x00;//cla
        cmd[1] = (byte) ins;
        cmd[2] = (byte) p1;
        cmd[3] = (byte) p2;
        if (data != null) {
            cmd[4] = (byte) data.length;
            System.arraycopy(data, 0, cmd, 5, data.length);
        }
        // The dump includes the data bytes of every command sent through here.
        if (JCPLogger.isAllEnabled()) {
            JCPLogger.dump(name + " APDU: ", ByteBuffer.wrap(cmd));
        }
        return connection.transmit(new CommandAPDU(cmd), defaultOrder);
    }

    private static int role(TokenKind kind) {
        // FIRST gives reference 0x01; every other kind gives 0x02.
        return (kind == TokenKind.FIRST) ? 0x01 : 0x02;
    }

    private static byte[] toBytes(char[] pin) {
        byte bytes[] = new byte[pin.length];
        // Only the low 8 bits of each char are kept: '1' (0x31) becomes 0x31, and chars above 0xFF
        // lose their high byte.
        for (int i = 0; i < pin.length; i++)
            bytes[i] = (byte) (0xFF & pin[i]);
        return bytes;
    }

    private byte[] twoBytes(int value) {
        return new byte[]{HexUtil.highByteInOrder(value, defaultOrder), HexUtil.lowByteInOrder(value, defaultOrder)};
    }

    /**
     * Выбирает файл или директорию по пути от корня; пустой путь - корень 3f00
     */
    @Override
    public ResponseApdu selectFile(String dir) throws Exception {
        // P1 0x08 selects by path from the root; an empty path selects 3f00 by identifier with P1
        // 0x00. P2 0x04 asks for the FCP.
        byte by[] = HexUtil.hexToBytesOrdered(dir, defaultOrder);
        if (by.length == 0)
            return send("selectFile", 0xA4, 0x00, 0x04, HexUtil.hexToBytesOrdered("3f00", defaultOrder));
        return send("selectFile", 0xA4, 0x08, 0x04, by);
    }

    @Override
    public ResponseApdu verifyPin(char[] pin, TokenKind kind) throws Exception {
        byte bytes[] = toBytes(pin);
        // The PIN bytes are zeroed after sending, whether or not the send throws; the caller's
        // char array is not touched.
        try {
            return send("verifyPin", 0x20, 0x00, role(kind), bytes);
        } finally {
            java.util.Arrays.fill(bytes, (byte) 0);
        }
    }

    @Override
    public ResponseApdu selectRoot() throws Exception {
        return selectFile("");
    }

    /**
     * Меняет PIN роли, предъявленный в этом сеансе; текущий PIN не отправляется
     */
    @Override
    public ResponseApdu changePin(char[] currentPin, char[] newPin, TokenKind kind) throws Exception {
        return send("changePin", 0x24, 0x01, role(kind), toBytes(newPin));
    }

    /**
     * Сбрасывает счетчик попыток PIN роли (после предъявления PIN администратора)
     */
    @Override
    public ResponseApdu unblock(TokenKind kind) throws Exception {
        return send("unblock", 0x2C, 0x03, role(kind), null);
    }

    /**
     * Выбирает первый файл текущей директории
     */
    @Override
    protected ResponseApdu selectNext() throws Exception {
        return send("selectNext", 0xA4, 0x00, 0x04, null);
    }

    /**
     * Выбирает файл текущей директории, следующий за файлом selectedId
     */
    @Override
    protected ResponseApdu selectChild(int selectedId) throws Exception {
        // The id is sent as two bytes, so only its low 16 bits count.
        return send("selectChild", 0xA4, 0x00, 0x06, twoBytes(selectedId));
    }

    @Override
    protected ResponseApdu selectParent() throws Exception {
        // P1 0x03 selects the parent of the current directory.
        return send("selectParent", 0xA4, 0x03, 0x04, null);
    }

    /**
     * Создает файл (или директорию) в родительской директории пути; идентификатор -
     * последние четыре цифры пути
     */
    @Override
    public ResponseApdu createFile(String dir, int length, boolean isDir, boolean isElementary) throws Exception {
        // The path must end in the four hex digits of the new id; the rest of it names the parent
        // directory, which is selected first.
        String path = HexUtil.stripSeparators(dir);
        int id = HexUtil.parseTrailingShort(path);
        byte size[] = twoBytes(isDir ? 0 : length);
        // Descriptor 0x38 marks a directory (size 0) and 0x01 a transparent file of the given
        // length.
        byte type[] = twoBytes(isDir ? 0x38 : 0x01);
        byte fid[] = twoBytes(id);
        // FCP template 0x62 of length 0x0C: three TLVs of 4 bytes each, 80 size, 82 descriptor, 83
        // identifier.
        byte fcp[] = {0x62, 0x0C, (byte) 0x80, 0x02, size[0], size[1],
                (byte) 0x82, 0x02, type[0], type[1], (byte) 0x83, 0x02, fid[0], fid[1]};
        // Nothing is created if the parent cannot be selected; that select status is returned.
        ResponseApdu resp = selectFile(HexUtil.dropLastFour(path));
        if (resp.isSuccess())
            resp = send("createFile", 0xE0, 0x00, 0x00, fcp);
        return resp;
    }

    /**
     * Открывает директорию, создавая ее, если ее нет
     */
    @Override
    public ResponseApdu selectDirectory(String path) throws Exception {
        ResponseApdu resp = selectFile(path);
        // Only 6A82 (file not found) triggers creation; any other error is returned as is. The new
        // directory is then selected again.
        if (resp.getStatusWord() == 0x6A82) {
            resp = createFile(path, 0, true, false);
            if (resp.isSuccess())
                resp = selectFile(path);
        }
        return resp;
    }

    /**
     * Записывает count байт буфера в файл dir с позиции offset
     */
    @Override
    public ResponseApdu writeData(String dir, int offset, byte[] buf, int count) throws Exception {
        ResponseApdu resp = selectFile(dir);
        // Stops at the first failure and returns it; count 0 returns the select status. For count
        // 500: writes of 240, 240 and 20 bytes at offset, offset+240 and offset+480.
        for (int done = 0; resp.isSuccess() && done < count; done += CHUNK) {
            int pos = offset + done;
            byte part[] = java.util.Arrays.copyOfRange(buf, done, Math.min(count, done + CHUNK));
            // The offset fills P1-P2 with P1's high bit cleared, so it must stay below 0x8000.
            resp = send("writeData", 0xD6, (pos >> 8) & 0x7F, pos & 0xFF, part);
        }
        return resp;
    }

    /**
     * Файлы токена пишутся одинаково, как transparent
     */
    @Override
    public ResponseApdu updateData(String dir, int offset, byte[] buf, int count) throws Exception {
        return writeData(dir, offset, buf, count);
    }

    /**
     * Читает count байт файла dir с позиции offset в буфер
     */
    @Override
    public ResponseApdu readData(String dir, int offset, byte[] buf, int count) throws Exception {
        ResponseApdu resp = selectFile(dir);
        for (int done = 0; resp.isSuccess() && done < count; done += CHUNK) {
            int pos = offset + done;
            // Le equals the chunk size; the offset rules match writeData.
            int size = Math.min(CHUNK, count - done);
            byte cmd[] = {0x00, (byte) 0xB0, (byte) ((pos >> 8) & 0x7F), (byte) pos, (byte) size};
            resp = connection.transmit(new CommandAPDU(cmd), defaultOrder);
            // buf is filled from index 0; offset applies only to the file, so buf needs count
            // bytes.
            if (resp.isSuccess())
                System.arraycopy(resp.getData(), 0, buf, done, size);
        }
        return resp;
    }

    @Override
    public ResponseApdu deleteFile(String path) throws Exception {
        ResponseApdu resp = selectFile(path);
        if (resp.isSuccess())
            resp = send("deleteFile", 0xE4, 0x00, 0x00, null);
        return resp;
    }

    /**
     * Число файлов на токене: меняется при создании и удалении файлов
     */
    @Override
    public int readCount() throws Exception {
        // GET DATA, P1-P2 0x0182, Le 4; the serial below uses 0x0181 with Le 8.
        byte cmd[] = {0x00, (byte) 0xCA, 0x01, (byte) 0x82, 0x04};
        return connection.transmit(new CommandAPDU(cmd), defaultOrder).getIntValue();
    }

    @Override
    public String readSerial() throws Exception {
        byte cmd[] = {0x00, (byte) 0xCA, 0x01, (byte) 0x81, 0x08};
        return connection.transmit(new CommandAPDU(cmd), defaultOrder).getSerialNumber();
    }
}
