/*
 * Settings screen that draws the incoming and outgoing toggles from stored "incoming" and
 * "outgoing" values, wires six rows to click listeners and stores four default message texts. It
 * then checks the secure setting enabled_notification_listeners for this package: without it a
 * dialog asks for access, and with it an interstitial ad is shown or requested. Each toggle tap
 * flips its stored value between "yeah" and "nah" and swaps the image. interstitial() and
 * LoadAdListener share the static AdManager.interstitial, so an ad loaded on one visit can be
 * shown on a later one.
 */
package com.talrezo.fullscreencallerid;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.talrezo.fullscreencallerid.Commonclasses.AdManager;
import com.talrezo.icallscreenchanger.R;

public class SettingScreen extends AppCompatActivity{

	/**
	 * Each row is a tappable area; the toggle images inside incomingLayout and outgoingLayout only
	 * display state.
	 */
	LinearLayout incomingLayout,outgoingLayout,changeMessageLayout,changeRingtoneLayout,shareLayout,moreLayout;
	ImageView incomingToggle,outgoingToggle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		
		incomingLayout=(LinearLayout)findViewById(R.id.lyincoming);
		outgoingLayout=(LinearLayout)findViewById(R.id.lyoutgoing);
		changeMessageLayout=(LinearLayout)findViewById(R.id.lychangemsg);
		changeRingtoneLayout=(LinearLayout)findViewById(R.id.lychangering);
		
		
		shareLayout=(LinearLayout)findViewById(R.id.lyshare);
		moreLayout=(LinearLayout)findViewById(R.id.lymore);
		
		
		// The view with id toggleon is the incoming toggle and toggleoff the outgoing one; both
		// images are replaced just below from the stored values.
		incomingToggle=(ImageView)findViewById(R.id.toggleon);
		outgoingToggle=(ImageView)findViewById(R.id.toggleoff);
		
		// Only "nah", in any letter case, draws the off image; an unset value comes back as the
		// empty default and so is drawn as on.
		String incomingStatus=MessagePrefs.getValue(getApplicationContext(),"incoming","");//yeah,nah
		if(incomingStatus.equalsIgnoreCase("nah")){
		Bitmap temp= ((BitmapDrawable)getResources().getDrawable(R.drawable.toggle_off)).getBitmap();	
		incomingToggle.setImageBitmap(temp);
		
		}else{
			Bitmap temp= ((BitmapDrawable)getResources().getDrawable(R.drawable.toggle_on)).getBitmap();	
			incomingToggle.setImageBitmap(temp);
		}
		String outgoingStatus=MessagePrefs.getValue(getApplicationContext(),"outgoing","");//yeah,nah
		if(outgoingStatus.equalsIgnoreCase("nah")){
		Bitmap temp= ((BitmapDrawable)getResources().getDrawable(R.drawable.toggle_off)).getBitmap();	
		outgoingToggle.setImageBitmap(temp);
		
		}else{
			Bitmap temp= ((BitmapDrawable)getResources().getDrawable(R.drawable.toggle_on)).getBitmap();	
			outgoingToggle.setImageBitmap(temp);
		}
		// Each listener gets this activity, but the inner classes also reach the activity's fields
		// and methods directly.
		incomingLayout.setOnClickListener(new IncomingToggleListener(this));
		outgoingLayout.setOnClickListener(new OutgoingToggleListener(this));
		changeMessageLayout.setOnClickListener(new MessageListListener(this));
		changeRingtoneLayout.setOnClickListener(new RingtoneListListener(this));
		shareLayout.setOnClickListener(new ShareListener(this));
		moreLayout.setOnClickListener(new PrivacyListener(this));
		
		// Set default messages
		
		MessagePrefs.setValue(getApplicationContext(),"Msg1", "Sorry, I can't talk right now.");
		// Msg1 to Msg4 are stored again on every run of onCreate.
		MessagePrefs.setValue(getApplicationContext(),"Msg2", "I'm on my way");
		MessagePrefs.setValue(getApplicationContext(),"Msg3", "Can I call you later");
		MessagePrefs.setValue(getApplicationContext(),"Msg4", "Custom...");
		
		notificationRead();
		
		String enabledNotificationListeners = android.provider.Settings.Secure.getString(getContentResolver(),
				"enabled_notification_listeners");
		// A null setting means no listener is enabled, so it is handled like a missing package
		// name; the check is a plain substring search in the setting's text.
		if(enabledNotificationListeners==null || !(enabledNotificationListeners.contains(getApplicationContext().getPackageName()))){
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(SettingScreen.this);
			alertDialog.setTitle("Need Notification Permission");
			alertDialog.setMessage("For Answer Incoming call you need to give notification access");
			GrantAccessListener grantListener = new GrantAccessListener(SettingScreen.this);
			alertDialog.setPositiveButton("Grant", grantListener);
			CancelListener cancelListener = new CancelListener(SettingScreen.this);
			alertDialog.setNegativeButton("Cancel", cancelListener);
	        // On this path no ad is shown or requested during onCreate.
	        alertDialog.show();
		
		}
		else{
			interstitial();
		}
	}
	/**
	 * Same test as in onCreate: true only when the setting exists and contains this app's package
	 * name.
	 */
	boolean notificationRead(){
		boolean result=false;
		String enabledNotificationListeners = android.provider.Settings.Secure.getString(getContentResolver(),
				"enabled_notification_listeners");
		if(enabledNotificationListeners==null || !(enabledNotificationListeners.contains(getApplicationContext().getPackageName()))){
			result=false;
		}else{
			result=true;
		}
		return result;
	}

	/**
	 * Three cases: a shared ad that is loaded is shown at once; a shared ad that is not loaded
	 * leads to a fresh request shown as soon as it loads; no shared ad leads to a request that is
	 * only kept for later.
	 */
	void interstitial(){
		if(AdManager.interstitial!=null){
			if(AdManager.interstitial.isLoaded()){
				AdManager.interstitial.show();
				return;

			}else{
	            // The new ad is not stored in AdManager; ShowAdOnLoadListener shows it when
	            // loading finishes.
	            final InterstitialAd interstitial = new InterstitialAd(SettingScreen.this);
	            interstitial.setAdUnitId(getResources().getString(R.string.inter_ad));
	            interstitial.loadAd(new AdRequest.Builder().build());
	            ShowAdOnLoadListener l=new ShowAdOnLoadListener(this, interstitial);
	            interstitial.setAdListener(l);
	            return;
			}
		}else{
            // Nothing is shown on this call. Once the ad loads, LoadAdListener stores it in
            // AdManager.interstitial, so a later call finds it loaded and shows it.
            final InterstitialAd interstitial = new InterstitialAd(SettingScreen.this);
            interstitial.setAdUnitId(getResources().getString(R.string.inter_ad));
            interstitial.loadAd(new AdRequest.Builder().build());
          
            LoadAdListener l=new LoadAdListener(this, interstitial);
            interstitial.setAdListener(l);
            return;
		}
	
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}
	@Override
	protected void onRestart() {
		super.onRestart();
		boolean result=false;
		String enabledNotificationListeners = android.provider.Settings.Secure.getString(getContentResolver(),
				"enabled_notification_listeners");
		if(enabledNotificationListeners==null || !(enabledNotificationListeners.contains(getApplicationContext().getPackageName()))){
			result=false;
			}else{
				result=true;
			}
	}
	
	final class IncomingToggleListener implements android.view.View.OnClickListener{
		final SettingScreen SetParent;
		IncomingToggleListener(SettingScreen activity){
			SetParent=activity;
	        }
		@Override
		public final void onClick(View v) {
			
			
			String incomingStatus=MessagePrefs.getValue(SetParent.getApplicationContext(),"incoming","");//yeah,nah
			// "nah" becomes "yeah" with the on image, and anything else, including the empty
			// default, becomes "nah" with the off image. On a fresh install the first tap
			// therefore turns the toggle off, which matches the on image drawn in onCreate.
			if(incomingStatus.equalsIgnoreCase("nah")){
				// The log tag names the branch taken and the message is the value read before it
				// changes.
				Log.e("nah", MessagePrefs.getValue(SetParent.getApplicationContext(),"incoming",""));
				MessagePrefs.setValue(SetParent.getApplicationContext(),"incoming", "yeah");
			Bitmap temp= ((BitmapDrawable)getResources().getDrawable(R.drawable.toggle_on)).getBitmap();	
			
			incomingToggle.setImageBitmap(temp);
			
			}
			else
			{
				Log.e("yeah", MessagePrefs.getValue(SetParent.getApplicationContext(),"incoming",""));
				MessagePrefs.setValue(SetParent.getApplicationContext(),"incoming", "nah");
				Bitmap temp= ((BitmapDrawable)getResources().getDrawable(R.drawable.toggle_off)).getBitmap();	
				
				incomingToggle.setImageBitmap(temp);
				
				
			}
			
		}
    }
	final class OutgoingToggleListener implements android.view.View.OnClickListener{
		final SettingScreen SetParent;
		OutgoingToggleListener(SettingScreen activity){
			SetParent=activity;
	        }
		@Override
		public final void onClick(View v) {
			
			
			
			String outgoingStatus=MessagePrefs.getValue(SetParent.getApplicationContext(),"outgoing","");//yeah,nah
			// Same flip as the incoming toggle, on the "outgoing" key and outgoingToggle, without
			// logging.
			if(outgoingStatus.equalsIgnoreCase("nah")){
				MessagePrefs.setValue(SetParent.getApplicationContext(),"outgoing", "yeah");
			Bitmap temp= ((BitmapDrawable)getResources().getDrawable(R.drawable.toggle_on)).getBitmap();	
			
			outgoingToggle.setImageBitmap(temp);
			
			}
			else
			{
				MessagePrefs.setValue(SetParent.getApplicationContext(),"outgoing", "nah");
				Bitmap temp= ((BitmapDrawable)getResources().getDrawable(R.drawable.toggle_off)).getBitmap();	
				
				outgoingToggle.setImageBitmap(temp);
				
				
			}
			
		}
    }
	final class MessageListListener implements android.view.View.OnClickListener{
		final SettingScreen SetParent;
		MessageListListener(SettingScreen activity){
			SetParent=activity;
	        }
		@Override
		public final void onClick(View v) {
			
			
			// Opens the message list screen; nothing is passed in the intent.
			Intent intentShow = new Intent(getApplicationContext(), ListMessage.class);
			startActivity(intentShow);
			
		}
    }
	final class RingtoneListListener implements android.view.View.OnClickListener{
		final SettingScreen SetParent;
		RingtoneListListener(SettingScreen activity){
			SetParent=activity;
	        }
		@Override
		public final void onClick(View v) {
			
			
			// Opens the ringtone list screen; nothing is passed in the intent.
			Intent intentShow = new Intent(getApplicationContext(), ListRingtone.class);
			startActivity(intentShow);
			
		}
    }
	final class ShareListener implements android.view.View.OnClickListener{
		final SettingScreen SetParent;
		ShareListener(SettingScreen activity){
			SetParent=activity;
	        }
		@Override
		public final void onClick(View v) {
			
			
	    	String app_name=getResources().getString(R.string.app_name);
			Intent sharingIntent = new Intent();
			sharingIntent.setAction(Intent.ACTION_SEND);
	    	// The text holds the app name from resources and a store link built from this
	    	// package's name, so it follows the package id of the build.
	    	String shareBody = "Free Download "+app_name+" Android App  \n"+" https://play.google.com/store/apps/details?id="+getApplicationContext().getPackageName()+" \n"+" download";
			
			sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
			sharingIntent.setType("text/plain");
			// Started directly, without a chooser, so the system decides how to pick among apps
			// that accept plain text.
			startActivity(sharingIntent);
			
		}
    }
	final class PrivacyListener implements android.view.View.OnClickListener{
		final SettingScreen SetParent;
		PrivacyListener(SettingScreen activity){
			SetParent=activity;
	        }
		@Override
		public final void onClick(View v) {
			
			// A failure here, such as no app able to view the parsed URI, which makes
			// startActivity throw, is caught and shown as a short toast instead of ending the
			// activity.
			try{
				String uri = getResources().getString(R.string.Privacylink);
				Uri uri2= Uri.parse(uri);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri2);
			startActivity(intent);
			}catch(Exception e){
				Toast.makeText(getApplicationContext(), "Error Occurred!", Toast.LENGTH_SHORT).show();
				e.printStackTrace();
			}
		}
    }
	
	/**
	 * The dialog's Grant button: opens the system's notification-access screen.
	 */
	final class GrantAccessListener implements DialogInterface.OnClickListener{
		final SettingScreen SetParent;
		GrantAccessListener(SettingScreen activity){
			SetParent=activity;
	        }
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			// The intent is built from the action string, and the settings screen is started from
			// SetParent.
			SetParent.startActivity(new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS"));
		}
    }
	final class CancelListener implements DialogInterface.OnClickListener{
		final SettingScreen SetParent;
		CancelListener(SettingScreen activity){
			SetParent=activity;
	        }
		@Override
		public final void onClick(DialogInterface dialog, int which) {
			// Closing the dialog does nothing else, so the screen stays without access and without
			// an ad.
			dialog.dismiss();
		}
    }
	/**
	 * Shows its ad once it has loaded.
	 */
	final class ShowAdOnLoadListener extends AdListener{
		final SettingScreen SetParent;
		final InterstitialAd interstitial;
		ShowAdOnLoadListener(SettingScreen activity, InterstitialAd ad){
			SetParent=activity;
			interstitial=ad;
	        }
		@Override
		public final void onAdLoaded() {
			// Called by the ads library when loading finishes; the ad is shown straight away.
			interstitial.show();
		}
    }
	/**
	 * Keeps its ad, once loaded, as the shared AdManager.interstitial.
	 */
	final class LoadAdListener extends AdListener{
		final SettingScreen SetParent;
		final InterstitialAd interstitial;
		LoadAdListener(SettingScreen activity, InterstitialAd ad){
			SetParent=activity;
			interstitial=ad;
	        }
		@Override
		public final void onAdLoaded() {
			// This replaces any earlier shared ad, and the next interstitial() call that finds it
			// loaded shows it.
			AdManager.interstitial=interstitial;
		}
    }
}
