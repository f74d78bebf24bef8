/*
 * Polls for answers to simplified registration by passing ESIA_REGISTER_BY_SIMPLIFIED to the
 * shared SmevGetAnswerService each time Quartz fires execute. The bean methods register a
 * JobDetail for this class and a simple trigger bound to it that repeats without end. Quartz never
 * overlaps two runs of this job.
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
 * Отправка запроса в ЭСИА на получение ответа об обновлении данных клиента и загрузка ответа в БД
 *
 */
@Service
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class RegisterBySimplifiedResponseJob implements Job {
    private static final Logger log = LoggerFactory.getLogger(RegisterBySimplifiedResponseJob.class);

    @Autowired
    private SmevGetAnswerService smevGetAnswerService;
    /**
     * Milliseconds between firings. With both defaults the first run comes 3000 ms after the
     * scheduler starts, then 8000 ms, 13000 ms and so on.
     */
    @Value("${scheduler.smev.registerBySimplified.repeatInterval:5000}")
    private int repeatInterval;

    @Value("${scheduler.smev.registerBySimplified.startDelay:3000}")
    private int startDelay;
    @Override
    public void execute(JobExecutionContext jobExecutionContext) {
        log.info("Start Schedule task registerBySimplified");

        smevGetAnswerService.getAnswerScheduled(OperationTypeEnum.ESIA_REGISTER_BY_SIMPLIFIED);
    }

    /**
     * Created only once the liquibase bean exists.
     */
    @DependsOn("liquibase")
    @Bean(name="registerBySimplifiedJob")
    public JobDetailFactoryBean smevGetAnswerJob(ApplicationContext applicationContext) {

        return QuartzConfig.JobDetail(applicationContext, this.getClass());

    }

    /**
     * Depending on registerBySimplifiedJob ensures the detail bean is built first. The qualifier
     * picks it among the JobDetailFactoryBean beans of the other jobs.
     */
    @DependsOn({"liquibase", "registerBySimplifiedJob"})
    @Bean(name = "registerBySimplifiedJobTrigger")
    public SimpleTriggerFactoryBean smevGetAnswerJobTrigger(@Qualifier("registerBySimplifiedJob") JobDetailFactoryBean jdfb) {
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
