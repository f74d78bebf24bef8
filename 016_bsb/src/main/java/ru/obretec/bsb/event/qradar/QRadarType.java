package ru.obretec.bsb.event.qradar;

/**
 * Типы событий, передаваемых в QRadar.
 */
public enum QRadarType {
    /**
     * Covers login, logoff and refused privileged-operation access.
     */
    SUCCESSFUL_USER_LOGIN,
    USER_LOGIN_FAILURE,
    SUCCESSFUL_USER_LOGOFF,
    FAILED_PRIVILEGED_OPERATION_ACCESS
}
