/*
 * Validates the text when OK is pressed. On an error it shows the message in a red toast and sets
 * the builder's dismissed flag, so InputDismissListener reopens the dialog. Otherwise the text
 * goes to onInputAccepted.
 */
package app.filechooser;

import android.content.DialogInterface;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public class InputOkListener implements DialogInterface.OnClickListener {
    public final TextInputBuilder builder;

    public InputOkListener(TextInputBuilder builder) {
        this.builder = builder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String result;

        result = this.builder.input.getText().toString();
        // The empty string stands in for null, so validate and onInputAccepted always get a
        // string.
        if (result == null) result = "";
        String errMsg = this.builder.validate(result);
        if (errMsg != null) {
            Toast toast = Toast.makeText(builder.getContext(), errMsg, Toast.LENGTH_LONG);
            toast.getView().setBackgroundColor(Color.RED);

            TextView tv = toast.getView().findViewById(android.R.id.message);
            tv.setTextColor(Color.WHITE);

            toast.show();

            // Setting dismissed instead of calling onInputAccepted makes the closing dialog show
            // again, keeping the typed text for correction.
            this.builder.dismissed = true;
            return;
        }

        builder.onInputAccepted(result);
    }
}
