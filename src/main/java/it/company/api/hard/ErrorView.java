/*
 * Lottie animation view used as the web view's main-frame error view. The one-argument
 * constructor, which BaseApiView uses, loops the bundled rex animation forever and fills its
 * parent. The attribute constructor loads its animation from a remote URL instead.
 */
package it.company.api.hard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;

public class ErrorView extends LottieAnimationView {


    public ErrorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setAnimationFromUrl("https://assets8.lottiefiles.com/packages/lf20_kQqOcL.json");
    }

    public ErrorView(Context context) {
        super(context);
        playAnimation();
        setRepeatCount(LottieDrawable.INFINITE);
        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setAnimation(R.raw.rex);
    }

    public ErrorView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }
}
