package ru.obretec.bsb.utils;

import java.security.SecureRandom;
import java.util.UUID;

/**
 * ИД сообщений СМЭВ: UUID версии 1 (по времени).
 */
public class UuidGenerator {

    /** 100-нс интервалы между 1582-10-15 и 1970-01-01 */
    private static final long GREGORIAN_OFFSET = 0x01B21DD213814000L;

    private static final SecureRandom random = new SecureRandom();

    /** узел и последовательность часов выбираются один раз, узел - как случайный (бит multicast) */
    private static final long clockSeqAndNode = (0x8000L | (random.nextInt() & 0x3FFF)) << 48
            | (random.nextLong() & 0xFFFFFFFFFFFFL) | 0x010000000000L;

    /**
     * Guarded by the synchronized method. Ids are ordered only within one JVM.
     */
    private static long lastTime;

    public static synchronized String generateMessageID() {
        // Milliseconds times 10,000 gives 100-ns units since 1582, so there are 10,000 distinct
        // ids per millisecond before the ids run ahead of the clock.
        long time = System.currentTimeMillis() * 10_000 + GREGORIAN_OFFSET;
        // a second id in the same interval takes the next one, so ids stay unique
        if (time <= lastTime) {
            time = lastTime + 1;
        }
        lastTime = time;
        // Standard version 1 layout: the low 32 time bits go first, then the middle 16, then the
        // version nibble 1 and the top 12 bits.
        long mostSigBits = (time << 32)
                | ((time >>> 16) & 0xFFFF0000L)
                | 0x1000L
                | ((time >>> 48) & 0x0FFFL);
        return new UUID(mostSigBits, clockSeqAndNode).toString();
    }
}
