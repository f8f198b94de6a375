package cn.jpush.android.api;

import android.app.Activity;

// A main activity the app derives from this is one the SDK knows of.
public class InstrumentedActivity extends Activity {
}
