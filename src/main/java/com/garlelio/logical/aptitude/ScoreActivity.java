/*
 * Shows the results of a finished 30-question test: a pie chart of three score values, the score
 * as "correct/30", and one bar per question whose width is in proportion to the time spent on it.
 * Everything arrives in intent extras. onCreate works out the bar widths and the normalized
 * angles, then builds the views; PieChartView and TimeAdapter are inner classes that read the
 * activity's arrays. Tapping a row opens TestActivity in review mode at that question. An
 * interstitial is shown one second after start and again on back.
 */
package com.garlelio.logical.aptitude;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;

public class ScoreActivity extends Activity {

    /**
     * Replaced by the "values" extra; scores[1] is shown as the number correct, and
     * normalizeAngles later turns the array into angles in place.
     */
    private float[] scores =new float[3];
    private String topic;
    private String mode;
    private ListView listView;
    private int maxBarWidth, questionCount,chartSize;
    private String[] selectedAnswers;
    private int[] timeArray;
    /**
     * colorIndexes picks one colour per question from colors; barWidths holds each row's bar width
     * in pixels.
     */
    private int[] colorIndexes, barWidths;
    private boolean[] answeredFlags;
    /**
     * One colour per pie slice, and the only valid targets for colorIndexes, so those indexes must
     * be 0 to 2.
     */
    private String[] colors = new String[]{"#fec20f", "#18bbbf", "#00569c"};
    /**
     * Cached after the first call, so every later conversion uses the density of the first context
     * passed in.
     */
    private static Float density;
    private InterstitialAd interstitialAd;
    private com.google.android.gms.ads.AdRequest adRequest;

    /**
     * Truncates toward zero; for example, 10 dp at density 3.0 gives 30 px.
     */
    public static int dpToPx(int dp, Context context){
        if(density==null)
            density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

    /**
     * Scales the values to add up to 360 and writes them back into the same array. For example,
     * {6, 12, 12} adds up to 30 and becomes {72, 144, 144}.
     */
    private float[] normalizeAngles(float[] angles){
        float sum = 0.0f;

        for(int i=0;i<angles.length;i++)
            sum+=angles[i];
        for (int j = 0; j < angles.length; j++)
            angles[j] = (angles[j]/sum)*360;

        return angles;
    }

    @Override
    public void onBackPressed() {
        // Asks for a new ad, shows one only if it is already loaded, then finishes.
        interstitialAd.loadAd(adRequest);
        if (interstitialAd.isLoaded())
            interstitialAd.show();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.Interstitial_id));
        interstitialAd.loadAd(adRequest);
        // After one second, shows the interstitial if it has loaded and then requests the next
        // one.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (interstitialAd.isLoaded())
                    interstitialAd.show();
                interstitialAd.loadAd(adRequest);
            }
        }, 1000);

        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(ScoreActivity.this);
        firebase.logEvent("Scores", null);

        setContentView(R.layout.activity_score);

        Intent intent = getIntent();
        scores = intent.getFloatArrayExtra("values");
        topic = intent.getStringExtra("topic");
        ((TextView)findViewById(R.id.header)).setText(topic.toUpperCase());

        // Fixed at 30, so every per-question extra must hold at least 30 entries.
        questionCount = 30;
        selectedAnswers = intent.getStringArrayExtra("selected");
        answeredFlags = intent.getBooleanArrayExtra("answered");

        barWidths = new int[questionCount];
        timeArray = intent.getIntArrayExtra("time_array");
        colorIndexes = intent.getIntArrayExtra("flags");
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int deviceWidth = displayMetrics.widthPixels;
        maxBarWidth = deviceWidth - dpToPx(getResources().getInteger(R.integer.wd_margin), ScoreActivity.this);
        // The longest time gets the full bar width; for example, with maxBarWidth 900 and maxTime
        // 120, a time of 60 gives a bar of 450 px. If every time is 0, each bar is 100 px wide.
        int maxTime = timeArray[0];
        for (int i = 1; i < timeArray.length; i++){
            if (timeArray[i] > maxTime) maxTime = timeArray[i];
        }
        for(int j = 0; j< questionCount; j++) {
            barWidths[j] = (maxTime != 0 ? (maxBarWidth * timeArray[j]) / maxTime : 100);
        }

        listView = (ListView) findViewById(R.id.list);
        TimeAdapter adapter = new TimeAdapter(ScoreActivity.this);
        listView.setAdapter(adapter);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) listView.getLayoutParams();
        // Each row is (time_bar_ht + 2) dp high, multiplied by 30, so the list is tall enough to
        // show every row at once.
        params.height = dpToPx(getResources().getInteger(R.integer.time_bar_ht)+2, ScoreActivity.this) * questionCount;
        listView.setLayoutParams(params);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long id) {
                // Reopens the test in review mode at the tapped question; qn is 1-based, while pos
                // starts at 0.
                Intent i = new Intent(ScoreActivity.this, TestActivity.class);
                i.putExtra("Activity", "Review");
                i.putExtra("Selected", selectedAnswers);
                i.putExtra("Answered", answeredFlags);
                i.putExtra("Number", questionCount);
                i.putExtra("Topic", topic);
                i.putExtra("Mode", mode);
                i.putExtra("qn", pos + 1);
                startActivity(i);
            }
        });

        TextView score = (TextView) findViewById(R.id.score);
        // Set before normalizeAngles runs below, because that call overwrites scores[1] with an
        // angle.
        score.setText(Integer.toString((int)scores[1])+ "/" + Integer.toString(questionCount));

        RelativeLayout chartView = (RelativeLayout) findViewById(R.id.chart);
        // Must be set before the chart is built, because its bounds field reads chartSize when the
        // view is created.
        chartSize = dpToPx(getResources().getInteger(R.integer.pc_size), ScoreActivity.this);
        chartView.addView(new PieChartView(this, normalizeAngles(scores)));

        score.bringToFront();
    }

    /**
     * Draws each sweep as a wedge that starts where the last one ended, using the matching colour
     * from colors.
     */
    public class PieChartView extends View {
        private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        RectF bounds= new RectF(0,0,chartSize,chartSize);
        float startAngle = 0, sweeps[];

        /**
         * Copies the angles so the view keeps its own sweeps array.
         */
        public PieChartView(Context context, float[] angles) {
            super(context);
            sweeps = new float[angles.length];
            for(int i=0;i<angles.length;i++)
                sweeps[i] = angles[i];
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            for (int i=0;i<sweeps.length;i++) {
                paint.setColor(Color.parseColor(colors[i]));
                // With useCenter set to true, each arc is closed to the centre and drawn as a
                // filled wedge.
                canvas.drawArc(bounds, startAngle, sweeps[i], true, paint);
                startAngle+=sweeps[i];
            }
        }
    }

    /**
     * Makes one row per question with its number and a time bar, both coloured by that question's
     * colour index.
     */
    public class TimeAdapter extends BaseAdapter{

        private Context context;
        private LayoutInflater inflater;
        private TextView timeView;

        TimeAdapter(Context c){
            context = c;
            inflater = LayoutInflater.from(context);
        }
        @Override
        public int getCount() {
            return questionCount;
        }

        @Override
        public Object getItem(int pos) {
            return timeArray[pos];
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View convertView, ViewGroup parent) {

            // Recycled rows are reused, so every field below is set again for each position.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.list_row_time, parent, false);
            }

            TextView q_no = (TextView) convertView.findViewById(R.id.q_no);
            q_no.setText(Integer.toString(pos+1));
            q_no.setBackgroundColor(Color.parseColor(colors[colorIndexes[pos]]));

            timeView = (TextView) convertView.findViewById(R.id.time_taken);
            // Seconds are shown as minutes and seconds: 75 becomes "1 m 15 s" and 42 becomes "42
            // s".
            timeView.setText((timeArray[pos]/60 == 0 ) ? (Integer.toString(timeArray[pos]%60) + " s") :
                            Integer.toString(timeArray[pos]/60) + " m " + Integer.toString(timeArray[pos]%60) + " s");
            // mutate gives this row its own drawable, so setting the colour does not change the
            // bars of other rows that share the same background.
            GradientDrawable mBackground = (GradientDrawable)timeView.getBackground().mutate();
            mBackground.setColor(Color.parseColor(colors[colorIndexes[pos]]));

            timeView.setWidth(barWidths[pos]);

            return convertView;
        }
    }
}
