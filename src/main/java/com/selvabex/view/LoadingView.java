/*
 * An image view that shows a turning image in fixed steps. One rotation is built for each of
 * perCount steps, each covering 360/perCount degrees. A posted loop starts the next step every
 * intervalTime milliseconds. show makes the view visible and starts the loop; hide and dismiss
 * only clear a flag. On its next run the loop sees the flag, hides the view and stops reposting
 * itself.
 */
package com.selvabex.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.gy.longjianglu2.R;
import com.selvabex.wcf.task.WcfDialog;

public class LoadingView extends ImageView implements WcfDialog{
    
    private Animation[] animations;
    /**
     * Index of the next step. It keeps its value between shows and goes back to 0 when it reaches
     * perCount.
     */
    private int i = 0;    //循环计数器
    /**旋转图片资源**/
    private int sourceId = -1;
    /**旋转图片分割点**/
    private int perCount = -1;
    /**旋转状态**/
    private boolean isRotate;
    
    private int intervalTime = 100;
    private Runnable loop;
    
    public LoadingView(Context context) {
        // Reads no attributes, so no animations are built and sourceId and perCount stay -1;
        // show then shows the image without turning it.
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }
    
    /**
     * 初始化属性，旋转图片，图片分割点
     */
    private void init(Context context, AttributeSet attrs){
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LoadingView);
        sourceId = ta.getInteger(R.styleable.LoadingView_sourceId, -1);
        perCount = ta.getInteger(R.styleable.LoadingView_perCount, -1);
        // Intervals under 50 are replaced below, so 30 becomes 100 milliseconds.
        intervalTime = ta.getInteger(R.styleable.LoadingView_intervalTime, 100);
        ta.recycle();
        
        if(perCount > -1){
            initAnimation();
        }
        if(intervalTime < 50){
            intervalTime = 100;
        }
    }
    
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }
    
    /**
     * 初始化动画资源
     */
    private void initAnimation() {
        animations = new Animation[perCount];
        // Integer division: 12 steps give 30 degrees each, and 7 steps give 51, covering 357 in
        // total.
        float perDegree = 360 / perCount;            //每个角度
        for(int i=0; i<perCount; i++){
            float fromDegrees = perDegree * i;            //开始角度
            float toDegrees = perDegree * (i+1);        //结束角度
            // Rotates about the view's centre; with 12 steps, step 3 runs from 90 to 120 degrees.
            animations[i] = new RotateAnimation(fromDegrees, 
                    toDegrees, Animation.RELATIVE_TO_SELF, 
                    0.5f, Animation.RELATIVE_TO_SELF, 
                    0.5f);
            animations[i].setDuration(0);
            animations[i].setRepeatCount(Animation.INFINITE);
            animations[i].setFillAfter(false);
        }
    }
    
    /**
     * 显示动画
     */
    public void show(){
        setVisibility(View.VISIBLE);
        isRotate = true;
        // A loop still pending from an earlier show is dropped, so only one runs.
        removeCallbacks(loop);
        post(loop = new Runnable() {
            @Override
            public void run() {
                if(isRotate){
                    /**开启并循环每一阶段动画**/
                    if(animations != null){
                        // Without the attributes, animations is null, so the loop only reposts
                        // itself and i stays at 0.
                        LoadingView.this.startAnimation(animations[i++]);
                    }
                    LoadingView.this.postDelayed(this, intervalTime);
                    // Checked after i++ so the next run never reads past the last step.
                    if(i==perCount){
                        i=0;
                    }
                }else{
                    /**终止循环**/
                    LoadingView.this.setVisibility(View.GONE);
                }
            }
        });
    }
    
    /**
     * 停止显示动画，隐藏视图
     */
    public void hide(){
        // Leaves the posted loop in place; the loop stops itself when it next sees the flag.
        isRotate = false;
    }

    /**
     * 同hide
     */
    public void dismiss(){
        hide();
    }
    
}
