/*
 * Fetches a text value over HTTP on a background thread, then on the UI thread keeps it in a
 * static field and in the default shared preferences, starts MyService and schedules it to repeat.
 * doInBackground passes the parameters to download, which returns the response body or null.
 * onPostExecute hands that result to handleResult. Only the first URL given is used.
 */
package com.dalranix.luckywheel.promo;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.dalranix.luckywheel.MyService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class PromoteAppTask extends AsyncTask {

	public PromoteAppTask(Activity activity) {
		this.activity = activity;
	}
	
	Activity activity;
	
	/**
	 * Holds the last downloaded body with every double quote removed, or the empty string after a
	 * failed download; it is shared by all instances.
	 */
	public static String promoteApp = "";

	protected String download(String... url) {

		HttpClient httpclient = new DefaultHttpClient();

		// Prepare a request object
		HttpGet httpget = new HttpGet(url[0]);

		// Execute the request
		HttpResponse response;
		String ret = null;
		// A non-200 status, a protocol error or any I/O failure ends in the empty catches below,
		// so ret stays null.
		try {
			response = httpclient.execute(httpget);

			// Examine the response status
			int status = response.getStatusLine().getStatusCode();

			if (status == HttpStatus.SC_OK) {
				ByteArrayOutputStream ostream = new ByteArrayOutputStream();
				response.getEntity().writeTo(ostream);
				ret = ostream.toString();
				ostream.close();
			} else {
				HttpEntity entity = response.getEntity();
				entity.getContent().close();
				throw new IOException(response.getStatusLine()
						.getReasonPhrase());
			}

		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}
		return ret;
	}

	protected void handleResult(String result) {
		super.onPostExecute(result);
		// The download yields null when the request failed
		promoteApp = result == null ? "" : result.replace("\"", "");
		
	    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity);
	    Editor editor = sharedPref.edit();
	    // Unlike promoteApp, the stored value keeps its quotes and is null when the download
	    // failed.
	    editor.putString("promote_app", result);
	    editor.commit();
	    
		activity.startService(new Intent(activity, MyService.class));

		// Restart the service every twelve hours
		Calendar calendar = Calendar.getInstance();
	    Intent serviceIntent = new Intent(activity, MyService.class);
	    // Request code 0 and no flags make each call here match the earlier PendingIntent, so
	    // setRepeating replaces the existing alarm instead of adding another.
	    PendingIntent pendingIntent = PendingIntent.getService(activity, 0, serviceIntent, 0);
	    AlarmManager alarmManager = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
	    // The first run is due now.
	    alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), AlarmManager.INTERVAL_HALF_DAY, pendingIntent);
	    

	}

	@Override
	protected Object doInBackground(Object[] params) {
		return download((String[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		handleResult((String) result);
	}

}
