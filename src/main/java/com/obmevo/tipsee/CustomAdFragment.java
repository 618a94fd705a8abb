/*
 * Shows a full-screen promotional page whose image and link are chosen by the "sequence" argument,
 * then moves on to another fragment. onCreateView saves the next sequence, wires the tap handlers
 * and starts two worker threads. One thread counts the close button down from 5, and the other
 * waits 15 seconds and then calls redirectPage. The threads and handlers share the countdown array
 * and the interupted and is_leaving flags. Worker threads make UI changes only through
 * runOnUiThread.
 */
package com.obmevo.tipsee;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CustomAdFragment extends Fragment {

	View mv;
	Bundle bundle;
	static Context ctx;
	Thread thrd,thrd2;
	TextView btn_close;
	/**
	 * Set only by onStop while the countdown thread is alive; once true, the thread posts no more
	 * ticks and a close tap leaves at once.
	 */
	boolean interupted=false;
	String link="";
	/**
	 * Set by onStop; while true, neither loop body runs another tick, and an interrupt caught
	 * during the 500 ms wait ends the countdown loop.
	 */
	boolean is_leaving=false;
	PubOperations pubops;
	
	public CustomAdFragment(){

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mv = inflater.inflate(R.layout.custom_ad_fragment, container, false);
		
		pubops=new PubOperations(getActivity(), getFragmentManager());
		
		ctx=getActivity();
		getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		
		bundle=getArguments();
		
		WebView wb=(WebView)mv.findViewById(R.id.wb);
		wb.getSettings().setJavaScriptEnabled(true);
		// Expected to be 1 to 5; any other value, including the 0 returned for a missing key,
		// leaves isAdLoaded false, so a background tap just presses close.
		int sequence=bundle.getInt("sequence");
		
		btn_close=(TextView)mv.findViewById(R.id.btn_close);
		btn_close.setText("5");

		// One-element array so the listeners and the posted Runnable can all change the same
		// count; when it reaches 0, a close tap leaves.
		final int[] countdown= {5};
		wb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				countdown[0]=0;
				if(thrd!=null && thrd.isAlive())
		        	thrd.interrupt();
			}
		});
		
		boolean isAdLoaded=false;
		RelativeLayout layout=(RelativeLayout)mv.findViewById(R.id.ad_bg_container);
		// Each branch shows one image and saves the following number, wrapping 5 back to 1, so the
		// next visit shows the next image; e.g. sequence 3 shows image 3 and stores 4.
		if(sequence==1){
			
			SharedPreferences.Editor editor= getActivity().getSharedPreferences("TIPSEE", 0).edit();
			editor.putInt("custom_ad_sequence",2);
			editor.commit();
			isAdLoaded=true;
			layout.setBackground(getActivity().getResources().getDrawable(R.drawable.amazon_ad_1, null));
			link="https://www.amazon.com/b/?ie=UTF8&node=13889001&ref_=assoc_tag_ph_1408742018003&_encoding=UTF8&camp=1789&creative=9325&linkCode=pf4&tag=YOUR_ASSOCIATE_TAG&linkId=7876575b80585d5ab776ffa4fc78117e";
		}	
		
		if(sequence==2){
			
			SharedPreferences.Editor editor= getActivity().getSharedPreferences("TIPSEE", 0).edit();
			editor.putInt("custom_ad_sequence",3);
			editor.commit();
			isAdLoaded=true;
			layout.setBackground(getActivity().getResources().getDrawable(R.drawable.amazon_ad_2, null));
			link="https://www.amazon.com/s/?me=A2L77EE7U53NWQ&rh=i:merchants,n:284507&ie=UTF8&ref_=assoc_tag_ph_1384415829695&_encoding=UTF8&camp=1789&creative=9325&linkCode=pf4&tag=YOUR_ASSOCIATE_TAG&linkId=fd2325f01ee97a94e2d2cbcffcfc0cc4 ";
		}
		
		if(sequence==3){
			
			SharedPreferences.Editor editor= getActivity().getSharedPreferences("TIPSEE", 0).edit();
			editor.putInt("custom_ad_sequence",4);
			editor.commit();
			isAdLoaded=true;
			layout.setBackground(getActivity().getResources().getDrawable(R.drawable.amazon_ad_3, null));
			link="https://www.amazon.com/gp/new-releases/?ref_=assoc_tag_ph_1384415829758&_encoding=UTF8&camp=1789&creative=9325&linkCode=pf4&tag=YOUR_ASSOCIATE_TAG&linkId=33223a3a52e263ff67738f33c076ba8b";
		}
		
		if(sequence==4){
			
			SharedPreferences.Editor editor= getActivity().getSharedPreferences("TIPSEE", 0).edit();
			editor.putInt("custom_ad_sequence",5);
			editor.commit();
			isAdLoaded=true;
			layout.setBackground(getActivity().getResources().getDrawable(R.drawable.amazon_ad_4, null));
			link="https://www.amazon.com/b/?node=1267877011&ref_=assoc_tag_ph_1384415829680&_encoding=UTF8&camp=1789&creative=9325&linkCode=pf4&tag=YOUR_ASSOCIATE_TAG&linkId=b2b267080235d565c7566f48c5520645";
		}
		
		if(sequence==5){
			
			SharedPreferences.Editor editor= getActivity().getSharedPreferences("TIPSEE", 0).edit();
			editor.putInt("custom_ad_sequence",1);
			editor.commit();
			isAdLoaded=true;
			layout.setBackground(getActivity().getResources().getDrawable(R.drawable.amazon_ad_5, null));
			link="https://www.amazon.com/b/?node=6243988011&ref_=assoc_tag_ph_1384447051542&_encoding=UTF8&camp=1789&creative=9325&linkCode=pf4&tag=YOUR_ASSOCIATE_TAG&linkId=868949ba7833c13cbe0220051bb82622";
		}
		
		// Final copy so the anonymous listener below can capture it.
		final boolean isAdLoaded2=isAdLoaded;
		layout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(isAdLoaded2){
					countdown[0]=0;
					if(thrd!=null && thrd.isAlive())
			        	thrd.interrupt();
					
					getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							btn_close.setText("X");
						}
					});
					
					pubops.custgotourl(link);
				}else{
					
					// Runs the close handler, which leaves only once the countdown is done or the
					// button shows X.
					btn_close.performClick();
				}
			}
		});
		
		// Counts down on the close button until it turns into "X"
		 thrd=new Thread(){
			
			// Each tick waits 500 ms and then 1000 ms before posting the decrement, so the five
			// ticks take about 7.5 s. An interrupt during the 500 ms wait is caught inside the
			// loop and ends it only when leaving; an interrupt during the 1000 ms wait reaches the
			// outer catch and ends the thread.
			public void run(){
				try{
					
					while(!thrd.isInterrupted()){
						if(!is_leaving){
							try {
								sleep(500);
							} catch (InterruptedException e) {
								e.printStackTrace();
								if(is_leaving){
									break;
								}
							}
							if(getActivity()==null){
								break;
							}
							if(!interupted){
							
							if(getActivity()!=null && !getActivity().isFinishing()){
								sleep(1000);
								
								    getActivity().runOnUiThread(new Runnable() {
										
										@Override
										public void run() {
											// Runs on the UI thread; at 0 the label becomes X and
											// the thread interrupts itself to stop ticking.
											countdown[0]=countdown[0]-1;
											if(countdown[0]<=0){
												btn_close.setText("X");
												thrd.interrupt();
											}
											else{
												btn_close.setText(countdown[0]+"");
												
											}
										}
									});
								
							 
							}
							}
						}
					}
					}catch(InterruptedException e){}
			}
			
		};
		 thrd.start();
		 
		 // Leaves the ad page automatically after 15 seconds
		 final int[] countdown2= {15};
		 // Ticks once a second without touching the UI; at 0 it sets its own interrupt flag, so
		 // the while check ends the loop after redirectPage is posted.
		 thrd2=new Thread(){
				
				public void run(){
					try{
						
						while(!thrd2.isInterrupted()){
							if(!is_leaving){
								
								if(getActivity()!=null && !getActivity().isFinishing()){
									sleep(1000);
									countdown2[0]=countdown2[0]-1;
									if(countdown2[0]<=0){
										
										thrd2.interrupt();
										getActivity().runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												redirectPage();
											}
										});
									}
									
								 
								}
								
							}
						}
						}
					catch(InterruptedException e){}
				}
				
			};
			 thrd2.start();
		
		
		
		 
		// A tap does nothing until the countdown is done, the ad was stopped, or the label is X.
		btn_close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				if(countdown[0]<=0){
					redirectPage();
				}
				else if(interupted==true){
					redirectPage();
				}else if(btn_close.getText().toString().equalsIgnoreCase("X")){
					redirectPage();
				}
				
			}
		});
		
		return mv;
	}
	
	/**
	 * Picks CalendarFragment when redirection_page equals Calendar (ignoring case), otherwise
	 * StartupPage, and builds it by reflection, which needs a public no-argument constructor. Any
	 * exception is only printed, and the ad then stays on screen.
	 */
	void redirectPage(){

		
		//Remove Ad
		try{
			
			Class page = StartupPage.class;
			if (bundle != null) {
				String redirection_page = "";
				redirection_page = bundle.getString("redirection_page");
				if (redirection_page != null) {
					if (redirection_page.equalsIgnoreCase("Calendar"))
						page = CalendarFragment.class;
					
				}
			}

			Fragment fragment_home = (Fragment) page.newInstance();
			FragmentManager fragmentManager = getFragmentManager();
			
			// Undoes the full-screen setup before the swap; commitAllowingStateLoss lets a
			// timer-driven call commit even after the activity has saved its state.
			if(!getActivity().isFinishing()){
				
				((MainActivity) (getActivity())).mDrawerLayout
				.setBackgroundColor(Color.parseColor("#000000"));
				((MainActivity) (getActivity())).getSupportActionBar().show();
				getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
				
				fragmentManager.beginTransaction()
				.replace(R.id.content_frame, fragment_home).commitAllowingStateLoss();
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	@Override
	public void onStop() {
		super.onStop();
		is_leaving=true;
		
		if(thrd!=null && thrd.isAlive()){
			interupted=true;
        	thrd.interrupt();
			}
		if(thrd2!=null && thrd2.isAlive()){
        	thrd2.interrupt();
			}
		
	}
	
	public class myWebClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) 
        {
            super.onPageStarted(view, url, favicon);
        }
        

        /**
         * Returning true after loading the URL here keeps every followed link inside the same
         * WebView.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) 
        {
           
             view.loadUrl(url);
            return true;
        }
        
    }

}
