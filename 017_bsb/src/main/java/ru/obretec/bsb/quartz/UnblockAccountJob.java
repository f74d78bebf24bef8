/*
 * Unblocks the profiles returned by getBlockProfileByTTL and records one status-change event per
 * profile. A cron trigger, created after the liquibase bean, fires execute. Execute loads the
 * profiles, unlocks each by id and publishes a PROFILE_STATUS_CHANGED event through Spring's
 * ApplicationEventPublisher, whether or not the unlock succeeded. Quartz never overlaps two runs
 * of this job.
 */
package ru.obretec.bsb.quartz;

import java.util.HashMap;
import java.util.List;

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
import org.springframework.context.ApplicationEventPublisher;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.DependsOn;
import org.springframework.scheduling.quartz.CronTriggerFactoryBean;
import org.springframework.scheduling.quartz.JobDetailFactoryBean;
import org.springframework.stereotype.Service;

import ru.obretec.bsb.config.QuartzConfig;
import ru.obretec.bsb.dao.ProfileRepository;
import ru.obretec.bsb.event.EventContainer;
import ru.obretec.bsb.event.EventType;
import ru.obretec.bsb.event.attributes.Attributes;
import ru.obretec.bsb.event.attributes.ChangedValue;
import ru.obretec.bsb.model.ProfileEntity;
import ru.obretec.bsb.model.ProfileStatusEnum;
import ru.obretec.bsb.model.SessionEntity;

@Service
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class UnblockAccountJob implements Job {

  private static final Logger log = LoggerFactory.getLogger(UnblockAccountJob.class);

  /**
   * Quartz cron expression with seconds first; the default fires once a minute at second 0.
   */
  @Value("${cron.frequency.UnblockAccountJob: 0 */1 * * * ?}")
  private String frequency;

  @Autowired
  private ProfileRepository profileRepository;

  @Autowired
  private ApplicationEventPublisher publisher;

  @Bean(name = "UnblockAccountJob")
  @DependsOn(value = {"liquibase"})
  public JobDetailFactoryBean UnblockAccountJob(ApplicationContext applicationContext) {
    return QuartzConfig.JobDetail(applicationContext, this.getClass());
  }

  @Bean(name = "UnblockAccountJobTrigger")
  @DependsOn(value = {"liquibase"})
  public CronTriggerFactoryBean UnblockAccountJobJobTrigger(
      @Qualifier("UnblockAccountJob") JobDetailFactoryBean jdfb) {
    // Passes the injected job detail, the cron expression and a name to the shared trigger helper.
    return QuartzConfig.CronTrigger(jdfb.getObject(), frequency, "UnblockAccountJob");
  }

  @Override
  public void execute(JobExecutionContext jobExecutionContext) {
    log.info("UnblockAccountJob");
    // The job runs without a user session, so every event from this run carries a placeholder
    // session with id -1.
    SessionEntity sessionEntity = new SessionEntity();
    sessionEntity.setId(-1L);
    // If the list is empty, the run publishes nothing.
    List<ProfileEntity> blockedProfileEntities = profileRepository.getBlockProfileByTTL();
    for (ProfileEntity blockedProfile : blockedProfileEntities) {
      // The event is built before the unlock, so its change record keeps the profile's status
      // title as it was loaded as the old value and status A's title as the new value.
      EventContainer event = EventContainer.builder()
          .result(true)
          .session(sessionEntity)
          .objectId(blockedProfile.getId().toString())
          .objectTitle("Профиль")
          .profileId(blockedProfile.getId())
          .type(EventType.PROFILE_STATUS_CHANGED)
          .attributes(Attributes.builder()
              .attributes(new HashMap<String, Object>() {{
                // The profile's identifiers are carried as plain event attributes next to the
                // status change.
                put("abs_id", blockedProfile.getAbsId());
                put("abs_client_id", blockedProfile.getClientId());
                put("cif_id:", blockedProfile.getCifId());
              }})
              .changes(new HashMap<String, ChangedValue>() {{
                put("Статус профиля", ChangedValue.builder()
                    .newValue(ProfileStatusEnum.A.getTitle())
                    .oldValue(blockedProfile.getStatus().getTitle())
                    .build());
              }})
              .build())
          .build();
      // A failed unlock does not stop the loop: the event gets result false and the exception
      // message, and the remaining profiles are still processed.
      try {
        profileRepository.unLock(blockedProfile.getId());
        event.setResult(true);
      } catch (Exception e) {
        event.setResult(false);
        event.setMessage(e.getMessage());
      }
      // Published for each profile, successful or not, so each unlock attempt yields exactly one
      // event.
      publisher.publishEvent(event);
    }
  }
}
