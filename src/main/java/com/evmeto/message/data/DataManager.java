/*
 * Static access point to the three data sources. getApiHelper builds the API interface through
 * Retrofit's create, while the database and preference getters return those helpers' own
 * singletons. Only the DataManager instance itself is stored.
 */
package com.evmeto.message.data;

import com.evmeto.message.data.http.ApiHelper;
import com.evmeto.message.data.http.RetrofitHelper;

public class DataManager {

	private static final String TAG = DataManager.class.getName();
	private static DataManager mInstance;

	private DataManager(){}

	public static DataManager getInstance(){
		if(mInstance == null){
			synchronized (DataManager.class){
				if(mInstance == null){
					mInstance = new DataManager();
				}
			}
		}
		return mInstance;
	}

	/**
	 * Nothing is cached here, so every getApiHelper call runs create again on the Retrofit object.
	 */
	private ApiHelper initApiHelper(){
		return RetrofitHelper.getRetrofit().create(ApiHelper.class);
	}

	private DataBaseHelper initDatabaseHelper(){
		return DataBaseHelper.getInstance();
	}

	private SharedPreferencesHelper initSharePrefreshHelper(){
		return SharedPreferencesHelper.getInstance();
	}

	public static ApiHelper getApiHelper(){
		return DataManager.getInstance().initApiHelper();
	}

	public static DataBaseHelper getDatabaseHelper(){
		return DataManager.getInstance().initDatabaseHelper();
	}

	public static SharedPreferencesHelper getSharePrefreshHelper() {
		return DataManager.getInstance().initSharePrefreshHelper();
	}
}
