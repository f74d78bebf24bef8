/*
 * Installer plug-in for the Rutoken key store package. main finds the package's code location and
 * hands it, with the class registry and jar list, to the shell installer. parseArgs must run
 * before install or uninstall, because both pass on the settings it stores. install copies the
 * package jar and registers three store classes in the shared key store configuration, and it
 * undoes the finished steps if a later one fails. uninstall removes the same three class names and
 * the jar.
 */
package ru.ZalteVio.JCP.KeyStore.Rutoken;

import java.net.URL;
import java.security.AccessController;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

import ru.ZalteVio.Install.FileTools;
import ru.ZalteVio.Install.GeneralSettingsInterface;
import ru.ZalteVio.Install.PackageInterface;
import ru.ZalteVio.Install.ShellInstaller;
import ru.ZalteVio.JCP.Install.JCPInstaller;
import ru.ZalteVio.JCP.KeyStore.KeyStoreConfig;
import ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore001;
import ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore002;
import ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore003;
import ru.ZalteVio.JCP.tools.JCPLogger;

public class Install implements PackageInterface {
    public static final String PACKAGE_NICKNAME = "Rutoken";

    /**
     * Set only by parseArgs, and passed to the file copy and removal calls, so it is still null if
     * install or uninstall runs first.
     */
    private GeneralSettingsInterface settings = null;

    public static final String[] jarNames = {
        "Rutoken.jar"
    };
    /**
     * Registry that main hands to the shell installer; it holds this class's name mapped to
     * "true".
     */
    public static final Map classRegistry = new HashMap(1);
    static {
        classRegistry.put(Install.class.getName(), "true");
    }
    public Install() {}
    public String nickname() {
        return PACKAGE_NICKNAME;
    }
    /**
     * Only keeps the settings; the argument arrays and flags are ignored, which fits options and
     * optionsAnnotation returning empty arrays.
     */
    public void parseArgs(
        String[] aArgs,
        String[] mArgs,
        BitSet flags,
        GeneralSettingsInterface settings)
    {
        this.settings = settings;
    }
    /**
     * Each flag records a step that finished, so the finally block undoes exactly those steps when
     * completed is still false; the exception itself still propagates to the caller.
     */
    public void install() throws Exception {
        boolean keyStoreSettingsWereUpdated = false;
        boolean jarFileWasCopied = false;
        boolean completed = false;
        try {
            String rutokenStore001ClassName = RutokenStore001.class.getName();
            String rutokenStore002ClassName = RutokenStore002.class.getName();
            String rutokenStore003ClassName = RutokenStore003.class.getName();
            // The literal names are the ones uninstall removes. A mismatch is only logged, and the
            // actual class names are still the ones registered below.
            if (!"ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore001".equals(rutokenStore001ClassName)) {
                JCPLogger.warningFormat("{0} != {1}", new Object[] { "ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore001", rutokenStore001ClassName });
            }
            if (!"ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore002".equals(rutokenStore002ClassName)) {
                JCPLogger.warningFormat("{0} != {1}", new Object[] { "ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore002", rutokenStore002ClassName });
            }
            if (!"ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore003".equals(rutokenStore003ClassName)) {
                JCPLogger.warningFormat("{0} != {1}", new Object[] { "ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore003", rutokenStore003ClassName });
            }
            JCPInstaller.copyFileWithCheck(jarNames[0], settings);
            jarFileWasCopied = true;
            // With &=, the flag is true only if every add that has returned so far returned true.
            // For example, if the 001 add returns true and the 002 add throws, the flag is true
            // and the finally block removes all three names.
            keyStoreSettingsWereUpdated = KeyStoreConfig.getConfig().addClassUnchecked(rutokenStore001ClassName);
            keyStoreSettingsWereUpdated &= KeyStoreConfig.getConfig().addClassUnchecked(rutokenStore002ClassName);
            keyStoreSettingsWereUpdated &= KeyStoreConfig.getConfig().addClassUnchecked(rutokenStore003ClassName);
            completed = true;
        } finally {
            // The configuration rollback runs before the jar is deleted, and removeClass is called
            // for all three names even if only some were added.
            if (!completed && keyStoreSettingsWereUpdated) {
                KeyStoreConfig.getConfig().removeClass(RutokenStore001.class.getName());
                KeyStoreConfig.getConfig().removeClass(RutokenStore002.class.getName());
                KeyStoreConfig.getConfig().removeClass(RutokenStore003.class.getName());
            }
            if (!completed && jarFileWasCopied) {
                FileTools.removeFile(jarNames[0], settings);
            }
        }
    }
    public void uninstall() throws Exception {
        KeyStoreConfig.getConfig().removeClass("ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore001");
        KeyStoreConfig.getConfig().removeClass("ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore002");
        KeyStoreConfig.getConfig().removeClass("ru.ZalteVio.JCP.KeyStore.Rutoken.stores.RutokenStore003");
        FileTools.removeFile(jarNames[0], settings);
    }
    public String[] options() {
        return new String[] {};
    }
    public String[] optionsAnnotation() {
        return new String[] {};
    }
    /**
     * Dependencies returned as one comma-separated string.
     */
    public String depends() {
        return "Installer,JCP";
    }
    public static void main(String[] args) {
        // The lookup runs privileged so that a security manager's check on getProtectionDomain
        // stops at this class's domain; the URL is null if no code source is known.
        URL codeLocation = (URL) AccessController.doPrivileged(
            new CodeLocationAction()
        );
        // A false result from the shell installer becomes exit status 1; on success main simply
        // returns.
        if (!ShellInstaller.makeActionNoEx(
            codeLocation,
            classRegistry,
            jarNames,
            args))
        {
            System.exit(1);
        }
    }
}
