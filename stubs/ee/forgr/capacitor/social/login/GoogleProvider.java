// Stand-in for the social-login plugin's GoogleProvider (no sign-in service here): the range of
// request codes that its Google sign-in results come back with, lower bound inclusive.
package ee.forgr.capacitor.social.login;

public class GoogleProvider {

    public static final int REQUEST_AUTHORIZE_GOOGLE_MIN = 20000;
    public static final int REQUEST_AUTHORIZE_GOOGLE_MAX = 20100;
}
