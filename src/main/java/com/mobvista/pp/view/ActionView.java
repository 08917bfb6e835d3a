/*
 * Action bar view that inflates layout_action_bar into itself and sends clicks on its back, go and
 * all buttons through one handler to an optional OnActionBarListener. The title shows either the
 * stored title string or a formatted selection count. A mode switch fades the title out, swaps the
 * text when the fade-out ends, then fades it back in. mPlayingAnim stays set for that whole chain
 * and makes back clicks ignored, while mCurrentState decides whether back leaves select mode or is
 * reported to the listener.
 */
package com.mobvista.pp.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appssfly.pp.R;

public class ActionView extends RelativeLayout implements View.OnClickListener {

    private OnActionBarListener mOnActionBarListener;

    private ImageView mBackBtn;
    private TextView mTitle;
    private TextView mGoBtn;
    private TextView mAllBtn;

    private Animation mAnimFadeOut;
    private Animation mAnimFadeIn;

    /**
     * Starts as STATE_NORMAL; onClick compares it with STATE_SELECT to choose between leaving
     * select mode and reporting a back press, and getState returns it.
     */
    private int mCurrentState = OnActionBarListener.STATE_NORMAL;
    /**
     * Set when a mode switch starts and cleared only in the fade-in end callback; while true, back
     * clicks do nothing.
     */
    private boolean mPlayingAnim = false;

    /**
     * Kept so goNormalMode can put the plain title back after the count text has replaced it.
     */
    private String mTitleText;
    /**
     * Kept so goSelectMode can rebuild the count text when it swaps the title.
     */
    private int mSelectCount;

    public ActionView(Context context) {
        super(context);
        this.init();
    }

    public ActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    private void init() {
        // Passing this as the root attaches the inflated children to this view, so the returned
        // root is this layout and the lookups below find the inflated buttons and title.
        RelativeLayout rootView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_action_bar, this);
        mBackBtn = (ImageView) rootView.findViewById(R.id.back_btn);
        mTitle = (TextView) rootView.findViewById(R.id.title);
        mGoBtn = (TextView) rootView.findViewById(R.id.go_btn);
        mAllBtn = (TextView) rootView.findViewById(R.id.all_btn);
        mBackBtn.setOnClickListener(this);
        mGoBtn.setOnClickListener(this);
        mAllBtn.setOnClickListener(this);
        this.mAnimFadeOut = AnimationUtils.loadAnimation(getContext(), R.anim.fade_out);
        // A fixed 100 ms replaces whatever duration the resource sets, so a full switch takes
        // about 200 ms: fade-out, then fade-in.
        this.mAnimFadeOut.setDuration(100);
        this.mAnimFadeIn = AnimationUtils.loadAnimation(getContext(), R.anim.fade_in);
        this.mAnimFadeIn.setDuration(100);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_btn) {
            // Dropping back presses mid-transition stops a second switch from replacing the
            // listeners of animations that are still running.
            if (mPlayingAnim) {
                return;
            }
            // In select mode, back only leaves that mode and the listener is not told; in any
            // other state it receives onBackClicked, if one is set.
            if (mCurrentState == OnActionBarListener.STATE_SELECT) {
                this.goNormalMode();
            } else {
                if (this.mOnActionBarListener != null) {
                    this.mOnActionBarListener.onBackClicked();
                }
            }
        }

        // These are separate ifs, but the three ids differ, so at most one branch acts on a given
        // click.
        if (v.getId() == R.id.go_btn && this.mOnActionBarListener != null) {
            this.mOnActionBarListener.onGoBtnClicked();
        }

        if (v.getId() == R.id.all_btn) {
            if (this.mOnActionBarListener != null) {
                // The all button reports itself as the fixed string "ALL" through the generic
                // callback.
                this.mOnActionBarListener.onBtnClicked("ALL");
            }
        }
    }

    public void setOnActionBarListener(OnActionBarListener listener) {
        this.mOnActionBarListener = listener;
    }

    public void hideGoBtn() {
        if (mGoBtn != null) {
            mGoBtn.setVisibility(View.GONE);
        }
    }

    public void setTitle(String title) {
        this.mTitleText = title;
        if (mTitle != null) {
            mTitle.setText(title);
        }
    }

    public void setGoBtn(String go) {
        if (mGoBtn != null) {
            mGoBtn.setText(go);
        }
    }

    public void setSelectCount(int count) {
        mSelectCount = count;
        if (mTitle != null) {
            // The count fills the format placeholder of the action_bar_select resource string,
            // formatted with the default locale.
            mTitle.setText(String.format(getContext().getResources().getString(R.string.action_bar_select), count));
        }
    }

    public int getState() {
        return mCurrentState;
    }

    /**
     * Both Animation objects are shared, so each switch installs fresh listeners before starting.
     * The fade-out end sets mTitleText and starts the fade-in, and the fade-in end clears
     * mPlayingAnim.
     */
    private void goNormalMode() {
        this.mPlayingAnim = true;
        this.mAnimFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mPlayingAnim = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.mAnimFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTitle.setText(ActionView.this.mTitleText);
                mTitle.startAnimation(mAnimFadeIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mTitle.startAnimation(mAnimFadeOut);
    }

    /**
     * Follows the same chain as goNormalMode, but the swapped-in text is built from mSelectCount,
     * so the count must be set beforehand for the shown number to be current.
     */
    private void goSelectMode() {
        this.mPlayingAnim = true;
        this.mAnimFadeIn.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mPlayingAnim = false;
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        this.mAnimFadeOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                mTitle.setText(String.format(getContext().getResources().getString(R.string.action_bar_select), mSelectCount));
                mTitle.startAnimation(mAnimFadeIn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        mTitle.startAnimation(mAnimFadeOut);
    }


    /**
     * Callbacks the bar invokes on clicks, plus the two state values that mCurrentState is
     * compared against.
     */
    interface OnActionBarListener {

        int STATE_NORMAL = 1;
        int STATE_SELECT = 2;

        void onBackClicked();

        void onGoBtnClicked();

        void onBtnClicked(String btn);

        void onStateChange(int state);
    }
}
