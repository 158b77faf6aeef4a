/*
 * Shows the intro slides through a ViewPager with a dots indicator, and checks the "IsFirstRun"
 * preference first. The skip button becomes visible once the last page is selected. Skipping, or
 * any run after the first, goes to finishIntro, which records the intro as done, opens
 * MainActivity and closes this screen.
 */
package ali.rezaee.teacherz.Activities;

import ali.rezaee.teacherz.Global;
import ali.rezaee.teacherz.R;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import app.adapters.ModelPagerAdapter;

import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

/**
 * Activity that shows the intro slides to user on the first run
 */
public class IntroSliderActivity extends AppCompatActivity
{
    public ModelPagerAdapter adapter;

    public ViewPager viewPager;

    /**
     * Latches to true the first time the last page is selected, so the skip button is only made
     * visible once.
     */
    public boolean lastPageReached = false;

    public TextView skipButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The preference defaults to true when missing, so a fresh install sees the intro.
        if(!Global.preferences.getBoolean("IsFirstRun", true))
            finishIntro();

        //drawing the layout behind the status bar
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

        setContentView(R.layout.layout_intro_slider);

        skipButton = findViewById(R.id.btnSkipIntroSlider);
        viewPager = findViewById(R.id.intro_slider_view_pager);
        adapter = new ModelPagerAdapter(this);
        viewPager.setAdapter(adapter);
        WormDotsIndicator dotsIndicator = findViewById(R.id.intro_slider_dots_indicator);
        dotsIndicator.setViewPager(viewPager);

        skipButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finishIntro();
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
        {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }

            @Override
            public void onPageSelected(int position)
            {
                // Compares against adapter.getCount() - 1 so the check follows however many slides
                // the adapter supplies.
                if(!lastPageReached)
                    if (position == adapter.getCount() - 1) {
                        lastPageReached = true;
                        skipButton.setVisibility(View.VISIBLE);
                    }
            }

            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
        });
    }

    /**
     * apply() saves the flag asynchronously. finish() removes the intro from the back stack, so
     * pressing back in MainActivity does not return here.
     */
    public final void finishIntro()
    {
        //first run completed
        Global.preferences.edit().putBoolean("IsFirstRun", false).apply();

        startActivity(new Intent(IntroSliderActivity.this, MainActivity.class));
        finish();
    }
}
