package ru.teldezo.rbattle;

import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts the stored error log to the server in the form SendFeedbackTask uses. Only the reply "0"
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
			String str_auth = "0" + "\n" + "Android" + "\n" + MainActivity.screenTag + "_" + MainActivity.screenIndex + "\n---------logs---------\n" + game.storage.getLogs();
			URL url = new URL(MainActivity.tvBaseUrl + "kkmerr.php");
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setReadTimeout(MainActivity.socketTimeout);
			conn.setConnectTimeout(MainActivity.socketTimeout);
			conn.setRequestMethod("POST");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			Uri.Builder builder = new Uri.Builder().appendQueryParameter("cd", "0").appendQueryParameter("i", "0").appendQueryParameter("a", "20").appendQueryParameter("t", str_auth);
			OutputStream os = conn.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			writer.write(builder.build().getEncodedQuery());
			writer.close();
			if (conn.getResponseCode() == 200) {
				BufferedReader br = new BufferedReader(new InputStreamReader(conn.getInputStream()));
				StringBuilder sb = new StringBuilder();
				String line;
				while ((line = br.readLine()) != null) {
					sb.append(line);
				}
				if (sb.toString().trim().equals("0")) {
					game.storage.resetLogs();
				}
			}
		} catch (Exception ex) { }
		return null;
	}
}
