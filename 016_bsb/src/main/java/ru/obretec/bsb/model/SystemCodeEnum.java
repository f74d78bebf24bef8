package ru.obretec.bsb.model;

/**
 * Система, открывшая сессию; имя значения служит ключом мнемоник (mnemonics.map.*).
 */
public enum SystemCodeEnum {
    /**
     * The lower-case names are mnemonic keys, so renaming a constant breaks its lookup.
     */
    espp,
    efr,
    bsb
}
