/*
 * Shows a caller-supplied Dialog through the fragment manager and forwards its cancellation to an
 * optional listener. newInstance rejects a null dialog, strips its existing cancel and dismiss
 * listeners, and stores it along with the listener. onCreateDialog returns that dialog. When none
 * was set, as when the platform creates the fragment through its no-argument constructor, it
 * builds one empty AlertDialog, reuses it on later calls and switches showsDialog off.
 */
package app.gms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;

import com.google.android.gms.common.internal.Preconditions;

public class ErrorDialogFragment extends DialogFragment {
    private Dialog defaultDialog = null;
    private Dialog dialog = null;
    private DialogInterface.OnCancelListener cancelListener;

    public static ErrorDialogFragment newInstance(Dialog sourceDialog, DialogInterface.OnCancelListener onCancelListener) {
        ErrorDialogFragment errorDialogFragment = new ErrorDialogFragment();
        Dialog checkedDialog = Preconditions.checkNotNull(sourceDialog, "Cannot display null dialog");
        // Clearing these leaves onCancel below as the only route by which a cancel reaches the
        // caller's listener.
        checkedDialog.setOnCancelListener(null);
        checkedDialog.setOnDismissListener(null);
        errorDialogFragment.dialog = checkedDialog;
        if (onCancelListener != null) {
            errorDialogFragment.cancelListener = onCancelListener;
        }
        return errorDialogFragment;
    }

    @Override
    public void onCancel(DialogInterface dialogInterface) {
        DialogInterface.OnCancelListener onCancelListener = this.cancelListener;
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialogInterface);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Dialog result = this.dialog;
        if (result == null) {
            // With showsDialog false, the fragment does not display the empty fallback dialog.
            setShowsDialog(false);
            if (this.defaultDialog == null) {
                this.defaultDialog = new AlertDialog.Builder(Preconditions.checkNotNull(getActivity())).create();
            }
            result = this.defaultDialog;
        }
        return result;
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        super.show(fragmentManager, tag);
    }
}
