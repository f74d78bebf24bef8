package ru.ZalteVio.JCP.KeyStore.OCF;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import ru.ZalteVio.JCP.tools.JCPLogger;

/**
 * Список фабрик сервисов карт OpenCard: имена классов через пробел под ключом
 * "OpenCard.services" системного узла настроек "/opencard", откуда его читает OpenCard.
 * Установщики драйверов карт добавляют и удаляют в нем свои фабрики.
 */
public final class OpenCardProperties {

    private static final String NODE = "/opencard";
    private static final String SERVICES = "OpenCard.services";

    private OpenCardProperties() {
    }

    private static List read() {
        String list = Preferences.systemRoot().node(NODE).get(SERVICES, "").trim();
        // Arrays.asList is fixed-size, so it is copied into an ArrayList that add and remove can
        // change; any run of whitespace separates names.
        return new ArrayList(list.length() == 0 ? new ArrayList() : Arrays.asList(list.split("\\s+")));
    }

    private static void write(List factories) throws BackingStoreException {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < factories.size(); i++)
            list.append(i > 0 ? " " : "").append(factories.get(i));
        Preferences node = Preferences.systemRoot().node(NODE);
        // Written back with single spaces; flush writes it out at once so another process sees the
        // new list.
        node.put(SERVICES, list.toString());
        node.flush();
    }

    /**
     * @return true, если фабрика добавлена, false - если она уже была в списке
     */
    public static boolean addCardFactory(String className) throws BackingStoreException {
        List factories = read();
        if (factories.contains(className))
            return false;
        factories.add(className);
        write(factories);
        JCPLogger.subTraceFormat("Card service factory added: {0}", new Object[]{className});
        return true;
    }

    public static void removeCardFactory(String className) throws BackingStoreException {
        List factories = read();
        // Only the first occurrence is removed, and a missing name writes nothing.
        if (factories.remove(className))
            write(factories);
    }
}
