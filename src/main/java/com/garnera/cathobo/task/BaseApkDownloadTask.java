/*
 * Downloads a file from a URL to a local path while a progress dialog is shown, then may hand the
 * file to the package installer. The AsyncTask stages run in order. onPreExecute shows a
 * non-cancelable "connecting" dialog. doInBackground streams the body and publishes first the
 * content length and then the running byte count. onProgressUpdate tells these two kinds of value
 * apart with the total sentinel. onPostExecute turns the returned code into an error dialog, an
 * install, or nothing.
 */
package com.garnera.cathobo.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.garnera.cathobo.R;
import com.garnera.cathobo.util.BaseCONST;
import com.garnera.cathobo.util.BaseNetworkManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseApkDownloadTask extends AsyncTask<Void, Integer, Integer> {

	protected final Logger	log	= LoggerFactory.getLogger(getClass());

	private Context ctx;

	private ProgressDialog downPrg;

	private String downloadURL;

	private String localFileStr;

	private boolean installAfterDownload;

	private boolean askForInstall;

	/**
	 * When set, install dismisses the dialog and finishes ctx, so ctx must then be an Activity.
	 */
	private boolean existBeforeInstall;

	/**
	 * count is the number of bytes written so far; total stays -1 until the first progress update
	 * stores the content length.
	 */
	private int count;

	private int total;

	public BaseApkDownloadTask(final Context ctx, final String downloadURL, final String localFileStr,
			final boolean installAfterDownload, final boolean askForInstall,
			final boolean existBeforeInstall) {
		this.ctx = ctx;
		this.downloadURL = downloadURL;
		this.localFileStr = localFileStr;
		this.installAfterDownload = installAfterDownload;
		this.askForInstall = askForInstall;
		this.existBeforeInstall = existBeforeInstall;
		this.count = 0;
		this.total = -1;

		log.info(downloadURL + " " + localFileStr + " " + installAfterDownload + " " + askForInstall + " " + existBeforeInstall);
	}

	@Override
	protected void onPreExecute() {
		downPrg = new ProgressDialog(ctx);
		downPrg.setIndeterminate(false);
		downPrg.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);

		downPrg.setMessage(ctx.getString(R.string.connecting));
		downPrg.setCancelable(false);

		downPrg.show();
	}

	@Override
	protected Integer doInBackground(final Void... params) {
		log.info("start downloading");
		final File file = new File(localFileStr);
		// The target is deleted and recreated so that no earlier content survives; if creation
		// fails, the task returns ERR_IO before any network call.
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			log.error("", e);
			return BaseCONST.OP.ERR_IO;
		}

		InputStream is = null;
		FileOutputStream fileOut = null;
		try {
			final HttpEntity entity = BaseNetworkManager.getInstance().httpGETEntity(ctx, downloadURL);
			// The length is a long narrowed to int, and an unknown length arrives as -1.
			final int size = (int) entity.getContentLength();

			// This first progress value must be the size, because onProgressUpdate treats the
			// first value it receives as the maximum, not as a byte count.
			publishProgress(size);

			is = entity.getContent();
			if (is != null) {
				fileOut = new FileOutputStream(file);
				byte[] buffer = new byte[BaseCONST.HTTP.BUFFER_SIZE];
				int read;
				while ((read = is.read(buffer)) != -1) {
					// Cancellation is checked once per buffer, and the thrown InterruptedException
					// is turned into the CANCEL result below.
					if (isCancelled()) {
						throw new InterruptedException();
					}
					count += read;
					fileOut.write(buffer, 0, read);
					publishProgress(count);
				}
				fileOut.flush();
				if (fileOut != null) {
					fileOut.close();
				}
				// A short body fails: with size 1000 and count 900 the result is ERR_IO.
				if (size < 0 || count == size) {	// 长度未知(-1)时读到结尾即完整
					return BaseCONST.OP.SUCC;
				} else {
					return BaseCONST.OP.ERR_IO;
				}
			} else {
				return BaseCONST.OP.ERR_NET;
			}
		} catch (final IOException e) {
			log.error("", e);
			return BaseCONST.OP.ERR_IO;
		} catch (final InterruptedException e) {
			log.error("", e);
			return BaseCONST.OP.CANCEL;
		} catch (final Exception e) {
			log.error("", e);
			return BaseCONST.OP.ERR_NET;
		} finally {
			// The streams are closed here so they are released on every exit path, including
			// exceptions thrown mid-copy.
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					log.error("", e);
				}
			}
			if (fileOut != null) {
				try {
					fileOut.close();
				} catch (IOException e) {
					log.error("", e);
				}
			}
		}
	}

	@Override
	protected void onProgressUpdate(final Integer... progress) {
		// The first update switches the dialog to "downloading", makes it cancelable, and adds a
		// button that calls cancel(true). The back key can then dismiss it as well.
		if (total == -1) {
			total = progress[0];

			downPrg.setMessage(ctx.getString(R.string.downloading));
			downPrg.setCancelable(true);
			downPrg.setButton(ctx.getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int id) {
					cancel(true);
				}
			});

			downPrg.setMax(total);
			downPrg.setProgress(0);
			log.info("progress bar begin");
		} else if (downPrg != null) {
			downPrg.setProgress(progress[0]);
		}
	}

	@Override
	protected void onPostExecute(final Integer result) {
		if (downPrg != null) {
			downPrg.dismiss();
		}
		// Each result code maps to one outcome: a network or file error dialog, an optional
		// install, or only a log line for cancel.
		switch (result) {
		case BaseCONST.OP.ERR_NET:
			log.info("stop by network err");
			new AlertDialog.Builder(ctx).setTitle(R.string.tips).setCancelable(false).setMessage(ctx.getString(R.string.err_connecting)).setPositiveButton(ctx.getString(R.string.back), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					dialog.dismiss();
				}
			}).show();
			break;
		case BaseCONST.OP.ERR_IO:
			log.info("stop by io err");
			new AlertDialog.Builder(ctx).setTitle(R.string.tips).setCancelable(false).setMessage(ctx.getString(R.string.err_bad_file)).setPositiveButton(ctx.getString(R.string.back), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(final DialogInterface dialog, final int which) {
					dialog.dismiss();
				}
			}).show();
			break;
		case BaseCONST.OP.SUCC:
			log.info("progress bar finish");
			if (installAfterDownload) {
				if (askForInstall) {
					new AlertDialog.Builder(ctx).setTitle(R.string.tips).setCancelable(false).setMessage(ctx.getString(R.string.install_confirm)).setPositiveButton(ctx.getString(R.string.yes), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							dialog.dismiss();
							install();
						}
					}).setNegativeButton(ctx.getString(R.string.no), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(final DialogInterface dialog, final int which) {
							dialog.dismiss();
						}
					}).show();
				} else {
					install();
				}
			}
			break;
		case BaseCONST.OP.CANCEL:
			log.info("stop by cancel");
			break;
		}
	}

	private void install() {
		final Intent i = new Intent();
		i.setAction(Intent.ACTION_VIEW);
		// Giving the file the package-archive MIME type with ACTION_VIEW makes the system open its
		// installer for this file.
		i.setDataAndType(Uri.fromFile(new File(localFileStr)), "application/vnd.android.package-archive");
		ctx.startActivity(i);

		if (existBeforeInstall) {
			// The ClassCastException risk noted on existBeforeInstall applies here: the cast
			// throws if ctx is not an Activity.
			downPrg.cancel();
			((Activity) ctx).finish();
		}
		log.info("start installing");
	}
}
