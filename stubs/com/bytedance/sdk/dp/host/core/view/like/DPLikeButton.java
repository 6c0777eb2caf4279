// Stand-in for the ByteDance content (DP) SDK's like button (not served by any registry); the app
// only names the type (app.ui.like.LikeButtonCallback).
package com.bytedance.sdk.dp.host.core.view.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class DPLikeButton extends View {
    public DPLikeButton(Context context) {
        super(context);
    }

    public DPLikeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
