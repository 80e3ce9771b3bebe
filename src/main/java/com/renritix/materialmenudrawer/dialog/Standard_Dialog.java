/*
 * newInstance puts the title, message and button text into the fragment's arguments and keeps the
 * listener in a field. onCreateDialog reads them back to build an AlertDialog. The caller decides
 * what the button does; AddCreaditCardPassenger's listener only dismisses the dialog.
 */
package com.renritix.materialmenudrawer.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * A message dialog with a title, a message and one button; the button goes to the listener's
 * onDialogPositiveClick.
 */
public class Standard_Dialog extends DialogFragment {

    public interface MyDialogListener {
        void onDialogPositiveClick(DialogFragment dialog);

        void onDialogNegativeClick(DialogFragment dialog);
    }

    MyDialogListener mListener;

    public static Standard_Dialog newInstance(String title, String message, String positiveButton,
                                              MyDialogListener listener) {
        Standard_Dialog dialog = new Standard_Dialog();
        // Kept in the arguments Bundle, which the fragment framework restores when the fragment is
        // recreated.
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("positiveButton", positiveButton);
        dialog.setArguments(args);
        // The listener is not in the Bundle, so it is set only on the instance created here.
        dialog.mListener = listener;
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(args.getString("positiveButton"), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Passes this fragment itself, so the listener can dismiss it.
                        mListener.onDialogPositiveClick(Standard_Dialog.this);
                    }
                })
                .create();
    }
}
