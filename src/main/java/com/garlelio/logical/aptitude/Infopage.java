package com.garlelio.logical.aptitude;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * Screen with the app description, rendered as HTML in a WebView, plus share and privacy policy
 * actions.
 */
public class Infopage extends Activity {

    /**
     * Called when the user taps the home button
     */
    public void LoadMenu(View view) {
        //Closing the Activity
        finish();
    }


    /**
     * When the activity is first created, load the info text into the WebView
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //To disable Title Bar. This should be called before setContentView
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //Loading the UI
        setContentView(R.layout.activity_info);

        //Initializing AdView Banner

        AdView mAdView = (AdView) findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        // The listener is attached after loadAd. A load that finishes before setAdListener runs
        // would not adjust the layout.
        mAdView.loadAd(adRequest); //To load ad
        mAdView.bringToFront(); //To order the ad to appear above all views

        //If Ad is successfully loaded, readjust the padding of Content View
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdLoaded() {
                //Update the padding
                RelativeLayout content = (RelativeLayout) findViewById(R.id.content);

                // New params replace the XML ones and anchor the content above the ad, but only
                // once an ad has loaded. A failed load keeps the original layout.
                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

                params.addRule(RelativeLayout.ABOVE, R.id.ad);

                content.setLayoutParams(params);
            }
        });

        //Getting reference to the WebView to display the introductory info about App and its Usage
        WebView webView = (WebView) findViewById(R.id.info_text);

        // Alpha 0 makes the WebView transparent, so the layout background shows behind the text.
        // The info_text resource is inserted raw into the HTML below, so any markup in it is
        // rendered.
        webView.setBackgroundColor(Color.TRANSPARENT);

        //Formatted the html using data from string resource
        String summary = "<html><body><p align=\"justify\">"
                + getString(R.string.info_text)
                + "</p> <p align=\"center\"><b><u>Compiled By</u></b><br>Alex Morgan</p><p align=\"center\"><b><u>Designed By</u></b><br>Jamie Carter</p></body></html>";

        //Setting the size of text
        webView.getSettings().setDefaultFontSize(getResources().getInteger(R.integer.info_textSize));

        //Loading the text to the WebView
        webView.loadData(summary, "text/html", "utf-8");
    }


    /**
     * Called when the user taps the share button.
     */
    public void shareIt(View view) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // The store link carries the app's package id, so it must change if the package name
        // changes.
        String shareBody = "Sharpen your IQ and improve your logical aptitude with the latest Android App 'Pocket Logical Reasoning' : " +
                "https://play.google.com/store/apps/details?id=com.garlelio.logical.aptitude";
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Pocket Logical Reasoning");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }


    /**
     * Called when the user taps the policy button to open the privacy policy page
     */
    public void showPolicy(View view) {
        //Intent to view the privacy policy web page
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        // Opens in whatever app handles ACTION_VIEW for http links. startActivity throws
        // ActivityNotFoundException when no such app exists.
        intent.setData(Uri.parse("http://www.app-publisher.example/privacypolicy.html"));
        startActivity(intent);
    }
}
