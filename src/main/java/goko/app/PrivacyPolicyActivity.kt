package goko.app

import android.content.Intent
import android.os.Bundle
import android.preference.PreferenceManager
import android.support.v7.app.AppCompatActivity
import android.webkit.WebView
import android.widget.Button

class PrivacyPolicyActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_privacy_policy)

        findViewById<WebView>(R.id.webView).loadUrl("file:///android_asset/privacy_policy.html")

        findViewById<Button>(R.id.buttonDeny).setOnClickListener {
            // Denying stores nothing, so no choice is recorded.
            finish()
        }

        findViewById<Button>(R.id.buttonAccept).setOnClickListener {
            // The flag is recorded before StartActivity launches; apply() updates the in-memory
            // preferences at once, so reads there already see it.
            setPrivacyPolicyUserChoice()
            startActivity(Intent(this, StartActivity::class.java))
            // Finishing removes this screen from the back stack.
            finish()
        }
    }

    private fun setPrivacyPolicyUserChoice() {
        PreferenceManager.getDefaultSharedPreferences(applicationContext)
                .edit()
                .putBoolean("acceptedPrivacyPolicy", true)
                .apply()
    }

}
