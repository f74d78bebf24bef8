/*
 * Records the outcome of each processed ETL file in etl_report. Earlier reports are found by file
 * checksum or by the latest file timestamp; both lookups return null when nothing matches.
 */
package ru.obretec.bsb.dao;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;

import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.stereotype.Repository;

import ru.obretec.bsb.etl.EtlType;
import ru.obretec.bsb.model.EtlReportEntity;

@Repository
public class EtlReportRepository extends JdbcRepository {

    public EtlReportEntity getByHash(String md5) {
        // When several rows share a hash, the one returned is whichever the database lists first,
        // since the query has no order.
        return first(jdbc.query("select * from etl_report where md5 = :md5", Collections.singletonMap("md5", md5), this::map));
    }

    /** отчёт о самом позднем по времени файле */
    public EtlReportEntity getLastReport() {
        // Ordering by id as well breaks ties between equal timestamps, so the later-inserted of
        // two such rows wins.
        return first(jdbc.query("select * from etl_report order by timestamp desc, id desc limit 1", this::map));
    }

    /** новая запись; задаёт id */
    public void save(EtlReportEntity report) {
        // type is stored by enum name or null. result comes from a primitive boolean, so it is
        // never sent as null.
        MapSqlParameterSource params = new MapSqlParameterSource("type", name(report.getType()))
                .addValue("md5", report.getMd5())
                .addValue("fileName", report.getFileName())
                .addValue("timestamp", report.getTimestamp())
                .addValue("result", report.isResult());
        report.setId(jdbc.queryForObject("insert into etl_report (type, md5, file_name, timestamp, result)"
                + " values (:type, :md5, :fileName, :timestamp, :result) returning id", params, Long.class));
    }

    /**
     * result reads NULL as false through getBoolean; timestamp is read as an OffsetDateTime.
     */
    private EtlReportEntity map(ResultSet rs, int row) throws SQLException {
        return EtlReportEntity.builder()
                .id(rs.getLong("id"))
                .type(getEnum(rs, "type", EtlType.class))
                .md5(rs.getString("md5"))
                .fileName(rs.getString("file_name"))
                .timestamp(getTime(rs, "timestamp"))
                .result(rs.getBoolean("result"))
                .build();
    }
}
