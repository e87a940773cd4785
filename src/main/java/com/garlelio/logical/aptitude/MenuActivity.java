/*
 * Shows the app's main menu: a grid of fifteen topics, a row of action buttons, ad slots, and a
 * rate prompt that appears before practice tests. On start it shows the licence dialog and loads
 * ads. If a network is available, it reads the question database's last-modified date and starts
 * QuestionSyncTask. That task posts the date to the update server, stores any returned questions
 * with the question and solution text AES-encrypted, and posts a notification when more than 20
 * arrive. Tapping grid positions 0–11 opens QuestionsActivity at the last-read question, while
 * positions 12–14 open TestActivity, with the rate dialog shown first until the user has rated.
 */
package com.garlelio.logical.aptitude;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuActivity extends Activity {
	
	/**
	 * Name of the bundled question database; the sync task writes new questions into it and the
	 * menu makes sure it exists on every start.
	 */
	private String databaseName="Logical_Reasoning.db";
	private QuestionDatabase database;
	
	/**
	 * Set in onCreate before QuestionSyncTask runs and sent as the "Date" request parameter.
	 */
	private String lastUpdateDate;
	private static String updateUrl="https://updates.example/check_update.php";
	
	/**
	 * Converted into the AES key by buildSecretKey; the resulting key and cipher are static and
	 * shared by every sync and every encrypt call.
	 */
	private static String aesKeyText="AES_KEY_16_BYTES";
	private static SecretKey secretKey;
	private static Cipher cipher;
	
	/**
	 * Loaded once in onCreate and again on every back press, reusing the same adRequest built for
	 * the banner.
	 */
	private InterstitialAd interstitialAd;
	private AdRequest adRequest;
	
	/**
	 * Read on every sync in doInBackground, so a property set before the task runs takes effect;
	 * when no property is set, the default field value is used.
	 */
	static String getUpdateUrl(){
		// The system property "update.url" points the app at another update server.
		return System.getProperty("update.url", updateUrl);
	}
	
	/**
	 * Pixel size used by updateSize, set only on narrow screens.
	 */
	private int iconSize;
	
	/**
	 * Built once in onCreate, only while the app is unrated, and shown again for each
	 * practice-test tap, so its listeners read selectedTopic at click time.
	 */
	private AlertDialog.Builder rateDialogBuilder;
	private int selectedTopic;
	private boolean rateAppDone;

	/**
	 * Indexed in parallel with topicIcons; indexes 12–14 are the practice tests that the click
	 * listener treats differently, and their names are passed as the "Topic" extra.
	 */
	private String[] topicNames={"Number Series","Coding & Decoding","Blood Relations","Direction Sense Test",
			"Linear Arrangement","Circular Arrangement","Cubes","Calendar","Clock","Letter Series",
			"Analogy Test","Miscellaneous","Practice Test I","Practice Test II","Practice Test III"};
	
	GridView topicGrid;
	SharedPreferences prefs;
	
	private Integer[] topicIcons={R.drawable.ic_grid_number,R.drawable.ic_grid_coding,R.drawable.ic_grid_relation,
									R.drawable.ic_grid_direction,R.drawable.ic_grid_seating,R.drawable.ic_grid_circular,
									R.drawable.ic_grid_cube,R.drawable.ic_grid_calendar,R.drawable.ic_grid_clock,
	                                R.drawable.ic_grid_letter,R.drawable.ic_grid_analogy,R.drawable.ic_grid_misc,
									                            R.drawable.ic_grid_test,R.drawable.ic_grid_test,R.drawable.ic_grid_test };
	
	/**
	 * Feeds the topic grid, pairing each icon with the topic name at the same index.
	 */
	public class TopicGridAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;
        
           TopicGridAdapter(Context c)
           {
             context = c;
              inflater = LayoutInflater.from(context);
           }
           @Override
           public int getCount(){
              // The count comes from the icon array, so topicNames must have at least as many
              // entries, or getView throws for the extra positions.
              return topicIcons.length;
           }
           @Override
           public Object getItem(int position){
              return topicIcons[position];
           }
           @Override
           public long getItemId(int position){
              return position;
           }
           @Override
           public View getView(int position,View convertView, ViewGroup parent)
           {
              // Reuses a recycled cell when the grid supplies one and inflates a new one only the
              // first time; both paths then rebind the image and text.
              View view=convertView;
              if (view == null) {
                 view=inflater.inflate(R.layout.gridlayout,null);
              }
              
                 ImageView imageview = (ImageView) view.findViewById(R.id.image);
              imageview.setImageResource(topicIcons[position]);
              TextView textview = (TextView) view.findViewById(R.id.text);
              textview.setText(topicNames[position]);
              return view;
           }
      }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested after the
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_menu);
		
		EulaDialogHelper eula=new EulaDialogHelper(this,this);
		eula.showEulaIfNeeded();
		
		// Initialize the Mobile Ads SDK.
		MobileAds.initialize(this);
		
		// Obtain the FirebaseAnalytics instance.
		FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		mFirebaseAnalytics.logEvent("Logical_Menu", null);
		
		//Loading the banner advertisement
		AdView adView=(AdView) findViewById(R.id.ad);
		adRequest=new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		// Once the banner loads, the content area is laid out above it so the ad does not cover
		// the grid; if loading fails, the layout is left as it is.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded(){
				RelativeLayout layout=(RelativeLayout) findViewById(R.id.content);
				RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
				params.addRule(RelativeLayout.ABOVE, R.id.ad);
				layout.setLayoutParams(params);
			}
			@Override
			public void onAdFailedToLoad(int error){
			}
		});
		// Raises the banner above its siblings in the drawing order, so it stays visible until the
		// content is moved above it.
		adView.bringToFront();
		
		interstitialAd=new InterstitialAd(this);
		interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_id));
		interstitialAd.loadAd(adRequest);
		NetworkChecker network=new NetworkChecker(this);
		// The sync runs only with a network, and this is the only place the database field is
		// assigned, so QuestionSyncTask uses the instance opened here.
		if(network.isNetworkAvailable()){
			database=new QuestionDatabase(this,databaseName);
			//Getting date of last database modification
			database.createDatabase();
			database.openDatabase();
			// Read and closed before the task starts, so the background thread sees the date
			// already set.
			lastUpdateDate=database.getLastModified();
			database.close();
			// Starting AsyncTask
			new QuestionSyncTask().execute();
		}
		
		// On screens narrower than 335 dp, the five action icons shrink to 45 dp; for example, at
		// density 2.0 that is 90 px.
		if(DisplayUtils.getScreenWidthDp(this)<335){
			iconSize=(int)(45*getResources().getDisplayMetrics().density);
			updateSize(findViewById(R.id.info));
			updateSize(findViewById(R.id.more));
			updateSize(findViewById(R.id.bookmark));
			updateSize(findViewById(R.id.rate));
			updateSize(findViewById(R.id.share));
		}
		
		// The rate_app flag is set only when Rate Now is pressed with a network available; until
		// then every practice-test tap shows the rate dialog.
		prefs=getSharedPreferences("download_app", MODE_PRIVATE);
		SharedPreferences.Editor editor=prefs.edit();
		if(prefs.getBoolean("rate_app", false)){
			rateAppDone=true;
		}
		if(!rateAppDone){
			//Preparing the rate dialog if the user has not rated the app yet
			showRateDialog(editor);
		}
		
		//Making sure the question database exists
		QuestionDatabase db=new QuestionDatabase(this,databaseName);
		// Creates the database even when offline, since the sync branch above runs only with a
		// network.
		db.createDatabase();
		db.openDatabase();
		db.close();
		
		topicGrid=(GridView) findViewById(R.id.grid);
		TopicGridAdapter adapt=new TopicGridAdapter(this);
		topicGrid.setAdapter(adapt);
        
		topicGrid.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
            	Intent intent;
            	// Positions 12, 13 and 14 are "Practice Test I" to "Practice Test III"; every
            	// other position opens ordinary questions.
            	if(position>11){
					if(!rateAppDone){
						//Practice tests ask the user to rate the app first
						selectedTopic=position;
						rateDialogBuilder.show();
						return;
					}
					else{
						intent=new Intent(MenuActivity.this,TestActivity.class);
						intent.putExtra("Activity","Test");
						intent.putExtra("Topic",topicNames[position]);
					}
				}
				else{
					// The last-read question for the topic comes from the separate User_Data.db
					// and is passed as "Ques_id", so reading resumes where it stopped.
					QuestionDatabase userDb=new QuestionDatabase(getBaseContext(),"User_Data.db");
					userDb.createDatabase();
					userDb.openDatabase();
		            String qnId=userDb.getLastRead(topicNames[position]);
		            userDb.close();
					intent=new Intent(MenuActivity.this,QuestionsActivity.class);
					intent.putExtra("Topic",topicNames[position]);
		            intent.putExtra("Ques_id",qnId);
				}
				startActivity(intent);
            }
       	 });
	}
	
	//Setting up rate dialog, used while the user has not rated the app
	private void showRateDialog(final SharedPreferences.Editor editor){
		// One view is inflated and reused for every show() of the builder, which is why each
		// button and cancel path detaches it from its old parent first; a view that still has a
		// parent cannot be placed in a new dialog.
		final View dialogView=LayoutInflater.from(this).inflate(R.layout.dialog_rate, null);
		rateDialogBuilder=new AlertDialog.Builder(this);
		rateDialogBuilder.setView(dialogView);
		rateDialogBuilder.setIcon(R.drawable.ic_launcher);
		rateDialogBuilder.setTitle("Logical Reasoning");
		rateDialogBuilder.setPositiveButton("Rate Now", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				NetworkChecker network=new NetworkChecker(getApplicationContext());
				if(network.isNetworkAvailable()){
					// commit() writes the flag synchronously, so it is saved before finish()
					// closes the menu.
					editor.putBoolean("rate_app", true).commit();//User rated the app
					Intent intent=new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.garlelio.logical.aptitude"));
					startActivity(intent);
					finish();
				}
				else{
					if( dialogView.getParent() != null ){
						((ViewGroup)dialogView.getParent()).removeView(dialogView); }
					Toast.makeText(getApplicationContext(), "No Network Connection", Toast.LENGTH_SHORT).show();
				}
			}
		});
		rateDialogBuilder.setNegativeButton("Later", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				if( dialogView.getParent() != null ){
					((ViewGroup)dialogView.getParent()).removeView(dialogView); }
				Intent intent=new Intent(MenuActivity.this, TestActivity.class);
				intent.putExtra("Activity", "Test");
				// Later still opens the chosen test, so rating is requested but not required.
				intent.putExtra("Topic",topicNames[selectedTopic]);
				startActivity(intent);
			}
		});
		rateDialogBuilder.setOnCancelListener(new DialogInterface.OnCancelListener(){
			public void onCancel(DialogInterface dialog) {
				if( dialogView.getParent() != null ){
					((ViewGroup)dialogView.getParent()).removeView(dialogView); }
			}
		});
	}
	
	//AsyncTask for fetching questions from server
	class QuestionSyncTask extends AsyncTask<String, String, String> {
		/**
		 * Stays 0 unless the server returns "new" equal to 1; onPostExecute reads it on the UI
		 * thread to decide whether to notify.
		 */
		private int status=0;
		private JSONArray questions;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... args) {
			//Adding last update date as parameter to the HTTP request
			HashMap<String, String> params = new HashMap<String, String>();
		    params.put("Date", lastUpdateDate);
		    params.put("Database", "Logical");
		    //Receiving the server response
		    JsonHttpClient client=new JsonHttpClient();
		    JSONObject json=client.request(getUpdateUrl(), "POST", params);
		    if(json!=null){
			    try {
					// Checking whether new questions are available
			        status = json.getInt("new");
			        if(status==1) {
			           	// Updating database if new questions available
			           		try {
								// Use this to initialize the key
								secretKey = buildSecretKey();
							} catch (NoSuchAlgorithmException e) {
								e.printStackTrace();
							} catch (InvalidKeySpecException e) {
								e.printStackTrace();
							}
			           		// The shared cipher is rebuilt and re-initialised on every sync, and
			           		// encrypt uses it, so this setup must finish before the save loop
			           		// starts.
			           		cipher=null;
			           		try {
								cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
							} catch (NoSuchAlgorithmException | NoSuchPaddingException e1) {
								e1.printStackTrace();
							}
							try {
								cipher.init(Cipher.ENCRYPT_MODE,secretKey);
							} catch (InvalidKeyException e1) {
								e1.printStackTrace();
							}
			           		
							// Getting questions from server
							questions=json.getJSONArray("questions");
							JSONObject question;
								// Updating database...
							database.openDatabase();
								for(int i = 0; i < questions.length(); i++){ // Looping through questions
								question = (JSONObject) questions.get(i);
								// Only the question and solution text are encrypted; the four
								// options (keys "1" to "4") and the answer are stored as received.
								database.saveQuestion(question.getString("Topic"), question.getString("id"), encrypt(question.getString("Ques")),
								   question.getString("1"), question.getString("2"), question.getString("3"), question.getString("4"), 
										question.getString("Ans"), encrypt(question.getString("Sol")));
							}
							// Reached only if every question saved; an exception during the loop
							// skips both the date update and close, so the old date is sent on the
							// next sync.
							database.updateLastModified();
			           	 	database.close();
			        	}
			   		} catch (SQLException | IllegalBlockSizeException | BadPaddingException | JSONException 
			   				| UnsupportedEncodingException e) {
			   			e.printStackTrace();
			   		}
		    }
		    return null;
		}

		//After completing background task
		@Override
		protected void onPostExecute(String file_url) {
			// If an exception occurred after status was set to 1, questions may still be null
			// here.
			if(status==1){
				// The notification appears only for more than 20 new questions: 21 triggers it, 20
				// does not. The fixed id 1 makes a later notification replace an earlier one.
				if(questions.length()>20){
					//Set the text for the messages
					CharSequence text = getResources().getText(R.string.update_message).toString();
					  
					//Build notification
					NotificationCompat.Builder ncomp = new NotificationCompat.Builder(getBaseContext());
					ncomp.setSmallIcon(R.drawable.ic_launcher);
					ncomp.setContentTitle("Pocket Logical Reasoning");
					NotificationCompat.BigTextStyle bstyle=new NotificationCompat.BigTextStyle();
					bstyle.bigText(text);
					ncomp.setStyle(bstyle);
					ncomp.setContentText(text);
					  
					//Pass notification to notification manager
					NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
					notificationManager.notify(1, ncomp.build());
				}
			}
		}
	}

	/**
	 * SecretKeySpec takes the bytes as given, using the platform's default charset; Cipher.init
	 * then accepts only 16, 24 or 32 bytes for AES, so this 16-character text gives a 128-bit key.
	 */
	private static SecretKey buildSecretKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
		// Use this to initialize the key
		return new SecretKeySpec(aesKeyText.getBytes(),"AES");
	}

	/**
	 * Requires the cipher to be initialised in ENCRYPT_MODE. For example, 20 UTF-8 bytes are
	 * padded to two 16-byte blocks, giving 32 ciphertext bytes and then 44 Base64 characters plus
	 * a trailing newline added by Base64.DEFAULT.
	 */
	private static String encrypt(String text) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {
		byte[] bytePlainText=text.getBytes("UTF-8");
		byte[] byteCipherText=cipher.doFinal(bytePlainText);

	    // Encoding the cipher text as Base64
		byte[] base64=Base64.encode(byteCipherText, Base64.DEFAULT);

		return new String(base64);
	}
	
	/**
	 * Opens the bookmark screen only when User_Data.db holds at least one bookmark; otherwise it
	 * shows a toast.
	 */
	public void Bookmark(View v){
		//Opening database to read values if any bookmarks are available
		QuestionDatabase userDb=new QuestionDatabase(this,"User_Data.db");
		userDb.createDatabase();
		userDb.openDatabase();
		Cursor res=userDb.getBookmarks();
		userDb.close();
		// moveToFirst returns false on an empty result, which is the "No Bookmarks" case; the
		// cursor is closed on both branches.
		if(!res.moveToFirst()){
			Toast.makeText(this, "No Bookmarks", Toast.LENGTH_SHORT).show();
			res.close();
		}
		else{
			res.close();
			Intent intent=new Intent(MenuActivity.this,BookmarkActivity.class);
			startActivity(intent);
		}
	}
	
	public void LoadInfo(View v){
    	Intent intent=new Intent(MenuActivity.this,Infopage.class);
    	startActivity(intent);
	}
    /**
     * Asks before leaving for the store search; No only dismisses the dialog.
     */
    public void MoreApps(View v){
    	new AlertDialog.Builder(this)
		.setTitle("Pocket Logical Reasoning")
		.setMessage("Check out our other apps?")
		.setPositiveButton("Yes",
			new DialogInterface.OnClickListener(){

				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					Intent goMarket = new Intent();
					goMarket.setAction(Intent.ACTION_VIEW);
					goMarket.setData(Uri.parse("market://search?q=pub:Alex Sample"));
					startActivity(goMarket);
				}
			})
			.setNegativeButton("No",
			new DialogInterface.OnClickListener(){
				@Override
				public void onClick (DialogInterface dialogInterface, int i) {
				}
			}).show();
    }
    
    /**
     * Opens this app's store page directly; unlike Rate Now, it does not set the rate_app flag.
     */
    public void rateus(View v) {
    	Intent goMarket = new Intent();
    	goMarket.setAction(Intent.ACTION_VIEW);
    	goMarket.setData(Uri.parse("market://details?id=com.garlelio.logical.aptitude"));
    	startActivity(goMarket);
	}
	
	//Allowing users to share the app
	public void shareIt(View v) {
		Intent intent=new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_SUBJECT,"Pocket Logical Reasoning");
		intent.putExtra(Intent.EXTRA_TEXT,"Sharpen your IQ and improve your logical aptitude " +
				"with the latest Android App 'Pocket Logical Reasoning' : https://play.google.com/store/apps/details?id=com.garlelio.logical.aptitude");
		startActivity(Intent.createChooser(intent, "Share via"));
	}

	/**
	 * Makes the view square at iconSize on both sides; it is called only after iconSize is set on
	 * narrow screens.
	 */
	public void updateSize(View v){
		ViewGroup.LayoutParams params=v.getLayoutParams();
		params.width=iconSize;
		params.height=iconSize;
		v.setLayoutParams(params);
	}
	
	@Override
	public void onBackPressed(){
		// Starts a new ad load with the shared request, then shows the interstitial only if one
		// has already finished loading.
		interstitialAd.loadAd(adRequest);
		if(interstitialAd.isLoaded())interstitialAd.show();
		new AlertDialog.Builder(this)
        .setMessage("Do you want to exit application?")
        .setPositiveButton("Yes",
            new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                	// Closes only this activity.
                	finish();
                }
            })
        .setNegativeButton("No",
            new DialogInterface.OnClickListener(){
                @Override
                public void onClick (DialogInterface dialogInterface, int i) {
                }
            }).show();
	}
}
