/*
 * Replaces Toast.makeText in Robolectric so that each text toast carries a TextView with id
 * android.R.id.message holding its text. AppRun.screen casts the toast view to TextView and reads
 * it.
 */
package lb.myapp.ldosbox;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * The host as a device targeting SDK 29 behaves: a text toast's view holds android.R.id.message.
 */
@Implements(Toast.class)
public class DeviceToastShadow extends ShadowToast {
	@Implementation
	protected static Toast makeText(Context context, CharSequence text, int duration) {
		Toast toast = ShadowToast.makeText(context, text, duration);
		TextView message = new TextView(context);
		message.setId(android.R.id.message);
		message.setText(text);
		// The message view becomes the toast's whole view.
		toast.setView(message);
		return toast;
	}
}
