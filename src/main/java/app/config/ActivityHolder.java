package app.config;

/**
 * Set as the CD image chooser's holder, so CdSearchCancelListener reaches the shortcut dialog
 * through screen.activity.
 */
public class ActivityHolder {
	public final ShortcutConfigHost screen;

	public ActivityHolder(ShortcutConfigHost screen) {
		this.screen = screen;
	}
}
