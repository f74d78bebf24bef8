package ru.ZalteVio.JCP.KeyStore.OCF;

import ru.ZalteVio.JCP.pref.JCPPref;
import ru.ZalteVio.JCP.tools.JCPLogger;

/**
 * Конфиг для OCF подсистемы.
 * Включает:
 * 1) Имя ридера по умолчанию
 * 2) Таймаут подключния для карты
 * 3) Поддержка нескольких ридеров
 *
 */
public class OCFConfig {

    private static final JCPPref prefs;
    static {
        prefs = new JCPPref(OCFConfig.class);
    }

    // Таймаут подключения к ридеру
    private final int timeout;
    // Ридер по умолчанию
    private final String defaultReader;
    // Поддержка нескольких ридеров
    private final boolean multiSupport;

    /**
     * The separator "%%%" must match the one split looks for.
     */
    public static String combine(String base, String address) {
        String sep = "%%%";
        return base + sep + address;
    }

    public static String[] split(String addr) {
        String sep = "%%%";
        String base;
        String information;
        int index = addr.indexOf(sep);
        // An index of 0 (separator at the very start) is treated like no separator: the whole
        // string becomes the information part and base is null.
        if(index > 0) {
            information = addr.substring(index + sep.length());
            base = addr.substring(0, index);
        }
        else {
            information = addr;
            base = null;
        }
        return new String[] {base, information};
    }

    /*
     * Создать класс настроек OCF из preferenses.
     */
    public OCFConfig() {
        // Defaults apply when preferences hold no value: multi support off, timeout 5, no default
        // reader.
        this(
            prefs.getBoolean("Config_class_MultiSupport", false),
            // Таймаут для ожидания наличия при подключении токена
            prefs.getInt("Config_class_Timeout", 5),
            // Ридер по умолчанию
            prefs.get("Config_class_Reader", null)
        );
        JCPLogger.subTraceFormat("Config loaded. Default reader: {0}, timeout: {1}, multi support: {2}", new Object[] {
                defaultReader,
                new Integer(timeout),
                multiSupport ? "yes" : "no"
        });
    }

    /*
     * Создать класс настроек OCF из параметров.
     */
    public OCFConfig(boolean multi, int timeout, String def_reader) {
        // таймаут есть всегда.
        if(timeout < 0)
            this.timeout = -1;
        else
            this.timeout = timeout;
        // ридер по умолчанию
        defaultReader = def_reader;
        // поддержка мульти ридера
        multiSupport = multi;
    }

    /*
     * Сравнение на предмет полного совпадения.
     */
    public boolean equals(Object o) {
        boolean result = false;
        if(o instanceof OCFConfig) {
            OCFConfig config = (OCFConfig)o;
            result = true;
            // Equality requires the same multi flag, timeout and default reader, where two null
            // readers count as equal.
            if(multiSupport != config.isMultiSupport() ||
               config.getTimeout() != timeout) {
                result = false;
            }
            else if(defaultReader == null && config.getDefaultReader() == null) {
                result = true;
            }
            else if(defaultReader != null && defaultReader.equals(config.getDefaultReader()))
                result = true;
            else
                result = false;
        }
        return result;
    }

    /*
     * hash код для класса настроек
     */
    public int hashCode() {
        int result;
        if(multiSupport) {
            result = 1;
        }
        else {
            result = 0;
        }
        // A non-null reader hash replaces the multi flag value, so the flag only affects the hash
        // when the reader is null; e.g. reader null, multi on, timeout 5 gives 6.
        if(defaultReader != null) {
            result = defaultReader.hashCode();
        }
        result += timeout;
        return result;
    }

    /**
     * Метод проверяет доступность записи в настройки для хранения настроек OCF.
     * @return доступна ли запись настроек
     */
    public static boolean isWriteAvailable() {
        return prefs.isWriteAvailable();
    }

    /*
     * Сохранить настройки в preferenses.
     */
    public void save() {
        JCPLogger.subTraceFormat("Save config perfs. Default reader: {0}, timeout: {1}, multi support: {2}", new Object[] {
                defaultReader,
                new Integer(timeout),
                multiSupport ? "yes" : "no"
        });
        // Ридер по умолчанию
        if(defaultReader == null)
            prefs.remove("Config_class_Reader");
        else
            prefs.put("Config_class_Reader", defaultReader);
        // Таймаут для ожидания наличия при подключении токена
        prefs.putInt("Config_class_Timeout", timeout);
        // Поддержка нескольских ридеров
        prefs.putBoolean("Config_class_MultiSupport", multiSupport);
    }

    /**
     * Writes out the currently loaded values, which means defaults are persisted for any keys not
     * yet set.
     */
    public static void saveDefault() {
        OCFConfig config = new OCFConfig();
        config.save();
    }

    /*
     * Таймаут подключения.
     */
    public int getTimeout() {
        return timeout;
    }

    /*
     * Поддержка нескольких ридеров.
     */
    public boolean isMultiSupport() {
        return multiSupport;
    }

    /*
     * Имя ридера по умолчанию.
     */
    public String getDefaultReader() {
        return defaultReader;
    }

}
