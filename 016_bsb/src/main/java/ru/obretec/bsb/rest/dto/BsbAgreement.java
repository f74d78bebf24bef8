package ru.obretec.bsb.rest.dto;

/**
 * Договор клиента в параметрах запуска процесса ЕФР; тот же, что в данных банка.
 */
public class BsbAgreement extends ru.obretec.bsb.dto.BsbAgreement {
}
