/*
 * Runs a timed 30-question multiple-choice test, or a review of finished answers, chosen by the
 * "Activity" intent extra. onCreate sets up the ads, the static AES cipher and the screen-size
 * tweaks, starts a countdown in Test mode, and then calls loadQuestion. loadQuestion reads one
 * database row, decrypts its question text and colours the four option buttons. Arrays indexed by
 * question number minus one hold the chosen letter, the correct letter and the time per question,
 * and each navigation method adds the elapsed time before moving. showScore turns these arrays
 * into counts and flags for ScoreActivity.
 */
package com.garlelio.logical.aptitude;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Base64;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class TestActivity extends Activity
{
    /**
     * createSecretKey turns these bytes, in the platform default charset, into the AES key. AES
     * accepts only 16, 24 or 32 bytes; any other length makes cipher.init throw
     * InvalidKeyException.
     */
    private static String aesKeyText = "AES_KEY_16_BYTES";
    private static SecretKey secretKey;
    /**
     * Static, so all instances share it. Each onCreate replaces it with a fresh cipher in decrypt
     * mode, which decrypt then uses.
     */
    private static Cipher cipher;
    private String topic;
    private String questionText;
    private long timeLimitMillis;
    private long remainingMillis;
    private long questionStartMillis;

    private String activityMode;
    private int durationMinutes;
    /**
     * Sets the length of every per-question array below and the upper bound for navigation, the
     * go-to grid and the counter text.
     */
    private int questionCount = 30;
    private int currentQuestion = 1;

    /**
     * Indexed by question number minus one, e.g. question 7 uses slot 6. In Review mode answered
     * and selectedAnswers are replaced by arrays from the intent.
     */
    private boolean[] answered = new boolean[questionCount];
    private long[] timeSpentMillis = new long[questionCount];
    private int[] timeSpentSeconds = new int[questionCount];
    private int[] answerFlags = new int[questionCount];
    private String[] selectedAnswers = new String[questionCount];
    /**
     * Filled by loadQuestion as each question is shown, so only questions shown at least once have
     * a correct letter.
     */
    private String[] correctAnswers = new String[questionCount];

    private Button option1Button;
    private Button option2Button;
    private Button option3Button;
    private Button option4Button;
    /**
     * Created by startTimer in Test mode only; in Review mode it stays null.
     */
    CountDownTimer countDownTimer;

    private InterstitialAd interstitialAd;
    private AdRequest adRequest;
    private GestureDetector gestureDetector;
    private int buttonSize;
    final Context context = this;


    /**
     * Needs the static cipher already set up in DECRYPT_MODE by onCreate. The input is Base64 with
     * Base64.DEFAULT flags. The plaintext bytes become a String in the platform default
     * charset.
     */
    private static String decrypt(String encryptedText)
        throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException
    {
        // The text's UTF-8 bytes are Base64-decoded, and doFinal then decrypts and strips the
        // padding. Bad padding raises BadPaddingException; an input length that is not a multiple
        // of 16 raises IllegalBlockSizeException.
        byte[] encryptedBytes = Base64.decode(encryptedText.getBytes("UTF-8"), Base64.DEFAULT);
        return new String(cipher.doFinal(encryptedBytes));
    }

    private static SecretKey createSecretKey()
        throws NoSuchAlgorithmException, InvalidKeySpecException
    {
        // getBytes without a charset uses the platform default.
        return new SecretKeySpec(aesKeyText.getBytes(), "AES");
    }


    // Handle onClick events for the GoTo button
    public void GoTo(View v)
    {
        // Lists the numbers 1 to questionCount; picking one records the time spent on the current
        // question and jumps to the chosen one.
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_goto);
        
        GridView grid = (GridView) dialog.findViewById(R.id.goto_grid);
        
        String questionNumbers[] = new String[questionCount];
        for (int i = 0; i < questionCount; i++)
        {
            questionNumbers[i] = Integer.toString(i+1);
        }
        grid.setAdapter(new ArrayAdapter(this, android.R.layout.simple_list_item_1, questionNumbers));
        dialog.show();

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id)
			{
                // Retrieve the selected question from the grid
                TextView txt = (TextView)(v);
                // The cell text is the number itself, e.g. "7", which parseInt turns back into
                // question 7.
                String selected = (String) txt.getText();
                dialog.dismiss();
                // The time must be added before loadQuestion, because loadQuestion changes
                // currentQuestion and resets questionStartMillis.
                timeSpentMillis[currentQuestion - 1] += System.currentTimeMillis() - questionStartMillis;
                loadQuestion(Integer.parseInt(selected));
            }
        });
    }


    // Close the test and return to the menu
    public void LoadMenu(View v)
    {
        finish();
    }


    // Load the next question
    public void LoadNextQues(View v)
    {
        // The next and previous buttons are disabled on the last and first question, which keeps
        // this within 1 to questionCount. The swipe listener checks these bounds itself.
        timeSpentMillis[currentQuestion - 1] += System.currentTimeMillis() - questionStartMillis;
        loadQuestion(currentQuestion + 1);
    }


    // Load the previous question
    public void LoadPrevQues(View v)
    {
        timeSpentMillis[currentQuestion - 1] += System.currentTimeMillis() - questionStartMillis;
        loadQuestion(currentQuestion - 1);
    }


    // Open the Solution activity to view the solution to the question
    public void Loadsolution(View v)
    {
        Intent i = new Intent(this, Display_Solution.class);
        i.putExtra("topic", topic);
        // The question number is passed as a string, e.g. "7".
        i.putExtra("Question_id", Integer.toString(currentQuestion));
        i.putExtra("Calling Activity", "Test");
        startActivity(i);
    }

    // Ask the user whether to finish the test and show the score
    public void Scores(View v)
    {
        // The "No" button does nothing and leaves the test running.
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage("Do you want to finish the test?")
            .setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                showScore();
            }
        })
          .setNegativeButton("No", new DialogInterface.OnClickListener()
          {
              public void onClick(DialogInterface dialog, int id)
              {
                  //Do nothing
              }
          }).show();
    }


    // Load the Scratch activity to allow the user to make 
    // notes and calculations for the question
    public void Scratchpad(View v)
    {
        Intent i = new Intent(this, ScratchActivity.class);
        i.putExtra("Question", questionText);
        i.putExtra("topic", topic);
        startActivity(i);
    }


    // Display the user's results by opening the ScoreActivity
    public void showScore()
    {
        // Closes the timing of the question on screen so its time counts in the totals.
        timeSpentMillis[currentQuestion - 1] += System.currentTimeMillis() - questionStartMillis;

        int unanswered = 0, wrong = 0, correct = 0;

        for (int i = 0; i < questionCount; i++)
        {
            // Whole seconds, truncated: 12,900 ms becomes 12.
            timeSpentSeconds[i] = (int)(timeSpentMillis[i] / 1000);
            // Each question falls into exactly one count. E.g. with 30 questions, 20 chosen and 15
            // of them matching, the counts are 10 unanswered, 15 correct and 5 wrong.
            if(selectedAnswers[i] == null)
                unanswered++;
            else if(selectedAnswers[i].equals(correctAnswers[i]))
                correct++;
            else
                wrong++;
        }
     
        // Uses the same tests as the counting loop, so the flags agree with the counts.
        for (int i = 0; i < questionCount; i++)
        {
            if(selectedAnswers[i] == null)
            {
                answerFlags[i] = 0; // unanswered
            }
            else if(selectedAnswers[i].equals(correctAnswers[i]))
            {
                answerFlags[i] = 1; // correct
            }
            else
            {
                answerFlags[i] = 2; // wrong
            }
        }

        // Stored as floats in the order unanswered, correct, wrong.
        float[] values = {unanswered, correct, wrong};

        Intent i = new Intent(this, ScoreActivity.class);
        i.putExtra("topic", topic);
        i.putExtra("time_array", timeSpentSeconds);
        i.putExtra("selected", selectedAnswers);
        i.putExtra("answered", answered);
        i.putExtra("flags", answerFlags);
        i.putExtra("values", values);
        i.putExtra("number",questionCount);
        startActivity(i);
        // finish removes the test, so going back from the score screen does not return to it.
        finish();
    }


    // Loads the question with the specified question number
    public void loadQuestion(int number)
    {
        // Set first, because the counter, the button states and every array slot below depend on
        // it.
        currentQuestion = number;
    	// Starts timing this question. LoadNextQues, LoadPrevQues, GoTo and showScore add the
    	// elapsed time to timeSpentMillis.
    	questionStartMillis = System.currentTimeMillis();

        TextView qn = (TextView) findViewById(R.id.ques_no);
        // Shows text such as "7/30".
        qn.setText(Integer.toString(currentQuestion) + "/" + Integer.toString(questionCount));

        ImageButton left = (ImageButton) findViewById(R.id.Previous);

        // On question 1 the previous button is disabled and gets its other image; the next button
        // is handled the same way on the last question.
        if(currentQuestion ==1)
        {
            left.setEnabled(false);
            left.setImageResource(R.drawable.previous);
        }
        else
        {
            left.setEnabled(true);
            left.setImageResource(R.drawable.ic_prev);
        }

        // Load the question from the database
        QuestionDatabase db = new QuestionDatabase(this, "Logical_Reasoning.db");
        // A new helper is opened and closed for each question, so no database stays open between
        // loads.
        db.openDatabase();
        Cursor cursor = db.getQuestion(Integer.toString(currentQuestion), topic);
        try
        {
            // Only the question text is decrypted. If decryption throws, the trace is printed and
            // questionText keeps its earlier value.
            questionText = decrypt(DisplayUtils.getCursorString(cursor, "Question"));
        }
        catch (IllegalBlockSizeException e)
        {
            e.printStackTrace();
        }
        catch (BadPaddingException e)
        {
            e.printStackTrace();
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        String optionText1 = DisplayUtils.getCursorString(cursor, "Option_1");
        String optionText2 = DisplayUtils.getCursorString(cursor, "Option_2");
        String optionText3 = DisplayUtils.getCursorString(cursor, "Option_3");
        String optionText4 = DisplayUtils.getCursorString(cursor, "Option_4");
        // The correct letter is stored here for scoring and for the Review colours.
        correctAnswers[currentQuestion - 1] = DisplayUtils.getCursorString(cursor, "Answer");
        cursor.close();
        db.close();

        ImageButton right = (ImageButton) findViewById(R.id.Next);

        if(currentQuestion ==questionCount)
        {
            right.setEnabled(false);
            right.setImageResource(R.drawable.next);
        }
        else
        {
            right.setEnabled(true);
            right.setImageResource(R.drawable.ic_next);
        }

        TextView text = (TextView) findViewById(R.id.Question);
        text.setText(questionText);

        TextView txt = (TextView) findViewById(R.id.option_1);
        txt.setText(optionText1);
        TextView txt2 = (TextView) findViewById(R.id.option_2);
        txt2.setText(optionText2);
        TextView txt3 = (TextView) findViewById(R.id.option_3);
        txt3.setText(optionText3);
        TextView txt4 = (TextView) findViewById(R.id.option_4);
        txt4.setText(optionText4);

        // The buttons are looked up here, so resetOptionColors and checkAnswer need loadQuestion
        // to have run first.
        option1Button = (Button) findViewById(R.id.option1);
        option2Button = (Button) findViewById(R.id.option2);
        option3Button = (Button) findViewById(R.id.option3);
        option4Button = (Button) findViewById(R.id.option4);

        // Test mode shows only the user's own choice, in yellow; letters A to D map to buttons 1
        // to 4.
        if (activityMode.equals("Test"))
        {
            resetOptionColors();

            // An unanswered question keeps all four buttons in the default colour.
            if(!answered[currentQuestion - 1])
                return;

            // set appropriate option color
            if(selectedAnswers[currentQuestion - 1].equals("A"))
                option1Button.setBackgroundResource(R.color.yellow);
            if(selectedAnswers[currentQuestion - 1].equals("B"))
                option2Button.setBackgroundResource(R.color.yellow);
            if(selectedAnswers[currentQuestion - 1].equals("C"))
                option3Button.setBackgroundResource(R.color.yellow);
            if(selectedAnswers[currentQuestion - 1].equals("D"))
                option4Button.setBackgroundResource(R.color.yellow);
        }
        else if (activityMode.equals("Review"))
        {
            // In Review mode the option texts cannot be tapped, so checkAnswer cannot change the
            // stored choices.
            txt.setClickable(false);
            txt2.setClickable(false);
            txt3.setClickable(false);
            txt4.setClickable(false);
            resetOptionColors();

            // set correct option color (green)
            if(correctAnswers[currentQuestion - 1].equals("A"))
                option1Button.setBackgroundResource(R.color.green);
            else if(correctAnswers[currentQuestion - 1].equals("B"))
                option2Button.setBackgroundResource(R.color.green);
            else if(correctAnswers[currentQuestion - 1].equals("C"))
                option3Button.setBackgroundResource(R.color.green);
            else if(correctAnswers[currentQuestion - 1].equals("D"))
                option4Button.setBackgroundResource(R.color.green);

            // An unanswered question shows only the green correct option.
            if(!answered[currentQuestion - 1])
                return;

            // if answered incorrectly, set the color of the selected option to red
            if(!selectedAnswers[currentQuestion - 1].equals(correctAnswers[currentQuestion - 1]))
            {
                // A correct choice is already green, so only a wrong choice adds red. E.g. correct
                // "B" and chosen "D" give button 2 green and button 4 red.
                if(selectedAnswers[currentQuestion - 1].equals("A"))
                    option1Button.setBackgroundResource(R.color.red);
                else if(selectedAnswers[currentQuestion - 1].equals("B"))
                    option2Button.setBackgroundResource(R.color.red);
                else if(selectedAnswers[currentQuestion - 1].equals("C"))
                    option3Button.setBackgroundResource(R.color.red);
                else if(selectedAnswers[currentQuestion - 1].equals("D"))
                    option4Button.setBackgroundResource(R.color.red);
            }
        }
    }


    // Initialize and start the timer
    public void startTimer(long duration)
    {
        final TextView timerTextView = (TextView)findViewById(R.id.time);
   	    // Ticks every second. Each tick shows minutes and seconds and stores the time left, so
   	    // onPause and onResume can stop the timer and restart it from there.
   	    countDownTimer = new CountDownTimer(duration, 1000) {
    	@Override
    	public void onTick(long millisUntilFinished)
    	{
            // E.g. 125,000 ms left gives 2 minutes and 5 seconds, shown as "2:05"; the extra "0"
            // pads single-digit seconds.
            long secondsLeft = (millisUntilFinished/1000) % 60;
            if (secondsLeft < 10)
                timerTextView.setText((millisUntilFinished/60000) + ":0" + secondsLeft);
            else
                timerTextView.setText((millisUntilFinished/60000) + ":" + secondsLeft);
              remainingMillis = millisUntilFinished;
        }
        @Override
        public void onFinish()
        {
            timerTextView.setText("Time up!");
            // A value of zero also stops onPause from cancelling, and onResume from restarting, a
            // finished timer.
            remainingMillis = 0;
            // Running out of time ends the test the same way as the finish dialog does.
            showScore();
        }
    }.start();
    }


    // Reset background color of all options
    public void resetOptionColors()
    {
        option1Button.setBackgroundResource(R.color.turqoise);
        option2Button.setBackgroundResource(R.color.turqoise);
        option3Button.setBackgroundResource(R.color.turqoise);
        option4Button.setBackgroundResource(R.color.turqoise);
    }


    // Handle onClick events for the option buttons
    // Record the option chosen by the user and highlight it
    public void checkAnswer(View v)
    {
        // The question is marked answered before the switch; a view other than the four option
        // texts sets no letter.
        answered[currentQuestion - 1] = true;
        resetOptionColors();

        // The four option text views carry the click, and their letters are A to D in order.
        switch (v.getId())
        {
            case R.id.option_1 :
                selectedAnswers[currentQuestion - 1] = "A";
                option1Button.setBackgroundResource(R.color.yellow);
                break;

            case R.id.option_2 :
                selectedAnswers[currentQuestion - 1] = "B";
                option2Button.setBackgroundResource(R.color.yellow);
                break;

            case R.id.option_3 :
                selectedAnswers[currentQuestion - 1] = "C";
                option3Button.setBackgroundResource(R.color.yellow);
                break;

            case R.id.option_4 :
                selectedAnswers[currentQuestion - 1] = "D";
                option4Button.setBackgroundResource(R.color.yellow);
                break;
        }
    }


    // Dispatch touch event to gestureDetector to recognize swipe gestures
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev)
    {
        // The views get the event first; the gesture detector's answer is what is returned, so a
        // recognized swipe counts as handled.
        super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev);
    }


    @Override
    public void onBackPressed()
    {
        // Review mode leaves without a prompt; Test mode asks first.
        if (activityMode.equals("Review"))
        {
            finish();
            return;
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        dialogBuilder.setMessage("Do you want to exit the test?")
            .setPositiveButton("Yes", new DialogInterface.OnClickListener()
        {
            public void onClick(DialogInterface dialog, int id)
            {
                // A new request is started, but show runs only if an ad has already loaded, such
                // as the one requested in onCreate.
                interstitialAd.loadAd(adRequest);

                // Display the Interstitial Ad if it has been loaded
                if (interstitialAd.isLoaded())
                {
                    interstitialAd.show();
                }

                finish();
            }
        })
          .setNegativeButton("No", new DialogInterface.OnClickListener()
          {
              public void onClick(DialogInterface dialog, int id)
              {
                  //Do nothing
              }
          }).show();
    }


    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_test);
        RelativeLayout parent = (RelativeLayout) findViewById(R.id.content);
        // The same detector receives events from dispatchTouchEvent and from the content layout's
        // touch listener.
        gestureDetector = new GestureDetector(TestActivity.this, new SwipeNavigationListener());

        // Report swipe gestures in the content view to the gesture listener
        parent.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Returning true claims the whole touch sequence, so the later move and up events
                // also reach the detector.
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // Log an analytics event for the test screen
        final FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(this);
        firebaseAnalytics.logEvent("Logical Test", null);

        // Create the ad unit and request an ad
        AdView ad = (AdView)findViewById(R.id.ad);
        adRequest = new AdRequest.Builder().build();
        // One AdRequest is reused for the banner, the interstitial and the interstitial reload on
        // exit.
        ad.loadAd(adRequest);
        ad.bringToFront();	    

        /* Move the content layout above the ad view
           so that it is not hidden behind it */
        ad.setAdListener(new AdListener()
        {
            @Override
            public void onAdFailedToLoad(int errorCode) {}
        
            @Override
            public void onAdLoaded()
            {
                RelativeLayout mainview  = (RelativeLayout) findViewById(R.id.content);
                // Once a banner is shown, the content is laid out above the ad so the ad does not
                // cover it.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                params.addRule(RelativeLayout.ABOVE,R.id.ad);
                mainview.setLayoutParams(params);
            }
        });        

        // Create the interstitial ad and request another ad
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_id));
        interstitialAd.loadAd(adRequest);

        try
        {
            // The key and cipher must be ready before loadQuestion runs at the end of onCreate,
            // because decrypt uses them.
            secretKey = createSecretKey();
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (InvalidKeySpecException e)
        {
            e.printStackTrace();
        }

        cipher = null;
        try
        {
            // ECB with PKCS5 padding needs no IV, so init takes only the mode and the key.
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        }
        catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }
        catch (NoSuchPaddingException e)
        {
            e.printStackTrace();
        }

        try
        {
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
        }
        catch (InvalidKeyException e)
        {
            e.printStackTrace();
        }

        // Adjust layout sizes for normal-size screens
        int screenLayoutSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        // Only normal-size screens are adjusted; other size classes keep the sizes from the layout
        // file.
        if(screenLayoutSize == Configuration.SCREENLAYOUT_SIZE_NORMAL)
        {
            float density = getResources().getDisplayMetrics().density;

            if(DisplayUtils.getScreenSizeInches(this) < 4.2)
            {
                ScrollView scroll = (ScrollView) findViewById(R.id.scroll_ques);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) scroll.getLayoutParams();
                // Converts dp to px: at density 2.0, 120 dp becomes 240 px for the question scroll
                // area on screens under 4.2 inches.
                params.height = (int)(density * 120);
                scroll.setLayoutParams(params);
            }

            float screenWidth = DisplayUtils.getScreenWidthDp(this);
            if(screenWidth < 335)
            {
                // Below 335 dp of width, the five bottom buttons become 45 dp squares, e.g. 90 px
                // at density 2.0.
                buttonSize = (int)(density * 45);
                updateSize(findViewById(R.id.Previous));
                updateSize(findViewById(R.id.go_to));
                updateSize(findViewById(R.id.Next));
                updateSize(findViewById(R.id.scratch));
                updateSize(findViewById(R.id.stop));
            }
        }

        Intent i = getIntent();
        // The mode string is compared with "Test" and "Review" throughout this class.
        activityMode = i.getStringExtra("Activity");
        topic = i.getStringExtra("Topic");
        durationMinutes = 30;

        if (activityMode.equals("Review"))
        {
            // Review mode takes the earlier answers and the starting question from the intent;
            // loadQuestion reloads the correct letters one question at a time.
            selectedAnswers = i.getStringArrayExtra("Selected");
            answered = i.getBooleanArrayExtra("Answered");
            currentQuestion = i.getIntExtra("qn", 1);

            // Hide the "stop" button and turn the "go to" button into a "solution" button
            ImageButton solutionButton = (ImageButton) findViewById(R.id.go_to);
            ImageButton stopButton = (ImageButton) findViewById(R.id.stop);
            // INVISIBLE keeps the stop button's space in the layout, unlike GONE.
            stopButton.setVisibility(View.INVISIBLE);
            solutionButton.setImageResource(R.drawable.ic_sidebar_soln);
            // This listener replaces the go-to click, so in Review mode the button opens the
            // current question's solution.
            solutionButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    Loadsolution(v);
                }
            });
        }
        else
        {
            // 30 minutes × 60 × 1000 gives 1,800,000 ms.
            timeLimitMillis = durationMinutes * 60 * 1000;
            startTimer(timeLimitMillis); // initialize the timer
            for(int j = 0; j < questionCount; j++)
            {
        	    timeSpentMillis[j] = 0;
            }
        }

        // load the current question
        loadQuestion(currentQuestion);
    }


    //stop timer when application is stopped
    @Override
    public void onPause()
    {
        // Cancels only while time is left; in Review mode remainingMillis stays 0 and no timer
        // exists.
        if(remainingMillis > 0)
            countDownTimer.cancel();

        super.onPause();
    }


    //restart timer when application resumes
    @Override
    public void onResume()
    {
        // Starts a new CountDownTimer from the last stored tick, so time spent paused does not
        // count down.
        if(activityMode.equals("Test"))
        {	
            if(remainingMillis > 0)
                startTimer(remainingMillis);
        }

        super.onResume();
    }


    public void updateSize(View v)
    {
        ViewGroup.LayoutParams params = v.getLayoutParams();
        // Width and height get the same px value, which onCreate computes before calling this.
        params.width = buttonSize;
        params.height = buttonSize;
        v.setLayoutParams(params);
    }


    /**
     * Turns horizontal flings into previous and next navigation, kept within 1 to questionCount.
     */
    class SwipeNavigationListener extends GestureDetector.SimpleOnGestureListener
    {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
        {
            float moveX = e2.getX() - e1.getX();
            // All values are in px: vertical drift must stay under 100, horizontal speed must be
            // at least 100 px per second, and horizontal travel at least 150.
            if (Math.abs(e1.getY() - e2.getY()) < 100)
            {
                if (Math.abs(velocityX) >= 100 && Math.abs(moveX) >= 150)
                {
                    // A left-to-right swipe (positive moveX) goes back and a right-to-left swipe
                    // goes forward. E.g. a start x of 400 and an end x of 200 give a moveX of
                    // -200, which moves to the next question.
                    if (moveX > 0)
                    {
                        if (currentQuestion > 1)
                            LoadPrevQues(null);
                    }
                    else
                    {
                        if (currentQuestion < questionCount)
                            LoadNextQues(null);
                    }
                    // A fling that passes the thresholds is consumed even on the first or last
                    // question, where nothing moves.
                    return true;
                }
            }
            return false;
        }
    }
}
