/*
 * Shows a four-page swipeable walkthrough with dot indicators, arrow buttons that wrap around, and
 * an Edit button that opens the editor. The "Native" extra from the launching intent is passed
 * both to the editor and to every page fragment. pageNumber is shared by the scroll listener and
 * both arrow buttons, so swiping and tapping stay in step. The pager adapter is rebuilt on every
 * resume. onCreate also stores this instance in the static First_Activity field.
 */
package com.galnovik.sho.pixture.First;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.galnovik.sho.pixture.Edit.Edit;
import com.galnovik.sho.pixture.R;
import com.galnovik.sho.pixture.Util.CommonStuff;

public class first extends AppCompatActivity {

    ViewPager viewPager;
    /**
     * The four slots match getCount's 4 and the 0..3 wraparound bounds of the arrow buttons.
     */
    ImageView[] dots = new ImageView[4];
    ImageButton Forowrdbtn;
    ImageButton Backword_btn;
    ImageView Edit_btn;
    ImageView back_btn;
    ImageView logo;
    /**
     * The scroll listener writes this and the arrow handlers read it, so an arrow tap always
     * starts from the page last scrolled to.
     */
    int pageNumber = 0;
    private FrameLayout progressBar;
    LinearLayout first_screen;
    /**
     * Assigned in onCreate so other code can reach the running instance. It is not cleared in this
     * class.
     */
    public static first First_Activity = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        First_Activity = this;

        Forowrdbtn = (ImageButton) findViewById(R.id.first_forword_btn);
        Backword_btn = (ImageButton) findViewById(R.id.first_backword_btn);
        viewPager = (ViewPager) findViewById(R.id.ViewPagerTest);
        Edit_btn = (ImageView) findViewById(R.id.first_edit);
        logo = (ImageView) findViewById(R.id.first_logo);
        back_btn = (ImageView) findViewById(R.id.first_back);
        progressBar = (FrameLayout) findViewById(R.id.progressBarFirst);
        first_screen = (LinearLayout)findViewById(R.id.first_screen);
        progressBar.setVisibility(View.INVISIBLE);
        dots[0] = (ImageView) findViewById(R.id.first_dot1);
        dots[1] = (ImageView) findViewById(R.id.first_dot2);
        dots[2] = (ImageView) findViewById(R.id.first_dot3);
        dots[3] = (ImageView) findViewById(R.id.first_dot4);
        Edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(first.this, Edit.class);
                // Forwards the extra unchanged, so the editor receives null if the launching
                // intent lacked it.
                intent.putExtra("Native", getIntent().getStringExtra("Native"));
                startActivity(intent);
            }
        });

        Edit_btn.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Tints the icon with semi-transparent white (alpha 0x73) while pressed.
                        // Both UP and CANCEL remove the tint, so it cannot stay stuck.
                        Edit_btn.getDrawable().setColorFilter(Color.parseColor("#73FFFFFF"), PorterDuff.Mode.SRC_ATOP);
                        Edit_btn.invalidate();
                        break;
                    case MotionEvent.ACTION_UP:
                        Edit_btn.getDrawable().clearColorFilter();
                        Edit_btn.invalidate();
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        Edit_btn.getDrawable().clearColorFilter();
                        Edit_btn.invalidate();
                        break;
                }
                // Returning false leaves the event unconsumed, so the click listener still fires.
                return false;
            }
        });
        back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        Glide.with(this).load(R.drawable.pixbrush_cover).into(logo);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // onPageScrolled fires repeatedly during a drag with the leftmost visible page.
                // The dots and pageNumber therefore track the page under the left edge, not only
                // the settled one.
                pageNumber = position;
                for (int x = 0; x < dots.length; x++) {
                    if (x == position)
                        dots[x].setImageResource(R.drawable.dot_selected);
                    else
                        dots[x].setImageResource(R.drawable.dot);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        Forowrdbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: on page 3, a forward tap gives 4, which wraps to 0.
                pageNumber +=1;
                if (pageNumber>3)
                    pageNumber=0;
                viewPager.setCurrentItem(pageNumber);
            }
        });
        Backword_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: on page 0, a back tap gives -1, which wraps to 3.
                pageNumber -=1;
                if (pageNumber<0)
                    pageNumber=3;
                viewPager.setCurrentItem(pageNumber);
            }
        });
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        this.finish();
    }
    public void ShowPop(View view) {
        // The slide-in lasts 5000 ms. The view is made visible right away so the animation has
        // something to draw.
        YoYo.with(Techniques.SlideInLeft).duration(5000).playOn(view);
        view.setVisibility(View.VISIBLE);
    }
    private SwipeAdapter swipeAdapter;

    @Override
    protected void onResume() {
        super.onResume();
        // A new adapter on every resume makes the pager build its page fragments again, each
        // reading the current intent extra.
        swipeAdapter = new SwipeAdapter(getSupportFragmentManager());
        viewPager.setAdapter(swipeAdapter);
    }

    public class SwipeAdapter extends FragmentStatePagerAdapter {

        public SwipeAdapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            // A new fragment is built on each call because the state adapter may destroy and
            // recreate pages. The position and image extra therefore travel in the arguments
            // bundle.
            final Fragment fragment = new First_Frag();
            final Bundle bundle = new Bundle();
            bundle.putInt("key", position);
            bundle.putString("IMG",getIntent().getStringExtra("Native"));
            fragment.setArguments(bundle);
            return fragment;
        }
        @Override
        public int getCount() {
            // Must stay equal to the dots array length and the wrap bounds, or the indicator loop
            // and the arrows fall out of step.
            return 4;
        }
    }

    CommonStuff commonStuff = new CommonStuff();
}
