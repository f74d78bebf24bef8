/*
 * Closes sessions that the repository reports as past their time to live and fails the processes
 * still active in them. Quartz fires execute on the cron trigger that the two bean methods
 * register, and never runs two instances at once. Each session is handled in turn: inactivate it,
 * fail its active processes with SYSTEM_ABORTED_ERROR_MESSAGE, then publish one SESSION_BLOCK
 * event.
 */
package ru.obretec.bsb.quartz;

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
import ru.obretec.bsb.dao.ProcessRepository;
import ru.obretec.bsb.dao.SessionRepository;
import ru.obretec.bsb.event.EventContainer;
import ru.obretec.bsb.event.EventType;
import ru.obretec.bsb.model.ProcessEntity;
import ru.obretec.bsb.model.SessionEntity;
import ru.obretec.bsb.operation.ProcessProcessor;

@Service
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class CloseSessionJob implements Job {
	private static final Logger log = LoggerFactory.getLogger(CloseSessionJob.class);

	/**
	 * Quartz cron expression with the seconds field first; the default fires every five seconds
	 * unless the property overrides it.
	 */
	@Value("${cron.frequency.CloseSessionJob:*/5 * * * * ?}")
	private String frequency;

	@Autowired
	private SessionRepository sessionRepository;
	@Autowired
	private ProcessProcessor processProcessor;
	@Autowired
	private ProcessRepository processRepository;
	/**
	 * Passed unchanged to getClosebleSessionByTTL, which selects the due sessions; the default is
	 * 720.
	 */
	@Value("${CloseSessionJob.TTLMinutes:720}")
	private int sessionTTL;
	
	@Autowired
	private ApplicationEventPublisher publisher;

	public static final String SYSTEM_ABORTED_ERROR_MESSAGE = "Прервано системой по бездействию";

	/**
	 * Запуск задачи scheduler'a по таймеру 
	 */
	@Bean(name = "CloseSessionJob")
	@DependsOn("liquibase")
	public JobDetailFactoryBean closeSessionJob(ApplicationContext applicationContext) {
		return QuartzConfig.JobDetail(applicationContext, getClass());
	}
	
	/**
	 * Bound by qualifier to the CloseSessionJob detail bean, so this trigger fires this job.
	 */
	@Bean(name = "CloseSessionJobTrigger")
	@DependsOn("liquibase")
	public CronTriggerFactoryBean closeSessionJobTrigger(@Qualifier("CloseSessionJob") JobDetailFactoryBean jdfb) {		
		return QuartzConfig.CronTrigger(jdfb.getObject(), frequency, "CloseSessionJob");
	}

	/**
	 * Задача scheduler'a по айдлпрерыванию сессий
	 */
	public void execute(JobExecutionContext jobExecutionContext) {
		log.info("Clear Session Job");
		
		// Every event gets this new entity, with only its id set to -1, as its session; the closed
		// session is identified by its tracking id in objectId.
		SessionEntity sessionEntity = new SessionEntity();
		sessionEntity.setId(-1L);
		
		List<SessionEntity> sessionEntityList = sessionRepository.getClosebleSessionByTTL(sessionTTL);
		for (SessionEntity sess : sessionEntityList) {
			// Деактивация сессии при прошествии времени
			sessionRepository.inactivate(sess.getId());
			List<ProcessEntity> processList = processRepository.getActiveProcesses(sess);
			for (ProcessEntity process : processList) {
				// Установка прерванных процессов
				processProcessor.failedProcess(process, SYSTEM_ABORTED_ERROR_MESSAGE);
			} 
			// Published after the session's processes are failed. A null tracking id would throw
			// here and end the run, so later sessions wait for the next run.
			publisher.publishEvent(EventContainer.builder()
					.result(true)
					.session(sessionEntity)
					.type(EventType.SESSION_BLOCK)
					.session(sessionEntity)
					.objectId(sess.getTrackingId().toString())
					.objectTitle("Сессия")
					.build());
		}

	}
}
