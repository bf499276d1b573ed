// Stand-in for the Umeng share SDK's editor page ShareActivity (the app only finishes it).
package com.umeng.socialize.editorpage;

import android.app.Activity;

public class ShareActivity extends Activity {
}
