/*
 * Scratchpad screen that shows a question's text above a SketchView drawing area; its buttons
 * clear the drawing or switch between pen and eraser. A banner ad loads at the bottom, and once it
 * arrives the content is laid out above it.
 */
package com.garlelio.logical.aptitude;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ScratchActivity extends Activity {
	
	/**
	 * Created in onCreate; the button handlers call it directly and rely on onCreate having run.
	 */
	SketchView drawView;

	public void ClearAll (View view) {
	    drawView.clearAll();
    }

	public void Eraser (View view) {
	    drawView.useEraser();
    }

	public void LoadMenu (View view) {
	    // CLEAR_TOP brings an existing MenuActivity in the task to the front and removes the
	    // activities above it.
	    Intent intent = new Intent(this, MenuActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

	public void Pencil (View view) {
	    drawView.useNormalPen();
    }
	

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_scratch);

		FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(ScratchActivity.this);
		firebase.logEvent("Scratch", null);

		AdView adView = (AdView) findViewById(R.id.ad);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		adView.bringToFront();
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
			}
			@Override
			public void onAdLoaded() {
				RelativeLayout content = (RelativeLayout) findViewById(R.id.content);
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) content.getLayoutParams();
			 	layoutParams.addRule(RelativeLayout.ABOVE, R.id.ad);
				content.setLayoutParams(layoutParams);
			}
		});

		LinearLayout drawLayout = (LinearLayout) findViewById(R.id.drawview);
        drawView = new SketchView(ScratchActivity.this);
		drawView.setTag("Scratch");
		drawLayout.addView(drawView);

		Intent intent = getIntent();
		// The text received in the "Question" extra is shown unchanged.
		String questiontext = intent.getStringExtra("Question");
		TextView question = (TextView) findViewById(R.id.Question);
		question.setText(questiontext);
		
	}

}
