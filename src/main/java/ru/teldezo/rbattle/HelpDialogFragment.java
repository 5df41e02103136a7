/*
 * Builds the help dialog's content from MainActivity.helpMode when the view is created, reading
 * stored answers and counters through a SettingsStore opened there. In image mode, pageIndex
 * cycles through seven pages. The prev, next and image-tap listeners call showPrevPage or
 * showNextPage, which wrap the index and call updatePage. updatePage swaps the drawable and posts
 * HelpImageResizer half a second later to set the height from the width. Exceptions are written to
 * the "log" setting with a step tag rather than rethrown.
 */
package ru.teldezo.rbattle;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Dialog with three content modes chosen by MainActivity.helpMode: 1 lists the stored GDPR
 * answers, 2 shows game statistics, and 3 pages through help images.
 */
public class HelpDialogFragment extends DialogFragment {
    Button closeButton;
    Button nextButton;
    Button prevButton;
    TextView helpText;
    TextView titleText;
    LinearLayout titleLayout;
    LinearLayout imageLayout;
    ScrollView scrollView;
    /**
     * Opened in onCreateView, and updatePage's catch also writes to it, so paging relies on the
     * view having been created first.
     */
    SettingsStore prefs;
    /**
     * Also read later by HelpImageResizer from the posted runnable, so it must still be set when
     * that runs.
     */
    ImageView helpImage;
    /**
     * Current page, kept in 0..6 by the two step methods; it starts at 0 and is reset to 0 each
     * time mode 3 builds the view.
     */
    Integer pageIndex;

    public HelpDialogFragment() {
        this.pageIndex = Integer.valueOf(0);
    }

    /**
     * Steps back one page with wrap-around: from 0 the index becomes -1, which is replaced by 6.
     * It then reloads the image for the new index.
     */
    public void showPrevPage() {
        this.pageIndex = Integer.valueOf(this.pageIndex.intValue() - 1);
        if (this.pageIndex.intValue() == -1) {
            this.pageIndex = Integer.valueOf(6);
        }
        updatePage();
    }

    /**
     * Steps forward one page with wrap-around: from 6 the index becomes 7, which is replaced by 0.
     * Both the next button and a tap on the image land here.
     */
    public void showNextPage() {
        this.pageIndex = Integer.valueOf(this.pageIndex.intValue() + 1);
        if (this.pageIndex.intValue() == 7) {
            this.pageIndex = Integer.valueOf(0);
        }
        updatePage();
    }

    /**
     * Loads the image for pageIndex. The "_ru" set is used only when language is exactly "ru"; a
     * null or any other name gets the "_en" set.
     */
    public void updatePage() {
        try {
            Integer rus = Integer.valueOf(0);
            if (MainActivity.language != null && MainActivity.language.equals("ru")) {
                rus = Integer.valueOf(1);
            } else {
                rus = Integer.valueOf(0);
            }
            if (rus.intValue() == 1) {
                // Each index is tested separately, so an index outside 0..6 matches nothing and
                // leaves the current drawable in place, though the resize below is still
                // scheduled.
                if (this.pageIndex.intValue() == 0) {
                    this.helpImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.h0_ru));
                }
                if (this.pageIndex.intValue() == 1) {
                    this.helpImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.h1_ru));
                }
                if (this.pageIndex.intValue() == 2) {
                    this.helpImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.h2_ru));
                }
                if (this.pageIndex.intValue() == 3) {
                    this.helpImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.h3_ru));
                }
                if (this.pageIndex.intValue() == 4) {
                    this.helpImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.h4_ru));
                }
                if (this.pageIndex.intValue() == 5) {
                    this.helpImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.h5_ru));
                }
                if (this.pageIndex.intValue() == 6) {
                    this.helpImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.h6_ru));
                }
            } else {
                if (this.pageIndex.intValue() == 0) {
                    this.helpImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.h0_en));
                }
                if (this.pageIndex.intValue() == 1) {
                    this.helpImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.h1_en));
                }
                if (this.pageIndex.intValue() == 2) {
                    this.helpImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.h2_en));
                }
                if (this.pageIndex.intValue() == 3) {
                    this.helpImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.h3_en));
                }
                if (this.pageIndex.intValue() == 4) {
                    this.helpImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.h4_en));
                }
                if (this.pageIndex.intValue() == 5) {
                    this.helpImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.h5_en));
                }
                if (this.pageIndex.intValue() == 6) {
                    this.helpImage.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.h6_en));
                }
            }
            // Runs after every swap, so each page's height is recomputed from the image view's
            // width at that time.
            scheduleImageResize();
        } catch (Exception e) {
            // Logged under tag dlg_hlp_lhi; pageIndex keeps its new value even when loading the
            // image fails.
            this.prefs.setSetting("log", "dlg_hlp_lhi.0." + e.toString());
        }
    }

    /**
     * The no-argument Handler is bound to the calling thread's Looper. The 500 ms delay lets
     * layout run before the resizer reads the width; a width still at 0 would give a height of 0.
     */
    public void scheduleImageResize() {
        new Handler().postDelayed(new HelpImageResizer(this), 500);
    }

    public void onHelpDismissed() {

    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        String s2 = "";
        // Window features must be requested before the dialog's content is set, so this comes
        // before anything else.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Transparent, so only the layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View v = inflater.inflate(R.layout.dialog_help, null);
        try {
            // The store is opened before any mode reads from it, and the catch below logs through
            // it.
            this.prefs = new SettingsStore(getActivity());
            this.prefs.open();
            this.helpText = (TextView) v.findViewById(R.id.dh_text);
            this.titleText = (TextView) v.findViewById(R.id.dh_title_text);
            this.titleLayout = (LinearLayout) v.findViewById(R.id.dh_title_ll);
            this.imageLayout = (LinearLayout) v.findViewById(R.id.ll_help_img);
            // Title and image area start hidden and are made visible only in mode 3.
            this.imageLayout.setVisibility(View.GONE);
            this.titleLayout.setVisibility(View.GONE);
            this.helpImage = (ImageView) v.findViewById(R.id.image_h);
            this.scrollView = (ScrollView) v.findViewById(R.id.dh_scroll);

            String[] iSpl;
            if (MainActivity.helpMode == 1) {
                // Each history holds entries separated by "%", each a label and an answer code
                // joined by "_". Code "1" appends the yes text and "2" the no text, so "A_1%B_2"
                // gives "A: " plus the yes text, then "B: " plus the no text, each on its own
                // line.
                String his = this.prefs.getSetting("eea_res1_his");
                s2 = new StringBuilder(String.valueOf(s2)).append(getResources().getString(R.string.gdpr_q1)).append("\n\n").toString();
                iSpl = his.split("%");
                // The empty string has to be tested directly, because split on "" returns one
                // empty element, not an empty array.
                if (his.equals("")) {
                    s2 = new StringBuilder(String.valueOf(s2)).append("\n").append(getResources().getString(R.string.gdpr_no_answers)).append("\n").toString();
                } else if (iSpl.length > 0) {
                    for (int i = 0; i < iSpl.length; i++) {
                        // An entry without "_" has no element 1, so this lookup throws and the
                        // outer catch logs it. A code other than "1" or "2" leaves the label with
                        // no line break after it.
                        String[] outputRes = iSpl[i].split("_");
                        s2 = new StringBuilder(String.valueOf(s2)).append(outputRes[0]).append(": ").toString();
                        if (outputRes[1].equals("1")) {
                            s2 = new StringBuilder(String.valueOf(s2)).append(getResources().getString(R.string.gdpr_yes)).append("\n").toString();
                        }
                        if (outputRes[1].equals("2")) {
                            s2 = new StringBuilder(String.valueOf(s2)).append(getResources().getString(R.string.gdpr_no)).append("\n").toString();
                        }
                    }
                } else {
                    // Reached when a non-empty history holds only separators: "%%" splits into an
                    // empty array, so the no-answers text is shown.
                    s2 = new StringBuilder(String.valueOf(s2)).append("\n").append(getResources().getString(R.string.gdpr_no_answers)).append("\n").toString();
                }
                // The second history uses the same format and the same empty and separator-only
                // rules as the first.
                s2 = new StringBuilder(String.valueOf(s2)).append("\n").append(getResources().getString(R.string.gdpr_q2)).append("\n\n").toString();
                his = this.prefs.getSetting("eea_res2_his");
                iSpl = his.split("%");
                if (his.equals("")) {
                    s2 = new StringBuilder(String.valueOf(s2)).append("\n").append(getResources().getString(R.string.gdpr_no_answers)).append("\n").toString();
                } else if (iSpl.length > 0) {
                    for (int i = 0; i < iSpl.length; i++) {
                        String[] outputRes = iSpl[i].split("_");
                        s2 = new StringBuilder(String.valueOf(s2)).append(outputRes[0]).append(": ").toString();
                        if (outputRes[1].equals("1")) {
                            s2 = new StringBuilder(String.valueOf(s2)).append(getResources().getString(R.string.gdpr_yes)).append("\n").toString();
                        }
                        if (outputRes[1].equals("2")) {
                            s2 = new StringBuilder(String.valueOf(s2)).append(getResources().getString(R.string.gdpr_no)).append("\n").toString();
                        }
                    }
                } else {
                    s2 = new StringBuilder(String.valueOf(s2)).append("\n").append(getResources().getString(R.string.gdpr_no_answers)).append("\n").toString();
                }
                // The third header is framed with "..." marks, unlike the first two.
                s2 = new StringBuilder(String.valueOf(s2)).append("\n...").append(getResources().getString(R.string.gdpr_q3)).append("...\n\n").toString();
                his = this.prefs.getSetting("eea_res3_his");
                iSpl = his.split("%");
                if (his.equals("")) {
                    s2 = new StringBuilder(String.valueOf(s2)).append("\n").append(getResources().getString(R.string.gdpr_no_answers)).append("\n").toString();
                } else if (iSpl.length > 0) {
                    for (int i = 0; i < iSpl.length; i++) {
                        String[] outputRes = iSpl[i].split("_");
                        s2 = new StringBuilder(String.valueOf(s2)).append(outputRes[0]).append(": ").toString();
                        if (outputRes[1].equals("1")) {
                            s2 = new StringBuilder(String.valueOf(s2)).append(getResources().getString(R.string.gdpr_yes)).append("\n").toString();
                        }
                        if (outputRes[1].equals("2")) {
                            s2 = new StringBuilder(String.valueOf(s2)).append(getResources().getString(R.string.gdpr_no)).append("\n").toString();
                        }
                    }
                } else {
                    s2 = new StringBuilder(String.valueOf(s2)).append("\n").append(getResources().getString(R.string.gdpr_no_answers)).append("\n").toString();
                }
            }
            Integer winned;
            Integer loosed;
            Integer draw;
            // Counters map wins0 to draws, wins1 to wins and wins2 to losses. An empty setting
            // counts as 0, while a non-numeric one makes Integer.valueOf throw, which is logged.
            if (MainActivity.helpMode == 2) {
                winned = Integer.valueOf(0);
                loosed = Integer.valueOf(0);
                draw = Integer.valueOf(0);
                String intS = this.prefs.getSetting("wins0");
                if (!intS.equals("")) {
                    draw = Integer.valueOf(intS);
                }
                intS = this.prefs.getSetting("wins1");
                if (!intS.equals("")) {
                    winned = Integer.valueOf(intS);
                }
                intS = this.prefs.getSetting("wins2");
                if (!intS.equals("")) {
                    loosed = Integer.valueOf(intS);
                }
                // The total is the sum of the three counters. For example, wins1 "3", wins2 "2"
                // and an empty wins0 give 5 games: 3 won, 2 lost, 0 drawn.
                s2 = new StringBuilder(String.valueOf(s2)).append(getResources().getString(R.string.all_games)).append(": ").append(winned.intValue() + loosed.intValue() + draw.intValue()).toString();
                s2 = new StringBuilder(String.valueOf(s2)).append("\n\n").append(getResources().getString(R.string.win_games)).append(": ").append(winned).toString();
                s2 = new StringBuilder(String.valueOf(s2)).append("\n").append(getResources().getString(R.string.lose_games)).append(": ").append(loosed).toString();
                s2 = new StringBuilder(String.valueOf(s2)).append("\n").append(getResources().getString(R.string.draw_games)).append(": ").append(draw).toString();
            }
            // Image mode replaces the scroll text with the title and the image pager. Resetting
            // pageIndex makes every opening start at page 0, and a tap on the image advances one
            // page.
            if (MainActivity.helpMode == 3) {
                this.titleText.setText(getResources().getString(R.string.help_title));
                this.titleLayout.setVisibility(View.VISIBLE);
                this.imageLayout.setVisibility(View.VISIBLE);
                this.imageLayout.setOnClickListener(new HelpImageClickListener(this));
                this.pageIndex = Integer.valueOf(0);
                updatePage();
                this.scrollView.setVisibility(View.GONE);
            } else {
                // Every other mode uses the scroll text, including values outside 1..3, which show
                // an empty text because s2 stays "".
                this.scrollView.setVisibility(View.VISIBLE);
            }
            // Set in every mode; in mode 3 s2 is still the empty string.
            this.helpText.setText(s2);
            // The buttons are wired only after the content is built, so an exception above leaves
            // them without listeners.
            this.prevButton = (Button) v.findViewById(R.id.dh_prev_btn);
            this.prevButton.setOnClickListener(new HelpPrevClickListener(this));
            this.nextButton = (Button) v.findViewById(R.id.dh_next_btn);
            this.nextButton.setOnClickListener(new HelpNextClickListener(this));
            this.closeButton = (Button) v.findViewById(R.id.dh_close_btn);
            this.closeButton.setOnClickListener(new HelpCloseClickListener(this));
            this.closeButton.setText(getResources().getString(R.string.close));
        } catch (Exception e) {
            // Logged under tag dlg_hlp_cre, and the partly built view is still returned.
            this.prefs.setSetting("log", "dlg_hlp_cre.0." + e.toString());
        }
        return v;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // The hook runs after the framework's own dismiss handling, whether the close button or
        // something else dismissed the dialog.
        onHelpDismissed();
    }
}
