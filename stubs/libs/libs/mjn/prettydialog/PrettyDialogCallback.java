/*
 * Stand-in for the PrettyDialog library (libs.mjn.prettydialog), which no registry serves here:
 * the callback a PrettyDialog button or icon runs when tapped.
 */
package libs.mjn.prettydialog;

public interface PrettyDialogCallback {
    void onClick();
}
