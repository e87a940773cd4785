/*
 * Shows the user's bookmarked questions one at a time, walking a cursor over the bookmark rows
 * that onCreate reads from the user-data database. onCreate first builds the AES decryption
 * cipher. loadQuestion then looks up each bookmark's topic and id in the question database,
 * decrypts the question text and fills in the four options. The next and previous buttons and
 * horizontal swipes move the cursor and the 1-based currentQuestion counter together, and
 * checkAnswer colours the chosen option against the stored answer. The cipher must be set up
 * before loadQuestion runs, and the bookmark cursor stays open until onDestroy.
 */
package com.garlelio.logical.aptitude;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

// OBJECTIVE : To display the bookmarks saved by the user

public class BookmarkActivity extends Activity {

    /**
     * currentQuestion is the 1-based position shown to the user, kept as a string; it must stay
     * one ahead of the bookmarks cursor's 0-based row because next and previous change both
     * together.
     */
    private String currentQuestion = "1", questionText, selectedOption, correctAnswer, topic;
    /**
     * Cursor over the bookmark rows from the user-data database; it is read by loadQuestion for
     * the life of the activity and closed in onDestroy.
     */
    private Cursor bookmarks;
    /**
     * Bookmark count, used as the upper bound for currentQuestion and as the denominator in the
     * counter, e.g. "3/7".
     */
    private int totalQuestions;
    /**
     * Shared decryption cipher, set up in onCreate before any call to decrypt.
     */
    private static Cipher cipher;
    private static SecretKey key;
    /**
     * Raw text turned into the AES key by createSecretKey; its byte length must be a valid AES key
     * length (16, 24 or 32) or cipher.init throws InvalidKeyException.
     */
    private static String keyText = "AES_KEY_16_BYTES";
    private GestureDetector gestureDetector;
    private String questionId;
    private String logicalDbName = "Logical_Reasoning.db", userDataDbName = "User_Data.db";
    /**
     * Pixel size for the toolbar buttons on narrow screens; set in onCreate just before the
     * updateSize calls that read it.
     */
    private int buttonSize;

    /**
     * Base64-decodes the stored column text to bytes, decrypts them with the shared cipher and
     * turns the plaintext bytes back into a String in the platform default charset; a wrong block
     * length or bad padding throws instead of returning.
     */
    private static String decrypt(String input)
            throws UnsupportedEncodingException, BadPaddingException, IllegalBlockSizeException {
        return new String(cipher.doFinal(Base64.decode(input.getBytes("UTF-8"), Base64.DEFAULT)));
    }

    private static SecretKey createSecretKey() {
        // The key bytes are the text's bytes in the platform default charset with no derivation
        // step, so the text's byte count is the key length.
        return new SecretKeySpec(keyText.getBytes(), "AES");
    }

    /*
     * Called when menu button is pressed
     *
     * @arg view of underlying layout
     */
    public void LoadMenu(View v) {
        // Finishing returns to whatever activity started this one.
        finish();
    }

    public void LoadNextQues(View v) {
        // Counter and cursor advance together, e.g. "3" becomes "4" while the cursor moves to row
        // index 3; callers keep within range, because the buttons are hidden at the ends and the
        // swipe listener checks bounds.
        currentQuestion = Integer.toString(Integer.parseInt(currentQuestion) + 1);
        bookmarks.moveToNext();
        loadQuestion();
    }

    public void LoadPrevQues(View v) {
        // Mirror of LoadNextQues, e.g. "4" becomes "3" and the cursor moves back to row index 2.
        currentQuestion = Integer.toString(Integer.parseInt(currentQuestion) - 1);
        bookmarks.moveToPrevious();
        loadQuestion();
    }

    public void Loadsolution(View v) {
        Intent intent = new Intent(this, Display_Solution.class);
        // Send topic and ques_id to Display Solution activity
        intent.putExtra("topic", topic);
        intent.putExtra("Question_id", questionId);
        // Along with the topic and question id, Display_Solution is told the caller with the tag
        // "Bookmarks".
        intent.putExtra("Calling Activity", "Bookmarks");
        startActivity(intent);
    }

    public void Scratchpad(View v) {
        Intent intent = new Intent(this, ScratchActivity.class);
        // The scratchpad receives the already decrypted question text.
        intent.putExtra("Question", questionText);
        intent.putExtra("topic", topic);
        startActivity(intent);
    }

    /**
     * Reads the topic and id from the bookmarks cursor's current row, fetches the full question
     * from the question database and resets the screen for a fresh answer.
     */
    public void loadQuestion() {
        // Remove the previous button if it is the first question
        ImageButton prevButton = (ImageButton) findViewById(R.id.Previous);
        // Position 1 has nothing before it, so the previous button is hidden there.
        if (currentQuestion.equals("1")) prevButton.setVisibility(View.INVISIBLE);
        else prevButton.setVisibility(View.VISIBLE);

        // Change the question no in the display
        TextView qno = (TextView) findViewById(R.id.ques_no);
        qno.setText(currentQuestion + "/" + totalQuestions);

        // Get the topic and question id of the current bookmark
        topic = DisplayUtils.getCursorString(bookmarks, "Topic");
        questionId = DisplayUtils.getCursorString(bookmarks, "Ques_id");

        // Grab the correct question and its details from the database
        QuestionDatabase database = new QuestionDatabase(this, logicalDbName);
        database.createDatabase();
        database.openDatabase();
        Cursor cursor = database.getQuestion(questionId, topic);

        // questionId is replaced by the id from the question row itself; Loadsolution and showMore
        // use this value.
        questionId = DisplayUtils.getCursorString(cursor, "Ques_id");
        try {
            // If decryption throws, the stack trace is printed and questionText keeps the previous
            // question's text.
            questionText = decrypt(DisplayUtils.getCursorString(cursor, "Question"));
        } catch (IllegalBlockSizeException | BadPaddingException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String option1Text = DisplayUtils.getCursorString(cursor, "Option_1");
        String option2Text = DisplayUtils.getCursorString(cursor, "Option_2");
        String option3Text = DisplayUtils.getCursorString(cursor, "Option_3");
        String option4Text = DisplayUtils.getCursorString(cursor, "Option_4");
        // Answer letter, compared in checkAnswer against "A" to "D".
        correctAnswer = DisplayUtils.getCursorString(cursor, "Answer");
        cursor.close();

        // If this is the last question, don't display next button
        ImageButton nextButton = (ImageButton) findViewById(R.id.Next);
        // Compares string forms, e.g. "5" against Integer.toString(5), to hide next on the last
        // bookmark.
        if (currentQuestion.equals(Integer.toString(totalQuestions))) nextButton.setVisibility(View.INVISIBLE);
        else nextButton.setVisibility(View.VISIBLE);
        database.close();

        // Set question and options
        TextView textView = (TextView) findViewById(R.id.Question);
        textView.setText(questionText);

        TextView tempOpt1 = (TextView) findViewById(R.id.option_1);
        tempOpt1.setText(option1Text);
        // Making all four options clickable again undoes the locking that checkAnswer applied on
        // the previous question.
        tempOpt1.setClickable(true);

        TextView tempOpt2 = (TextView) findViewById(R.id.option_2);
        tempOpt2.setText(option2Text);
        tempOpt2.setClickable(true);

        TextView tempOpt3 = (TextView) findViewById(R.id.option_3);
        tempOpt3.setText(option3Text);
        tempOpt3.setClickable(true);

        TextView tempOpt4 = (TextView) findViewById(R.id.option_4);
        tempOpt4.setText(option4Text);
        tempOpt4.setClickable(true);

        // Change the button color
        Button tempbt;
        tempbt = (Button) findViewById(R.id.option1);
        // All four backgrounds return to the neutral colour, clearing any green or red from the
        // last answer.
        tempbt.setBackgroundResource(R.color.turqoise);

        tempbt = (Button) findViewById(R.id.option2);
        tempbt.setBackgroundResource(R.color.turqoise);

        tempbt = (Button) findViewById(R.id.option3);
        tempbt.setBackgroundResource(R.color.turqoise);

        tempbt = (Button) findViewById(R.id.option4);
        tempbt.setBackgroundResource(R.color.turqoise);
    }

    public void checkAnswer(View v) {
        // Nothing is graded until a question has loaded.
        if (correctAnswer == null) return;
        TextView tempOpt1 = (TextView) findViewById(R.id.option_1);
        TextView tempOpt2 = (TextView) findViewById(R.id.option_2);
        TextView tempOpt3 = (TextView) findViewById(R.id.option_3);
        TextView tempOpt4 = (TextView) findViewById(R.id.option_4);

        // To change the button color
        View tempbt;

        // Depending on the selected option set the selected variable and change the button color
        switch (v.getId()) {
            // Each case records the picked letter and disables the other three options, leaving
            // the picked one clickable, so no other option can be chosen afterwards.
            case R.id.option_1:
                tempbt = findViewById(R.id.option1);
                selectedOption = "A";
                //Disable other options once one is selected
                tempOpt2.setClickable(false);
                tempOpt3.setClickable(false);
                tempOpt4.setClickable(false);
                break;
            case R.id.option_2:
                tempbt = findViewById(R.id.option2);
                selectedOption = "B";
                //Disable other options once one is selected
                tempOpt1.setClickable(false);
                tempOpt3.setClickable(false);
                tempOpt4.setClickable(false);
                break;
            case R.id.option_3:
                tempbt = findViewById(R.id.option3);
                selectedOption = "C";
                //Disable other options once one is selected
                tempOpt1.setClickable(false);
                tempOpt2.setClickable(false);
                tempOpt4.setClickable(false);
                break;
            case R.id.option_4:
                tempbt = findViewById(R.id.option4);
                selectedOption = "D";
                //Disable other options once one is selected
                tempOpt1.setClickable(false);
                tempOpt2.setClickable(false);
                tempOpt3.setClickable(false);
                break;
            default:
                // An unknown view id colours the clicked view itself.
                tempbt = v;
                break;
        }

        // A correct pick turns green at once. A wrong pick turns red, and the correct button turns
        // green 500 ms later, unless another question is shown by then.
        if (selectedOption.equals(correctAnswer))
            tempbt.setBackgroundResource(R.color.green);
        else {
            tempbt.setBackgroundResource(R.color.red);
            // The position is captured so the delayed task can tell whether the user has moved on.
            final String answeredPosition = currentQuestion;
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // E.g. a wrong pick on question 3, then a swipe to question 4 within 500 ms:
                    // "3" differs from "4", so the new question gets no green highlight.
                    if (!answeredPosition.equals(currentQuestion)) return;
                    if (correctAnswer.equals("A")) {
                        Button tempbt;
                        tempbt = (Button) findViewById(R.id.option1);
                        tempbt.setBackgroundResource(R.color.green);
                    }
                    if (correctAnswer.equals("B")) {
                        Button tempbt;
                        tempbt = (Button) findViewById(R.id.option2);
                        tempbt.setBackgroundResource(R.color.green);
                    }

                    if (correctAnswer.equals("C")) {
                        Button tempbt;
                        tempbt = (Button) findViewById(R.id.option3);
                        tempbt.setBackgroundResource(R.color.green);
                    }

                    if (correctAnswer.equals("D")) {
                        Button tempbt;
                        tempbt = (Button) findViewById(R.id.option4);
                        tempbt.setBackgroundResource(R.color.green);
                    }
                }
            }, 500);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Views receive the event normally first; the return value reports only whether the
        // gesture detector used it.
        super.dispatchTouchEvent(ev);
        return gestureDetector.onTouchEvent(ev);
    }

    /**
     * Thresholds are in pixels for distances and pixels per second for velocity.
     */
    class SwipeListener extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_MIN_DISTANCE = 150;
        private static final int SWIPE_MAX_Y_DISTANCE = 100;
        private static final int SWIPE_MIN_VELOCITY = 100;

        @Override
        public boolean onFling(MotionEvent m1, MotionEvent m2, float velocityX, float velocityY) {
            float dx = m2.getX() - m1.getX();

            // A fling counts as horizontal when it is flat, fast and long enough, e.g. x from 400
            // to 200 with 40 px vertical drift at 800 px/s gives dx -200 and passes.
            if (Math.abs(m1.getY() - m2.getY()) < SWIPE_MAX_Y_DISTANCE && Math.abs(velocityX) >= SWIPE_MIN_VELOCITY && Math.abs(dx) >= SWIPE_MIN_DISTANCE) {
                // A rightward swipe (positive dx) goes back and a leftward swipe goes forward,
                // each only while staying within 1 to totalQuestions.
                if (dx > 0) {
                    if (Integer.parseInt(currentQuestion) > 1) LoadPrevQues(null);
                } else if (Integer.parseInt(currentQuestion) < totalQuestions) LoadNextQues(null);
                // Any qualifying fling is consumed, even at an end where no move happens.
                return true;
            }
            return false;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_ques);

        // Screens under 4.2 inches get the compact layout; this call replaces the layout set on
        // the line above.
        setContentView((DisplayUtils.getScreenSizeInches(this) < 4.2) ? R.layout.activity_ques_normal: R.layout.activity_ques);

        RelativeLayout layout = (RelativeLayout) findViewById(R.id.content);

        gestureDetector = new GestureDetector(this, new SwipeListener());
        // Set the gesture detector to work on the layout
        layout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch on the content area is fed to the swipe detector and reported as
                // consumed.
                gestureDetector.onTouchEvent(event);
                return true;
            }
        });

        // Check if the question is small screen device and resize
        if (DisplayUtils.getScreenWidthDp(this) < 335) {
            // 45 dp converted to pixels, e.g. a density of 2.0 gives 90 px.
            buttonSize = (int) (45 * getResources().getDisplayMetrics().density);
            updateSize(findViewById(R.id.solution));
            updateSize(findViewById(R.id.scratch));
            updateSize(findViewById(R.id.Previous));
            updateSize(findViewById(R.id.Next));
            updateSize(findViewById(R.id.more));
        }

        // Set cross button for removing bookmark
        ImageButton button = (ImageButton) findViewById(R.id.more);
        // The "more" button shows a delete icon; its handler is showMore.
        button.setImageResource(R.drawable.ic_sidebar_bm_del);

        RelativeLayout layout1 = (RelativeLayout) findViewById(R.id.layout);
        layout1.setClickable(false);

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
                // Place the content above the ad
                RelativeLayout layout = (RelativeLayout) findViewById(R.id.content);
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                // Once an ad has loaded, the content is constrained to sit above the ad view
                // instead of under it.
                params.addRule(RelativeLayout.ABOVE, R.id.ad);
                layout.setLayoutParams(params);
            }
        });


        // Generate the secret key for decryption from the key text
        key = createSecretKey();
        try {
            // Decryption cipher generation and defining the secret key used to do the decryption
            cipher = null;
            // cipher is cleared first, so if getInstance throws it stays null.
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        } catch (NoSuchAlgorithmException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        try {
            cipher.init(Cipher.DECRYPT_MODE, key);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }

        // Open the database and get the list of bookmarks
        QuestionDatabase database = new QuestionDatabase(this, userDataDbName);
        database.openDatabase();
        // The count is read first and fixes totalQuestions for the whole session.
        totalQuestions = database.getQuestionCount("Bookmarks");
        bookmarks = database.getBookmarks();
        // moveToFirst puts the cursor on row 0 to match currentQuestion "1"; it returns false when
        // there are no bookmarks.
        boolean hasBookmarks = bookmarks.moveToFirst();
        database.close();

        // If no bookmarks present display no bookmarks toast else display questions
        if (!hasBookmarks) Toast.makeText(this, "No Bookmarks", Toast.LENGTH_SHORT).show();
        else loadQuestion();

    }

    @Override
    protected void onDestroy() {
        bookmarks.close();
        super.onDestroy();
    }

    /*
     * Method to remove the current bookmarked question
     *
     * @param view of the underlying layout
     */
    public void showMore(View view) {
        // questionId is null until a question has been loaded.
        if (questionId == null) return;
        // Open database and remove the current bookmark
        QuestionDatabase database = new QuestionDatabase(this, userDataDbName);
        database.openDatabase();
        // The row is deleted by id and topic, but the bookmarks cursor and totalQuestions are not
        // refreshed here, so the question stays on screen.
        database.removeBookmark(questionId, topic);
        Toast.makeText(this, "Bookmark removed", Toast.LENGTH_SHORT).show();
        database.close();
    }

    // To resize the imageButton to the buttonSize variable
    public void updateSize(View view) {
        // Makes the view a square of buttonSize pixels on each side.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = buttonSize;
        layoutParams.height = buttonSize;
        view.setLayoutParams(layoutParams);
    }
}
