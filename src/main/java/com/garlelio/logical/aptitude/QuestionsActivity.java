/*
 * Shows one multiple-choice question at a time for a topic and lets the user answer it, move
 * between questions, bookmark it, or open the scratchpad and solution screens. onCreate reads the
 * topic and starting question id from the intent, loads the question count, builds the shared
 * decrypting cipher and then calls showQuestion. The buttons, swipes and the go-to grid all end in
 * showQuestion, which updates questionId, loads and decrypts the row and resets the option views.
 * checkAnswer compares the tapped option's letter with the correctAnswer that the last
 * showQuestion stored. Pressing back records the current question as last read in the user
 * database.
 */
package com.garlelio.logical.aptitude;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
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
import android.widget.TextView;
import android.widget.Toast;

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

public class QuestionsActivity extends Activity{

    /**
     * questionId is the current question number as a decimal string; navigation parses it with
     * Integer.parseInt, so it must stay numeric. selectedOption holds a letter from A to D, and
     * correctAnswer holds the Answer column of the row now shown.
     */
    private String topic , questionId ,selectedOption , correctAnswer;
    /**
     * The key text, cipher and key are static, so every instance shares them; each onCreate builds
     * and initializes them again.
     */
    private static String aesKeyText = "AES_KEY_16_BYTES";
    private static Cipher cipher;
    private static SecretKey aesKey;
    private String questionText;
    /**
     * Upper bound for the next button, forward swipes and the go-to grid.
     */
    private int totalQuestions;
    private QuestionDatabase dbHelper;
    /**
     * Counts showQuestion calls in this instance, including the first one from onCreate; the
     * interstitial schedule is based on it.
     */
    private int shownCount = 0;

    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.AdRequest adRequest;

    private String questionsDbName = "Logical_Reasoning.db";
    private String userDbName = "User_Data.db";
    private GestureDetector gestureDetector;
    private RelativeLayout moreIconsLayout;
    private boolean moreVisible = false;
    /**
     * Pixel size for the square toolbar buttons; it is set only on narrow screens, before
     * updateSize reads it.
     */
    private int buttonSize;

    @Override
    public void onBackPressed() {
       QuestionDatabase dbHelper =
               new QuestionDatabase(this, userDbName);
        dbHelper.openDatabase();
        dbHelper.updateLastRead(topic, questionId);
        dbHelper.close();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Screens under 4.2 inches diagonal get the compact layout; all later findViewById calls
        // depend on the layout having the same ids.
        if (DisplayUtils.getScreenSizeInches(this) < 4.2)
            setContentView(R.layout.activity_ques_normal);
        else
            setContentView(R.layout.activity_ques);

        final RelativeLayout content = (RelativeLayout) findViewById(R.id.content);
        gestureDetector = new GestureDetector(this, new SwipeListener());
        // Returning true makes the content area consume its touches, so the gesture detector still
        // sees flings that start over empty space.
        content.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // On screens narrower than 335 dp, the buttons shrink to 45 dp in pixels; at density 2.0
        // that is 90 px. buttonSize is set first because updateSize reads it.
        if (DisplayUtils.getScreenWidthDp(this) < 335.0f) {
            buttonSize = (int) (45.0f * getResources().getDisplayMetrics().density);
            updateSize(findViewById(R.id.solution));
            updateSize(findViewById(R.id.scratch));
            updateSize(findViewById(R.id.go_to));
            updateSize(findViewById(R.id.Previous));
            updateSize(findViewById(R.id.Next));
            updateSize(findViewById(R.id.bookmark));
            updateSize(findViewById(R.id.more));
        }
        moreIconsLayout = (RelativeLayout) findViewById(R.id.more_icons);

        final Intent intent = getIntent();
        topic = intent.getStringExtra("Topic");
        questionId = intent.getStringExtra("Ques_id");

        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(QuestionsActivity.this);
        // Logs an analytics event named after the topic.
        firebase.logEvent(topic, null);

        AdView adView = (AdView) findViewById(R.id.ad);
        adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        adView.loadAd(adRequest);

        adView.bringToFront();
        // Once a banner loads, the content gets new layout params anchored above the ad view, so
        // the banner does not overlap the question.
        adView.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
            }
            @Override
            public void onAdLoaded() {
                RelativeLayout content = (RelativeLayout) findViewById(R.id.content);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.ABOVE, R.id.ad);
                content.setLayoutParams(layoutParams);
            }
        });

        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.ques_interstitial));
        interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
        // Loads a new ad after each close; otherwise isLoaded would stay false and showQuestion
        // could not show another interstitial.
        interstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                interstitialAd.loadAd(new com.google.android.gms.ads.AdRequest.Builder().build());
                Log.i("Ads", "onAdClosed");
            }
        });

        // Reads the question count, then closes the helper; showQuestion reopens it for each
        // question.
        dbHelper = new QuestionDatabase(this, questionsDbName);
        dbHelper.openDatabase();
        totalQuestions = dbHelper.getQuestionCount(topic);
        dbHelper.close();

        // The key, the cipher and then its decrypt-mode init must all be ready before showQuestion
        // below calls decrypt.
        try {
            aesKey = createAesKey();
        } catch (NoSuchAlgorithmException | InvalidKeySpecException e) {
            e.printStackTrace();
        }
        cipher = null;
        try {
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        try {
            cipher.init(Cipher.DECRYPT_MODE, aesKey);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        showQuestion(questionId);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev);
    }

    /**
     * Example: a fling from x 400 to x 200 with 30 px of vertical drift and vx of -800 passes all
     * three thresholds; deltaX is -200, so the next question loads if the id is below
     * totalQuestions. A rightward fling loads the previous one if the id is above 1.
     */
    class SwipeListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
            float deltaX = e2.getX() - e1.getX();
            if (Math.abs(e1.getY() - e2.getY()) < 100 && Math.abs(vx) >= 100 && Math.abs(deltaX) >= 150) {
                if (deltaX <= 0) {
                    if (Integer.parseInt(questionId) < totalQuestions) LoadNextQues(null);
                } else {
                    if (Integer.parseInt(questionId) > 1) LoadPrevQues(null);
                }
                return true;
            } else return false;
        }
    }

    /**
     * Wraps the raw bytes of aesKeyText, taken in the platform default charset, as an AES key;
     * Cipher.init accepts only 16, 24 or 32 byte keys.
     */
    private static SecretKey createAesKey() throws NoSuchAlgorithmException, InvalidKeySpecException {
        return new SecretKeySpec(aesKeyText.getBytes(), "AES");
    }

    // Question text is stored Base64-encoded and AES-encrypted in the database
    private static String decrypt(String textToDecrypt) throws UnsupportedEncodingException,
            BadPaddingException, IllegalBlockSizeException {
        // Decodes the stored text from Base64 and decrypts it in one doFinal call. doFinal returns
        // the cipher to its initialized state, so the same static cipher can be used for every
        // question. The plaintext is built in the default charset.
        byte[] decodedBytes = Base64.decode(textToDecrypt.getBytes("UTF-8"), Base64.DEFAULT);
        return new String(cipher.doFinal(decodedBytes));
    }

    public void showQuestion (String question_id) {
        // Stored before anything else, because bookmarking, the solution screen and navigation all
        // read this field later.
        questionId = question_id;
        shownCount++;
        // interstitial on the 7th question shown, then on every 8th once past 10
        if (shownCount > 10 ? ( shownCount % 8 == 0 && interstitialAd.isLoaded() ):
                ( shownCount == 7 && interstitialAd.isLoaded() ))
            interstitialAd.show();

        ImageButton prevButton = (ImageButton) findViewById(R.id.Previous);
        // Question "1" has no previous one, so the button is disabled and given the inactive icon.
        if (questionId.equals("1") ){
            prevButton.setImageResource(R.drawable.previous);
            prevButton.setEnabled(false);
        } else {
            prevButton.setEnabled(true);
            prevButton.setImageResource(R.drawable.ic_prev);
        }

        TextView questionNumber = (TextView) findViewById(R.id.ques_no);
        // Shows the position as, for example, "5/30".
        questionNumber.setText(questionId+"/"+totalQuestions);

        dbHelper.openDatabase();
        Cursor resultSet = dbHelper.getQuestion(questionId, topic);
        // If decryption fails, the stack trace is printed and questionText keeps the text of the
        // last question shown.
        try {
            questionText = decrypt(DisplayUtils.getCursorString(resultSet, "Question"));
        } catch (IllegalBlockSizeException | BadPaddingException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The options and the answer are read as plain text; only the question column is
        // decrypted.
        String optionA = DisplayUtils.getCursorString(resultSet, "Option_1");
        String optionB = DisplayUtils.getCursorString(resultSet, "Option_2");
        String optionC = DisplayUtils.getCursorString(resultSet, "Option_3");
        String optionD = DisplayUtils.getCursorString(resultSet, "Option_4");
        correctAnswer =  DisplayUtils.getCursorString(resultSet, "Answer");
        resultSet.close();

        ImageButton nextButton = (ImageButton) findViewById(R.id.Next);
        // When the id equals the count, for example "30" with 30 questions, the next button is
        // disabled.
        if (questionId.equals(Integer.toString(totalQuestions))) {
            nextButton.setEnabled(false);
            nextButton.setImageResource(R.drawable.next);
        } else {
            nextButton.setEnabled(true);
            nextButton.setImageResource(R.drawable.ic_next);
        }

        // Closed only after the cursor has been read and closed.
        dbHelper.close();

        TextView quesView = (TextView) findViewById(R.id.Question);
        quesView.setText(questionText);

        TextView op1View = (TextView) findViewById(R.id.option_1);
        op1View.setText(optionA);
        // Each option is made clickable again, because checkAnswer disables the other three after
        // a pick.
        op1View.setClickable(true);

        TextView op2View = (TextView) findViewById(R.id.option_2);
        op2View.setText(optionB);
        op2View.setClickable(true);

        TextView op3View = (TextView) findViewById(R.id.option_3);
        op3View.setText(optionC);
        op3View.setClickable(true);

        // After the fourth option, the four option buttons go back to turquoise, which clears the
        // green or red marks left by the last answer.
        TextView op4View = (TextView) findViewById(R.id.option_4);
        op4View.setText(optionD);
        op4View.setClickable(true);

        ((Button) findViewById(R.id.option1)).setBackgroundResource(R.color.turqoise);
        ((Button) findViewById(R.id.option2)).setBackgroundResource(R.color.turqoise);
        ((Button) findViewById(R.id.option3)).setBackgroundResource(R.color.turqoise);
        ((Button) findViewById(R.id.option4)).setBackgroundResource(R.color.turqoise);
}

    /**
     * Fills a dialog grid with the numbers 1 to totalQuestions; with 3 questions the cells are
     * "1", "2" and "3".
     */
    public void GoTo(View view) {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_goto);
        GridView grid = (GridView) dialog.findViewById(R.id.goto_grid);

        String[] questions = new String[totalQuestions];
        for (int i = 0; i < totalQuestions; i++) {
            questions[i] = Integer.toString(i+1);
        }

        ArrayAdapter<String> gridAdapter = new ArrayAdapter(this,
                android.R.layout.simple_list_item_1, questions);
        grid.setAdapter(gridAdapter);

        dialog.show();

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The cell text is the question id, so it can go straight to showQuestion; this
                // works because simple_list_item_1 is a single TextView.
                String q = (String)((TextView)view).getText();
                dialog.dismiss();
                showQuestion(q);
            }
        });
    }

    /**
     * Adds a bookmark for the current topic and question only if one is not already there, and
     * reports which case happened in a toast.
     */
    public void Bookmark(View view) {
        String toast = "Bookmark added";
        QuestionDatabase dbHelper =
                new QuestionDatabase(this, userDbName);
        dbHelper.openDatabase();
        if (dbHelper.isBookmarked(questionId, topic)) {
            toast = "Bookmark exists";
        } else {
            dbHelper.addBookmark(questionId, topic);
        }
        Toast.makeText(QuestionsActivity.this, toast, Toast.LENGTH_SHORT).show();
        dbHelper.close();
    }

    /**
     * Finishes without saving the last-read position, unlike the back button.
     */
    public void LoadMenu(View view) {
       finish();
    }

    /**
     * Has no bounds check of its own: the disabled button and the swipe check keep the id at 1 or
     * above. For example, "4" becomes "3".
     */
    public void LoadPrevQues (View view) {
        questionId = Integer.toString((Integer.parseInt(questionId) - 1) );
        showQuestion(questionId);
    }

    /**
     * Callers keep the id at or below totalQuestions; for example, "29" becomes "30".
     */
    public void LoadNextQues (View view) {
        questionId = Integer.toString((Integer.parseInt(questionId) + 1) );
        showQuestion(questionId);
    }

    /**
     * Passes the decrypted question text and the topic to the scratchpad.
     */
    public void Scratchpad(View view) {
        Intent i = new Intent (this, ScratchActivity.class);
        i.putExtra("Question", questionText);
        i.putExtra("topic", topic);
        startActivity(i);
    }

    /**
     * Passes the topic, the current id and a "Questions" tag naming the calling screen.
     */
    public void Loadsolution(View v) {
        Intent i = new Intent(this, Display_Solution.class);
        i.putExtra("topic", topic);
        i.putExtra("Question_id", questionId);
        i.putExtra("Calling Activity", "Questions");
        startActivity(i);
    }

    /**
     * Makes the view a buttonSize by buttonSize square.
     */
    public void updateSize(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = buttonSize;
        params.width = params.height;
        view.setLayoutParams(params);
    }

    public void showMore(View view) {
        // Toggles the extra icons. moreVisible tracks whether they show.
        moreIconsLayout.setVisibility(moreVisible ? View.INVISIBLE : View.VISIBLE);
        moreVisible = !moreVisible;
    }

    /**
     * Hides the extra icons and resets the flag, so the next showMore shows them again.
     */
    public void hideMore(View view) {
        moreIconsLayout.setVisibility(View.INVISIBLE);
        moreVisible = false;
    }
    //onclick of any of the options
    public void checkAnswer (View view){
        TextView op1View = (TextView) findViewById(R.id.option_1);
        TextView op2View = (TextView) findViewById(R.id.option_2);
        TextView op3View = (TextView) findViewById(R.id.option_3);
        TextView op4View = (TextView) findViewById(R.id.option_4);

        switch (view.getId()){
            case R.id.option_1:
                view = findViewById(R.id.option1);
                selectedOption = "A";
                op2View.setClickable(false);
                op3View.setClickable(false);
                op4View.setClickable(false);
                break;
            case R.id.option_2:
                view = findViewById(R.id.option2);
                selectedOption = "B";
                op1View.setClickable(false);
                op3View.setClickable(false);
                op4View.setClickable(false);
                break;
            case R.id.option_3:
                view = findViewById(R.id.option3);
                selectedOption = "C";
                op1View.setClickable(false);
                op2View.setClickable(false);
                op4View.setClickable(false);
                break;
            case R.id.option_4:
                view = findViewById(R.id.option4);
                selectedOption = "D";
                op1View.setClickable(false);
                op2View.setClickable(false);
                op3View.setClickable(false);
                break;
        }
        // A correct pick turns its button green and nothing else changes.
        if (selectedOption.equals(correctAnswer)) {
            view.setBackgroundResource(R.color.green);
        } else {
            view.setBackgroundResource(R.color.red);
            // The wrong pick turns red at once, and the correct option turns green 500 ms later,
            // unless another question is shown by then.
            final String answeredId = questionId;
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (!answeredId.equals(questionId)) return;
                    if (correctAnswer.equals("A")) ((Button) findViewById(R.id.option1)).setBackgroundResource(R.color.green);
                    if (correctAnswer.equals("B")) ((Button) findViewById(R.id.option2)).setBackgroundResource(R.color.green);
                    if (correctAnswer.equals("C")) ((Button) findViewById(R.id.option3)).setBackgroundResource(R.color.green);
                    if (correctAnswer.equals("D")) ((Button) findViewById(R.id.option4)).setBackgroundResource(R.color.green);
                }
            }, 500);
        }
    }
}
