package ru.obretec.bsb.config;

import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * <p>Основной класс конфигурации.<br>Правила загрузки:
 * <ul>
 *     <li>Сканируем и загружаем только нужные бины.</li>
 *     <li>Лучшей практикой считаем загрузку сервисов по требованию, а не сразу же при старте</li>
 *     <li>Если необходимо использовать специфичные сервисы, создавайте дополнительные конфигурационные классы.</li>
 * </ul>
 * </p>
 */
@ComponentScan(lazyInit = true)
@Configuration
public class Config {

}
