// Stand-in for the comScore SDK's InstrumentedActivity: a plain Activity that the app's screens
// extend; the real one reports the activity's lifecycle, this one adds nothing.
package com.comscore.instrumentation;

import android.app.Activity;

public class InstrumentedActivity extends Activity {
}
