/*
 * Stand-in for the SimpleDialogFragment library (eltos.simpledialogfragment), which no registry
 * serves here: the result listener that the app's fragments implement.
 */
package eltos.simpledialogfragment;

import android.os.Bundle;

public class SimpleDialog {

    public interface OnDialogResultListener {
        boolean onResult(String dialogTag, int which, Bundle extras);
    }
}
