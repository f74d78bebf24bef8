/*
 * Reads semicolon-separated CSV files from a configured directory and reconciles each row's CIFId
 * with the profile found by SystemCode and LocalID. Each run first moves every regular file from
 * the root into an in-process subdirectory. It then parses each file there with processFile and
 * moves the files that raised no exception into finished. processFile runs each row through a
 * chain of checks. It updates a profile's cif_id when no other profile holds that value, and
 * otherwise passes the conflicting profiles to deduplicate.
 */
package ru.obretec.bsb.quartz;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.csv.CSVFormat;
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
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.DependsOn;
import org.springframework.scheduling.quartz.CronTriggerFactoryBean;
import org.springframework.scheduling.quartz.JobDetailFactoryBean;
import org.springframework.stereotype.Service;

import ru.obretec.bsb.config.QuartzConfig;
import ru.obretec.bsb.dao.ProfileRepository;
import ru.obretec.bsb.model.ProfileEntity;

@Service
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class ProfileDeduplicationJob implements Job {

    private static final Logger log = LoggerFactory.getLogger(ProfileDeduplicationJob.class);

    @Value("${cron.frequency.ProfileDeduplicationJobTrigger:* */1 * * * ?}")
    private String frequency;

    /**
     * Root directory scanned on each run; the in-process and finished subdirectories live under
     * it.
     */
    @Value("${cron.path.ProfileDeduplicationJobTrigger:/tmp}")
    private String path;

    @Autowired
    private ProfileRepository profileRepository;

    /**
     * Builds the JobDetail inline rather than as its own bean, so this is the only bean method the
     * class registers.
     */
    @DependsOn("liquibase")
    @Bean(name = "ProfileDeduplicationJobTrigger")
    public CronTriggerFactoryBean profileDeduplicationJobTrigger(ApplicationContext applicationContext) {
        JobDetailFactoryBean jobDetailFactoryBean = QuartzConfig.JobDetail(applicationContext, this.getClass());
        return QuartzConfig.CronTrigger(jobDetailFactoryBean.getObject(), frequency, "ProfileDeduplicationJob");
    }

    public void execute(JobExecutionContext jobExecutionContext) {
        log.info("Start deduplication Job");
        File rootDirectory = new File(path);
        // A missing root, or a path that is a plain file, ends the run before the work
        // subdirectories are created.
        if (!rootDirectory.exists() || !rootDirectory.isDirectory())
            return;
        File inProcessDir = getWorkDir(rootDirectory, "in-process");
        File finishedDir = getWorkDir(rootDirectory, "finished");
        // Only regular files are moved, so the in-process and finished subdirectories stay where
        // they are.
        for (File file : rootDirectory.listFiles()) {
            if (file.isFile()) {
                try {
                    file.renameTo(new File(inProcessDir, file.getName()));
                } catch (Exception ignored) {
                    log.warn("Could not move {} to in-process folder", file.getName());
                }
            }
        }
        // This pass lists in-process after the move, so it also picks up files left there by
        // earlier runs. A file whose processing throws stays in in-process and is tried again on
        // every run.
        for (File file : inProcessDir.listFiles()) {
            if (file.isFile()) {
                try {
                    processFile(file);
                    file.renameTo(new File(finishedDir, file.getName()));
                } catch (Exception e) {
                    log.error("Could not process file {}", file.getName(), e);
                }
            }
        }
    }

    private void processFile(File file) throws Exception {
        try (Reader in = new FileReader(file)) {
            List<String> result = new ArrayList<>();
            // The first record is taken as the header, so columns are read by name. If the CIFId,
            // LocalID or SystemCode column is absent, record.get throws IllegalArgumentException
            // and the whole file stays in in-process.
            Iterable<CSVRecord> records = CSVFormat.EXCEL.withHeader().withDelimiter(';').parse(in);
            for (CSVRecord record : records) {
                // trimToNull turns empty or whitespace-only cells into null; the checks below only
                // log that, and they do not skip the row.
                String cifId = StringUtils.trimToNull(record.get("CIFId"));
                String localId = StringUtils.trimToNull(record.get("LocalID"));
                String systemCode = StringUtils.trimToNull(record.get("SystemCode"));
                if (StringUtils.isBlank(cifId))
                    log.error("CIFId is empty");
                if (StringUtils.isBlank(localId))
                    log.error("LocalID is empty");
                if (StringUtils.isBlank(systemCode))
                    log.error("SystemCode is empty");
                // A null SystemCode is not an ABS code, so the row is noted and skipped.
                if (!isAbsCode(systemCode)) {
                    result.add(MessageFormat.format("{0} не является кодом АБС", systemCode));
                    continue;
                }
                // Example: a row with CIFId C7, LocalID 42 and SystemCode 0101 looks up the
                // profile with abs_id 0101 and client_id 42.
                ProfileEntity profileByAbsIdAndClientId = profileRepository.getProfileByAbsIdAndClientId(systemCode, localId);
                if (profileByAbsIdAndClientId == null) {
                    result.add(MessageFormat.format("Пропускаем так в БСБ нет такого профиля с abs_id = {0} и client_id = {1}", systemCode, localId));
                    continue;
                }
                // A blank CIFId reaches this line as null, so the row is skipped.
                if (cifId == null) {
                    result.add(MessageFormat.format("Пропускаем так как CIFId пустой для abs_id = {0} и client_id = {1}", systemCode, localId));
                    continue;
                }
                // A profile that already holds the row's CIFId needs no change.
                if (cifId.equals(profileByAbsIdAndClientId.getCifId())) {
                    result.add(MessageFormat.format("Пропускаем так как в БСБ cif_id совпадает с {0}", cifId));
                    continue;
                }
                // If no profile holds C7, the matched profile's cif_id, for example C3, becomes
                // C7.
                List<ProfileEntity> profilesByCifId = profileRepository.findByCifId(cifId);
                if (profilesByCifId == null || profilesByCifId.isEmpty()) {
                    profileRepository.updateCifId(profileByAbsIdAndClientId.getId(), cifId);
                    result.add(MessageFormat.format("У профиля с abs_id = {0} и client_id = {1} обновлен cif_id на {2}", systemCode, localId, cifId));
                    continue;
                }
                // The repository's list is copied, and the matched profile is placed last, after
                // the profiles that already hold cifId.
                List<ProfileEntity> profiles = new ArrayList<>(profilesByCifId);
                profiles.add(profileByAbsIdAndClientId);
                deduplicate(profiles);
            }
        }
    }

    private void deduplicate(List<ProfileEntity> profiles) {

    }

    /**
     * Accepts exactly four digits. 0101 and 1234 pass, while 123, 12345 and 12a4 fail. null fails
     * without calling matches.
     */
    private boolean isAbsCode(String systemCode) {
        return systemCode != null && systemCode.matches("\\d{4}");
    }


    /**
     * Creates the subdirectory only when it is missing and returns the File either way.
     */
    private File getWorkDir(File rootDirectory, String name) {
        File workDir = new File(rootDirectory, name);
        if (!workDir.exists()) {
            workDir.mkdir();
        }
        return workDir;
    }
}
