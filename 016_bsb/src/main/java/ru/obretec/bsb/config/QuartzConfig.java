/*
 * Builds Quartz job details and cron triggers outside the Spring container by configuring Spring's
 * factory beans and calling afterPropertiesSet directly. The JobDetail from
 * JobDetail(...).getObject() can be passed as the jobDetail argument of CronTrigger.
 */
package ru.obretec.bsb.config;

import java.text.ParseException;

import org.quartz.Job;
import org.quartz.JobDetail;
import org.springframework.context.ApplicationContext;
import org.springframework.scheduling.quartz.CronTriggerFactoryBean;
import org.springframework.scheduling.quartz.JobDetailFactoryBean;

/**
 * Заготовки задач и расписаний Quartz. Обе фабрики возвращаются готовыми (afterPropertiesSet уже
 * вызван), так что getObject() можно звать сразу, не дожидаясь Spring.
 */
public class QuartzConfig {

    public static JobDetailFactoryBean JobDetail(ApplicationContext applicationContext, Class<? extends Job> jobClass) {
        JobDetailFactoryBean factoryBean = new JobDetailFactoryBean();
        factoryBean.setJobClass(jobClass);
        factoryBean.setName(jobClass.getSimpleName());
        factoryBean.setApplicationContext(applicationContext);
        // Durable, so Quartz keeps the stored job even while no trigger points at it.
        factoryBean.setDurability(true);
        factoryBean.afterPropertiesSet();
        return factoryBean;
    }

    public static CronTriggerFactoryBean CronTrigger(JobDetail jobDetail, String cronExpression, String name) {
        CronTriggerFactoryBean factoryBean = new CronTriggerFactoryBean();
        factoryBean.setJobDetail(jobDetail);
        factoryBean.setCronExpression(cronExpression);
        // The job detail is named after the job class's simple name, while the trigger takes the
        // given name plus a suffix, e.g. "cleanup" gives "cleanupTrigger".
        factoryBean.setName(name + "Trigger");
        try {
            // A malformed cron expression surfaces here as ParseException and is rethrown
            // unchecked, with the name and the expression in the message.
            factoryBean.afterPropertiesSet();
        } catch (ParseException e) {
            throw new IllegalArgumentException("Wrong cron expression of " + name + ": " + cronExpression, e);
        }
        return factoryBean;
    }
}
