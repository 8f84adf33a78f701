/*
 * Stand-in for the Toasty library (es.dmoral.toasty), which no registry serves here: only the
 * calls this app makes. Each returns a Toast showing the text; error toasts are red, success
 * toasts green.
 */
package es.dmoral.toasty;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public class Toasty {

    public static Toast error(Context context, CharSequence message, int duration) {
        return error(context, message, duration, true);
    }

    public static Toast error(Context context, CharSequence message, int duration, boolean withIcon) {
        return make(context, (withIcon ? "\u2716 " : "") + message, duration, Color.rgb(0xD3, 0x2F, 0x2F));
    }

    public static Toast success(Context context, CharSequence message, int duration) {
        return make(context, "\u2714 " + message, duration, Color.rgb(0x38, 0x8E, 0x3C));
    }

    /** duration is in milliseconds, as the app passes it; Android knows only short and long. */
    private static Toast make(Context context, CharSequence text, int duration, int background) {
        Toast toast = Toast.makeText(context, text, duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(background);
        view.setPadding(24, 16, 24, 16);
        toast.setView(view);
        return toast;
    }
}
