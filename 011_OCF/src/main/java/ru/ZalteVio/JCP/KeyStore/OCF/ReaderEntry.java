/*
 * Holds a card terminal, an error string, or neither; the no-argument constructor gives the
 * default entry. toString turns each of these three cases into its display text.
 */
package ru.ZalteVio.JCP.KeyStore.OCF;

import java.text.MessageFormat;

import opencard.core.terminal.CardTerminal;

class ReaderEntry {

    private final CardTerminal terminal;
    private final String error;

    ReaderEntry() {
        terminal = null;
        error = null;
    }

    ReaderEntry(CardTerminal t) {
        terminal = t;
        error = null;
    }

    ReaderEntry(String t) {
        terminal = null;
        error = t;
    }

    public final CardTerminal getTerminal() {
        return terminal;
    }

    public final String getError() {
        return error;
    }

    @Override
    public String toString() {
        String result;
        if(terminal == null) {
            if(error == null)
                result = PageOCF.m.getString("panel.reader.def");
            else {
                // Only the part after the OCFConfig separator is shown, e.g. "base%%%name" gives
                // "name"; a string with no separator after position 0 is shown whole.
                String name = OCFConfig.split(error)[1];
                result = MessageFormat.format(PageOCF.m.getString("panel.reader.error"), name);
            }
        }
        else
            result = terminal.getName();
        return result;
    }
}
