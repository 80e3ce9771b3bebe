package com.renritix.materialmenudrawer.activities;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.renritix.materialmenudrawer.R;
import com.renritix.materialmenudrawer.interfaces.CustomerForgetPasswordCallback;
import com.renritix.materialmenudrawer.utils.CurrentDate;
import com.renritix.materialmenudrawer.utils.Utils;

import org.json.JSONObject;

/**
 * Dialog that asks for an e-mail address, sends it to the forgot-password call and then reports
 * the server's reply in a separate message dialog. The id passed to the constructor is stored but
 * not otherwise read here.
 */
@SuppressLint("UseValueOf")
public class CustomizeDialogEditTextWithOkCancle extends Dialog implements
		OnClickListener,CustomerForgetPasswordCallback
{


	/**
	 * The UI label to display the title of the dialog
	 */
	TextView mTitle = null;

	/**
	 * The UI label to display the message for the dialog
	 */
	TextView mMessage = null;
	View v = null;
	/**
	 * The UI button to submit the entered e-mail
	 */
	Button okButton = null;

	EditText editText = null;
	/**
	 * The UI button use to cancel operation
	 */
	Button CancleButton = null;

	Context mContext=null;
	int id=0;
	ProgressDialog mDialog;
	public CustomizeDialogEditTextWithOkCancle(Context context, 
			int id)
	{
		super(context);
		mContext= context;
		this.id=id;
		// The no-title feature must be requested before setContentView, or the window raises an
		// error once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.edittextwith_ok_cancle);
		v = getWindow().getDecorView();
		// Making the decor view transparent lets the custom layout's own background and shape show
		// instead of the default dialog frame.
		v.setBackgroundResource(android.R.color.transparent);

		editText=(EditText)findViewById(R.id.editText1);
		editText.setHint("Enter your Email");
	

		mTitle = (TextView) findViewById(R.id.dialogTitle);
		mMessage = (TextView) findViewById(R.id.dialogMessage);
		okButton = (Button) findViewById(R.id.OkButton);

		okButton.setOnClickListener(this);

		CancleButton= (Button) findViewById(R.id.CancleButton);

		CancleButton.setOnClickListener(this);

	}

	@Override
	public void onWindowAttributesChanged(WindowManager.LayoutParams params)
	{
		super.onWindowAttributesChanged(params);

	}

 
	@Override
	public void onClick(View v)
	{

		if (v == okButton)
		{
			// An input that is empty after trimming never reaches the server; only the toast is
			// shown.
			if(editText .getText().toString().trim().length()>0){
				// The progress dialog cannot be cancelled by the user, so only one of the two
				// callbacks can close it.
				mDialog=ProgressDialog.show(getContext(), "", "Loading", true, false);
				Utils.CallForgetPassword(editText .getText().toString().trim(), this, getContext());
		
			}else{
				Toast.makeText(mContext, "Please Enter Your Email!", Toast.LENGTH_SHORT).show();
			}
			
		}

		else

			if (v == CancleButton)
		     {
				dismiss();	
			
		     }



	}


	/**
	 * Used to set custom text as dialog title.
	 * 
	 * @param title
	 *            The string to be used as title
	 */
	public void setTitle(CharSequence title)
	{
		super.setTitle(title);

		// Both the window title and the layout's own title view are set, because the no-title
		// window does not show the former.
		mTitle.setText(title);
	}

	/**
	 * Used to set custom text as dialog title.
	 * 
	 * @param titleId
	 *            The integer id of resource string to be used as title
	 */
	public void setTitle(int titleId)
	{
		super.setTitle(titleId);

		mTitle.setText(mContext.getResources().getString(titleId));
	}


	@Override
	public void ForgetCallbackSuccess(String success) {
    // The progress dialog is always set before this callback, since the request is only sent after
    // ProgressDialog.show.
    mDialog.dismiss();
    try {
		JSONObject obj=new JSONObject(success);
		
		// A true "status" shows a fixed confirmation; a false one shows the server's "message"
		// text. A reply that does not parse, or that lacks these keys, is handled as an error.
		if(obj.getBoolean("status")){
			messageDialog("Alert!","password has been sent to your e-mail address. Please check your mail box", mContext);
			dismiss();
		}else{
			messageDialog("Alert!",obj.getString("message"), mContext);
			dismiss();
			
		}
		
		
	} catch (Exception e) {
		ForgetCallbackError(success);
	}
	}

	@Override
	public void ForgetCallbackError(String error) {
		mDialog.dismiss();
		dismiss();
		// The message dialog is built on mContext rather than on this dialog, so it can still be
		// shown after this one is dismissed.
		messageDialog("Alert!",CurrentDate.parseJson(error), mContext);
		
	}


	public  void messageDialog(String title,String message,Context activity)
	{


		final Dialog myDialog = new Dialog(activity);
		myDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		myDialog.setContentView(R.layout.password_confirm_dialog);

		// The message can only be closed with its OK button.
		myDialog.setCancelable(false);

		TextView text = (TextView) myDialog.findViewById(R.id.password_prompt_header);
		text.setMovementMethod(ScrollingMovementMethod.getInstance());
		text.setText(message);

		Button ok = (Button) myDialog.findViewById(R.id.passworkcnfrmok);
		ok.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View view)
			{

				myDialog.dismiss();
			}
		});

		myDialog.show();
	}

	
	
}
