/*
 * Polls for confirm-account answers by handing ESIA_CONFIRM_ACCOUNT to the shared
 * SmevGetAnswerService each time Quartz fires execute. The bean methods register a JobDetail for
 * this class and a simple trigger bound to it that repeats without end. Quartz never overlaps two
 * runs of the job.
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
import org.springframework.scheduling.quartz.JobDetailFactoryBean;
import org.springframework.scheduling.quartz.SimpleTriggerFactoryBean;
import org.springframework.stereotype.Service;

import ru.obretec.bsb.config.QuartzConfig;
import ru.obretec.bsb.model.OperationTypeEnum;

/**
 * Отправка запроса в ЭСИА на получение ответа о подтверждении клиента и загрузка ответа в БД
 *
 */
@Service
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class ConfirmAccountResponseJob implements Job {
    private static final Logger log = LoggerFactory.getLogger(ConfirmAccountResponseJob.class);

    @Autowired
    private SmevGetAnswerService smevGetAnswerService;
    /**
     * Milliseconds between firings. With both defaults the job first runs 1000 ms after the
     * scheduler starts, then at 6000 ms, 11000 ms and so on.
     */
    @Value("${scheduler.smev.confirmAccount.repeatInterval:5000}")
    private int repeatInterval;

    @Value("${scheduler.smev.confirmAccount.startDelay:1000}")
    private int startDelay;
    @Override
    public void execute(JobExecutionContext jobExecutionContext) {
        log.info("Start Schedule task  smevSearchAccountJob");

        smevGetAnswerService.getAnswerScheduled(OperationTypeEnum.ESIA_CONFIRM_ACCOUNT);
    }

    /**
     * Created only after the liquibase bean.
     */
    @DependsOn("liquibase")
    @Bean(name="smevConfirmAccountJob")
    public JobDetailFactoryBean smevGetAnswerJob(ApplicationContext applicationContext) {

        return QuartzConfig.JobDetail(applicationContext, this.getClass());

    }

    /**
     * Depending on smevConfirmAccountJob makes sure the detail bean exists first. The qualifier
     * picks it out from the JobDetailFactoryBean beans of the other jobs.
     */
    @DependsOn({"liquibase", "smevConfirmAccountJob"})
    @Bean(name = "smevConfirmAccountJobTrigger")
    public SimpleTriggerFactoryBean smevGetAnswerJobTrigger(@Qualifier("smevConfirmAccountJob") JobDetailFactoryBean jdfb) {
        SimpleTriggerFactoryBean trigger = new SimpleTriggerFactoryBean();
        trigger.setJobDetail(jdfb.getObject());
        trigger.setRepeatInterval(repeatInterval);
        trigger.setStartDelay(startDelay);
        // -1 is SimpleTrigger.REPEAT_INDEFINITELY, so firing continues until the scheduler shuts
        // down.
        trigger.setRepeatCount(-1);
        return trigger;
    }
}
