/*
 * Shows the privacy policy from a bundled HTML page in a WebView with JavaScript on. The on-screen
 * back image goes through the same path as the system back key.
 */
package hkds.rkd.logocreator;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

public class PrivacyPolicyPage extends Activity {

	WebView webView;
	ImageView backButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privacypolicypage);
		webView = (WebView) findViewById(R.id.privacypolicyweb);
		backButton = (ImageView) findViewById(R.id.imageViewBack);
		webView.getSettings().setJavaScriptEnabled(true);
		// The page is read from the app's assets folder, so it loads without network access.
		webView.loadUrl("file:///android_asset/html/DKTechnologies_pp.html");
		
		backButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
