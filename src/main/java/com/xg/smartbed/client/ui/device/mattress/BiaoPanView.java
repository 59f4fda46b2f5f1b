/*
 * Draws a 24-hour dial: a grey ring, 24 ticks 15 degrees apart, and labels 00, 06, 12 and 18.
 * Sleep segments are drawn as arcs over the ring. drawSleepCycle copies the segments and asks for
 * a redraw. onDraw then lays them end to end, counting seconds clockwise from the top of the dial.
 */
package com.xg.smartbed.client.ui.device.mattress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.xg.smartbed.R;
import com.xg.smartbed.client.bean.user.BabySleep;

import java.util.ArrayList;
import java.util.List;

public class BiaoPanView extends View {

    List<BabySleep> list=new ArrayList<>();

    private int radius;
    int width,height;
    Paint paintShuizhao,paintXingzhe;

    public BiaoPanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public BiaoPanView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    /**
     * The segment paints are made here, so onDraw needs a size pass before it can draw arcs.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width=w;
        height=h;

        paintShuizhao = new Paint();
        paintShuizhao.setColor(getContext().getResources().getColor(R.color.gray_15));
        paintShuizhao.setStyle(Paint.Style.STROKE);
        paintShuizhao.setStrokeWidth(30);
        paintShuizhao.setAntiAlias(true);

        paintXingzhe = new Paint();
        paintXingzhe.setColor(getContext().getResources().getColor(R.color.gray_32f0c4));
        paintXingzhe.setStyle(Paint.Style.STROKE);
        paintXingzhe.setStrokeWidth(30);
        paintXingzhe.setAntiAlias(true);

        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint();
        paint.setColor(getContext().getResources().getColor(R.color.gray_e5));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(30);
        paint.setAntiAlias(true);

        // Subtracts 30, the stroke width, from half the width, so the ring is sized from the width
        // only.
        radius=(width/2)-30;
        canvas.drawCircle(width / 2, height / 2, radius, paint);

        Paint paint1 = new Paint();
        paint1.setColor(getContext().getResources().getColor(R.color.gray_e5));
        paint1.setStrokeWidth(5);
        paint1.setTextSize(30);

        Paint paint2 = new Paint();
        paint2.setColor(getContext().getResources().getColor(R.color.gray_32f0c4));
        paint2.setStrokeWidth(5);
        paint2.setTextSize(30);

        // Each pass draws at the top and then turns the canvas 15 degrees. After 24 turns, 360
        // degrees in all, the canvas is back upright for the arcs. At i = 6 the canvas has turned
        // 90 degrees, so "06" sits at the right.
        for(int i = 0;i<24;i++) {
            if(i%6==0){
                canvas.drawLine(width / 2, height / 2 - radius, width / 2, height / 2 - radius+40, paint1);

                // Pads hours below 10 to two digits, so 0 becomes "00" and 6 becomes "06".
                String text = i < 10 ? ("0" + i) : i + "";
                canvas.drawText(text, width / 2 - paint1.measureText(text) / 2, height / 2 - radius + 65, paint2);
            }else{
                canvas.drawLine(width / 2, height / 2 - radius, width / 2, height / 2 - radius + 40, paint1);
            }
            canvas.rotate(15, width / 2, height / 2);

        }

        //矩形区域，指定了弧形的范围
        RectF rectF = new RectF(width/2-radius,height/2-radius,width/2+radius,height/2+radius);

        // Running offset in seconds. Status 0 only moves it forward, which leaves a gap. Status 1
        // draws with paintShuizhao and status 2 with paintXingzhe. Any other status neither draws
        // nor moves it.
        int second=0;
        if(list!=null&&list.size()>0) {
            for(BabySleep sleepSecond:list) {
                if (sleepSecond.getS() == 0) {
                    second+=sleepSecond.getN();
                } else if (sleepSecond.getS() == 1) {
                    float sweepAngle=sleepSecond.getN()*360f/(24*60*60);
                    // A full day of 86400 seconds maps to 360 degrees, and -90 puts second 0 at
                    // the top. With an offset of 21600 and a length of 3600, the arc starts at 0
                    // degrees (the right side) and sweeps 15 degrees.
                    canvas.drawArc(rectF, 360f*second/(24*60*60)-90,sweepAngle, false, paintShuizhao);
                    second+=sleepSecond.getN();
                } else if (sleepSecond.getS() == 2) {
                    float sweepAngle=sleepSecond.getN()*360f/(24*60*60);
                    canvas.drawArc(rectF, 360f*second/(24*60*60)-90,sweepAngle, false, paintXingzhe);
                    second+=sleepSecond.getN();
                }
            }
        }

    }

    /**
     * Replaces the held segments with a copy of the given list. A null list leaves the dial with
     * no arcs.
     */
    public void drawSleepCycle(List<BabySleep> sleepSeconds){
        this.list.clear();
        if(sleepSeconds!=null) {
            this.list.addAll(sleepSeconds);
        }
        invalidate();
    }
}
