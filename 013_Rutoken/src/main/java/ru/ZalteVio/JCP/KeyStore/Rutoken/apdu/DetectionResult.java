package ru.ZalteVio.JCP.KeyStore.Rutoken.apdu;

/**
 * Результат распознавания токена по ATR
 */
public class DetectionResult {

    /**
     * 1 - токен с файлами через APDU (RutokenApduToken), 2 и 3 - токены ISO-команд
     * (RutokenFileCommands), 0 - не распознан
     */
    private final int tokenType;

    /**
     * Stores the type as given; values outside 0..3 are not rejected here.
     */
    public DetectionResult(int tokenType) {
        this.tokenType = tokenType;
    }

    public int getTokenType() {
        return tokenType;
    }
}
