/*
 * Polls for register-account answers by passing ESIA_REGISTER_ACCOUNT to the shared
 * SmevGetAnswerService on every firing of execute. The two bean methods register a JobDetail for
 * this class and an endlessly repeating simple trigger bound to it. Quartz never runs two
 * instances of the job at once.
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
 * Отправка запроса в ЭСИА на получение ответа о добавлении клиента и загрузка ответа в БД
 *
 */
@Service
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class RegisterAccountResponseJob implements Job {
    private static final Logger log = LoggerFactory.getLogger(RegisterAccountResponseJob.class);

    @Autowired
    private SmevGetAnswerService smevGetAnswerService;
    /**
     * Milliseconds between firings. With both defaults the first run comes 2000 ms after the
     * scheduler starts, then 7000 ms, 12000 ms and so on.
     */
    @Value("${scheduler.smev.registerAccount.repeatInterval:5000}")
    private int repeatInterval;

    @Value("${scheduler.smev.registerAccount.startDelay:2000}")
    private int startDelay;
    @Override
    public void execute(JobExecutionContext jobExecutionContext) {
        log.info("Start Schedule task registerAccount");
        smevGetAnswerService.getAnswerScheduled(OperationTypeEnum.ESIA_REGISTER_ACCOUNT);
    }

    /**
     * Created only after the liquibase bean.
     */
    @DependsOn("liquibase")
    @Bean(name="registerAccountJob")
    public JobDetailFactoryBean smevGetAnswerJob(ApplicationContext applicationContext) {

        return QuartzConfig.JobDetail(applicationContext, this.getClass());

    }

    /**
     * Waiting on registerAccountJob guarantees the detail bean exists. The qualifier selects it
     * among the JobDetailFactoryBean beans of the other jobs.
     */
    @DependsOn({"liquibase", "registerAccountJob"})
    @Bean(name = "registerAccountJobTrigger")
    public SimpleTriggerFactoryBean smevGetAnswerJobTrigger(@Qualifier("registerAccountJob") JobDetailFactoryBean jdfb) {
        SimpleTriggerFactoryBean trigger = new SimpleTriggerFactoryBean();
        trigger.setJobDetail(jdfb.getObject());
        trigger.setRepeatInterval(repeatInterval);
        trigger.setStartDelay(startDelay);
        // -1 is SimpleTrigger.REPEAT_INDEFINITELY, so the trigger fires until the scheduler stops.
        trigger.setRepeatCount(-1);
        return trigger;
    }
}
