/*
 * Installs and uninstalls the OCF package. Installing copies OCF.jar, stores default OCF settings,
 * and registers the key store classes and the control pane page with the shared configs;
 * uninstalling undoes those steps. parseArgs must run first because install and uninstall both
 * read the settings it stores. install records which steps have completed, and if a later step
 * throws, its finally block reverses them in the opposite order. Both main here and
 * ManifestInstall pass installerFlags and jarFiles to ShellInstaller.
 */
package ru.ZalteVio.JCP.KeyStore.OCF;

import java.net.URL;
import java.security.AccessController;
import java.util.BitSet;
import java.util.HashMap;
import java.util.Map;

import ru.ZalteVio.Install.ArgumentException;
import ru.ZalteVio.Install.FileTools;
import ru.ZalteVio.Install.GeneralSettingsInterface;
import ru.ZalteVio.Install.PackageInterface;
import ru.ZalteVio.Install.ShellInstaller;
import ru.ZalteVio.JCP.ControlPane.MainControlPaneConfig;
import ru.ZalteVio.JCP.Install.JCPInstaller;
import ru.ZalteVio.JCP.KeyStore.KeyStoreConfig;
import ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore001;
import ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore002;
import ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore003;
import ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore004;
import ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore005;
import ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore006;
import ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore007;
import ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore008;
import ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore009;
import ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore010;
import ru.ZalteVio.JCP.pref.JCPPref;
import ru.ZalteVio.JCP.tools.JCPLogger;

public class Install implements PackageInterface {
    /**
     * Имя для обращения к классам пакета в установщике.
     */
    public static final String PACKAGE_NICKNAME = "OCF";

    /**
     * Installer settings kept by parseArgs. The field is null until parseArgs runs, and uninstall
     * dereferences it directly, so parseArgs must come before install or uninstall.
     */
    private GeneralSettingsInterface settings = null;

    /**
     * Only index 0 is used: install copies it, install's rollback removes it, and uninstall
     * removes it.
     */
    public static final String[] jarFiles = new String[]{
            "OCF.jar"
    };

    /**
     * Raw map with a single entry, this class's name mapped to "true", filled once by the static
     * block below. Both main methods hand it to ShellInstaller.
     */
    public static final Map installerFlags = new HashMap(1);
    static {
        installerFlags.put(Install.class.getName(), "true");
    }
    public String nickname() {
        return PACKAGE_NICKNAME;
    }

    /**
     * Keeps only the settings object and ignores the argument arrays and flags, which matches the
     * empty arrays returned by options and optionsAnnotation.
     */
    public void parseArgs(String ar[], String ar1[], BitSet flags, GeneralSettingsInterface settings)
            throws ArgumentException {
        this.settings = settings;
    }

    public void install() throws Exception {
        // Each boolean marks a completed step. While done is still false, the finally block
        // reverses exactly the steps that completed, and the exception that caused the failure
        // still propagates after the rollback.
        boolean mainControlPaneClassAdded = false;
        boolean keyStoreConfigClassesAdded = false;
        boolean preCopyPassed = false;
        boolean done = false;
        try {
            // OCFStore is constructed before anything else, so a failure to load or initialise
            // that class aborts install before the jar is copied, when there is nothing to undo.
            OCFStore ocfStore = new OCFStore();
            String OCFStoreClass = OCFStore.class.getName();
            String pageOCFClassName = PageOCF.class.getName();
            String storage1 = OCFStore001.class.getName();
            String storage2 = OCFStore002.class.getName();
            String storage3 = OCFStore003.class.getName();
            String storage4 = OCFStore004.class.getName();
            String storage5 = OCFStore005.class.getName();
            String storage6 = OCFStore006.class.getName();
            String storage7 = OCFStore007.class.getName();
            String storage8 = OCFStore008.class.getName();
            String storage9 = OCFStore009.class.getName();
            String storage10 = OCFStore010.class.getName();
            // The runtime class names are compared with the string literals that uninstall removes
            // entries by. A mismatch is only logged and installation continues.
            if (!"ru.ZalteVio.JCP.KeyStore.OCF.OCFStore".equals(OCFStoreClass))
                JCPLogger.errorFormat("{0} != {1}", new Object[]{"ru.ZalteVio.JCP.KeyStore.OCF.OCFStore", OCFStoreClass});
            if (!"ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore001".equals(storage1))
                JCPLogger.errorFormat("{0} != {1}", new Object[]{"ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore001", storage1});
            if (!"ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore002".equals(storage2))
                JCPLogger.errorFormat("{0} != {1}", new Object[]{"ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore002", storage2});
            if (!"ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore003".equals(storage3))
                JCPLogger.errorFormat("{0} != {1}", new Object[]{"ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore003", storage3});
            if (!"ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore004".equals(storage4))
                JCPLogger.errorFormat("{0} != {1}", new Object[]{"ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore004", storage4});
            if (!"ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore005".equals(storage5))
                JCPLogger.errorFormat("{0} != {1}", new Object[]{"ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore005", storage5});
            if (!"ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore006".equals(storage6))
                JCPLogger.errorFormat("{0} != {1}", new Object[]{"ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore006", storage6});
            if (!"ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore007".equals(storage7))
                JCPLogger.errorFormat("{0} != {1}", new Object[]{"ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore007", storage7});
            if (!"ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore008".equals(storage8))
                JCPLogger.errorFormat("{0} != {1}", new Object[]{"ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore008", storage8});
            if (!"ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore009".equals(storage9))
                JCPLogger.errorFormat("{0} != {1}", new Object[]{"ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore009", storage9});
            if (!"ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore010".equals(storage10))
                JCPLogger.errorFormat("{0} != {1}", new Object[]{"ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore010", storage10});
            if (!"ru.ZalteVio.JCP.KeyStore.OCF.PageOCF".equals(pageOCFClassName))
                JCPLogger.errorFormat("{0} != {1}", new Object[]{"ru.ZalteVio.JCP.KeyStore.OCF.PageOCF", pageOCFClassName});
            /**
             * Copy OCF.jar
             */
            JCPInstaller.copyFileWithCheck(jarFiles[0], settings);
            // Set only after the copy returns, so the rollback never removes a file this run did
            // not place.
            preCopyPassed = true;
            // Default OCF settings are written before any class is registered, and the rollback
            // below leaves them in place.
            OCFConfig.saveDefault();
            /**
             * Add main classes to config
             */
            keyStoreConfigClassesAdded = KeyStoreConfig.getConfig().addClassUnchecked(OCFStoreClass);
            // Storages.
            keyStoreConfigClassesAdded &= KeyStoreConfig.getConfig().addClassUnchecked(storage1);
            // The flag is the AND of all eleven addClassUnchecked results, so it stays true only
            // if every call returns true. Because &= is not short-circuit, each registration is
            // still attempted after a false result; if any returns false, the rollback skips the
            // key store removals.
            keyStoreConfigClassesAdded &= KeyStoreConfig.getConfig().addClassUnchecked(storage2);
            keyStoreConfigClassesAdded &= KeyStoreConfig.getConfig().addClassUnchecked(storage3);
            keyStoreConfigClassesAdded &= KeyStoreConfig.getConfig().addClassUnchecked(storage4);
            keyStoreConfigClassesAdded &= KeyStoreConfig.getConfig().addClassUnchecked(storage5);
            keyStoreConfigClassesAdded &= KeyStoreConfig.getConfig().addClassUnchecked(storage6);
            keyStoreConfigClassesAdded &= KeyStoreConfig.getConfig().addClassUnchecked(storage7);
            keyStoreConfigClassesAdded &= KeyStoreConfig.getConfig().addClassUnchecked(storage8);
            keyStoreConfigClassesAdded &= KeyStoreConfig.getConfig().addClassUnchecked(storage9);
            keyStoreConfigClassesAdded &= KeyStoreConfig.getConfig().addClassUnchecked(storage10);

            // The control pane page is registered last, and its flag becomes true only when
            // addClassUnchecked returns true.
            mainControlPaneClassAdded = MainControlPaneConfig.getConfig().addClassUnchecked(pageOCFClassName);
            // Reached only when every step above returned without throwing, and it turns the
            // rollback off.
            done = true;
        } finally {
            // The rollback runs in reverse order of installation: the page entry first, then the
            // eleven key store entries, then the copied jar.
            if (!done) {
                if (mainControlPaneClassAdded)
                    MainControlPaneConfig.getConfig().removeClass(PageOCF.class.getName());
                if (keyStoreConfigClassesAdded) {
                    KeyStoreConfig.getConfig().removeClass(OCFStore.class.getName());
                    KeyStoreConfig.getConfig().removeClass(OCFStore001.class.getName());
                    KeyStoreConfig.getConfig().removeClass(OCFStore002.class.getName());
                    KeyStoreConfig.getConfig().removeClass(OCFStore003.class.getName());
                    KeyStoreConfig.getConfig().removeClass(OCFStore004.class.getName());
                    KeyStoreConfig.getConfig().removeClass(OCFStore005.class.getName());
                    KeyStoreConfig.getConfig().removeClass(OCFStore006.class.getName());
                    KeyStoreConfig.getConfig().removeClass(OCFStore007.class.getName());
                    KeyStoreConfig.getConfig().removeClass(OCFStore008.class.getName());
                    KeyStoreConfig.getConfig().removeClass(OCFStore009.class.getName());
                    KeyStoreConfig.getConfig().removeClass(OCFStore010.class.getName());
                }
                if (preCopyPassed)
                    FileTools.removeFile(jarFiles[0], settings);
            }
        }
    }

    /**
     * Removes the same eleven key store entries and the page entry that install adds, using
     * literal names, then optionally the OCF preferences, then the jar. It takes no account of
     * which install steps completed.
     */
    public void uninstall() throws Exception {
        KeyStoreConfig.getConfig().removeClass("ru.ZalteVio.JCP.KeyStore.OCF.OCFStore");
        KeyStoreConfig.getConfig().removeClass("ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore001");
        KeyStoreConfig.getConfig().removeClass("ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore002");
        KeyStoreConfig.getConfig().removeClass("ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore003");
        KeyStoreConfig.getConfig().removeClass("ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore004");
        KeyStoreConfig.getConfig().removeClass("ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore005");
        KeyStoreConfig.getConfig().removeClass("ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore006");
        KeyStoreConfig.getConfig().removeClass("ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore007");
        KeyStoreConfig.getConfig().removeClass("ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore008");
        KeyStoreConfig.getConfig().removeClass("ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore009");
        KeyStoreConfig.getConfig().removeClass("ru.ZalteVio.JCP.KeyStore.OCF.stores.OCFStore010");
        MainControlPaneConfig.getConfig().removeClass("ru.ZalteVio.JCP.KeyStore.OCF.PageOCF");
        // Preferences stored under OCFConfig's node are dropped only when the settings ask for
        // removal; otherwise they remain for a later install.
        if (settings.isRemoveSettings()) {
            JCPPref p = new JCPPref(OCFConfig.class);
            p.removeNode();
        }
        FileTools.removeFile(jarFiles[0], settings);
    }

    /**
     * No command-line options are defined, so this and optionsAnnotation both return empty arrays
     * of equal length.
     */
    public String[] options() {
        final String[] options = {
        };
        return options;
    }

    public String[] optionsAnnotation() {
        final String[] optionsA = {
        };
        return optionsA;
    }

    /**
     * Comma-separated names of the packages this one requires.
     */
    public String depends() {
        return "Installer" + "," + "JCP";
    }

    /**
     * Running application main method
     */
    public static void main(String[] args) {
        // The install location comes from InstallLocationAction run under doPrivileged. A false
        // result from makeActionNoEx ends the process with exit status 1, while success returns
        // normally.
        if (!ShellInstaller.makeActionNoEx((URL) AccessController.doPrivileged(new InstallLocationAction()),
                installerFlags, jarFiles, args))
            System.exit(1);
    }
}
