/*
 * Imports employee records from CSV files on an SMB share into the "employees" dictionary, as a
 * Quartz job that Spring schedules by cron. execute checks the SMB settings and calls doWork.
 * doWork connects, picks the oldest .csv file whose MD5 has no saved report, and passes it to
 * processFile. processFile checks the file name and date, streams the rows through the
 * Reader-based processFile, which validates each row and creates or updates dictionary elements,
 * and then moves the file into a "processed" subfolder. doWork then writes a text log beside it,
 * saves an ETL report entity keyed by the file's MD5, and publishes an EMPLOYEES_UPLOAD event with
 * the counts.
 */
package ru.obretec.bsb.quartz;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.Reader;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import jcifs.smb.NtlmPasswordAuthentication;
import jcifs.smb.SmbAuthException;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;
import jcifs.smb.SmbFileOutputStream;

import org.apache.commons.codec.digest.DigestUtils;
import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;
import org.apache.commons.lang.StringUtils;
import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.PersistJobDataAfterExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.DependsOn;
import org.springframework.scheduling.quartz.CronTriggerFactoryBean;
import org.springframework.scheduling.quartz.JobDetailFactoryBean;
import org.springframework.stereotype.Service;

import ru.obretec.bsb.config.QuartzConfig;
import ru.obretec.bsb.etl.EtlType;
import ru.obretec.bsb.etl.report.EmploeeyReport;
import ru.obretec.bsb.etl.report.ErrorMessage;
import ru.obretec.bsb.etl.report.ErrorRecord;
import ru.obretec.bsb.event.EventContainer;
import ru.obretec.bsb.event.EventType;
import ru.obretec.bsb.exceptions.ApplicationException;
import ru.obretec.bsb.exceptions.errors.EtlError;
import ru.obretec.bsb.model.DictionaryElementEntity;
import ru.obretec.bsb.model.DictionaryEntity;
import ru.obretec.bsb.model.EtlReportEntity;
import ru.obretec.bsb.model.JsonbType;
import ru.obretec.bsb.model.SessionEntity;
import ru.obretec.bsb.model.SystemStatusEnum;
import ru.obretec.bsb.service.DictionaryElementService;
import ru.obretec.bsb.service.DictionaryService;
import ru.obretec.bsb.service.EtlReportService;

/**
 * Quartz will not start a second execution of this job's detail while one is still running.
 */
@Service
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class UpdateOperatorsJob implements Job {
    private static final Logger log = LoggerFactory.getLogger(UpdateOperatorsJob.class);

    @Value("${cron.frequency.UpdateOperatorsJob: * */5 * * * ?}")
    private String frequency;
    /**
     * The SMB settings default to null when the property is absent; execute refuses to run unless
     * all five are set.
     */
    @Value("${sbm.login:#{null}}")
    private String userName;
    @Value("${sbm.pass:#{null}}")
    private String password;
    @Value("${sbm.hostname:#{null}}")
    private String hostName;
    @Value("${sbm.domain:#{null}}")
    private String domain;
    @Value("${sbm.path:#{null}}")
    private String filePath;
    /**
     * Column separator handed to the CSV parser; it defaults to a comma.
     */
    @Value("${etl.employee.delimiter:,}")
    private char delimiter;
    /**
     * DateTimeFormatter pattern for the enter and fire date columns; the default takes a one- or
     * two-digit day, a two-digit month and a four-digit year, separated by dots.
     */
    @Value("${etl.employee.date.format:d.MM.yyyy}")
    private String dateFormat;

    @Autowired
    private ApplicationEventPublisher publisher;
    /**
     * Used to find earlier reports by file hash, to read the latest report for the date check, and
     * to save the new report.
     */
    @Autowired
    private EtlReportService etlReportService;
    @Autowired
    private DictionaryElementService dictionaryElementService;
    @Autowired
    private DictionaryService dictionaryService;

    /**
     * Accepts one to eight ASCII digits and nothing else; the row loop checks for blank first, so
     * null never reaches Pattern.matches here.
     */
    public static boolean checkTabno(String tabno) {
        String pattern = "^\\d{1,8}$";
        if (!Pattern.matches(pattern, tabno)) {
            return false;
        } else return true;
    }

    /**
     * Checks the "ddd-ddd-ddd dd" layout, then the control number. For 123-456-789 64 the weighted
     * sum is 9+16+21+24+25+24+21+16+9=165, and 165 mod 101=64, so the value passes.
     */
    public static boolean checkSnils(String snils) {

        if (snils == null) {
            return false;
        }
        String pattern = "^(\\d{3})\\-(\\d{3})\\-(\\d{3})\\s(\\d{2})$";
        if (!Pattern.matches(pattern, snils)) {
            return false;
        } else {
            // Removing the dashes and the space leaves exactly eleven digits, because the pattern
            // above has already matched.
            String valueClean = snils.replace("-", "");
            String valueFinal = valueClean.replace(" ", "");
            // The last two digits form the control number that the weighted sum must reproduce.
            Integer checkSum = Integer.parseInt(valueFinal.substring(9), 10);
            // The lookahead split yields one string per character, so arr holds the eleven digits
            // in order.
            int arr[] = Arrays.stream(valueFinal.split("(?!^)"))
                    .map(String::trim)
                    .mapToInt(Integer::parseInt)
                    .toArray();
            int sum;
            // Only the first nine digits are weighted, from 9 down to 1.
            sum = arr[0] * 9 + arr[1] * 8 + arr[2] * 7 +
                    arr[3] * 6 + arr[4] * 5 + arr[5] * 4 +
                    arr[6] * 3 + arr[7] * 2 + arr[8];
            // A sum below 100 must equal the control number, 100 or 101 require 00, and larger
            // sums use the remainder mod 101, where a remainder of 100 also maps to 00.
            if (sum < 100) return sum == checkSum; else
            if (sum == 100 || sum == 101) return checkSum == 0; else {
                return (sum % 101 == checkSum) || (sum % 101 == 100 && checkSum == 0);
            }
        }
    }

    /**
     * Every exception from the settings check or from doWork ends here, so a failed run is logged
     * and turned into a failure event rather than passed back to Quartz.
     */
    @Override
    public void execute(JobExecutionContext jobExecutionContext) {
        try {
            if (userName == null || password == null || hostName == null || domain == null || filePath == null) {
                log.error("Wrong SMB setting");
                throw new ApplicationException(EtlError.SMB_SETTINGS_ERROR);
            }
            doWork();
        } catch (Exception e) {
            // The failure event carries a session with id -1 and the exception message; a
            // successful run publishes its own event inside doWork.
            log.error("", e);
            SessionEntity sessionEntity = new SessionEntity();
            sessionEntity.setId(-1L);
            EventContainer event = EventContainer.builder().result(false).type(EventType.EMPLOYEES_UPLOAD).session(sessionEntity).message(e.getMessage()).build();
            publisher.publishEvent(event);
        }
    }

    /**
     * Handles at most one file per call and returns early, without an event, when the folder has
     * no CSV files or all of them were already processed.
     */
    public void doWork() {


        // The event from this method uses the same session id -1 as the failure event in execute.
        SessionEntity sessionEntity = new SessionEntity();
        sessionEntity.setId(-1L);

        log.info("Start Update Employees Job from ETL");
        // Connecting to the share root first separates an authentication failure (FORBIDDEN_ERROR)
        // from any other connection failure (CONNECT_ERROR).
        NtlmPasswordAuthentication auth = new NtlmPasswordAuthentication(domain, userName, password);
        String sambaURL = String.format("smb://%s", hostName);
        log.info("Smb Connect " + sambaURL);
        SmbFile rootDir;
        try {
            rootDir = new SmbFile(sambaURL, auth);
            rootDir.connect();
        } catch (SmbAuthException e) {
            throw new ApplicationException(EtlError.FORBIDDEN_ERROR, e);
        } catch (Exception e) {
            throw new ApplicationException(EtlError.CONNECT_ERROR, e);
        }

        // jcifs resolves a relative path as a directory only if it ends in a slash. The endsWith
        // check keeps repeated calls from adding more slashes to the field.
        filePath = filePath.trim();
        SmbFile path;
        boolean exists;
        try {
            if (!filePath.endsWith("/")) {
                filePath += "/";
            }
            path = new SmbFile(rootDir, filePath);
            exists = path.exists();
        } catch (Exception e) {
            log.error("Error accessing file path " + filePath, e);
            throw new ApplicationException(EtlError.CONNECT_ERROR, e);
        }

        if (!exists) {
            throw new ApplicationException(EtlError.INCORRECT_PATH);
        }

        SmbFile processedDir = null;

        // The "processed" subfolder is created when missing and receives both the handled CSV
        // files and their logs.
        try {
            processedDir = new SmbFile(path, "processed/");
            if (!processedDir.exists()) {
                processedDir.mkdir();
            }
        } catch (Exception e) {
            log.error("Error", e);
            throw new ApplicationException(EtlError.WRITE_ACCESS_FAILED);
        }

        SmbFile[] files;
        try {
            // Only regular files ending in ".csv" are listed, so the processed subfolder and the
            // logs are never candidates.
            files = path.listFiles(f -> f.isFile() && f.getName().endsWith(".csv"));
        } catch (SmbException e) {
            log.error("Error", e);
            throw new ApplicationException(EtlError.SMB_ERROR);
        }

        if (files.length == 0) {
            log.info("ETL not files to process");
            return;
        }

        // Oldest first by last-modified time; the stream below sorts the same way again.
        Arrays.sort(files, Comparator.comparingLong(SmbFile::getLastModified));

        // Each candidate is read in full to compute its MD5, and any file whose hash already has a
        // saved report is dropped with a warning.
        List<SmbFile> csvFiles = Arrays.stream(files)
                .sorted(Comparator.comparingLong(SmbFile::getLastModified))
                .filter(f -> {
                    EtlReportEntity existingReport = etlReportService.getByHash(getMd5Hash(f));
                    if (existingReport != null) {
                        log.warn("ETL file already processed {}", f.getName());
                        return false;
                    }
                    return true;
                }).collect(Collectors.toList());

        if (csvFiles.isEmpty()) {
            log.info("ETL no files to process");
            return;
        }

        // Only the oldest remaining file is handled in this run; the others wait for later
        // triggers.
        SmbFile file = csvFiles.get(0);

        // The event starts out successful and is switched to failed in the catch block below.
        EventContainer event = EventContainer.builder().result(true).type(EventType.EMPLOYEES_UPLOAD).session(sessionEntity).build();

        EmploeeyReport report = EmploeeyReport.builder().fileName(file.getName()).startDate(OffsetDateTime.now()).errorRecordList(new ArrayList<ErrorRecord>()).build();

        String md5Hash = getMd5Hash(file);
        report.setMd5FileHash(md5Hash);
        // The report timestamp comes from the file's last-modified time in the system zone; a
        // later run's processFile compares file-name dates against it through getLastReport.
        EtlReportEntity etlReportEntity = EtlReportEntity.builder().type(EtlType.EMPLOEEYS).md5(md5Hash).fileName(report.getFileName()).timestamp(OffsetDateTime.ofInstant(Instant.ofEpochMilli(file.getLastModified()), ZoneId.systemDefault())).build();
        long length = 0;
        SmbFile logFile;

        // The log file is created before anything else, so even an empty or rejected file leaves a
        // log in the processed folder.
        try {
            logFile = genLogFile(processedDir, file);
            report.setLogFileName(logFile.getName());
            length = file.length();
        } catch (Exception e) {
            throw new ApplicationException(EtlError.COULD_NOT_CREATE_LOG, e);
        }

        // A zero-length file is rejected inside this try, so it follows the same failure path as a
        // parse error.
        try {
            if (length == 0) {
                throw new ApplicationException(EtlError.FILE_IS_EMPTY);
            }
            processFile(file, processedDir, report);
            etlReportEntity.setResult(true);
            // This local string named log hides the logger only inside this try block.
            String log = genReportLog(report);
            writeToLog(logFile, log);
        } catch (Exception e) {
            // On failure the exception message becomes the whole log. The CSV is only moved at the
            // end of a successful processFile, so a rejected file stays in the source folder.
            log.error("Error", e);
            etlReportEntity.setResult(false);
            event.setResult(false);
            event.setMessage(e.getMessage());
            writeToLog(logFile, e.getMessage());
        } finally {
            // The log's MD5 is taken in finally, so the report carries it whether the import
            // succeeded or failed.
            report.setMd5FileLogHash(getMd5Hash(logFile));
        }

        // The report is saved for success and failure alike, and its MD5 is what the hash filter
        // above looks up, so the same content is not picked again on later runs.
        etlReportService.save(etlReportEntity);

        // The report id is only known after save, so the event attributes are built after it.
        report.setReportId(etlReportEntity.getId());
        event.setAttributes(report.getAttributes());
        publisher.publishEvent(event);
    }

    /**
     * Rejects the file before reading it when the name or the embedded timestamp is wrong, and
     * moves it to the processed folder only after every row has been read.
     */
    private void processFile(SmbFile file, SmbFile processedDir, EmploeeyReport report) throws Exception {
        log.info("processing file {}", file.getName());
        // Group 1 captures the eight date digits, an underscore and the six time digits, which the
        // next line parses as "yyyyMMdd_HHmmss".
        final Pattern pattern = Pattern.compile("^Biq1258_(\\d{4}\\d{2}\\d{2}_\\d{2}\\d{2}\\d{2}).csv$", Pattern.CASE_INSENSITIVE);
        final Matcher matcher = pattern.matcher(file.getName());
        if (!(matcher.matches())) {
            log.error("ETL file name is wrong. File name format must be like Biq1258_YYYYMMDD_hhmmss.csv");
            throw new ApplicationException(EtlError.WRONG_FILE_NAME);
        }
        String dateString = matcher.group(1);

        // The file-name time is given the zone offset in effect now, not the offset at that date.
        OffsetDateTime fileDate = LocalDateTime.parse(dateString, DateTimeFormatter.ofPattern("yyyyMMdd_HHmmss")).atOffset(OffsetDateTime.now().getOffset());
        EtlReportEntity lastReportEntity = etlReportService.getLastReport();
        // A file whose name time is earlier than the latest report's timestamp is refused; with no
        // earlier report, any date passes.
        if (lastReportEntity != null && fileDate.isBefore(lastReportEntity.getTimestamp())) {
            throw new ApplicationException(EtlError.FILE_DATE_IS_WRONG);
        }

        // The input stream is closed in finally, and any close error is ignored.
        InputStream is = null;
        try {
            is = file.getInputStream();
            processFile(new InputStreamReader(is), report);
        } catch (Exception e) {
            log.error("Error processFile", e);
            // Row-level validation problems never throw; only reading or parsing failures, or a
            // failing dictionary call, end up as DICT_PARSE_ERROR.
            throw new ApplicationException(EtlError.DICT_PARSE_ERROR, e);
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException ignore) {
                }
            }
        }

        // The move only happens after the whole file has been read without an exception.
        moveFile(processedDir, file);
    }

    /**
     * For "X.csv" the log is "X.csv.log"; if that already exists the name becomes "<epoch
     * seconds>-X.csv.log".
     */
    private SmbFile genLogFile(SmbFile processedDir, SmbFile file) {
        try {
            SmbFile logFile = new SmbFile(processedDir, String.format("%s.log", file.getName()));
            if (logFile.exists()) {
                logFile = new SmbFile(processedDir, String.format("%s-%s.log", OffsetDateTime.now().toEpochSecond(), file.getName()));
            }
            logFile.createNewFile();
            return logFile;
        } catch (Exception e) {
            throw new ApplicationException(EtlError.COULD_NOT_CREATE_LOG, e);
        }
    }

    /**
     * The text is encoded with the platform default charset, and any write failure is rethrown as
     * COULD_NOT_CREATE_LOG.
     */
    private void writeToLog(SmbFile logFile, String data) {
        SmbFileOutputStream out = null;
        try {
            out = new SmbFileOutputStream(logFile);
            out.write(data.getBytes());
            out.flush();
        } catch (Exception e) {
            log.error("Error", e);
            throw new ApplicationException(EtlError.COULD_NOT_CREATE_LOG, e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignore) {
                }
            }
        }
    }

    /**
     * Uses the same collision rule as genLogFile, prefixing epoch seconds when a file of the same
     * name is already in the processed folder.
     */
    private void moveFile(SmbFile processedDir, SmbFile file) {
        try {
            SmbFile moveFile = new SmbFile(processedDir, String.format("%s", file.getName()));
            if (moveFile.exists()) {
                moveFile = new SmbFile(processedDir, String.format("%s-%s", OffsetDateTime.now().toEpochSecond(), file.getName()));
            }
            file.renameTo(moveFile);
        } catch (Exception e) {
            throw new ApplicationException(EtlError.WRITE_ACCESS_FAILED, e);
        }
    }

    /**
     * Returns the hex MD5 of the whole file content, or null after logging when the file cannot be
     * read.
     */
    private String getMd5Hash(SmbFile file) {
        InputStream is = null;
        try {
            is = file.getInputStream();
            return DigestUtils.md5Hex(is);
        } catch (Exception e) {
            log.error("Error creating md5", e);
            return null;
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    log.error("Error closing file", e);
                }
            }
        }
    }

    /**
     * Registers the cron trigger for this job class under the given bean name, built only after
     * the liquibase bean, with the cron expression from the frequency field.
     */
    @Bean(name = "UpdateOperatorsJobTrigger")
    @DependsOn("liquibase")
    public CronTriggerFactoryBean profileUpdateOperatorsJobTrigger(ApplicationContext applicationContext) {
        JobDetailFactoryBean jobDetailFactoryBean = QuartzConfig.JobDetail(applicationContext, this.getClass());
        return QuartzConfig.CronTrigger(jobDetailFactoryBean.getObject(), frequency, "UpdateOperatorsJob");
    }

    /**
     * Returns null instead of throwing when the text does not match the configured pattern; the
     * row checks treat null as an invalid date.
     */
    private LocalDate dateFormat(String date) {
        try {
            return LocalDate.parse(date, DateTimeFormatter.ofPattern(dateFormat));
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /**
     * Builds the success log text: six Russian-labelled counters, then, only when errors exist,
     * one separated block per rejected row with its number, raw text and cause message.
     */
    private String genReportLog(EmploeeyReport emploeeyReport) {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        PrintWriter filePrinter = new PrintWriter(os);

        filePrinter.printf("Обработано записей: %d\n", emploeeyReport.getTotalCount());
        filePrinter.printf("Обновлено записей: %d\n", emploeeyReport.getUpdateCount());
        filePrinter.printf("Новых записей: %d\n", emploeeyReport.getNewCount());
        filePrinter.printf("Заблокировано записей: %d\n", emploeeyReport.getBockedCound());
        filePrinter.printf("Записей без изменений: %d\n", emploeeyReport.getSkipCound());
        filePrinter.printf("Записей с ошибкой: %d\n", emploeeyReport.getErrorCount());

        if (!emploeeyReport.getErrorRecordList().isEmpty()) {
            filePrinter.print("\n\nДетализация записей с ошибкой:\n");
        }

        for (ErrorRecord errorRecord : emploeeyReport.getErrorRecordList()) {
            filePrinter.print("_________________________________________________________________\n");
            filePrinter.printf("Номер записи: %d\n", errorRecord.getRecordNum());
            filePrinter.printf("Запись: %s\n", errorRecord.getRecord());
            filePrinter.printf("Причина: %s\n", errorRecord.getCause().getMessage());
        }
        // Closing the PrintWriter flushes its buffer into the byte stream; without it toByteArray
        // could return little or nothing.
        filePrinter.close();
        return new String(os.toByteArray());
    }

    /**
     * Reads every CSV row and tries its checks in a fixed order. The first failing check adds one
     * error record and skips the row, so each row counts as exactly one of error, new, updated or
     * unchanged. "Blocked" counts on top of these.
     */
    public void processFile(Reader in, EmploeeyReport report) throws IOException {

        // The dictionary is looked up once per file; its id is attached to each newly created
        // employee.
        DictionaryEntity employeesCode = dictionaryService.getByCode("employees");
        // getRecords loads every row into memory before the loop starts.
        Iterable<CSVRecord> records = CSVFormat.EXCEL.withDelimiter(delimiter).parse(in);
        for (CSVRecord record : ((CSVParser) records).getRecords()) {
            log.info(record.toString());
            // The total counts every row, including rejected ones.
            report.incrementTotalCount();

            // A one-column row, such as a blank line, is counted as empty; a missing status or
            // enter date column reads as empty and is reported as such.
            if (record.size() <= 1) {
                report.getErrorRecordList().add(ErrorRecord.builder().cause(ErrorMessage.EMPTY_RECORD).record(record.toString()).recordNum(record.getRecordNumber()).build());
                report.incrementErrorCount();
                continue;
            }

            // Index 1 is safe here because rows of one column or fewer were skipped above.
            String tabno = StringUtils.trimToNull(record.get(0));
            String snils = StringUtils.trimToNull(record.get(1));
            String workerStatus = record.isSet(2) ? StringUtils.trimToNull(record.get(2)) : null;
            String enterDateString = record.isSet(3) ? StringUtils.trimToNull(record.get(3)) : null;
            String fireDateString = null;
            // A row with only four columns has no index 4; the caught exception leaves the fire
            // date null.
            try {
                fireDateString = StringUtils.trimToNull(record.get(4));
            } catch (ArrayIndexOutOfBoundsException ignore) {
            }

            // The SNILS is checked before the status and dates, and the personnel number last, so
            // a row with several faults reports the earliest in this order.
            if (StringUtils.isBlank(snils)) {
                report.getErrorRecordList().add(ErrorRecord.builder().cause(ErrorMessage.SNILS_EMPTY).record(record.toString()).recordNum(record.getRecordNumber()).build());
                report.incrementErrorCount();
                continue;
            }
            if (!checkSnils(snils)) {
                report.getErrorRecordList().add(ErrorRecord.builder().cause(ErrorMessage.ERROR_VALIDATE_SNILS).record(record.toString()).recordNum(record.getRecordNumber()).build());
                report.incrementErrorCount();
                continue;
            }
            if (StringUtils.isBlank(workerStatus)) {
                report.getErrorRecordList().add(ErrorRecord.builder().cause(ErrorMessage.WORKER_STATUS_EMPTY).record(record.toString()).recordNum(record.getRecordNumber()).build());
                report.incrementErrorCount();
                continue;

            }
            // Only 1, 0, NA and A are accepted, and case matters, so "a" or "na" is rejected.
            if (!Pattern.matches("^(1|0|NA|A)$", workerStatus)) {
                report.getErrorRecordList().add(ErrorRecord.builder().cause(ErrorMessage.WORKER_VALIDATE).record(record.toString()).recordNum(record.getRecordNumber()).build());
                report.incrementErrorCount();
                continue;
            }
            // Active rows (1 or A) need a parseable enter date that is not in the future, and must
            // have no fire date.
            if (Pattern.matches("^(1|A)$", workerStatus)) {
                if (StringUtils.isBlank(enterDateString)) {
                    report.getErrorRecordList().add(ErrorRecord.builder().cause(ErrorMessage.ENTER_DATE_EMPTY).record(record.toString()).recordNum(record.getRecordNumber()).build());
                    report.incrementErrorCount();
                    continue;
                }
                if (dateFormat(enterDateString) == null) {
                    report.getErrorRecordList().add(ErrorRecord.builder().cause(ErrorMessage.ERROR_VALIDATE_ENTER_DATE).record(record.toString()).recordNum(record.getRecordNumber()).build());
                    report.incrementErrorCount();
                    continue;
                }
                if (dateFormat(enterDateString).isAfter(LocalDate.now())) {
                    report.getErrorRecordList().add(ErrorRecord.builder().cause(ErrorMessage.ERROR_ENTER_DATE_IN_FUTURE).record(record.toString()).recordNum(record.getRecordNumber()).build());
                    report.incrementErrorCount();
                    continue;
                }
                if (StringUtils.isNotBlank(fireDateString)) {
                    report.getErrorRecordList().add(ErrorRecord.builder().cause(ErrorMessage.ENTER_DATE_SET_AND_ACTIVE_STATUS).record(record.toString()).recordNum(record.getRecordNumber()).build());
                    report.incrementErrorCount();
                    continue;
                }
            }
            // Inactive rows (0 or NA) need both dates parseable and not in the future, and the
            // fire date may not precede the enter date; the same day passes.
            if (Pattern.matches("^(0|NA)$", workerStatus)) {
                if (StringUtils.isBlank(enterDateString)) {
                    report.getErrorRecordList().add(ErrorRecord.builder().cause(ErrorMessage.ENTER_DATE_EMPTY).record(record.toString()).recordNum(record.getRecordNumber()).build());
                    report.incrementErrorCount();
                    continue;
                }
                if (dateFormat(enterDateString) == null) {
                    report.getErrorRecordList().add(ErrorRecord.builder().cause(ErrorMessage.ERROR_VALIDATE_ENTER_DATE).record(record.toString()).recordNum(record.getRecordNumber()).build());
                    report.incrementErrorCount();
                    continue;
                }
                if (dateFormat(enterDateString).isAfter(LocalDate.now())) {
                    report.getErrorRecordList().add(ErrorRecord.builder().cause(ErrorMessage.ERROR_ENTER_DATE_IN_FUTURE).record(record.toString()).recordNum(record.getRecordNumber()).build());
                    report.incrementErrorCount();
                    continue;
                }
                if (StringUtils.isBlank(fireDateString)) {
                    report.getErrorRecordList().add(ErrorRecord.builder().cause(ErrorMessage.FIRE_DATE_EMPTY).record(record.toString()).recordNum(record.getRecordNumber()).build());
                    report.incrementErrorCount();
                    continue;
                }
                if (dateFormat(fireDateString) == null) {
                    report.getErrorRecordList().add(ErrorRecord.builder().cause(ErrorMessage.ERROR_VALIDATE_FIRE_DATE).record(record.toString()).recordNum(record.getRecordNumber()).build());
                    report.incrementErrorCount();
                    continue;
                }
                if (dateFormat(fireDateString).isAfter(LocalDate.now())) {
                    report.getErrorRecordList().add(ErrorRecord.builder().cause(ErrorMessage.ERROR_FIRE_DATE_IN_FUTURE).record(record.toString()).recordNum(record.getRecordNumber()).build());
                    report.incrementErrorCount();
                    continue;
                }
                if (dateFormat(fireDateString).isBefore(dateFormat(enterDateString))) {
                    report.getErrorRecordList().add(ErrorRecord.builder().cause(ErrorMessage.FIRE_DATE_IS_BEFORE_ENTER_DATE).record(record.toString()).recordNum(record.getRecordNumber()).build());
                    report.incrementErrorCount();
                    continue;
                }
            }
            // A blank personnel number is caught here, so checkTabno only sees non-null text.
            if (StringUtils.isBlank(tabno)) {
                report.getErrorRecordList().add(ErrorRecord.builder().cause(ErrorMessage.TABNO_EMPTY).record(record.toString()).recordNum(record.getRecordNumber()).build());
                report.incrementErrorCount();
                continue;
            }
            if (!checkTabno(tabno)) {
                report.getErrorRecordList().add(ErrorRecord.builder().cause(ErrorMessage.ERROR_VALIDATE_TABLNO).record(record.toString()).recordNum(record.getRecordNumber()).build());
                report.incrementErrorCount();
                continue;
            }

            // Each branch above has already validated the enter date, and any fire date that is
            // present, so these parses do not return null.
            LocalDate enterDate = StringUtils.isNotBlank(enterDateString) ? dateFormat(enterDateString) : null;
            LocalDate fireDate = StringUtils.isNotBlank(fireDateString) ? dateFormat(fireDateString) : null;

            // Employees are matched by personnel number, stored as the element code.
            DictionaryElementEntity employee = dictionaryElementService.getByDictionaryCodeAndCode("employees", tabno);
            if (employee == null) {
                JsonbType params = new JsonbType();
                params.put("snils", snils);
                DictionaryElementEntity newEmployee = DictionaryElementEntity.builder().code(tabno).dictId(employeesCode.getId()).value(snils).params(params).validUntil(fireDate).validFrom(enterDate).build();
                // Status 1 or A maps to A and anything else that passed validation maps to D. A
                // new D row raises both the new and the blocked counters.
                SystemStatusEnum status = (!workerStatus.equals("1") && !workerStatus.equals("A")) ? SystemStatusEnum.D : SystemStatusEnum.A;
                newEmployee.setSysStatus(status);
                if (status == SystemStatusEnum.D) {
                    report.incrementBlockedCount();
                }
                dictionaryElementService.save(newEmployee);
                report.incrementNewCount();
                continue;
            }
            boolean isUpdate = false;
            // A changed SNILS replaces the params map as a whole, so any other keys it held are
            // dropped.
            if (employee.getValue() == null || !employee.getValue().equals(snils)) {
                employee.setValue(snils);
                JsonbType params = new JsonbType();
                params.put("snils", snils);
                employee.setParams(params);
                isUpdate = true;
            }

            // For an existing employee, blocked is counted only when the status actually changes
            // to D, not when it was already D.
            SystemStatusEnum status = (!workerStatus.equals("1") && !workerStatus.equals("A")) ? SystemStatusEnum.D : SystemStatusEnum.A;
            if (employee.getSysStatus() == null || !employee.getSysStatus().equals(status)) {
                employee.setSysStatus(status);
                if (status == SystemStatusEnum.D) {
                    report.incrementBlockedCount();
                }
                isUpdate = true;
            }

            // Objects.equals compares null safely, so a fire date removed from the file clears
            // validUntil and counts as an update.
            if (!Objects.equals(employee.getValidFrom(), enterDate)) {
                employee.setValidFrom(enterDate);
                isUpdate = true;
            }

            if (!Objects.equals(employee.getValidUntil(), fireDate)) {
                employee.setValidUntil(fireDate);
                isUpdate = true;
            }

            // A row with an unchanged SNILS, status and dates is counted as unchanged and not
            // written. For example, rows giving one new active employee, one existing one changed
            // to 0 and one bad row give total 3, new 1, updated 1, blocked 1, errors 1.
            if (isUpdate) {
                report.incrementUpdateCount();
                dictionaryElementService.update(employee);
            } else {
                report.incrementskipCound();
            }
        }
    }
}
