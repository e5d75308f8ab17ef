package cz.mirivik.android.financnikalkulacky.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class WaitDialogFragment extends DialogFragment {
	/**
	 * The message is kept in the arguments bundle so that re-creation shows the same text.
	 */
	public static final WaitDialogFragment getInstance(String message){
		WaitDialogFragment fragment;
		Bundle bundle = new Bundle();
		bundle.putString("message", message);

		fragment = new WaitDialogFragment();
		fragment.setArguments(bundle);

		return fragment;
	    }
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		 // The dialog and the fragment, whose flag the dialog keeps, are made non-cancelable
		 // here, so the host has to dismiss it.
		 setCancelable(false);
		 ProgressDialog dialog = new ProgressDialog(getActivity());  
		 dialog.setMessage(getArguments().getString("message"));  
		 dialog.setCancelable(false);  
		 dialog.setInverseBackgroundForced(true);
		 dialog.setCanceledOnTouchOutside(false);			
		 dialog.show();  
		
		return dialog;
	}	

}
