/*
 * Waits on a network post in doInBackground, off the main thread: it wraps the stored logs in a
 * header and clears them only after the server's reply.
 */
package ru.teldezo.rbattle;

import android.os.AsyncTask;

/**
 * Posts the stored error log to the server through SendFeedbackTask.post. Only the reply "0"
 * blanks the log slots; any other reply, or no connection, keeps them for the next start.
 */
class ReportLogTask extends AsyncTask<Void, Void, Void> {

	final First game;

	ReportLogTask(First game) {
		this.game = game;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			// Lines: a leading 0, the platform name, versionName_versionCode, a separator, then
			// the logs.
			String str_auth = "0" + "\n" + "Android" + "\n" + MainActivity.versionName + "_" + MainActivity.versionCode + "\n---------logs---------\n" + game.storage.getLogs();
			if (SendFeedbackTask.post("0", "0", str_auth).trim().equals("0")) {
				game.storage.resetLogs();
			}
		} catch (Exception ex) { }
		return null;
	}
}
