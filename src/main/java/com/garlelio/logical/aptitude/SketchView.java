/*
 * Draws freehand on a touch surface: touch down starts a path, each move extends it with smoothed
 * curves, and lifting the finger stores it together with its colour. onDraw paints a white
 * background, replays every stored path with a width chosen from its stored colour, and then draws
 * the stroke in progress. The eraser only draws wider white strokes over earlier ones.
 */
package com.garlelio.logical.aptitude;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SketchView extends View implements View.OnTouchListener {
	
	public Canvas canvas;
	public Path currentPath;
	
	private Paint paint;
	private ArrayList<Path> paths = new ArrayList<Path>();
	/**
	 * A stroke's colour also sets its width on redraw: white strokes are drawn with the eraser
	 * width.
	 */
	private Map<Path, Integer> pathColors = new HashMap<Path, Integer>();
	
	private float lastX;
	private float lastY;
	public boolean eraserOn;
	
	private int penWidth = 3;
	private int eraserWidth = 16;
	
	public SketchView(Context context) {
		super(context);
		
		setFocusable(true);
        setFocusableInTouchMode(true);
		
		this.setOnTouchListener(this);
		
		this.canvas = new Canvas();
		this.currentPath = new Path();
		
		this.paint = new Paint();
		this.paint.setAntiAlias(true);
		this.paint.setDither(true);
		this.paint.setColor(Color.BLACK);
		this.paint.setStyle(Paint.Style.STROKE);
		this.paint.setStrokeJoin(Paint.Join.ROUND);
		this.paint.setStrokeCap(Paint.Cap.ROUND);
		this.paint.setStrokeWidth(this.penWidth);
	}
	
	private void extendStroke(float x, float y) {
	    float dx = Math.abs(x - this.lastX);
	    float dy = Math.abs(y - this.lastY);
	    // Moves under 4 px on both axes are ignored; from (10,10), a move to (12,13) is skipped
	    // but a move to (15,11) extends the stroke.
	    if (dx >= 4 || dy >= 4) {
	        // Uses the last point as the control point and the midpoint as the end point, so
	        // moving from (10,10) to (20,10) curves to (15,10).
	        this.currentPath.quadTo(this.lastX, this.lastY, (x + this.lastX) / 2, (y + this.lastY) / 2);
	        this.lastX = x;
	        this.lastY = y;
	    }
	}
	
	private void startStroke(float x, float y) {
	    this.currentPath.moveTo(x, y);
	    this.lastX = x;
	    this.lastY = y;
	}
	
	private void finishStroke() {
	    // Closes the gap between the last midpoint and the last point that was kept.
	    this.currentPath.lineTo(this.lastX, this.lastY);
	    this.canvas.drawPath(this.currentPath, this.paint);
	    
	    this.paths.add(this.currentPath);
	    // The colour is taken when the stroke ends.
	    this.pathColors.put(this.currentPath, this.getColor());
	    
	    // A fresh path keeps the stored stroke from being extended by the next touch.
	    this.currentPath = new Path();
	}
	
	public void clearAll() {
		this.paths.clear();
		this.currentPath = new Path();

		invalidate();
		// Clearing also switches back to the pen.
		useNormalPen();
	}
	
	public void useNormalPen() {
	    this.eraserOn = false;
	    this.paint.setStrokeWidth(this.penWidth);
	}
	
	public void useEraser() {
	    this.eraserOn = true;
	    this.paint.setStrokeWidth(this.eraserWidth);
	}
	
	public int getColor() {
	    if (this.eraserOn) {
	        return Color.WHITE;
	    }
	    return Color.BLACK;
	}
	
	@Override
	protected void onDraw(Canvas c) {
		c.drawColor(Color.WHITE);
		for (Path path : this.paths) {
	        // A white stroke was drawn with the eraser, so it gets width 16; every other stroke
	        // gets 3.
	        this.paint.setStrokeWidth(this.pathColors.get(path) == Color.WHITE ? this.eraserWidth : this.penWidth);
	        this.paint.setColor(this.pathColors.get(path));
	        c.drawPath(path, this.paint);
	    }
	    // The stroke in progress follows the current pen or eraser mode.
	    this.paint.setStrokeWidth(this.eraserOn ? this.eraserWidth : this.penWidth);
	    this.paint.setColor(this.getColor());
	    c.drawPath(this.currentPath, this.paint);
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
	    float x = event.getX();
	    float y = event.getY();
	    
	    switch (event.getAction()) {
	    	case MotionEvent.ACTION_DOWN:
		        this.startStroke(x, y);
		        break;
	        case MotionEvent.ACTION_MOVE:
	            this.extendStroke(x, y);
	            break;
	        case MotionEvent.ACTION_UP:
	            this.finishStroke();
	            break;
	        default:
	            // Other actions are consumed without a redraw.
	            return true;
	    }
	    invalidate();
	    return true;
	}
}
