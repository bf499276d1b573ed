/*
 * Polling interval bounds from the server. The short-polling keys fill the in fields and the
 * long-polling keys fill the out fields, all held as strings.
 */
package com.evmeto.message.bean;

import com.google.gson.annotations.SerializedName;

public class MobileConfig {

	@SerializedName("short_max_polling_time")
	public String 	inMaxTime;
	@SerializedName("short_min_polling_time")
	public String	inMinTime;
	@SerializedName("long_max_polling_time")
	public String 	outMaxTime;
	@SerializedName("long_min_polling_time")
	public String	outMinTime;
}
