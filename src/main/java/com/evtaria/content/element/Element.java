/*
 * One piece of parsed content that builds its own view from a given context.
 */
package com.evtaria.content.element;

import android.content.Context;
import android.view.View;

public interface Element {

	View createView(Context context);
}
