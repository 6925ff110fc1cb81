package smoke;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void metaData() throws Exception {
        Activity a = Robolectric.setupActivity(Activity.class);
        ApplicationInfo ai = a.getPackageManager().getApplicationInfo(a.getPackageName(), PackageManager.GET_META_DATA);
        assertEquals("http://127.0.0.1:18765/", ai.metaData.getString("com.welvaren.site"));
        assertEquals("com.cocos.game", a.getPackageName());
    }
}
