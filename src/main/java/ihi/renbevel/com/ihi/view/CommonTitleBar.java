/*
 * Title bar that inflates a shared top-bar layout into itself, fills its left and center texts
 * from XML attributes, and finishes the hosting Activity when the left text is tapped. The setters
 * change those texts later. setTitleRight also shows the right text, which starts hidden, and
 * returns it so the caller can wire it up.
 */
package ihi.renbevel.com.ihi.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ihi.renbevel.com.ihi.R;

public class CommonTitleBar extends RelativeLayout {
    private TextView back_normal_tv;
    private TextView title_center_tv;
    private ImageView title_right_iv;
    private TextView title_right_tv;
    private View divider;
    public CommonTitleBar(Context context) {
        this(context,null);
    }

    public CommonTitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CommonTitleBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }
    private void init(Context context, AttributeSet attrs){
        // The layout is inflated with attachToRoot false and then added by hand, so its root
        // becomes the single child of this RelativeLayout. The bar then takes the fixed id
        // common_title_bar, replacing any id set in XML.
        View root = LayoutInflater.from(context).inflate(R.layout.top_bar_normal,this,false);
        addView(root);
        this.setId(R.id.common_title_bar);
        back_normal_tv = (TextView) findViewById(R.id.back_normal_tv);
        title_center_tv = (TextView)findViewById(R.id.title_center_tv);
        title_right_iv = (ImageView)findViewById(R.id.title_right_iv);
        title_right_tv = (TextView) findViewById(R.id.title_right_tv);
        title_right_tv.setVisibility(GONE);
        divider =  findViewById(R.id.divider);
        if(attrs!=null){
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.CommonTitleBar);

            // Styleable values are read by index: 1 is the left text, 2 is the center text, and 0
            // is a flag that hides the left text when true. Empty or missing texts keep the
            // layout's defaults.
            String left = ta.getString(1);
            String center = ta.getString(2);
            boolean titleLeftVisible = ta.getBoolean(0,false);

            ta.recycle();
            if(!TextUtils.isEmpty(left)){
                back_normal_tv.setText(left);
            }
            if(!TextUtils.isEmpty(center)){
                title_center_tv.setText(center);
            }

            if(titleLeftVisible){
                back_normal_tv.setVisibility(GONE);
            }
        }

        // The context is cast to Activity, so the bar must be built with an Activity context or a
        // tap throws ClassCastException.
        back_normal_tv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ((Activity) getContext()).finish();
            }
        });
    }

    public void setTitleCenter(String title){
        title_center_tv.setText(title);
    }
    public void setTitleCenter(int title){
        title_center_tv.setText(title);
    }
    public void setTitleLeft(String title){
        back_normal_tv.setText(title);
    }
    public void setTitleLeft(int title){
        back_normal_tv.setText(title);
    }

    /**
     * Shows the right-hand text and returns it so the caller can attach a click listener.
     */
    public TextView setTitleRight(int rid){
        title_right_tv.setVisibility(VISIBLE);
        title_right_tv.setText(rid);
        return title_right_tv;
    }
    public TextView setTitleRight(String rid){
        title_right_tv.setVisibility(VISIBLE);
        title_right_tv.setText(rid);
        return title_right_tv;
    }

    public void hideLeftView(){
        back_normal_tv.setVisibility(GONE);
    }
}
