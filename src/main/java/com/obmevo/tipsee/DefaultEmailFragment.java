/*
 * Lets the user pick the address and the app used to mail reports, keeping both in PubOperations.
 * initComponent prefills the saved address and writes each edit back only while it passes
 * validation. The send button opens a dialog that lists the activities able to handle a plain-text
 * send. Picking one stores that activity's class name and package as the mail-sending app.
 */
package com.obmevo.tipsee;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.obmevo.tipsee.adapter.AdapterChooser;
import com.obmevo.tipsee.modules.Validation;

import java.util.Collections;
import java.util.List;

public class DefaultEmailFragment extends Fragment {

	View view;
	PubOperations pubops;
	DbHelper dbhelper;
	private EditText edtEmailAddress;
	private Button btnBackUpSend;
	private ImageView imageBackSetUp,imageAds;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_default_email, container, false);
		// pubops must exist before initComponent reads the saved address from it.
		pubops=new PubOperations(getActivity(), getFragmentManager());
		dbhelper=new DbHelper(getActivity());
		initComponent();
		
		return view;
	}
	
	/**
	 *Initializing all required components
	 */
	private void initComponent(){
		imageBackSetUp=(ImageView)view.findViewById(R.id.imageBackSetUp);
		imageAds=(ImageView)view.findViewById(R.id.imageAds);
		edtEmailAddress=(EditText)view.findViewById(R.id.edtEmailAddress);
		btnBackUpSend=(Button)view.findViewById(R.id.btnBackUpSend);
		
		edtEmailAddress.setText(pubops.getReportSentToMail());
		btnBackUpSend.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				createChooserCustomeDialog();
			}
		});
		
		edtEmailAddress.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// Invalid or half-typed input is not saved, so the last valid address stays stored
				// while the user is still typing.
				if(Validation.isEmailAddress(edtEmailAddress, true)){
					pubops.setReportSentToMail(edtEmailAddress.getText().toString());
				}
				
			}
		});
		
	}
	
	/**
	 * Shows a dialog window containing all the applications that the user can select as default mail sending app in custom report feature
	 */
	private void createChooserCustomeDialog(){
		
		Intent intent=new Intent(Intent.ACTION_SEND);
		// Extras do not affect which activities match; the query uses only the action and the
		// text/plain type.
		intent.putExtra(Intent.EXTRA_EMAIL, new String[]{edtEmailAddress.getText().toString()});
		intent.putExtra(Intent.EXTRA_SUBJECT, "Hi");
		intent.putExtra(Intent.EXTRA_TEXT, "Hi,This is Test");
		
		intent.setType("text/plain");
		final Dialog dialog = new Dialog(getActivity());
		// The no-title feature has to be requested before setContentView below.
		dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		params.gravity=Gravity.CENTER;
		dialog.getWindow().setAttributes(params);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setCanceledOnTouchOutside(true);

		dialog.setContentView(R.layout.dialog_chooser);

		PackageManager pm = getActivity().getPackageManager();
		final List<ResolveInfo> launchables = pm.queryIntentActivities(intent, 0);

		// Sorted by each app's visible label, so the dialog lists apps alphabetically by display
		// name.
		Collections.sort(launchables,new ResolveInfo.DisplayNameComparator(pm));

		ListView listViewAppList = (ListView) dialog.findViewById(R.id.listViewApplicationList);


		AdapterChooser adapterChooser = new AdapterChooser(getActivity(),launchables);
		listViewAppList.setAdapter(adapterChooser);

		listViewAppList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				dialog.dismiss();
				// The position indexes the same sorted list the adapter was built from, so it maps
				// straight to the chosen app.
				ResolveInfo info=launchables.get(position);
				ActivityInfo ai = info.activityInfo;

				// The activity's class name and its package are stored separately.
				pubops.setEmailSendingAppActivity(ai.name);
				pubops.setEmailSendingAppPackage(ai.packageName);
				((MainActivity)getActivity()).showMessage(info.loadLabel(getActivity().getPackageManager())+" is set as default mail sending app");


			}
		});

		dialog.show();
	}

}
