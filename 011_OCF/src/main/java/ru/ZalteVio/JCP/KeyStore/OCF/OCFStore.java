package ru.ZalteVio.JCP.KeyStore.OCF;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.ZalteVio.JCP.KeyStore.ContainerStore;
import ru.ZalteVio.JCP.KeyStore.JCPKeyStore;
import ru.ZalteVio.JCP.KeyStore.TrustStore;
import ru.ZalteVio.JCP.tools.JCPLogger;

/**
 * OCFStore содержит список хранилищ для всех
 * подключеных ридеров к компьюетру.
 * Для удобства обращения все хранилища в map.
 */
public class OCFStore extends JCPKeyStore {

    /**
     * Maps reader index (an Integer key) to the ReaderStore entry for that reader; every read and write
     * of it synchronizes on the map itself.
     */
    private static final Map stores;
    static {
        stores = new HashMap();
    }

    /**
     * Обновить список существующих хранилищ.
     * Проверить на соответствие индекс <code>index</code> + серийный номер <code>serial</code>.
     * @param index Индекс хранилища для проверки
     * @param serial Серийный номер хранилища для проверки
     * @return Получилось ли загрузить хранилища
     * @throws Exception при ошибке получения серийного номера ридера или его несовпадении
     */
    public static boolean updateReaders(int index, String serial) throws Exception {
        synchronized (stores) {
            // With multi-reader support off, the map is emptied, so the index getters below return
            // null for every index.
            if(new OCFConfig().isMultiSupport() == false) {
                stores.clear();
                return false;
            }
            List rdrs = OCFReader.listReaders();
            JCPLogger.subTraceFormat("Update readers. Number of readers: {0}", new Object[] {rdrs.size()});
            // An index past the last reader leaves the previous map untouched; with no readers at
            // all the map is cleared and true is returned.
            if(rdrs.size() > 0 && index >= rdrs.size())
                return false;
            stores.clear();
            int record = 1;
            int record_m = 1;
            for(int i = 0; i < rdrs.size(); i++) {
                String name = (String)rdrs.get(i);
                boolean oscar = OCFReader.isOscarCard(name);
                boolean jaCard = OCFReader.isJaCard(name);
                String serial_cur;
                try
                {
                   // A failure for any one reader aborts the whole update after the map has
                   // already been cleared, leaving it partly filled.
                   serial_cur = OCFReader.getReaderSerial(name);
                }
                catch(Exception e)
                {
                    JCPLogger.error("Error in getting reader serial:" + name, e);
                    throw e;
                }
                // The serial check applies only to the requested index and is skipped for Oscar
                // and JaCard readers and when no expected serial is given.
                if(oscar == false && jaCard == false && index == i && serial != null && serial_cur.equals(serial) == false) {
                    Exception e = new Exception("Serial "+serial_cur+" is wrong. Need to update key stores!!!");
                    JCPLogger.error(e);
                    throw e;
                }
                String key_store = "OCFStore";
                // A single reader keeps the plain name "OCFStore"; with two or more, the serial is
                // appended, e.g. "OCFStore_1234".
                if(rdrs.size() > 1) {
                    key_store += "_" + serial_cur;
                    // Oscar and JaCard readers get separate running counters, so the first Oscar
                    // reader gets "_1" and so does the first JaCard reader.
                    if(oscar) {
                        key_store += "_" + record_m;
                        record_m++;
                    }
                    if(jaCard) {
                        key_store += "_" + record;
                        record++;
                    }
                }
                stores.put(i, new ReaderStore(name, key_store, serial_cur));
            }
            return true;
        }
    }

    /**
     * Получить имя ридера для индекса.
     * @param i Индекс ридера
     * @return Имя ридера
     */
    public static String getReaderName(int i) {
        synchronized (stores) {
            // The size check assumes keys are exactly 0..size-1, which holds because the update
            // loop puts one entry for every i.
            if(stores.isEmpty() == false && stores.size() > i) {
                return ((ReaderStore)stores.get(i)).readerName;
            }
            return null;
        }
    }

    /**
     * Получить имя хранилища для текущего
     * индвидуального хранилища.
     * @param i Индекс ридера
     * @return Имя хранилища
     */
    public static String getStoreName(int i) {
        synchronized (stores) {
            if(stores.isEmpty() == false && stores.size() > i) {
                return ((ReaderStore)stores.get(i)).storeName;
            }
            return null;
        }
    }

    /**
     * Получить серийный номер ридера для индекса.
     * @param i Индекс ридера
     * @return Серийный номер ридера
     */
    public static String getReaderSerial(int i) {
        synchronized (stores) {
            if(stores.isEmpty() == false && stores.size() > i) {
                return ((ReaderStore)stores.get(i)).readerSerial;
            }
            return null;
        }
    }

    /** Создать хранилище для i-го ридера из списка считывателей.
     *  @param i                  - индекс ридера для хранилища.
     *  @param serial             - ожидаемый серийный номер ридера.
     *  Хранилище ищется по индексу <code>i</code>.
     */
    public OCFStore(int i, String serial) throws Exception {
        super(
            // Хранилище сертификатов пользователя
            new ContainerStore(new OCFReader(updateReaders(i, serial) ? getReaderName(i) : null, getReaderSerial(i))),
            // Хранилище доверенных СА сертификатов
            new TrustStore(),
            // Имя хранилища
            new OCFConfig().isMultiSupport() ? getStoreName(i) : null
        );
        // The names are read again after construction, so a concurrent update may log different
        // values than were used.
        JCPLogger.subTraceFormat(
                "OCFStore (00{0}) loaded. Reader name {1}, store name {2}",
                new Object[] {
                        new Integer(i),
                        getReaderName(i),
                        getStoreName(i)
                }
        );
    }

    /** Создать хранилище без привязки к индексу ридера. */
    public OCFStore() {
        super(
                // Хранилище сертификатов пользователя
                new ContainerStore(new OCFReader()),
                // Хранилище доверенных СА сертификатов
                new TrustStore(),
                // Имя хранилища
                new OCFConfig().isMultiSupport() ? null : "OCFStore");
        JCPLogger.subTraceFormat("OCFStore loaded. Store name: {0}", new Object[] {
                new OCFConfig().isMultiSupport() ? null : "OCFStore"
        });
    }

}
