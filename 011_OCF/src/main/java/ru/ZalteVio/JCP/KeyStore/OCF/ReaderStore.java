package ru.ZalteVio.JCP.KeyStore.OCF;

/**
 * Хранилище OCFStore одного ридера: имя ридера, имя хранилища,
 * серийный номер ридера.
 */
final class ReaderStore {
    final String readerName;
    final String storeName;
    final String readerSerial;

    /**
     * Fields are set once here and read directly within the package.
     */
    ReaderStore(String readerName, String storeName, String readerSerial) {
        this.readerName = readerName;
        this.storeName = storeName;
        this.readerSerial = readerSerial;
    }
}
