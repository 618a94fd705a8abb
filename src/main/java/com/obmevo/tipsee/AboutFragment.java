/*
 * Builds the About screen: it inflates the layout, shows the app version and about text, and wires
 * each tappable view to an action. Every action goes through a PubOperations helper created in
 * onCreateView, which either opens a web address with custgotourl or switches to another fragment
 * with gotofragment. Both rating views open the same rate-us dialog, which offers the store page
 * or the feedback screen. Typed feedback is sent as a plain-text email through an app chooser. The
 * ad row is filled or hidden depending on is_remove_ads, and the host activity must be a
 * MainActivity because of a cast.
 */
package com.obmevo.tipsee;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

public class AboutFragment extends Fragment {  
	
	Button sendfeedback, cancelfeedback;
    ImageButton backb;
    EditText customerfeedback;
    TextView tversion, rateme, rateme_img;
TextView tabout,
		view_other_apps,
	mst_googleplay;

    View mv;
	
	/**
	 * Recreated on each onCreateView, bound to the current activity and fragment manager; every
	 * click handler below relies on it.
	 */
	PubOperations pubops;
	
	TableRow adtable;
	
	TableLayout feedbackformtablewrapper;
	
	@Override
     public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
     
     	// attachToRoot is false, so the container attaches the view itself once this method
     	// returns it.
     	View rootView = inflater.inflate(R.layout.about_fragment, container, false);
		
		pubops = new PubOperations (getActivity(), getFragmentManager () );
     	
     	mv = rootView;
		
		backb = (ImageButton)mv.findViewById(R.id.backbut);
		
		tversion = (TextView)mv.findViewById(R.id.tversion);
		// getVersion falls back to a fixed version string when the package lookup fails.
		tversion.setText("Version " + getVersion());
		view_other_apps = (TextView)mv.findViewById(R.id.view_other_apps);
		
		tabout = (TextView)mv.findViewById(R.id.tabout);
		
		TextView aboutwcd = (TextView)mv.findViewById(R.id.aboutwcd);
		tabout.setTextColor(Color.parseColor("#FFFFFF"));
		// fromHtml turns the font tag into a green span and each br into a line break; the white
		// color from the previous line applies only to the text outside the span.
		tabout.setText(Html.fromHtml("<font color=\"#368b25\">Tipsee </font> mobile is wholly owned<br /> by Harbor Lane Studio Co<br />"));
		
		tabout.setOnClickListener(new View.OnClickListener() { 
        	public void onClick(View v){
		
				pubops.custgotourl("https://studio.example/");
			
        }});
		
		aboutwcd.setOnClickListener(new View.OnClickListener() { 
        	public void onClick(View v){
		
				pubops.custgotourl("https://studio.example/");
			
        }});
		
		((MainActivity) getActivity()).hideCalendarNavigator();
		
		feedbackformtablewrapper = (TableLayout)mv.findViewById(R.id.feedbackformtablewrapper); 
		feedbackformtablewrapper.setVisibility(View.GONE);
		 
		sendfeedback = (Button)mv.findViewById(R.id.sendfeedback); 
		rateme = (TextView)mv.findViewById(R.id.rateme);
		rateme_img = (TextView)mv.findViewById(R.id.rateme_img);
		
		// This handler and the one on rateme are identical, and each click builds a new Dialog, so
		// a change to one must be copied to the other.
		rateme_img.setOnClickListener(new View.OnClickListener() { 
        	public void onClick(View v){
				
				//Set up your dialog
		        final Dialog dialog = new Dialog(getActivity());
		        // A transparent window background lets the dialog_rate_us layout draw its own
		        // shape instead of the default dialog frame.
		        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		        dialog.setContentView(R.layout.dialog_rate_us);
		        final Button okButton = (Button) dialog.findViewById(R.id.goToPlayStore);
		        final TextView cancelButton = (TextView) dialog.findViewById(R.id.goToFeedback);
		        
				okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				  public void onClick(View view) {
					  pubops.custgotourl("https://play.google.com/store/apps/details?id=com.obmevo.tipsee");
					  // Dismissing after launching the link keeps the dialog from still showing
					  // when the user comes back.
					  dialog.dismiss();
				}});

		         cancelButton.setOnClickListener(new View.OnClickListener() {
		         @Override
				  public void onClick(View view) {
					  	// Called with four empty arrays, as is every gotofragment call in this
					  	// class.
					  	pubops.gotofragment (new FeedbackFragment (), new String [] {}, new String [] {},
                                new String [] {}, new int [] {});
						dialog.dismiss();
		         }});
		         
		         dialog.show();
        }});
		
		rateme.setOnClickListener(new View.OnClickListener() { 
        	public void onClick(View v){
				
				//Set up your dialog
		        final Dialog dialog = new Dialog(getActivity());
		        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		        dialog.setContentView(R.layout.dialog_rate_us);
		        final Button okButton = (Button) dialog.findViewById(R.id.goToPlayStore);
		        final TextView cancelButton = (TextView) dialog.findViewById(R.id.goToFeedback);
		        
				okButton.setOnClickListener(new View.OnClickListener() {
				@Override
				  public void onClick(View view) {
					  pubops.custgotourl("https://play.google.com/store/apps/details?id=com.obmevo.tipsee");
					  dialog.dismiss();
				}});

		         cancelButton.setOnClickListener(new View.OnClickListener() {
		         @Override
				  public void onClick(View view) {
					  	pubops.gotofragment (new FeedbackFragment (), new String [] {}, new String [] {},
                                new String [] {}, new int [] {});
						dialog.dismiss();
		         }});
		         
		         dialog.show();
        }});
		
		view_other_apps.setOnClickListener(new View.OnClickListener() { 
        	public void onClick(View v){
		
				pubops.custgotourl("https://studio.example/");
			
        }});
           
		backb.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
				
				// The back button opens a new SettingFragment instance through gotofragment
				// instead of using the system back action.
				pubops.gotofragment (new SettingFragment (), new String [] {}, new String [] {},
                        new String [] {}, new int [] {}); 
                
			}
		});
		
		cancelfeedback = (Button)mv.findViewById(R.id.cancelfeedback);
		
		cancelfeedback.setOnClickListener(new View.OnClickListener() { 
        	public void onClick(View v){
		
				// Only hides the form; any text already typed stays in the EditText.
				feedbackformtablewrapper.setVisibility(View.GONE);
			
        }});
		

			sendfeedback.setOnClickListener(new View.OnClickListener() {
	 			public void onClick(View v) { 
						// The EditText is looked up again on every click and stored in the field;
						// an empty message reaches sendfeedback, which shows a toast instead of
						// sending.
						customerfeedback = (EditText)mv.findViewById(R.id.customerfeedback);
						String feedback_cont = customerfeedback.getText().toString();
						sendfeedback(feedback_cont);
						
	 				}
	 			});
        
        // This local variable hides the field of the same name, so the field stays null; the local
        // is reused for the four link views that follow.
        TextView mst_googleplay = (TextView)mv.findViewById(R.id.advert_with_us); 
		mst_googleplay.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) { 
					
					pubops.custgotourl("https://studio.example/advertise");
				
 				}
 			});  
		mst_googleplay = (TextView)mv.findViewById(R.id.contact_us);		
		mst_googleplay.setOnClickListener(new View.OnClickListener() { 
        	public void onClick(View v){
				
				pubops.gotofragment (new FeedbackFragment (), new String [] {}, new String [] {},
                        new String [] {}, new int [] {});
				
 				}
 			});
		       
		mst_googleplay = (TextView)mv.findViewById(R.id.wca_llc); 
		mst_googleplay.setOnClickListener(new View.OnClickListener() { 
        	public void onClick(View v){
        	
            pubops.custgotourl("https://studio.example");
              
        }});     	
		
		mst_googleplay = (TextView)mv.findViewById(R.id.privacy); 
		mst_googleplay.setOnClickListener(new View.OnClickListener() { 
        	public void onClick(View v){
            pubops.custgotourl("https://studio.example/privacy-policy");
              
        }});
		
		adtable = (TableRow)mv.findViewById(R.id.adtable);
		
		// When ads are not removed, advert fills the row; otherwise GONE collapses the row so it
		// takes no space in the table.
		if (!pubops.is_remove_ads (getActivity())) {
			pubops.advert(adtable, "https://studio.example/");
		}
		else {
			adtable.setVisibility(View.GONE);
		}     

		return rootView;
	}
	
	
	/**
	 * Sends only a non-empty string: compareTo("") is 0 just for "", so a message of only spaces
	 * such as "  " is still sent. The text comes from toString, so it is never null here.
	 */
	public void sendfeedback (String feedback_cont) {

               //Send Email
    	       if (feedback_cont.compareTo("") != 0) {
                 Intent send = new Intent(Intent.ACTION_SEND);
                 send.setType("text/plain");
                 
                 String recipient = "team@studio.example";
                 // EXTRA_EMAIL expects a String array, even for a single recipient.
                 send.putExtra(Intent.EXTRA_EMAIL, new String[]{recipient});
                 send.putExtra(Intent.EXTRA_SUBJECT, "User Feedback - About");
                 send.putExtra(Intent.EXTRA_TEXT, feedback_cont);

                 // The chooser lets the user pick which app sends the message; the form table is
                 // made visible right after it is launched.
                 startActivity(Intent.createChooser(send, "Select application"));
                 feedbackformtablewrapper = (TableLayout)mv.findViewById(R.id.feedbackformtablewrapper); 
					feedbackformtablewrapper.setVisibility(View.VISIBLE);
			}
			else {
				Toast.makeText(getActivity(), "Message should Not Be Blank", Toast.LENGTH_SHORT).show ();
			}

	}
	   
    public String getVersion () {
    	
    	// Returned unchanged if the package lookup throws, since the catch only prints the stack
    	// trace.
    	String versionName = "1.0.1";
		try {
			// Flags of 0 request only basic package info, which already includes versionName.
			versionName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	
    	return versionName;
    }
	
}
