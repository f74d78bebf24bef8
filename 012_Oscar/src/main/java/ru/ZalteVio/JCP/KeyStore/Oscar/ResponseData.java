package ru.ZalteVio.JCP.KeyStore.Oscar;

import java.text.MessageFormat;

import opencard.core.util.HexString;
import opencard.opt.service.CardServiceUnexpectedResponseException;
import opencard.opt.util.TLV;
import opencard.opt.util.Tag;

import ru.ZalteVio.JCP.KeyStore.OCF.Order;

/**
 * Информационный блок о файле. Инкапсулирует десериализацию
 * данных FCP.
 */
public final class ResponseData {
    /**
     * Идентификатор.
     */
    private static final Tag tagId = new Tag(0, (byte)2, false);

    /**
     * Размер.
     */
    private static final Tag tagSize =
            new Tag(1, (byte)2, false);

    /**
     * Тип и состояние файла.
     */
    private static final Tag tagState =
            new Tag(2, (byte)2, false);

    /**
     * Атрибуты доступа.
     */
    private static final Tag tagAccess =
            new Tag(3, (byte)2, false);

    /**
     * Атрибуты безопасности.
     */
    private static final Tag tagSecurity =
            new Tag(5, (byte)2, false);

    /**
     * Идентификатор.
     */
    private short id;

    /**
     * Размер.
     */
    private short size;

    /**
     * Тип и сосояние.
     */
    private byte flags;

    /**
     * Атрибуты доступа.
     */
    private byte[] access;

    /**
     * Атрибуты безопасности.
     */
    private byte[] securityAttributes;

    /**
     * Конструктор класса.
     *
     * @param fcp Байтовые данных FCP с разобранной дескриптивной частью.
     * @throws opencard.opt.service.CardServiceUnexpectedResponseException
     */
    public ResponseData(final byte[] fcp)
            throws CardServiceUnexpectedResponseException {
        // The outer object must be a constructed tag with code 15. All fields are looked up inside
        // it.
        TLV data = new TLV(fcp);
        Tag tag = data.tag();

        if (!(tag.isConstructed() && tag.code() == 15))
            throw new InvalidFcpException();

        int value = data.findTag(tagId, null).valueAsNumber();
        // Id and size must fit a non-negative short, 0..0x7FFF, so the casts keep the value
        // unchanged.
        if (value > 0x7fff || value < 0) throw new InvalidFcpException();
        id = (short)value;
        value = data.findTag(tagSize, null).valueAsNumber();
        if (value > 0x7fff || value < 0) throw new InvalidFcpException();
        size = (short)value;
        value = data.findTag(tagState, null).valueAsNumber();
        // Flags are at most 0x7F, so the cast to byte never turns negative.
        if (value > 0x7f) throw new InvalidFcpException();
        flags = (byte)value;
        access = data.findTag(tagAccess, null).valueAsByteArray();
        // Exactly four access bytes are required, because they are later read as two 16-bit words
        // at offsets 0 and 2.
        if (access.length != 4) throw new InvalidFcpException();
        securityAttributes = data.findTag(tagSecurity, null).valueAsByteArray();
        // At least three security attribute bytes are required. Any extra bytes are kept.
        if (securityAttributes.length < 3) throw new InvalidFcpException();
    }

    /**
     * Возвращает идентификатор файла.
     *
     * @return Идентификатор.
     */
    public short getId() {
        return id;
    }

    /**
     * Возвращает размер файла.
     *
     * @return Размер в байтах.
     */
    public short getSize() {
        return size;
    }

    /**
     * Возвращает левую цифру поля <code>State</code> дескриптивной части FCP.
     *
     * @return Левая цифра.
     */
    public byte getLeftDigit() {
        return Order.ldigit(flags);
    }

    /**
     * Возвращает правую цифру поля <code>State</code> дескриптивной части FCP.
     *
     * @return Правая цифра.
     */
    public byte getMiddleDigit() {
        return Order.mdigit(flags);
    }

    /**
     * Возвращает первое слово поля <code>Access Attributes</code>
     * дескриптивной части FCP.
     *
     * @return Слово.
     */
    public short getAccessFirst() {
        return Order.get(access, 0);
    }

    /**
     * Возвращает второе слово поля <code>Access Attributes</code>
     * дескриптивной части FCP.
     *
     * @return Слово.
     */
    public short getAccessSecond() {
        return Order.get(access, 2);
    }

    /**
     * Возвращает массив байтов <code>Security Attributes</code>
     * дескриптивной части FCP.
     *
     * @return Байты.
     */
    public byte[] getSecurityAttributes() {
        // Returns a copy so callers cannot alter the parsed attributes.
        return (byte[])securityAttributes.clone();
    }

    /**
     * Текстовое описание типа файла.
     *
     * @param type Тип.
     * @return Описание.
     */
    public static String describeType(byte type) {
        String res = null;
        // Codes without a bundle entry are shown as their decimal value.
        switch (type) {
            case 0x00:
                res = MessageLoader.getBundle().getString("fcp.type.EF");
                break;
            case 0x01:
                res = MessageLoader.getBundle().getString("fcp.type.CICLE");
                break;
            case 0x08:
                res = MessageLoader.getBundle().getString("fcp.type.KEY");
                break;
            case 0x09:
                res = MessageLoader.getBundle().getString("fcp.type.PIN");
                break;
            case 0x0D:
                res = MessageLoader.getBundle().getString("fcp.type.DF");
                break;
            default:
                res = Byte.toString(type);
        }
        return res;
    }

    /**
     * Текстовое описание состояния файла.
     *
     * @param state Состояние.
     * @return Описание.
     */
    public static String describeState(byte state) {
        String res = null;
        switch (state) {
            case 0x00:
                res = MessageLoader.getBundle().getString("fcp.state.Active");
                break;
            case 0x01:
                res = MessageLoader.getBundle().getString("fcp.state.NonActive");
                break;
            case 0x02:
                res = MessageLoader.getBundle().getString("fcp.state.Free");
                break;
            default:
                res = Byte.toString(state);
        }
        return res;
    }

    /**
     * Возвращает текстовое представление FCP.
     *
     * @return Текст.
     */
    public String toString() {
        final String desc = MessageLoader.getBundle().getString(
                "fcp.toString");
        final String type = describeType(getLeftDigit());
        final String stat = describeState(getMiddleDigit());
        final String ids = Short.toString(getId());
        final String sizes = Short.toString(getSize());
        // Access words are shown in hex. A negative short is sign-extended, so -1 prints as
        // ffffffff.
        final String accessM1 = Integer.toHexString(getAccessFirst());
        final String accessM2 = Integer.toHexString(getAccessSecond());
        final String attrs = HexString.hexify(getSecurityAttributes());
        return MessageFormat.format(desc,
                type, stat, ids, sizes, accessM1, accessM2, attrs);
    }
}
