/*
 * Callbacks for like clicks and cancellations, plus a boolean check on whether to intercept a
 * like.
 */
package app.ui.like;

import com.bytedance.sdk.dp.host.core.view.like.DPLikeButton;

/**
 * 点赞/取消事件回调接口.
 */
public interface LikeButtonCallback {
    void onLikeClicked(DPLikeButton button);

    boolean shouldInterceptLike(DPLikeButton button);

    void onLikeCancelled(DPLikeButton button);
}
