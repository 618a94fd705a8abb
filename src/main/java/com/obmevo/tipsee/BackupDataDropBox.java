/*
 * Backs up the app's SQLite database to Dropbox and offers a screen for picking the default backup
 * destination. In the Dropbox fragment, a tap on backup ensures the Dropbox session is linked, or
 * starts authentication and finishes the backup in onResume once the user returns. setLoggedIn
 * then copies the database into a dated local file, starts a background thread that prunes older
 * remote backups, and hands the copy to UploadFile. The fields mApi, fistTime and onResume carry
 * state between the click handlers and onResume. Access tokens persist in the "prefs" preferences
 * so later sessions start linked.
 */
package com.obmevo.tipsee;

import android.app.Dialog;
import android.app.Fragment;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.dropbox.client2.DropboxAPI;
import com.dropbox.client2.android.AndroidAuthSession;
import com.dropbox.client2.exception.DropboxException;
import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.TokenPair;
import com.obmevo.tipsee.database.DataHelper;
import com.obmevo.tipsee.dropbox.Constants;
import com.obmevo.tipsee.dropbox.UploadFile;
import com.obmevo.tipsee.dropbox.Utils;
import com.obmevo.tipsee.log.Logger;
import com.obmevo.tipsee.modules.Setting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Fragment for the Dropbox backup screen; its flow depends on onResume running after the Dropbox
 * authentication activity returns.
 */
public class BackupDataDropBox extends Fragment {

	/**
	 * Set by setLoggedIn; the setup button reads it to decide whether to unlink before
	 * re-authenticating.
	 */
	private boolean mLoggedIn;
	ImageView btn_back;
	TextView txt_backup, txt_import, txt_setup;
	RelativeLayout title_bar4;
	PubOperations pubops;
	/**
	 * Local copy of the database produced by the latest backup; this is the file that gets
	 * uploaded.
	 */
	public File f;
	/**
	 * Remote Dropbox folder used both as the upload target and as the folder listed when pruning
	 * old backups.
	 */
	private final String DIR = "/com.obmevo.tipsee/";
	/**
	 * Passed to BackupInternalAutoDb as the path it returns when the local copy fails.
	 */
	String fileNamee = "";
	String fName = "";
	int color2 ;
	ArrayList<Setting> arrayListSetting = new ArrayList<Setting>();

	private Button btnUpload;

	private Button btnDownload;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater
				.inflate(R.layout.fragment_backup_google_drive, container, false);
		pubops = new PubOperations(getActivity(), getFragmentManager());
		title_bar4 = (RelativeLayout)v.findViewById(R.id.title_bar);
		DataHelper db = new DataHelper(getActivity());
		arrayListSetting = db.getSetting();
		title_bar4.setBackgroundColor(color2);
		txt_backup = (TextView) v.findViewById(R.id.txt_backup);
		txt_import = (TextView) v.findViewById(R.id.txt_Import);
		txt_setup = (TextView) v.findViewById(R.id.txt_setup);
		// Static flag on MainActivity that is raised whenever this screen is shown.
		MainActivity.checkFragment = true;
		btn_back = (ImageView) v.findViewById(R.id.back_btn);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				pubops.gotofragment(new BackUpFragment(), new String[0], new String[0],
						new String[0], new int[0]);

			}
		});

		txt_setup.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// Drop the current session before re-authenticating
				if (mLoggedIn) {
					logOut();
				}

				// Authentication is only started when a network is available; otherwise an alert
				// is shown and the session stays unlinked.
				if (Utils.isOnline(getActivity())) {
					mApi.getSession().startAuthentication(getActivity());

				} else {
					Utils.showNetworkAlert(getActivity());
				}
			}
		});

		// The session has to exist before any click can reach mApi, so it is built here during
		// view creation rather than in a click handler.
		AndroidAuthSession session = buildSession();

		mApi = new DropboxAPI<AndroidAuthSession>(session);

		txt_import.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// Import only clears the flag, so an authentication that completes afterwards does
				// not trigger a backup in onResume.
				fistTime = false;
			}
		});

		txt_backup.setOnClickListener(new OnClickListener() {

			public void onClick(View v) {

				// Makes sure the local Utils path exists before any backup work runs.
				createDir();
				fistTime = true;

				if (Utils.isOnline(getActivity())) {

					// An unlinked session sends the user to Dropbox; the backup then resumes in
					// onResume because fistTime is already true. A linked session backs up
					// immediately.
					if (!mApi.getSession().isLinked()) {
						mApi.getSession().startAuthentication(getActivity());
					} else {

						onResume = true;
						setLoggedIn(onResume);
					}
				} else {
					Utils.showNetworkAlert(getActivity());
				}
			}
		});

		return v;
	}

	private static final int PICKFILE_REQUEST_CODE = 100;

	private static final int TAKE_PHOTO = 1;
	private DropboxAPI<AndroidAuthSession> mDBApi;

	private DropboxAPI<AndroidAuthSession> mApi;

	/**
	 * Passed to setLoggedIn from onResume; it is true only between a backup request and the end of
	 * setLoggedIn, which resets it.
	 */
	private boolean onResume;

	/**
	 * True when authentication was started from the backup button, so onResume knows to run a
	 * backup once the user returns.
	 */
	private boolean fistTime;

	/**
	 * Returns a session that is already linked when a token pair is stored, or an unlinked one
	 * that needs startAuthentication before any API call.
	 */
	private AndroidAuthSession buildSession() {
		AppKeyPair appKeyPair = new AppKeyPair("YOUR_APP_KEY",
				"YOUR_APP_SECRET");
		AndroidAuthSession session;

		// Both stored values have to be present; getKeys returns null when either is missing.
		String[] stored = getKeys();
		if (stored != null) {
			AccessTokenPair accessToken = new AccessTokenPair(stored[0],
					stored[1]);
			session = new AndroidAuthSession(appKeyPair, Constants.ACCESS_TYPE,
					accessToken);
		} else {
			session = new AndroidAuthSession(appKeyPair, Constants.ACCESS_TYPE);
		}

		return session;
	}

	/**
	 * @return Array of [access_key, access_secret], or null if none stored
	 */
	private String[] getKeys() {
		// Mode 0 is MODE_PRIVATE; storeKeys and clearKeys use the same "prefs" file.
		SharedPreferences prefs = getActivity().getSharedPreferences("prefs",
				0);
		String key = prefs.getString("ACCESS_KEY", null);
		String secret = prefs.getString("ACCESS_SECRET", null);
		if (key != null && secret != null) {
			String[] ret = new String[2];
			ret[0] = key;
			ret[1] = secret;
			return ret;
		} else {
			return null;
		}
	}

	/**
	 * Stores the login state; when logged in, backs up the database and
	 * uploads the copy to Dropbox.
	 */
	public void setLoggedIn(boolean loggedIn) {

		// Saving false only records the state; every backup step below runs only for true.
		mLoggedIn = loggedIn;

		if (mLoggedIn) {

			// The local copy is made synchronously on the calling thread before the upload starts,
			// so f names a finished file, or fileNamee if copying failed.
			fName = BackupInternalAutoDb(fileNamee);
			f = new File(fName);
			// Remote pruning does network I/O, so it runs on its own thread; nothing waits for it,
			// and it is not ordered relative to the upload below.
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {

						processLoadOldFile();

					} catch (Exception e) {
						e.printStackTrace();

					}
				}
			}).start();

			new UploadFile(getActivity(), mApi, DIR, f).execute();

			// Resets the flag so a later onResume with no new request does not repeat the backup.
			onResume = false;

		}
	}

	@Override
	public void onResume() {

		AndroidAuthSession session = mApi.getSession();

		// True only after the user has just completed the Dropbox authentication flow, so ordinary
		// resumes skip this block.
		if (session.authenticationSuccessful()) {
			try {

				// Has to run before the token pair is read; it throws IllegalStateException if the
				// flow did not complete, which is reported by the toast below.
				session.finishAuthentication();

				TokenPair tokens = session.getAccessTokenPair();

				storeKeys(tokens.key, tokens.secret);

				// A pending backup request clears the flag and runs the backup; otherwise the
				// stored onResume value decides, which is normally false, so only the login state
				// is recorded.
				if (fistTime) {

					fistTime = false;
					onResume = true;
					setLoggedIn(true);

				} else
					setLoggedIn(onResume);

			} catch (IllegalStateException e) {
				showToast("Couldn't authenticate with Dropbox:"
						+ e.getLocalizedMessage());
			}
		}

		super.onResume();
	}

	private void showToast(String msg) {
		Toast error = Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG);
		error.show();
	}

	private void storeKeys(String key, String secret) {
		// Save the access key for later
		SharedPreferences prefs = getActivity().getSharedPreferences("prefs",
				0);
		Editor edit = prefs.edit();
		edit.putString("ACCESS_KEY", key);
		edit.putString("ACCESS_SECRET", secret);
		// commit writes synchronously, so the keys are on disk before buildSession can read them
		// again.
		edit.commit();
	}

	private void createDir() {

		File f = new File(Utils.getPath());
		if (f.exists()) {

		} else {
			f.mkdirs();
		}
	}

	/**
	 * Unlinks the live session and erases the stored tokens, so the next buildSession starts
	 * unlinked.
	 */
	private void logOut() {

		// Remove credentials from the session
		mApi.getSession().unlink();

		// Clear our stored keys
		clearKeys();
	}

	// Removes the stored Dropbox access keys
	private void clearKeys() {

		SharedPreferences prefs = getActivity().getSharedPreferences("prefs",
				0);
		Editor edit = prefs.edit();
		// clear wipes every entry in the "prefs" file, not only the two token keys.
		edit.clear();
		edit.commit();
	}

	// Copies the app database into the manual backup folder and returns the
	// copy's path, or src if copying fails
	public String BackupInternalAutoDb(String src) {

		OutputStream datasToFile = null;

		InputStream in = null;

		File fileSource;

		try {

			Calendar c = Calendar.getInstance();

			// The name is built from year, month plus one (Calendar months start at 0) and day of
			// month, with no zero padding and no separators.
			String backName = "manual" + c.get(Calendar.YEAR)
					+ (c.get(Calendar.MONTH) + 1) + c.get(Calendar.DATE)
					+ ".db";

			Calendar calendar = Calendar.getInstance();
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
					"yyyy-MM-dd_HH:mm:ss");
			SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat(
					"yyyy-MM-dd");
			String strDate = simpleDateFormat2.format(calendar.getTime());

			// The source is the app's private database file; if opening it fails, the outer catch
			// returns src.
			fileSource = getActivity().getDatabasePath("TipDbDouble .db");
			in = new FileInputStream(fileSource);

			int count = 9;

			// Local backups go into a "manual" folder under the app-specific external Documents
			// directory.
			File extDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
			File fileDb = new File(extDir, "/manual/");
			if (fileDb.exists() || fileDb.mkdirs()) {

				Log.d("Success", "Success");
			} else {

				Log.d(" Not Success", "Not Success");
			}

			// Housekeeping failures, including a null listing, are caught here so the copy below
			// still runs.
			try {
				File[] files = fileDb.listFiles();
				int numberOfFiles = files.length;

				Log.e("numberOfFiles: ", "numberOfFiles: " + numberOfFiles);

				for (File f : files) {
					Log.e("numberOfFiles: ", "File : " + f.toString());
				}

				// Newest files first
				Arrays.sort(files, new Comparator() {
					public int compare(Object o1, Object o2) {
						if (((File) o1).lastModified() > ((File) o2)
								.lastModified()) {
							return -1;
						} else if (((File) o1).lastModified() < ((File) o2)
								.lastModified()) {
							return +1;
						} else {
							return 0;
						}
					}
				});
				// With more than nine files, only the single oldest one is removed on each call,
				// because the array is sorted newest first.
				if (numberOfFiles > count) {
					File f = files[files.length - 1];
					Log.e("numberOfFiles: ", "Deleted : " + f.toString());

					if (f.exists())
						f.delete();

				}

				File fileDelete = null;
				String lastDate = "";
				// Takes the newest file's name and reads the text between its first and second
				// underscore as its date.
				if (numberOfFiles > 0) {
					fileDelete = files[0];

					String name = fileDelete.getName();

					String[] parts = name.split("_");
					for (int i = 0; i < parts.length; i++) {
						lastDate = parts[1];
					}
				}

				// Compared against today's yyyy-MM-dd, so a file whose embedded date is today is
				// deleted.
				if (numberOfFiles > 0 && lastDate.equalsIgnoreCase(strDate)) {

					fileDelete.delete();
				}

			} catch (Exception e) {
				e.printStackTrace();

			}

			// A second backup on the same day reuses the same name, so FileOutputStream overwrites
			// that day's copy.
			File dbFile = new File(fileDb, backName);

			datasToFile = new FileOutputStream(dbFile.toString());

			// Transfer bytes from in to out
			byte[] buf = new byte[1024];
			int len;
			// read returns -1 at end of stream, which ends the loop; each chunk is at most 1024
			// bytes.
			while ((len = in.read(buf)) > 0) {
				datasToFile.write(buf, 0, len);
			}

			try {
				datasToFile.flush();
				datasToFile.close();

				in.close();
			} catch (Exception e) {
				Logger.errorLog("Copy DB", e.toString());
				e.printStackTrace();
			}

			// Returned even if closing the streams failed, because the data had already been
			// written by then.
			return dbFile.toString();
		} catch (Exception e) {
			Logger.errorLog("Copy DB", e.toString());
			e.printStackTrace();
		}
		return src;
	}

	
	/**
	 * Lists the remote backup folder and passes its entries to the pruning step; a failed listing
	 * yields an empty list, so nothing is deleted.
	 */
	public void processLoadOldFile() {

		DropboxAPI.Entry entries = null;

		try {
			// Requests up to 1000 entries, including their children, in a single metadata call.
			entries = mApi.metadata(DIR, 1000, null, true, null);
		} catch (DropboxException e1) {
			e1.printStackTrace();

		}

		List<DropboxAPI.Entry> listBackUp = new ArrayList<DropboxAPI.Entry>();

		if (entries != null) {

			for (DropboxAPI.Entry entry : entries.contents) {
				listBackUp.add(entry);
				Log.e("BackUpDropBox Name ", "BackUpDropBox Name "
						+ entry.fileName() + " " + entry.path + " "
						+ entry.modified);
			}

		}
		processToSortFile(listBackUp);

	}

	/**
	 * Keeps only entries whose name contains "manual", sorts them oldest first, removes same-day
	 * duplicates of the newest, then deletes the oldest ones so at most ten remain.
	 */
	private void processToSortFile(List<DropboxAPI.Entry> listBackUp) {

		List<DropboxAPI.Entry> list = new ArrayList<DropboxAPI.Entry>();

		for (int i = 0; i < listBackUp.size(); i++) {

			DropboxAPI.Entry entry = listBackUp.get(i);

			if (entry.fileName().contains("manual")) {

				list.add(entry);

			}

		}
		DropboxAPI.Entry[] arrayToSort = new DropboxAPI.Entry[list.size()];

		list.toArray(arrayToSort);

		Arrays.sort(arrayToSort, new ModifiedDateComparator());

		// Returns entries still oldest first, with the newest backup last.
		DropboxAPI.Entry[] newDB = processToDeleteBackupForSameDay(arrayToSort);

		// Keep only the 10 newest backups
		for (int i = 0; i < newDB.length - 10; i++) {

			// With 13 entries the loop runs for i = 0, 1 and 2, deleting the three oldest; with
			// ten or fewer it does not run. A failed delete is logged and the loop moves on.
			try {
				mApi.delete(newDB[i].path);
				Log.e("BackUpDropBox Deleted", "BackUpDropBox Deleted");
			} catch (DropboxException e) {
				Log.e("Error in Deleted", "Error in Deleted");
				e.printStackTrace();
			}
		}

	}

	/**
	 * Orders entries by their modified timestamp, oldest first.
	 */
	class ModifiedDateComparator implements Comparator<DropboxAPI.Entry> {

		public int compare(DropboxAPI.Entry o1, DropboxAPI.Entry o2) {

			// Parses Dropbox's RFC 1123-style modified strings, for example "Tue, 04 Mar 2014
			// 10:00:00 +0000".
			SimpleDateFormat df = new SimpleDateFormat(
					"EEE, dd MMM yyyy HH:mm:ss Z");

			Date date1 = null;
			Date date2 = null;
			try {
				date1 = df.parse(o1.modified);
				date2 = df.parse(o2.modified);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			if (date1 != null && date2 != null) {
				Long r1 = date1.getTime();
				Long r2 = date2.getTime();
				return r1.compareTo(r2);
			} else {
				// If either date cannot be parsed, the pair counts as equal, so it keeps its place
				// relative to the other.
				return 0;
			}

		}

	}

	/**
	 * Expects entries sorted oldest first; the last element is taken as the newest backup.
	 */
	private DropboxAPI.Entry[] processToDeleteBackupForSameDay(
			DropboxAPI.Entry[] newDB) {

		List<DropboxAPI.Entry> list = new ArrayList<DropboxAPI.Entry>();

		if (newDB.length > 0) {

			DropboxAPI.Entry latestEntry = newDB[newDB.length - 1];

			SimpleDateFormat df1 = new SimpleDateFormat(
					"EEE, dd MMM yyyy HH:mm:ss Z");
			// Only month, day and year are kept, so two backups match when they fall on the same
			// calendar day in the formatter's time zone.
			SimpleDateFormat detrial = new SimpleDateFormat("MM-dd-yyyy");

			String date1 = null;
			try {
				date1 = detrial.format(df1.parse(latestEntry.modified));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			if (date1 != null) {

				// Stops before the last index so the newest entry is never compared with itself or
				// deleted.
				for (int i = 0; i < newDB.length - 1; i++) {

					DropboxAPI.Entry entry = newDB[i];
					String date2 = null;

					try {

						date2 = detrial.format(df1.parse(entry.modified));

					} catch (ParseException e) {
						e.printStackTrace();
					}
					// An entry with an unparseable date is neither deleted nor kept, so it is left
					// out of the returned array.
					if (date2 != null) {

						if (date1.equalsIgnoreCase(date2)) {
							try {
								mApi.delete(entry.path);
								Log.e("BackUpDropBox Deleted",
										"BackUpDropBox Deleted");
							} catch (DropboxException e) {
								Log.e("Error in Deleted",
										"Error in Deleted");
								e.printStackTrace();
							}

						} else {

							// Older entries from other days are kept in their sorted order.
							list.add(entry);
						}
					}

				}

			}

			// The newest entry is always appended last, even when its own date could not be
			// parsed, in which case it is the only entry returned.
			list.add(latestEntry);

		}

		return list.toArray(new DropboxAPI.Entry[list.size()]);
	}

	
	/**
	 * Screen for choosing a backup destination and for saving which destination is the default.
	 */
	public static class CloudBackupFragment extends Fragment {

		SQLiteDatabase database;
		RadioButton rbtn_wss_server, rbtn_google_drive, rbtn_dropbox;

		View mv;
		PubOperations pubops;
		BackupOps bo;
		FileDialog fileDialog;
		TextView txt_make_your_default;
		boolean autobackstate;
		TextView autobackupvalue;
		TextView autobackbut;
		TextView WCAServer, GoogleDriver, Dropbox;
		TableRow autobackupwrapper,adtable;
		ArrayList<Setting> arrayListSetting = new ArrayList<Setting>();


		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			mv = inflater.inflate(R.layout.serverbackup, container, false);
			DataHelper db = new DataHelper(getActivity());
			arrayListSetting = db.getSetting();

			pubops = new PubOperations(getActivity(), getFragmentManager());
			bo = new BackupOps(getActivity());

			database = new DbHelper(getActivity())
					.getWritableDatabase();
			adtable = (TableRow) mv.findViewById(R.id.adtable);
			// The ad row is filled unless the remove-ads flag is set, in which case the row is
			// hidden.
			if (!pubops.is_remove_ads(getActivity())) {

				pubops.advert(adtable, "https://apps.example/");

			} else {
				adtable.setVisibility(View.GONE);
			}


			WCAServer = (TextView) mv.findViewById(R.id.WCAServer);
			WCAServer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					SharedPreferences shared = getActivity()
							.getSharedPreferences("TIPSEE", 0);
					String login_id = shared.getString("login_response_id", "");
					String login_email = shared.getString(
							"login_response_email", "");
					// An empty stored login id means no server session, so the user is routed to
					// login or registration instead of the server backup screen.
					if (login_id.equalsIgnoreCase("")) {

						DataHelper db = new DataHelper(getActivity());

						// Picks login when the local database records a logged-in status, and
						// registration otherwise.
						if (db.getUserLogedStatus()) {
							pubops.gotofragment(new LoginFragment(), new String[0],
									new String[0], new String[0], new int[0]);
						} else {
							pubops.gotofragment(new RegistrationFragment(), new String[0],
									new String[0], new String[0], new int[0]);
						}

					} else {
						pubops.gotofragment(new BackupDataWcaServer(), new String[0],
								new String[0], new String[0], new int[0]);
					}

				}
			});
			
			GoogleDriver = (TextView) mv.findViewById(R.id.GoogleDrive);
			GoogleDriver.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});
			Dropbox = (TextView) mv.findViewById(R.id.Dropbox);
			Dropbox.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
				}
			});

			txt_make_your_default = (TextView) mv
					.findViewById(R.id.txt_make_default);
			txt_make_your_default.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					showMakeDefaultDialog();

				}
			});

			return mv;
		}

		private void showMakeDefaultDialog() {

			final Dialog dialog = new Dialog(getActivity());
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.dialog_backupdata_makedefault);

			rbtn_wss_server = (RadioButton) dialog
					.findViewById(R.id.rbtn_wss_server);
			rbtn_google_drive = (RadioButton) dialog
					.findViewById(R.id.rbtn_google_drive);
			rbtn_dropbox = (RadioButton) dialog.findViewById(R.id.rbtn_dropbox);

			SharedPreferences shared = getActivity().getSharedPreferences(
					"TIPSEE", 0);
			// The default is stored as a radio button's visible label text, so matching depends on
			// the label strings.
			String default_backup_name = shared.getString("makeDefault", "");

			// Matching ignores case; an unknown or empty stored value falls back to the server
			// option.
			if (rbtn_dropbox.getText().toString()
					.equalsIgnoreCase(default_backup_name)) {
				rbtn_dropbox.setChecked(true);
			} else if (rbtn_google_drive.getText().toString()
					.equalsIgnoreCase(default_backup_name)) {
				rbtn_google_drive.setChecked(true);
			} else {

				rbtn_wss_server.setChecked(true);
			}

			Button btn_dialog_close = (Button) dialog
					.findViewById(R.id.btn_dialog_close);
			btn_dialog_close.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// The dialog is dismissed and the screen reloaded before the choice is saved;
					// the radio buttons are still read because they are fields of this fragment.
					dialog.dismiss();
					pubops.gotofragment(new CloudBackupFragment(), new String[0],
							new String[0], new String[0], new int[0]);
					String validateDefault = "";
					if (rbtn_wss_server.isChecked()) {
						validateDefault = rbtn_wss_server.getText().toString();
					} else if (rbtn_google_drive.isChecked()) {
						validateDefault = rbtn_google_drive.getText().toString();
					} else {

						validateDefault = rbtn_dropbox.getText().toString();
					}

					SharedPreferences shared = getActivity().getSharedPreferences(
							"TIPSEE", 0);
					Editor editor = shared.edit();

					// Saves the label of whichever button is checked, with Dropbox as the final
					// fallback.
					editor.putString("makeDefault", validateDefault);
					editor.commit();
				}
			});

			dialog.show();

		}

	}

}
