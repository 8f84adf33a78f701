/*
 * Stand-in for the SimpleDialogFragment library (eltos.simpledialogfragment), which no registry
 * serves here: one text field of a SimpleFormDialog, with its name, hint and text.
 */
package eltos.simpledialogfragment.form;

public class Input {

    String name;
    String hint;
    String text;

    private Input(String name) {
        this.name = name;
    }

    public static Input name(String name) {
        return new Input(name);
    }

    public Input hint(String hint) {
        this.hint = hint;
        return this;
    }

    public Input text(String text) {
        this.text = text;
        return this;
    }
}
