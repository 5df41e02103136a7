/*
 * Builds the main menu dialog. Each time the view is created, it clears MainActivity.menuAction,
 * wires every item to its listener and advances the promoted-app banner. Item listeners set their
 * action code, call returnToFirst to pass control to the host First activity's onMainMenuAction,
 * and then dismiss the dialog, so the code is already set when the host is called.
 * MainActivity.promotedApp and promotedSubtitle are static and outlive the dialog, so the banner
 * changes from one opening to the next. A step marker records progress and goes into the "log"
 * setting if setup fails.
 */
package ru.teldezo.rbattle;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Main menu. Each item stores its own code in MainActivity.menuAction and then hands control back
 * to the host activity.
 */
public class MainMenuDialogFragment extends DialogFragment {
    /**
     * Opened in onCreateView and also used by returnToFirst's catch, so that method relies on the
     * view having been created.
     */
    SettingsStore prefs;
    LinearLayout oboiLayout;
    LinearLayout rulesLayout;
    LinearLayout feedbackLayout;
    LinearLayout aboutLayout;
    LinearLayout newGameLayout;
    LinearLayout statLayout;
    LinearLayout settingsLayout;
    LinearLayout botGameLayout;
    LinearLayout exitLayout;
    TextView botGameTitle;
    TextView botGameSubtitle;
    TextView oboiText;
    ImageView botGameImage;

    /**
     * Passes control to the host only when it is a First that is not finishing. A host of another
     * type fails the cast, and a detached fragment gives a null activity. Both cases are logged
     * under tag dld_menu_ex instead of thrown.
     */
    public void returnToFirst() {
        try {
            First first = (First) getActivity();
            if (!first.isFinishing()) {
                first.onMainMenuAction();
            }
        } catch (Exception e) {
            this.prefs.setSetting("log", "dld_menu_ex.0." + e.toString());
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Step marker updated as setup proceeds, from "0" to "6", with "5_" plus the app id in
        // between. It is put into the logged error, so the entry shows how far setup got.
        String log = "0";
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View view = inflater.inflate(R.layout.dialog_menu, null);
        try {
            // Cleared on each creation, so no code from an earlier menu remains before an item
            // here is clicked.
            MainActivity.menuAction = 0;
            this.prefs = new SettingsStore(getActivity());
            this.prefs.open();
            this.oboiLayout = (LinearLayout) view.findViewById(R.id.ib_top_oboi);
            this.oboiLayout.setOnClickListener(new MenuOboiClickListener(this));
            log = "1";
            this.oboiText = (TextView) view.findViewById(R.id.oboi_tv);
            // A theme of 1 selects the "noch" label; any other value selects "den".
            if (MainActivity.theme == 1) {
                this.oboiText.setText(getResources().getString(R.string.noch));
            } else {
                this.oboiText.setText(getResources().getString(R.string.den));
            }
            log = "2";
            this.rulesLayout = (LinearLayout) view.findViewById(R.id.ib_pravila);
            this.rulesLayout.setOnClickListener(new MenuRulesClickListener(this));
            this.feedbackLayout = (LinearLayout) view.findViewById(R.id.ib_top_fb);
            this.feedbackLayout.setOnClickListener(new MenuFeedbackClickListener(this));
            this.aboutLayout = (LinearLayout) view.findViewById(R.id.ib_top_about);
            this.aboutLayout.setOnClickListener(new MenuAboutClickListener(this));
            this.newGameLayout = (LinearLayout) view.findViewById(R.id.but_new_game);
            this.newGameLayout.setOnClickListener(new ModeOneClickListener(this));
            this.statLayout = (LinearLayout) view.findViewById(R.id.but_stat);
            this.statLayout.setOnClickListener(new ModeTwoClickListener(this));
            this.settingsLayout = (LinearLayout) view.findViewById(R.id.but_nastr);
            this.settingsLayout.setOnClickListener(new ModeFourClickListener(this));
            this.botGameLayout = (LinearLayout) view.findViewById(R.id.ib_bot_game);
            this.botGameLayout.setOnClickListener(new ModeTenClickListener(this));
            this.botGameImage = (ImageView) view.findViewById(R.id.bot_game_iv);
            this.botGameTitle = (TextView) view.findViewById(R.id.bot_game_tv1);
            this.botGameSubtitle = (TextView) view.findViewById(R.id.bot_game_tv2);
            log = "3";
            this.prefs.getSetting("myad_mod");
            int i = 0;
            log = "4";
            if (i == 0) {
                // advance to the next promoted app in the rotation
                for (int j = 0; j < 2; j++) {
                    // The cycle order is 1, 2, 3, 4, 8, 10 and back to 1, so 4 becomes 8. Each
                    // match breaks out, so exactly one step is taken per creation. A value outside
                    // this set matches nothing on either pass and stays unchanged.
                    if (MainActivity.promotedApp == 10) {
                        MainActivity.promotedApp = 1;
                        break;
                    } else if (MainActivity.promotedApp == 1) {
                        MainActivity.promotedApp = 2;
                        break;
                    } else if (MainActivity.promotedApp == 2) {
                        MainActivity.promotedApp = 3;
                        break;
                    } else if (MainActivity.promotedApp == 3) {
                        MainActivity.promotedApp = 4;
                        break;
                    } else if (MainActivity.promotedApp == 4) {
                        MainActivity.promotedApp = 8;
                        break;
                    } else if (MainActivity.promotedApp == 8) {
                        MainActivity.promotedApp = 10;
                        break;
                    }
                }
            } else {
                if (i != -1) {
                    MainActivity.promotedApp = Integer.valueOf(i);
                }
            }
            // Outside Russian, apps 2 and 10 are skipped: 2 moves on to 3 and 10 wraps to 1. This
            // runs after the rotation, so a non-Russian menu goes from 1 to 3 and from 8 to 1. A
            // null language throws here and is logged with step 4.
            if (!MainActivity.language.equals("ru")) {
                if (MainActivity.promotedApp == 2) {
                    MainActivity.promotedApp = 3;
                }
                if (MainActivity.promotedApp == 10) {
                    MainActivity.promotedApp = 1;
                }
            }
            log = "5_" + MainActivity.promotedApp;
            // The subtitle variant flips on each creation: 1 becomes 0 and any other value becomes
            // 1. Value 0 selects the _t1 text and 1 the _t2 text, so consecutive openings
            // alternate between them.
            if (MainActivity.promotedSubtitle == 1) {
                MainActivity.promotedSubtitle = 0;
            } else {
                MainActivity.promotedSubtitle = 1;
            }
            // At most one of these blocks matches, each setting image, name and subtitle for its
            // app id. A value outside 1, 2, 3, 4, 8 and 10 leaves the banner views as inflated.
            if (MainActivity.promotedApp == 1) {
                this.botGameImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.app1));
                this.botGameTitle.setText(getResources().getString(R.string.app1_name));
                if (MainActivity.promotedSubtitle == 0) {
                    this.botGameSubtitle.setText(getResources().getString(R.string.app1_t1));
                } else {
                    this.botGameSubtitle.setText(getResources().getString(R.string.app1_t2));
                }
            }
            if (MainActivity.promotedApp == 2) {
                this.botGameImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.app2));
                this.botGameTitle.setText(getResources().getString(R.string.app2_name));
                if (MainActivity.promotedSubtitle == 0) {
                    this.botGameSubtitle.setText(getResources().getString(R.string.app2_t1));
                } else {
                    this.botGameSubtitle.setText(getResources().getString(R.string.app2_t2));
                }
            }
            if (MainActivity.promotedApp == 3) {
                this.botGameImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.app3));
                this.botGameTitle.setText(getResources().getString(R.string.app3_name));
                if (MainActivity.promotedSubtitle == 0) {
                    this.botGameSubtitle.setText(getResources().getString(R.string.app3_t1));
                } else {
                    this.botGameSubtitle.setText(getResources().getString(R.string.app3_t2));
                }
            }
            if (MainActivity.promotedApp == 4) {
                this.botGameImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.app4));
                this.botGameTitle.setText(getResources().getString(R.string.app4_name));
                if (MainActivity.promotedSubtitle == 0) {
                    this.botGameSubtitle.setText(getResources().getString(R.string.app4_t1));
                } else {
                    this.botGameSubtitle.setText(getResources().getString(R.string.app4_t2));
                }
            }
            if (MainActivity.promotedApp == 8) {
                this.botGameImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.app8));
                this.botGameTitle.setText(getResources().getString(R.string.app8_name));
                if (MainActivity.promotedSubtitle == 0) {
                    this.botGameSubtitle.setText(getResources().getString(R.string.app8_t1));
                } else {
                    this.botGameSubtitle.setText(getResources().getString(R.string.app8_t2));
                }
            }
            if (MainActivity.promotedApp == 10) {
                this.botGameImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.app10));
                this.botGameTitle.setText(getResources().getString(R.string.app10_name));
                if (MainActivity.promotedSubtitle == 0) {
                    this.botGameSubtitle.setText(getResources().getString(R.string.app10_t1));
                } else {
                    this.botGameSubtitle.setText(getResources().getString(R.string.app10_t2));
                }
            }
            log = "6";
            this.exitLayout = (LinearLayout) view.findViewById(R.id.ib_bot_exit);
            this.exitLayout.setOnClickListener(new ModeNineClickListener(this));
        } catch (Exception e) {
            // Logged under tag dld_menu_cre with the step marker; a failure after the rotation
            // logs "dld_menu_cre.5_3." followed by the exception. The partly wired view is still
            // returned.
            this.prefs.setSetting("log", "dld_menu_cre." + log + "." + e.toString());
        }
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
    }
}
