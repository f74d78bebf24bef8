package ru.ZalteVio.JCP.KeyStore.Rutoken.apdu;

import javax.smartcardio.ATR;

import ru.ZalteVio.JCP.tools.JCPLogger;

/**
 * Распознает модель токена по историческим байтам ATR, в которых токен называет себя
 */
public class RutokenTypeDetector {

    /**
     * Начало исторических байтов и тип токена; проверяются по порядку
     */
    private static final Object[][] MODELS = {
            {"Rutoken S", new Integer(1)},
            {"Rutoken ECP", new Integer(2)},
            {"Rutoken", new Integer(3)}};

    public DetectionResult detect(byte[] atr) {
        int type = 0;
        // A null ATR gives type 0; historical bytes are decoded ISO-8859-1, one char per byte.
        if (atr != null) {
            String name = new String(new ATR(atr).getHistoricalBytes(), java.nio.charset.StandardCharsets.ISO_8859_1);
            for (int i = 0; i < MODELS.length && type == 0; i++)
                if (name.startsWith((String) MODELS[i][0]))
                    type = ((Integer) MODELS[i][1]).intValue();
        }
        JCPLogger.fineFormat("Token type {0}", new Object[]{new Integer(type)});
        return new DetectionResult(type);
    }
}
