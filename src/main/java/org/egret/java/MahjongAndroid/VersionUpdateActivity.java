/*
 * Started with version strings and a download URL in its extras, this activity asks the user to
 * confirm an update. It then downloads the package with DownloadTask while showing progress, and
 * hands the finished file to the system installer. onCreate reads the extras, initVariable builds
 * the progress dialog, and doNewVersionUpdate shows the prompt whose only button starts the
 * download.
 */
package org.egret.java.MahjongAndroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.File;

import org.egret.java.MahjongAndroid.net.DownloadTask;
import org.egret.java.MahjongAndroid.ui.VersionUpdateDialog;

public class VersionUpdateActivity extends Activity
{
	protected static final String TAG = "VersionUpdateActivity";
	/**
	 * 新版下载地址
	 */
	String _appDownUrl;
	/**
	 * 当前版本号
	 */
	String _curVersion;
	/**
	 * 新版本号
	 */
	String _newVersion;

	/*
	 * 更新进度条
	 */
	VersionUpdateDialog updateDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must be launched with extras. Without them, getExtras returns null and the next line
		// throws.
		Bundle bundle = getIntent().getExtras();
		this._curVersion = bundle.getString("version");
		this._newVersion = bundle.getString("newVersion");
		this._appDownUrl = bundle.getString("downUrl");
		Log.i(TAG, this._appDownUrl);
		// Has to come first, because the button handler and the download callbacks all use
		// updateDialog.
		this.initVariable();
		this.doNewVersionUpdate();
	}

	private void initVariable()
	{
		this.updateDialog = new VersionUpdateDialog(this);
		this.updateDialog.setCanceledOnTouchOutside(false);
		this.updateDialog.setCancelable(false);
	}

	private void doNewVersionUpdate()
	{
		StringBuffer sb = new StringBuffer();
		sb.append("当前版本：");
		sb.append(_curVersion);
		sb.append(" ,发现新版本：");
		sb.append(_newVersion);
		sb.append(",是否更新？");
		Dialog dialog = new AlertDialog.Builder(VersionUpdateActivity.this)
				.setTitle("软件更新").setMessage(sb.toString())
				// 更新
				.setNegativeButton("更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						updateDialog.show();

						new DownloadTask(VersionUpdateActivity.this, new DownloadTask.DownloadListener() {

							@Override
							public void onProgress(int progress, int speed)
							{
								// Both values are divided by 100 as floats; for example, progress
								// 4250 becomes 42.5f and speed 150 becomes 1.5f.
								updateDialog.setProgress(progress / 100.0f, speed / 100.0f,"M");
							}

							@Override
							public void onSuccess(File file)
							{
								updateDialog.cancel();
								update(file);
							}

							@Override
							public void onError()
							{
								// The progress dialog stays open, since it cannot be cancelled,
								// and now shows this message.
								updateDialog.setMessage("更新失败，请稍后再试...");
							}
						}).execute(_appDownUrl);
					}
				}).create();

		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.show();
	}

	void update(File file)
	{
		// An ACTION_VIEW intent with the APK MIME type hands the downloaded file to whichever app
		// handles package installs.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}
}
