/*
 * Mutable remaining-depth budget for one getList walk, decremented per level and restored
 * afterwards.
 */
package ru.ZalteVio.JCP.KeyStore.Rutoken.apdu;

/**
 * Оставшаяся глубина рекурсивного обхода директорий
 */
class DepthCounter {
    public int depth=0;
    final AbstractToken owner;

    public DepthCounter(AbstractToken outer, int depth) {
        owner = outer;
        this.depth = depth;
    }
}
