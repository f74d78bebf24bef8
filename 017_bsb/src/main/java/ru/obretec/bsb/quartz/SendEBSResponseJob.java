/*
 * Polls for answers about biometric data sent to EBS by handing EBS_SEND_BIO_DATA to the shared
 * SmevGetAnswerService each time Quartz fires execute. The bean methods register a JobDetail for
 * this class and an endlessly repeating simple trigger. Quartz never overlaps two runs.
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

/**
 * Отправка запроса в ЭСИА на получение ответа об добавлении биометрических данных клиента в ЕБС и загрузка ответа в БД
 *
 */
@Service
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class SendEBSResponseJob implements Job {
    private static final Logger log = LoggerFactory.getLogger(SendEBSResponseJob.class);

    @Autowired
    private SmevGetAnswerService smevGetAnswerService;
    /**
     * Milliseconds between firings. With both defaults the first run comes 4000 ms after the
     * scheduler starts, then 9000 ms, 14000 ms and so on.
     */
    @Value("${scheduler.smev.sendEBSResponse.repeatInterval:5000}")
    private int repeatInterval;

    @Value("${scheduler.smev.sendEBSResponse.startDelay:4000}")
    private int startDelay;
    @Override
    public void execute(JobExecutionContext jobExecutionContext) {
        log.info("Start Schedule task sendEbsResponse");

        smevGetAnswerService.getAnswerScheduled(OperationTypeEnum.EBS_SEND_BIO_DATA);
    }

    @DependsOn("liquibase")
    @Bean(name="sendEBSJob")
    public JobDetailFactoryBean sendEBSJob(ApplicationContext applicationContext) {

        return QuartzConfig.JobDetail(applicationContext, this.getClass());

    }

    @DependsOn("liquibase")
    @Bean(name = "sendEBSJobJobTrigger")
    public SimpleTriggerFactoryBean smevGetAnswerJobTrigger(ApplicationContext applicationContext) {
        SimpleTriggerFactoryBean trigger = new SimpleTriggerFactoryBean();
        trigger.setJobDetail(sendEBSJob(applicationContext).getObject());
        trigger.setRepeatInterval(repeatInterval);
        trigger.setStartDelay(startDelay);
        // -1 is SimpleTrigger.REPEAT_INDEFINITELY, so firing continues until the scheduler shuts
        // down.
        trigger.setRepeatCount(-1);
        return trigger;
    }
}
