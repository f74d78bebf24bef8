/*
 * Extra data an EventContainer carries for QRadar: the event time, its QRadarType and one free
 * parameter, param1.
 */
package ru.obretec.bsb.event.qradar;

import java.time.ZonedDateTime;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Данные события для QRadar.
 */
@Data
@Builder
@NoArgsConstructor
@AllArgsConstructor
public class QRadarPayload {
    private ZonedDateTime time;
    private String param1;
    private QRadarType type;
}
