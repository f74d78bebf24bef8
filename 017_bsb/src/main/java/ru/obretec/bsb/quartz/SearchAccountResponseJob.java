/*
 * Polls for search-account answers by handing ESIA_SEARCH_ACCOUNT to the shared
 * SmevGetAnswerService whenever Quartz fires execute. The bean methods register a JobDetail for
 * this class and an endlessly repeating simple trigger bound to it. Quartz never overlaps two
 * runs.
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
 * Отправка запроса в ЭСИА на получение ответа о поиске клиента и загрузка ответа в БД
 *
 */
@Service
@PersistJobDataAfterExecution
@DisallowConcurrentExecution
public class SearchAccountResponseJob implements Job {
    private static final Logger log = LoggerFactory.getLogger(SearchAccountResponseJob.class);

    @Autowired
    private SmevGetAnswerService smevGetAnswerService;
    /**
     * Milliseconds between firings. With both defaults the job runs 1000 ms after the scheduler
     * starts, then at 2000 ms, 3000 ms and so on, once a second.
     */
    @Value("${scheduler.smev.searchAccount.repeatInterval:1000}")
    private int repeatInterval;

    @Value("${scheduler.smev.searchAccount.startDelay:1000}")
    private int startDelay;

    @Override
    public void execute(JobExecutionContext jobExecutionContext) {
        log.info("Start Schedule task searchAccountJob");

        smevGetAnswerService.getAnswerScheduled(OperationTypeEnum.ESIA_SEARCH_ACCOUNT);
    }

    /**
     * Created only after the liquibase bean.
     */
    @DependsOn("liquibase")
    @Bean(name="searchAccountJob")
    public JobDetailFactoryBean smevGetAnswerJob(ApplicationContext applicationContext) {

        return QuartzConfig.JobDetail(applicationContext, this.getClass());

    }

    /**
     * Waiting on searchAccountJob makes sure the detail bean exists. The qualifier picks it out
     * from the JobDetailFactoryBean beans of the other jobs.
     */
    @DependsOn({"liquibase", "searchAccountJob"})
    @Bean(name = "searchAccountJobTrigger")
    public SimpleTriggerFactoryBean smevGetAnswerJobTrigger(@Qualifier("searchAccountJob") JobDetailFactoryBean jdfb) {
        SimpleTriggerFactoryBean trigger = new SimpleTriggerFactoryBean();
        trigger.setJobDetail(jdfb.getObject());
        trigger.setRepeatInterval(repeatInterval);
        trigger.setStartDelay(startDelay);
        // -1 is SimpleTrigger.REPEAT_INDEFINITELY, so the trigger keeps firing until the scheduler
        // stops.
        trigger.setRepeatCount(-1);
        return trigger;
    }
}
