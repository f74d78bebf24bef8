/*
 * Runs SettingsRepository.UpdateSettings on a cron schedule and logs the count it returns. The job
 * detail and cron trigger beans are created only after the liquibase bean. Quartz does not run two
 * executions of this job at once.
 */
package ru.obretec.bsb.quartz;

import org.quartz.DisallowConcurrentExecution;
import org.quartz.Job;
import org.quartz.JobExecutionContext;
import org.quartz.PersistJobDataAfterExecution;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.DependsOn;
import org.springframework.scheduling.quartz.CronTriggerFactoryBean;
import org.springframework.scheduling.quartz.JobDetailFactoryBean;
import org.springframework.stereotype.Service;

import ru.obretec.bsb.config.QuartzConfig;
import ru.obretec.bsb.dao.SettingsRepository;

@Service
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class UpdateSettingsJob implements Job {

  private static final Logger log = LoggerFactory.getLogger(UpdateSettingsJob.class);

  /**
   * The default cron fires at second 0 of minutes 0, 10, 20, 30, 40 and 50 of every hour.
   */
  @Value("${cron.frequency.UpdateSettings:0 0/10 * * * ?}")
  private String frequency;

  @Autowired
  private SettingsRepository settingsRepository;

  @Bean(name = "UpdateSettingsJob")
  @DependsOn(value = {"liquibase"})
  public JobDetailFactoryBean updateSettingsJob(ApplicationContext applicationContext) {
    return QuartzConfig.JobDetail(applicationContext, this.getClass());
  }

  @Bean(name = "UpdateSettingsJobTrigger")
  @DependsOn(value = {"liquibase"})
  public CronTriggerFactoryBean updateSettingsJobTrigger(
      @Qualifier("UpdateSettingsJob") JobDetailFactoryBean jdfb) {
    // The qualifier ties this trigger to the job detail bean named UpdateSettingsJob.
    return QuartzConfig.CronTrigger(jdfb.getObject(), frequency, "UpdateSettingsJob");
  }

  @Override
  public void execute(JobExecutionContext jobExecutionContext){
    // The count is whatever the repository reports, and zero is logged like any other value.
    int count = settingsRepository.UpdateSettings();
    log.info(String.format("Update settings count %d", count));
  }
}
