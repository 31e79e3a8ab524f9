/*
 * Loads the Metaio native libraries, then starts the Junaio cloud plugin on a background AsyncTask
 * behind a progress dialog. On SUCCESS it opens TianyanArActivity with the channel id from the
 * outer_channelid resource and finishes itself. The listed error codes instead go through
 * showDialog to onCreateDialog, which builds an alert with an Exit button. The progressDialog
 * field is shared by the task and by onStop, which dismisses it if it is still set.
 */
package com.solvirix.hd.tianyan.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.DalnoVel.www.R;
import com.metaio.cloud.plugin.MetaioCloudPlugin;
import com.metaio.sdk.jni.IMetaioSDKAndroid;
import com.solvirix.frame.activity.MainActivity;
import com.solvirix.frame.util.LogUtils;

public class LogoActivity extends MainActivity {

	/**
	 * Runs once when the class loads, so the native libraries are present before onCreate starts
	 * the plugin.
	 */
	static
	{
		IMetaioSDKAndroid.loadNativeLibs();
	}

	public final static String TAG = "WeilyAr";
	private ProgressDialog progressDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);


		setGuideResId(R.drawable.guide_1);
		// The argument 1 is not read by doInBackground.
		new JunaioStarterTask().execute(1);
	}
	
	@Override
	protected int getBodyResId() {
		return R.layout.activity_logo;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();

		if (progressDialog != null)
		{
			progressDialog.dismiss();
		}
	}

	/**
	 * Launches the configured channel
	 */
	private void launchLiveView()
	{
		// Start the channel configured in the outer_channelid integer resource
		final int myChannelId = getResources().getInteger(R.integer.outer_channelid);

		// -1 is treated as no channel configured, and that case only shows a short toast.
		if (myChannelId != -1)
		{
			startChannel(myChannelId, true);
		}
		else
		{
			Toast.makeText(getApplicationContext(), "\u00fb\ufffd\u043f\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd!", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Start Channel
	 * 
	 * @param channelId
	 * @param afinish whether to finish this activity afterwards
	 */
	public void startChannel(int channelId, boolean afinish)
	{
		Intent intent = new Intent(this, TianyanArActivity.class);
		// The extra key is prefixed with the package name, so the receiving activity has to read
		// the same key.
		intent.putExtra(getPackageName() + ".CHANNELID", channelId);
		startActivity(intent);
		if (afinish)
		{
			finish();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args)
	{
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setNegativeButton("Exit", new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(DialogInterface dialog, int which)
			{
				finish();
			}
		});

		// Only the two storage errors set a message; the other codes are only logged, so their
		// alert shows just the Exit button.
		switch (id)
		{
		case MetaioCloudPlugin.ERROR_EXSTORAGE:
			dialog.setMessage("ERROR_EXSTORAGE");
			break;
		case MetaioCloudPlugin.ERROR_INSTORAGE:
			dialog.setMessage("ERROR_INSTORAGE");
			break;
		case MetaioCloudPlugin.ERROR_GOOGLE_SERVICES:
			LogUtils.logE("ERROR_GOOGLE_SERVICES");
			break;
		case MetaioCloudPlugin.ERROR_CPU_NOT_SUPPORTED:
			LogUtils.logE("ERROR_CPU_NOT_SUPPORTED");
			break;
		case MetaioCloudPlugin.CANCELLED:
			LogUtils.logE("CANCELLED");
			break;
		}

		return dialog.show();
	}
	
	private class JunaioStarterTask extends AsyncTask<Integer, Integer, Integer>
	{
		@Override
		protected void onPreExecute()
		{
			progressDialog = ProgressDialog.show(LogoActivity.this, getResources().getString(R.string.app_name), "\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd\ufffd...");
		}

		@Override
		protected Integer doInBackground(Integer... arg0)
		{
			return MetaioCloudPlugin.startJunaio(this, getApplicationContext());

		}

		@Override
		protected void onProgressUpdate(Integer... values)
		{
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			if (progressDialog != null)
			{
				progressDialog.cancel();
				progressDialog = null;
			}

			// Any result not listed, such as an unknown code, is ignored and leaves this activity
			// on screen.
			switch (result)
			{
			case MetaioCloudPlugin.ERROR_CPU_NOT_SUPPORTED:
			case MetaioCloudPlugin.ERROR_GOOGLE_SERVICES:
			case MetaioCloudPlugin.ERROR_EXSTORAGE:
			case MetaioCloudPlugin.ERROR_INSTORAGE:
			case MetaioCloudPlugin.CANCELLED:
				// showDialog passes the result code as the dialog id, which onCreateDialog
				// switches on.
				showDialog(result, null);
				break;
			case MetaioCloudPlugin.SUCCESS:
				launchLiveView();
				break;
			}
		}
	}

	@Override
	protected void initComponent() {
		getTopView().setVisibility(View.GONE);
	}

}
