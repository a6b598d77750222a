/*
 * Acts as the launch screen. On the first run it stores a preference flag, shows two welcome
 * images full screen and, after about three seconds, starts Main from a background thread. On
 * every later run it forwards straight to Main with no transition animation. In both paths this
 * activity finishes itself, so Back from Main does not return to it.
 */
package com.dranovel;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class SplashScreenActivity extends Activity {
	private static final String TAG = SplashScreenActivity.class.getSimpleName();
	private ScaledImageView splash_1, splash_3;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// The flag lives in the private preferences file "nwfb"; a missing key reads as 0, which
		// is how a fresh install is detected.
		SharedPreferences settings = getSharedPreferences("nwfb", Activity.MODE_PRIVATE);
		int splashShown = settings.getInt("splashShown", 0);
		
		// the splash is shown only on the first launch
		if (splashShown == 0) {
			SharedPreferences.Editor editor = settings.edit();
			editor.putInt("splashShown", 1);
			// commit writes synchronously, so the flag is stored before the splash appears, and a
			// process killed during the wait still skips the splash next time.
			editor.commit();
			
			LinearLayout mainLayout = (LinearLayout)getLayoutInflater().inflate(R.layout.splash, null);
			setContentView(mainLayout);
			
			splash_1 = (ScaledImageView) findViewById(R.id.splash_1);
			splash_3 = (ScaledImageView) findViewById(R.id.splash_3);
			
			Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.welcome_1);
			splash_1.setImageBitmap(bitmap);
			
			bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.welcome_3);
			splash_3.setImageBitmap(bitmap);
			
			final int totalWaitTime = 3000;
			// Three 1000 ms sleeps make the 3000 ms wait. The finally block opens Main even when
			// the sleep is interrupted, unless the splash was closed with Back meanwhile.
			Thread welcomeThread=new Thread(){
				int wait=0;

				@Override
				public void run() {
					try {
						super.run();
						while(wait<totalWaitTime){
							sleep(1000);
							wait+=1000;
						}
					} catch(Exception e) {
						System.out.println("EXc=" + e);
					} finally {
						if (!isFinishing()) {
							startActivity(new Intent(SplashScreenActivity.this, Main.class));
						}
						finish();
					}
				}
			};
			welcomeThread.start();
		} else {
			Intent myIntent = new Intent();
			myIntent.setClassName(this, Main.class.getName());
			// Suppresses the transition, so returning users see Main appear with no visible
			// hand-off.
			myIntent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
			startActivity(myIntent);
			this.finish();
		}
	}
}
