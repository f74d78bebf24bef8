/*
 * Runs a Quartz job that, on a fixed interval, asks SmevGetAnswerService to fetch scheduled
 * answers for the EBS_SEND_BIO_DATA operation, typed as RegisterBiometricDataResponse. The same
 * bean also supplies the job detail and a simple repeating trigger, both created only after the
 * liquibase bean. Quartz never runs two executions of this job at once, and its job data map is
 * saved after each run.
 */
package ru.obretec.bsb.quartz;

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
import org.springframework.scheduling.quartz.JobDetailFactoryBean;
import org.springframework.scheduling.quartz.SimpleTriggerFactoryBean;
import org.springframework.stereotype.Service;

import ru.obretec.bsb.config.QuartzConfig;
import ru.obretec.bsb.model.OperationTypeEnum;
import ru.obretec.nbp.artefacts.x.register._1_2.RegisterBiometricDataResponse;

@Deprecated
@Service
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class SendEBSResponseJobOld implements Job {

  private static final Logger log = LoggerFactory.getLogger(SendEBSResponseJobOld.class);

  @Autowired
  private SmevGetAnswerService smevGetAnswerService;

  /**
   * Milliseconds between runs; 5000 when the property is absent.
   */
  @Value("${scheduler.smev.sendEBSResponse.repeatInterval:5000}")
  private int repeatInterval;

  /**
   * Milliseconds the trigger waits after scheduler start before the first run; 5000 by default.
   */
  @Value("${scheduler.smev.sendEBSResponse.startDelay:5000}")
  private int startDelay;

  @Override
  public void execute(JobExecutionContext jobExecutionContext) {
    log.info("Start Schedule task sendEbsResponse");
    // All work is delegated; this job only picks the operation type and the expected response
    // class.
    smevGetAnswerService.getAnswerScheduled(OperationTypeEnum.EBS_SEND_BIO_DATA, RegisterBiometricDataResponse.class);
  }

  @DependsOn(value = {"liquibase"})
  @Bean(name = "sendEBSJobOld")
  public JobDetailFactoryBean sendEBSJob(ApplicationContext applicationContext) {
    return QuartzConfig.JobDetail(applicationContext, getClass());
  }

  @DependsOn(value = {"liquibase"})
  @Bean(name = "sendEBSJobJobTriggerOld")
  public SimpleTriggerFactoryBean smevGetAnswerJobTrigger(ApplicationContext applicationContext) {
    SimpleTriggerFactoryBean trigger = new SimpleTriggerFactoryBean();
    // Binds the trigger to the job detail that sendEBSJob builds for this class.
    trigger.setJobDetail(sendEBSJob(applicationContext).getObject());
    trigger.setRepeatInterval(repeatInterval);
    trigger.setStartDelay(startDelay);
    // -1 is SimpleTrigger's repeat-indefinitely value, so with the defaults the job first fires
    // after 5 s and then every 5 s with no end.
    trigger.setRepeatCount(-1);
    return trigger;
  }

}
