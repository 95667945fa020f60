package com.calretix.TimeTableV2;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;

/**
 * Asks for a Play in-app review based on a launch counter kept in shared preferences.
 */
public class CRate {

    //Rating
    static void checkRate(Context context) {
        // The counter goes up on every call, before any check, so even calls that skip the review
        // still count.
        int rateCnt = getRateCnt(context);

        if(rateCnt < 3) return;
        // Counts 1 and 2 skip, 3 prompts, 4 to 19 skip, then 20, 40, 60 and so on prompt.
        if(rateCnt > 3 && (rateCnt % 20)>0 ) return;    //20단위로 다시 평가를 받는다.

        ReviewManager manager = ReviewManagerFactory.create(context);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                // We got the ReviewInfo object
                ReviewInfo reviewInfo = task.getResult();
                // The context must be an Activity, or this cast throws ClassCastException inside
                // the listener.
                Task<Void> flow = manager.launchReviewFlow((Activity) context, reviewInfo);
                flow.addOnCompleteListener(task1 -> {
                    // The flow has finished; the result is not used.
                });
            }
        });

    }

    // 호출될 때마다 number 하나씩 증가한다.
    public static int getRateCnt(Context cont)
    {
        // 가지고 있는 Preference 값 가져오기
        SharedPreferences pref = cont.getSharedPreferences(cont.getPackageName(), Activity.MODE_PRIVATE);

        // 만약 activityCount 라는 키 값으로 저장된 값이 있다면 가져오도록 하고 없다면 0 으로 한다.
        int activityCount = pref.getInt("activityCount", 0);

        // activityCount 값을 하나 증가시켜주고
        activityCount++;

        // 그리고 다시 저장을 한다.
        pref.edit().putInt("activityCount", activityCount).apply();

        // apply() writes in the background, and the new count is returned at once. Past
        // Integer.MAX_VALUE the count wraps negative, and checkRate then returns early every time.
        return activityCount;
    }

}
