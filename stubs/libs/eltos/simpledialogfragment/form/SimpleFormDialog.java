/*
 * Stand-in for the SimpleDialogFragment library (eltos.simpledialogfragment), which no registry
 * serves here: a dialog fragment with a title, a message and one text field per Input, each
 * showing its hint and text. Only the members this app calls; the fields live in the instance, so
 * a dialog recreated after a configuration change shows them empty.
 */
package eltos.simpledialogfragment.form;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.LinearLayout;

public class SimpleFormDialog extends DialogFragment {

    private int titleRes;
    private int msgRes;
    private Input[] fields = new Input[0];
    private String pos;
    private String neg;

    public static SimpleFormDialog build() {
        return new SimpleFormDialog();
    }

    public SimpleFormDialog title(int titleRes) {
        this.titleRes = titleRes;
        return this;
    }

    public SimpleFormDialog msg(int msgRes) {
        this.msgRes = msgRes;
        return this;
    }

    public SimpleFormDialog fields(Input... fields) {
        this.fields = fields;
        return this;
    }

    public SimpleFormDialog pos(String text) {
        this.pos = text;
        return this;
    }

    public SimpleFormDialog neg(String text) {
        this.neg = text;
        return this;
    }

    public void show(FragmentActivity activity, String tag) {
        show(activity.getSupportFragmentManager(), tag);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LinearLayout form = new LinearLayout(getActivity());
        form.setOrientation(LinearLayout.VERTICAL);
        form.setPadding(32, 16, 32, 0);
        for (Input field : fields) {
            EditText edit = new EditText(getActivity());
            edit.setHint(field.hint);
            edit.setText(field.text);
            form.addView(edit);
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()).setView(form);
        if (titleRes != 0)
            builder.setTitle(titleRes);
        if (msgRes != 0)
            builder.setMessage(msgRes);
        return builder.setPositiveButton(pos, null).setNegativeButton(neg, null).create();
    }
}
