/*
 * An empty DialogFragment subclass with no members or behaviour.
 */
package com.renritix.materialmenudrawer.dialog;

import android.support.v4.app.DialogFragment;

public class SignIn_Dialog extends DialogFragment {

}
