/*
 * Background task that checks the feedback form's e-mail and message, then posts them to the
 * server with version details and stored logs. It sets a result message and the activity's
 * counter. onPreExecute clears both, doInBackground fills them off the UI thread, and
 * onPostExecute shows the message and closes the form when counter is 1. A successful send clears
 * the saved draft and logs, and a failed send keeps the draft under lfb and lfb_m.
 */
package ru.teldezo.rbattle;

import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.TimeUnit;

/**
 * Checks and posts the feedback form and leaves the result text in MainActivity.feedbackResult for
 * onPostExecute. A counter of 1 means the form closes.
 */
class SendFeedbackTask extends AsyncTask<Void, Void, Void> {
	
	 final feedback activity;
	 
	 SendFeedbackTask(feedback activity) {
		   this.activity = activity ;
	 }
	
	@Override
	protected Void doInBackground(Void... params) {
    	try {
			String son_login = "";
			String son_name = "";
			String f_email = "";
			String f_message = "";
			Integer apos = -1;
			Integer dpos = -1;
			Integer dlen = -1;
			f_email = activity.emailField.getText().toString();
			f_message = activity.messageField.getText().toString();
			// Rough e-mail format check
			apos = f_email.indexOf("@");
			dpos = f_email.indexOf(".",apos);
			dlen = dpos-apos;
			Integer correct = 1;
			if (apos < 2) correct = 0;
			if (dpos< 5) correct = 0;
			if (dpos!= -1) {
				if (dlen < 3) correct = 0;
				dlen = f_email.length()-dpos;
				if (dlen < 3) correct = 0;
			}
			if (correct==1) {
				String fbsende_mes = "";
				// An empty message gets the hint and one or two characters get an error; neither
				// sets counter, so the form stays open.
				if (f_message.length()<3) { 
					if (f_message.length()==0) { 
						fbsende_mes = activity.getResources().getString(R.string.fbt_hint);
						MainActivity.feedbackResult = fbsende_mes;
					} else {
						fbsende_mes = activity.getResources().getString(R.string.fbt_err);
						MainActivity.feedbackResult = fbsende_mes;
					}
				} else {
					String param_cd = "";
					String param_i = "";
					// Login and name are both empty here, so cd and i are sent as "0".
					if (son_login.equals("")) {
						param_cd = "0";
					} else {
						param_cd = son_login;
					}
					if (son_name.equals("")) {
						param_i = "0";
					} else {
						param_i = son_name;
					}
					String str_auth = "";
					// The body lines are a 0, the platform, the version, cd, the e-mail and the
					// message, and the stored log lines follow after a separator when any exist.
					str_auth = "0" + "\n" + "Android" + "\n" + MainActivity.versionName + "_" + MainActivity.versionCode + "\n" + param_cd + "\n" + f_email + "\n" + f_message;
					String logs = activity.prefs.getLogs();
					str_auth = str_auth + ((!logs.equals(""))?"\n---------logs---------\n"+logs:"");
					String tStr = post(param_cd, param_i, str_auth);
					tStr = tStr.trim();
					// Any trimmed reply longer than 5 characters becomes "Err5", and only "0"
					// counts as success.
					if (tStr.length()>5) tStr = "Err5";
					if (tStr.equals("0")) {
						MainActivity.feedbackResult = activity.getResources().getString(R.string.fb_send_success);
						activity.prefs.setSetting("lfb", "");
						activity.prefs.setSetting("lfb_m", "");
						activity.prefs.resetLogs();
						activity.counter = 1;
				    } else {
						activity.prefs.setSetting("lfb", f_message);
						activity.prefs.setSetting("lfb_m", f_email);
				    	String wordkkmerr_1 = activity.getResources().getString(R.string.fb_send_err);
						String wordkkmerr_2 = tStr;
						// A reply of "3" gives the error string plus " 19.3". An empty 200 reply
						// gives the server error, and "Err" from post gives the no-connection
						// message.
						String msg_11 = wordkkmerr_1+(" 19."+wordkkmerr_2);
						if (wordkkmerr_2.equals("")) msg_11 = wordkkmerr_1+" "+activity.getResources().getString(R.string.server_err);
						MainActivity.feedbackResult = (wordkkmerr_2.equals("Err"))?activity.getResources().getString(R.string.update_no_inet):msg_11;
						activity.counter = 1;
					}
				}
            } else {
            	MainActivity.feedbackResult = activity.getResources().getString(R.string.fbe_err);
            }
			TimeUnit.MILLISECONDS.sleep(1);
        } catch (InterruptedException e) {
				e.printStackTrace();
		}
		return null;
	}

	/**
	 * Posts a message to the server's kkmerr.php and returns its reply. ReportLogTask posts the error
	 * log through it too.
	 */
	static String post(String param_cd, String param_i, String str_auth) {
		StringBuilder sb = new StringBuilder();
		// Stays "Err" when the request throws or the response is not 200. That value
		// selects doInBackground's no-connection message.
		String tStr = "Err";
		try { 
			URL url = new URL(MainActivity.serverBaseUrl + "kkmerr.php");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(MainActivity.socketTimeout);
			conn.setConnectTimeout(MainActivity.socketTimeout);
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
	        Uri.Builder builder = new Uri.Builder().appendQueryParameter("cd", param_cd).appendQueryParameter("i", param_i).appendQueryParameter("a", "20").appendQueryParameter("t", str_auth);
	        // The four fields go as a URL-encoded form body: cd, i, a fixed at 20, and t carrying
	        // the text.
	        String query = builder.build().getEncodedQuery();
	        OutputStream os = conn.getOutputStream();
	        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
	        writer.write(query);
	        writer.flush();
	        writer.close();
	        os.close();
			if (conn.getResponseCode() == 200) {
				BufferedReader br=new BufferedReader(new InputStreamReader(conn.getInputStream()));
				String line;
				while ((line=br.readLine()) != null) {
			       // Each line gets a trailing newline, which doInBackground removes with trim.
			       sb.append(line+"\n"); 
			    }
				tStr = sb.toString();
			}
		} catch(Exception ex) { }
		return tStr;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		try {
			// Runs on the UI thread; a finishing activity gets neither the toast nor a second
			// finish.
			if (!activity.isFinishing()) {
				Toast.makeText(activity, MainActivity.feedbackResult, Toast.LENGTH_LONG).show();
				if (activity.counter == 1) activity.finish();
			}
		} catch(Throwable ex) { }
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// Reset before the background work starts, so a stale message or counter from an earlier
		// run can't show.
		MainActivity.feedbackResult = "";
		activity.counter = 0;
	}
}
