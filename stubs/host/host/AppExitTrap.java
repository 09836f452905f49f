/*
 * Part of the host: the app restarts itself with System.exit after a log in, a log out or a new
 * account. In this host that would end the JVM that runs it, so the app's own exit is turned into
 * an exception that ends only the task that called it, as the process would end there; the
 * runner's own exit goes through.
 */
package host;

import java.security.Permission;

public class AppExitTrap extends SecurityManager {
    /** Set when the app has asked to exit. */
    public static volatile boolean exited;

    public static void install() {
        if (!(System.getSecurityManager() instanceof AppExitTrap)) {
            System.setSecurityManager(new AppExitTrap());
        }
    }

    @Override
    public void checkPermission(Permission perm) {
    }

    @Override
    public void checkExit(int status) {
        for (StackTraceElement frame : Thread.currentThread().getStackTrace()) {
            if (frame.getClassName().startsWith("apps.yeslink.hkcmi.")) {
                exited = true;
                throw new SecurityException("the app restarts here");
            }
        }
    }
}
