/*
 * Stand-in for the UMeng share SDK's editor page activity (not served by any registry): a plain Activity the
 * module's dialogs can be shown over and finish; it edits and shares nothing.
 */
package com.umeng.socialize.editorpage;

import android.app.Activity;

public class ShareActivity extends Activity {
}
