package com.garlelio.logical.aptitude;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

/**
 * Shows one question with its decrypted solution, an optional solution image, and bookmark, share,
 * scratchpad and next buttons. Question text and solution are stored encrypted in the database and
 * decrypted here before display.
 */
public class Display_Solution extends Activity {
    private String topic;
    private String solution;
    private String question;
    private String questionId;
    /**
     * Pixel size for the small buttons, set only on narrow normal-size screens.
     */
    private int buttonSize;
    private String databaseName = "Logical_Reasoning.db";

    //AES Key of length 16- Should match with that of Encryption key
    private static String aesKeyText = "AES_KEY_16_BYTES";
    private static SecretKey secretKey;
    private static Cipher cipher;

    //Decrypts the encrypted String and converts it to regular String
    private static String decrypt(String encryptedText) throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {
        byte[] encryptedBytes = Base64.decode(encryptedText.getBytes("UTF-8"), Base64.DEFAULT);

        // Converts using the platform default charset, which is UTF-8 on Android.
        return new String (cipher.doFinal(encryptedBytes));
    }

    //Builds a SecretKey with the help of aesKeyText
    private static SecretKey buildSecretKey() {
        // SecretKeySpec accepts any length, but Cipher.init rejects keys that are not 16, 24 or 32
        // bytes with InvalidKeyException. The bytes must equal the key used when the database was
        // encrypted.
        return new SecretKeySpec(aesKeyText.getBytes(), "AES");
    }


    /**
     * Called when the user taps the bookmark button
     */
    public void Bookmark(View view) {
        //Toast Message. Used to notify the user whether the question is already bookmarked or not, for corresponding actions
        String toastMessage;

        //Connecting to Bookmarks (User Data) Database
        QuestionDatabase myDb = new QuestionDatabase(this, "User_Data.db");
        myDb.createDatabase();
        myDb.openDatabase();

        //Checking if bookmark already exists for this question
        if (!myDb.isBookmarked(questionId, topic)) {
            // The existence check stops the same question and topic pair from being bookmarked
            // twice.
            toastMessage = "Bookmark added";
            //Adding bookmark
            myDb.addBookmark(questionId, topic);
        }
        else
            toastMessage = "Bookmark exists";

        //Displaying Toast Message
        Toast.makeText(this, toastMessage, Toast.LENGTH_SHORT).show();

        //Closing Database
        myDb.close();
    }


    /**
     * Called when the user taps the home button
     */
    public void LoadMenu(View view) {
        //Intent to load the MenuActivity.
        Intent intent = new Intent(this, MenuActivity.class);
        // If MenuActivity is already in the task, the activities above it are cleared instead of a
        // second menu being stacked.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    /**
     * Called when the user taps the Next Question button
     */
    public void LoadNextQues(View view) {
        //Loading Next question
        //To get the Next Question ID
        int Ques_id = Integer.parseInt(questionId);
        Ques_id++;
        // Example: "7" becomes "8". A non-numeric id throws NumberFormatException above. The
        // finish() call below only schedules closing, so the method still runs to the end and this
        // screen leaves the back stack.
        String nextQuesId = Integer.toString(Ques_id);

        //Closing this activity before loading the next question
        finish();
        //Intent to load the Next question
        Intent intent = new Intent(this, QuestionsActivity.class);
        // QuestionsActivity expects "Topic" and "Ques_id", not the "topic" and "Question_id" keys
        // this activity reads.
        intent.putExtra("Topic", topic);
        intent.putExtra("Ques_id", nextQuesId);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }


    /**
     * Called when the user taps the Scratchpad button
     */
    public void Scratchpad(View view) {
        //Loading Scratchpad activity

        //Intent to load Scratchpad
        Intent intent = new Intent(this, ScratchActivity.class);
        //Send additional values to Scratchpad
        intent.putExtra("Question", question);
        // Display_Solution compares this same value to decide whether to show its full button set.
        intent.putExtra("Calling Activity", "Questions");
        intent.putExtra("topic", topic);
        startActivity(intent);
    }


    /**
     * When the activity is first created, read the extra messages from the intent
     * and set the text in the TextView
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //To disable Title Bar. This should be called before setContentView
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //Loading the UI of Solution
        setContentView(R.layout.activity_solutions);

        //Storing the received Intent
        Intent intent = getIntent();
        //Extracting values and storing them in Variable.
        questionId = intent.getStringExtra("Question_id");
        // This key is lowercase "topic", unlike the "Topic" key sent to QuestionsActivity, and
        // extra keys are case-sensitive. The intent must also carry "Calling Activity", or the
        // check on it below throws NullPointerException.
        topic = intent.getStringExtra("topic");

        //Analytics - To log the usage of Solutions Activity
        //Obtain the FirebaseAnalytics instance.
        FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
        mFirebaseAnalytics.logEvent("Logical_Solutions", null);


        //Initializing AdView Banner
        AdView mAdView = (AdView) findViewById(R.id.ad);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest); //To load ad
        // Without this, views declared later in the layout could draw over the banner.
        mAdView.bringToFront(); //To order the ad to appear above all views

        //If Ad is successfully loaded, update the padding of Content View
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {

            }

            @Override
            public void onAdLoaded() {
                // Fresh params replace the ones from XML, so any rules or margins set there are
                // dropped. The content is placed above the ad so the banner never covers it. When
                // the ad fails to load, the layout is left unchanged.
                RelativeLayout content = (RelativeLayout) findViewById(R.id.content);

                RelativeLayout.LayoutParams params =
                        new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

                params.addRule(RelativeLayout.ABOVE, R.id.ad);

                content.setLayoutParams(params);
            }
        });


        //Changing size of buttons in narrow screens if required
        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

        // The mask keeps only the size bits of screenLayout.
        if (screenSize == Configuration.SCREENLAYOUT_SIZE_NORMAL) {
            //To convert from dp to pixels
            float scale = getResources().getDisplayMetrics().density;

            // buttonSize must be set before any updateSize call, because updateSize reads it.
            if (DisplayUtils.getScreenWidthDp(this) < 335) {
                //If so, make the buttons 45dp X 45dp
                buttonSize = (int) (45 * scale);
                updateSize(findViewById(R.id.share));
                updateSize(findViewById(R.id.scratch));
                updateSize(findViewById(R.id.Next));
                updateSize(findViewById(R.id.formula));
                updateSize(findViewById(R.id.bookmark));
            }

            //In case of screens smaller than 4.2", reduce the QuestionBox view height to 120dp
            if (DisplayUtils.getScreenSizeInches(this) < 4.2) {
                ScrollView questionBox = (ScrollView) findViewById(R.id.scroll_ques);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) questionBox.getLayoutParams();

                // With density 1.5, 120 dp becomes 180 px.
                params.height = (int) (120 * scale);

                questionBox.setLayoutParams(params);
            }
        }


        //If it's a Custom Test, disable few of the buttons
        if (!intent.getStringExtra("Calling Activity").equals("Questions")) {
            findViewById(R.id.Next).setVisibility(View.GONE); //Removing Next button
            findViewById(R.id.bookmark).setVisibility(View.GONE); //Removing Bookmark button
            findViewById(R.id.formula).setVisibility(View.GONE); //Removing Formula button

            //Readjusting 'Scratchpad' and 'Share' buttons
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.scratch).getLayoutParams();
            // The params object is edited in place without setLayoutParams. This takes effect only
            // because the first layout pass has not yet happened during onCreate.
            params.rightMargin = 0;
        }


        //Preparing the Key to be used for Decryption
        secretKey = buildSecretKey();

        //AES in ECB mode with PKCS5Padding was used to encrypt. So to decrypt with the same parameters.
        //This instance will be used during the process of Decryption
        cipher = null;
        try {
            // decrypt() depends on this static cipher, so it must be created and put in decrypt
            // mode before the database reads below. Being static, it is shared by every instance
            // and re-initialised on each onCreate.
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            e.printStackTrace();
        }

        //Using the Key in decrypt mode
        try {
            cipher.init(Cipher.DECRYPT_MODE, secretKey);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }


        //The database holds encrypted Questions and Solutions
        QuestionDatabase myDB = new QuestionDatabase(this, databaseName);

        //Connecting to Logical Reasoning Database
        myDB.openDatabase();

        //Reading the Solution from the database and storing in variable.
        Cursor rs = myDB.getQuestion(questionId, topic);

        // If decryption throws, question and solution keep their earlier values, which are null on
        // first creation.
        try {
            //Reading the Encrypted Question and Solution and storing in variable.
            question = decrypt(DisplayUtils.getCursorString(rs, "Question"));
            solution = decrypt(DisplayUtils.getCursorString(rs, "Solution"));
        } catch (IllegalBlockSizeException | BadPaddingException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        //Loading the image for solution if present
        Integer[] DS = {R.drawable.answer1, R.drawable.directions, R.drawable.directions, R.drawable.answer4, R.drawable.directions, R.drawable.answer6, R.drawable.answer7, R.drawable.answer8, R.drawable.answer9, R.drawable.answer10,
                R.drawable.directions, R.drawable.directions, R.drawable.directions, R.drawable.answer14, R.drawable.answer14, R.drawable.answer16, R.drawable.answer17, R.drawable.answer18, R.drawable.answer19, R.drawable.answer20, R.drawable.answer21,
                R.drawable.directions, R.drawable.answer23, R.drawable.answer24, R.drawable.answer25, R.drawable.answer26, R.drawable.answer27, R.drawable.answer28, R.drawable.directions, R.drawable.answer30, R.drawable.answer31,
                R.drawable.directions, R.drawable.answer33, R.drawable.answer34, R.drawable.directions, R.drawable.answer36, R.drawable.answer37, R.drawable.answer38, R.drawable.answer39, R.drawable.directions, R.drawable.directions,
                R.drawable.answer42, R.drawable.ans43, R.drawable.directions, R.drawable.directions, R.drawable.ans46, R.drawable.ans47, R.drawable.directions, R.drawable.directions, R.drawable.ans50, R.drawable.ans51,
                R.drawable.ans52, R.drawable.ans53, R.drawable.ans54, R.drawable.ans55, R.drawable.directions, R.drawable.ans57, R.drawable.ans58, R.drawable.ans59, R.drawable.ans60, R.drawable.ans61,
                R.drawable.ans62, R.drawable.ans63, R.drawable.directions, R.drawable.ans65, R.drawable.ans66, R.drawable.ans67, R.drawable.ans68, R.drawable.ans69, R.drawable.ans70, R.drawable.directions,
                R.drawable.ans72, R.drawable.directions, R.drawable.ans74, R.drawable.ans75, R.drawable.ans76, R.drawable.ans77, R.drawable.ans78, R.drawable.directions, R.drawable.ans80, R.drawable.ans81,
                R.drawable.ans82, R.drawable.ans83, R.drawable.directions, R.drawable.ans85, R.drawable.ans86, R.drawable.directions, R.drawable.directions, R.drawable.ans89, R.drawable.ans90, R.drawable.ans91,
                R.drawable.ans92, R.drawable.ans93, R.drawable.ans94, R.drawable.ans95, R.drawable.ans96, R.drawable.ans97, R.drawable.ans98, R.drawable.directions, R.drawable.directions, R.drawable.directions};

        // One entry per question id starting at 1, like DS. Consecutive questions share a diagram,
        // for example ids 1 to 5 all use ca1.
        Integer[] CA = {R.drawable.ca1, R.drawable.ca1, R.drawable.ca1, R.drawable.ca1, R.drawable.ca1, R.drawable.ca6, R.drawable.ca6, R.drawable.ca6, R.drawable.ca6, R.drawable.ca6,
                R.drawable.ca6, R.drawable.ca6, R.drawable.ca13, R.drawable.ca13, R.drawable.ca13, R.drawable.ca13, R.drawable.ca13, R.drawable.ca13, R.drawable.ca19, R.drawable.ca19,
                R.drawable.ca19, R.drawable.ca19, R.drawable.ca19, R.drawable.ca19, R.drawable.ca19, R.drawable.ca26, R.drawable.ca26, R.drawable.ca26, R.drawable.ca26, R.drawable.ca26,
                R.drawable.ca26, R.drawable.ca26, R.drawable.ca33, R.drawable.ca33, R.drawable.ca33, R.drawable.ca33, R.drawable.ca33, R.drawable.ca33, R.drawable.ca33, R.drawable.ca33,
                R.drawable.ca41, R.drawable.ca41, R.drawable.ca41, R.drawable.ca41, R.drawable.ca45, R.drawable.ca46, R.drawable.ca46, R.drawable.ca46, R.drawable.ca46, R.drawable.ca46,
                R.drawable.ca46, R.drawable.ca46, R.drawable.ca53, R.drawable.ca53, R.drawable.ca53, R.drawable.ca53, R.drawable.ca53, R.drawable.ca58, R.drawable.ca58, R.drawable.ca58,
                R.drawable.ca58, R.drawable.ca58, R.drawable.ca63, R.drawable.ca63, R.drawable.ca63, R.drawable.ca63, R.drawable.ca63, R.drawable.ca63, R.drawable.ca63, R.drawable.ca63,
                R.drawable.ca71, R.drawable.ca71, R.drawable.ca71, R.drawable.ca71, R.drawable.ca71, R.drawable.ca76, R.drawable.ca76, R.drawable.ca76, R.drawable.ca76, R.drawable.ca76,
                R.drawable.ca81, R.drawable.ca81, R.drawable.ca81, R.drawable.ca81, R.drawable.ca81, R.drawable.ca86, R.drawable.ca86, R.drawable.ca86, R.drawable.ca86, R.drawable.ca86,
                R.drawable.ca91, R.drawable.ca91, R.drawable.ca91, R.drawable.ca91, R.drawable.ca91, R.drawable.ca96, R.drawable.ca96, R.drawable.ca96, R.drawable.ca96, R.drawable.ca96};

        if (topic.equals("Direction Sense Test")) {
            ImageView solutionImage = (ImageView) findViewById(R.id.soln_img);
            // Question ids are one-based, so id "14" reads index 13 (answer14). An id beyond the
            // array's length throws ArrayIndexOutOfBoundsException. Topics other than these two
            // leave the image as the layout defines it.
            solutionImage.setImageResource(DS[Integer.parseInt(questionId) - 1]);
        } else if (topic.equals("Circular Arrangement")) {
            ImageView solutionImage = (ImageView) findViewById(R.id.soln_img);
            solutionImage.setImageResource(CA[Integer.parseInt(questionId) - 1]);
        }

        //Closing the cursor
        rs.close();

        //Forming the Question
        TextView text = (TextView) findViewById(R.id.Question);
        text.setText(question);

        //Forming the Solution
        text = (TextView) findViewById(R.id.Solution);
        text.setText(solution);

        //Hiding 'Next Question' button at the end of the database
        ImageButton nextButton = (ImageButton) findViewById(R.id.Next);
        // INVISIBLE keeps the button's space, so the other buttons stay in place. The query must
        // run before myDB.close().
        if (myDB.hasQuestionCount(questionId, topic))
            nextButton.setVisibility(View.INVISIBLE);

        //Closing connection to the database
        myDB.close();
    }


    /**
     * Called when the user taps the share button.
     */
    public void shareIt(View view) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        // The shared text is the decrypted question, then a blank line, then the solution.
        String shareBody = question + "\n\nSolution:\n\n" +solution;
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Pocket Logical Reasoning");
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, "Share via"));
    }


    /**
     * Method to reset the size of a Small Button
     */
    public void updateSize(View button) {
        // Resizes the button to the buttonSize field, in pixels. setLayoutParams requests a
        // relayout so the new size applies.
        ViewGroup.LayoutParams params = button.getLayoutParams();

        //Updating height & width of button
        params.height = buttonSize;
        params.width = buttonSize;

        button.setLayoutParams(params);
    }
}
