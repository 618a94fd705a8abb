/*
 * Shows an exit survey: each tappable option records a Firebase user property and then takes one
 * of a few paths. It may store a "redirect_to_page" preference and open MainActivity, open a
 * tutorial URL, simply finish, or open a free-text dialog. A dialog answer is kept in the shared
 * user_response field and mailed from one of several AsyncTask subclasses. Each task sends a
 * fixed-subject email in doInBackground, may commit a redirect preference, then dismisses the
 * shared progressDialog and navigates in onPostExecute. Separately, sendfeedback builds a support
 * email with device and subscription details and hands it to a chooser.
 */
package com.obmevo.tipsee;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.obmevo.tipsee.services.MailService;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Every handler that navigates ends with finish(), so the survey is not left on the back stack
 * behind MainActivity.
 */
public class Questionaire  extends Activity {

	DbHelper dbhelper;
	SQLiteDatabase database;
	int page;
	TextView notSure, paidToLoad, competitor, other, noLongerServer, enterTip, setupWages, learnTipsee;
	TextView askQuestion, calculateTips, unlockFeatures, notLookingFor, doNotHaveFeature;
	PubOperations pubops;
	/**
	 * Created once in onCreate and shared by the three free-text dialogs and all the email tasks.
	 * A dialog handler shows it before starting a task, and the task's onPostExecute (or the
	 * offline branch) dismisses it.
	 */
	ProgressDialog progressDialog;
	Thread thrd2;
    /**
     * Reassigned from FirebaseAnalytics.getInstance on every click rather than once in onCreate,
     * so it is only non-null after the first tracked tap.
     */
    private FirebaseAnalytics mFirebaseAnalytics;

	/**
	 * Everything is wired here: settings are updated, the feedback form is hidden, and one click
	 * listener is attached per survey option. No work happens until the user taps.
	 */
	public void onCreate(Bundle b) {

		super.onCreate(b);

		// requestFeature must come before setContentView; calling it after the content is set
		// makes the framework throw an AndroidRuntimeException.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.questionaire);
		
		pubops = new PubOperations(this);
		dbhelper = new DbHelper(this);
		database = dbhelper.getWritableDatabase();

		progressDialog = new ProgressDialog(this);
		// Runs on every creation of this screen, so by the time any option is tapped the new_user
		// setting already reads "no".
		pubops.changesettings("new_user","no");

        //Get Current Date 

		Calendar calendar = Calendar.getInstance();
        
    	// Produces a zero-padded, slash-separated year/month/day string in the default locale.
    	// Because the fields run from largest to smallest, stored values sort in date order as
    	// plain strings.
    	SimpleDateFormat sdf= new SimpleDateFormat("yyyy/MM/dd");
    	String datenow = sdf.format(calendar.getTime());
		Log.d("datenow",datenow);
		
		// Saves today's date each time the survey opens, whether or not the user picks an answer.
		pubops.changesettings("last_questionnaire_date", datenow);
		

	    final TableLayout feedbackformtablewrapper = (TableLayout) findViewById(R.id.feedbackformtablewrapper);
	    final Button cancelfeedback = (Button) findViewById(R.id.cancelfeedback);
	    final Button sendfeedback = (Button) findViewById(R.id.sendfeedback);
	   	// The inline feedback form starts hidden; only the askQuestion option makes it visible,
	   	// and cancel or a sent message hides it again.
	   	feedbackformtablewrapper.setVisibility(View.GONE);

	   	cancelfeedback.setOnClickListener(new Button.OnClickListener() {
	 		public void onClick(View v) {
				feedbackformtablewrapper.setVisibility(View.GONE);

	 		}
	 	});

	   	sendfeedback.setOnClickListener(new Button.OnClickListener() {
	 		public void onClick(View v) {
				// The "ask_a_question" property is recorded when the message is sent, not when the
				// form is opened, so opening and cancelling the form records nothing.
				mFirebaseAnalytics = FirebaseAnalytics.getInstance(Questionaire.this);
				mFirebaseAnalytics.setUserProperty("ask_a_question", "User Response: Ask a Question");

				EditText customerfeedback = (EditText) findViewById(R.id.customerfeedback);
		 		String message = customerfeedback.getText().toString();
				// The raw text goes to sendfeedback, which rejects an exactly empty string itself.
				sendfeedback(message);


			}
	 	});
	    



		// The options notSure, enterTip, setupWages, unlockFeatures and calculateTips share one
		// pattern: record a property, store a page key under "redirect_to_page", start
		// MainActivity, then finish.
		notSure = (TextView)findViewById(R.id.notSure);
		notSure.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFirebaseAnalytics = FirebaseAnalytics.getInstance(Questionaire.this);
				mFirebaseAnalytics.setUserProperty("not_sure", "User Response: Not Sure");

				// Mode 0 is Context.MODE_PRIVATE. The "TIPSEE" file is the same preferences file
				// the email tasks and sendfeedback use.
				SharedPreferences.Editor editor = getSharedPreferences("TIPSEE", 0).edit();
				editor.putString("redirect_to_page", "icons_page");
				// commit() writes synchronously, so the key is already stored when MainActivity
				// starts on the next line. apply() would return before the disk write finished.
				editor.commit();
				
				Intent intent = new Intent(Questionaire.this, MainActivity.class);
				startActivity(intent);
			
				// Finishing after startActivity removes the survey from the back stack, so Back
				// from MainActivity does not return here.
				Questionaire.this.finish();
				
			}
		});

		enterTip = (TextView)findViewById(R.id.enterTip);
		enterTip.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {

				mFirebaseAnalytics = FirebaseAnalytics.getInstance(Questionaire.this);
				mFirebaseAnalytics.setUserProperty("enter_tip", "User Response: Enter a Tip");

				SharedPreferences.Editor editor = getSharedPreferences("TIPSEE", 0).edit();
				editor.putString("redirect_to_page", "tips_page");
				editor.commit();
				
				Intent intent = new Intent(Questionaire.this, MainActivity.class);
				startActivity(intent);
			
				Questionaire.this.finish();
				
			}
		});

		setupWages = (TextView)findViewById(R.id.setupWages);
		setupWages.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {

				mFirebaseAnalytics = FirebaseAnalytics.getInstance(Questionaire.this);
				mFirebaseAnalytics.setUserProperty("setup_wages", "User Response: Setup Wages");

				SharedPreferences.Editor editor = getSharedPreferences("TIPSEE", 0).edit();
				editor.putString("redirect_to_page", "setup_wages");
				editor.commit();
				
				Intent intent = new Intent(Questionaire.this, MainActivity.class);
				startActivity(intent);
			
				Questionaire.this.finish();
				
			}
		});


		// Unlike the other options this one records no analytics and does not navigate. It only
		// focuses the message box, asks for the keyboard and reveals the form.
		askQuestion = (TextView)findViewById(R.id.askQuestion);
		askQuestion.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {
				EditText customerfeedback = (EditText) findViewById(R.id.customerfeedback);
				customerfeedback.requestFocus();
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// SHOW_IMPLICIT is a request the input method may ignore, so the keyboard is not
				// guaranteed to appear.
				imm.showSoftInput(customerfeedback, InputMethodManager.SHOW_IMPLICIT);
				feedbackformtablewrapper.setVisibility(View.VISIBLE);

				
			}
		});


		learnTipsee = (TextView)findViewById(R.id.learnTipsee);
		learnTipsee.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFirebaseAnalytics = FirebaseAnalytics.getInstance(Questionaire.this);
				mFirebaseAnalytics.setUserProperty("learn_about_tipsee", "User Response: Learn about Tipsee");

				// Opens the tutorial page through PubOperations without finishing, so the survey
				// stays on the back stack beneath whatever custgotourl launches.
				pubops.custgotourl("https://apps.example/more-tutorials/");
				
			}
		});


		unlockFeatures = (TextView)findViewById(R.id.unlockFeatures);
		unlockFeatures.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFirebaseAnalytics = FirebaseAnalytics.getInstance(Questionaire.this);
				mFirebaseAnalytics.setUserProperty("unlock_features", "User Response: Access Pro Features");

				SharedPreferences.Editor editor = getSharedPreferences("TIPSEE", 0).edit();
				editor.putString("redirect_to_page", "unlock_features");
				editor.commit();
				
				Intent intent = new Intent(Questionaire.this, MainActivity.class);
				startActivity(intent);
			
				Questionaire.this.finish();
				
			}
		});

		calculateTips = (TextView)findViewById(R.id.calculateTips);
		calculateTips.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFirebaseAnalytics = FirebaseAnalytics.getInstance(Questionaire.this);
				mFirebaseAnalytics.setUserProperty("calculate_tips", "User Response: Calculate Tips");
				
				SharedPreferences.Editor editor = getSharedPreferences("TIPSEE", 0).edit();
				editor.putString("redirect_to_page", "calculate_tips");
				editor.commit();
				
				Intent intent = new Intent(Questionaire.this, MainActivity.class);
				startActivity(intent);
			
				Questionaire.this.finish();
				
			}
		});


		// Opens a free-text dialog. On submit with text and a connection it runs
		// SendNotLookingForEmailTask, which mails the text, stores "tips_page" and opens
		// MainActivity.
		notLookingFor = (TextView)findViewById(R.id.notLookingFor);
		notLookingFor.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Questionaire.this, 3);
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				// Inflated with a null parent because the AlertDialog supplies its own container
				// once setView attaches it.
				View dialogView = inflater.inflate(R.layout.dialog_questionaire, null);

				final TextView tvQuestion= (TextView)dialogView.findViewById(R.id.tvQuestion);
				tvQuestion.setText("Please tell us what you were looking for?");
				final EditText response= (EditText)dialogView.findViewById(R.id.response);
				final Button btnSubmit= (Button)dialogView.findViewById(R.id.btnSubmit);
				
				alertDialogBuilder.setView(dialogView);
		        final AlertDialog alertdialog = alertDialogBuilder.create();
		        // The dialog is shown only while the activity is not finishing, since showing a
		        // window for a finishing activity can fail with a bad window token.
		        if(!isFinishing() && !alertdialog.isShowing())
		        	alertdialog.show();
		        
		        
		        // The submit listener is attached after show(); this is fine because clicks can
		        // only arrive later on the same UI thread.
		        btnSubmit.setOnClickListener(new View.OnClickListener() {
			        
		            @Override
		            public void onClick(View view) {

		            	// Only an exactly empty field is rejected. A response of spaces is not
		            	// empty and is sent as typed.
		            	if (!response.getText().toString().equalsIgnoreCase("")) {

						progressDialog.setMessage("Please wait....");
						// Making the progress dialog non-cancelable keeps the user from backing
						// out while the task runs; only onPostExecute or the offline branch
						// dismisses it.
						progressDialog.setCancelable(false);
						progressDialog.show();
						alertdialog.dismiss();

						mFirebaseAnalytics = FirebaseAnalytics.getInstance(Questionaire.this);
						mFirebaseAnalytics.setUserProperty("not_looking_for", "User Response: Not looking for");

						// The thank-you toast appears before the email is attempted, so it shows
						// even when sending later fails or the device is offline.
						Toast.makeText(getApplicationContext(), "Thank you for your response.", Toast.LENGTH_LONG).show();

		               	// Stored in the activity field before execute(), so the task's
		               	// doInBackground reads this submission. A later submission would overwrite
		               	// it.
		               	user_response = response.getText().toString();
						// When offline, no email is attempted and the redirect preference is not
						// written. MainActivity then opens with whatever "redirect_to_page" value
						// was stored earlier, if any.
						if (isNetworkAvailable()) {

							SendNotLookingForEmailTask sendEnterTipEmailTask = new SendNotLookingForEmailTask();
							sendEnterTipEmailTask.execute();
						}
						else {

							// hide progress dialog..
							if(progressDialog.isShowing() && progressDialog != null) {
								progressDialog.dismiss();
							}

							Intent intent = new Intent(Questionaire.this, MainActivity.class);
							startActivity(intent);
							Questionaire.this.finish();
						}
		            	}
		            	else {
							Toast.makeText(getApplicationContext(), "Please enter a message.", Toast.LENGTH_LONG).show();
		            	}
		            	
		            }
		        });
				
			}
		});


		// Same dialog flow as notLookingFor with a different question. Submission runs
		// SendMissingFeatureEmailTask, which puts the typed text after a fixed "missing feature"
		// line.
		doNotHaveFeature = (TextView)findViewById(R.id.doNotHaveFeature);
		doNotHaveFeature.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Questionaire.this, 3);
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View dialogView = inflater.inflate(R.layout.dialog_questionaire, null);

				final TextView tvQuestion= (TextView)dialogView.findViewById(R.id.tvQuestion);
				tvQuestion.setText("Please tell us what feature you are looking for?");
				final EditText response= (EditText)dialogView.findViewById(R.id.response);
				final Button btnSubmit= (Button)dialogView.findViewById(R.id.btnSubmit);
				
				alertDialogBuilder.setView(dialogView);
		        final AlertDialog alertdialog = alertDialogBuilder.create();
		        if(!isFinishing() && !alertdialog.isShowing())
		        	alertdialog.show();
		        
		        
		        btnSubmit.setOnClickListener(new View.OnClickListener() {
			        
		            @Override
		            public void onClick(View view) {

		            	if (!response.getText().toString().equalsIgnoreCase("")) {

						progressDialog.setMessage("Please wait....");
						progressDialog.setCancelable(false);
						progressDialog.show();
						alertdialog.dismiss();

						mFirebaseAnalytics = FirebaseAnalytics.getInstance(Questionaire.this);
						mFirebaseAnalytics.setUserProperty("not_looking_for", "User Response: Not looking for");

						Toast.makeText(getApplicationContext(), "Thank you for your response.", Toast.LENGTH_LONG).show();

		               	user_response = response.getText().toString();
						if (isNetworkAvailable()) {

							SendMissingFeatureEmailTask sendEnterTipEmailTask = new SendMissingFeatureEmailTask();
							sendEnterTipEmailTask.execute();
						}
						else {

							// hide progress dialog..
							if(progressDialog.isShowing() && progressDialog != null) {
								progressDialog.dismiss();
							}

							Intent intent = new Intent(Questionaire.this, MainActivity.class);
							startActivity(intent);
							Questionaire.this.finish();
						}
		            	}
		            	else {

							Toast.makeText(getApplicationContext(), "Please enter a message.", Toast.LENGTH_LONG).show();

		            	}
		            	
		            }
		        });
				
			}
		});

		// The options noLongerServer, paidToLoad and competitor only record a property and finish.
		// No MainActivity is started, so the user returns to whatever activity is below this one,
		// or leaves the app if there is none.
		noLongerServer = (TextView)findViewById(R.id.noLongerServer);
		noLongerServer.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFirebaseAnalytics = FirebaseAnalytics.getInstance(Questionaire.this);
				mFirebaseAnalytics.setUserProperty("no_longer_a_server", "User Response: No Longer a Server");
				
				Questionaire.this.finish();
				
			}
		});

		paidToLoad = (TextView)findViewById(R.id.paidToLoad);
		paidToLoad.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFirebaseAnalytics = FirebaseAnalytics.getInstance(Questionaire.this);
				mFirebaseAnalytics.setUserProperty("paid_to_load", "User Response: Paid to load");
				
				Questionaire.this.finish();
				
			}
		});

		competitor = (TextView)findViewById(R.id.competitor);
		competitor.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFirebaseAnalytics = FirebaseAnalytics.getInstance(Questionaire.this);
				mFirebaseAnalytics.setUserProperty("im_a_competitor", "User Response: I am a competitor");
				
				Questionaire.this.finish();
				
			}
		});
		

		// Free-text dialog for any other reason. Submission records "response_other" and runs
		// SetRedirectTipsPageTask, which mails the text and then redirects to the tips page.
		other = (TextView)findViewById(R.id.other);
		other.setOnClickListener(new TextView.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(Questionaire.this, 3);
				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				View dialogView = inflater.inflate(R.layout.dialog_questionaire, null);

				final TextView tvQuestion= (TextView)dialogView.findViewById(R.id.tvQuestion);
				tvQuestion.setText("Please tell us why you want to un-install the app?");
				final EditText response= (EditText)dialogView.findViewById(R.id.response);
				final Button btnSubmit= (Button)dialogView.findViewById(R.id.btnSubmit);
				
				alertDialogBuilder.setView(dialogView);
		        final AlertDialog alertdialog = alertDialogBuilder.create();
		        if(!isFinishing() && !alertdialog.isShowing())
		        	alertdialog.show();
		        
		        
		        btnSubmit.setOnClickListener(new View.OnClickListener() {
			        
		            @Override
		            public void onClick(View view) {

		            	if (!response.getText().toString().equalsIgnoreCase("")) {

		            	progressDialog.setMessage("Please wait....");
						progressDialog.setCancelable(false);
						progressDialog.show();
						alertdialog.dismiss();

						mFirebaseAnalytics = FirebaseAnalytics.getInstance(Questionaire.this);
						mFirebaseAnalytics.setUserProperty("response_other", "User Response: Other");

						Toast.makeText(getApplicationContext(), "Thank you for your response.", Toast.LENGTH_LONG).show();

		               	user_response = response.getText().toString();
		               	// Same network gate as the other dialogs: offline skips the email and the
		               	// stored redirect but still opens MainActivity.
		               	if (isNetworkAvailable()) {

							SetRedirectTipsPageTask sendEnterTipEmailTask = new SetRedirectTipsPageTask();
							sendEnterTipEmailTask.execute();
						}
						else {

							// hide progress dialog..
							if(progressDialog.isShowing() && progressDialog != null) {
								progressDialog.dismiss();
							}

							Intent intent = new Intent(Questionaire.this, MainActivity.class);
							startActivity(intent);
							Questionaire.this.finish();
						}
		            	}
		            	else {

							Toast.makeText(getApplicationContext(), "Please enter a message.", Toast.LENGTH_LONG).show();
		            	}

		            }
		        });
				
			}
		});
		

		
	}

	/**
	 * Returns false both when there is no active network (null info) and when one exists but is
	 * not connected. Reading it requires the ACCESS_NETWORK_STATE permission.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager connectivityManager
				= (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();
	}


    private class SendCompetitorEmailTask extends      AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(final String... args) {

        String from = "noreply@feedback.example";
        String to = "survey.sender@example.com";
        String body = "User Response: <b>I am a competitor</b>";

        String subject = "Survey Questionnaire Response";

        // MailService receives sender, recipient, subject, a "TextBody" argument and the body. The
        // body contains <b> and <br> tags, so how it renders depends on MailService.
        MailService sender = new MailService(from, to, subject, "TextBody", body);

        try {
            Log.e("EMAILER", "sending email.");

            // The send runs in doInBackground because network I/O on the main thread throws
            // NetworkOnMainThreadException on current Android versions.
            sender.sendAuthenticated();

            Log.e("EMAILER", "succ sending email.");

        } catch (Exception e) {
            // Any failure is only logged. The method still returns true, so onPostExecute always
            // receives true and behaves the same whether or not the mail went out.
            Log.e("EMAILER", "Failed sending email.", e);
        }

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

			// isShowing() is evaluated before the null test, so the null test gives no protection.
			// In practice progressDialog is always assigned in onCreate.
			if(progressDialog.isShowing() && progressDialog != null) {
				progressDialog.dismiss();
			}

			Questionaire.this.finish();

        }

        @Override
        protected void onPreExecute() {

        }


    }


    /**
     * Mails a fixed "Paid to load" line and finishes. Its onPostExecute calls dismiss() without
     * first checking isShowing().
     */
    private class SendPaidToLoadEmailTask extends      AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(final String... args) {

        String from = "noreply@feedback.example";
        String to = "survey.sender@example.com";
        String body = "User Response: <b>Paid to load</b>";

        String subject = "Survey Questionnaire Response";

        MailService sender = new MailService(from, to, subject, "TextBody", body);

        try {
            Log.e("EMAILER", "sending email.");

            sender.sendAuthenticated();

            Log.e("EMAILER", "succ sending email.");

        } catch (Exception e) {
            Log.e("EMAILER", "Failed sending email.", e);
        }

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

			progressDialog.dismiss();
			Questionaire.this.finish();

        }

        @Override
        protected void onPreExecute() {

        }


    }


    /**
     * The body appends the user's text from user_response after an HTML line break. After sending,
     * it stores "tips_page" and then opens MainActivity.
     */
    private class SendMissingFeatureEmailTask extends      AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(final String... args) {

        String from = "noreply@feedback.example";
        String to = "survey.sender@example.com";
        String body = "User Response: <b>It does not have the Feature I wanted</b>" + " <br><br> Message: " + user_response;

        String subject = "Survey Questionnaire Response";

        MailService sender = new MailService(from, to, subject, "TextBody", body);

        try {
            Log.e("EMAILER", "sending email.");

            sender.sendAuthenticated();

            Log.e("EMAILER", "succ sending email.");

        } catch (Exception e) {
            Log.e("EMAILER", "Failed sending email.", e);
        }

			// SharedPreferences are written here on the worker thread with the blocking commit().
			// This finishes before onPostExecute runs, so the key is stored before MainActivity
			// starts.
			SharedPreferences.Editor editor = getSharedPreferences("TIPSEE", 0).edit();
			editor.putString("redirect_to_page", "tips_page");
			editor.commit();

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

			if(progressDialog.isShowing() && progressDialog != null) {
				progressDialog.dismiss();
			}

			// Navigation happens only in onPostExecute, on the UI thread, after the background
			// send and preference write have both finished.
			Intent intent = new Intent(Questionaire.this, MainActivity.class);
			startActivity(intent);
			Questionaire.this.finish();

        }

        @Override
        protected void onPreExecute() {

        }


    }


    private class SendNotLookingForEmailTask extends      AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(final String... args) {

        String from = "noreply@feedback.example";
        String to = "survey.sender@example.com";
        String body = "User Response: <b>It is not what I was looking for</b>" + " <br><br> Message: " + user_response;

        String subject = "Survey Questionnaire Response";

        MailService sender = new MailService(from, to, subject, "TextBody", body);

        try {
            Log.e("EMAILER", "sending email.");

            sender.sendAuthenticated();

            Log.e("EMAILER", "succ sending email.");

        } catch (Exception e) {
            Log.e("EMAILER", "Failed sending email.", e);
        }

			// Stored even when sending failed, because the catch above does not return early.
			SharedPreferences.Editor editor = getSharedPreferences("TIPSEE", 0).edit();
			editor.putString("redirect_to_page", "tips_page");
			editor.commit();

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

			if(progressDialog.isShowing() && progressDialog != null) {
				progressDialog.dismiss();
			}

			Intent intent = new Intent(Questionaire.this, MainActivity.class);
			startActivity(intent);
			Questionaire.this.finish();

        }

        @Override
        protected void onPreExecute() {

        }


    }


    /**
     * Mails a fixed "Calculate a Tip amount (Exit)" line and finishes without storing a redirect
     * or opening MainActivity.
     */
    private class SendCalculateTipsExitEmailTask extends      AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(final String... args) {

        String from = "noreply@feedback.example";
        String to = "survey.sender@example.com";
        String body = "User Response: <b>Calculate a Tip amount for my bill (Exit)</b>";

        String subject = "Survey Questionnaire Response";

        MailService sender = new MailService(from, to, subject, "TextBody", body);

        try {
            Log.e("EMAILER", "sending email.");

            sender.sendAuthenticated();

            Log.e("EMAILER", "succ sending email.");

        } catch (Exception e) {
            Log.e("EMAILER", "Failed sending email.", e);
        }

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

			if(progressDialog.isShowing() && progressDialog != null) {
				progressDialog.dismiss();
			}

			Questionaire.this.finish();

        }

        @Override
        protected void onPreExecute() {

        }


    }


    /**
     * The "Closed" variant of the calculate-tips message. Unlike the Exit variant, it stores
     * "calculate_tips" as the redirect and opens MainActivity.
     */
    private class SendCalculateTipsClosedEmailTask extends      AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(final String... args) {

        String from = "noreply@feedback.example";
        String to = "survey.sender@example.com";
        String body = "User Response: <b>Calculate a Tip amount for my bill (Closed)</b>";

        String subject = "Survey Questionnaire Response";

        MailService sender = new MailService(from, to, subject, "TextBody", body);

        try {
            Log.e("EMAILER", "sending email.");

            sender.sendAuthenticated();

            Log.e("EMAILER", "succ sending email.");

        } catch (Exception e) {
            Log.e("EMAILER", "Failed sending email.", e);
        }

			SharedPreferences.Editor editor = getSharedPreferences("TIPSEE", 0).edit();
			editor.putString("redirect_to_page", "calculate_tips");
			editor.commit();


            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

			if(progressDialog.isShowing() && progressDialog != null) {
				progressDialog.dismiss();
			}

			Intent intent = new Intent(Questionaire.this, MainActivity.class);
			startActivity(intent);
			Questionaire.this.finish();

        }

        @Override
        protected void onPreExecute() {

        }


    }


    /**
     * Mails a fixed line about wanting the advanced features, stores "unlock_features", then opens
     * MainActivity.
     */
    private class SendUnlockFeaturesEmailTask extends      AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(final String... args) {

        String from = "noreply@feedback.example";
        String to = "survey.sender@example.com";
        String body = "User Response: <b>Want to access ALL the Advance Features</b>";

        String subject = "Survey Questionnaire Response";

        MailService sender = new MailService(from, to, subject, "TextBody", body);

        try {
            Log.e("EMAILER", "sending email.");

            sender.sendAuthenticated();

            Log.e("EMAILER", "succ sending email.");

        } catch (Exception e) {
            Log.e("EMAILER", "Failed sending email.", e);
        }

			SharedPreferences.Editor editor = getSharedPreferences("TIPSEE", 0).edit();
			editor.putString("redirect_to_page", "unlock_features");
			editor.commit();

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

			if(progressDialog.isShowing() && progressDialog != null) {
				progressDialog.dismiss();
			}

			Intent intent = new Intent(Questionaire.this, MainActivity.class);
			startActivity(intent);
			Questionaire.this.finish();

        }

        @Override
        protected void onPreExecute() {

        }


    }


    /**
     * After mailing a fixed line, onPostExecute opens the tutorial URL instead of MainActivity and
     * does not finish the activity.
     */
    private class SendLearnTipseeEmailTask extends      AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(final String... args) {

        String from = "noreply@feedback.example";
        String to = "survey.sender@example.com";
        String body = "User Response: <b>Learn about Tipsee</b>";

        String subject = "Survey Questionnaire Response";

        MailService sender = new MailService(from, to, subject, "TextBody", body);

        try {
            Log.e("EMAILER", "sending email.");

            sender.sendAuthenticated();

            Log.e("EMAILER", "succ sending email.");

        } catch (Exception e) {
            Log.e("EMAILER", "Failed sending email.", e);
        }

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

			if(progressDialog.isShowing() && progressDialog != null) {
				progressDialog.dismiss();
			}

			// Runs on the UI thread, after the progress dialog is dismissed, so the page launches
			// only once the send attempt is over.
			pubops.custgotourl("https://apps.example/more-tutorials/");

        }

        @Override
        protected void onPreExecute() {

        }


    }


    /**
     * Mails a fixed "Ask a Question" line and stores "feedback_page" as the redirect. It is the
     * only task here that uses that key value.
     */
    private class SendAskQuestionEmailTask extends      AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(final String... args) {

        String from = "noreply@feedback.example";
        String to = "survey.sender@example.com";
        String body = "User Response: <b>Ask a Question</b>";

        String subject = "Survey Questionnaire Response";

        MailService sender = new MailService(from, to, subject, "TextBody", body);

        try {
            Log.e("EMAILER", "sending email.");

            sender.sendAuthenticated();

            Log.e("EMAILER", "succ sending email.");

        } catch (Exception e) {
            Log.e("EMAILER", "Failed sending email.", e);
        }

			SharedPreferences.Editor editor = getSharedPreferences("TIPSEE", 0).edit();
			editor.putString("redirect_to_page", "feedback_page");
			editor.commit();

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

			if(progressDialog.isShowing() && progressDialog != null) {
				progressDialog.dismiss();
			}

			Intent intent = new Intent(Questionaire.this, MainActivity.class);
			startActivity(intent);
			Questionaire.this.finish();

        }

        @Override
        protected void onPreExecute() {

        }


    }


    /**
     * Mails a fixed "Setup Wages" line and stores "setup_wages", the same key value the setupWages
     * click handler writes directly.
     */
    private class SendSetupWagesEmailTask extends      AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(final String... args) {

        String from = "noreply@feedback.example";
        String to = "survey.sender@example.com";
        String body = "User Response: <b>Setup Wages</b>";

        String subject = "Survey Questionnaire Response";

        MailService sender = new MailService(from, to, subject, "TextBody", body);

        try {
            Log.e("EMAILER", "sending email.");

            sender.sendAuthenticated();

            Log.e("EMAILER", "succ sending email.");

        } catch (Exception e) {
            Log.e("EMAILER", "Failed sending email.", e);
        }

			SharedPreferences.Editor editor = getSharedPreferences("TIPSEE", 0).edit();
			editor.putString("redirect_to_page", "setup_wages");
			editor.commit();

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

			if(progressDialog.isShowing() && progressDialog != null) {
				progressDialog.dismiss();
			}

			Intent intent = new Intent(Questionaire.this, MainActivity.class);
			startActivity(intent);
			Questionaire.this.finish();

        }

        @Override
        protected void onPreExecute() {

        }


    }


    /**
     * Mails a fixed "Enter a Tip" line, stores "tips_page", opens MainActivity, then writes a
     * debug log line after finish().
     */
    private class SendEnterTipEmailTask extends      AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(final String... args) {

        String from = "noreply@feedback.example";
        String to = "survey.sender@example.com";
        String body = "User Response: <b>Enter a Tip</b>";

        String subject = "Survey Questionnaire Response";

        MailService sender = new MailService(from, to, subject, "TextBody", body);

        try {
            Log.e("EMAILER", "sending email.");

            sender.sendAuthenticated();

            Log.e("EMAILER", "succ sending email.");

        } catch (Exception e) {
            Log.e("EMAILER", "Failed sending email.", e);
        }

			SharedPreferences.Editor editor = getSharedPreferences("TIPSEE", 0).edit();
			editor.putString("redirect_to_page", "tips_page");
			editor.commit();

            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

			if(progressDialog.isShowing() && progressDialog != null) {
				progressDialog.dismiss();
			}

			Intent intent = new Intent(Questionaire.this, MainActivity.class);
			startActivity(intent);
			Questionaire.this.finish();

			// finish() only schedules the activity's destruction, so this log line still runs
			// after it.
			Log.d("DONE PERMISION", "TEST");

        }

        @Override
        protected void onPreExecute() {

        }


    }
    
    /**
     * Backs the "other" dialog. It takes the recipient and subject from the activity fields
     * receiver and subject instead of local strings, and it does not log before or after sending.
     */
    private class SetRedirectTipsPageTask extends      AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(final String... args) {

        // The user's free text is appended after a fixed "Other" line, with two HTML breaks
        // separating them.
        String body = "User Response: <b>Other</b>" + " <br><br> Message: " + user_response;
        MailService sender = new MailService("noreply@feedback.example", receiver, subject, "TextBody", body);

        try {
            sender.sendAuthenticated();
        } catch (Exception e) {
            Log.e("EMAILER", "Failed sending email.", e);
        }

			SharedPreferences.Editor editor = getSharedPreferences("TIPSEE", 0).edit();
			editor.putString("redirect_to_page", "tips_page");
			editor.commit();
			
            return true;
        }

        @Override
        protected void onPostExecute(final Boolean success) {

			if(progressDialog.isShowing() && progressDialog != null) {
				progressDialog.dismiss();
			}

			Intent intent = new Intent(Questionaire.this, MainActivity.class);
			startActivity(intent);
			Questionaire.this.finish();

        }

        @Override
        protected void onPreExecute() {

        }


    }


    /**
     * Holds the most recent dialog answer. It is written on the UI thread just before a task's
     * execute() and read in that task's doInBackground.
     */
    String user_response= "";
    final String subject = "Survey Questionnaire Response";
    /**
     * Used only by SetRedirectTipsPageTask; the other tasks hold the same recipient and subject as
     * local strings.
     */
    final String receiver = "survey.sender@example.com";

    /**
     * Builds a plain-text support email from the user's message plus diagnostic details, hands it
     * to the system chooser and hides the inline form. Nothing is sent by the app itself.
     */
    public void sendfeedback (String message) {
        
        // Only an exactly empty message is rejected, with a toast, before any intent is built.
        if(message.compareTo("")==0) {
	        Toast.makeText(this, "Message should Not Be Blank", Toast.LENGTH_SHORT).show();
	        return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        // EXTRA_EMAIL must be a String array; a single String would be ignored by mail apps.
        intent.putExtra(Intent.EXTRA_EMAIL,
                new String[] {"support@helpdesk.example" });
        
        intent.putExtra(Intent.EXTRA_SUBJECT, "Ask a Question");
        
		SharedPreferences preferences = getSharedPreferences("TIPSEE", 0);
		String login_response_id = preferences.getString("login_response_id", "");
		String login_response_email = preferences.getString("login_response_email", "");
		// The version history, device name and paid or interstitial status all come from
		// PubOperations, whose logic is outside this class.
		String app_history = pubops.get_version_history();
		
		String subscription_type = "";
		
		// Interstitial status is checked first and takes priority. If both checks are true the
		// label is "Free with Popup Ads". If only is_feature_payed is true it is "Recurring
		// Monthly Subscription". If neither is true it stays empty.
		if(pubops.is_interstitial_subscriber()) {
			subscription_type = "Free with Popup Ads";
		}
		
		// The empty-string check makes this a fallback that runs only when the interstitial check
		// did not already set a label.
		if(subscription_type.equalsIgnoreCase("") && pubops.is_feature_payed()) {
			subscription_type = "Recurring Monthly Subscription";
		}
		
		
		// The two branches differ only in the "Registered for Remote Backups" line, which is added
		// when a stored login_response_id exists.
		if(login_response_id.equalsIgnoreCase("")) {
			// The layout is: the message, a blank line, "Version" joined directly to the version
			// name, a hyphen and the lock state, then the app history, device and OS lines. For
			// example: message, then "Version" plus name, then "-Features Locked" when unpaid.
			// When paid, the subscription label appears in parentheses after "Features Unlocked".
			String main_body_message = message + "\n\n" + "Version" + getVersion() + "-" + ((pubops.is_feature_payed())?("Features Unlocked (" + subscription_type + ")"):("Features Locked"))
					+ "\n\n" + "App History: " + app_history + "\n\n" + "Device:" + pubops.getDeviceName() + "\n\n OS:" + android.os.Build.VERSION.SDK_INT + "-" + android.os.Build.VERSION.RELEASE;
			
	        intent.putExtra(Intent.EXTRA_TEXT,
	        		main_body_message);
			
		}
		else {
			String main_body_message = message + "\n\n" + "Version" + getVersion() + "-" + ((pubops.is_feature_payed())?("Features Unlocked (" + subscription_type + ")"):("Features Locked")) 
					+ "\n\n" + "App History: " + app_history + "\n\n" + "Registered for Remote Backups\n\n" + "Device:" + pubops.getDeviceName() + "\n\n OS:" + android.os.Build.VERSION.SDK_INT + "-" + android.os.Build.VERSION.RELEASE;
			
	        intent.putExtra(Intent.EXTRA_TEXT,
	        		main_body_message);
			
		}
        
        
        
        // createChooser always shows the picker, even if a default handler exists. startActivity
        // returns at once, so the next lines run while the chooser is still open.
        startActivity(Intent.createChooser(intent, "Select application"));

		final TableLayout feedbackformtablewrapper = (TableLayout) findViewById(R.id.feedbackformtablewrapper);
		// The form is hidden as soon as the chooser launches, so returning from the mail app shows
		// the option list again. The typed text stays in the field.
		feedbackformtablewrapper.setVisibility(View.GONE);
        
    }


    //returns the app version name
    public String getVersion() {
        // Fallback returned when the package lookup throws.
        String version = "1.0.1";
        try {

            // Looks up this app's own package with no extra flags; only versionName is needed.
            PackageInfo packageInfo =getPackageManager().getPackageInfo(getPackageName(), 0);
            version = packageInfo.versionName;

        } catch (PackageManager.NameNotFoundException e) {
            // NameNotFoundException is caught and printed, so the method never throws and returns
            // the fallback instead.
            e.printStackTrace();

        }
        return version;
    }


}
