/*
 * Shows a two-button confirmation whose texts and integer id come from the Bundle set in
 * getInstance. The host activity must implement YesNoListener, which onAttach checks. Each button
 * click casts the activity to the listener and passes back the stored id, so one activity can tell
 * several such dialogs apart.
 */
package cz.mirivik.android.financnikalkulacky.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class ChoicesDialogFragment extends DialogFragment {
	/**
	 * Values go into the arguments Bundle rather than fields, so onCreateDialog reads them again
	 * when the fragment is re-created.
	 */
	public static final ChoicesDialogFragment getInstance(String title, String message, String yesText, String noText, int dialogId){
		ChoicesDialogFragment fragment;
		Bundle bundle = new Bundle();
		bundle.putString("title", title);
		bundle.putString("message", message);
		bundle.putString("yesText", yesText);
		bundle.putString("noText", noText);
		bundle.putInt("dialogId", dialogId);

		fragment = new ChoicesDialogFragment();
		fragment.setArguments(bundle);

		return fragment;
	    }
	
	public interface YesNoListener {
        void onYes(int dialogId);
        void onNo(int dialogId);
    }
 
    @Override
	public void onAttach(Activity activity) {
        // Checking here makes a wrong host fail when the fragment attaches rather than later, on
        // the first click.
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        if (!(activity instanceof YesNoListener)) {
            throw new ClassCastException(activity.toString() + " must implement YesNoListener");
        }
    }
    
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		 AlertDialog dialog = new AlertDialog.Builder(getActivity())  
							  .setTitle(getArguments().getString("title"))
							  .setInverseBackgroundForced(true)
							  .setMessage(getArguments().getString("message"))
							  .setPositiveButton(getArguments().getString("yesText"), new DialogInterface.OnClickListener()  
						      {  
						        @Override  
						        public void onClick(DialogInterface dialog, int arg1)  
						        {  
						        	// This cast relies on the onAttach check; the host activity is
						        	// looked up again at click time rather than kept.
						        	YesNoListener listener = (YesNoListener)getActivity();
						        	listener.onYes(getArguments().getInt("dialogId"));
						        }  
						      })
						      .setNegativeButton(getArguments().getString("noText"), new DialogInterface.OnClickListener()  
						      {  
						        @Override  
						        public void onClick(DialogInterface dialog, int arg1)  
						        {  
						        	YesNoListener listener = (YesNoListener)getActivity();
						        	listener.onNo(getArguments().getInt("dialogId")); 
						        }  
						      })
						      .setCancelable(false)
							  .create();												  		
				
		return dialog;
	}	

}
