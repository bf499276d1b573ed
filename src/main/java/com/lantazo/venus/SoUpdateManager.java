/*
 * Keeps a downloaded copy of libVenusServer.so in step with an update server. After the
 * constructor and initSoUpdateManager set the paths, doSoUpdate starts a thread that fetches the
 * server's so_version.xml into soVersionInfo every 30 minutes and posts MSG_CHECK_SO_UPDATE to a
 * main-looper handler. The handler chains the remaining steps. If ifSoNeedUpdate reports a change,
 * one worker thread saves the XML locally and the next saves the library as a .tmp file. The
 * handler then checks the file's MD5 against the local XML and renames it over the final file.
 * copyFile separately copies a verified library to another path.
 */
package com.lantazo.venus;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;

public class SoUpdateManager {

	private final int MSG_CHECK_SO_UPDATE = 3356;
	private final int MSG_SO_FINISH_DOWNLOAD = 3359;
	private final int MSG_XML_FINISH_DOWNLOAD = 3360;
	private String downloadSoPath;
	private String usedSoPath;
	private String soDownloadPath;
	private String update_name = "";
	private SoVersionInfo localSoInfo = null;
	private final String LOGTAG = "venus android";
	// Update server base URL; the system property "venus.update.host" points it at another machine
	private final String UPDATE_HOST = System.getProperty("venus.update.host", "http://sdkdownload.example:8080");

	public String getDownloadSoPath() {
		return downloadSoPath;
	}

	public String getUsedSoPath() {
		return usedSoPath;
	}

	/**
	 * Must run before doSoUpdate or copyFile, because it sets every path and File field they use.
	 * It also needs the Context from the constructor when downloadPath is empty. Directory
	 * arguments are used as prefixes and need a trailing separator: exePath "/x/lib/" gives
	 * usedSoPath "/x/lib/libVenusServer.so".
	 */
	public void initSoUpdateManager(String packageName, String downloadPath,
			String exePath) {
		// A null or empty package name becomes "all", so update_name is non-empty after this call.
		// The server URL then becomes UPDATE_HOST + "/update/all/android/so_version.xml".
		if (packageName == null || packageName.equals("")) {
			update_name = "all";
		}
		else {
			update_name = packageName;
		}
		// set download path for so and xml file
		if (downloadPath == null || downloadPath.isEmpty()) {
			soDownloadPath = mContext.getFilesDir()
					.getAbsolutePath() + "/" + update_name + "/updateSOFile" + "/";
		} else {
			soDownloadPath = downloadPath;
		}
		
		if (exePath == null || exePath.isEmpty()) {
			usedSoPath = "/data/data/" + update_name + "/files/";
		} else {
			usedSoPath = exePath;
		}
		usedSoPath = usedSoPath + "libVenusServer.so";

		soDownloadDir = new File(soDownloadPath);
		if (!soDownloadDir.exists()) {
			if (soDownloadDir.mkdirs()) {
				Log.d(LOGTAG, "sdDownloadDir not exist,create it successfully");
			} else
				Log.d(LOGTAG, "sdDownloadDir not exist,create it failed");
		}
		// set xml path
		xmlPath = soDownloadPath + "so_version.xml";
		xmlFile = new File(xmlPath);
		// tmp so file
		soTmpPath = soDownloadPath + "libVenusServer.so.tmp";
		// final so file
		downloadSoPath = soDownloadPath + "libVenusServer.so";
		soFile = new File(downloadSoPath);

		defaultXmlUrl = UPDATE_HOST + "/update/all/android/so_version.xml";
		Log.d(LOGTAG, "sdcard path is " + Environment.getExternalStorageDirectory().getPath());
		Log.d(LOGTAG, "the package name was set to " + update_name);
		Log.d(LOGTAG, "soDownloadPath is " + soDownloadPath);
	}

	private final Runnable downloadSoRunnable = new Runnable() {

		// Runs on its own thread after the XML download has finished. The library URL comes from
		// the XML just saved on disk, not from the server copy in soVersionInfo. If parsing yields
		// null, soUrl stays null and new URL(null) throws MalformedURLException. That exception,
		// and any HTTP or IO failure, deletes the local XML, so the next check finds it missing
		// and starts over.
		public void run() {
			// Downloads only run while external storage is mounted, whichever directory
			// soDownloadPath points to.
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				try {
					soTmpFile = new File(soTmpPath);
					FileInputStream input = new FileInputStream(xmlFile);
					localSoInfo = SoXMLParserUtil.getSoUpdateInfo(input);
					String soUrl = null;
					if (localSoInfo != null) {
						soUrl = localSoInfo.getDownloadURL();
					}
					URL url = new URL(soUrl);
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						int contentLength = conn.getContentLength();
						float downloadRate = 0;
						int tmp = 0;
						byte[] buffer = new byte[1024];
						InputStream is = conn.getInputStream();
						FileOutputStream fos = new FileOutputStream(soTmpFile);
						int length = 0;
						while ((length = is.read(buffer)) != -1) {
							tmp += length;
							// This is the percentage of Content-Length received so far and is only
							// logged: 512 of 1024 bytes gives 50.0.
							downloadRate = ((float) tmp / (float) contentLength) * 100;
							fos.write(buffer, 0, length);
						}
						handler.sendEmptyMessage(MSG_SO_FINISH_DOWNLOAD);
						Log.d(LOGTAG, "so file has been download " + Float.toString(downloadRate) + "%");
						is.close();
						fos.close();
						conn.disconnect();
					} else {
						Log.d(LOGTAG, "so download url open failed");
						xmlFile.delete();
					}
				} catch (MalformedURLException e) {
					e.printStackTrace();
					xmlFile.delete();
				} catch (IOException e) {
					e.printStackTrace();
					xmlFile.delete();
				}
			} else {
				Log.e(LOGTAG, "No SD card was founded, do not download.");
			}
		}

	};

	private final Runnable downloadXmlRunnable = new Runnable() {

		// Saves the server XML into xmlFile, overwriting the local copy, then posts
		// MSG_XML_FINISH_DOWNLOAD so the library download uses the new URL and MD5. Failures are
		// only logged, and the chain then waits for the next timer tick.
		public void run() {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				try {
					String url;
					if (update_name.isEmpty()) {
						url = defaultXmlUrl;
					} else {
						url = UPDATE_HOST + "/update/" 
								+ update_name + "/" + "android" + "/" + "so_version.xml";
					}
					Log.d(LOGTAG, "xmlUrl is " + url);
					URL xmlUrl = new URL(url);
					HttpURLConnection conn = (HttpURLConnection) xmlUrl
							.openConnection();
					conn.connect();
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						int contentLength = conn.getContentLength();
						float downloadRate = 0;
						int length = 0;
						int tmp = 0;
						byte[] buffer = new byte[1024];
						InputStream is = conn.getInputStream();
						FileOutputStream fos = new FileOutputStream(xmlFile);
						while ((length = is.read(buffer)) != -1) {
							tmp += length;
							// The value is cast to int before it is stored in the float, so the
							// log shows a whole percentage: 1000 of 3000 bytes gives 33.0.
							downloadRate = (int) (((float) tmp / (float) contentLength) * 100);
							fos.write(buffer, 0, length);
						}
						handler.sendEmptyMessage(MSG_XML_FINISH_DOWNLOAD);
						Log.d(LOGTAG, "so xml file has been download " + Float.toString(downloadRate) + "%");
						is.close();
						fos.close();
						conn.disconnect();
					} else
						Log.d(LOGTAG, "xml download url open failed");
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else
				Log.d(LOGTAG, "No SD card was founded, do not download.");
		}
	};

	/**
	 * Bound to the main looper, so each step decision runs on the main thread. The network work is
	 * handed to new threads, because Android does not allow network access on the main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// check update and download
			case MSG_CHECK_SO_UPDATE:
				try {
					// Any non-zero result starts the download chain. A FileNotFoundException while
					// reading the local XML only aborts this check.
					int downloadXmlNeeded = ifSoNeedUpdate();
					Log.d(LOGTAG, "so need download: " + downloadXmlNeeded);
					if (downloadXmlNeeded != 0)
						downloadXML();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
				break;
			case MSG_XML_FINISH_DOWNLOAD:
				downloadSo();
				break;
			case MSG_SO_FINISH_DOWNLOAD:
				boolean downloadIsValid = checkTmpSoIsValid();
					if (downloadIsValid) {
					Log.d(LOGTAG, "downloaded so.tmp file is valid,rename it.");
					replaceSoFile();
				} else {
					Log.d(LOGTAG, "downloaded .so.tmp file is invalid,not used.");
				}
				break;
			}
		}
	};
	private File xmlFile;
	private File soFile;
	private File soDownloadDir;
	private File soTmpFile;
	private String xmlPath;
	private String soTmpPath;
	private Context mContext;
	private SoVersionInfo soVersionInfo;
	private String defaultXmlUrl;

	public SoUpdateManager(Context context) {
		mContext = context;
	}

	/**
	 * Loops without end. An interrupt only cuts the current 30-minute sleep short and is logged,
	 * and the next check starts at once. soVersionInfo is written here and read by ifSoNeedUpdate
	 * on the main thread.
	 */
	private class TimeThread extends Thread {

		@Override
		public void run() {
			do {
				try {
					soVersionInfo = getSoVersionInfoFromServer();
					Log.d(LOGTAG, "check if new so release.");
					// check update and start download
					handler.sendEmptyMessage(MSG_CHECK_SO_UPDATE);
					Thread.sleep(30 * 60 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (true);
		}
	}

	/**
	 * Each call starts another endless polling thread, so call it once and only after
	 * initSoUpdateManager.
	 */
	public void doSoUpdate() {
		new TimeThread().start();
	}

	/**
	 * Reloads localSoInfo from the saved XML, then moves the verified .tmp file over the final
	 * library path with renameTo. If the .tmp file is missing and the library exists, the rename
	 * is treated as already done.
	 */
	private void replaceSoFile() {
		if (xmlFile.exists()) {
			try {
				FileInputStream input = new FileInputStream(xmlFile);
				localSoInfo = SoXMLParserUtil.getSoUpdateInfo(input);
				input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else
			Log.d(LOGTAG, "local xml file not exist.");

		if (soTmpFile.exists()) {
			if (soTmpFile.renameTo(soFile))
				Log.d(LOGTAG, "so file renamed completed.");
			else
				Log.d(LOGTAG, "tmp so rename to so failed.");
		} else if (soFile.exists() && !soTmpFile.exists()) {
			Log.d(LOGTAG, "so tmp file missed and so file exist.rename is completed.");
		} else
			Log.d(LOGTAG, "so file and tmp so file are missed ,do nothing.");
	}

	/**
	 * Copies the library at oldPath to newPath. When the local XML exists, it first checks the old
	 * file's MD5 against the XML, and on a mismatch it deletes the old file and returns. A target
	 * with the same MD5 is left alone; a different one is deleted and rewritten. Any exception,
	 * including a null parse result, ends in the "copy failed" log.
	 */
	public void copyFile(String oldPath, String newPath) {
		try {
			Log.d(LOGTAG, "original path is " + oldPath + ", new path is " + newPath);
			if (oldPath != null && newPath != null && !(oldPath.isEmpty()) && !(newPath.isEmpty())){
				String oldMd5 = getFileMd5(oldPath);
				String newMd5 = getFileMd5(newPath);
				Log.d(LOGTAG, "original file md5 is " + oldMd5 + ",  new file md5 is " + newMd5);
				
				boolean validFile = true;
				File soOriginalFile = new File(oldPath);
				File soNewFile = new File(newPath);
				if (xmlFile.exists() && soOriginalFile.exists()) {
					FileInputStream input_xml = new FileInputStream(xmlFile);
					Log.e(LOGTAG, "local xml file exist.");
					localSoInfo = SoXMLParserUtil.getSoUpdateInfo(input_xml);
					String original_md5 = localSoInfo.getMd5();
					if (!original_md5.equals(oldMd5)) {
						if (soOriginalFile.delete()) {
							Log.e(LOGTAG, "old md5: " + oldMd5 + "  local xml md5: " + original_md5);
							Log.e(LOGTAG, "original so file is invalid. delete it.");
						}
						validFile = false;
					}
					input_xml.close();
					if (!validFile) return;
				}
				
				if (soOriginalFile.exists()) {
					if (soNewFile.exists()) {
						if (newMd5.equals(oldMd5)) {
							Log.e(LOGTAG, "original file and new file are the same , no need to copy.");
							return;
						}
					 	else {
					 		if (soNewFile.delete())
					 			Log.e(LOGTAG, "have new version, delete it.");
					 	}
					} else {
						// The parent directory is the text before "libVenusServer.so", so newPath
						// must contain that name. Otherwise indexOf gives -1, substring throws,
						// and the outer catch logs a failed copy.
						String newDir = newPath.substring(0, newPath.indexOf("libVenusServer.so"));
						File folder = new File(newDir);
						if (!folder.exists()) {
							Log.e(LOGTAG, "make new path dir if not exist");
							if (folder.mkdirs())
								Log.d(LOGTAG, "new path create successfully");
							else
								Log.d(LOGTAG, "new path create failed");
						}
						else {
							Log.d(LOGTAG, "new path is exist,no need to make.");
						}
					}

					InputStream is = new FileInputStream(soOriginalFile);
					FileOutputStream fos = new FileOutputStream(soNewFile);
					byte[] buffer = new byte[1444];
					int length = 0;
					while ((length = is.read(buffer)) != -1) {
						fos.write(buffer, 0, length);
					}
					Log.d(LOGTAG, "copy so file from download dir to new dir successfully");

					is.close();
					fos.close();
				} else {
					Log.e(LOGTAG, "original file does not exist, no need to copy.");
				}
			} else {
				Log.d(LOGTAG, "original file path or new file path is null.");
			}
		} catch (Exception e) {
			Log.e(LOGTAG, "copy failed.");
			e.printStackTrace();
		}
	}

	/**
	 * Returns 1 whenever the local XML or the library is missing, so a first run starts the
	 * download chain. When both exist, it returns 0 unless the server versionCode is greater. For
	 * example, local 5 and server 6 give 1, while a null server or local result gives 0.
	 */
	private int ifSoNeedUpdate() throws FileNotFoundException {
		int soChanged = 1; // 0 means doesn't change, others means change
		  
		try {
			if (soVersionInfo != null) {
				Log.d(LOGTAG, "the server md5 is " + soVersionInfo.getMd5());
				Log.d(LOGTAG, "the server xml version is " + soVersionInfo.getVersionCode());
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		if (xmlFile.exists() && soFile.exists()) {
			FileInputStream input_xml = new FileInputStream(xmlFile);
			localSoInfo = SoXMLParserUtil.getSoUpdateInfo(input_xml);
			if (soVersionInfo == null || localSoInfo == null || 
					localSoInfo.getVersionCode() >= soVersionInfo.getVersionCode()) {
				soChanged = 0;
			}
			else {
				Log.d(LOGTAG, "version changed , need to download new so. \n");
			}
			try {
				input_xml.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return soChanged;
	}

	/**
	 * Reads the server XML straight from the connection without saving it; getResponseCode opens
	 * the connection itself. Any URL, timeout or IO failure returns null, which ifSoNeedUpdate
	 * treats as no update when the local files exist.
	 */
	private SoVersionInfo getSoVersionInfoFromServer() {
		SoVersionInfo versionInfo = null;
		URL url;
		try {
			String xmlUrl;
			if (update_name.isEmpty()) {
				xmlUrl = defaultXmlUrl;
			} else {
				xmlUrl = UPDATE_HOST + "/update/" 
						+ update_name + "/" + "android" + "/" + "so_version.xml";
			}
			Log.d(LOGTAG, "get xml info from: " + xmlUrl);
			url = new URL(xmlUrl);
		} catch (MalformedURLException e) {
			e.printStackTrace();
			url = null;
		}
		if (url != null) {
			try {
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(4000);
				conn.setReadTimeout(4000);
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					InputStream is = conn.getInputStream();
					versionInfo = SoXMLParserUtil.getSoUpdateInfo(is);
					is.close();
				} else
					Log.d(LOGTAG, "xml download url open failed.");
				conn.disconnect();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return versionInfo;
	}

	private void downloadXML() {
		new Thread(downloadXmlRunnable).start();
	}

	private void downloadSo() {
		new Thread(downloadSoRunnable).start();
	}
	
	/**
	 * Compares the .tmp file's hex MD5 with the md5Value in the saved XML. String.equals is
	 * case-sensitive and getFileMd5 produces lowercase, so the XML must carry lowercase hex. On a
	 * mismatch, both the .tmp file and the XML are deleted, so the next check reports an update
	 * and downloads again. If the XML cannot be read, localSoInfo keeps its earlier value.
	 */
	private boolean checkTmpSoIsValid() {
		boolean downloadIsvalid = false;
		
		String downloadMd5 = getFileMd5(soTmpPath);
		
		try {
			FileInputStream input = new FileInputStream(xmlFile);
			localSoInfo = SoXMLParserUtil.getSoUpdateInfo(input);
			input.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (localSoInfo != null) {
			if (downloadMd5.equals(localSoInfo.getMd5())) {
				downloadIsvalid = true;
				Log.d(LOGTAG, "Downloaded .so.tmp file MD5 matches with local xml file.\n");
			} else {
				if (soTmpFile.delete())
					Log.d(LOGTAG, "MD5 did not match, delete the downloaded!\n");
				xmlFile.delete();
			}
		} else {
			Log.e(LOGTAG, "local xml info is null ! ");
		}
		return downloadIsvalid;
	}

	/**
	 * Returns the digest as 32 lowercase hex characters, or an empty string when the file is
	 * missing or reading fails.
	 */
	private String getFileMd5(String filePath) {
		String md5Code = "";
		try {
			File dFile = new File(filePath);
			if (dFile.exists()) {
				MessageDigest digest = MessageDigest.getInstance("md5");
				FileInputStream inputStream = new FileInputStream(dFile);
				byte[] buffer = new byte[1024];
				int length = -1;
				while ((length = inputStream.read(buffer)) != -1) {
					digest.update(buffer, 0, length);
				}
				byte[] md5 = digest.digest();

				StringBuffer hexValue = new StringBuffer();
				for (int i = 0; i < md5.length; i++) {
					int val = md5[i] & 0xff;
					// Pads single-digit bytes so each byte takes two characters: 0x0a gives val
					// 10, which becomes "0a" rather than "a".
					if (val < 16) {
						hexValue.append("0");
					}
					hexValue.append(Integer.toHexString(val));
				}
				md5Code = hexValue.toString();
				inputStream.close();
				return md5Code;
			}
			Log.d(LOGTAG, "file not exist,no md5 code.");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return md5Code;
	}
}
