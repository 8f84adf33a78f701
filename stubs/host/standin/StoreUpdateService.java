/*
 * Stand-in for the app store's update-check service (com.farsitel.bazaar's
 * UpdateCheckService.BIND), which can't be had here: it answers, for each package, the version
 * code it was given, and -1 for any other. Runs register it through Robolectric for the intent
 * main_screen binds.
 */
package standin;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.RemoteException;

import com.farsitel.bazaar.IUpdateCheckService;

import org.robolectric.Shadows;

public class StoreUpdateService extends IUpdateCheckService.Stub {

    private final String packageName;
    private final long versionCode;

    public StoreUpdateService(String packageName, long versionCode) {
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    @Override
    public long getVersionCode(String packageName) throws RemoteException {
        return this.packageName.equals(packageName) ? versionCode : -1;
    }

    /** Makes this service the one that binding main_screen's intent reaches. */
    public void register(Application application) {
        Intent intent = new Intent("com.farsitel.bazaar.service.UpdateCheckService.BIND");
        intent.setPackage("com.farsitel.bazaar");
        Shadows.shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("com.farsitel.bazaar", "com.farsitel.bazaar.service.UpdateCheckService"), this);
    }
}
