/*
 * Lets the user pick the app language, marking the stored choice with one visible check image.
 * Picking a different entry saves its index, calls BaseActivity.quit and starts HomeActivity again
 * so the new choice takes effect.
 */
package ihi.renbevel.com.ihi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import ihi.renbevel.com.ihi.application.IHiApplication;
import com.renbevel.ihi.comm.utils.LanguageUtil;

/**
 * Language choice screen. Index 0 is auto, 1 is Chinese and 2 is English, as stored by
 * LanguageUtil.
 */
public class LanguageSetActivity extends BaseActivity {
    private ImageView chinese_iv, english_iv,auto_iv;
    private View auto_layout,chinese_layout, english_layout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language_set);
        initView();
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, LanguageSetActivity.class));
    }

    private void initView() {

        chinese_iv = (ImageView) findViewById(R.id.chinese_iv);
        english_iv = (ImageView) findViewById(R.id.english_iv);

        chinese_layout = findViewById(R.id.chinese_layout);
        auto_iv = (ImageView) findViewById(R.id.auto_iv);
        auto_layout = findViewById(R.id.auto_layout);
        english_layout = findViewById(R.id.english_layout);
        int selectLanguageIndex =  LanguageUtil.getSelectLanguageIndex(LanguageSetActivity.this);
        // All three marks are hidden first, then one is shown; any index other than 0 or 1 marks
        // English.
        auto_iv.setVisibility(View.GONE);
        english_iv.setVisibility(View.GONE);
        chinese_iv.setVisibility(View.GONE);
        if(selectLanguageIndex == 0){
            auto_iv.setVisibility(View.VISIBLE);

        }else  if(selectLanguageIndex == 1){
            chinese_iv.setVisibility(View.VISIBLE);
        }else{
            english_iv.setVisibility(View.VISIBLE);
        }

        auto_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLanguage(0);
            }
        });
        chinese_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLanguage(1);
            }
        });
        english_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectLanguage(2);
            }
        });
    }

    private void selectLanguage(int i) {
        // Picking the entry that is already stored does nothing, so it does not trigger a restart.
        if(LanguageUtil.getSelectLanguageIndex(LanguageSetActivity.this) == i){
            return;
        }
        LanguageUtil.saveSelectLanguage(LanguageSetActivity.this, i);
        BaseActivity.quit();
        // The application object is passed as the context instead of this activity.
        HomeActivity.start(IHiApplication.getInstance());
    }
}
