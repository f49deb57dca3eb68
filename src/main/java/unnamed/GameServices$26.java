/*
 * Builds and shows the Google Play Games menu dialog. The menu is a list of icon-and-label rows
 * with a Back button and a Sign In or Sign Out button that matches the current sign-in state.
 * Tapping a row maps its position to a gameService screen or a GameServices action. The window is
 * made fullscreen before the dialog is shown, and its text is centred afterwards.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lanvavik.translation.tX;
import com.lanvavik.whaletrailfrenzy.R;

class GameServices$26 implements Runnable {
    public void run() {
        final AlertDialog.Builder adb = new AlertDialog.Builder(GameServices.activity);
        GameServices.prepareMenu();

        final GameServices.GambaLv[] arr = { new GameServices.GambaLv("Achievements", R.drawable.games_achievements_green ), new GameServices.GambaLv("Leaderboards", R.drawable.games_leaderboards_green), new GameServices.GambaLv("Cloud Save", R.drawable.games_savedgames_green), new GameServices.GambaLv("Challenges", R.drawable.games_matches_green), new GameServices.GambaLv("Quests", R.drawable.games_quests_green) };
        // arr2 is the array both the adapter and getView use, so the menu lists Achievements,
        // Leaderboards and Cloud Save, in that order.
        final GameServices.GambaLv[] arr2 = { new GameServices.GambaLv("Achievements", R.drawable.games_achievements_green ), new GameServices.GambaLv("Leaderboards", R.drawable.games_leaderboards_green), new GameServices.GambaLv("Cloud Save", R.drawable.games_savedgames_green) };
        final GameServices.GambaLv[] arr3 = { new GameServices.GambaLv("Achievements", R.drawable.games_achievements_green ), new GameServices.GambaLv("Leaderboards", R.drawable.games_leaderboards_green) };
        
            // getView keeps the stock select_dialog_item row and adds the matching row's icon on
            // its left, centring and colouring the text.
            final ArrayAdapter adapter = new ArrayAdapter<GameServices.GambaLv>(GameServices.activity, android.R.layout.select_dialog_item, android.R.id.text1, arr2) {
                public final View getView(final int n, final View view, final ViewGroup viewGroup) {
                    final View view2 = super.getView(n, view, viewGroup);
                    final TextView textView = (TextView)view2.findViewById(android.R.id.text1);
                    textView.setCompoundDrawablesWithIntrinsicBounds(arr2[n].iconRes, 0, 0, 0);
                    // Converts 5 dp to pixels with rounding: at density 2.0, 5 × 2.0 + 0.5 = 10.5,
                    // which truncates to 10 px.
                    textView.setCompoundDrawablePadding((int)(5.0f * GameServices.activity.getResources().getDisplayMetrics().density + 0.5f));
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextColor(-5125062);
                    return view2;
                }
            };
            adb.setTitle(tX.T("Google Play Games"));
            adb.setIcon(R.drawable.games_controller_green);
            adb.setAdapter(adapter, new DialogInterface.OnClickListener() {
                public final void onClick(final DialogInterface dialogInterface, final int n) {
                    // Positions follow arr2's order: 0 opens screen 3 for Achievements, 1 opens
                    // screen 2 for Leaderboards, and 2 runs the Cloud Save action.
                    if (n == 0) {
                        GameServices.gameService.showScreen(3, -1);
                    }
                    else if (n == 1) {
                        GameServices.gameService.showScreen(2, -1);
                    }
                    else if (n == 2) {
                        GameServices.access$5300();
                    }
                    else if (n == 3) {
                        GameServices.showChallenges();
                    }
                    else if (n == 4) {
                        GameServices.gameService.showScreen(8, 0);
                    }
                }
            });
            adb.setPositiveButton(tX.T("Back"), new DialogInterface.OnClickListener() {
                public final void onClick(final DialogInterface dialogInterface, final int n) {
                    dialogInterface.dismiss();
                }
            });
            // The sign-in state is read once, while the dialog is built, so the button reflects
            // the state at the moment the menu opened.
            if (GameServices.isSignedIn()) {
                adb.setNegativeButton(tX.T("Sign Out"), new DialogInterface.OnClickListener() {
                    public final void onClick(final DialogInterface dialogInterface, final int n) {
                        dialogInterface.dismiss();
                        GameServices.signOut();
                    }
                });
            }
            else {
                adb.setNegativeButton(tX.T("Sign In"), new DialogInterface.OnClickListener() {
                    public final void onClick(final DialogInterface dialogInterface, final int n) {
                        try {
                            // access$5700(false) runs before the dialog closes and sign-in starts.
                            // A null gameHelper skips sign-in, and any exception is swallowed with
                            // the dialog possibly still open.
                            GameServices.access$5700(false);
                            dialogInterface.dismiss();
                            if (GameServices.gameHelper != null) {
                                GameServices.gameHelper.signIn();
                            }
                        }
                        catch (Exception ex) {}
                    }
                });
            }
            final AlertDialog dialog = adb.create();
            // The flags must be set on the window before show() so the status bar stays hidden
            // while the dialog is up.
            dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            dialog.show();
            // This is called after show() because the dialog's views are created only when it is
            // first shown.
            AppUtils.centerDialogText(dialog);
        }
    }
