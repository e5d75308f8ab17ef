/*
 * Shows a single-button message dialog. When finishOnExit is set, the button finishes the host
 * activity and every cancel path is turned off, so the button is the only way out. Otherwise the
 * dialog can be dismissed by back or by touching outside it.
 */
package cz.mirivik.android.financnikalkulacky.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class MessageDialogFragment extends DialogFragment {
	public static final MessageDialogFragment getInstance(String title, String message, String button, boolean finishAct){
		MessageDialogFragment fragment;
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("message", message);
		bundle.putString("button", button);
		bundle.putBoolean("finishOnExit", finishAct);

		fragment = new MessageDialogFragment();
		fragment.setArguments(bundle);

		return fragment;
	    }
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// A missing flag counts as false, leaving the dialog cancelable.
		final boolean finishOnExit = getArguments().getBoolean("finishOnExit", false);
		
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		alertDialogBuilder.setTitle(getArguments().getString("title"));	
		alertDialogBuilder.setInverseBackgroundForced(true);
		alertDialogBuilder.setMessage(getArguments().getString("message"));
		
		alertDialogBuilder.setPositiveButton(getArguments().getString("button"), new DialogInterface.OnClickListener(){
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(finishOnExit) getActivity().finish();
	        }			
		});				
		alertDialogBuilder.setCancelable(!finishOnExit);
		
		AlertDialog mAlertDialog = alertDialogBuilder.create();
		mAlertDialog.setCanceledOnTouchOutside(true);
		// Coming after setCanceledOnTouchOutside, which can itself turn cancel on, this call sets
		// the final flag, so touches outside the dialog do nothing when finishOnExit is set.
		mAlertDialog.setCancelable(!finishOnExit);
		// The fragment sets its own flag on the dialog when shown, so it must match.
		setCancelable(!finishOnExit);
		
		return mAlertDialog;
	}	
}
