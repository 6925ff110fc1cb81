// Stand-in for AndroidX's androidx.activity.ComponentActivity (a plain Activity here).
package androidx.activity;

import android.app.Activity;

public class ComponentActivity extends Activity {
}
