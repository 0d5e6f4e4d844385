// Stand-in for Play In-App Review's ReviewManager: the review flow prints a line and completes.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {

    ReviewManager() {
    }

    public Task<ReviewInfo> requestReviewFlow() {
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        System.out.println("[stub] Play review: review card shown for " + activity.getPackageName());
        return Tasks.forResult(null);
    }
}
