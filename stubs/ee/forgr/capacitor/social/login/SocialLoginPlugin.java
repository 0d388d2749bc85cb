// Plain stand-in for the social-login plugin (a sign-in service is not rebuilt here): it signs
// nobody in and logs each Google sign-in result that the activity hands it.
package ee.forgr.capacitor.social.login;

import android.content.Intent;
import android.util.Log;

import com.getcapacitor.CapacitorPlugin;
import com.getcapacitor.Plugin;

@CapacitorPlugin(name = "SocialLogin")
public class SocialLoginPlugin extends Plugin {

    public void handleGoogleLoginIntent(int requestCode, Intent intent) {
        Log.i("SocialLogin", "handleGoogleLoginIntent requestCode=" + requestCode + " intent=" + intent);
    }
}
