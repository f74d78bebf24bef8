package ru.obretec.bsb.dao;

import java.util.Collections;

import org.springframework.stereotype.Repository;

/**
 * Настройки: по каждому коду действует (A) последняя запись, срок которой наступил; остальные - D.
 */
@Repository
public class SettingsRepository extends JdbcRepository {

    /** приводит статусы к наступившим срокам; число вступивших в силу записей */
    public int UpdateSettings() {
        return jdbc.queryForObject("with latest as (select distinct on (code) id from settings where valid_from <= now()"
                + " order by code, valid_from desc, id desc),"
                + " old as (update settings set sys_status = 'D' where sys_status = 'A' and id not in (select id from latest)),"
                + " activated as (update settings set sys_status = 'A' where id in (select id from latest) and sys_status <> 'A'"
                + " returning id)"
                + " select count(*) from activated", Collections.emptyMap(), Integer.class);
    }
}
