package ru.ZalteVio.JCP.KeyStore.OCF;

/**
 * Хранилище OCFStore одного ридера: имя ридера (a), имя хранилища (b),
 * серийный номер ридера (c).
 */
final class cl_3 {
    final String a;
    final String b;
    final String c;

    cl_3(String a, String b, String c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
