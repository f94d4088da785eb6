package it.company.api.hard;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.airbnb.lottie.LottieAnimationView;

public class ErrorView extends LottieAnimationView {


    public ErrorView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        ((LottieAnimationView) this).setAnimationFromUrl("https://assets8.lottiefiles.com/packages/lf20_kQqOcL.json");
    }

    public ErrorView(Context context) {
        super(context);
        ((LottieAnimationView) this).playAnimation();
        ((LottieAnimationView) this).setRepeatCount(-1);
        ((LottieAnimationView) this).setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        ((LottieAnimationView) this).setAnimation(R.raw.rex);
    }

    public ErrorView(Context context, AttributeSet attributeSet, int v) {
        super(context, attributeSet, v);
    }
}
