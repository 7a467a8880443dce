/*
 * Shows a five-star rating prompt inside an AlertDialog and a separate thank-you dialog. The
 * intro, each star change and each closing step run from ThreadManager.postDelayed, so what
 * appears on screen follows the delays, not the order of the code. Five stars records the rating
 * in PreferenceHelper and opens the app's store page; fewer stars end in the thank-you dialog.
 */
package com.weldemex.work.app.auroworkout.display;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.ImageView;

import com.weldemex.work.app.auroworkout.data.PreferenceHelper;
import com.weldemex.work.app.auroworkout.threading.ThreadManager;
import com.nxtech.workout.f2.R;

public class RateDialog {

    private static final String TAG = "RateDialog";
    /**
     * Lazily created on the first getInstance call; it holds no per-dialog state, so the same
     * instance can show any number of dialogs.
     */
    private static RateDialog instance;

    private RateDialog() {
    }

    public static RateDialog getInstance() {
        if (instance == null) {
            instance = new RateDialog();
        }

        return instance;
    }

    /**
     * Builds a fresh dialog and views on each call. Stars stay disabled through a timed intro and
     * become clickable at 2100 ms. A tap lights the stars up to the tapped one, 100 ms apart. One
     * to four stars show the thank-you dialog, and five stars opens the store page instead. Only
     * the first tap's closing step runs: a later tap's finds the dialog closed.
     */
    public void showRateDialog(final Context context) {
        // Created but not shown yet, so the listeners and intro timers below are all attached
        // before the dialog appears at show().
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_rate, null, false);

        final ImageView starOne = dialogView.findViewById(R.id.star_one);
        final ImageView starTwo = dialogView.findViewById(R.id.star_two);
        final ImageView starThree = dialogView.findViewById(R.id.star_three);
        final ImageView starFour = dialogView.findViewById(R.id.star_four);
        final ImageView starFive = dialogView.findViewById(R.id.star_five);

        // A disabled view does not deliver taps to the click listeners set below, so no rating can
        // be chosen while the intro is still changing the star images.
        starOne.setEnabled(false);
        starTwo.setEnabled(false);
        starThree.setEnabled(false);
        starFour.setEnabled(false);
        starFive.setEnabled(false);
        starOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other stars, star one acts at once with no delay and no isShowing
                // check, opening the thank-you dialog before closing this one.
                showReviewSucceedDialog(context);
                // Only star one ends lit; the other four are switched back off, since the intro
                // has lit them.
                starOne.setImageResource(R.mipmap.star_1);
                starTwo.setImageResource(R.mipmap.star_0);
                starThree.setImageResource(R.mipmap.star_0);
                starFour.setImageResource(R.mipmap.star_0);
                starFive.setImageResource(R.mipmap.star_0);
                dialog.dismiss();
            }
        });

        starTwo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stars above the tapped one go dark first, then the rating is lit from star one
                // upward, 100 ms per star.
                starThree.setImageResource(R.mipmap.star_0);
                starFour.setImageResource(R.mipmap.star_0);
                starFive.setImageResource(R.mipmap.star_0);
                starOne.setImageResource(R.mipmap.star_1);
                ThreadManager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // If the dialog is already closed, by an earlier tap's closing step or
                        // otherwise, this step stops here and opens no second thank-you dialog.
                        if (!dialog.isShowing()) return;
                        starTwo.setImageResource(R.mipmap.star_1);
                        showReviewSucceedDialog(context);

                        dialog.dismiss();
                    }
                }, 100);
            }
        });


        starThree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starFour.setImageResource(R.mipmap.star_0);
                starFive.setImageResource(R.mipmap.star_0);
                starOne.setImageResource(R.mipmap.star_1);
                // These middle steps have no isShowing check, so they still change this dialog's
                // star images after it has closed.
                ThreadManager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        starTwo.setImageResource(R.mipmap.star_1);
                    }
                }, 100);

                ThreadManager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!dialog.isShowing()) return;
                        starThree.setImageResource(R.mipmap.star_1);
                        showReviewSucceedDialog(context);
                        // The thank-you dialog is opened before this one is dismissed, the same
                        // order as for one, two and four stars.
                        dialog.dismiss();
                    }
                }, 200);
            }
        });

        starFour.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starFive.setImageResource(R.mipmap.star_0);
                starOne.setImageResource(R.mipmap.star_1);
                ThreadManager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        starTwo.setImageResource(R.mipmap.star_1);
                    }
                }, 100);

                ThreadManager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        starThree.setImageResource(R.mipmap.star_1);
                    }
                }, 200);

                // Star four's closing step comes at 300 ms, after stars two and three have lit at
                // 100 and 200 ms.
                ThreadManager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!dialog.isShowing()) return;
                        starFour.setImageResource(R.mipmap.star_1);
                        showReviewSucceedDialog(context);

                        dialog.dismiss();
                    }
                }, 300);
            }
        });

        // No star is switched off here because all five end lit; the closing step at 400 ms opens
        // the store page instead of the thank-you dialog.
        starFive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                starOne.setImageResource(R.mipmap.star_1);
                ThreadManager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        starTwo.setImageResource(R.mipmap.star_1);
                    }
                }, 100);

                ThreadManager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        starThree.setImageResource(R.mipmap.star_1);
                    }
                }, 200);

                ThreadManager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        starFour.setImageResource(R.mipmap.star_1);
                    }
                }, 300);

                ThreadManager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!dialog.isShowing()) return;
                        starFive.setImageResource(R.mipmap.star_1);
                        // Dismissed before openStorePage, so a failure there still leaves this
                        // dialog closed.
                        dialog.dismiss();
                        openStorePage(context);
                    }
                }, 400);
            }
        });

        // The views are freshly inflated on each call, so these lines only set the start state: no
        // animation and every star dark.
        starOne.clearAnimation();
        starTwo.clearAnimation();
        starThree.clearAnimation();
        starFour.clearAnimation();
        starFive.clearAnimation();

        starOne.setImageResource(R.mipmap.star_0);
        starTwo.setImageResource(R.mipmap.star_0);
        starThree.setImageResource(R.mipmap.star_0);
        starFour.setImageResource(R.mipmap.star_0);
        starFive.setImageResource(R.mipmap.star_0);

        // Intro timeline: each star starts its pulse 200 ms after the one before, from 800 to 1600
        // ms, and is lit 500 ms after its pulse starts, so star one lights at 1300 and star five
        // at 2100.
        ThreadManager.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateStar(starOne);
            }
        }, 800);
        ThreadManager.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateStar(starTwo);
            }
        }, 1000);
        ThreadManager.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateStar(starThree);
            }
        }, 1200);
        ThreadManager.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateStar(starFour);
            }
        }, 1400);
        ThreadManager.postDelayed(new Runnable() {
            @Override
            public void run() {
                animateStar(starFive);
            }
        }, 1600);

        ThreadManager.postDelayed(new Runnable() {
            @Override
            public void run() {
                starOne.setImageResource(R.mipmap.star_1);
            }
        }, 1300);

        ThreadManager.postDelayed(new Runnable() {
            @Override
            public void run() {
                starTwo.setImageResource(R.mipmap.star_1);
            }
        }, 1500);

        ThreadManager.postDelayed(new Runnable() {
            @Override
            public void run() {
                starThree.setImageResource(R.mipmap.star_1);
            }
        }, 1700);

        ThreadManager.postDelayed(new Runnable() {
            @Override
            public void run() {
                starFour.setImageResource(R.mipmap.star_1);
            }
        }, 1900);

        ThreadManager.postDelayed(new Runnable() {
            @Override
            public void run() {
                starFive.setImageResource(R.mipmap.star_1);
            }
        }, 2100);

        // Scheduled with the same 2100 ms delay as lighting star five, the last intro step.
        ThreadManager.postDelayed(new Runnable() {
            @Override
            public void run() {
                starOne.setEnabled(true);
                starTwo.setEnabled(true);
                starThree.setEnabled(true);
                starFour.setEnabled(true);
                starFive.setEnabled(true);
            }
        }, 2100);

        // The window is fetched before show(), but its size, gravity and content are set after it,
        // since AlertDialog installs its own content when first shown and would replace a view set
        // earlier.
        Window window = dialog.getWindow();
        dialog.show();
        // A BitmapDrawable with no bitmap draws nothing, which removes the default dialog
        // background so only the layout's own background shows.
        window.setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Width is a fixed 312 dp converted to pixels for this screen; the height is left at the
        // window's existing value.
        layoutParams.width = DisplayUtil.getInstance(context).dpToPx(312);
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.CENTER);
        window.setContentView(dialogView);
    }

    /**
     * Pulses a star about its centre. The grow from 1 to 1.2 is set to 400 ms, but the shrink
     * posted at 200 ms replaces it midway and runs from 1.2 back to 1 over 200 ms, so each pulse
     * ends 400 ms after it starts and setFillAfter holds the normal size.
     */
    private void animateStar(final ImageView starImage) {
        Animation anim = new ScaleAnimation(
                1f, 1.2f, // Start and end values for the X axis scaling
                1f, 1.2f, // Start and end values for the Y axis scaling
                Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling

        anim.setDuration(400);
        anim.setFillAfter(true);
        anim.setStartOffset(0);

        starImage.startAnimation(anim);

        ThreadManager.postDelayed(new Runnable() {
            @Override
            public void run() {
                Animation shrinkAnim = new ScaleAnimation(
                        1.2f, 1f, // Start and end values for the X axis scaling
                        1.2f, 1f, // Start and end values for the Y axis scaling
                        Animation.RELATIVE_TO_SELF, 0.5f, // Pivot point of X scaling
                        Animation.RELATIVE_TO_SELF, 0.5f); // Pivot point of Y scaling

                shrinkAnim.setDuration(200);
                shrinkAnim.setFillAfter(true);

                starImage.startAnimation(shrinkAnim);
            }
        }, 200);
    }

    /**
     * Called only from the five-star closing step. FLAG_ACTIVITY_NEW_TASK lets the store page
     * start from a context that is not an Activity.
     */
    private void openStorePage(Context context) {
        // The rated flag is saved before the launch, so it stays set even if startActivity throws
        // because nothing can open the page.
        PreferenceHelper.getInstance(context).setRated(Boolean.TRUE);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The store page is chosen by this app's own package name.
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageName()));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds a new thank-you dialog on each call, and its OK button only dismisses it. The window
     * setup matches showRateDialog but uses 297 dp and an explicit wrap-content height.
     */
    public void showReviewSucceedDialog(final Context context) {
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        final View dialogView = LayoutInflater.from(context).inflate(R.layout.review_succeed, null, false);

        Button okButton = dialogView.findViewById(R.id.ok_button);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        Window window = dialog.getWindow();
        dialog.show();
        window.setBackgroundDrawable(new BitmapDrawable());
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = DisplayUtil.getInstance(context).dpToPx(297);
        // Wrap-content makes the window's height follow the layout instead of keeping its current
        // value.
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParams);
        window.setGravity(Gravity.CENTER);
        window.setContentView(dialogView);
    }
}
