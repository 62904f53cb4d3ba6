/*
 * Dismisses the owner's dialog, shows the exception message through the host's showFatalError, and
 * then calls applyOrientationLock(false) on the host.
 */
package app.filechooser;

public class ErrorRunnable implements Runnable {
    public final InstallThread owner;
    public final Exception error;

    public ErrorRunnable( InstallThread owner, Exception error )
    {
        this.owner = owner;
        this.error = error;
    }

    public void run()
    {
        owner.dialog.dismiss();
        owner.host.toaster.showFatalError(error.getMessage());
        owner.host.applyOrientationLock(false);
    }
}
