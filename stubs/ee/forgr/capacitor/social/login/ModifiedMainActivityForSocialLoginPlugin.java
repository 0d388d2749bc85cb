// Stand-in for the social-login plugin's marker interface: an activity implements it to say that it
// routes sign-in results to the plugin.
package ee.forgr.capacitor.social.login;

public interface ModifiedMainActivityForSocialLoginPlugin {
    void IHaveModifiedTheMainActivityForTheUseWithSocialLoginPlugin();
}
