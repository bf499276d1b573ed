/*
 * Lazily created singleton in front of the app's content provider. Each get*Uri method builds a
 * content URI from the authority string resource plus a fixed path. The CRUD methods pass those
 * URIs to the application context's ContentResolver. The class holds no state beyond the instance,
 * and notifyChange lets callers alert observers of a URI explicitly.
 */
package com.evmeto.message.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.evmeto.message.MessageApplication;
import com.evmeto.message.R;

public class DataBaseHelper {

	private static DataBaseHelper mInstance;

	private DataBaseHelper(){

	}

	/**
	 * Double-checked creation: the outer null test skips locking after the first call, and the
	 * inner test stops two racing threads from each building an instance.
	 */
	public static DataBaseHelper getInstance(){
		if(mInstance == null){
			synchronized (DataBaseHelper.class){
				if (mInstance == null){
					mInstance = new DataBaseHelper();
				}
			}
		}
		return mInstance;
	}

	public Uri getMessageUri(){
		return Uri.parse("content://" +
				MessageApplication.context.getString(R.string.im_pro_authority) + "/messages");
	}

	public Uri getLoginUserUri(){
		return Uri.parse("content://" +
				MessageApplication.context.getString(R.string.im_pro_authority) + "/loginusers");
	}

	public Uri getFriendUri(){
		return Uri.parse("content://" +
				MessageApplication.context.getString(R.string.im_pro_authority) + "/friends");
	}

	public Uri getMainMessageUri() {
		return Uri.parse("content://" +
				MessageApplication.context.getString(R.string.im_pro_authority) + "/mainmessages");
	}

	public Uri getFriendApplyUri() {
		return Uri.parse("content://" +
				MessageApplication.context.getString(R.string.im_pro_authority) + "/friendapplies");
	}
	public Uri getMailUri() {
		return Uri.parse("content://" +
				MessageApplication.context.getString(R.string.im_pro_authority) + "/mails");
	}

	public Uri getSearcHistoryUri() {
		return Uri.parse("content://" +
				MessageApplication.context.getString(R.string.im_pro_authority) + "/searchhistories");
	}



	public ContentResolver getContentResolver(){
		return MessageApplication.context.getContentResolver();
	}

	public void notifyChange(Uri uri){
		getContentResolver().notifyChange(uri, null);
	}

	public Uri insert(Uri uri, ContentValues values){
		return getContentResolver().insert(uri, values);
	}

	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder){
		return getContentResolver().query(uri, projection, selection, selectionArgs, sortOrder);
	}

	/**
	 * A null projection and sort order ask for all columns in the provider's default order.
	 */
	public Cursor queryAll(Uri uri){
		return query(uri, null, null, null, null);
	}

	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs){
		return getContentResolver().update(uri, values, selection, selectionArgs);
	}

	public int delete(Uri uri, String selection, String[] selectionArgs){
		return getContentResolver().delete(uri, selection, selectionArgs);
	}

	/**
	 * A null selection with no arguments asks the provider to delete every row under the URI, and
	 * the call returns the number of rows deleted.
	 */
	public int deleteAll(Uri uri){
		return delete(uri, null, null);
	}
}
