package goko.app

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView
import android.widget.Button

/**
 * Shows the bundled privacy policy page and moves on to StartActivity only after the user accepts.
 */
class PrivacyPolicyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_privacy_policy)

        (findViewById(R.id.webView) as WebView).loadUrl("file:///android_asset/privacy_policy.html")

        (findViewById(R.id.buttonDeny) as Button).setOnClickListener {
            // Denying only closes this screen, and no preference is written.
            finish()
        }

        (findViewById(R.id.buttonAccept) as Button).setOnClickListener {
            // The acceptance flag is stored before StartActivity launches, and finish then ends
            // this screen so Back does not return to it.
            setPrivacyPolicyUserChoice()
            startActivity(Intent(this, StartActivity::class.java))
            finish()
        }
    }

    /**
     * Stores true under "acceptedPrivacyPolicy" in the default shared preferences; apply writes
     * asynchronously, and nothing here ever sets it back to false.
     */
    private fun setPrivacyPolicyUserChoice() {
        PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .edit()
                .putBoolean("acceptedPrivacyPolicy", true)
                .apply()
    }

}
