/*
 * Kinds of client consent, each with a Russian title; AgreementEntity.type takes these values.
 */
package ru.obretec.bsb.model;

/**
 * Тип согласия клиента.
 */
public enum AgreementTypeEnum {

    EBS("Согласие на обработку биометрии в ЕБС"),
    ESIA("Согласие на регистрацию в ЕСИА"),
    BANK("Согласие на обработку биометрии в банке");

    private final String title;

    AgreementTypeEnum(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
