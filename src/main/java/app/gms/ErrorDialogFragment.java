/*
 * Wraps a caller-supplied Dialog in a DialogFragment so the fragment manager controls showing it,
 * and passes cancel events to an optional listener. The dialog reaches the fragment only through
 * newInstance; when the field is null, onCreateDialog turns off dialog display and returns an
 * empty AlertDialog that is built once and cached.
 */
package app.gms;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.gms.common.internal.Preconditions;

public class ErrorDialogFragment extends DialogFragment {
  private DialogInterface.OnCancelListener cancelListener;
  private Dialog defaultDialog;
  private Dialog dialog;

  public static ErrorDialogFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener listener) {
    ErrorDialogFragment fragment = new ErrorDialogFragment();
    Dialog checkedDialog = Preconditions.checkNotNull(dialog, "Cannot display null dialog");
    // Clearing the dialog's own listeners leaves cancel handling to the fragment, which forwards
    // it through onCancel.
    checkedDialog.setOnCancelListener(null);
    checkedDialog.setOnDismissListener(null);
    fragment.dialog = checkedDialog;
    if (listener != null) {
      fragment.cancelListener = listener;
    }
    return fragment;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    if (this.dialog != null) {
      return this.dialog;
    }
    setShowsDialog(false);
    if (this.defaultDialog == null) {
      Context context = Preconditions.checkNotNull(getContext());
      this.defaultDialog = new AlertDialog.Builder(context).create();
    }
    return this.defaultDialog;
  }

  @Override
  public void onCancel(DialogInterface dialogInterface) {
    // With no listener passed to newInstance, cancelling calls nothing extra.
    if (this.cancelListener != null) {
      this.cancelListener.onCancel(dialogInterface);
    }
  }

  @Override
  public void show(FragmentManager fragmentManager, String tag) {
    super.show(fragmentManager, tag);
  }
}
